// Triangle span drawing code, which fills rows of a triangle with shaded pixels.
public class TriangleRasterizer extends RasterBase {
	/**
	 * Zero sends every span down the opaque paths in drawTexturedSpan. Any other value is the
	 * weight, out of 256, kept from the pixel already in the buffer, while the palette colour gets
	 * 256 minus it.
	 */
	static int alpha;
	/**
	 * Rightmost x a span may reach when clipEnabled is set. xRight is exclusive, so the last
	 * written pixel is clipMaxX - 1.
	 */
	static int clipMaxX;
	/**
	 * Colour table indexed by the integer part of the shade, which is the shade value shifted
	 * right by 8.
	 */
	public static int[] palette;
	static int spanOrigin;
	/**
	 * When set, each span takes one palette lookup per group of four pixels instead of one per
	 * pixel.
	 */
	public static boolean smoothShading;
	/**
	 * Exclusive bottom row for triangles. A triangle whose top row is at or past it is skipped,
	 * and lower vertex rows are clamped to it.
	 */
	static int clipBottom2;
	static final int DEFAULT_MODE = 3;
	static boolean active = false;
	// =========================================================================
	// Triangle drawing
	// =========================================================================

	static final void drawShadedTriangle(int idx0, int idx1, int idx2, int x0, int x1, int x2, int s0, int s1, int s2) {
		// Precompute deltas
		int deltaX01 = x1 - x0;
		int deltaY01 = idx1 - idx0;
		int deltaX02 = x2 - x0;
		int deltaY02 = idx2 - idx0;
		int deltaS01 = s1 - s0;
		int deltaS02 = s2 - s0;

		// Slopes (16.16 fixed point)
		int slope12 = 0;
		// Edge slopes are x change per row in 16.16 fixed point. For example, x going from 10 to
		// 30 over 4 rows gives (20 << 16) / 4, which is 5 pixels per row. A horizontal edge keeps
		// slope 0 to avoid dividing by zero.
		if (idx2 != idx1) slope12 = ((x2 - x1) << 16) / (idx2 - idx1);
		int slope01 = 0;
		if (idx1 != idx0) slope01 = (deltaX01 << 16) / deltaY01;
		int slope02 = 0;
		if (idx2 != idx0) slope02 = (deltaX02 << 16) / deltaY02;

		// Gradient computation
		int area = deltaX01 * deltaY02 - deltaX02 * deltaY01;
		// area is twice the signed triangle area. Zero means the vertices are collinear, so
		// nothing is drawn and the gradient divisions below never divide by zero.
		if (area == 0) return;
		// The shade gradients per pixel in x and per row in y carry 8 fractional bits. For
		// example, s0=0 at (0,0), s1=100 at (10,0) and s2=0 at (0,10) give area 100, shadeGradX =
		// (1000 << 8) / 100 = 2560 (10 per pixel) and shadeGradY = 0.
		int shadeGradX = ((deltaS01 * deltaY02 - deltaS02 * deltaY01) << 8) / area;
		int shadeGradY = ((deltaS02 * deltaX01 - deltaS01 * deltaX02) << 8) / area;

		// Pick the topmost vertex, determine which edge is left/right
		// from slope comparison, draw spans with shading
		if (idx0 <= idx1 && idx0 <= idx2) {
			// Row idx0 is the top vertex here. Because spans are only drawn downward from it, a
			// top at or below clipBottom2 leaves nothing visible.
			if (idx0 >= clipBottom2) return;
			if (idx1 > clipBottom2) idx1 = clipBottom2;
			if (idx2 > clipBottom2) idx2 = clipBottom2;

			// The vertex shade is moved back to x = 0 on its row because drawTexturedSpan adds
			// shadeGradX * xLeft. The extra + shadeGradX shifts every pixel by one x step.
			int shade = (s0 << 8) - shadeGradX * x0 + shadeGradX;

			// idx1 < idx2 means vertex 1 is the middle vertex. The long edge 0 to 2 (edgeRight)
			// then runs the full height, while edge 0 to 1 covers the first segment and edge 1 to
			// 2 covers the second.
			if (idx1 < idx2) {
				int edgeRight = x0 << 16;
				int edgeLeft = edgeRight;
				// A top above row 0 is clipped by advancing both edges and the shade by -idx0 rows
				// at once. For example, idx0 = -3 with a slope of 2 << 16 moves the edge 6 pixels
				// before drawing starts at row 0.
				if (idx0 < 0) { edgeRight -= slope02 * idx0; edgeLeft -= slope01 * idx0; shade -= shadeGradY * idx0; idx0 = 0; }
				int edgeLeft2 = x1 << 16;
				// The lower edge gets the same row-0 adjustment, since its first drawn row may
				// also be clipped.
				if (idx1 < 0) { edgeLeft2 -= slope12 * idx1; idx1 = 0; }

				// The edge with the smaller slope lies on the left below the shared top vertex.
				// When the top is flat (idx0 == idx1, also after clipping both to 0), the edges
				// start at different x, so the test compares the two edges that actually meet.
				// Passing the wrong order would make drawTexturedSpan draw nothing.
				if (idx0 != idx1 && slope02 < slope01 || idx0 == idx1 && slope02 > slope12) {
					int segment1 = idx1 - idx0;
					int segment2 = idx2 - idx1;
					int row = rowOffsets[idx0];
					// The pre-decrement makes the loop run exactly segment1 times, and zero times
					// if the count is zero or negative. row starts at the offset for the top row
					// and steps down one scanline each pass.
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
						edgeRight += slope02;
						edgeLeft += slope01;
						shade += shadeGradY;
					}
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeRight >> 16, edgeLeft2 >> 16, shade, shadeGradX);
						edgeRight += slope02;
						edgeLeft2 += slope12;
						shade += shadeGradY;
					}
				} else {
					int segment1 = idx1 - idx0;
					int segment2 = idx2 - idx1;
					int row = rowOffsets[idx0];
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
						edgeRight += slope02;
						edgeLeft += slope01;
						shade += shadeGradY;
					}
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft2 >> 16, edgeRight >> 16, shade, shadeGradX);
						edgeRight += slope02;
						edgeLeft2 += slope12;
						shade += shadeGradY;
					}
				}
			} else {
				int edgeRight = x0 << 16;
				int edgeLeft = edgeRight;
				if (idx0 < 0) { edgeRight -= slope02 * idx0; edgeLeft -= slope01 * idx0; shade -= shadeGradY * idx0; idx0 = 0; }
				int edgeLeft2 = x2 << 16;
				if (idx2 < 0) { edgeLeft2 -= slope12 * idx2; idx2 = 0; }

				// Here vertex 2 is the middle vertex (idx2 <= idx1), so edge 0 to 2 now covers
				// only the first segment. Edge 2 to 1 (edgeLeft2, stepped by slope12) takes over
				// beside edge 0 to 1 for the rest.
				if (idx0 != idx2 && slope02 < slope01 || idx0 == idx2 && slope12 > slope01) {
					int segment1 = idx2 - idx0;
					int segment2 = idx1 - idx2;
					int row = rowOffsets[idx0];
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
						edgeRight += slope02;
						edgeLeft += slope01;
						shade += shadeGradY;
					}
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft2 >> 16, edgeLeft >> 16, shade, shadeGradX);
						edgeLeft2 += slope12;
						edgeLeft += slope01;
						shade += shadeGradY;
					}
				} else {
					int segment1 = idx2 - idx0;
					int segment2 = idx1 - idx2;
					int row = rowOffsets[idx0];
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
						edgeRight += slope02;
						edgeLeft += slope01;
						shade += shadeGradY;
					}
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft >> 16, edgeLeft2 >> 16, shade, shadeGradX);
						edgeLeft2 += slope12;
						edgeLeft += slope01;
						shade += shadeGradY;
					}
				}
			}
		} else if (idx1 <= idx2) {
			// This branch is reached only when idx1 is strictly above idx0 and not below idx2, so
			// vertex 1 is the top. The slope roles rotate: edge 1 to 0 uses slope01 and edge 1 to
			// 2 uses slope12.
			if (idx1 >= clipBottom2) return;
			if (idx2 > clipBottom2) idx2 = clipBottom2;
			if (idx0 > clipBottom2) idx0 = clipBottom2;

			int shade = (s1 << 8) - shadeGradX * x1 + shadeGradX;

			if (idx2 < idx0) {
				int edgeRight = x1 << 16;
				int edgeLeft = edgeRight;
				if (idx1 < 0) { edgeRight -= slope01 * idx1; edgeLeft -= slope12 * idx1; shade -= shadeGradY * idx1; idx1 = 0; }
				int edgeLeft2 = x2 << 16;
				if (idx2 < 0) { edgeLeft2 -= slope02 * idx2; idx2 = 0; }

				// The flat-top case can only occur here as idx1 == idx2. It compares the long edge
				// 1 to 0 with edge 2 to 0, which is why slope02 appears.
				if (idx1 != idx2 && slope01 < slope12 || idx1 == idx2 && slope01 > slope02) {
					int segment1 = idx2 - idx1;
					int segment2 = idx0 - idx2;
					int row = rowOffsets[idx1];
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
						edgeRight += slope01;
						edgeLeft += slope12;
						shade += shadeGradY;
					}
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeRight >> 16, edgeLeft2 >> 16, shade, shadeGradX);
						edgeRight += slope01;
						edgeLeft2 += slope02;
						shade += shadeGradY;
					}
				} else {
					int segment1 = idx2 - idx1;
					int segment2 = idx0 - idx2;
					int row = rowOffsets[idx1];
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
						edgeRight += slope01;
						edgeLeft += slope12;
						shade += shadeGradY;
					}
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft2 >> 16, edgeRight >> 16, shade, shadeGradX);
						edgeRight += slope01;
						edgeLeft2 += slope02;
						shade += shadeGradY;
					}
				}
			} else {
				int edgeRight = x1 << 16;
				int edgeLeft = edgeRight;
				if (idx1 < 0) { edgeRight -= slope01 * idx1; edgeLeft -= slope12 * idx1; shade -= shadeGradY * idx1; idx1 = 0; }
				int edgeLeft2 = x0 << 16;
				if (idx0 < 0) { edgeLeft2 -= slope02 * idx0; idx0 = 0; }

				// Vertex 1 is strictly above vertex 0 in this branch, so the first segment is
				// never flat and a plain slope comparison picks the left edge.
				if (slope01 < slope12) {
					int segment1 = idx0 - idx1;
					int segment2 = idx2 - idx0;
					int row = rowOffsets[idx1];
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
						edgeRight += slope01;
						edgeLeft += slope12;
						shade += shadeGradY;
					}
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft2 >> 16, edgeLeft >> 16, shade, shadeGradX);
						edgeLeft2 += slope02;
						edgeLeft += slope12;
						shade += shadeGradY;
					}
				} else {
					int segment1 = idx0 - idx1;
					int segment2 = idx2 - idx0;
					int row = rowOffsets[idx1];
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
						edgeRight += slope01;
						edgeLeft += slope12;
						shade += shadeGradY;
					}
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft >> 16, edgeLeft2 >> 16, shade, shadeGradX);
						edgeLeft2 += slope02;
						edgeLeft += slope12;
						shade += shadeGradY;
					}
				}
			}
		} else {
			// Reached only when idx2 is strictly above both other rows, so vertex 2 is the top and
			// neither inner branch needs a flat-top test.
			if (idx2 >= clipBottom2) return;
			if (idx0 > clipBottom2) idx0 = clipBottom2;
			if (idx1 > clipBottom2) idx1 = clipBottom2;

			int shade = (s2 << 8) - shadeGradX * x2 + shadeGradX;

			if (idx0 < idx1) {
				int edgeRight = x2 << 16;
				int edgeLeft = edgeRight;
				if (idx2 < 0) { edgeRight -= slope12 * idx2; edgeLeft -= slope02 * idx2; shade -= shadeGradY * idx2; idx2 = 0; }
				int edgeLeft2 = x0 << 16;
				if (idx0 < 0) { edgeLeft2 -= slope01 * idx0; idx0 = 0; }

				if (slope12 < slope02) {
					int segment1 = idx1 - idx0;
					int segment2 = idx0 - idx2;
					int row = rowOffsets[idx2];
					// The segment variables are named from the other branches' pattern, so
					// segment2 (rows idx2 to idx0) runs first and segment1 (rows idx0 to idx1)
					// runs second.
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
						edgeRight += slope12;
						edgeLeft += slope02;
						shade += shadeGradY;
					}
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeRight >> 16, edgeLeft2 >> 16, shade, shadeGradX);
						edgeRight += slope12;
						edgeLeft2 += slope01;
						shade += shadeGradY;
					}
				} else {
					int segment1 = idx1 - idx0;
					int segment2 = idx0 - idx2;
					int row = rowOffsets[idx2];
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
						edgeRight += slope12;
						edgeLeft += slope02;
						shade += shadeGradY;
					}
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft2 >> 16, edgeRight >> 16, shade, shadeGradX);
						edgeRight += slope12;
						edgeLeft2 += slope01;
						shade += shadeGradY;
					}
				}
			} else {
				int edgeRight = x2 << 16;
				int edgeLeft = edgeRight;
				if (idx2 < 0) { edgeRight -= slope12 * idx2; edgeLeft -= slope02 * idx2; shade -= shadeGradY * idx2; idx2 = 0; }
				int edgeLeft2 = x1 << 16;
				if (idx1 < 0) { edgeLeft2 -= slope01 * idx1; idx1 = 0; }

				if (slope12 < slope02) {
					int segment1 = idx0 - idx1;
					int segment2 = idx1 - idx2;
					int row = rowOffsets[idx2];
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
						edgeRight += slope12;
						edgeLeft += slope02;
						shade += shadeGradY;
					}
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft2 >> 16, edgeLeft >> 16, shade, shadeGradX);
						edgeLeft2 += slope01;
						edgeLeft += slope02;
						shade += shadeGradY;
					}
				} else {
					int segment1 = idx0 - idx1;
					int segment2 = idx1 - idx2;
					int row = rowOffsets[idx2];
					for (; --segment2 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
						edgeRight += slope12;
						edgeLeft += slope02;
						shade += shadeGradY;
					}
					for (; --segment1 >= 0; row += scanlineWidth) {
						drawTexturedSpan(pixels, row, 0, 0, edgeLeft >> 16, edgeLeft2 >> 16, shade, shadeGradX);
						edgeLeft2 += slope01;
						edgeLeft += slope02;
						shade += shadeGradY;
					}
				}
			}
		}
	}

	// =========================================================================
	// Span drawing
	// =========================================================================

	static boolean clipEnabled = false;
	static int[] rowOffsets;
	/**
	 * Fills pixels from xLeft up to but not including xRight at offset dstOffset in dst. Each
	 * pixel's colour comes from palette[shade >> 8], starting from s + shadeGradX * xLeft and
	 * stepping shadeGradX per pixel, and is blended when alpha is nonzero.
	 */
	static final void drawTexturedSpan(int[] dst, int dstOffset, int u1, int v1, int xLeft, int xRight, int s, int shadeGradX) {
		// Clip to viewport
		if (clipEnabled) {
			// Both clamps happen before the starting shade is computed, so a span clipped at x = 0
			// still begins with the shade that belongs to column 0.
			if (xRight > clipMaxX) xRight = clipMaxX;
			if (xLeft < 0) xLeft = 0;
		}

		// The do-while loops below always write at least one pixel, so empty or reversed spans
		// must leave here.
		if (xLeft >= xRight) return;

		int d = dstOffset + xLeft;
		int shade = s + shadeGradX * xLeft;

		if (smoothShading) {
			// One palette lookup per group of 4 pixels
			int count = (xRight - xLeft) >> 2;
			// Each lookup colours four pixels, so the shade advances four x steps per group. For
			// example, a 10-pixel span gives 2 groups (8 pixels) plus 10 & 3 = 2 leftover pixels
			// that share one more lookup.
			int stride4 = shadeGradX << 2;

			if (alpha == 0) {
				// Opaque, unrolled by 4
				if (count > 0) {
					do {
						int color = palette[shade >> 8];
						shade += stride4;
						dst[d++] = color;
						dst[d++] = color;
						dst[d++] = color;
						dst[d++] = color;
					} while (--count > 0);
				}
				// 0-3 leftover pixels
				int leftover = (xRight - xLeft) & 3;
				// The leftover pixels use the shade reached after the last full group.
				if (leftover > 0) {
					int color = palette[shade >> 8];
					do { dst[d++] = color; } while (--leftover > 0);
				}
			} else {
				// Alpha-blended, unrolled by 4
				int srcAlpha = alpha;
				// The palette colour is scaled by dstAlpha and the existing pixel by alpha. For
				// example, alpha 64 keeps 64/256 of the old pixel and adds 192/256 of the new
				// colour.
				int dstAlpha = 256 - alpha;
				if (count > 0) {
					do {
						int color = palette[shade >> 8];
						shade += stride4;
						// Red and blue are scaled together under mask 0xFF00FF and green
						// separately under 0xFF00. A channel value times at most 256 then stays
						// clear of its neighbour before the shift and mask.
						color = ((color & 0xFF00FF) * dstAlpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * dstAlpha >> 8 & 0xFF00);
						int p0 = dst[d];
						// The colour is computed once per group of four, but each of the four
						// destination pixels is read and blended on its own.
						dst[d++] = color + ((p0 & 0xFF00FF) * srcAlpha >> 8 & 0xFF00FF) + ((p0 & 0xFF00) * srcAlpha >> 8 & 0xFF00);
						int p1 = dst[d];
						dst[d++] = color + ((p1 & 0xFF00FF) * srcAlpha >> 8 & 0xFF00FF) + ((p1 & 0xFF00) * srcAlpha >> 8 & 0xFF00);
						int p2 = dst[d];
						dst[d++] = color + ((p2 & 0xFF00FF) * srcAlpha >> 8 & 0xFF00FF) + ((p2 & 0xFF00) * srcAlpha >> 8 & 0xFF00);
						int p3 = dst[d];
						dst[d++] = color + ((p3 & 0xFF00FF) * srcAlpha >> 8 & 0xFF00FF) + ((p3 & 0xFF00) * srcAlpha >> 8 & 0xFF00);
					} while (--count > 0);
				}
				int leftover = (xRight - xLeft) & 3;
				if (leftover > 0) {
					int color = palette[shade >> 8];
					color = ((color & 0xFF00FF) * dstAlpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * dstAlpha >> 8 & 0xFF00);
					do {
						int p = dst[d];
						dst[d++] = color + ((p & 0xFF00FF) * srcAlpha >> 8 & 0xFF00FF) + ((p & 0xFF00) * srcAlpha >> 8 & 0xFF00);
					} while (--leftover > 0);
				}
			}
		} else {
			// One palette lookup per pixel
			int count = xRight - xLeft;

			if (alpha == 0) {
				// Opaque span
				do {
					// count is at least 1 here because of the early return, so the do-while writes
					// exactly xRight - xLeft pixels.
					dst[d++] = palette[shade >> 8];
					shade += shadeGradX;
				} while (--count > 0);
			} else {
				// Alpha-blended span
				int srcAlpha = alpha;
				int dstAlpha = 256 - alpha;
				do {
					int color = palette[shade >> 8];
					shade += shadeGradX;
					color = ((color & 0xFF00FF) * dstAlpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * dstAlpha >> 8 & 0xFF00);
					int p = dst[d];
					dst[d++] = color + ((p & 0xFF00FF) * srcAlpha >> 8 & 0xFF00FF) + ((p & 0xFF00) * srcAlpha >> 8 & 0xFF00);
				} while (--count > 0);
			}
		}
	}

	/**
	 * Calls setViewport again with the current viewportX, viewportY, viewportWidth and
	 * viewportHeight.
	 */
	public static final void renderWithDefaults() {
		setViewport(viewportX, viewportY, viewportWidth, viewportHeight);
	}
}
