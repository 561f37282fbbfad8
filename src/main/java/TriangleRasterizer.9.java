/**
 * Scan-converts one triangle into the pixel buffer, textured from a per-texture texel array or,
 * when the texture provider returns no texels, as a shaded triangle in the texture's base colour.
 * The vertices are ordered by screen y into six cases. Each case walks two edges down from the top
 * vertex in 16.16 fixed point and hands every row's span to drawTexturedSpan5. The shade and three
 * texture-space linear terms are set up once from the vertex data and then step by a constant per
 * row. Static fields set the vertical clip, the row-start table and the row the texture terms are
 * measured from, and each textured call leaves opaque and perspectiveCorrect set from its texture.
 */
public class TriangleRasterizer extends RasterBase {
    public static boolean smoothShading;
    /**
     * Supplies per-texture data keyed by texture id: the texel array, the fallback base colour,
     * and the perspective and opacity flags. fillTriangle dereferences it at once, so it must be
     * set before any draw.
     */
    public static TextureProvider context;

    static boolean clipEnabled = false;
    /**
     * Exclusive bottom clip row. A triangle whose top vertex is at or below it is skipped, and
     * lower vertices are clamped to it, so no drawn row reaches it.
     */
    static int clipBottom2;
    /**
     * Row that the texture terms are measured from: each section starts sa, sb and sc at the
     * constant term plus the row term times (start row - baseLine).
     */
    static int baseLine;
    /**
     * Offset into pixels of the first pixel of each screen row, indexed by clipped y. Only a
     * section's start row is looked up; later rows are reached by adding width.
     */
    static int[] rowOffsets;
    /**
     * Overwritten from the texture on every textured call and left set afterwards; the untextured
     * fallback and the collinear early return leave it as last written.
     */
    static boolean opaque = false;
    static final int pixelShift = 3;
    /**
     * Set from the texture at the start of each textured call, before any early return, and left
     * holding that value.
     */
    static boolean perspectiveCorrect;

    // Draws a textured triangle; when the texture has no pixels, a shaded triangle in its base colour is drawn instead.
    static final void fillTriangle(int y0, int y1, int y2, int x0, int x1, int x2, int s0, int s1, int s2, int ta0, int ta1, int ta2, int tb0, int tb1, int tb2, int tc0, int tc1, int tc2, int textureId) {
        // Null texels select the untextured path, which leaves perspectiveCorrect and opaque
        // unchanged.
        int[] texels = context.getTexels(textureId, -2046985708);
        if (texels == null) {
            int baseColor = context.getBaseColor(textureId, 1245037980);
            // One base colour is combined with each vertex's shade by shadeColor, and the three
            // results go to drawShadedTriangle with the same screen vertices.
            drawShadedTriangle(y0, y1, y2, x0, x1, x2, shadeColor(baseColor, s0), shadeColor(baseColor, s1), shadeColor(baseColor, s2));
        } else {
            perspectiveCorrect = context.isPerspectiveCorrect(textureId, -596184474);
            opaque = context.isOpaque(textureId, -1750007640);
            // Screen and shade differences from vertex 0 to vertices 1 and 2; they feed the area
            // determinant and the shade plane below.
            int dx01 = x1 - x0;
            int dy01 = y1 - y0;
            int dx02 = x2 - x0;
            int dy02 = y2 - y0;
            int ds01 = s1 - s0;
            int ds02 = s2 - s0;
            int dxdy01 = 0;
            if (y1 != y0) {
                // Inverse slope dx/dy of edge 0-1 in 16.16, added once per row. It stays 0 for a
                // horizontal edge, which also avoids an ArithmeticException. Example: x0=10, y0=0,
                // x1=30, y1=40 gives (20<<16)/40 = 32768, half a pixel per row.
                dxdy01 = ((x1 - x0) << 16) / (y1 - y0);
            }
            int dxdy12 = 0;
            if (y2 != y1) {
                dxdy12 = ((x2 - x1) << 16) / (y2 - y1);
            }
            int dxdy20 = 0;
            if (y2 != y0) {
                // (x0-x2)/(y0-y2) equals (x2-x0)/(y2-y0), so like the other two slopes this is dx
                // per downward row, usable from either end of the edge.
                dxdy20 = ((x0 - x2) << 16) / (y0 - y2);
            }
            // Twice the signed screen area. Zero means the vertices are collinear, so nothing is
            // drawn, and returning here also keeps the two divisions below from dividing by zero.
            int det = dx01 * dy02 - dx02 * dy01;
            if (det == 0) {
                return;
            }
            // Shade change per column, solved by Cramer's rule from the plane through the three
            // (x, y, shade) points and kept with 9 fractional bits. Example: (0,0,0), (10,0,20),
            // (0,10,0) give det = 100 and dsdx = (200<<9)/100 = 1024, which is 2.0 per column.
            int dsdx = ((ds01 * dy02 - ds02 * dy01) << 9) / det;
            // Shade change per row on the same scale. In the example above, ds02*dx01 - ds01*dx02
            // = 0, so dsdy = 0.
            int dsdy = ((ds02 * dx01 - ds01 * dx02) << 9) / det;
            // With Pi = (tai, tbi, tci), the 01 differences form P0-P1 and the 20 differences form
            // P2-P0.
            int dta01 = ta0 - ta1;
            int dtb01 = tb0 - tb1;
            int dtc01 = tc0 - tc1;
            int dta20 = ta2 - ta0;
            int dtb20 = tb2 - tb0;
            int dtc20 = tc2 - tc0;
            // (kb, kc, ka) is the cross product (P2-P0) x P0, (lb, lc, la) is (P0-P1) x P0 and
            // (mb, mc, ma) is (P2-P0) x (P0-P1). The a, b and c components are scaled by 2^14, 2^8
            // and 2^5 respectively.
            int ka = (dta20 * tb0 - dtb20 * ta0) << 14;
            int kb = (dtb20 * tc0 - dtc20 * tb0) << 8;
            int kc = (dtc20 * ta0 - dta20 * tc0) << 5;
            int la = (dta01 * tb0 - dtb01 * ta0) << 14;
            int lb = (dtb01 * tc0 - dtc01 * tb0) << 8;
            int lc = (dtc01 * ta0 - dta01 * tc0) << 5;
            // In each triple the a component is the value at baseLine, the c component is added
            // once per row, and the b component is handed unchanged to every span call.
            int ma = (dtb01 * dta20 - dta01 * dtb20) << 14;
            int mb = (dtc01 * dtb20 - dtb01 * dtc20) << 8;
            int mc = (dta01 * dtc20 - dtc01 * dta20) << 5;
            // sx, sa, sb and sc hold the shade and the three texture terms for the current row;
            // rowOff holds that row's start in pixels.
            int sx;
            int sa;
            int sb;
            int sc;
            int rowOff;
            // Picks the top vertex, the one with the smallest y. Vertex 0 wins ties with either
            // other vertex, and each of the three branches walks the triangle downward from its
            // top vertex.
            if (y0 <= y1 && y0 <= y2) {
                // If the top vertex is at or past the clip row, every row of the triangle is, so
                // nothing is drawn.
                if (y0 >= clipBottom2) {
                    return;
                }
                // Clamping only shortens the row counts. The edge slopes were computed from the
                // unclamped ends, so the rows that are drawn keep their true edge positions.
                if (y1 > clipBottom2) {
                    y1 = clipBottom2;
                }
                if (y2 > clipBottom2) {
                    y2 = clipBottom2;
                }
                // Shade extrapolated along vertex 0's row back to column 0, plus one dsdx step.
                // Example: s0=10, x0=4, dsdx=512 gives 5120 - 2048 + 512 = 3584.
                sx = (s0 << 9) - dsdx * x0 + dsdx;
                // Vertex 1 is strictly above vertex 2. The upper section runs along edges 0-1 and
                // 0-2 to y1, and the lower section replaces 0-1 with 1-2. Equal y1 and y2 take the
                // else branch.
                if (y1 < y2) {
                    int xa;
                    int xb = xa = x0 << 16;
                    // Top clip: a negative y0 moves both edges and the shade forward by -y0 rows,
                    // so drawing starts on row 0. Example: y0=-3 and dxdy01=32768 add 98304 to xa,
                    // which is 1.5 pixels.
                    if (y0 < 0) {
                        xb -= dxdy20 * y0;
                        xa -= dxdy01 * y0;
                        sx -= dsdy * y0;
                        y0 = 0;
                    }
                    // xc starts edge 1-2 at vertex 1. If y1 is also above the screen it is moved
                    // to row 0; with y0 and y1 both 0, the upper loop then runs no rows.
                    int xc = x1 << 16;
                    if (y1 < 0) {
                        xc -= dxdy12 * y1;
                        y1 = 0;
                    }
                    // Texture terms start at the first drawn row, which is known only after the
                    // top clip.
                    int rowDelta = y0 - baseLine;
                    sa = ka + kc * rowDelta;
                    sb = la + lc * rowDelta;
                    sc = ma + mc * rowDelta;
                    // Chooses the side of the long edge 0-2. With an upper section it lies on the
                    // left when its slope is below edge 0-1's. For a flat top (y0 == y1) both
                    // edges meet at vertex 2, so 0-2 lies on the left when it moves right faster
                    // than 1-2.
                    if (y0 != y1 && dxdy20 < dxdy01 || y0 == y1 && dxdy20 > dxdy12) {
                        int countB = y2 - y1;
                        int countA = y1 - y0;
                        // y0 is at least 0 here and below clipBottom2 whenever the loop runs, so
                        // the lookup stays inside the table.
                        rowOff = rowOffsets[y0];
                        // The pre-decrement runs the loop exactly countA times, and not at all
                        // when clamping or the top clip leave the count at zero or below.
                        while (--countA >= 0) {
                            // Left and right ends are whole pixels taken from the 16.16 edges by
                            // >> 16. The row's shade and texture starts go with dsdx, kb, lb and
                            // mb.
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy20;
                            xa += dxdy01;
                            sx += dsdy;
                            rowOff += width;
                            // The row components kc, lc and mc advance the three texture terms in
                            // step with the edges.
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        // The long edge continues from where the upper loop left it, and xc on
                        // edge 1-2 becomes the right end.
                        while (--countB >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xb >> 16, xc >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy20;
                            xc += dxdy12;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    } else {
                        // Long edge on the right: the same walk with the span ends swapped.
                        int countB = y2 - y1;
                        int countA = y1 - y0;
                        rowOff = rowOffsets[y0];
                        while (--countA >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy20;
                            xa += dxdy01;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        while (--countB >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xc >> 16, xb >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xc += dxdy12;
                            xb += dxdy20;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    }
                } else {
                    // Vertex 2 is at or above vertex 1. Here the long edge is 0-1 (xa), and edge
                    // 0-2 gives way to edge 2-1 once y2 is reached.
                    int xa;
                    int xb = xa = x0 << 16;
                    if (y0 < 0) {
                        xb -= dxdy20 * y0;
                        xa -= dxdy01 * y0;
                        sx -= dsdy * y0;
                        y0 = 0;
                    }
                    // dxdy12 is dx per downward row, so it also walks edge 2-1 down from vertex 2.
                    int xc = x2 << 16;
                    if (y2 < 0) {
                        xc -= dxdy12 * y2;
                        y2 = 0;
                    }
                    int rowDelta = y0 - baseLine;
                    sa = ka + kc * rowDelta;
                    sb = la + lc * rowDelta;
                    sc = ma + mc * rowDelta;
                    // The long edge 0-1 lies on the right when edge 0-2 has the smaller slope. For
                    // a flat top (y0 == y2) the edges meet at vertex 1, so it lies on the right
                    // when edge 2-1 moves right faster.
                    if (y0 != y2 && dxdy20 < dxdy01 || y0 == y2 && dxdy12 > dxdy01) {
                        int countB = y1 - y2;
                        int countA = y2 - y0;
                        rowOff = rowOffsets[y0];
                        while (--countA >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy20;
                            xa += dxdy01;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        while (--countB >= 0) {
                            // Lower section: xc on edge 2-1 replaces edge 0-2 as the left end.
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xc >> 16, xa >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xc += dxdy12;
                            xa += dxdy01;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    } else {
                        int countB = y1 - y2;
                        int countA = y2 - y0;
                        rowOff = rowOffsets[y0];
                        while (--countA >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy20;
                            xa += dxdy01;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        while (--countB >= 0) {
                            // Long edge 0-1 on the left: xa starts each span, and xc ends it from
                            // y2 down.
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xa >> 16, xc >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xc += dxdy12;
                            xa += dxdy01;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    }
                }
            } else if (y1 <= y2) {
                // Vertex 1 is the top here: y1 <= y2, and the failed first test then forces y1 <
                // y0. The same whole-triangle skip and clamping apply.
                if (y1 >= clipBottom2) {
                    return;
                }
                if (y2 > clipBottom2) {
                    y2 = clipBottom2;
                }
                if (y0 > clipBottom2) {
                    y0 = clipBottom2;
                }
                // Only the shade start moves to vertex 1's shade and column. The texture terms are
                // measured by row from baseLine and need no per-vertex start.
                sx = (s1 << 9) - dsdx * x1 + dsdx;
                // Vertex 2 is above vertex 0. The upper section follows edges 1-0 and 1-2 to y2,
                // and then edge 2-0 from vertex 2 replaces 1-2.
                if (y2 < y0) {
                    int xa;
                    int xb = xa = x1 << 16;
                    if (y1 < 0) {
                        // xb follows edge 1-0 and xa follows edge 1-2. A negative y1 advances
                        // both, and the shade, by -y1 rows.
                        xb -= dxdy01 * y1;
                        xa -= dxdy12 * y1;
                        sx -= dsdy * y1;
                        y1 = 0;
                    }
                    int xc = x2 << 16;
                    if (y2 < 0) {
                        xc -= dxdy20 * y2;
                        y2 = 0;
                    }
                    int rowDelta = y1 - baseLine;
                    sa = ka + kc * rowDelta;
                    sb = la + lc * rowDelta;
                    sc = ma + mc * rowDelta;
                    // The long edge 1-0 lies on the left when its slope is below edge 1-2's. For a
                    // flat top (y1 == y2) the edges meet at vertex 0, so it lies on the left when
                    // it moves right faster than 2-0.
                    if (y1 != y2 && dxdy01 < dxdy12 || y1 == y2 && dxdy01 > dxdy20) {
                        int countB = y0 - y2;
                        int countA = y2 - y1;
                        // y1 is the first drawn row in this case and was clamped to 0 above if
                        // needed.
                        rowOff = rowOffsets[y1];
                        while (--countA >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy01;
                            xa += dxdy12;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        while (--countB >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xb >> 16, xc >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy01;
                            xc += dxdy20;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    } else {
                        int countB = y0 - y2;
                        int countA = y2 - y1;
                        rowOff = rowOffsets[y1];
                        while (--countA >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy01;
                            xa += dxdy12;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        while (--countB >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xc >> 16, xb >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xc += dxdy20;
                            xb += dxdy01;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    }
                } else {
                    // Vertex 0 is at or above vertex 2. The long edge is now 1-2 (xa), and edge
                    // 1-0 gives way to edge 0-2 from vertex 0 once y0 is reached.
                    int xa;
                    int xb = xa = x1 << 16;
                    if (y1 < 0) {
                        xb -= dxdy01 * y1;
                        xa -= dxdy12 * y1;
                        sx -= dsdy * y1;
                        y1 = 0;
                    }
                    int xc = x0 << 16;
                    if (y0 < 0) {
                        xc -= dxdy20 * y0;
                        y0 = 0;
                    }
                    int rowDelta = y1 - baseLine;
                    sa = ka + kc * rowDelta;
                    sb = la + lc * rowDelta;
                    sc = ma + mc * rowDelta;
                    // No flat-top test is needed: y1 < y0 holds in this branch before clipping, so
                    // the slopes of edges 1-0 and 1-2 alone decide the sides.
                    if (dxdy01 < dxdy12) {
                        int countB = y2 - y0;
                        int countA = y0 - y1;
                        rowOff = rowOffsets[y1];
                        while (--countA >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy01;
                            xa += dxdy12;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        while (--countB >= 0) {
                            // Lower section: xc on edge 0-2 is the left end up to row y2 or the
                            // clip.
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xc >> 16, xa >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xc += dxdy20;
                            xa += dxdy12;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    } else {
                        int countB = y2 - y0;
                        int countA = y0 - y1;
                        rowOff = rowOffsets[y1];
                        while (--countA >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy01;
                            xa += dxdy12;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        while (--countB >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xa >> 16, xc >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xc += dxdy20;
                            xa += dxdy12;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    }
                }
            } else {
                // Vertex 2 is the top, strictly above both others, since the earlier tests failed.
                // It is skipped as a whole if it is at or past the clip.
                if (y2 >= clipBottom2) {
                    return;
                }
                if (y0 > clipBottom2) {
                    y0 = clipBottom2;
                }
                if (y1 > clipBottom2) {
                    y1 = clipBottom2;
                }
                // The shade starts from vertex 2's shade and column.
                sx = (s2 << 9) - dsdx * x2 + dsdx;
                // Vertex 0 is above vertex 1. The upper section runs along edges 2-1 and 2-0 to
                // y0, and then edge 0-1 from vertex 0 replaces edge 2-0.
                if (y0 < y1) {
                    int xa;
                    int xb = xa = x2 << 16;
                    if (y2 < 0) {
                        xb -= dxdy12 * y2;
                        xa -= dxdy20 * y2;
                        sx -= dsdy * y2;
                        y2 = 0;
                    }
                    int xc = x0 << 16;
                    if (y0 < 0) {
                        xc -= dxdy01 * y0;
                        y0 = 0;
                    }
                    int rowDelta = y2 - baseLine;
                    sa = ka + kc * rowDelta;
                    sb = la + lc * rowDelta;
                    sc = ma + mc * rowDelta;
                    // The long edge 2-1 (xb) lies on the left when its slope is below edge 2-0's.
                    // Vertex 2 is strictly highest, so no flat-top test is needed.
                    if (dxdy12 < dxdy20) {
                        int countB = y1 - y0;
                        int countA = y0 - y2;
                        rowOff = rowOffsets[y2];
                        while (--countA >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy12;
                            xa += dxdy20;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        while (--countB >= 0) {
                            // Lower section: xc on edge 0-1 takes over as the right end while xb
                            // stays on the long edge.
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xb >> 16, xc >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy12;
                            xc += dxdy01;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    } else {
                        int countB = y1 - y0;
                        int countA = y0 - y2;
                        rowOff = rowOffsets[y2];
                        while (--countA >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy12;
                            xa += dxdy20;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        while (--countB >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xc >> 16, xb >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy12;
                            xc += dxdy01;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    }
                } else {
                    // Vertex 1 is at or above vertex 0. The long edge is 2-0 (xa), and edge 2-1
                    // gives way to edge 1-0 once y1 is reached.
                    int xa;
                    int xb = xa = x2 << 16;
                    if (y2 < 0) {
                        xb -= dxdy12 * y2;
                        xa -= dxdy20 * y2;
                        sx -= dsdy * y2;
                        y2 = 0;
                    }
                    int xc = x1 << 16;
                    if (y1 < 0) {
                        xc -= dxdy01 * y1;
                        y1 = 0;
                    }
                    int rowDelta = y2 - baseLine;
                    sa = ka + kc * rowDelta;
                    sb = la + lc * rowDelta;
                    sc = ma + mc * rowDelta;
                    // The long edge 2-0 lies on the right when edge 2-1 has the smaller slope.
                    if (dxdy12 < dxdy20) {
                        int countB = y0 - y1;
                        int countA = y1 - y2;
                        rowOff = rowOffsets[y2];
                        while (--countA >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy12;
                            xa += dxdy20;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        while (--countB >= 0) {
                            // Lower section: xc on edge 1-0 is the left end until row y0 or the
                            // clip.
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xc >> 16, xa >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xc += dxdy01;
                            xa += dxdy20;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    } else {
                        int countB = y0 - y1;
                        int countA = y1 - y2;
                        rowOff = rowOffsets[y2];
                        while (--countA >= 0) {
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xb += dxdy12;
                            xa += dxdy20;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                        while (--countB >= 0) {
                            // Long edge on the left: xa starts each span, and xc on edge 1-0 ends
                            // it until row y0 or the clip.
                            drawTexturedSpan5(pixels, texels, 0, 0, rowOff, xa >> 16, xc >> 16, sx, dsdx, sa, sb, sc, kb, lb, mb);
                            xc += dxdy01;
                            xa += dxdy20;
                            sx += dsdy;
                            rowOff += width;
                            sa += kc;
                            sb += lc;
                            sc += mc;
                        }
                    }
                }
            }
        }
    }
}
