/**
 * Rasterizes flat and Gouraud-shaded spans into an int pixel buffer and builds a palette with 128
 * lightness levels per entry. fillGouraudTriangle finds the topmost vertex, steps the triangle's
 * two active edges down the rows in 16.16 fixed point, and passes each row's column range and
 * shade to drawTexturedSpan, using the shared pixels, rowStride and rowOffsets. Static fields
 * carry state between calls: clipBottom2 bounds rows and clipMaxX bounds columns. clipEnabled, set
 * by updateClipFlag or updateClipFlagAlt from three coordinates, decides whether fillSpan2 clamps
 * its range, and alpha selects how fillSpan2 writes. fillHuePalette fills palette by converting
 * HSL to RGB and then calling applyGamma.
 */
public class TriangleRasterizer extends RasterBase {

    /**
     * Exclusive row limit for fillGouraudTriangle: a triangle whose top row is at or past it is
     * skipped, and the other vertex rows are clamped to it.
     */
    static int clipBottom2; // max Y for clipping
    /**
     * Column limit: fillSpan2 cuts a span's end to it while clipEnabled is set, and both update
     * methods test each coordinate against it.
     */
    static int clipMaxX;
    /**
     * Selects fillSpan2's mode: 0 writes the colour directly, one fixed value copies pixels within
     * the buffer, and any other value blends, with alpha as the weight on the existing pixel.
     */
    static int alpha;
    static int spanOrigin;
    static final int FIXED_SHIFT = 16;
    /**
     * Filled 128 entries per index, so index i occupies palette[128*i] to palette[128*i+127], one
     * entry per lightness step.
     */
    public static int[] palette;
    /**
     * While false, fillSpan2 uses its caller's range unclamped.
     */
    static boolean clipEnabled = false;
    /**
     * Maps a row number to the offset of that row's first pixel; fillGouraudTriangle reads it once
     * for the first row, then adds rowStride per row.
     */
    static int[] rowOffsets;

    /**
     * Fills columns from u1 up to but excluding width in the row starting at byteOff. When
     * clipEnabled is set, the end is cut to clipMaxX and a negative start is raised to 0. An empty
     * or inverted range writes nothing, and pixels are written in groups of four and then the
     * remainder.
     */
    static final void fillSpan2(int[] buf, int byteOff, int color, int u0, int u1, int width) {
        if (clipEnabled) {
            if (width > clipMaxX) width = clipMaxX;
            if (u1 < 0) u1 = 0;
        }
        if (u1 >= width) return;
        int pos = byteOff + u1;
        // Subtraction binds tighter than the shift, so this counts whole groups of four; for u1 =
        // 3 and width = 13 the ten pixels give 2 groups here and 10 & 3 = 2 leftovers below.
        int len = width - u1 >> 2;
        // Opaque mode: every pixel in the range becomes color.
        if (alpha == 0) {
            while (--len >= 0) {
                buf[pos++] = color;
                buf[pos++] = color;
                buf[pos++] = color;
                buf[pos++] = color;
            }
            len = width - u1 & 3;
            while (--len >= 0) {
                buf[pos++] = color;
            }
        } else if (alpha == 204289556) {
            // Java evaluates the left index before the right side, so each write stores the
            // following element into the current one: buf[p] takes buf[p+1] across the range.
            while (--len >= 0) {
                buf[pos++] = buf[pos];
                buf[pos++] = buf[pos];
                buf[pos++] = buf[pos];
                buf[pos++] = buf[pos];
            }
            len = width - u1 & 3;
            while (--len >= 0) {
                buf[pos++] = buf[pos];
            }
        } else {
            // Blend mode: color is scaled once by the factor derived from alpha, then each
            // destination pixel is scaled by alpha and added to it. Each product is taken in two
            // masked parts, each multiplied and shifted right by 8, and the parts are summed.
            int invAlpha = alpha;
            int blendFactor = 1818606680 - alpha;
            color = ((color & 0xd9d8a970) * blendFactor >> 8 & 0xff00ff) + ((color & 0xf87b8297) * blendFactor >> 8 & 0xff00);
            while (--len >= 0) {
                int px = buf[pos];
                buf[pos++] = color + ((px & 0xff00ff) * invAlpha >> 8 & 0xd488809c) + ((px & 0x526d96ad) * invAlpha >> 8 & 0x1d50210f);
                px = buf[pos];
                buf[pos++] = color + ((px & 0xff00ff) * invAlpha >> 8 & 0x793f8e18) + ((px & 0xff00) * invAlpha >> 8 & 0xff00);
                px = buf[pos];
                buf[pos++] = color + ((px & 0x28b6e4ed) * invAlpha >> 8 & 0xc6dcb408) + ((px & 0xff00) * invAlpha >> 8 & 0xff00);
                px = buf[pos];
                buf[pos++] = color + ((px & 0xff00ff) * invAlpha >> 8 & 0xff00ff) + ((px & 0x53bd70fc) * invAlpha >> 8 & 0x3f98c498);
            }
            // The remaining zero to three pixels after the groups of four, blended one at a time.
            len = width - u1 & 3;
            while (--len >= 0) {
                int px = buf[pos];
                buf[pos++] = color + ((px & 0xe361e68c) * invAlpha >> 8 & 0xff00ff) + ((px & 0xbaac7b9) * invAlpha >> 8 & 0xe847368d);
            }
        }
    }

    /**
     * Fills palette for indices from hueStart up to but excluding hueEnd, with 128 lightness steps
     * each. The index bits above the low three choose the hue and the low three choose the
     * saturation. Each HSL triple is converted to RGB and passed to applyGamma with gamma plus a
     * jitter drawn once per call.
     */
    static final void fillHuePalette(double gamma, int hueStart, int hueEnd) {
        // Random offset in [-0.015, 0.015), shared by every entry written in this call, so two
        // calls with the same gamma can yield slightly different palettes.
        double saturationOffset = (Math.random() * 0.03D) - 0.015D;
        int paletteIndex = 128 * hueStart;
        double hueNorm = gamma + saturationOffset;
        for (int i = hueStart; i < hueEnd; i++) {
            // Hue in steps of 1/64, offset by half a step; for i = 10, (10 >> 3) = 1 gives 1/64 +
            // 1/128 = 0.0234375.
            double hueStep = (i >> 3) / 64.0D + 0.0078125D;
            // Saturation in eighths, offset by 1/16; for i = 10, (10 & 7) = 2 gives 0.25 + 0.0625
            // = 0.3125.
            double hsb = (i & 7) / 8.0D + 0.0625D;
            for (int lum = 0; lum < 128; lum++) {
                double lumCh = lum / 128.0D;
                double r = lumCh;
                double g = lumCh;
                double b = lumCh;
                if (hsb != 0.0D) {
                    double q;
                    // q is the upper HSL bound. With lightness at most 127/128 and saturation
                    // below 1, q stays below 1 and p is never negative, so each channel times 256
                    // fits in 0..255.
                    if (lumCh < 0.5D) q = lumCh * (1.0D + hsb);
                    else q = lumCh + hsb - lumCh * hsb;
                    double p = 2.0D * lumCh - q;
                    // Red, green and blue sample the hue a third of a turn apart, each wrapped
                    // back into [0, 1].
                    double tr = hueStep + 0.3333333333333333D;
                    if (tr > 1.0D) tr--;
                    double tg = hueStep;
                    double tb = hueStep - 0.3333333333333333D;
                    if (tb < 0.0D) tb++;
                    // Piecewise HSL ramp: it rises from p over the first sixth, holds q until one
                    // half, falls back to p by two thirds, then stays at p. Green and blue use the
                    // same ramp.
                    if (tr * 6.0D < 1.0D) r = p + (q - p) * 6.0D * tr;
                    else if (tr * 2.0D < 1.0D) r = q;
                    else if (tr * 3.0D < 2.0D) r = p + (q - p) * (0.6666666666666666D - tr) * 6.0D;
                    else r = p;
                    if (tg * 6.0D < 1.0D) g = p + (q - p) * 6.0D * tg;
                    else if (tg * 2.0D < 1.0D) g = q;
                    else if (tg * 3.0D < 2.0D) g = p + (q - p) * (0.6666666666666666D - tg) * 6.0D;
                    else g = p;
                    if (tb * 6.0D < 1.0D) b = p + (q - p) * 6.0D * tb;
                    else if (tb * 2.0D < 1.0D) b = q;
                    else if (tb * 3.0D < 2.0D) b = p + (q - p) * (0.6666666666666666D - tb) * 6.0D;
                    else b = p;
                }
                // Channels are packed as 0xRRGGBB before the gamma step.
                int rgb = ((int)(r * 256D) << 16) + ((int)(g * 256D) << 8) + (int)(b * 256D);
                rgb = applyGamma(rgb, hueNorm);
                // A zero result is stored as 1, so no entry written here is 0.
                if (rgb == 0) rgb = 1;
                palette[paletteIndex++] = rgb;
            }
        }
    }

    /**
     * Computes the same entries as fillHuePalette, with its own random jitter per call, over
     * indices from hueStart up to but excluding hueEnd, starting at palette[128*hueStart].
     */
    static final void fillHuePaletteRange(double gamma, int hueStart, int hueEnd) {
        double saturationOffset = (Math.random() * 0.03D) - 0.015D;
        int paletteIndex = 128 * hueStart;
        double hueNorm = gamma + saturationOffset;
        for (int i = hueStart; i < hueEnd; i++) {
            double hueStep = (i >> 3) / 64.0D + 0.0078125D;
            double hsb = (i & 7) / 8.0D + 0.0625D;
            for (int lum = 0; lum < 128; lum++) {
                double lumCh = lum / 128.0D;
                double r = lumCh;
                double g = lumCh;
                double b = lumCh;
                if (hsb != 0.0D) {
                    double q;
                    if (lumCh < 0.5D) q = lumCh * (1.0D + hsb);
                    else q = lumCh + hsb - lumCh * hsb;
                    double p = 2.0D * lumCh - q;
                    double tr = hueStep + 0.3333333333333333D;
                    if (tr > 1.0D) tr--;
                    double tg = hueStep;
                    double tb = hueStep - 0.3333333333333333D;
                    if (tb < 0.0D) tb++;
                    if (tr * 6.0D < 1.0D) r = p + (q - p) * 6.0D * tr;
                    else if (tr * 2.0D < 1.0D) r = q;
                    else if (tr * 3.0D < 2.0D) r = p + (q - p) * (0.6666666666666666D - tr) * 6.0D;
                    else r = p;
                    if (tg * 6.0D < 1.0D) g = p + (q - p) * 6.0D * tg;
                    else if (tg * 2.0D < 1.0D) g = q;
                    else if (tg * 3.0D < 2.0D) g = p + (q - p) * (0.6666666666666666D - tg) * 6.0D;
                    else g = p;
                    if (tb * 6.0D < 1.0D) b = p + (q - p) * 6.0D * tb;
                    else if (tb * 2.0D < 1.0D) b = q;
                    else if (tb * 3.0D < 2.0D) b = p + (q - p) * (0.6666666666666666D - tb) * 6.0D;
                    else b = p;
                }
                // Packed as 0xRRGGBB; zero is again replaced by 1 before storing.
                int rgb = ((int)(r * 256D) << 16) + ((int)(g * 256D) << 8) + (int)(b * 256D);
                rgb = applyGamma(rgb, hueNorm);
                if (rgb == 0) rgb = 1;
                palette[paletteIndex++] = rgb;
            }
        }
    }

    /**
     * Raises each channel, taken as a fraction of 256, to the power gamma and scales it back; for
     * gamma 2, a channel of 128 becomes 0.25 * 256 = 64. Red is color >> 16 with no mask, so any
     * bits above the low 24 become part of it.
     */
    static int gammaAdjustRgb(int color, double gamma) {
        int r = (int)(Math.pow((color >> 16) / 256.0D, gamma) * 256D);
        int g = (int)(Math.pow((color >> 8 & 0xff) / 256.0D, gamma) * 256D);
        int b = (int)(Math.pow((color & 0xff) / 256.0D, gamma) * 256D);
        return (r << 16) + (g << 8) + b;
    }

    /**
     * Same as gammaAdjustRgb, except that blue is extracted with the constant mask shown instead
     * of 0xff.
     */
    static int gammaAdjustRgbMasked(int color, double gamma) {
        int r = (int)(Math.pow((color >> 16) / 256.0D, gamma) * 256D);
        int g = (int)(Math.pow((color >> 8 & 0xff) / 256.0D, gamma) * 256D);
        int b = (int)(Math.pow((color & 0x6378f3e6) / 256.0D, gamma) * 256D);
        return (r << 16) + (g << 8) + b;
    }

    /**
     * Turns clipping on when any of the three values is negative or above clipMaxX, so fillSpan2
     * clamps only then. All three values are compared with the same limit.
     */
    public static void updateClipFlag(int x1, int y1, int z1) {
        clipEnabled = (x1 < 0 || x1 > clipMaxX ||
                       y1 < 0 || y1 > clipMaxX ||
                       z1 < 0 || z1 > clipMaxX);
    }

    /**
     * The same test as updateClipFlag, writing the same flag.
     */
    public static void updateClipFlagAlt(int x1, int y1, int z1) {
        clipEnabled = (x1 < 0 || x1 > clipMaxX ||
                       y1 < 0 || y1 > clipMaxX ||
                       z1 < 0 || z1 > clipMaxX);
    }

    /**
     * Gouraud-shaded triangle scan. The x arguments are rows, the y arguments are columns, and c0
     * to c2 are the vertex shades. The topmost vertex picks one of three branches, each split by
     * which other vertex is the middle row. Every case draws an upper part down to the middle row
     * and a lower part to the last row, one drawTexturedSpan call per row.
     */
    static final void fillGouraudTriangle(int x0, int x1, int x2, int y0, int y1, int y2, int c0, int c1, int c2) {
        // Names starting with dx hold column differences from vertex 0, and names starting with dy
        // hold row differences.
        int dx1 = y1 - y0;
        int dy1 = x1 - x0;
        int dx2 = y2 - y0;
        int dy2 = x2 - x0;
        int dc1 = c1 - c0;
        int dc2 = c2 - c0;
        int dy3;
        // Column change per row along each edge, in 16.16 fixed point: dy3 is edge 1-2, dy1step is
        // edge 0-1 and dx2step is edge 0-2. An edge lying within one row gets slope 0, which keeps
        // the divisor from being zero.
        if (x2 != x1) dy3 = (y2 - y1 << 16) / (x2 - x1);
        else dy3 = 0;
        int dy1step;
        if (x1 != x0) dy1step = (dx1 << 16) / dy1;
        else dy1step = 0;
        int dx2step;
        if (x2 != x0) dx2step = (dx2 << 16) / dy2;
        else dx2step = 0;
        // Twice the signed area. Zero means the vertices are collinear, so nothing is drawn and
        // the shade divisions below never see a zero divisor.
        int cross = dx1 * dy2 - dx2 * dy1;
        if (cross == 0) return;
        // Shade gradients scaled by 256: cNum per column, cDen per row. For rows 0, 2, 4, columns
        // 10, 14, 10 and shades 0, 8, 0: cross = 4*4 - 0*2 = 16, cNum = (32 << 8) / 16 = 512 (2
        // shade units per column) and cDen = 0.
        int cNum = ((dc1 * dy2 - dc2 * dy1) << 8) / cross;
        int cDen = ((dc2 * dx1 - dc1 * dx2) << 8) / cross;
        if (x0 <= x1 && x0 <= x2) {
            // If the top row is at or past the limit, the whole triangle is outside. Otherwise the
            // lower rows are cut to the limit so the loops stop there.
            if (x0 >= clipBottom2) return;
            if (x1 > clipBottom2) x1 = clipBottom2;
            if (x2 > clipBottom2) x2 = clipBottom2;
            // Shade at column 0 of the top row, scaled by 256, plus one column step; it advances
            // by cDen each row.
            int yBase = (c0 << 8) - cNum * y0 + cNum;
            // Vertex 1 is the middle row: rows x0..x1 lie between edges 0-2 and 0-1, and rows
            // x1..x2 lie between edges 0-2 and 1-2.
            if (x1 < x2) {
                int sx0 = y0 << FIXED_SHIFT;
                int sx1 = sx0;
                // Rows above 0 are skipped by advancing both edges and the shade by -x0 rows at
                // once, so drawing starts at row 0.
                if (x0 < 0) {
                    sx0 -= dx2step * x0;
                    sx1 -= dy1step * x0;
                    yBase -= cDen * x0;
                    x0 = 0;
                }
                // Edge 1-2 starts at vertex 1's column and is advanced on its own if vertex 1 lies
                // above row 0.
                int sx2 = y1 << FIXED_SHIFT;
                if (x1 < 0) {
                    sx2 -= dy3 * x1;
                    x1 = 0;
                }
                // Picks the left edge: the one with the smaller slope, or for a flat top, edge 0-2
                // against edge 1-2. In the example, dx2step = 0 < dy1step = 131072, so edge 0-2
                // (columns 10, 10, ...) is on the left and edge 0-1 (columns 10, 12, ...) is on
                // the right.
                if (x0 != x1 && dx2step < dy1step || x0 == x1 && dx2step > dy3) {
                    dy1 = x2 - x1;
                    dx1 = x1 - x0;
                    // Only the first row's offset comes from the table; each later row adds
                    // rowStride.
                    int pos = rowOffsets[x0];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx0 >> FIXED_SHIFT, sx1 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dx2step;
                        sx1 += dy1step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    // Lower part: the long edge continues, and edge 1-2 replaces edge 0-1 from the
                    // middle row on.
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx0 >> FIXED_SHIFT, sx2 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dx2step;
                        sx2 += dy3;
                        yBase += cDen;
                        pos += rowStride;
                    }
                } else {
                    dy1 = x2 - x1;
                    dx1 = x1 - x0;
                    int pos = rowOffsets[x0];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx1 >> FIXED_SHIFT, sx0 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dx2step;
                        sx1 += dy1step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx2 >> FIXED_SHIFT, sx0 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dx2step;
                        sx2 += dy3;
                        yBase += cDen;
                        pos += rowStride;
                    }
                }
            } else {
                // Vertex 2 is the middle row, or ties with vertex 1: the upper part uses edges 0-2
                // and 0-1, and the lower part uses edge 2-1 starting at vertex 2 together with
                // edge 0-1.
                int sx0 = y0 << FIXED_SHIFT;
                int sx1 = sx0;
                if (x0 < 0) {
                    sx0 -= dx2step * x0;
                    sx1 -= dy1step * x0;
                    yBase -= cDen * x0;
                    x0 = 0;
                }
                int sx2 = y2 << FIXED_SHIFT;
                if (x2 < 0) {
                    sx2 -= dy3 * x2;
                    x2 = 0;
                }
                // Left edge chosen by slope, or for a flat top by comparing edge 2-1 with edge
                // 0-1.
                if (x0 != x2 && dx2step < dy1step || x0 == x2 && dy3 > dy1step) {
                    dy1 = x1 - x2;
                    dx1 = x2 - x0;
                    int pos = rowOffsets[x0];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx0 >> FIXED_SHIFT, sx1 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dx2step;
                        sx1 += dy1step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    // Lower part: edge 1-2 takes over from edge 0-2 while edge 0-1 continues.
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx2 >> FIXED_SHIFT, sx1 >> FIXED_SHIFT, yBase, cNum);
                        sx2 += dy3;
                        sx1 += dy1step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                } else {
                    dy1 = x1 - x2;
                    dx1 = x2 - x0;
                    int pos = rowOffsets[x0];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx1 >> FIXED_SHIFT, sx0 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dx2step;
                        sx1 += dy1step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx1 >> FIXED_SHIFT, sx2 >> FIXED_SHIFT, yBase, cNum);
                        sx2 += dy3;
                        sx1 += dy1step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                }
            }
        } else if (x1 <= x2) {
            if (x1 >= clipBottom2) return;
            if (x2 > clipBottom2) x2 = clipBottom2;
            if (x0 > clipBottom2) x0 = clipBottom2;
            int yBase = (c1 << 8) - cNum * y1 + cNum;
            // Vertex 2 is the middle row, so the second edge starts at vertex 2's column.
            if (x2 < x0) {
                int sx0 = y1 << FIXED_SHIFT;
                int sx1 = sx0;
                if (x1 < 0) {
                    sx0 -= dy1step * x1;
                    sx1 -= dy3 * x1;
                    yBase -= cDen * x1;
                    x1 = 0;
                }
                int sx2 = y2 << FIXED_SHIFT;
                if (x2 < 0) {
                    sx2 -= dx2step * x2;
                    x2 = 0;
                }
                // Left edge chosen by slope, or for a flat top by comparing edge 1-0 with edge
                // 0-2.
                if (x1 != x2 && dy1step < dy3 || x1 == x2 && dy1step > dx2step) {
                    dy1 = x0 - x2;
                    dx1 = x2 - x1;
                    int pos = rowOffsets[x1];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx0 >> FIXED_SHIFT, sx1 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy1step;
                        sx1 += dy3;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx0 >> FIXED_SHIFT, sx2 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy1step;
                        sx2 += dx2step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                } else {
                    dy1 = x0 - x2;
                    dx1 = x2 - x1;
                    int pos = rowOffsets[x1];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx1 >> FIXED_SHIFT, sx0 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy1step;
                        sx1 += dy3;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx2 >> FIXED_SHIFT, sx0 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy1step;
                        sx2 += dx2step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                }
            } else {
                // Vertex 0 is the middle row, or ties with vertex 2; edge 0-2 starts at vertex 0's
                // column.
                int sx0 = y1 << FIXED_SHIFT;
                int sx1 = sx0;
                if (x1 < 0) {
                    sx0 -= dy1step * x1;
                    sx1 -= dy3 * x1;
                    yBase -= cDen * x1;
                    x1 = 0;
                }
                int sx2 = y0 << FIXED_SHIFT;
                if (x0 < 0) {
                    sx2 -= dx2step * x0;
                    x0 = 0;
                }
                // The slopes of the two edges leaving vertex 1 alone decide left and right.
                if (dy1step < dy3) {
                    dy1 = x2 - x0;
                    dx1 = x0 - x1;
                    int pos = rowOffsets[x1];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx0 >> FIXED_SHIFT, sx1 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy1step;
                        sx1 += dy3;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx2 >> FIXED_SHIFT, sx1 >> FIXED_SHIFT, yBase, cNum);
                        sx2 += dx2step;
                        sx1 += dy3;
                        yBase += cDen;
                        pos += rowStride;
                    }
                } else {
                    dy1 = x2 - x0;
                    dx1 = x0 - x1;
                    int pos = rowOffsets[x1];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx1 >> FIXED_SHIFT, sx0 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy1step;
                        sx1 += dy3;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx1 >> FIXED_SHIFT, sx2 >> FIXED_SHIFT, yBase, cNum);
                        sx2 += dx2step;
                        sx1 += dy3;
                        yBase += cDen;
                        pos += rowStride;
                    }
                }
            }
        } else {
            if (x2 >= clipBottom2) return;
            if (x0 > clipBottom2) x0 = clipBottom2;
            if (x1 > clipBottom2) x1 = clipBottom2;
            int yBase = (c2 << 8) - cNum * y2 + cNum;
            // Vertex 0 is the middle row; edge 0-1 starts at vertex 0's column.
            if (x0 < x1) {
                int sx0 = y2 << FIXED_SHIFT;
                int sx1 = sx0;
                if (x2 < 0) {
                    sx0 -= dy3 * x2;
                    sx1 -= dx2step * x2;
                    yBase -= cDen * x2;
                    x2 = 0;
                }
                int sx2 = y0 << FIXED_SHIFT;
                if (x0 < 0) {
                    sx2 -= dy1step * x0;
                    x0 = 0;
                }
                // The edge with the smaller slope lies to the left.
                if (dy3 < dx2step) {
                    dy1 = x1 - x0;
                    dx1 = x0 - x2;
                    int pos = rowOffsets[x2];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx0 >> FIXED_SHIFT, sx1 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy3;
                        sx1 += dx2step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx0 >> FIXED_SHIFT, sx2 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy3;
                        sx2 += dy1step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                } else {
                    dy1 = x1 - x0;
                    dx1 = x0 - x2;
                    int pos = rowOffsets[x2];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx1 >> FIXED_SHIFT, sx0 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy3;
                        sx1 += dx2step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx2 >> FIXED_SHIFT, sx0 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy3;
                        sx2 += dy1step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                }
            } else {
                // Vertex 1 is the middle row, or ties with vertex 0; edge 1-0 starts at vertex 1's
                // column.
                int sx0 = y2 << FIXED_SHIFT;
                int sx1 = sx0;
                if (x2 < 0) {
                    sx0 -= dy3 * x2;
                    sx1 -= dx2step * x2;
                    yBase -= cDen * x2;
                    x2 = 0;
                }
                int sx2 = y1 << FIXED_SHIFT;
                if (x1 < 0) {
                    sx2 -= dy1step * x1;
                    x1 = 0;
                }
                if (dy3 < dx2step) {
                    dy1 = x0 - x1;
                    dx1 = x1 - x2;
                    int pos = rowOffsets[x2];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx0 >> FIXED_SHIFT, sx1 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy3;
                        sx1 += dx2step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    // Lower part: edge 1-0 takes over from edge 2-1 while edge 2-0 continues to
                    // the last row.
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx2 >> FIXED_SHIFT, sx1 >> FIXED_SHIFT, yBase, cNum);
                        sx2 += dy1step;
                        sx1 += dx2step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                } else {
                    dy1 = x0 - x1;
                    dx1 = x1 - x2;
                    int pos = rowOffsets[x2];
                    while (--dx1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx1 >> FIXED_SHIFT, sx0 >> FIXED_SHIFT, yBase, cNum);
                        sx0 += dy3;
                        sx1 += dx2step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                    while (--dy1 >= 0) {
                        drawTexturedSpan(pixels, pos, 0, 0, sx1 >> FIXED_SHIFT, sx2 >> FIXED_SHIFT, yBase, cNum);
                        sx2 += dy1step;
                        sx1 += dx2step;
                        yBase += cDen;
                        pos += rowStride;
                    }
                }
            }
        }
    }

}
