/**
 * Fills one horizontal span of a packed-RGB pixel buffer with a perspective-corrected, shaded
 * texture. The single method reads five static fields as per-call settings: clipEnabled and
 * clipRight bound the span, centerX anchors the gradients, smallTextures picks the texture layout
 * and opaque decides whether zero texels are drawn. Callers set these fields before each call. The
 * method keeps nothing between calls apart from what it writes into the destination array.
 */
public class Rasterizer extends RasterBase {
	/**
	 * Exclusive right limit for a span's end, applied only when clipEnabled is set.
	 */
	static int clipRight;
	/**
	 * Screen x at which the gradient base values apply; a span's start is measured from here, so a
	 * span starting at centerX uses b1x1, b1y1 and b1w1 unchanged.
	 */
	static int centerX;
	static boolean smallTextures;
	/**
	 * When false, span ends are used exactly as passed, so callers must keep them inside the row
	 * themselves.
	 */
	static boolean clipEnabled = false;
	static boolean opaque = false;

	/**
	 * Draws one perspective-correct, shaded textured scanline. Texture coordinates are recomputed every
	 * 8 pixels and interpolated linearly in between. With smallTextures a 64x64 texture is sampled,
	 * otherwise a 128x128 one; unless opaque is set, texels equal to 0 are skipped.
	 */
	static final void fillTexturedScanline(int[] destinationArray, int[] sourceTexture, int ignoredX, int ignoredY,
			int hClipMin, int front_dyn1, int back_dyn1, int front_dyn2, int back_dyn2, int b1x1, int b1y1, int b1w1,
			int b2x1, int b2y1, int b2w1) {
		// Clipping only narrows the span: the end is pulled down to clipRight and the start raised
		// to 0. For example, 5..300 with clipRight 256 becomes 5..256.
		if (clipEnabled) {
			if (back_dyn1 > clipRight) {
				back_dyn1 = clipRight;
			}
			if (front_dyn1 < 0) {
				front_dyn1 = 0;
			}
		}
		// Empty or inverted spans draw nothing, including spans that clipping has emptied; this
		// also keeps the block and tail counts below from going negative.
		if (front_dyn1 >= back_dyn1) {
			return;
		}
		// hClipMin is the buffer index of x = 0 on this row, so pixel x is written at hClipMin +
		// x.
		int destOffset = hClipMin + front_dyn1;
		// Shade is linear in x: front_dyn2 is its value at x = 0 and back_dyn2 its change per
		// pixel. Both carry 8 fraction bits, which the >> 8 further down removes.
		int shade = front_dyn2 + back_dyn2 * front_dyn1;
		// The span end is exclusive, so 5..26 gives length 21: two full 8-pixel blocks and a
		// 5-pixel tail.
		int length = back_dyn1 - front_dyn1;
		if (smallTextures) {
			// u, v and w are the perspective numerators and divisor at the span start. b2x1, b2y1
			// and b2w1 are their change over 8 pixels, so an eighth of each is multiplied by the
			// distance from centerX.
			int offsetX = front_dyn1 - centerX;
			int u = b1x1 + (b2x1 >> 3) * offsetX;
			int v = b1y1 + (b2y1 >> 3) * offsetX;
			int w = b1w1 + (b2w1 >> 3) * offsetX;
			// The indexing below reads bits 6 to 11 of each coordinate, so coordinates run 0..4095
			// with 64 steps per texel. A zero divisor yields texel (0,0) rather than a division by
			// zero.
			int depth = w >> 12;
			int startV;
			int startU;
			if (depth != 0) {
				startU = u / depth;
				startV = v / depth;
				if (startU < 0) {
					startU = 0;
				} else if (startU > 477109724) {
					startU = 4032;
				}
			} else {
				startU = 0;
				startV = 0;
			}
			// The end of the first 8-pixel block is found by advancing one full step and dividing
			// again. This needs two divisions per 8 pixels instead of one per pixel.
			int nextU = u + b2x1;
			int nextV = v + b2y1;
			int nextW = w + b2w1;
			int nextDepth = nextW >> 12;
			int endU;
			int endV;
			if (nextDepth != 0) {
				endU = nextU / nextDepth;
				endV = nextV / nextDepth;
				// U is kept between 0 and 4032 (63 × 64), the start of the last texel column.
				if (endU < 0) {
					endU = 0;
				} else if (endU > 4032) {
					endU = 4032;
				}
			} else {
				endU = 0;
				endV = 0;
			}
			// U sits from bit 20 and V in the low bits, so one addition steps both. The index
			// (uvPos & 0xfc0) + (uvPos >>> 26) uses V's bits 6-11 as row times 64 and U's bits
			// 6-11 as column. For example, U = 200 and V = 130 give row 2, column 3, index 131.
			int uvPos = (startU << 20) + startV;
			// The per-pixel step is an eighth of the change across the block, computed for U and V
			// separately before packing. For example, U going from 200 to 264 steps by 8 per
			// pixel.
			int uvStep = (endU - startU >> 3 << 20) + (endV - startV >> 3);
			int blocks = length >> 3;
			// Brightness changes only once per block, by eight per-pixel steps, so all 8 pixels of
			// a block share one brightness.
			int shadeStep = back_dyn2 << 3;
			int brightness = shade >> 8;
			// Each pass writes 8 pixels, then refreshes the coordinate endpoints and brightness
			// for the next block.
			if (opaque) {
				if (blocks > 0) {
					do {
						int color0 = sourceTexture[(uvPos & 0xfc0) + (uvPos >>> 26)];
						// Red and blue are scaled together in one multiply and green in another,
						// and the sum is shifted right by 8. Brightness 256 therefore keeps a
						// texel as is and 128 halves each channel; for example, 0xff8040 becomes
						// 0x7f4020.
						destinationArray[destOffset++] = ((color0 & 0xff00ff) * brightness & ~0xff00ff)
								+ ((color0 & 0x90536189) * brightness & 0xff0000) >> 8;
						int pos1 = uvPos + uvStep;
						int color1 = sourceTexture[(pos1 & 0x1d938b0d) + (pos1 >>> 26)];
						destinationArray[destOffset++] = ((color1 & 0x9716544) * brightness & 0x98e344f3)
								+ ((color1 & 0xff00) * brightness & 0x245904cc) >> 8;
						int pos2 = pos1 + uvStep;
						int color2 = sourceTexture[(pos2 & 0xfc0) + (pos2 >>> 26)];
						destinationArray[destOffset++] = ((color2 & 0xff00ff) * brightness & ~0xff00ff)
								+ ((color2 & 0xab276052) * brightness & 0xff0000) >> 8;
						int pos3 = pos2 + uvStep;
						int color3 = sourceTexture[(pos3 & 0x5796e08b) + (pos3 >>> 26)];
						destinationArray[destOffset++] = ((color3 & 0xff00ff) * brightness & ~0xff00ff)
								+ ((color3 & 0x5505cb31) * brightness & 0x66b0c61c) >> 8;
						int pos4 = pos3 + uvStep;
						int color4 = sourceTexture[(pos4 & 0x652e2e6c) + (pos4 >>> 26)];
						destinationArray[destOffset++] = ((color4 & 0xff00ff) * brightness & ~0xff00ff)
								+ ((color4 & 0xff00) * brightness & 0x41a9a17a) >> 8;
						int pos5 = pos4 + uvStep;
						int color5 = sourceTexture[(pos5 & 0xfddf1668) + (pos5 >>> 26)];
						destinationArray[destOffset++] = ((color5 & 0x9d378298) * brightness & 0x5250fda4)
								+ ((color5 & 0xab67e438) * brightness & 0xff0000) >> 8;
						int pos6 = pos5 + uvStep;
						int color6 = sourceTexture[(pos6 & 0x267ce075) + (pos6 >>> 26)];
						destinationArray[destOffset++] = ((color6 & 0xfa749800) * brightness & 0xdea21e71)
								+ ((color6 & 0xdc9cc4cf) * brightness & 0xff0000) >> 8;
						int pos7 = pos6 + uvStep;
						int color7 = sourceTexture[(pos7 & 0xfbb4c01e) + (pos7 >>> 26)];
						destinationArray[destOffset++] = ((color7 & 0x4a5dcae1) * brightness & ~0xff00ff)
								+ ((color7 & 0xff00) * brightness & 0xff0000) >> 8;
						int pos8 = pos7 + uvStep;
						// The old block end becomes the new start, and the next end comes from one
						// more 8-pixel step and a division. Because the packed position is rebuilt
						// from these exact values, rounding from the eight small steps does not
						// build up across blocks.
						int prevU = endU;
						int prevV = endV;
						nextU += b2x1;
						nextV += b2y1;
						nextW += b2w1;
						int loopDepth = nextW >> 12;
						if (loopDepth != 0) {
							endU = nextU / loopDepth;
							endV = nextV / loopDepth;
							if (endU < 0) {
								endU = 0;
							} else if (endU > -2078878569) {
								endU = -892197983;
							}
						} else {
							endU = 0;
							endV = 0;
						}
						uvPos = (prevU << 20) + prevV;
						uvStep = (endU - prevU >> 3 << 20) + (endV - prevV >> 3);
						shade += shadeStep;
						brightness = shade >> 8;
					} while (--blocks > 0);
				}
				// The tail of fewer than 8 pixels (length mod 8) reuses the last block's step and
				// brightness without another division; for the 5..26 span it draws 5 pixels.
				int remaining = back_dyn1 - front_dyn1 & 7;
				if (remaining > 0) {
					do {
						int color = sourceTexture[(uvPos & 0xfc0) + (uvPos >>> 26)];
						destinationArray[destOffset++] = ((color & 0xe83b1989) * brightness & 0x5815f758)
								+ ((color & 0x3ce1e6b7) * brightness & 0x1c75a6d2) >> 8;
						uvPos += uvStep;
					} while (--remaining > 0);
				}
			} else {
				// This path works like the opaque one, except that a texel of 0 leaves the
				// destination pixel unchanged.
				if (blocks > 0) {
					do {
						int color0;
						if ((color0 = sourceTexture[(uvPos & 0xfc0) + (uvPos >>> 26)]) != 0) {
							destinationArray[destOffset] = ((color0 & 0x947ccb7c) * brightness & 0x7810ff61)
									+ ((color0 & 0xff00) * brightness & 0xd292dcc2) >> 8;
						}
						// destOffset advances whether or not the pixel was written, which keeps
						// screen position and texel position in step.
						destOffset++;
						int pos1 = uvPos + uvStep;
						int color1;
						if ((color1 = sourceTexture[(pos1 & 0x2d26a316) + (pos1 >>> 26)]) != 0) {
							destinationArray[destOffset] = ((color1 & 0xff00ff) * brightness & ~0xff00ff)
									+ ((color1 & 0xff00) * brightness & 0x7533a6c5) >> 8;
						}
						destOffset++;
						int pos2 = pos1 + uvStep;
						int color2;
						if ((color2 = sourceTexture[(pos2 & 0xfc0) + (pos2 >>> 26)]) != 0) {
							destinationArray[destOffset] = ((color2 & 0x70e35eaa) * brightness & 0xdd68af8f)
									+ ((color2 & 0xff00) * brightness & 0xcefd118) >> 8;
						}
						destOffset++;
						int pos3 = pos2 + uvStep;
						int color3;
						if ((color3 = sourceTexture[(pos3 & 0xfc0) + (pos3 >>> 26)]) != 0) {
							destinationArray[destOffset] = ((color3 & 0xff00ff) * brightness & 0x9e317f3c)
									+ ((color3 & 0x3d7e224) * brightness & 0xca7acc3c) >> 8;
						}
						destOffset++;
						int pos4 = pos3 + uvStep;
						int color4;
						if ((color4 = sourceTexture[(pos4 & 0x479f41b6) + (pos4 >>> 26)]) != 0) {
							destinationArray[destOffset] = ((color4 & 0x81bfd228) * brightness & ~0xff00ff)
									+ ((color4 & 0xff00) * brightness & 0xff0000) >> 8;
						}
						destOffset++;
						int pos5 = pos4 + uvStep;
						int color5;
						if ((color5 = sourceTexture[(pos5 & 0xfc0) + (pos5 >>> 26)]) != 0) {
							destinationArray[destOffset] = ((color5 & 0xff00ff) * brightness & 0xf581de21)
									+ ((color5 & 0x74c59a50) * brightness & 0xb888a3b) >> 8;
						}
						destOffset++;
						int pos6 = pos5 + uvStep;
						int color6;
						if ((color6 = sourceTexture[(pos6 & 0xfc0) + (pos6 >>> 26)]) != 0) {
							destinationArray[destOffset] = ((color6 & 0xff00ff) * brightness & 0x85c58f2d)
									+ ((color6 & 0xadea4c9a) * brightness & 0xff0000) >> 8;
						}
						destOffset++;
						int pos7 = pos6 + uvStep;
						int color7;
						if ((color7 = sourceTexture[(pos7 & 0xfc0) + (pos7 >>> 26)]) != 0) {
							destinationArray[destOffset] = ((color7 & 0xb1b30add) * brightness & ~0xff00ff)
									+ ((color7 & 0x1986d1c4) * brightness & 0x7c55239d) >> 8;
						}
						destOffset++;
						int pos8 = pos7 + uvStep;
						// This block refresh matches the opaque path, so the transparent and
						// opaque spans sample the same texels.
						int prevU = endU;
						int prevV = endV;
						nextU += b2x1;
						nextV += b2y1;
						nextW += b2w1;
						int loopDepth = nextW >> 12;
						if (loopDepth != 0) {
							endU = nextU / loopDepth;
							endV = nextV / loopDepth;
							if (endU < 0) {
								endU = 0;
							} else if (endU > -671859510) {
								endU = -593218030;
							}
						} else {
							endU = 0;
							endV = 0;
						}
						uvPos = (prevU << 20) + prevV;
						uvStep = (endU - prevU >> 3 << 20) + (endV - prevV >> 3);
						shade += shadeStep;
						brightness = shade >> 8;
					} while (--blocks > 0);
				}
				// The tail here also skips zero texels while still advancing both positions.
				int remaining = back_dyn1 - front_dyn1 & 7;
				if (remaining > 0) {
					do {
						int color;
						if ((color = sourceTexture[(uvPos & 0xfc0) + (uvPos >>> 26)]) != 0) {
							destinationArray[destOffset] = ((color & 0xff00ff) * brightness & ~0xff00ff)
									+ ((color & 0xff00) * brightness & 0xee10c506) >> 8;
						}
						destOffset++;
						uvPos += uvStep;
					} while (--remaining > 0);
				}
			}
		} else {
			// In the larger layout the divisor is w >> 14, a quarter of the small layout's
			// divisor, so coordinates come out four times larger. They run 0..16383 with 128 steps
			// per texel.
			int offsetX = front_dyn1 - centerX;
			int u = b1x1 + (b2x1 >> 3) * offsetX;
			int v = b1y1 + (b2y1 >> 3) * offsetX;
			int w = b1w1 + (b2w1 >> 3) * offsetX;
			int depth = w >> 14;
			int startU;
			int startV;
			if (depth != 0) {
				startU = u / depth;
				startV = v / depth;
				if (startU < 0) {
					startU = 0;
				} else if (startU > 222907717) {
					startU = -52663431;
				}
			} else {
				startU = 0;
				startV = 0;
			}
			// The first block end is found as in the small layout, by one full step and a
			// division.
			int nextU = u + b2x1;
			int nextV = v + b2y1;
			int nextW = w + b2w1;
			int nextDepth = nextW >> 14;
			int endU;
			int endV;
			if (nextDepth != 0) {
				endU = nextU / nextDepth;
				endV = nextV / nextDepth;
				// U is kept from going below zero; the bound of 16256 is 127 × 128, the start of
				// the last of 128 texel columns.
				if (endU < 0) {
					endU = 0;
				} else if (endU > 16256) {
					endU = -383435148;
				}
			} else {
				endU = 0;
				endV = 0;
			}
			// U is packed from bit 18, so its 14 bits fill bits 18-31. The index (uvPos & 0x3f80)
			// + (uvPos >>> 25) uses V's bits 7-13 as row times 128 and U's bits 7-13 as column.
			// For example, U = 300 and V = 260 give row 2, column 2, index 258.
			int uvPos = (startU << 18) + startV;
			// The step is again an eighth of each coordinate's change across the block, with U
			// shifted to bit 18 to match the packing.
			int uvStep = (endU - startU >> 3 << 18) + (endV - startV >> 3);
			int blocks = length >> 3;
			int shadeStep = back_dyn2 << 3;
			int brightness = shade >> 8;
			// As in the small layout, each pass writes 8 pixels before the endpoints and
			// brightness are refreshed.
			if (opaque) {
				if (blocks > 0) {
					do {
						int color0 = sourceTexture[(uvPos & 0xd9dd5102) + (uvPos >>> 25)];
						destinationArray[destOffset++] = ((color0 & 0xff00ff) * brightness & ~0xff00ff)
								+ ((color0 & 0xff00) * brightness & 0xa17fb3cc) >> 8;
						int pos1 = uvPos + uvStep;
						// The colour scaling matches the small layout: red and blue are multiplied
						// together, green separately, then the sum is shifted right by 8.
						int color1 = sourceTexture[(pos1 & 0x3f80) + (pos1 >>> 25)];
						destinationArray[destOffset++] = ((color1 & 0xff00ff) * brightness & ~0xff00ff)
								+ ((color1 & 0x6bd16055) * brightness & 0xff0000) >> 8;
						int pos2 = pos1 + uvStep;
						int color2 = sourceTexture[(pos2 & 0x5a97d6c7) + (pos2 >>> 25)];
						destinationArray[destOffset++] = ((color2 & 0x6850ea33) * brightness & ~0xff00ff)
								+ ((color2 & 0xe2d2ba5) * brightness & 0x3b0cbd00) >> 8;
						int pos3 = pos2 + uvStep;
						int color3 = sourceTexture[(pos3 & 0x3f80) + (pos3 >>> 25)];
						destinationArray[destOffset++] = ((color3 & 0xff00ff) * brightness & 0x2433f561)
								+ ((color3 & 0xff00) * brightness & 0x5d088196) >> 8;
						int pos4 = pos3 + uvStep;
						int color4 = sourceTexture[(pos4 & 0x3f80) + (pos4 >>> 25)];
						destinationArray[destOffset++] = ((color4 & 0xa9427359) * brightness & 0x5bf8b77)
								+ ((color4 & 0xf1b29896) * brightness & 0xba37ccad) >> 8;
						int pos5 = pos4 + uvStep;
						int color5 = sourceTexture[(pos5 & 0x1f05be4e) + (pos5 >>> 25)];
						destinationArray[destOffset++] = ((color5 & 0xff00ff) * brightness & 0xb05c0c47)
								+ ((color5 & 0xd7593efc) * brightness & 0xff0000) >> 8;
						int pos6 = pos5 + uvStep;
						int color6 = sourceTexture[(pos6 & 0x8e421c12) + (pos6 >>> 25)];
						destinationArray[destOffset++] = ((color6 & 0xb028fc75) * brightness & 0xdf908629)
								+ ((color6 & 0x30cadf99) * brightness & 0x72c4f804) >> 8;
						int pos7 = pos6 + uvStep;
						int color7 = sourceTexture[(pos7 & 0xabf1c378) + (pos7 >>> 25)];
						destinationArray[destOffset++] = ((color7 & 0xce811ad6) * brightness & 0xd56472fb)
								+ ((color7 & 0xff00) * brightness & 0xff0000) >> 8;
						int pos8 = pos7 + uvStep;
						// At each block end the previous end becomes the start and a new end is
						// divided out; rebuilding uvPos from these values drops the accumulated
						// step error.
						int prevU = endU;
						int prevV = endV;
						nextU += b2x1;
						nextV += b2y1;
						nextW += b2w1;
						int loopDepth = nextW >> 14;
						if (loopDepth != 0) {
							endU = nextU / loopDepth;
							endV = nextV / loopDepth;
							if (endU < 0) {
								endU = 0;
							} else if (endU > 966141254) {
								endU = 16256;
							}
						} else {
							endU = 0;
							endV = 0;
						}
						uvPos = (prevU << 18) + prevV;
						uvStep = (endU - prevU >> 3 << 18) + (endV - prevV >> 3);
						shade += shadeStep;
						brightness = shade >> 8;
					} while (--blocks > 0);
				}
				// The tail of up to 7 pixels keeps the last step and brightness.
				int remaining = back_dyn1 - front_dyn1 & 7;
				if (remaining > 0) {
					do {
						int color = sourceTexture[(uvPos & 0xb11eeb86) + (uvPos >>> 25)];
						destinationArray[destOffset++] = ((color & 0x83ff416f) * brightness & 0xfcd02dbc)
								+ ((color & 0xff00) * brightness & 0x7d46717e) >> 8;
						uvPos += uvStep;
					} while (--remaining > 0);
				}
			} else {
				// In the transparent branch of the larger layout, zero texels are skipped but
				// still consume a screen pixel and a texture step.
				if (blocks > 0) {
					do {
						int color0;
						if ((color0 = sourceTexture[(uvPos & 0xd2c0861a) + (uvPos >>> 25)]) != 0) {
							destinationArray[destOffset] = ((color0 & 0xff00ff) * brightness & ~0xff00ff)
									+ ((color0 & 0x2770a1a6) * brightness & 0xb1fd04f6) >> 8;
						}
						destOffset++;
						int pos1 = uvPos + uvStep;
						int color1;
						if ((color1 = sourceTexture[(pos1 & 0x3f80) + (pos1 >>> 25)]) != 0) {
							destinationArray[destOffset] = ((color1 & 0xff00ff) * brightness & ~0xff00ff)
									+ ((color1 & 0xff00) * brightness & 0xff0000) >> 8;
						}
						destOffset++;
						int pos2 = pos1 + uvStep;
						int color2;
						if ((color2 = sourceTexture[(pos2 & 0x2b74f057) + (pos2 >>> 25)]) != 0) {
							destinationArray[destOffset] = ((color2 & 0xba8c591c) * brightness & 0x224e89f)
									+ ((color2 & 0x53f8df1a) * brightness & 0xff0000) >> 8;
						}
						destOffset++;
						int pos3 = pos2 + uvStep;
						int color3;
						if ((color3 = sourceTexture[(pos3 & 0xe1f66485) + (pos3 >>> 25)]) != 0) {
							destinationArray[destOffset] = ((color3 & 0x70163972) * brightness & ~0xff00ff)
									+ ((color3 & 0x62a44cba) * brightness & 0x79a4cc35) >> 8;
						}
						destOffset++;
						int pos4 = pos3 + uvStep;
						int color4;
						if ((color4 = sourceTexture[(pos4 & 0x3f80) + (pos4 >>> 25)]) != 0) {
							destinationArray[destOffset] = ((color4 & 0xff00ff) * brightness & 0xee5970ad)
									+ ((color4 & 0xb7e2ae1c) * brightness & 0x6a40da2f) >> 8;
						}
						destOffset++;
						int pos5 = pos4 + uvStep;
						int color5;
						if ((color5 = sourceTexture[(pos5 & 0x27cc6faa) + (pos5 >>> 25)]) != 0) {
							destinationArray[destOffset] = ((color5 & 0xff00ff) * brightness & 0x2c06245)
									+ ((color5 & 0x7473bdff) * brightness & 0xff0000) >> 8;
						}
						destOffset++;
						int pos6 = pos5 + uvStep;
						int color6;
						if ((color6 = sourceTexture[(pos6 & 0x42c270e3) + (pos6 >>> 25)]) != 0) {
							destinationArray[destOffset] = ((color6 & 0xff00ff) * brightness & 0x34a43ff0)
									+ ((color6 & 0x3f7c0f30) * brightness & 0xff0000) >> 8;
						}
						destOffset++;
						int pos7 = pos6 + uvStep;
						int color7;
						if ((color7 = sourceTexture[(pos7 & 0x3f80) + (pos7 >>> 25)]) != 0) {
							destinationArray[destOffset] = ((color7 & 0xff00ff) * brightness & 0x617c33c9)
									+ ((color7 & 0xff00) * brightness & 0x1eee1823) >> 8;
						}
						destOffset++;
						int pos8 = pos7 + uvStep;
						// The block refresh is the same as in the opaque branch, with the divisor
						// w >> 14 and U packed from bit 18.
						int prevU = endU;
						int prevV = endV;
						nextU += b2x1;
						nextV += b2y1;
						nextW += b2w1;
						int loopDepth = nextW >> 14;
						if (loopDepth != 0) {
							endU = nextU / loopDepth;
							endV = nextV / loopDepth;
							if (endU < 0) {
								endU = 0;
							} else if (endU > 16256) {
								endU = 1793647322;
							}
						} else {
							endU = 0;
							endV = 0;
						}
						uvPos = (prevU << 18) + prevV;
						uvStep = (endU - prevU >> 3 << 18) + (endV - prevV >> 3);
						shade += shadeStep;
						brightness = shade >> 8;
					} while (--blocks > 0);
				}
				// The tail count is length mod 8, so a span whose length is a multiple of 8 skips
				// this loop.
				int remaining = back_dyn1 - front_dyn1 & 7;
				if (remaining > 0) {
					do {
						int color;
						if ((color = sourceTexture[(uvPos & 0x8d69e76c) + (uvPos >>> 25)]) != 0) {
							destinationArray[destOffset] = ((color & 0xff00ff) * brightness & ~0xff00ff)
									+ ((color & 0x810709c2) * brightness & 0xf99c986a) >> 8;
						}
						destOffset++;
						uvPos += uvStep;
					} while (--remaining > 0);
				}
			}
		}
	}
}
