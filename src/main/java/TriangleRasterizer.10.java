/**
 * Fills a lit, textured triangle into the pixels buffer, one horizontal span per row, by calling
 * renderTexturedSpan. drawTexturedTriangle gets texels for the texture id from the shared context.
 * If there are none, it hands the triangle to drawShadedTriangle, using the texture's base colour
 * lit at each vertex. Otherwise it builds 16.16 edge slopes, a light plane and texture
 * accumulators, picks the topmost vertex, clips rows to 0..clipBottom2, and walks the upper and
 * lower halves of the triangle. Callers must set clipBottom2, baseLine and rowOffsets first; each
 * textured call overwrites perspectiveCorrect and opaque.
 */
public class TriangleRasterizer extends RasterBase {

    /**
     * Exclusive bottom row limit. A triangle whose top vertex is at or below it draws nothing, and
     * lower vertex rows are clamped to it so the row counts stop there.
     */
    static int clipBottom2;
    /**
     * Reference row for the texture accumulators: the first drawn row's offset from it, times the
     * per-row steps, is added to each base.
     */
    static int baseLine;

    public static boolean smoothShading;
    static final int VERTEX_COUNT = 3;
    static boolean perspectiveCorrect;
    static boolean lowDetail = false;
    /**
     * Start pixel index of a row, looked up once for the first drawn row (which is 0 or more after
     * clipping); later rows are reached by adding width.
     */
    static int[] rowOffsets;
    /**
     * Supplies texels, base colour and the two per-texture flags for a texture id; it must be set
     * before a textured call.
     */
    public static TextureProvider context;
    /**
     * Overwritten from the context on every call that has texels, before any span is drawn.
     */
    static boolean opaque = false;

    static final void drawTexturedTriangle(
            int y1, int y2, int y3,
            int x1, int x2, int x3,
            int l1, int l2, int l3,
            int u1, int u2, int u3,
            int v1, int v2, int v3,
            int w1, int w2, int w3,
            int textureId) {

        // A null result selects the flat shaded path below; the trailing int argument is passed as
        // it stands.
        int[] texels = context.getTexels(textureId, -592128037);
        if (texels == null) {
            // No texels available: fall back to a shaded triangle in the texture's base colour.
            int shade = context.getBaseColor(textureId, 1933294665);
            // Each vertex colour is the base colour combined with that vertex's light, so the
            // fallback keeps Gouraud lighting but ignores u, v and w.
            drawShadedTriangle(
                    y1, y2, y3,
                    x1, x2, x3,
                    shadeColor(shade, l1),
                    shadeColor(shade, l2),
                    shadeColor(shade, l3));
            return;
        }

        // Both flags stay set after the method returns, so they reflect the last textured triangle
        // drawn.
        perspectiveCorrect = context.isLowDetail(textureId, -1003695453);
        opaque = context.isOpaque(textureId, -1844352796);

        // Edge vectors from vertex 1; they feed the determinant and the light-plane solve below.
        int dx1 = x2 - x1;
        int dy1 = y2 - y1;
        int dx2 = x3 - x1;
        int dy2 = y3 - y1;
        int dl1 = l2 - l1;
        int dl2 = l3 - l1;

        // Edge slopes in 16.16 fixed point.
        int slope12 = 0;
        // A horizontal edge keeps slope 0, which avoids dividing by zero; such an edge spans no
        // rows, so its slope is never stepped. Example: (x1,y1)=(10,0), (x2,y2)=(30,20) gives
        // (20<<16)/20 = 65536, one pixel per row.
        if (y2 != y1) {
            slope12 = (x2 - x1 << 16) / (y2 - y1);
        }
        int slope23 = 0;
        if (y3 != y2) {
            slope23 = (x3 - x2 << 16) / (y3 - y2);
        }
        int slope31 = 0;
        if (y3 != y1) {
            // Both differences are taken from vertex 3 to vertex 1, so the sign matches an edge
            // walked downward from either end.
            slope31 = (x1 - x3 << 16) / (y1 - y3);
        }

        // Twice the signed area of the triangle. Zero means the vertices are collinear: nothing is
        // drawn, and the divisions by det below are never reached.
        int det = dx1 * dy2 - dx2 * dy1;
        if (det == 0) {
            return;
        }

        // Solves the plane through the three (x, y, light) points for light change per pixel
        // (lightDx) and per row (lightDy), with 9 fractional bits. Example: vertices (0,0),
        // (10,0), (0,10) with light 0, 100, 0 give det=100, lightDx=(1000<<9)/100=5120 (10 per
        // pixel) and lightDy=0.
        int lightDx = (dl1 * dy2 - dl2 * dy1 << 9) / det;
        int lightDy = (dl2 * dx1 - dl1 * dx2 << 9) / det;

        // Texture coordinate differences along edge 2→1 and edge 1→3; the mapping terms below are
        // cross products of these with each other and with vertex 1.
        int du12 = u1 - u2;
        int dv12 = v1 - v2;
        int dw12 = w1 - w2;
        int du31 = u3 - u1;
        int dv31 = v3 - v1;
        int dw31 = w3 - w1;

        // Texture mapping terms: a base per axis, a step along the span and a step per row.
        int uBase = du31 * v1 - dv31 * u1 << 14;
        // Every base is shifted left 14 and every step left 5. Rows add the StepY terms to the
        // accumulators, and renderTexturedSpan receives the StepX terms for stepping along the
        // span.
        int uStepX = (dv31 * w1 - dw31 * v1) << 5;
        int uStepY = (dw31 * u1 - du31 * w1) << 5;

        int vBase = du12 * v1 - dv12 * u1 << 14;
        int vStepX = (dv12 * w1 - dw12 * v1) << 5;
        int vStepY = (dw12 * u1 - du12 * w1) << 5;

        // The w base is the cross product of the two edge difference vectors. u and v pair one
        // edge's differences with vertex 1's coordinates.
        int wBase = dv12 * du31 - du12 * dv31 << 14;
        int wStepX = (dw12 * dv31 - dv12 * dw31) << 5;
        int wStepY = (du12 * dw31 - dw12 * du31) << 5;

        // Top vertex is the first one.
        if (y1 <= y2 && y1 <= y3) {
            // The top is at or below the clip row, so the whole triangle is below it.
            if (y1 >= clipBottom2) {
                return;
            }

            // Clamping the lower vertices limits rowsA and rowsB so no row at or beyond
            // clipBottom2 is drawn.
            if (y2 > clipBottom2) y2 = clipBottom2;
            if (y3 > clipBottom2) y3 = clipBottom2;

            // Light extrapolated along the top row to column 0, plus one column step. Example:
            // l1=50, x1=4, lightDx=512 gives 25600-2048+512 = 24064, which is 47<<9.
            int lum = (l1 << 9) - lightDx * x1 + lightDx;

            // Vertex 2 is the middle vertex, so edge 1→3 is the long edge covering every row, and
            // edge 1→2 gives way to 2→3 at row y2.
            if (y2 < y3) {
                int xb;
                // Both edges leaving the top vertex start at its x in 16.16.
                int xa = xb = x1 << 16;

                // When the top is above row 0, the edges and the light are advanced by -y1 rows so
                // drawing starts at row 0. Example: y1=-5 with slope31=65536 moves xb five pixels
                // right.
                if (y1 < 0) {
                    xb -= slope31 * y1;
                    xa -= slope12 * y1;
                    lum -= lightDy * y1;
                    y1 = 0;
                }

                // The lower short edge starts at vertex 2. If that vertex is also above row 0, it
                // is advanced the same way.
                int xc = x2 << 16;
                if (y2 < 0) {
                    xc -= slope23 * y2;
                    y2 = 0;
                }

                // Accumulators for the first drawn row: this uses y1 after clipping, so skipped
                // rows are accounted for.
                int dy = y1 - baseLine;
                int uAcc = uBase + uStepY * dy;
                int vAcc = vBase + vStepY * dy;
                int wAcc = wBase + wStepY * dy;

                // The edge with the smaller slope from the top vertex lies on the left, and its x
                // is passed first. For a flat top (y1==y2), slope12 is 0, so the long edge is
                // compared with 2→3 instead.
                if (y1 != y2 && slope31 < slope12 || y1 == y2 && slope31 > slope23) {
                    // rowsA counts rows from top to middle and rowsB rows from middle to the
                    // clamped bottom. Each pre-decrement loop runs exactly that many times, and
                    // not at all when the count is zero or negative.
                    int rowsB = y3 - y2;
                    int rowsA = y2 - y1;
                    int rowOff = rowOffsets[y1];

                    while (--rowsA >= 0) {
                        // Left and right x are whole pixels taken from 16.16 by shifting right 16;
                        // the two zeros are passed unchanged.
                        renderTexturedSpan(pixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16,
                                lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                        // Each row moves both edges by their slopes, the light by lightDy, the row
                        // start by width, and each texture accumulator by its per-row step.
                        xb += slope31;
                        xa += slope12;
                        lum += lightDy;
                        rowOff += width;
                        uAcc += uStepY;
                        vAcc += vStepY;
                        wAcc += wStepY;
                    }
                    // Lower half: the long edge continues, and the short edge now comes from 2→3
                    // starting at vertex 2.
                    while (--rowsB >= 0) {
                        renderTexturedSpan(pixels, texels, 0, 0, rowOff, xb >> 16, xc >> 16,
                                lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                        xb += slope31;
                        xc += slope23;
                        lum += lightDy;
                        rowOff += width;
                        uAcc += uStepY;
                        vAcc += vStepY;
                        wAcc += wStepY;
                    }
                    return;
                }

                // Long edge 1→3 is on the right here, so the short edges supply the left x.
                int rowsB = y3 - y2;
                int rowsA = y2 - y1;
                int rowOff = rowOffsets[y1];

                while (--rowsA >= 0) {
                    renderTexturedSpan(pixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope31;
                    xa += slope12;
                    lum += lightDy;
                    rowOff += width;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                while (--rowsB >= 0) {
                    renderTexturedSpan(pixels, texels, 0, 0, rowOff, xc >> 16, xb >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope31;
                    xc += slope23;
                    lum += lightDy;
                    rowOff += width;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                return;
            }

            // Here y3 <= y2, so vertex 3 is the middle vertex and edge 1→2, walked in xc, is the
            // long edge.
            int xc;
            int xb = xc = x1 << 16;
            if (y1 < 0) {
                xb -= slope31 * y1;
                xc -= slope12 * y1;
                lum -= lightDy * y1;
                y1 = 0;
            }

            // The lower short edge runs from vertex 3 to vertex 2. slope23 has the same sign in
            // either direction, so it can be stepped downward from vertex 3.
            int xa = x3 << 16;
            if (y3 < 0) {
                xa -= slope23 * y3;
                y3 = 0;
            }

            int dy = y1 - baseLine;
            int uAcc = uBase + uStepY * dy;
            int vAcc = vBase + vStepY * dy;
            int wAcc = wBase + wStepY * dy;

            // Edge 1→3 is left of the long edge when its slope is smaller. For a flat top
            // (y1==y3), edge 3→2 is compared with the long edge instead.
            if (y1 != y3 && slope31 < slope12 || y1 == y3 && slope23 > slope12) {
                // The lower half runs from the middle vertex 3 down to vertex 2.
                int rowsB = y2 - y3;
                int rowsA = y3 - y1;
                int rowOff = rowOffsets[y1];

                while (--rowsA >= 0) {
                    renderTexturedSpan(pixels, texels, 0, 0, rowOff, xb >> 16, xc >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope31;
                    xc += slope12;
                    lum += lightDy;
                    rowOff += width;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                while (--rowsB >= 0) {
                    renderTexturedSpan(pixels, texels, 0, 0, rowOff, xa >> 16, xc >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xa += slope23;
                    xc += slope12;
                    lum += lightDy;
                    rowOff += width;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                return;
            }

            // Long edge 1→2 is on the left here, so its x is passed first in both halves.
            int rowsB = y2 - y3;
            int rowsA = y3 - y1;
            int rowOff = rowOffsets[y1];

            while (--rowsA >= 0) {
                renderTexturedSpan(pixels, texels, 0, 0, rowOff, xc >> 16, xb >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xb += slope31;
                xc += slope12;
                lum += lightDy;
                rowOff += width;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            while (--rowsB >= 0) {
                renderTexturedSpan(pixels, texels, 0, 0, rowOff, xc >> 16, xa >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xa += slope23;
                xc += slope12;
                lum += lightDy;
                rowOff += width;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            return;
        }

        // Top vertex is the second one.
        if (y2 <= y3) {
            if (y2 >= clipBottom2) {
                return;
            }

            if (y3 > clipBottom2) y3 = clipBottom2;
            if (y1 > clipBottom2) y1 = clipBottom2;

            // Same light start as above, taken from vertex 2's light and x.
            int lum = (l2 << 9) - lightDx * x2 + lightDx;

            // Vertex 3 is the middle vertex, so edge 2→1 (walked in xb) is the long edge and the
            // lower short edge runs from vertex 3 to vertex 1.
            if (y3 < y1) {
                int xb;
                int xc = xb = x2 << 16;
                if (y2 < 0) {
                    xb -= slope12 * y2;
                    xc -= slope23 * y2;
                    lum -= lightDy * y2;
                    y2 = 0;
                }

                int xa = x3 << 16;
                if (y3 < 0) {
                    xa -= slope31 * y3;
                    y3 = 0;
                }

                int dy = y2 - baseLine;
                int uAcc = uBase + uStepY * dy;
                int vAcc = vBase + vStepY * dy;
                int wAcc = wBase + wStepY * dy;

                // The same left/right test as before with vertex 2 on top; a flat top compares
                // edge 2→1 with edge 3→1.
                if (y2 != y3 && slope12 < slope23 || y2 == y3 && slope12 > slope31) {
                    int rowsB = y1 - y3;
                    int rowsA = y3 - y2;
                    int rowOff = rowOffsets[y2];

                    while (--rowsA >= 0) {
                        renderTexturedSpan(pixels, texels, 0, 0, rowOff, xb >> 16, xc >> 16,
                                lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                        xb += slope12;
                        xc += slope23;
                        lum += lightDy;
                        rowOff += width;
                        uAcc += uStepY;
                        vAcc += vStepY;
                        wAcc += wStepY;
                    }
                    while (--rowsB >= 0) {
                        renderTexturedSpan(pixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16,
                                lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                        xb += slope12;
                        xa += slope31;
                        lum += lightDy;
                        rowOff += width;
                        uAcc += uStepY;
                        vAcc += vStepY;
                        wAcc += wStepY;
                    }
                    return;
                }

                int rowsB = y1 - y3;
                int rowsA = y3 - y2;
                int rowOff = rowOffsets[y2];

                while (--rowsA >= 0) {
                    renderTexturedSpan(pixels, texels, 0, 0, rowOff, xc >> 16, xb >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope12;
                    xc += slope23;
                    lum += lightDy;
                    rowOff += width;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                while (--rowsB >= 0) {
                    renderTexturedSpan(pixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope12;
                    xa += slope31;
                    lum += lightDy;
                    rowOff += width;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                return;
            }

            // Vertex 1 is the middle vertex, so edge 2→3, walked in xa, is the long edge.
            int xa;
            int xc = xa = x2 << 16;
            if (y2 < 0) {
                xc -= slope12 * y2;
                xa -= slope23 * y2;
                lum -= lightDy * y2;
                y2 = 0;
            }

            int xb = x1 << 16;
            if (y1 < 0) {
                xb -= slope31 * y1;
                y1 = 0;
            }

            int dy = y2 - baseLine;
            int uAcc = uBase + uStepY * dy;
            int vAcc = vBase + vStepY * dy;
            int wAcc = wBase + wStepY * dy;

            // Edge 2→1 is left of the long edge when its slope is smaller; the lower half then
            // switches to edge 1→3 from xb.
            if (slope12 < slope23) {
                int rowsB = y3 - y1;
                int rowsA = y1 - y2;
                int rowOff = rowOffsets[y2];

                while (--rowsA >= 0) {
                    renderTexturedSpan(pixels, texels, 0, 0, rowOff, xc >> 16, xa >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xc += slope12;
                    xa += slope23;
                    lum += lightDy;
                    rowOff += width;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                while (--rowsB >= 0) {
                    renderTexturedSpan(pixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope31;
                    xa += slope23;
                    lum += lightDy;
                    rowOff += width;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                return;
            }

            // Long edge 2→3 is on the left here, and the short edges supply the right x.
            int rowsB = y3 - y1;
            int rowsA = y1 - y2;
            int rowOff = rowOffsets[y2];

            while (--rowsA >= 0) {
                renderTexturedSpan(pixels, texels, 0, 0, rowOff, xa >> 16, xc >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xc += slope12;
                xa += slope23;
                lum += lightDy;
                rowOff += width;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            while (--rowsB >= 0) {
                renderTexturedSpan(pixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xb += slope31;
                xa += slope23;
                lum += lightDy;
                rowOff += width;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            return;
        }

        // Top vertex is the third one.
        if (y3 >= clipBottom2) {
            return;
        }

        if (y1 > clipBottom2) y1 = clipBottom2;
        if (y2 > clipBottom2) y2 = clipBottom2;

        // Light start as above, using vertex 3.
        int lum = (l3 << 9) - lightDx * x3 + lightDx;

        // Vertex 1 is the middle vertex; edge 3→2 in xa is the long edge, and the lower short edge
        // runs from vertex 1 to vertex 2.
        if (y1 < y2) {
            int xc;
            int xa = xc = x3 << 16;
            if (y3 < 0) {
                xa -= slope23 * y3;
                xc -= slope31 * y3;
                lum -= lightDy * y3;
                y3 = 0;
            }

            int xb = x1 << 16;
            if (y1 < 0) {
                xb -= slope12 * y1;
                y1 = 0;
            }

            int dy = y3 - baseLine;
            int uAcc = uBase + uStepY * dy;
            int vAcc = vBase + vStepY * dy;
            int wAcc = wBase + wStepY * dy;

            // Long edge 3→2 is on the left when its slope is smaller than edge 3→1.
            if (slope23 < slope31) {
                int rowsB = y2 - y1;
                int rowsA = y1 - y3;
                int rowOff = rowOffsets[y3];

                while (--rowsA >= 0) {
                    renderTexturedSpan(pixels, texels, 0, 0, rowOff, xa >> 16, xc >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xa += slope23;
                    xc += slope31;
                    lum += lightDy;
                    rowOff += width;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                while (--rowsB >= 0) {
                    renderTexturedSpan(pixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xa += slope23;
                    xb += slope12;
                    lum += lightDy;
                    rowOff += width;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                return;
            }

            // The long edge is on the right, so edges 3→1 and then 1→2 supply the left x.
            int rowsB = y2 - y1;
            int rowsA = y1 - y3;
            int rowOff = rowOffsets[y3];

            while (--rowsA >= 0) {
                renderTexturedSpan(pixels, texels, 0, 0, rowOff, xc >> 16, xa >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xa += slope23;
                xc += slope31;
                lum += lightDy;
                rowOff += width;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            while (--rowsB >= 0) {
                renderTexturedSpan(pixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xa += slope23;
                xb += slope12;
                lum += lightDy;
                rowOff += width;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            return;
        }

        // Vertex 2 is the middle vertex (y2 <= y1); edge 3→1 in xb is the long edge, and the lower
        // short edge runs from vertex 2 to vertex 1.
        int xb;
        int xc = xb = x3 << 16;
        if (y3 < 0) {
            xc -= slope23 * y3;
            xb -= slope31 * y3;
            lum -= lightDy * y3;
            y3 = 0;
        }

        int xa = x2 << 16;
        if (y2 < 0) {
            xa -= slope12 * y2;
            y2 = 0;
        }

        int dy = y3 - baseLine;
        int uAcc = uBase + uStepY * dy;
        int vAcc = vBase + vStepY * dy;
        int wAcc = wBase + wStepY * dy;

        // Edge 3→2 is on the left when its slope is smaller than the long edge's.
        if (slope23 < slope31) {
            int rowsB = y1 - y2;
            int rowsA = y2 - y3;
            int rowOff = rowOffsets[y3];

            while (--rowsA >= 0) {
                renderTexturedSpan(pixels, texels, 0, 0, rowOff, xc >> 16, xb >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xc += slope23;
                xb += slope31;
                lum += lightDy;
                rowOff += width;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            while (--rowsB >= 0) {
                renderTexturedSpan(pixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xa += slope12;
                xb += slope31;
                lum += lightDy;
                rowOff += width;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            return;
        }

        int rowsB = y1 - y2;
        int rowsA = y2 - y3;
        int rowOff = rowOffsets[y3];

        while (--rowsA >= 0) {
            renderTexturedSpan(pixels, texels, 0, 0, rowOff, xb >> 16, xc >> 16,
                    lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
            xc += slope23;
            xb += slope31;
            lum += lightDy;
            rowOff += width;
            uAcc += uStepY;
            vAcc += vStepY;
            wAcc += wStepY;
        }
        // The final lower half; after it the method ends with no explicit return.
        while (--rowsB >= 0) {
            renderTexturedSpan(pixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16,
                    lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
            xa += slope12;
            xb += slope31;
            lum += lightDy;
            rowOff += width;
            uAcc += uStepY;
            vAcc += vStepY;
            wAcc += wStepY;
        }
    }
    
}
