/**
 * Fills a solid triangle into the inherited pixel buffer one row span at a time, walking its edges
 * in 16.16 fixed point. fillTriangle2 computes the three inverse slopes and finds the top vertex,
 * with ties going to vertex 1 and then vertex 2. It clamps rows to the range from 0 up to
 * clip_igraph_is_off_axis and splits the triangle at the middle vertex into an upper part and a
 * lower part. Both parts share one running pixel offset, started from rowOffsets at the clipped
 * top row and advanced by stride per row, and the long edge keeps its x across the split.
 */
public class TriangleRasterizer extends RasterBase {

	/** Row limit for triangle fills: rows at or below this index are clipped. */
	static int clip_igraph_is_off_axis;

	/** Start offset into the pixel buffer for each row. */
	static int[] rowOffsets;

	/**
	 * Fills a solid triangle from integer vertices.
	 * <p>
	 * Computes 16.16 fixed-point slopes for the three edges, picks the topmost
	 * vertex, clips the rows against 0 and the row limit, and walks the triangle
	 * scanline by scanline, calling fillSpan3 to fill each row horizontally.
	 * </p>
	 *
	 * @param y1    row of the first vertex
	 * @param y2    row of the second vertex
	 * @param y3    row of the third vertex
	 * @param x1    x-coordinate of the first vertex
	 * @param x2    x-coordinate of the second vertex
	 * @param x3    x-coordinate of the third vertex
	 * @param color colour value
	 */
	public static final void fillTriangle2(int y1,
			int y2,
			int y3,
			int x1,
			int x2,
			int x3,
			int color)
	{
		/* Compute inverse line slopes (16.16 fixed-point). */
		int dx12 = 0;

		// The division is skipped when the rows match, so a flat edge keeps slope 0 instead of
		// dividing by zero. Shift binds looser than minus, so the numerator is (x2 - x1) << 16:
		// for x1 = 0, x2 = 10, y1 = 0 and y2 = 20 this gives 655360 / 20 = 32768, which is half a
		// pixel per row.
		if (y2 != y1)
			dx12 = (x2 - x1 << 16) / (y2 - y1);

		int dx23 = 0;

		if (y3 != y2)
			dx23 = (x3 - x2 << 16) / (y3 - y2);

		int dx31 = 0;

		// (x1 - x3) / (y1 - y3) equals the slope from vertex 1 down to vertex 3, so every slope is
		// the change in x per row of increasing y.
		if (y3 != y1)
			dx31 = (x1 - x3 << 16) / (y1 - y3);

		/* First vertex is the top one. */
		if (y1 <= y2 && y1 <= y3) {
			/* Top vertex below clip boundary — skip fill entirely. */
			if (y1 >= clip_igraph_is_off_axis) return;

			/* Clamp lower vertex rows to clip boundary. */
			if (y2 > clip_igraph_is_off_axis) y2 = clip_igraph_is_off_axis;

			// Clamping both lower rows to the limit makes the row counts stop there, so the last
			// filled row is one above the limit.
			if (y3 > clip_igraph_is_off_axis) y3 = clip_igraph_is_off_axis;

			// The lower of y2 and y3 is the middle vertex. Here it is vertex 2, so edge 1-2 hands
			// over to edge 2-3 at row y2, while the long edge 1-3 in xb spans every row.
			if (y2 < y3) {
				int xe;
				int xb = xe = x1 << 16;

				// A top above row 0 moves both edges down by -y1 rows before filling: with y1 = -4
				// and dx31 = 32768, xb gains 131072, which is two pixels.
				if (y1 < 0) {
					xb -= dx31 * y1;
					xe -= dx12 * y1;
					y1 = 0;
				}

				int xm = x2 << 16;

				// If the middle vertex is also above row 0, xm starts where edge 2-3 crosses row
				// 0, and y2 = 0 leaves no upper rows.
				if (y2 < 0) {
					xm -= dx23 * y2;
					y2 = 0;
				}

				// Decides whether the long edge xb is the left side. With a pointed top, a smaller
				// slope than edge 1-2 puts it on the left. With a flat top (y1 == y2), the edges
				// only meet at vertex 3, so the edge moving right faster must start on the left.
				if (y1 != y2 && dx31 < dx12 || y1 == y2 && dx31 > dx23) {
					int lowerRows = y3 - y2;
					int upperRows = y2 - y1;
					int pixel = rowOffsets[y1];

					// Pre-decrement runs the loop exactly upperRows times, and not at all for
					// zero.
					while (--upperRows >= 0) {
						fillSpan3(pixels, pixel, color, 0, xb >> 16, xe >> 16);
						xb += dx31;
						xe += dx12;
						pixel += stride;
					}

					// This loop keeps pixel and xb where the upper loop stopped, so the long edge
					// stays continuous across the split.
					while (--lowerRows >= 0) {
						fillSpan3(pixels, pixel, color, 0, xb >> 16, xm >> 16);
						xb += dx31;
						xm += dx23;
						pixel += stride;
					}

					return;
				}

				// Mirror layout: the long edge is on the right, so the left edge's x is passed to
				// fillSpan3 first, as in the branch above.
				int lowerRows = y3 - y2;
				int upperRows = y2 - y1;
				int pixel = rowOffsets[y1];

				while (--upperRows >= 0) {
					fillSpan3(pixels, pixel, color, 0, xe >> 16, xb >> 16);
					xb += dx31;
					xe += dx12;
					pixel += stride;
				}

				while (--lowerRows >= 0) {
					fillSpan3(pixels, pixel, color, 0, xm >> 16, xb >> 16);
					xb += dx31;
					xm += dx23;
					pixel += stride;
				}

				return;
			}

			// Here y3 <= y2, so vertex 3 is the middle vertex: edge 1-2 in xe is the long edge,
			// and xm walks edge 2-3 starting from vertex 3.
			int xe;
			int xb = xe = x1 << 16;

			if (y1 < 0) {
				xb -= dx31 * y1;
				xe -= dx12 * y1;
				y1 = 0;
			}

			int xm = x3 << 16;

			if (y3 < 0) {
				xm -= dx23 * y3;
				y3 = 0;
			}

			// The same left-side test, now with edge 1-2 as the long edge; a flat top here means
			// y1 == y3.
			if (y1 != y3 && dx31 < dx12 || y1 == y3 && dx23 > dx12) {
				int lowerRows = y2 - y3;
				int upperRows = y3 - y1;
				int pixel = rowOffsets[y1];

				while (--upperRows >= 0) {
					fillSpan3(pixels, pixel, color, 0, xb >> 16, xe >> 16);
					xb += dx31;
					xe += dx12;
					pixel += stride;
				}

				// Only the short side switches to xm, while xe carries on along edge 1-2.
				while (--lowerRows >= 0) {
					fillSpan3(pixels, pixel, color, 0, xm >> 16, xe >> 16);
					xm += dx23;
					xe += dx12;
					pixel += stride;
				}

				return;
			}

			int lowerRows = y2 - y3;
			int upperRows = y3 - y1;
			int pixel = rowOffsets[y1];

			while (--upperRows >= 0) {
				fillSpan3(pixels, pixel, color, 0, xe >> 16, xb >> 16);
				xb += dx31;
				xe += dx12;
				pixel += stride;
			}

			while (--lowerRows >= 0) {
				fillSpan3(pixels, pixel, color, 0, xe >> 16, xm >> 16);
				xm += dx23;
				xe += dx12;
				pixel += stride;
			}

			return;
		}

		/* Second vertex is the top one. */
		if (y2 <= y3) {
			// Vertex 2 is strictly above vertex 1 here, because a tie in rows would have taken the
			// first branch.
			if (y2 >= clip_igraph_is_off_axis) return;

			if (y3 > clip_igraph_is_off_axis) y3 = clip_igraph_is_off_axis;

			if (y1 > clip_igraph_is_off_axis) y1 = clip_igraph_is_off_axis;

			// When y3 < y1, vertex 3 is the middle vertex and edge 1-2 in xb is the long edge.
			if (y3 < y1) {
				int xe;
				int xb = xe = x2 << 16;

				if (y2 < 0) {
					xb -= dx12 * y2;
					xe -= dx23 * y2;
					y2 = 0;
				}

				int xm = x3 << 16;

				if (y3 < 0) {
					xm -= dx31 * y3;
					y3 = 0;
				}

				// y2 == y3 can occur here, giving a flat top; the tie-break then compares the long
				// edge with edge 3-1.
				if (y2 != y3 && dx12 < dx23 || y2 == y3 && dx12 > dx31) {
					int lowerRows = y1 - y3;
					int upperRows = y3 - y2;
					int pixel = rowOffsets[y2];

					while (--upperRows >= 0) {
						fillSpan3(pixels, pixel, color, 0, xb >> 16, xe >> 16);
						xb += dx12;
						xe += dx23;
						pixel += stride;
					}

					while (--lowerRows >= 0) {
						fillSpan3(pixels, pixel, color, 0, xb >> 16, xm >> 16);
						xb += dx12;
						xm += dx31;
						pixel += stride;
					}

					return;
				}

				int lowerRows = y1 - y3;
				int upperRows = y3 - y2;
				int pixel = rowOffsets[y2];

				while (--upperRows >= 0) {
					fillSpan3(pixels, pixel, color, 0, xe >> 16, xb >> 16);
					xb += dx12;
					xe += dx23;
					pixel += stride;
				}

				while (--lowerRows >= 0) {
					fillSpan3(pixels, pixel, color, 0, xm >> 16, xb >> 16);
					xb += dx12;
					xm += dx31;
					pixel += stride;
				}

				return;
			}

			int xe;
			int xb = xe = x2 << 16;

			if (y2 < 0) {
				xb -= dx12 * y2;
				xe -= dx23 * y2;
				y2 = 0;
			}

			int xm = x1 << 16;

			if (y1 < 0) {
				xm -= dx31 * y1;
				y1 = 0;
			}

			// There is no flat-top case here, since y1 > y2 holds on this path, so the slopes
			// alone decide.
			if (dx12 < dx23) {
				int lowerRows = y3 - y1;
				int upperRows = y1 - y2;
				int pixel = rowOffsets[y2];

				while (--upperRows >= 0) {
					fillSpan3(pixels, pixel, color, 0, xb >> 16, xe >> 16);
					xb += dx12;
					xe += dx23;
					pixel += stride;
				}

				while (--lowerRows >= 0) {
					fillSpan3(pixels, pixel, color, 0, xm >> 16, xe >> 16);
					xm += dx31;
					xe += dx23;
					pixel += stride;
				}

				return;
			}

			int lowerRows = y3 - y1;
			int upperRows = y1 - y2;
			int pixel = rowOffsets[y2];

			while (--upperRows >= 0) {
				fillSpan3(pixels, pixel, color, 0, xe >> 16, xb >> 16);
				xb += dx12;
				xe += dx23;
				pixel += stride;
			}

			while (--lowerRows >= 0) {
				fillSpan3(pixels, pixel, color, 0, xe >> 16, xm >> 16);
				xm += dx31;
				xe += dx23;
				pixel += stride;
			}

			return;
		}

		/* Third vertex is the top one. */
		if (y3 >= clip_igraph_is_off_axis) return;

		if (y1 > clip_igraph_is_off_axis) y1 = clip_igraph_is_off_axis;

		if (y2 > clip_igraph_is_off_axis) y2 = clip_igraph_is_off_axis;

		// Vertex 1 is the middle vertex when y1 < y2. On a tie vertex 2 is used instead, and its
		// lower part is then empty.
		if (y1 < y2) {
			int xe;
			int xb = xe = x3 << 16;

			if (y3 < 0) {
				xb -= dx23 * y3;
				xe -= dx31 * y3;
				y3 = 0;
			}

			int xm = x1 << 16;

			if (y1 < 0) {
				xm -= dx12 * y1;
				y1 = 0;
			}

			if (dx23 < dx31) {
				int lowerRows = y2 - y1;
				int upperRows = y1 - y3;
				// y3 has been clipped into the range from 0 up to the limit, so this index stays
				// within the clipped rows.
				int pixel = rowOffsets[y3];

				while (--upperRows >= 0) {
					fillSpan3(pixels, pixel, color, 0, xb >> 16, xe >> 16);
					xb += dx23;
					xe += dx31;
					pixel += stride;
				}

				while (--lowerRows >= 0) {
					fillSpan3(pixels, pixel, color, 0, xb >> 16, xm >> 16);
					xb += dx23;
					xm += dx12;
					pixel += stride;
				}

				return;
			}

			int lowerRows = y2 - y1;
			int upperRows = y1 - y3;
			int pixel = rowOffsets[y3];

			while (--upperRows >= 0) {
				fillSpan3(pixels, pixel, color, 0, xe >> 16, xb >> 16);
				xb += dx23;
				xe += dx31;
				pixel += stride;
			}

			while (--lowerRows >= 0) {
				fillSpan3(pixels, pixel, color, 0, xm >> 16, xb >> 16);
				xb += dx23;
				xm += dx12;
				pixel += stride;
			}

			return;
		}

		int xe;
		int xb = xe = x3 << 16;

		if (y3 < 0) {
			xb -= dx23 * y3;
			xe -= dx31 * y3;
			y3 = 0;
		}

		int xm = x2 << 16;

		if (y2 < 0) {
			xm -= dx12 * y2;
			y2 = 0;
		}

		if (dx23 < dx31) {
			int lowerRows = y1 - y2;
			int upperRows = y2 - y3;
			int pixel = rowOffsets[y3];

			while (--upperRows >= 0) {
				fillSpan3(pixels, pixel, color, 0, xb >> 16, xe >> 16);
				xb += dx23;
				xe += dx31;
				pixel += stride;
			}

			while (--lowerRows >= 0) {
				fillSpan3(pixels, pixel, color, 0, xm >> 16, xe >> 16);
				xm += dx12;
				xe += dx31;
				pixel += stride;
			}

			return;
		}

		// Last layout: vertex 2 is the middle vertex, and the long edge 3-1 in xe lies on the
		// left, so it is passed first in both parts.
		int lowerRows = y1 - y2;
		int upperRows = y2 - y3;
		int pixel = rowOffsets[y3];

		while (--upperRows >= 0) {
			fillSpan3(pixels, pixel, color, 0, xe >> 16, xb >> 16);
			xb += dx23;
			xe += dx31;
			pixel += stride;
		}

		while (--lowerRows >= 0) {
			fillSpan3(pixels, pixel, color, 0, xe >> 16, xm >> 16);
			xm += dx12;
			xe += dx31;
			pixel += stride;
		}
	}

}
