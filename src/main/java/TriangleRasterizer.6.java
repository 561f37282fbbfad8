// Flat-shaded triangle rasterization, with the clip-bound and centre setup it relies on.
public class TriangleRasterizer extends RasterBase {

	/**
	 * Height of the drawable area in rows. drawTriangleSpans skips a triangle whose top vertex is
	 * at or below it and clamps the other vertices to it, so span loops stop at the last row. The
	 * clip-bound setters halve it to find the vertical centre.
	 */
	static int aHeight;
	/**
	 * Width of the drawable area. Here it is only used to derive aCenterX and the x clip bounds.
	 */
	static int aWidth;
	/**
	 * The four clip fields give the drawable area relative to the centre. Every setter here
	 * recomputes them together with aCenterX and aCenterY, so they always stay in step with the
	 * centre.
	 */
	static int yClipMin;
	static int aCenterY;
	static int xClipMin;
	static int aCenterX;
	/**
	 * Pixel offset of the start of each row, indexed by y. The rasterizer reads only aYtable[top]
	 * and reaches later rows by adding rowStride, so those rows are taken to lie rowStride apart.
	 */
	static int[] aYtable;
	static int yClipMax;
	static int xClipMax;
	static final int maxDepth = 3500;
	public static int[] palette;
	static int[] SINE;
	public static TextureProvider context;

	public static int[] COSINE;

	// Scales the low seven bits of a packed colour, clamped to 2..126.
	static final int clampShade(int d, int alpha) {
		// Multiplication binds tighter than >>, so this is (alpha * low7) / 128. For example, d =
		// 0x1234 has low seven bits 52; with alpha = 64, 64*52 = 3328 and 3328 >> 7 = 26.
		int shade = alpha * (d & 0x7f) >> 7;
		if (shade < 2) {
			shade = 2;
		} else if (shade > 126) {
			shade = 126;
		}
		// The 0xff80 mask keeps bits 7 to 15 and drops anything above bit 15. The clamp keeps
		// shade inside seven bits, so adding it never carries into the kept bits: 0x1234 with
		// alpha 64 gives 0x1200 + 26 = 0x121A.
		return (d & 0xff80) + shade;
	}

	static final int clampShadeAlt(int d, int alpha) {
		int shade = alpha * (d & 0x32e6aca9) >> 7;
		if (shade < 2) {
			shade = 2;
		} else if (shade > 520528235) {
			shade = 1801341935;
		}
		return (d & 0xff80) + shade;
	}

	/**
	 * Passes brightness on to fillPalette, together with 0 and a fixed constant as the other two
	 * arguments.
	 */
	public static final void fillPaletteDefault(double brightness) {
		fillPalette(brightness, 0, -389455415);
	}

	public static final void fillPaletteDefaultAlt(double brightness) {
		fillPalette(brightness, 0, -850669161);
	}

	/**
	 * The centre is half the size, rounded down by integer division, and the bounds are measured
	 * from it. For a 512x334 area the centre is (256,167), x runs from -256 to 256 and y from -167
	 * to 167. For an odd width of 511 the centre is 255, giving x from -255 to 256.
	 */
	public static final void initClipBounds() {
		aCenterX = aWidth / 2;
		aCenterY = aHeight / 2;
		xClipMin = -aCenterX;
		xClipMax = aWidth - aCenterX;
		yClipMin = -aCenterY;
		yClipMax = aHeight - aCenterY;
	}

	/**
	 * Same computation as initClipBounds.
	 */
	public static final void initClipBoundsAlt() {
		aCenterX = aWidth / 2;
		aCenterY = aHeight / 2;
		xClipMin = -aCenterX;
		xClipMax = aWidth - aCenterX;
		yClipMin = -aCenterY;
		yClipMax = aHeight - aCenterY;
	}

	/**
	 * Same computation as initClipBounds.
	 */
	public static final void initClipBoundsB() {
		aCenterX = aWidth / 2;
		aCenterY = aHeight / 2;
		xClipMin = -aCenterX;
		xClipMax = aWidth - aCenterX;
		yClipMin = -aCenterY;
		yClipMax = aHeight - aCenterY;
	}

	/**
	 * Places the centre at (x,y) measured from the row-0 offset in the pixel buffer, rather than
	 * from the middle of the area. Requires a non-empty aYtable and a non-zero rowStride; a zero
	 * rowStride makes the division throw ArithmeticException.
	 */
	public static final void centreAt(int x, int y) {
		int undershoot = aYtable[0];
		// Splits the row-0 offset into a row count and a column remainder. With rowStride 765 and
		// aYtable[0] = 7654 this gives min = 10 and column 4.
		int min = undershoot / rowStride;
		// Subtracting the row-0 position turns (x,y) into coordinates relative to that row's
		// start. Continuing the example, centreAt(100,50) gives aCenterX 96 and aCenterY 40, so
		// xClipMin becomes -96.
		aCenterX = x - (undershoot - min * rowStride);
		aCenterY = y - min;
		xClipMin = -aCenterX;
		xClipMax = aWidth - aCenterX;
		yClipMin = -aCenterY;
		yClipMax = aHeight - aCenterY;
	}

	/**
	 * Same computation as centreAt.
	 */
	public static final void centreAtAlt(int x, int y) {
		int undershoot = aYtable[0];
		int min = undershoot / rowStride;
		aCenterX = x - (undershoot - min * rowStride);
		aCenterY = y - min;
		xClipMin = -aCenterX;
		xClipMax = aWidth - aCenterX;
		yClipMin = -aCenterY;
		yClipMax = aHeight - aCenterY;
	}

	/**
	 * Same computation as centreAt.
	 */
	public static final void centreAtB(int x, int y) {
		int undershoot = aYtable[0];
		int min = undershoot / rowStride;
		aCenterX = x - (undershoot - min * rowStride);
		aCenterY = y - min;
		xClipMin = -aCenterX;
		xClipMax = aWidth - aCenterX;
		yClipMin = -aCenterY;
		yClipMax = aHeight - aCenterY;
	}

	/**
	 * Same computation as centreAt.
	 */
	public static final void centreAtC(int x, int y) {
		int undershoot = aYtable[0];
		int min = undershoot / rowStride;
		aCenterX = x - (undershoot - min * rowStride);
		aCenterY = y - min;
		xClipMin = -aCenterX;
		xClipMax = aWidth - aCenterX;
		yClipMin = -aCenterY;
		yClipMax = aHeight - aCenterY;
	}

	// Edge slopes and edge positions are 16.16 fixed point; the topmost vertex decides the branch.
	public static final void drawTriangleSpans(int ya, int yb, int yc, int xa, int xb, int xc, int color) {
		// Slopes are x change per row in 16.16 fixed point: A runs from a to b, B from b to c, and
		// C from c to a. A slope is left at 0 when its two ends share a row, which avoids division
		// by zero. Example: xa=0, ya=0, xb=10, yb=5 gives (10<<16)/5 = 131072, which is 2 pixels
		// per row.
		int xStepA = 0;
		if (yb != ya) {
			xStepA = (xb - xa << 16) / (yb - ya);
		}
		int xStepB = 0;
		if (yc != yb) {
			xStepB = (xc - xb << 16) / (yc - yb);
		}
		int xStepC = 0;
		if (yc != ya) {
			xStepC = (xa - xc << 16) / (ya - yc);
		}
		// Picks the top vertex; the order of the tests means a wins ties, then b. Each of the
		// three cases below follows the same steps: reject if the top vertex is at or below
		// aHeight, clamp the lower vertices, clip rows above 0, choose the span order, then fill
		// the upper part and the lower part.
		if (ya <= yb && ya <= yc) {
			if (ya >= aHeight) {
				return;
			}
			// Clamping the lower vertices to aHeight shortens the row counts, so no span is drawn
			// past the bottom of the area.
			if (yb > aHeight) {
				yb = aHeight;
			}
			if (yc > aHeight) {
				yc = aHeight;
			}
			// The lower of b and c is the middle vertex where one edge ends and the third edge
			// begins. Here that is b.
			if (yb < yc) {
				int edgeX1;
				int edgeX2 = edgeX1 = xa << 16;
				// A top vertex above row 0 is moved down to row 0. Both edges are advanced by -y
				// rows first. Example: ya = -3 with xStepA = 2<<16 adds 6<<16 to edgeX1, i.e. 6
				// pixels.
				if (ya < 0) {
					edgeX2 -= xStepC * ya;
					edgeX1 -= xStepA * ya;
					ya = 0;
				}
				// The third edge, along B, starts at the middle vertex and is clipped to row 0 the
				// same way. It is only used for rows from yb down.
				int edgeX3 = xb << 16;
				if (yb < 0) {
					edgeX3 -= xStepB * yb;
					yb = 0;
				}
				// Below a shared top vertex, the edge with the smaller slope lies to the left, so
				// this test only decides which edge x is passed to fillSpan3 first. When ya equals
				// yb (a flat top, which can also arise once both are clipped to 0), there are no
				// upper rows, and edge C is compared with the third edge B instead.
				if (ya != yb && xStepC < xStepA || ya == yb && xStepC > xStepB) {
					int lowerRows = yc - yb;
					int upperRows = yb - ya;
					int rowOffset = aYtable[ya];
					// The pre-decrement loop runs exactly upperRows times, covering rows ya to
					// yb-1. A negative or zero count draws nothing.
					while (--upperRows >= 0) {
						fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
						edgeX2 += xStepC;
						edgeX1 += xStepA;
						rowOffset += rowStride;
					}
					// rowOffset and edge C carry on from the upper loop without being reset; only
					// the finished edge A is swapped for the third edge. The bottom vertex's row
					// itself is never filled.
					while (--lowerRows >= 0) {
						fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX3 >> 16);
						edgeX2 += xStepC;
						edgeX3 += xStepB;
						rowOffset += rowStride;
					}
					return;
				}
				int lowerRows = yc - yb;
				int upperRows = yb - ya;
				int rowOffset = aYtable[ya];
				while (--upperRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
					edgeX2 += xStepC;
					edgeX1 += xStepA;
					rowOffset += rowStride;
				}
				while (--lowerRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX2 >> 16);
					edgeX2 += xStepC;
					edgeX3 += xStepB;
					rowOffset += rowStride;
				}
				return;
			}
			// Here c is the middle vertex (yc <= yb), so the third edge starts at xc and still
			// follows slope B: it is the same b–c line, just traversed from c downward.
			int edgeX1;
			int edgeX2 = edgeX1 = xa << 16;
			if (ya < 0) {
				edgeX2 -= xStepC * ya;
				edgeX1 -= xStepA * ya;
				ya = 0;
			}
			int edgeX3 = xc << 16;
			if (yc < 0) {
				edgeX3 -= xStepB * yc;
				yc = 0;
			}
			// The same side test with edge B as the third edge. A flat top at ya == yc compares B
			// against A, since edge C has no rows above c.
			if (ya != yc && xStepC < xStepA || ya == yc && xStepB > xStepA) {
				int lowerRows = yb - yc;
				int upperRows = yc - ya;
				int rowOffset = aYtable[ya];
				while (--upperRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
					edgeX2 += xStepC;
					edgeX1 += xStepA;
					rowOffset += rowStride;
				}
				while (--lowerRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX1 >> 16);
					edgeX3 += xStepB;
					edgeX1 += xStepA;
					rowOffset += rowStride;
				}
				return;
			}
			int lowerRows = yb - yc;
			int upperRows = yc - ya;
			int rowOffset = aYtable[ya];
			while (--upperRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
				edgeX2 += xStepC;
				edgeX1 += xStepA;
				rowOffset += rowStride;
			}
			while (--lowerRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX3 >> 16);
				edgeX3 += xStepB;
				edgeX1 += xStepA;
				rowOffset += rowStride;
			}
			return;
		}
		// Vertex b is top. Edges A and B leave it, and edge C joins the other two vertices.
		if (yb <= yc) {
			if (yb >= aHeight) {
				return;
			}
			if (yc > aHeight) {
				yc = aHeight;
			}
			if (ya > aHeight) {
				ya = aHeight;
			}
			// c is the middle vertex, so upper rows run from yb to yc and lower rows from yc to
			// ya.
			if (yc < ya) {
				int edgeX1;
				int edgeX2 = edgeX1 = xb << 16;
				if (yb < 0) {
					edgeX2 -= xStepA * yb;
					edgeX1 -= xStepB * yb;
					yb = 0;
				}
				int edgeX3 = xc << 16;
				if (yc < 0) {
					edgeX3 -= xStepC * yc;
					yc = 0;
				}
				// A flat top at yb == yc compares edge A with the third edge C.
				if (yb != yc && xStepA < xStepB || yb == yc && xStepA > xStepC) {
					int lowerRows = ya - yc;
					int upperRows = yc - yb;
					int rowOffset = aYtable[yb];
					while (--upperRows >= 0) {
						fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
						edgeX2 += xStepA;
						edgeX1 += xStepB;
						rowOffset += rowStride;
					}
					while (--lowerRows >= 0) {
						fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX3 >> 16);
						edgeX2 += xStepA;
						edgeX3 += xStepC;
						rowOffset += rowStride;
					}
					return;
				}
				int lowerRows = ya - yc;
				int upperRows = yc - yb;
				int rowOffset = aYtable[yb];
				while (--upperRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
					edgeX2 += xStepA;
					edgeX1 += xStepB;
					rowOffset += rowStride;
				}
				while (--lowerRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX2 >> 16);
					edgeX2 += xStepA;
					edgeX3 += xStepC;
					rowOffset += rowStride;
				}
				return;
			}
			// a is the middle vertex, so the third edge starts at xa and follows slope C down to
			// c.
			int edgeX1;
			int edgeX2 = edgeX1 = xb << 16;
			if (yb < 0) {
				edgeX2 -= xStepA * yb;
				edgeX1 -= xStepB * yb;
				yb = 0;
			}
			int edgeX3 = xa << 16;
			if (ya < 0) {
				edgeX3 -= xStepC * ya;
				ya = 0;
			}
			// This case has no flat-top test; only the slopes of A and B decide the span order.
			if (xStepA < xStepB) {
				int lowerRows = yc - ya;
				int upperRows = ya - yb;
				int rowOffset = aYtable[yb];
				while (--upperRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
					edgeX2 += xStepA;
					edgeX1 += xStepB;
					rowOffset += rowStride;
				}
				while (--lowerRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX1 >> 16);
					edgeX3 += xStepC;
					edgeX1 += xStepB;
					rowOffset += rowStride;
				}
				return;
			}
			int lowerRows = yc - ya;
			int upperRows = ya - yb;
			int rowOffset = aYtable[yb];
			while (--upperRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
				edgeX2 += xStepA;
				edgeX1 += xStepB;
				rowOffset += rowStride;
			}
			while (--lowerRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX3 >> 16);
				edgeX3 += xStepC;
				edgeX1 += xStepB;
				rowOffset += rowStride;
			}
			return;
		}
		// The remaining case: c is strictly above both a and b. Edges B and C leave it, and A is
		// the third edge.
		if (yc >= aHeight) {
			return;
		}
		if (ya > aHeight) {
			ya = aHeight;
		}
		if (yb > aHeight) {
			yb = aHeight;
		}
		// a is the middle vertex, so the lower part switches from edge C to edge A starting at xa.
		if (ya < yb) {
			int edgeX1;
			int edgeX2 = edgeX1 = xc << 16;
			if (yc < 0) {
				edgeX2 -= xStepB * yc;
				edgeX1 -= xStepC * yc;
				yc = 0;
			}
			int edgeX3 = xa << 16;
			if (ya < 0) {
				edgeX3 -= xStepA * ya;
				ya = 0;
			}
			if (xStepB < xStepC) {
				int lowerRows = yb - ya;
				int upperRows = ya - yc;
				int rowOffset = aYtable[yc];
				while (--upperRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
					edgeX2 += xStepB;
					edgeX1 += xStepC;
					rowOffset += rowStride;
				}
				while (--lowerRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX3 >> 16);
					edgeX2 += xStepB;
					edgeX3 += xStepA;
					rowOffset += rowStride;
				}
				return;
			}
			int lowerRows = yb - ya;
			int upperRows = ya - yc;
			int rowOffset = aYtable[yc];
			while (--upperRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
				edgeX2 += xStepB;
				edgeX1 += xStepC;
				rowOffset += rowStride;
			}
			while (--lowerRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX2 >> 16);
				edgeX2 += xStepB;
				edgeX3 += xStepA;
				rowOffset += rowStride;
			}
			return;
		}
		// b is the middle vertex, or ties with a. The third edge starts at xb and follows slope A
		// up to a.
		int edgeX1;
		int edgeX2 = edgeX1 = xc << 16;
		if (yc < 0) {
			edgeX2 -= xStepB * yc;
			edgeX1 -= xStepC * yc;
			yc = 0;
		}
		int edgeX3 = xb << 16;
		if (yb < 0) {
			edgeX3 -= xStepA * yb;
			yb = 0;
		}
		if (xStepB < xStepC) {
			int lowerRows = ya - yb;
			int upperRows = yb - yc;
			int rowOffset = aYtable[yc];
			while (--upperRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
				edgeX2 += xStepB;
				edgeX1 += xStepC;
				rowOffset += rowStride;
			}
			while (--lowerRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX1 >> 16);
				edgeX3 += xStepA;
				edgeX1 += xStepC;
				rowOffset += rowStride;
			}
			return;
		}
		// The upper part spans rows yc to yb-1 and the lower part yb to ya-1, all at one flat
		// colour.
		int lowerRows = ya - yb;
		int upperRows = yb - yc;
		int rowOffset = aYtable[yc];
		while (--upperRows >= 0) {
			fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
			edgeX2 += xStepB;
			edgeX1 += xStepC;
			rowOffset += rowStride;
		}
		while (--lowerRows >= 0) {
			fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX3 >> 16);
			edgeX3 += xStepA;
			edgeX1 += xStepC;
			rowOffset += rowStride;
		}
	}

	/**
	 * Performs the same slope setup, top-vertex choice, clipping and two-part span fill as
	 * drawTriangleSpans, step for step.
	 */
	public static final void drawTriangleSpansAlt(int ya, int yb, int yc, int xa, int xb, int xc, int color) {
		int xStepA = 0;
		if (yb != ya) {
			xStepA = (xb - xa << 16) / (yb - ya);
		}
		int xStepB = 0;
		if (yc != yb) {
			xStepB = (xc - xb << 16) / (yc - yb);
		}
		int xStepC = 0;
		if (yc != ya) {
			xStepC = (xa - xc << 16) / (ya - yc);
		}
		// Top-vertex test with the same tie order: a wins ties, then b, otherwise c.
		if (ya <= yb && ya <= yc) {
			if (ya >= aHeight) {
				return;
			}
			if (yb > aHeight) {
				yb = aHeight;
			}
			if (yc > aHeight) {
				yc = aHeight;
			}
			if (yb < yc) {
				int edgeX1;
				int edgeX2 = edgeX1 = xa << 16;
				if (ya < 0) {
					edgeX2 -= xStepC * ya;
					edgeX1 -= xStepA * ya;
					ya = 0;
				}
				int edgeX3 = xb << 16;
				if (yb < 0) {
					edgeX3 -= xStepB * yb;
					yb = 0;
				}
				// Same choice as in drawTriangleSpans: the smaller slope goes on the left, and a
				// flat top compares C against B.
				if (ya != yb && xStepC < xStepA || ya == yb && xStepC > xStepB) {
					int lowerRows = yc - yb;
					int upperRows = yb - ya;
					int rowOffset = aYtable[ya];
					while (--upperRows >= 0) {
						fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
						edgeX2 += xStepC;
						edgeX1 += xStepA;
						rowOffset += rowStride;
					}
					while (--lowerRows >= 0) {
						fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX3 >> 16);
						edgeX2 += xStepC;
						edgeX3 += xStepB;
						rowOffset += rowStride;
					}
					return;
				}
				int lowerRows = yc - yb;
				int upperRows = yb - ya;
				int rowOffset = aYtable[ya];
				while (--upperRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
					edgeX2 += xStepC;
					edgeX1 += xStepA;
					rowOffset += rowStride;
				}
				while (--lowerRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX2 >> 16);
					edgeX2 += xStepC;
					edgeX3 += xStepB;
					rowOffset += rowStride;
				}
				return;
			}
			int edgeX1;
			int edgeX2 = edgeX1 = xa << 16;
			if (ya < 0) {
				edgeX2 -= xStepC * ya;
				edgeX1 -= xStepA * ya;
				ya = 0;
			}
			int edgeX3 = xc << 16;
			if (yc < 0) {
				edgeX3 -= xStepB * yc;
				yc = 0;
			}
			if (ya != yc && xStepC < xStepA || ya == yc && xStepB > xStepA) {
				int lowerRows = yb - yc;
				int upperRows = yc - ya;
				int rowOffset = aYtable[ya];
				while (--upperRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
					edgeX2 += xStepC;
					edgeX1 += xStepA;
					rowOffset += rowStride;
				}
				while (--lowerRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX1 >> 16);
					edgeX3 += xStepB;
					edgeX1 += xStepA;
					rowOffset += rowStride;
				}
				return;
			}
			int lowerRows = yb - yc;
			int upperRows = yc - ya;
			int rowOffset = aYtable[ya];
			while (--upperRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
				edgeX2 += xStepC;
				edgeX1 += xStepA;
				rowOffset += rowStride;
			}
			while (--lowerRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX3 >> 16);
				edgeX3 += xStepB;
				edgeX1 += xStepA;
				rowOffset += rowStride;
			}
			return;
		}
		// b is top. The clamping to aHeight and the row-0 clipping match the b-top case above.
		if (yb <= yc) {
			if (yb >= aHeight) {
				return;
			}
			if (yc > aHeight) {
				yc = aHeight;
			}
			if (ya > aHeight) {
				ya = aHeight;
			}
			if (yc < ya) {
				int edgeX1;
				int edgeX2 = edgeX1 = xb << 16;
				if (yb < 0) {
					edgeX2 -= xStepA * yb;
					edgeX1 -= xStepB * yb;
					yb = 0;
				}
				int edgeX3 = xc << 16;
				if (yc < 0) {
					edgeX3 -= xStepC * yc;
					yc = 0;
				}
				if (yb != yc && xStepA < xStepB || yb == yc && xStepA > xStepC) {
					int lowerRows = ya - yc;
					int upperRows = yc - yb;
					int rowOffset = aYtable[yb];
					while (--upperRows >= 0) {
						fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
						edgeX2 += xStepA;
						edgeX1 += xStepB;
						rowOffset += rowStride;
					}
					while (--lowerRows >= 0) {
						fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX3 >> 16);
						edgeX2 += xStepA;
						edgeX3 += xStepC;
						rowOffset += rowStride;
					}
					return;
				}
				int lowerRows = ya - yc;
				int upperRows = yc - yb;
				int rowOffset = aYtable[yb];
				while (--upperRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
					edgeX2 += xStepA;
					edgeX1 += xStepB;
					rowOffset += rowStride;
				}
				while (--lowerRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX2 >> 16);
					edgeX2 += xStepA;
					edgeX3 += xStepC;
					rowOffset += rowStride;
				}
				return;
			}
			int edgeX1;
			int edgeX2 = edgeX1 = xb << 16;
			if (yb < 0) {
				edgeX2 -= xStepA * yb;
				edgeX1 -= xStepB * yb;
				yb = 0;
			}
			int edgeX3 = xa << 16;
			if (ya < 0) {
				edgeX3 -= xStepC * ya;
				ya = 0;
			}
			if (xStepA < xStepB) {
				int lowerRows = yc - ya;
				int upperRows = ya - yb;
				int rowOffset = aYtable[yb];
				while (--upperRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
					edgeX2 += xStepA;
					edgeX1 += xStepB;
					rowOffset += rowStride;
				}
				while (--lowerRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX1 >> 16);
					edgeX3 += xStepC;
					edgeX1 += xStepB;
					rowOffset += rowStride;
				}
				return;
			}
			int lowerRows = yc - ya;
			int upperRows = ya - yb;
			int rowOffset = aYtable[yb];
			while (--upperRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
				edgeX2 += xStepA;
				edgeX1 += xStepB;
				rowOffset += rowStride;
			}
			while (--lowerRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX3 >> 16);
				edgeX3 += xStepC;
				edgeX1 += xStepB;
				rowOffset += rowStride;
			}
			return;
		}
		// c is top, and the whole triangle is skipped when c lies at or below aHeight.
		if (yc >= aHeight) {
			return;
		}
		if (ya > aHeight) {
			ya = aHeight;
		}
		if (yb > aHeight) {
			yb = aHeight;
		}
		if (ya < yb) {
			int edgeX1;
			int edgeX2 = edgeX1 = xc << 16;
			if (yc < 0) {
				edgeX2 -= xStepB * yc;
				edgeX1 -= xStepC * yc;
				yc = 0;
			}
			int edgeX3 = xa << 16;
			if (ya < 0) {
				edgeX3 -= xStepA * ya;
				ya = 0;
			}
			if (xStepB < xStepC) {
				int lowerRows = yb - ya;
				int upperRows = ya - yc;
				int rowOffset = aYtable[yc];
				while (--upperRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
					edgeX2 += xStepB;
					edgeX1 += xStepC;
					rowOffset += rowStride;
				}
				while (--lowerRows >= 0) {
					fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX3 >> 16);
					edgeX2 += xStepB;
					edgeX3 += xStepA;
					rowOffset += rowStride;
				}
				return;
			}
			int lowerRows = yb - ya;
			int upperRows = ya - yc;
			int rowOffset = aYtable[yc];
			while (--upperRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
				edgeX2 += xStepB;
				edgeX1 += xStepC;
				rowOffset += rowStride;
			}
			while (--lowerRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX2 >> 16);
				edgeX2 += xStepB;
				edgeX3 += xStepA;
				rowOffset += rowStride;
			}
			return;
		}
		int edgeX1;
		int edgeX2 = edgeX1 = xc << 16;
		if (yc < 0) {
			edgeX2 -= xStepB * yc;
			edgeX1 -= xStepC * yc;
			yc = 0;
		}
		int edgeX3 = xb << 16;
		if (yb < 0) {
			edgeX3 -= xStepA * yb;
			yb = 0;
		}
		// Order is decided only by the slopes of B and C, which both leave c.
		if (xStepB < xStepC) {
			int lowerRows = ya - yb;
			int upperRows = yb - yc;
			int rowOffset = aYtable[yc];
			while (--upperRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX2 >> 16, edgeX1 >> 16);
				edgeX2 += xStepB;
				edgeX1 += xStepC;
				rowOffset += rowStride;
			}
			while (--lowerRows >= 0) {
				fillSpan3(pixels, rowOffset, color, 0, edgeX3 >> 16, edgeX1 >> 16);
				edgeX3 += xStepA;
				edgeX1 += xStepC;
				rowOffset += rowStride;
			}
			return;
		}
		int lowerRows = ya - yb;
		int upperRows = yb - yc;
		int rowOffset = aYtable[yc];
		while (--upperRows >= 0) {
			fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX2 >> 16);
			edgeX2 += xStepB;
			edgeX1 += xStepC;
			rowOffset += rowStride;
		}
		// Lower rows switch from edge B to the third edge A at yb, ending one row above ya.
		while (--lowerRows >= 0) {
			fillSpan3(pixels, rowOffset, color, 0, edgeX1 >> 16, edgeX3 >> 16);
			edgeX3 += xStepA;
			edgeX1 += xStepC;
			rowOffset += rowStride;
		}
	}

}
