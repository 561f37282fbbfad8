/**
 * Rasterizes one textured, smoothly shaded triangle into the shared pixels buffer, one row at a
 * time. It takes the triangle's screen vertices, a shade per vertex and three texture-space
 * points. From these it derives 16.16 edge slopes, 9-bit shade gradients and u, v and z plane
 * terms, then walks the upper and lower halves from the topmost vertex, handing each row to
 * drawTexturedSpan5. Static fields carry the shared state: clipBottom2 and baseLine bound and
 * offset the rows, rowOffsets and width locate each row, and context supplies the texels and
 * per-texture flags. Those flags are copied into perspectiveCorrect and opaque before any span is
 * drawn.
 */
public class TriangleRasterizer extends RasterBase
{

    /**
     * Exclusive bottom row limit: a triangle whose top vertex row is at or past it is dropped, and
     * lower vertex rows are clamped to it so every loop stops before this row.
     */
    static int clipBottom2;
    /**
     * Subtracted from the first drawn row to give the row offset at which the u, v and z row
     * values are first evaluated; rows above it give a negative offset.
     */
    static int baseLine;
    public static boolean enabled;
    static final int DEFAULT_MODE = 3;
    /**
     * Set on every textured draw from the provider's isLowDetail answer for that texture, and left
     * in place after the call returns.
     */
    static boolean perspectiveCorrect;
    static boolean initialized = false;
    /**
     * Maps a screen row to the pixel index of its first pixel; only the first drawn row is looked
     * up, and later rows add width to it.
     */
    static int[] rowOffsets;
    /**
     * Queried by texture id for texels, a base colour and the per-texture flags.
     */
    public static TextureProvider context;
    /**
     * Set on every textured draw from the provider's isOpaque answer, and kept after the call
     * returns.
     */
    static boolean opaque = false;

    // Draws a texture-mapped triangle; falls back to a shaded triangle when the texture has no pixels.
    static final void drawTexturedTriangle2(int yB, int yM, int yT, int xB, 
                                      int xM, int xT, int w0, int w1, 
                                      int w2, int mxM, int myM, int mzM, 
                                      int nxM, int nyM, int nzM, int mxB, 
                                      int myB, int mzB, int texture)
    {
        // A null texel array is the only trigger for the untextured path; the trailing int
        // arguments on the provider calls are passed through unchanged.
        int[] texturePixels =  context.getTexels(texture, -1097101954);
        if (texturePixels == null)
        {
            // Each vertex shade is applied to the same base colour through shadeColor, so the
            // fallback keeps the per-vertex lighting but has no texture.
            int tileHsl = context.getBaseColor(texture, 817307351);
            drawShadedTriangle(yB, yM, yT, xB, xM, xT, shadeColor(tileHsl, w0), shadeColor(tileHsl, w1), shadeColor(tileHsl, w2));
        }
        else
        {
            // Both flags are written to shared statics before any span is drawn, so every span of
            // this triangle sees this texture's settings.
            perspectiveCorrect = context.isLowDetail(texture, -1062189214);
            opaque     = context.isOpaque(texture, -1340662456);
            // Edge vectors from B to M and from B to T, and the shade differences along them, feed
            // the determinant and the shade gradients below.
            int dx1 = xM - xB;
            int dy1 = yM - yB;
            int dx2 = xT - xB;
            int dy2 = yT - yB;
            int dShade1 = w1 - w0;
            int dShade2 = w2 - w0;
            // Edge slopes in 16.16 fixed point, as x change per row; a flat edge keeps 0, so there
            // is no division by zero. With B(0,0), M(10,10), T(0,20), xBM is 65536 (one pixel per
            // row), XTM is -65536 and xTB is 0. The shifted x difference must fit in an int, so
            // each x difference must stay below 32768 in magnitude.
            int xBM = 0;
            if (yM != yB)
            {
                xBM = (xM - xB << 16) / (yM - yB);
            }
            int XTM = 0;
            if (yT != yM)
            {
                XTM = (xT - xM << 16) / (yT - yM);
            }
            int xTB = 0;
            if (yT != yB)
            {
                xTB = (xB - xT << 16) / (yB - yT);
            }
            // Twice the signed screen area; zero means the vertices are collinear, and the
            // triangle then draws nothing. In the example it is 10*20 - 0*10 = 200.
            int det = dx1 * dy2 - dx2 * dy1;
            if (det == 0)
            {
            }
            else
            {
                // Shade change per pixel in x and per row in y, solved by Cramer's rule and kept
                // with 9 fractional bits. With shades 0, 100, 0 in the example, shadeStepX is
                // (100*20 << 9)/200 = 5120, which is 10 per pixel, and shadeStepY is 0.
                int shadeStepX = (dShade1 * dy2 - dShade2 * dy1 << 9) / det;
                int shadeStepY = (dShade2 * dx1 - dShade1 * dx2 << 9) / det;
                // mxM, nxM and mxB act as a reference point. m is that point minus the second
                // point (myM, nyM, myB), and n is the third point (mzM, nzM, mzB) minus the
                // reference point.
                int mX = mxM - myM;
                int mY = nxM - nyM;
                int mZ = mxB - myB;
                int nX = mzM - mxM;
                int nY = nzM - nxM;
                int nZ = mzB - mxB;
                // The u terms are the components of the cross product of n with the reference
                // point, and the v terms the same with m. Origins are scaled by 2^14, x steps by
                // 2^8 and y steps by 2^5, and the span routine receives a row start value and an x
                // step for each.
                int uOrigin = nX * nxM - nY * mxM << 14;
                int uStepX = nY * mxB - nZ * nxM << 8;
                int uStepY = nZ * mxM - nX * mxB << 5;
                int vOrigin = mX * nxM - mY * mxM << 14;
                int vStepX = mY * mxB - mZ * nxM << 8;
                int vStepY = mZ * mxM - mX * mxB << 5;
                // The z terms are the cross product of m and n, so unlike u and v they do not
                // depend on where the reference point lies.
                int zOrigin = mY * nX - mX * nY << 14;
                int zStepX = mZ * nY - mY * nZ << 8;
                int zStepY = mX * nZ - mZ * nX << 5;
                // The three branches pick the topmost vertex, with ties going to B first and then
                // to M over T, so rows are always walked top to bottom from that vertex.
                if (yB <= yM && yB <= yT)
                {
                    // If the top vertex is already at or past the bottom limit there is nothing to
                    // draw; otherwise the other two rows are clamped. When the middle vertex is
                    // clamped the lowest one is too, which leaves the lower half with zero rows.
                    if (yB >= clipBottom2)
                        return;
                    if (yM > clipBottom2)
                        yM = clipBottom2;
                    if (yT > clipBottom2)
                        yT = clipBottom2;
                    // Shade at column 0 of the top vertex's row in 9-bit fixed point, plus one x
                    // step; shade 0 at x 0 with a step of 5120 gives 5120. Each span gets this row
                    // value together with shadeStepX.
                    w0 = (w0 << 9) - shadeStepX * xB + shadeStepX;
                    // M is the middle vertex: the upper half runs from B to M, the lower half from
                    // M to T, and B to T is the long edge.
                    if (yM < yT)
                    {
                        // xEdge walks the long edge from B to T, and xB reuses the parameter to
                        // walk from B to M; both start at B in 16.16.
                        int xEdge = xB = xB << 16;
                        // Top clipping at row 0 advances the edges and the shade past the -yB
                        // hidden rows. With yB at -3 and xBM at 65536, xB moves right by 3 pixels
                        // and drawing starts on row 0.
                        if (yB < 0)
                        {
                            xEdge -= xTB * yB;
                            xB -= xBM * yB;
                            w0 -= shadeStepY * yB;
                            yB = 0;
                        }
                        // xNext is used only in the lower half, so it starts at M and is advanced
                        // only for the part of M to T that lies above row 0.
                        int xNext = xM << 16;
                        if (yM < 0)
                        {
                            xNext -= XTM * yM;
                            yM = 0;
                        }
                        // u, v and z values for the first drawn row, taken relative to baseLine;
                        // each later row adds the y step.
                        int yRel = yB - baseLine;
                        int uRow = uOrigin + uStepY * yRel;
                        int vRow = vOrigin + vStepY * yRel;
                        int zRow = zOrigin + zStepY * yRel;
                        // Picks the left edge, which is passed to the span first. The long edge
                        // lies left when its slope is smaller. With a flat top (yB equal to yM)
                        // xBM is 0, so M's edge slope is compared instead. In the example xTB 0 <
                        // xBM 65536, so rows 0 to 9 span 0 to r and rows 10 to 19 narrow again.
                        if ((yB != yM && xTB < xBM) || (yB == yM && xTB > XTM))
                        {
                            // Row counts for the two halves; yT must be reduced by yM before yM
                            // itself is turned into a count.
                            yT -= yM;
                            yM -= yB;
                            // yB has been raised to at least 0 by this point, so it indexes
                            // rowOffsets directly.
                            int rowStart = rowOffsets[yB];
                            // Upper half: one span per row between the long edge and the B to M
                            // edge, after which every interpolated value steps down one row.
                            while (--yM >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xEdge >> 16, xB >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xTB;
                                xB += xBM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            // Lower half: the long edge continues and the short edge is now M to
                            // T; rowStart and the other values carry on from the upper half
                            // without being reset.
                            while (--yT >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xEdge >> 16, xNext >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xTB;
                                xNext += XTM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                        else
                        {
                            // Mirror of the branch above for a long edge on the right: the counts
                            // and stepping are the same, with the span ends swapped.
                            yT -= yM;
                            yM -= yB;
                            int rowStart = rowOffsets[yB];
                            while (--yM >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xB >> 16, xEdge >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xTB;
                                xB += xBM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            while (--yT >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xNext >> 16, xEdge >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xTB;
                                xNext += XTM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                    }
                    else
                    {
                        // T is the middle vertex or level with M: the upper half runs from B to T,
                        // the lower half from T to M, and B to M is the long edge.
                        int xEdge = xB = xB << 16;
                        if (yB < 0)
                        {
                            xEdge -= xTB * yB;
                            xB -= xBM * yB;
                            w0 -= shadeStepY * yB;
                            yB = 0;
                        }
                        // xNext follows T to M using XTM, which lies on the same line as M to T,
                        // starting from T.
                        int xNext = xT << 16;
                        if (yT < 0)
                        {
                            xNext -= XTM * yT;
                            yT = 0;
                        }
                        int yRel = yB - baseLine;
                        int uRow = uOrigin + uStepY * yRel;
                        int vRow = vOrigin + vStepY * yRel;
                        int zRow = zOrigin + zStepY * yRel;
                        // The long edge here is B to M, so xTB < xBM puts B to T on the left. With
                        // a flat top (yB equal to yT), XTM > xBM means T starts left of B, so its
                        // edge is the left one.
                        if ((yB != yT && xTB < xBM) || (yB == yT && XTM > xBM))
                        {
                            yM -= yT;
                            yT -= yB;
                            int rowStart = rowOffsets[yB];
                            while (--yT >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xEdge >> 16, xB >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xTB;
                                xB += xBM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            // The lower half pairs T to M, held in xNext, with the long edge still
                            // held in xB.
                            while (--yM >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xNext >> 16, xB >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xNext += XTM;
                                xB += xBM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                        else
                        {
                            // Mirror with the long edge from B to M on the left.
                            yM -= yT;
                            yT -= yB;
                            int rowStart = rowOffsets[yB];
                            while (--yT >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xB >> 16, xEdge >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xTB;
                                xB += xBM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            while (--yM >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xB >> 16, xNext >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xNext += XTM;
                                xB += xBM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                    }
                }
                else if (yM <= yT)
                {
                    // M is topmost: the same clipping against clipBottom2 applies, with M as the
                    // top and T and B clamped.
                    if (yM >= clipBottom2)
                        return;
                    if (yT > clipBottom2)
                        yT = clipBottom2;
                    if (yB > clipBottom2)
                        yB = clipBottom2;
                    // w0 is reused as the running shade, now started from M's shade w1 at column 0
                    // of M's row.
                    w0 = (w1 << 9) - shadeStepX * xM + shadeStepX;
                    // T is the middle vertex: the upper half runs from M to T, the lower half from
                    // T to B, and M to B is the long edge.
                    if (yT < yB)
                    {
                        // xEdge walks M to B with xBM and xM walks M to T with XTM; rows above row
                        // 0 are skipped as in the first case.
                        int xEdge = xM = xM << 16;
                        if (yM < 0)
                        {
                            xEdge -= xBM * yM;
                            xM -= XTM * yM;
                            w0 -= shadeStepY * yM;
                            yM = 0;
                        }
                        // xNext starts at T for the T to B edge, with slope xTB.
                        int xNext = xT << 16;
                        if (yT < 0)
                        {
                            xNext -= xTB * yT;
                            yT = 0;
                        }
                        int yRel = yM - baseLine;
                        int uRow = uOrigin + uStepY * yRel;
                        int vRow = vOrigin + vStepY * yRel;
                        int zRow = zOrigin + zStepY * yRel;
                        // The long edge from M to B is on the left when its slope is smaller. If M
                        // and T share the top row, it is on the left when its slope exceeds that
                        // of T to B, meaning M starts left of T.
                        if ((yM != yT && xBM < XTM) || (yM == yT && xBM > xTB))
                        {
                            // Counts: T minus M rows, then B minus T rows, with yB reduced before
                            // yT changes.
                            yB -= yT;
                            yT -= yM;
                            int rowStart = rowOffsets[yM];
                            while (--yT >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xEdge >> 16, xM >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xBM;
                                xM += XTM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            while (--yB >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xEdge >> 16, xNext >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xBM;
                                xNext += xTB;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                        else
                        {
                            // Mirror with the long edge on the right.
                            yB -= yT;
                            yT -= yM;
                            int rowStart = rowOffsets[yM];
                            while (--yT >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xM >> 16, xEdge >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xBM;
                                xM += XTM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            while (--yB >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xNext >> 16, xEdge >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xBM;
                                xNext += xTB;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                    }
                    else
                    {
                        // B is the middle vertex: the upper half runs from M to B, the lower half
                        // from B to T, and M to T is the long edge, held in xM.
                        int xEdge = xM = xM << 16;
                        if (yM < 0)
                        {
                            xEdge -= xBM * yM;
                            xM -= XTM * yM;
                            w0 -= shadeStepY * yM;
                            yM = 0;
                        }
                        // xNext starts at B and follows B to T with xTB.
                        int xNext = xB << 16;
                        if (yB < 0)
                        {
                            xNext -= xTB * yB;
                            yB = 0;
                        }
                        int yRel = yM - baseLine;
                        int uRow = uOrigin + uStepY * yRel;
                        int vRow = vOrigin + vStepY * yRel;
                        int zRow = zOrigin + zStepY * yRel;
                        // No flat-top test is needed: reaching this case means yB is strictly
                        // greater than yM, so xBM is a real slope. The M to B edge is on the left
                        // when its slope is smaller than the long edge's.
                        if (xBM < XTM)
                        {
                            // Counts: B minus M rows for the upper half, then T minus B rows.
                            yT -= yB;
                            yB -= yM;
                            int rowStart = rowOffsets[yM];
                            while (--yB >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xEdge >> 16, xM >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xBM;
                                xM += XTM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            while (--yT >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xNext >> 16, xM >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xNext += xTB;
                                xM += XTM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                        else
                        {
                            // Mirror with M to B on the right.
                            yT -= yB;
                            yB -= yM;
                            int rowStart = rowOffsets[yM];
                            while (--yB >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xM >> 16, xEdge >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += xBM;
                                xM += XTM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            while (--yT >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xM >> 16, xNext >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xNext += xTB;
                                xM += XTM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                    }
                }
                else
                {
                    // T is strictly above both other vertices here, since the earlier tests leave
                    // yM > yT and yB > yT; clipping works as in the other cases.
                    if (yT >= clipBottom2)
                        return;
                    if (yB > clipBottom2)
                        yB = clipBottom2;
                    if (yM > clipBottom2)
                        yM = clipBottom2;
                    // The running shade starts from T's shade w2 at column 0 of T's row.
                    w0 = (w2 << 9) - shadeStepX * xT + shadeStepX;
                    // B is the middle vertex: the upper half runs from T to B, the lower half from
                    // B to M, and T to M is the long edge.
                    if (yB < yM)
                    {
                        // xEdge walks T to M with XTM and xT walks T to B with xTB.
                        int xEdge = xT = xT << 16;
                        if (yT < 0)
                        {
                            xEdge -= XTM * yT;
                            xT -= xTB * yT;
                            w0 -= shadeStepY * yT;
                            yT = 0;
                        }
                        // xNext starts at B and follows B to M with xBM.
                        int xNext = xB << 16;
                        if (yB < 0)
                        {
                            xNext -= xBM * yB;
                            yB = 0;
                        }
                        int yRel = yT - baseLine;
                        int uRow = uOrigin + uStepY * yRel;
                        int vRow = vOrigin + vStepY * yRel;
                        int zRow = zOrigin + zStepY * yRel;
                        // No flat top is possible here, so T to M is on the left whenever its
                        // slope is smaller than that of T to B.
                        if (XTM < xTB)
                        {
                            // Counts: B minus T rows, then M minus B rows.
                            yM -= yB;
                            yB -= yT;
                            int rowStart = rowOffsets[yT];
                            while (--yB >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xEdge >> 16, xT >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += XTM;
                                xT += xTB;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            while (--yM >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xEdge >> 16, xNext >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += XTM;
                                xNext += xBM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                        else
                        {
                            // Mirror with T to M on the right.
                            yM -= yB;
                            yB -= yT;
                            int rowStart = rowOffsets[yT];
                            while (--yB >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xT >> 16, xEdge >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += XTM;
                                xT += xTB;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            while (--yM >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xNext >> 16, xEdge >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += XTM;
                                xNext += xBM;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                    }
                    else
                    {
                        // M is the middle vertex: the upper half runs from T to M, the lower half
                        // from M to B, and T to B is the long edge, held in xT.
                        int xEdge = xT = xT << 16;
                        if (yT < 0)
                        {
                            xEdge -= XTM * yT;
                            xT -= xTB * yT;
                            w0 -= shadeStepY * yT;
                            yT = 0;
                        }
                        // xNext starts at M and follows M to B with xBM.
                        int xNext = xM << 16;
                        if (yM < 0)
                        {
                            xNext -= xBM * yM;
                            yM = 0;
                        }
                        int yRel = yT - baseLine;
                        int uRow = uOrigin + uStepY * yRel;
                        int vRow = vOrigin + vStepY * yRel;
                        int zRow = zOrigin + zStepY * yRel;
                        // The short edge from T to M, held in xEdge, is on the left of the long
                        // edge when its slope is smaller.
                        if (XTM < xTB)
                        {
                            // Counts: M minus T rows, then B minus M rows.
                            yB -= yM;
                            yM -= yT;
                            int rowStart = rowOffsets[yT];
                            while (--yM >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xEdge >> 16, xT >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += XTM;
                                xT += xTB;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            while (--yB >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xNext >> 16, xT >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xNext += xBM;
                                xT += xTB;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                        else
                        {
                            // Mirror with the short edges on the right.
                            yB -= yM;
                            yM -= yT;
                            int rowStart = rowOffsets[yT];
                            while (--yM >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xT >> 16, xEdge >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xEdge += XTM;
                                xT += xTB;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                            while (--yB >= 0)
                            {
                                drawTexturedSpan5(pixels, texturePixels, 0, 0, rowStart, xT >> 16, xNext >> 16, w0, shadeStepX, uRow, vRow, zRow, uStepX, vStepX, zStepX);
                                xNext += xBM;
                                xT += xTB;
                                w0 += shadeStepY;
                                rowStart += width;
                                uRow += uStepY;
                                vRow += vStepY;
                                zRow += zStepY;
                            }
                        }
                    }
                }
            }
        }
    }

}
