/**
 * Rasterizes triangles and single pixel rows into the shared pixel buffer, using static state from
 * RasterBase and the fields below. drawTriangle3 looks up a texture. If it has no texels, it
 * shades the texture's base colour through shadeColor and passes the triangle to
 * drawShadedTriangle. Otherwise it sorts the vertices by row, clips against the top row and
 * clipBottom2, and walks two edges per row in 16.16 fixed point, passing each row to
 * renderTexturedSpan. fillSpan3 and fillTexturedSpan write single rows, clipping against 0 and
 * clipMaxX when clipEnabled and blending with the existing pixels by the shared alpha, so callers
 * set those fields before drawing.
 */
public class TriangleRasterizer extends RasterBase {

	/**
	 * Exclusive bottom row: a triangle whose top row is at or below it is skipped, and lower rows
	 * are cut off here, so rowOffsets must cover every row above it.
	 */
	static int clipBottom2;
	/**
	 * Exclusive right column for spans, applied only while clipEnabled is set.
	 */
	static int clipMaxX;
	/**
	 * Row from which the texture y gradients are counted; a triangle whose first drawn row is y
	 * adds (y - baseLine) steps of each y gradient.
	 */
	static int baseLine;
	/**
	 * When set, fillTexturedSpan reads the palette once per four pixels instead of once per pixel.
	 */
	public static boolean smoothShading;
	/**
	 * Blend weight out of 256 kept from the pixel already in the buffer: 0 overwrites and other
	 * values mix, while fillSpan3 alone treats 254 as leave-unchanged. Example: alpha 64 keeps
	 * 64/256 of the old pixel and 192/256 of the new colour.
	 */
	static int alpha;
	static final int pixShift = 3;
	/**
	 * Colour table indexed by the integer part of fillTexturedSpan's 8.8 index.
	 */
	public static int[] palette;
	/**
	 * Set from the texture's isLowDetail flag at the start of each textured draw that has texels.
	 */
	static boolean face_transparent;
	/**
	 * When true, both span fillers clamp the start column to 0 and the end to clipMaxX; when
	 * false, callers must pass columns already inside the row.
	 */
	static boolean clipEnabled = false;
	/**
	 * Supplies texels, base colour and flags for each texture id read by drawTriangle3.
	 */
	public static TextureProvider collisionMap;
	/**
	 * Set from the texture's isOpaque flag together with face_transparent.
	 */
	static boolean opaque = false;

	// Draws a textured triangle; without texture pixels it falls back to a shaded triangle in the texture's colour.
	static final void drawTriangle3(int y0, int y1, int y2, int x0, int x1, int x2, int shade0, int shade1, int shade2, int u0, int u1, int u2, int v0, int v1, int v2, int w0, int w1, int w2, int textureId) {
		// A null texel array selects the flat fallback, where each vertex shade scales the base
		// colour's low seven bits before drawShadedTriangle draws it.
		int texture[] = collisionMap.getTexels(textureId, -1331196290);
		if (texture == null) {
			int colour = collisionMap.getBaseColor(textureId, 1190480570);
			shade0 = shadeColor(colour, shade0);
			shade1 = shadeColor(colour, shade1);
			shade2 = shadeColor(colour, shade2);
			drawShadedTriangle(y0, y1, y2, x0, x1, x2, shade0, shade1, shade2);
			return;
		}

		// Both flags are stored statically before any span of this triangle is drawn.
		face_transparent = collisionMap.isLowDetail(textureId, -211058128);
		opaque = collisionMap.isOpaque(textureId, -1157348189);
		int dx1 = x1 - x0;
		int dy1 = y1 - y0;
		int dx2 = x2 - x0;
		int dy2 = y2 - y0;
		int dShade1 = shade1 - shade0;
		int dShade2 = shade2 - shade0;
		// Edge slopes in 16.16 fixed point give the x change per row, and a horizontal edge keeps
		// 0 so nothing divides by zero. Example: x0=0, x1=-10, y0=0, y1=10 gives slope01 =
		// (-10<<16)/10 = -65536, one pixel left per row.
		int slope01 = 0;
		if (y1 != y0) {
			slope01 = ((x1 - x0) << 16) / (y1 - y0);
		}
		int slope12 = 0;
		if (y2 != y1) {
			slope12 = ((x2 - x1) << 16) / (y2 - y1);
		}
		// Written from vertex 2 to vertex 0, but both signs flip, so this is still the x change
		// per row going down from 0 to 2.
		int slope20 = 0;
		if (y2 != y0) {
			slope20 = ((x0 - x2) << 16) / (y0 - y2);
		}
		// Twice the signed area: zero means the vertices are collinear, so nothing is drawn and
		// the gradient divisions below never divide by zero.
		int det = dx1 * dy2 - dx2 * dy1;
		if (det == 0) {
			return;
		}
		// Shade gradients per pixel in x and per row in y are solved from the two edge vectors by
		// Cramer's rule and carry 9 fractional bits.
		int shadeStepX = ((dShade1 * dy2 - dShade2 * dy1) << 9) / det;
		int shadeStepY = ((dShade2 * dx1 - dShade1 * dx2) << 9) / det;
		// Each vertex's (u, v, w) acts as a 3-component vector, and cross products of the edge
		// vectors with vertex 0's vector give three linear functions of screen position. Each
		// function has a constant term scaled by 2^14 and x and y gradients scaled by 2^5. The
		// constants advance by their y gradients every row, and the x gradients go to
		// renderTexturedSpan unchanged.
		int u01 = u0 - u1;
		int v01 = v0 - v1;
		int w01 = w0 - w1;
		int u20 = u2 - u0;
		int v20 = v2 - v0;
		int w20 = w2 - w0;
		int texU = (u20 * v0 - v20 * u0) << 14;
		int texUStepX = (v20 * w0 - w20 * v0) << 5;
		int texUStepY = (w20 * u0 - u20 * w0) << 5;
		int texV = (u01 * v0 - v01 * u0) << 14;
		int texVStepX = (v01 * w0 - w01 * v0) << 5;
		int texVStepY = (w01 * u0 - u01 * w0) << 5;
		int texW = (v01 * u20 - u01 * v20) << 14;
		int texWStepX = (w01 * v20 - v01 * w20) << 5;
		int texWStepY = (u01 * w20 - w01 * u20) << 5;
		// Three cases, chosen by which vertex is topmost, with ties going to vertex 0 and then
		// vertex 1. Each case repeats the others with the vertex roles rotated, so an edit to one
		// must be made in all three.
		if (y0 <= y1 && y0 <= y2) {
			// A top row at or below clipBottom2 leaves nothing visible; lower vertices are clamped
			// so the row counts stop at the bottom.
			if (y0 >= clipBottom2) {
				return;
			}
			if (y1 > clipBottom2) {
				y1 = clipBottom2;
			}
			if (y2 > clipBottom2) {
				y2 = clipBottom2;
			}
			// Rebases the shade, in 9 fractional bits, to column 0 of its row plus one x step;
			// after this, only shadeStepY is added per row.
			shade0 = (shade0 << 9) - shadeStepX * x0 + shadeStepX;
			// Vertex 1 is reached before vertex 2, so rows first run between edges 0-2 and 0-1,
			// then between edges 0-2 and 1-2.
			if (y1 < y2) {
				// x0 becomes 16.16 in place, so both edges start at the same point.
				int edgeA = x0 <<= 16;
				int edgeB = x0;
				// Rows above the screen are skipped by moving each edge and the shade down -y0
				// rows at once. Example: y0 = -5 with slope01 = 65536 moves edgeB 5 pixels right
				// before row 0 is drawn.
				if (y0 < 0) {
					edgeA -= slope20 * y0;
					edgeB -= slope01 * y0;
					shade0 -= shadeStepY * y0;
					y0 = 0;
				}
				// The second-phase edge starts at vertex 1. If that vertex is also above the
				// screen it is advanced the same way, and y1 becomes 0, so the first phase draws
				// no rows.
				int edgeC = x1 <<= 16;
				if (y1 < 0) {
					edgeC -= slope12 * y1;
					y1 = 0;
				}
				// The texture terms catch up from baseLine to the first drawn row, which is
				// counted after top clipping.
				int rowsFromBase = y0 - baseLine;
				texU += texUStepY * rowsFromBase;
				texV += texVStepY * rowsFromBase;
				texW += texWStepY * rowsFromBase;
				// Picks which edge is on the left: with distinct top rows the long edge 0-2 is
				// left when its slope is smaller, and with a flat top the test uses edge 1-2.
				// Example: x0=0, x1=-10, x2=20, y0=0, y1=10, y2=20 gives slope20 = 65536 > slope01
				// = -65536, so the else branch puts edge 0-1 on the left.
				if ((y0 != y1 && slope20 < slope01) || (y0 == y1 && slope20 > slope12)) {
					// Turns vertex rows into row counts for the two phases; y2 is converted first
					// because it still needs y1's absolute row.
					y2 -= y1;
					y1 -= y0;
					// Index of the first pixel of the first drawn row.
					int lineOffset = rowOffsets[y0];
					// The pre-decrement runs the body exactly y1 times and skips it when the count
					// is zero, as it is after clamping.
					while (--y1 >= 0) {
						// Columns are the integer parts of the 16.16 edges, with the left edge
						// passed first.
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeA >> 16, edgeB >> 16, shade0, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope20;
						edgeB += slope01;
						shade0 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					// Second phase: the short edge switches from 0-1 to 1-2 while the long edge
					// carries on.
					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeA >> 16, edgeC >> 16, shade0, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope20;
						edgeC += slope12;
						shade0 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				} else {
					y2 -= y1;
					y1 -= y0;
					int lineOffset = rowOffsets[y0];
					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeB >> 16, edgeA >> 16, shade0, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope20;
						edgeB += slope01;
						shade0 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeC >> 16, edgeA >> 16, shade0, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeC += slope12;
						edgeA += slope20;
						shade0 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				}
			} else {
				// Vertex 2 is reached first, so the second phase runs from vertex 2 down to vertex
				// 1 along edge 1-2.
				int edgeA = x0 <<= 16;
				int edgeB = x0;
				if (y0 < 0) {
					edgeA -= slope20 * y0;
					edgeB -= slope01 * y0;
					shade0 -= shadeStepY * y0;
					y0 = 0;
				}
				// edgeC starts at vertex 2 and follows slope12, which is the same x change per row
				// in either direction along edge 1-2.
				int edgeC = x2 <<= 16;
				if (y2 < 0) {
					edgeC -= slope12 * y2;
					y2 = 0;
				}
				int rowsFromBase = y0 - baseLine;
				texU += texUStepY * rowsFromBase;
				texV += texVStepY * rowsFromBase;
				texW += texWStepY * rowsFromBase;
				// The same left-right test with vertices 1 and 2 swapped; a flat top compares edge
				// 1-2 with edge 0-1.
				if ((y0 != y2 && slope20 < slope01) || (y0 == y2 && slope12 > slope01)) {
					y1 -= y2;
					y2 -= y0;
					int lineOffset = rowOffsets[y0];
					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeA >> 16, edgeB >> 16, shade0, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope20;
						edgeB += slope01;
						shade0 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeC >> 16, edgeB >> 16, shade0, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeC += slope12;
						edgeB += slope01;
						shade0 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				} else {
					y1 -= y2;
					y2 -= y0;
					int lineOffset = rowOffsets[y0];
					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeB >> 16, edgeA >> 16, shade0, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope20;
						edgeB += slope01;
						shade0 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeB >> 16, edgeC >> 16, shade0, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeC += slope12;
						edgeB += slope01;
						shade0 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				}
			}
		} else if (y1 <= y2) {
			if (y1 >= clipBottom2) {
				return;
			}
			if (y2 > clipBottom2) {
				y2 = clipBottom2;
			}
			if (y0 > clipBottom2) {
				y0 = clipBottom2;
			}
			// Rebases vertex 1's shade in the same way as shade0.
			shade1 = (shade1 << 9) - shadeStepX * x1 + shadeStepX;
			if (y2 < y0) {
				int edgeA = x1 <<= 16;
				int edgeB = x1;
				if (y1 < 0) {
					edgeA -= slope01 * y1;
					edgeB -= slope12 * y1;
					shade1 -= shadeStepY * y1;
					y1 = 0;
				}
				int edgeC = x2 <<= 16;
				if (y2 < 0) {
					edgeC -= slope20 * y2;
					y2 = 0;
				}
				int rowsFromBase = y1 - baseLine;
				texU += texUStepY * rowsFromBase;
				texV += texVStepY * rowsFromBase;
				texW += texWStepY * rowsFromBase;
				if ((y1 != y2 && slope01 < slope12) || (y1 == y2 && slope01 > slope20)) {
					y0 -= y2;
					y2 -= y1;
					int lineOffset = rowOffsets[y1];
					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeA >> 16, edgeB >> 16, shade1, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope01;
						edgeB += slope12;
						shade1 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeA >> 16, edgeC >> 16, shade1, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope01;
						edgeC += slope20;
						shade1 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				} else {
					y0 -= y2;
					y2 -= y1;
					int lineOffset = rowOffsets[y1];
					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeB >> 16, edgeA >> 16, shade1, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope01;
						edgeB += slope12;
						shade1 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeC >> 16, edgeA >> 16, shade1, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeC += slope20;
						edgeA += slope01;
						shade1 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				}
			} else {
				int edgeA = x1 <<= 16;
				int edgeB = x1;
				if (y1 < 0) {
					edgeA -= slope01 * y1;
					edgeB -= slope12 * y1;
					shade1 -= shadeStepY * y1;
					y1 = 0;
				}
				int edgeC = x0 <<= 16;
				if (y0 < 0) {
					edgeC -= slope20 * y0;
					y0 = 0;
				}
				int rowsFromBase = y1 - baseLine;
				texU += texUStepY * rowsFromBase;
				texV += texVStepY * rowsFromBase;
				texW += texWStepY * rowsFromBase;
				// No flat-top test is needed, because vertex 0 lies strictly below vertex 1 in
				// this case.
				if (slope01 < slope12) {
					y2 -= y0;
					y0 -= y1;
					int lineOffset = rowOffsets[y1];
					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeA >> 16, edgeB >> 16, shade1, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope01;
						edgeB += slope12;
						shade1 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeC >> 16, edgeB >> 16, shade1, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeC += slope20;
						edgeB += slope12;
						shade1 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				} else {
					y2 -= y0;
					y0 -= y1;
					int lineOffset = rowOffsets[y1];
					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeB >> 16, edgeA >> 16, shade1, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope01;
						edgeB += slope12;
						shade1 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					while (--y2 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeB >> 16, edgeC >> 16, shade1, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeC += slope20;
						edgeB += slope12;
						shade1 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				}
			}
		} else {
			// Vertex 2 lies strictly above both other vertices here, so neither inner branch needs
			// a flat-top test.
			if (y2 >= clipBottom2) {
				return;
			}
			if (y0 > clipBottom2) {
				y0 = clipBottom2;
			}
			if (y1 > clipBottom2) {
				y1 = clipBottom2;
			}
			shade2 = (shade2 << 9) - shadeStepX * x2 + shadeStepX;
			if (y0 < y1) {
				int edgeA = x2 <<= 16;
				int edgeB = x2;
				if (y2 < 0) {
					edgeA -= slope12 * y2;
					edgeB -= slope20 * y2;
					shade2 -= shadeStepY * y2;
					y2 = 0;
				}
				int edgeC = x0 <<= 16;
				if (y0 < 0) {
					edgeC -= slope01 * y0;
					y0 = 0;
				}
				int rowsFromBase = y2 - baseLine;
				texU += texUStepY * rowsFromBase;
				texV += texVStepY * rowsFromBase;
				texW += texWStepY * rowsFromBase;
				if (slope12 < slope20) {
					y1 -= y0;
					y0 -= y2;
					int lineOffset = rowOffsets[y2];
					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeA >> 16, edgeB >> 16, shade2, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope12;
						edgeB += slope20;
						shade2 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeA >> 16, edgeC >> 16, shade2, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope12;
						edgeC += slope01;
						shade2 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				} else {
					y1 -= y0;
					y0 -= y2;
					int lineOffset = rowOffsets[y2];
					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeB >> 16, edgeA >> 16, shade2, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope12;
						edgeB += slope20;
						shade2 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeC >> 16, edgeA >> 16, shade2, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeC += slope01;
						edgeA += slope12;
						shade2 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				}
			} else {
				int edgeA = x2 <<= 16;
				int edgeB = x2;
				if (y2 < 0) {
					edgeA -= slope12 * y2;
					edgeB -= slope20 * y2;
					shade2 -= shadeStepY * y2;
					y2 = 0;
				}
				int edgeC = x1 <<= 16;
				if (y1 < 0) {
					edgeC -= slope01 * y1;
					y1 = 0;
				}
				int rowsFromBase = y2 - baseLine;
				texU += texUStepY * rowsFromBase;
				texV += texVStepY * rowsFromBase;
				texW += texWStepY * rowsFromBase;
				if (slope12 < slope20) {
					y0 -= y1;
					y1 -= y2;
					int lineOffset = rowOffsets[y2];
					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeA >> 16, edgeB >> 16, shade2, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope12;
						edgeB += slope20;
						shade2 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeC >> 16, edgeB >> 16, shade2, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeC += slope01;
						edgeB += slope20;
						shade2 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				} else {
					y0 -= y1;
					y1 -= y2;
					int lineOffset = rowOffsets[y2];
					while (--y1 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeB >> 16, edgeA >> 16, shade2, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeA += slope12;
						edgeB += slope20;
						shade2 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					while (--y0 >= 0) {
						renderTexturedSpan(pixels, texture, 0, 0, lineOffset, edgeB >> 16, edgeC >> 16, shade2, shadeStepX, texU, texV, texW, texUStepX, texVStepX, texWStepX);
						edgeC += slope01;
						edgeB += slope20;
						shade2 += shadeStepY;
						lineOffset += rowStride;
						texU += texUStepY;
						texV += texVStepY;
						texW += texWStepY;
					}
					return;
				}
			}
		}
	}

	// Fills one horizontal span with a flat colour; alpha 254 leaves the pixels as they are.
	static final void fillSpan3(int[] pixels, int offset, int color, int unused, int i, int j) {
		// Clamping can empty the span, and the i >= j test then returns without writing.
		if (clipEnabled) {
			if (j > clipMaxX) {
				j = clipMaxX;
			}
			if (i < 0) {
				i = 0;
			}
		}
		if (i >= j) {
			return;
		}
		offset += i;
		// Writes four pixels per iteration, then (j - i) & 3 for the rest. Example: i=2, j=13
		// gives 11 pixels, two blocks of four and a tail of three.
		int k = (j - i) >> 2;
		if (alpha == 0) {
			while (--k >= 0) {
				pixels[offset++] = color;
				pixels[offset++] = color;
				pixels[offset++] = color;
				pixels[offset++] = color;
			}
			for (k = (j - i) & 3; --k >= 0;) {
				pixels[offset++] = color;
			}
		} else if (alpha == 254) {
			// The pixels stay as they are.
		} else {
			// Precomputes the new colour scaled by 256 - alpha, with red and blue scaled together
			// under mask 0xff00ff and green under 0xff00. A channel times at most 256 fits in its
			// 16-bit lane, so no channel carries into the next.
			int weight = 256 - alpha;
			int rgb = (((color & 0xff00ff) * weight >> 8) & 0xff00ff) + (((color & 0xff00) * weight >> 8) & 0xff00);
			// weight now equals alpha, the share kept from each existing pixel.
			weight = 256 - weight;
			while (--k >= 0) {
				int pixel = pixels[offset];
				pixels[offset++] = rgb + (((pixel & 0xff00ff) * weight >> 8) & 0xff00ff) + (((pixel & 0xff00) * weight >> 8) & 0xff00);
				pixel = pixels[offset];
				pixels[offset++] = rgb + (((pixel & 0xff00ff) * weight >> 8) & 0xff00ff) + (((pixel & 0xff00) * weight >> 8) & 0xff00);
				pixel = pixels[offset];
				pixels[offset++] = rgb + (((pixel & 0xff00ff) * weight >> 8) & 0xff00ff) + (((pixel & 0xff00) * weight >> 8) & 0xff00);
				pixel = pixels[offset];
				pixels[offset++] = rgb + (((pixel & 0xff00ff) * weight >> 8) & 0xff00ff) + (((pixel & 0xff00) * weight >> 8) & 0xff00);
			}
			for (k = (j - i) & 3; --k >= 0;) {
				int pixel = pixels[offset];
				pixels[offset++] = rgb + (((pixel & 0xff00ff) * weight >> 8) & 0xff00ff) + (((pixel & 0xff00) * weight >> 8) & 0xff00);
			}
		}
	}

	// Scales the lightness bits of a colour by the shade, clamped to 2..126.
	static final int shadeColor(int color, int shade) {
		// Example: low bits 64 and shade 100 give (100*64)>>7 = 50, so the result keeps bits 7 to
		// 15 of the colour and adds 50; bits above 15 are dropped.
		shade = (shade * (color & 0x7f)) >> 7;
		// The clamp keeps the result inside the 7-bit field, so adding it never changes the bits
		// kept above.
		if (shade < 2) {
			shade = 2;
		} else if (shade > 126) {
			shade = 126;
		}
		return (color & 0xff80) + shade;
	}

	/**
	 * Reapplies the stored view rectangle through setViewport; renderSecondary does the same.
	 */
	public static final void renderPrimary() {
		setViewport(viewX, viewY, viewWidth, viewHeight);
	}

	public static final void renderSecondary() {
		setViewport(viewX, viewY, viewWidth, viewHeight);
	}

	/**
	 * Start index in pixels of each row, indexed by clipped row numbers from 0 up to clipBottom2 -
	 * 1.
	 */
	static int rowOffsets[];

	// Fills one horizontal span with palette colours, stepping the 8.8 fixed-point palette index k by l per pixel.
	static final void fillTexturedSpan(int[] pixels, int offset, int unused0, int unused1, int i, int j, int k, int l) {
		if (clipEnabled) {
			if (j > clipMaxX) {
				j = clipMaxX;
			}
			if (i < 0) {
				i = 0;
			}
		}
		if (i >= j) {
			return;
		}
		offset += i;
		// Moves the index to the first column actually drawn after clipping. Example: k=0x1000,
		// l=0x40, i=4 gives k=0x1100, which is palette entry 17.
		k += l * i;
		// Smooth mode reads one colour per block of four and one for the whole tail, so the tail
		// repeats a single colour.
		if (smoothShading) {
			int blocks = (j - i) >> 2;
			int blockStep = l << 2;
			// alpha 0 writes palette colours directly; unlike fillSpan3, this method has no
			// special case for 254.
			if (alpha == 0) {
				if (blocks > 0) {
					do {
						int colour = palette[k >> 8];
						k += blockStep;
						pixels[offset++] = colour;
						pixels[offset++] = colour;
						pixels[offset++] = colour;
						pixels[offset++] = colour;
					} while (--blocks > 0);
				}
				blocks = (j - i) & 3;
				if (blocks > 0) {
					int colour = palette[k >> 8];
					do {
						pixels[offset++] = colour;
					} while (--blocks > 0);
				}
				return;
			}
			// Blends as fillSpan3 does: the palette colour keeps 256 - alpha parts and the old
			// pixel keeps alpha parts, channel lane by channel lane.
			int inverseAlpha = 256 - alpha;
			if (blocks > 0) {
				do {
					int colour = palette[k >> 8];
					k += blockStep;
					colour = (((colour & 0xff00ff) * inverseAlpha >> 8) & 0xff00ff) + (((colour & 0xff00) * inverseAlpha >> 8) & 0xff00);
					int pixel = pixels[offset];
					pixels[offset++] = colour + (((pixel & 0xff00ff) * alpha >> 8) & 0xff00ff) + (((pixel & 0xff00) * alpha >> 8) & 0xff00);
					pixel = pixels[offset];
					pixels[offset++] = colour + (((pixel & 0xff00ff) * alpha >> 8) & 0xff00ff) + (((pixel & 0xff00) * alpha >> 8) & 0xff00);
					pixel = pixels[offset];
					pixels[offset++] = colour + (((pixel & 0xff00ff) * alpha >> 8) & 0xff00ff) + (((pixel & 0xff00) * alpha >> 8) & 0xff00);
					pixel = pixels[offset];
					pixels[offset++] = colour + (((pixel & 0xff00ff) * alpha >> 8) & 0xff00ff) + (((pixel & 0xff00) * alpha >> 8) & 0xff00);
				} while (--blocks > 0);
			}
			blocks = (j - i) & 3;
			if (blocks > 0) {
				int colour = palette[k >> 8];
				colour = (((colour & 0xff00ff) * inverseAlpha >> 8) & 0xff00ff) + (((colour & 0xff00) * inverseAlpha >> 8) & 0xff00);
				do {
					int pixel = pixels[offset];
					pixels[offset++] = colour + (((pixel & 0xff00ff) * alpha >> 8) & 0xff00ff) + (((pixel & 0xff00) * alpha >> 8) & 0xff00);
				} while (--blocks > 0);
			}
		} else {
			// The do-while runs at least once, and the early return makes count at least 1.
			int count = j - i;
			if (alpha == 0) {
				do {
					pixels[offset++] = palette[k >> 8];
					k += l;
				} while (--count > 0);
				return;
			}
			int inverseAlpha = 256 - alpha;
			do {
				int colour = palette[k >> 8];
				k += l;
				colour = (((colour & 0xff00ff) * inverseAlpha >> 8) & 0xff00ff) + (((colour & 0xff00) * inverseAlpha >> 8) & 0xff00);
				int pixel = pixels[offset];
				pixels[offset++] = colour + (((pixel & 0xff00ff) * alpha >> 8) & 0xff00ff) + (((pixel & 0xff00) * alpha >> 8) & 0xff00);
			} while (--count > 0);
		}
	}
}
