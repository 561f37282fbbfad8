/**
 * Filled triangle rasteriser. Spans are written to the pixel buffer inherited
 * from RasterBase, one row at a time, through the row offsets in rowOffsets.
 */
public class TriangleRasterizer extends RasterBase {

	/**
	 * Height of the clip area in rows, set by setupSpans; drawTriangle2 skips a triangle whose top
	 * row is at or past it and ends every span loop there.
	 */
	static int clipBottom2;
	/**
	 * Set on each textured draw from the provider's isLowDetail answer for the texture id, and
	 * kept until the next textured draw.
	 */
	static boolean perspectiveCorrect;

	/**
	 * Provider for texture data and material flags.
	 */
	public static TextureProvider context;

	/**
	 * Draws one triangle from screen vertices (x, y), a shade s per vertex and a u, v, w triple
	 * per vertex, filling rows from the top vertex down to the bottom clip, with a shaded fallback
	 * when the provider has no texels for texId.
	 */
	static final void drawTriangle2(int y0, int y1, int y2, int x0, int x1, int x2,
			int s0, int s1, int s2,
			int u0, int v0, int w0,
			int u1, int v1, int w1,
			int u2, int v2, int w2, int texId) {
		// A null array here selects the untextured path below.
		int[] texture = context.getTexels(texId, -2071828824);

		if (texture == null) {
			// No texture pixels: draw a shaded triangle instead.
			int bgColor = context.getBaseColor(texId, 1930072394);
			drawShadedTriangle(y0, y1, y2, x0, x1, x2,
					shadeColor(bgColor, s0),
					shadeColor(bgColor, s1),
					shadeColor(bgColor, s2));
			// Returning here skips all texture setup, so opaque and perspectiveCorrect keep the
			// values from the previous textured draw.
			return;
		}

		// Both flags are read per texture and stored in static fields before any span is drawn.
		perspectiveCorrect = context.isLowDetail(texId, -1333948837);
		opaque = context.isOpaque(texId, -1736384307);

		// Edge vectors from vertex 0 to vertices 1 and 2, with the matching shade differences,
		// feed the cross product and the shade gradients below.
		int dxa = x1 - x0;
		int dya = y1 - y0;
		int dxb = x2 - x0;
		int dyb = y2 - y0;
		int ds0 = s1 - s0;
		int ds1 = s2 - s0;
		int invSlopeAB = 0;
		// Inverse slopes are the x change per row in 16.16 fixed point, left at 0 for a horizontal
		// edge so the division never has a zero divisor; x0=10, x1=30, y0=0, y1=10 gives (20 <<
		// 16) / 10 = 131072, two pixels per row.
		if (y1 != y0) invSlopeAB = (x1 - x0 << 16) / (y1 - y0);
		int invSlopeBC = 0;
		if (y2 != y1) invSlopeBC = (x2 - x1 << 16) / (y2 - y1);
		int invSlopeCA = 0;
		if (y2 != y0) invSlopeCA = (x0 - x2 << 16) / (y0 - y2);
		// Twice the signed area of the triangle; zero means the vertices are collinear, so nothing
		// is drawn and the two divisions below never divide by zero.
		int cross = dxa * dyb - dxb * dya;
		if (cross == 0) return;
		// The shade plane is solved from the two edges: gradS is the shade change per column and
		// gradSy per row, both scaled by 512. With vertices (0,0), (10,0), (0,10) and shades 0,
		// 100, 0, cross is 100, gradS is (1000 << 9) / 100 = 5120, ten shade units per pixel, and
		// gradSy is 0.
		int gradS = (ds0 * dyb - ds1 * dya << 9) / cross;
		int gradSy = (ds1 * dxa - ds0 * dxb << 9) / cross;
		// For each vertex these take u minus v and w minus u; the texture terms below are built
		// from them.
		int invZ0x = u0 - v0;
		int invZ1x = u1 - v1;
		int invZ2x = u2 - v2;
		int invZ0y = w0 - u0;
		int invZ1y = w1 - u1;
		int invZ2y = w2 - u2;

		// Texture terms: start value, step along a span and step per row.
		int texU = invZ0y * u1 - invZ1y * u0 << 14;
		// Each step term is a difference of products of two vertices' values scaled by 32, while
		// the matching start values are scaled by 16384; the start values move by their row step
		// once per drawn row.
		int texUdx = invZ1y * u2 - invZ2y * u1 << 5;
		int texUdy = invZ2y * u0 - invZ0y * u2 << 5;
		int texV = invZ0x * u1 - invZ1x * u0 << 14;
		int texVdx = invZ1x * u2 - invZ2x * u1 << 5;
		int texVdy = invZ2x * u0 - invZ0x * u2 << 5;
		int texW = invZ1x * invZ0y - invZ0x * invZ1y << 14;
		int texWdx = invZ2x * invZ1y - invZ1x * invZ2y << 5;
		int texWdy = invZ0x * invZ2y - invZ2x * invZ0y << 5;

		// Rasterise by which vertex is topmost.
		if (y0 <= y1 && y0 <= y2) {
			// The triangle begins at or below the last clip row, so none of it is drawn.
			if (y0 >= clipBottom2) return;
			// Clamping the lower vertices makes the row counts computed below stop at the bottom
			// clip.
			if (y1 > clipBottom2) y1 = clipBottom2;
			if (y2 > clipBottom2) y2 = clipBottom2;
			// Shade at column 0 on the top vertex's row plus one column step, extrapolated from
			// vertex 0 along gradS.
			int shadeA = (s0 << 9) - gradS * x0 + gradS;

			// Vertex 1 is the middle one here, so the upper half runs along edge 0-1 and the lower
			// half along edge 1-2 while the long edge 0-2 spans both; otherwise vertex 2 is the
			// middle one.
			if (y1 < y2) {
				// Both edges start at the top vertex in 16.16 form; x2's own value is no longer
				// needed once slopes and gradients exist, so it is reused for the short edge.
				x2 = x0 <<= 16;
				// A top vertex above row 0 steps each edge and the shade forward by -y0 rows
				// before drawing; with y0 = -3 and invSlopeCA = 65536, x0 gains 196608, three
				// pixels.
				if (y0 < 0) {
					x0 -= invSlopeCA * y0;
					x2 -= invSlopeAB * y0;
					shadeA -= gradSy * y0;
					y0 = 0;
				}
				// The middle vertex starts the second short edge, advanced to row 0 in the same
				// way if it lies above the screen.
				x1 <<= 16;
				if (y1 < 0) {
					x1 -= invSlopeBC * y1;
					y1 = 0;
				}
				// Texture terms are measured from baseLine, so the first row's distance from it
				// times the row step gives their value on that row.
				int rowDelta = y0 - baseLine;
				texU += texUdy * rowDelta;
				texV += texVdy * rowDelta;
				texW += texWdy * rowDelta;
				// Picks the case where the long edge lies left of the upper short edge; with a
				// flat top there is no upper half, so the slopes towards the shared bottom vertex
				// decide the sides.
				if (y0 != y1 && invSlopeCA < invSlopeAB
						|| y0 == y1 && invSlopeCA > invSlopeBC) {
					// Row indices become row counts, so y0=2, y1=5, y2=9 gives 3 upper and 4 lower
					// rows, and y0 becomes the buffer index of the first row's left edge.
					y2 -= y1;
					y1 -= y0;
					y0 = rowOffsets[y0];

					// The pre-decrement runs this loop exactly y1 times, zero for a flat top; each
					// pass draws one span, then moves both edges, the shade, the texture terms and
					// the row index down one row.
					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y0,
								x0 >> 16, x2 >> 16, shadeA, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x0 += invSlopeCA;
						x2 += invSlopeAB;
						shadeA += gradSy;
						y0 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					// The lower half keeps the long edge where the upper loop left it and swaps
					// the finished short edge for the one from the middle vertex.
					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y0,
								x0 >> 16, x1 >> 16, shadeA, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x0 += invSlopeCA;
						x1 += invSlopeBC;
						shadeA += gradSy;
						y0 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				} else {
					y2 -= y1;
					y1 -= y0;
					y0 = rowOffsets[y0];

					// Mirror of the loops above with the long edge on the right, so the span end
					// arguments are swapped.
					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y0,
								x2 >> 16, x0 >> 16, shadeA, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x0 += invSlopeCA;
						x2 += invSlopeAB;
						shadeA += gradSy;
						y0 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y0,
								x1 >> 16, x0 >> 16, shadeA, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x0 += invSlopeCA;
						x1 += invSlopeBC;
						shadeA += gradSy;
						y0 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				}
			} else {
				// Vertex 2 is the middle one here: x1 follows the long edge 0-1 through both
				// halves, x0 the upper short edge and x2 the lower one.
				x1 = x0 <<= 16;
				if (y0 < 0) {
					x0 -= invSlopeCA * y0;
					x1 -= invSlopeAB * y0;
					shadeA -= gradSy * y0;
					y0 = 0;
				}
				x2 <<= 16;
				if (y2 < 0) {
					x2 -= invSlopeBC * y2;
					y2 = 0;
				}
				int rowDelta = y0 - baseLine;
				texU += texUdy * rowDelta;
				texV += texVdy * rowDelta;
				texW += texWdy * rowDelta;
				// Same side choice as above with the roles of vertices 1 and 2 exchanged.
				if (y0 != y2 && invSlopeCA < invSlopeAB
						|| y0 == y2 && invSlopeBC > invSlopeAB) {
					y1 -= y2;
					y2 -= y0;
					y0 = rowOffsets[y0];

					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y0,
								x0 >> 16, x1 >> 16, shadeA, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x0 += invSlopeCA;
						x1 += invSlopeAB;
						shadeA += gradSy;
						y0 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y0,
								x2 >> 16, x1 >> 16, shadeA, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x2 += invSlopeBC;
						x1 += invSlopeAB;
						shadeA += gradSy;
						y0 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				} else {
					y1 -= y2;
					y2 -= y0;
					y0 = rowOffsets[y0];

					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y0,
								x1 >> 16, x0 >> 16, shadeA, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x0 += invSlopeCA;
						x1 += invSlopeAB;
						shadeA += gradSy;
						y0 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y0,
								x1 >> 16, x2 >> 16, shadeA, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x2 += invSlopeBC;
						x1 += invSlopeAB;
						shadeA += gradSy;
						y0 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				}
			}
		} else if (y1 <= y2) {
			// The steps repeat with vertex 1 as the top vertex, rotating which variables hold
			// edges and row counts.
			if (y1 >= clipBottom2) return;
			if (y2 > clipBottom2) y2 = clipBottom2;
			if (y0 > clipBottom2) y0 = clipBottom2;
			int shadeB = (s1 << 9) - gradS * x1 + gradS;

			if (y2 < y0) {
				x0 = x1 <<= 16;
				if (y1 < 0) {
					x1 -= invSlopeAB * y1;
					x0 -= invSlopeBC * y1;
					shadeB -= gradSy * y1;
					y1 = 0;
				}
				x2 <<= 16;
				if (y2 < 0) {
					x2 -= invSlopeCA * y2;
					y2 = 0;
				}
				int rowDelta = y1 - baseLine;
				texU += texUdy * rowDelta;
				texV += texVdy * rowDelta;
				texW += texWdy * rowDelta;
				if (y1 != y2 && invSlopeAB < invSlopeBC
						|| y1 == y2 && invSlopeAB > invSlopeCA) {
					y0 -= y2;
					y2 -= y1;
					y1 = rowOffsets[y1];

					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y1,
								x1 >> 16, x0 >> 16, shadeB, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x1 += invSlopeAB;
						x0 += invSlopeBC;
						shadeB += gradSy;
						y1 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y1,
								x1 >> 16, x2 >> 16, shadeB, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x1 += invSlopeAB;
						x2 += invSlopeCA;
						shadeB += gradSy;
						y1 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				} else {
					y0 -= y2;
					y2 -= y1;
					y1 = rowOffsets[y1];

					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y1,
								x0 >> 16, x1 >> 16, shadeB, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x1 += invSlopeAB;
						x0 += invSlopeBC;
						shadeB += gradSy;
						y1 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y1,
								x2 >> 16, x1 >> 16, shadeB, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x1 += invSlopeAB;
						x2 += invSlopeCA;
						shadeB += gradSy;
						y1 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				}
			} else {
				x2 = x1 <<= 16;
				if (y1 < 0) {
					x1 -= invSlopeAB * y1;
					x2 -= invSlopeBC * y1;
					shadeB -= gradSy * y1;
					y1 = 0;
				}
				x0 <<= 16;
				if (y0 < 0) {
					x0 -= invSlopeCA * y0;
					y0 = 0;
				}
				int rowDelta = y1 - baseLine;
				texU += texUdy * rowDelta;
				texV += texVdy * rowDelta;
				texW += texWdy * rowDelta;
				// Only the two slopes leaving the top vertex are compared here to choose the
				// sides.
				if (invSlopeAB < invSlopeBC) {
					y2 -= y0;
					y0 -= y1;
					y1 = rowOffsets[y1];

					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y1,
								x1 >> 16, x2 >> 16, shadeB, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x1 += invSlopeAB;
						x2 += invSlopeBC;
						shadeB += gradSy;
						y1 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y1,
								x0 >> 16, x2 >> 16, shadeB, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x0 += invSlopeCA;
						x2 += invSlopeBC;
						shadeB += gradSy;
						y1 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				} else {
					y2 -= y0;
					y0 -= y1;
					y1 = rowOffsets[y1];

					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y1,
								x2 >> 16, x1 >> 16, shadeB, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x1 += invSlopeAB;
						x2 += invSlopeBC;
						shadeB += gradSy;
						y1 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y1,
								x2 >> 16, x0 >> 16, shadeB, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x0 += invSlopeCA;
						x2 += invSlopeBC;
						shadeB += gradSy;
						y1 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				}
			}
		} else {
			// Vertex 2 is the top vertex from here on; the steps repeat with another rotation of
			// the variables.
			if (y2 >= clipBottom2) return;
			if (y0 > clipBottom2) y0 = clipBottom2;
			if (y1 > clipBottom2) y1 = clipBottom2;
			int shadeC = (s2 << 9) - gradS * x2 + gradS;

			if (y0 < y1) {
				x1 = x2 <<= 16;
				if (y2 < 0) {
					x2 -= invSlopeBC * y2;
					x1 -= invSlopeCA * y2;
					shadeC -= gradSy * y2;
					y2 = 0;
				}
				x0 <<= 16;
				if (y0 < 0) {
					x0 -= invSlopeAB * y0;
					y0 = 0;
				}
				int rowDelta = y2 - baseLine;
				texU += texUdy * rowDelta;
				texV += texVdy * rowDelta;
				texW += texWdy * rowDelta;
				if (invSlopeBC < invSlopeCA) {
					y1 -= y0;
					y0 -= y2;
					y2 = rowOffsets[y2];

					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y2,
								x2 >> 16, x1 >> 16, shadeC, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x2 += invSlopeBC;
						x1 += invSlopeCA;
						shadeC += gradSy;
						y2 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y2,
								x2 >> 16, x0 >> 16, shadeC, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x2 += invSlopeBC;
						x0 += invSlopeAB;
						shadeC += gradSy;
						y2 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				} else {
					y1 -= y0;
					y0 -= y2;
					y2 = rowOffsets[y2];

					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y2,
								x1 >> 16, x2 >> 16, shadeC, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x2 += invSlopeBC;
						x1 += invSlopeCA;
						shadeC += gradSy;
						y2 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y2,
								x0 >> 16, x2 >> 16, shadeC, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x2 += invSlopeBC;
						x0 += invSlopeAB;
						shadeC += gradSy;
						y2 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				}
			} else {
				x0 = x2 <<= 16;
				if (y2 < 0) {
					x2 -= invSlopeBC * y2;
					x0 -= invSlopeCA * y2;
					shadeC -= gradSy * y2;
					y2 = 0;
				}
				x1 <<= 16;
				if (y1 < 0) {
					x1 -= invSlopeAB * y1;
					y1 = 0;
				}
				int rowDelta = y2 - baseLine;
				texU += texUdy * rowDelta;
				texV += texVdy * rowDelta;
				texW += texWdy * rowDelta;
				if (invSlopeBC < invSlopeCA) {
					y0 -= y1;
					y1 -= y2;
					y2 = rowOffsets[y2];

					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y2,
								x2 >> 16, x0 >> 16, shadeC, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x2 += invSlopeBC;
						x0 += invSlopeCA;
						shadeC += gradSy;
						y2 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y2,
								x1 >> 16, x0 >> 16, shadeC, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x1 += invSlopeAB;
						x0 += invSlopeCA;
						shadeC += gradSy;
						y2 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				} else {
					y0 -= y1;
					y1 -= y2;
					y2 = rowOffsets[y2];

					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y2,
								x0 >> 16, x2 >> 16, shadeC, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x2 += invSlopeBC;
						x0 += invSlopeCA;
						shadeC += gradSy;
						y2 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}

					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, y2,
								x0 >> 16, x1 >> 16, shadeC, gradS,
								texU, texV, texW, texUdx, texVdx, texWdx);
						x1 += invSlopeAB;
						x0 += invSlopeCA;
						shadeC += gradSy;
						y2 += width;
						texU += texUdy;
						texV += texVdy;
						texW += texWdy;
					}
				}
			}
		}
	}

	final static int pixelShift = 3;
	/**
	 * Set on each textured draw from the provider's isOpaque answer.
	 */
	static boolean opaque = false;
	/**
	 * Clip width, right minus left, set by setupSpans.
	 */
	static int clipMaxX;
	/**
	 * Reference row for the texture terms: each triangle shifts its terms by its first drawn row
	 * minus this value.
	 */
	static int baseLine;
	/**
	 * Buffer index of each clip row's left edge; it can be longer than clipBottom2 because it
	 * grows to a power of two.
	 */
	static int[] rowOffsets;
	public static boolean smoothShading;
	static boolean clipEnabled = false;

	/**
	 * Sets the clip size from the given rectangle and fills the row-offset
	 * table with the pixel offset of each row's left edge.
	 */
	static final void setupSpans(int left, int top, int right, int bottom) {
		// Both sizes are stored before computeCentre runs.
		clipMaxX = right - left;
		clipBottom2 = bottom - top;
		computeCentre();
		// rowOffsets must already be allocated here; the table only grows and is never shrunk.
		if (rowOffsets.length < clipBottom2) {
			// Grow the table to the next power of two.
			int size = clipBottom2;
			// Rounding up fills every bit below the highest set bit of size minus one and then
			// adds one: 600 gives 599, then 1023, then 1024, while 512 stays 512.
			size--;
			int spread1 = size | size >>> 1;
			int spread2 = spread1 | spread1 >>> 2;
			int spread4 = spread2 | spread2 >>> 4;
			int spread8 = spread4 | spread4 >>> 8;
			rowOffsets = new int[1 + (spread8 | spread8 >>> 16)];
		}
		// Offsets start at the clip rectangle's top-left pixel and step by the buffer width; with
		// width 800, top 10 and left 20, row 0 is 8020 and row 1 is 8820.
		int offset = top * width + left;
		for (int row = 0; row < clipBottom2; row++) {
			rowOffsets[row] = offset;
			offset += width;
		}
	}
}
