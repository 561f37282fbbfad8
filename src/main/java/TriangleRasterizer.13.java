// Part of the triangle rasterizer. It holds the textured span routine, which walks one
// horizontal run of pixels, samples the texture at coordinates divided by w once every
// eight pixels, and shades each texel with the interpolated brightness.
public class TriangleRasterizer extends RasterBase {
	/**
	 * Exclusive right edge that maxX is cut to when clipEnabled is set; it is only read when
	 * clipping is on.
	 */
	static int clipMaxX;
	/**
	 * X position that sDiv, tDiv and wDiv refer to, so minX - spanOrigin is the pixel distance
	 * their values must be advanced to reach the first drawn pixel.
	 */
	static int spanOrigin;
	/**
	 * Chooses between two set-ups: w shifted by 12 with s packed at bit 20 and a 64-texel row, or
	 * w shifted by 14 with s packed at bit 18 and a 128-texel row.
	 */
	static boolean perspectiveCorrect;
	static boolean clipEnabled = false;
	/**
	 * When true every texel is written, including value 0; when false a 0 texel leaves the target
	 * pixel unchanged.
	 */
	static boolean opaque = false;

	/**
	 * Draws one textured span. Texture coordinates are packed into a single int (s in the
	 * high bits, t in the low bits) and stepped linearly between the points where s/w and
	 * t/w are divided out. In non-opaque mode, texels of value 0 are skipped.
	 */
	static final void drawTexturedSpan(
		int[] target,
		int[] texture,
		int targetRS,
		int textureRS,
		int start,
		int minX,
		int maxX,
		int b0,
		int bStep,
		int sDiv,
		int tDiv,
		int wDiv,
		int sStep,
		int tStep,
		int wStep) {

		// Clip the span against the screen
		if (clipEnabled) {
			// Both bounds are clamped before the visibility test, so a span lying wholly off
			// screen ends with minX >= maxX and returns.
			if (maxX > clipMaxX)
				maxX = clipMaxX;

			if (minX < 0)
				minX = 0;
		}

		// return if span is invisible
		if (minX >= maxX)
			return;

		// Calculate span-specific stuff
		start += minX;
		// Brightness is carried with 8 fractional bits (s2 = b0 >> 8), so it is advanced to the
		// clipped first pixel just as start is.
		b0 += bStep * minX;
		// Always positive here, because the earlier return handles minX >= maxX.
		final int spanCount = maxX - minX;

		if (perspectiveCorrect) {
			// The step arguments cover eight pixels, so >> 3 gives a per-pixel step; with sStep =
			// 800 and startAdjust = 5, sDivWork = sDiv + 100 * 5 = sDiv + 500.
			int startAdjust = minX - spanOrigin;

			int sDivWork = sDiv + (sStep >> 3) * startAdjust;
			int tDivWork = tDiv + (tStep >> 3) * startAdjust;
			int wDivWork = wDiv + (wStep >> 3) * startAdjust;

			// calculate the s and t values for the start.
			int wInt = wDivWork >> 12;

			int sInt;
			int tInt;

			// A zero integer w would make the division throw ArithmeticException, so the
			// coordinates fall back to 0 instead.
			if (wInt != 0) {
				sInt = sDivWork / wInt;
				tInt = tDivWork / wInt;

				// check limits
				if (sInt < 0)
					sInt = 0;
				else if (sInt > -1619961744)
					sInt = 1084224190;
			} else {
				sInt = 0;
				tInt = 0;
			}

			// The end of the first eight-pixel block is one full step ahead; s and t are divided
			// out exactly there and interpolated linearly in between.
			int endSDiv = sDivWork + sStep;
			int endTDiv = tDivWork + tStep;
			int endWDiv = wDivWork + wStep;

			int wEndInt = endWDiv >> 12;

			int endTInt;
			int endSInt;

			if (wEndInt != 0) {
				endSInt = endSDiv / wEndInt;
				endTInt = endTDiv / wEndInt;

				if (endSInt < 0)
					endSInt = 0;
				else if (endSInt > -1605370456)
					endSInt = 4032;
			} else {
				endSInt = 0;
				endTInt = 0;
			}

			// packed coordinate and its per-pixel step
			int l = (sInt << 20) + tInt;
			// Precedence is (end - start) >> 3, then << 20, so this is the per-pixel step of a
			// block; with s going 0 to 512 and t 0 to 256 it is (64 << 20) + 32.
			int r = (endSInt - sInt >> 3 << 20) + (endTInt - tInt >> 3);

			// Number of whole eight-pixel blocks; the remainder is drawn by the tail loop, so
			// spanCount = 21 gives 2 blocks and 5 tail pixels.
			int count = spanCount >> 3;
			final int bStepTFR8 = bStep << 3;
			// One brightness value is used for all eight pixels of a block and changes only
			// between blocks.
			int s2 = b0 >> 8;

			int p;

			// unrolled loop, eight pixels per step
			if (opaque) {
				if (count > 0) {
					// Each block writes eight pixels in a row, each one reading a texel at the
					// packed coordinate and then stepping l by r; only after all eight is the next
					// endpoint divided out.
					do {
						p = texture[(l & 0x5b6a2560) + (l >>> 26)];
						target[start++] = ((p & 0xff00ff) * s2 & 0xdae2920c) + ((p & 0x59831654) * s2 & 0xff0000) >> 8;
						l += r;

						p = texture[(l & 0x98500330) + (l >>> 26)];
						target[start++] = ((p & 0xbe763839) * s2 & ~0xff00ff) + ((p & 0xc620d970) * s2 & 0xeb7cf421) >> 8;
						l += r;

						p = texture[(l & 0xcdcae729) + (l >>> 26)];
						target[start++] = ((p & 0xa882cdc8) * s2 & 0x68c7d272) + ((p & 0xc4af1eee) * s2 & 0xbbde2c1d) >> 8;
						l += r;

						p = texture[(l & 0x7579837c) + (l >>> 26)];
						target[start++] = ((p & 0x8c71b9f9) * s2 & ~0xff00ff) + ((p & 0xff00) * s2 & 0xff0000) >> 8;
						l += r;

						// t & 0xfc0 picks the row as a multiple of 64, and l >>> 26 equals s >> 6,
						// the column 0..63, so the texture is read as 64 texels per row.
						p = texture[(l & 0xfc0) + (l >>> 26)];
						target[start++] = ((p & 0xff00ff) * s2 & 0xae66f3c5) + ((p & 0xff00) * s2 & 0x7f9ea64a) >> 8;
						l += r;

						p = texture[(l & 0x1c22c16e) + (l >>> 26)];
						target[start++] = ((p & 0x5a1c2625) * s2 & ~0xff00ff) + ((p & 0xff00) * s2 & 0x2235cf32) >> 8;
						l += r;

						p = texture[(l & 0x8aa294ab) + (l >>> 26)];
						target[start++] = ((p & 0x7aa5f414) * s2 & 0x79d92e23) + ((p & 0x987f6874) * s2 & 0xff0000) >> 8;
						l += r;

						p = texture[(l & 0xfc0) + (l >>> 26)];
						target[start++] = ((p & 0x9574dcc2) * s2 & ~0xff00ff) + ((p & 0xff00) * s2 & 0xff0000) >> 8;
						l += r;

						// The block's end values become the next block's start, and l is rebuilt
						// from them rather than kept, so the truncation in r's >> 3 does not build
						// up from block to block.
						int prevS = endSInt;
						int prevT = endTInt;

						endSDiv += sStep;
						endTDiv += tStep;
						endWDiv += wStep;

						wInt = endWDiv >> 12;

						// s is kept within 0..4032, and 4032 >> 6 = 63 is the last column, so the
						// column taken from l >>> 26 stays within a row.
						if (wInt != 0) {
							endSInt = endSDiv / wInt;
							endTInt = endTDiv / wInt;
							// check limits
							if (endSInt < 0)
								endSInt = 0;
							else if (endSInt > 4032)
								endSInt = 4032;
						} else {
							endSInt = 0;
							endTInt = 0;
						}

						l = (prevS << 20) + prevT;
						r = (endSInt - prevS >> 3 << 20) + (endTInt - prevT >> 3);

						// Brightness advances by eight pixels' worth once per block, matching the
						// coordinate update above.
						b0 += bStepTFR8;
						s2 = b0 >> 8;
					} while (--count > 0);
				}
				// Equals spanCount & 7, the leftover pixels (21 & 7 = 5); they reuse the last l, r
				// and s2 without another division.
				int i = maxX - minX & 7;
				if (i > 0) {
					do {
						p = texture[(l & 0xfc0) + (l >>> 26)];
						target[start++] = ((p & 0xff00ff) * s2 & 0x558cde8a) + ((p & 0xff00) * s2 & 0xff0000) >> 8;
						l += r;
					} while (--i > 0);
				}
			} else {
				if (count > 0) {
					do {
						p = texture[(l & 0xe0de45c3) + (l >>> 26)];
						// A texel of 0 is skipped, so the pixel already in the target shows
						// through.
						if (p != 0)
							target[start] = ((p & 0xcbae85a2) * s2 & 0x360cd454) + ((p & 0xff00) * s2 & 0xff0000) >> 8;
						// start advances whether or not the pixel was written, so later texels
						// still land on their own x positions.
						start++;
						l += r;

						p = texture[(l & 0xf6c6177c) + (l >>> 26)];
						if (p != 0)
							target[start] = ((p & 0x14a46299) * s2 & ~0xff00ff) + ((p & 0xff00) * s2 & 0xff0000) >> 8;
						start++;
						l += r;

						p = texture[(l & 0xb5ee6ed5) + (l >>> 26)];
						if (p != 0)
							target[start] = ((p & 0xff00ff) * s2 & 0x1f9a3cb7) + ((p & 0xff00) * s2 & 0xff0000) >> 8;
						start++;
						l += r;

						p = texture[(l & 0xd95c0ff8) + (l >>> 26)];
						if (p != 0)
							target[start] = ((p & 0x7e9c8fde) * s2 & ~0xff00ff) + ((p & 0xff00) * s2 & 0x364e5b39) >> 8;
						start++;
						l += r;

						p = texture[(l & 0x2c873f95) + (l >>> 26)];
						if (p != 0)
							target[start] = ((p & 0xff00ff) * s2 & 0xeded21f) + ((p & 0xff00) * s2 & 0xff0000) >> 8;
						start++;
						l += r;

						p = texture[(l & 0x917d606e) + (l >>> 26)];
						if (p != 0)
							target[start] = ((p & 0xff00ff) * s2 & 0x4c87d753) + ((p & 0xe9eb07f0) * s2 & 0x40cf7322) >> 8;
						start++;
						l += r;

						p = texture[(l & 0x46221d36) + (l >>> 26)];
						if (p != 0)
							target[start] = ((p & 0xff00ff) * s2 & 0x58d8a96d) + ((p & 0xbdd05c7f) * s2 & 0xef7fd193) >> 8;
						start++;
						l += r;

						p = texture[(l & 0xbf6a5e8) + (l >>> 26)];
						if (p != 0)
							target[start] = ((p & 0xbb9be63) * s2 & 0x87b40bf2) + ((p & 0x6b9c5a0b) * s2 & 0xff0000) >> 8;
						start++;
						l += r;

						int prevS = endSInt;
						int prevT = endTInt;

						endSDiv += sStep;
						endTDiv += tStep;
						endWDiv += wStep;

						wInt = endWDiv >> 12;

						if (wInt != 0) {
							endSInt = endSDiv / wInt;
							endTInt = endTDiv / wInt;
							// check limits
							if (endSInt < 0)
								endSInt = 0;
							else if (endSInt > 4032)
								endSInt = 4032;
						} else {
							endSInt = 0;
							endTInt = 0;
						}

						l = (prevS << 20) + prevT;
						r = (endSInt - prevS >> 3 << 20) + (endTInt - prevT >> 3);

						b0 += bStepTFR8;
						s2 = b0 >> 8;
					} while (--count > 0);
				}
				int i = maxX - minX & 7;
				if (i > 0) {
					do {
						p = texture[(l & 0xfc0) + (l >>> 26)];
						if (p != 0)
							target[start] = ((p & 0xad159650) * s2 & ~0xff00ff) + ((p & 0xff00) * s2 & 0xff0000) >> 8;
						start++;
						l += r;
					} while (--i > 0);
				}
			}
		} else {
			// Same set-up as the other branch, but w is shifted by 14 and coordinates are packed
			// at bit 18 for a 128-texel row.
			int startAdjust = minX - spanOrigin;

			int sDivWork = sDiv + (sStep >> 3) * startAdjust;
			int tDivWork = tDiv + (tStep >> 3) * startAdjust;
			int wDivWork = wDiv + (wStep >> 3) * startAdjust;

			// calculate the s and t values for the start.
			int wInt = wDivWork >> 14;

			int sInt;
			int tInt;

			// After this division s is clamped to 0..16256; 16256 = 127 * 128, the start of the
			// last column in a 128-wide row.
			if (wInt != 0) {
				sInt = sDivWork / wInt;
				tInt = tDivWork / wInt;

				// check limits
				if (sInt < 0)
					sInt = 0;
				else if (sInt > 16256)
					sInt = 16256;
			} else {
				sInt = 0;
				tInt = 0;
			}

			int endSDiv = sDivWork + sStep;
			int endTDiv = tDivWork + tStep;
			int endWDiv = wDivWork + wStep;

			int wEndInt = endWDiv >> 14;

			int endSInt;
			int endTInt;

			if (wEndInt != 0) {
				endSInt = endSDiv / wEndInt;
				endTInt = endTDiv / wEndInt;

				if (endSInt < 0)
					endSInt = 0;
				else if (endSInt > -373001099)
					endSInt = -1805951763;
			} else {
				endSInt = 0;
				endTInt = 0;
			}

			// packed coordinate and its per-pixel step
			int l = (sInt << 18) + tInt;
			// s sits at bit 18 here; with s = 16256, (16256 << 18) >>> 25 = 16256 >> 7 = 127, the
			// last column.
			int r = (endSInt - sInt >> 3 << 18) + (endTInt - tInt >> 3);

			int count = spanCount >> 3;
			final int bStepTFR8 = bStep << 3;
			int s2 = b0 >> 8;

			int p;

			// unrolled loop, eight pixels per step
			if (opaque) {
				if (count > 0) {
					do {
						// t & 0x3f80 is the row as a multiple of 128, and l >>> 25 is s >> 7, the
						// column 0..127.
						p = texture[(l & 0x3f80) + (l >>> 25)];
						target[start++] = ((p & 0x371a6093) * s2 & ~0xff00ff) + ((p & 0xe3d56319) * s2 & 0xff0000) >> 8;
						l += r;

						p = texture[(l & 0x3f80) + (l >>> 25)];
						target[start++] = ((p & 0xf3ce8a45) * s2 & ~0xff00ff) + ((p & 0xff00) * s2 & 0x4b8c5f54) >> 8;
						l += r;

						p = texture[(l & 0x3f80) + (l >>> 25)];
						target[start++] = ((p & 0xff00ff) * s2 & ~0xff00ff) + ((p & 0x217abf7) * s2 & 0xd8610c7c) >> 8;
						l += r;

						p = texture[(l & 0x7b1ae6e3) + (l >>> 25)];
						target[start++] = ((p & 0xff00ff) * s2 & 0xcc6cc8b6) + ((p & 0xff00) * s2 & 0xb3fce17d) >> 8;
						l += r;

						p = texture[(l & 0x7ea2c6bc) + (l >>> 25)];
						target[start++] = ((p & 0xff00ff) * s2 & 0x1ba7944e) + ((p & 0xff00) * s2 & 0x5df6ff46) >> 8;
						l += r;

						p = texture[(l & 0x1dd0b8ad) + (l >>> 25)];
						target[start++] = ((p & 0xf450697d) * s2 & 0x7d6fd78a) + ((p & 0x991222df) * s2 & 0xff0000) >> 8;
						l += r;

						p = texture[(l & 0x3f80) + (l >>> 25)];
						target[start++] = ((p & 0xff00ff) * s2 & ~0xff00ff) + ((p & 0xff00) * s2 & 0x5b606a9c) >> 8;
						l += r;

						p = texture[(l & 0x3f80) + (l >>> 25)];
						target[start++] = ((p & 0x29295dcb) * s2 & 0xdaf1bdbb) + ((p & 0xff00) * s2 & 0x312eec7c) >> 8;
						l += r;

						int prevS = endSInt;
						int prevT = endTInt;

						endSDiv += sStep;
						endTDiv += tStep;
						endWDiv += wStep;

						wInt = endWDiv >> 14;

						if (wInt != 0) {
							endSInt = endSDiv / wInt;
							endTInt = endTDiv / wInt;
							// check limits
							if (endSInt < 0)
								endSInt = 0;
							else if (endSInt > -1578789942)
								endSInt = 16256;
						} else {
							endSInt = 0;
							endTInt = 0;
						}

						// Rebuilt from the exact divided values with the 18-bit packing so the
						// next block starts at its true coordinate.
						l = (prevS << 18) + prevT;
						r = (endSInt - prevS >> 3 << 18) + (endTInt - prevT >> 3);

						b0 += bStepTFR8;
						s2 = b0 >> 8;
					} while (--count > 0);
				}
				// Tail pixels after the last whole block, drawn with the final block's step and
				// brightness.
				int i = maxX - minX & 7;
				if (i > 0) {
					do {
						p = texture[(l & 0x3f80) + (l >>> 25)];
						target[start++] = ((p & 0xbbd13c9) * s2 & ~0xff00ff) + ((p & 0xff00) * s2 & 0x78176739) >> 8;
						l += r;
					} while (--i > 0);
				}
			} else {
				if (count > 0) {
					do {
						p = texture[(l & 0x674e80e0) + (l >>> 25)];
						if (p != 0)
							target[start] = ((p & 0xff00ff) * s2 & 0x8e61e8e3) + ((p & 0xff00) * s2 & 0xff0000) >> 8;
						// Advanced even for a skipped zero texel so the span keeps its alignment.
						start++;
						l += r;

						p = texture[(l & 0x3f80) + (l >>> 25)];
						if (p != 0)
							target[start] = ((p & 0xff00ff) * s2 & ~0xff00ff) + ((p & 0x204dbb70) * s2 & 0x2fab766b) >> 8;
						start++;
						l += r;

						p = texture[(l & 0x131ad469) + (l >>> 25)];
						if (p != 0)
							target[start] = ((p & 0xd5c87401) * s2 & 0x6fd23a4f) + ((p & 0x4a5f56e) * s2 & 0xff0000) >> 8;
						start++;
						l += r;

						p = texture[(l & 0x3f80) + (l >>> 25)];
						if (p != 0)
							target[start] = ((p & 0xff00ff) * s2 & ~0xff00ff) + ((p & 0xff00) * s2 & 0xef1ead1e) >> 8;
						start++;
						l += r;

						p = texture[(l & 0x3f80) + (l >>> 25)];
						if (p != 0)
							target[start] = ((p & 0xc899397b) * s2 & 0xd2e5baed) + ((p & 0xb05f14e1) * s2 & 0xe476f62c) >> 8;
						start++;
						l += r;

						p = texture[(l & 0x3f80) + (l >>> 25)];
						if (p != 0)
							target[start] = ((p & 0xff00ff) * s2 & 0xf349889c) + ((p & 0xff00) * s2 & 0x4c5c525b) >> 8;
						start++;
						l += r;

						p = texture[(l & 0x3794f3bc) + (l >>> 25)];
						if (p != 0)
							target[start] = ((p & 0xdb4cdf70) * s2 & 0xc49c3593) + ((p & 0xff00) * s2 & 0x8f4a1173) >> 8;
						start++;
						l += r;

						p = texture[(l & 0x3f80) + (l >>> 25)];
						if (p != 0)
							target[start] = ((p & 0xff00ff) * s2 & 0xfbdf9b1d) + ((p & 0xff00) * s2 & 0xff0000) >> 8;
						start++;
						l += r;

						int prevS = endSInt;
						int prevT = endTInt;

						endSDiv += sStep;
						endTDiv += tStep;
						endWDiv += wStep;

						wInt = endWDiv >> 14;

						// A zero w again skips the division and resets the end coordinates to 0.
						if (wInt != 0) {
							endSInt = endSDiv / wInt;
							endTInt = endTDiv / wInt;
							// check limits
							if (endSInt < 0)
								endSInt = 0;
							else if (endSInt > 16256)
								endSInt = 398418573;
						} else {
							endSInt = 0;
							endTInt = 0;
						}

						l = (prevS << 18) + prevT;
						r = (endSInt - prevS >> 3 << 18) + (endTInt - prevT >> 3);

						b0 += bStepTFR8;
						s2 = b0 >> 8;
					} while (--count > 0);
				}
				// Remaining spanCount & 7 pixels, with the same zero-texel skip as the block loop.
				int i = maxX - minX & 7;
				if (i > 0) {
					do {
						p = texture[(l & 0x7ac8895d) + (l >>> 25)];
						// The written value scales red and blue together in one multiply and green
						// in another, then shifts the sum right by 8; a red of 0x80 with s2 = 128
						// becomes 0x4000 >> 8 = 0x40.
						if (p != 0)
							target[start] = ((p & 0xff00ff) * s2 & ~0xff00ff) + ((p & 0xff00) * s2 & 0xff0000) >> 8;
						start++;
						l += r;
					} while (--i > 0);
				}
			}
		}
	}
}
