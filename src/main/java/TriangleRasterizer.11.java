/**
 * Fills screen triangles into pixels one horizontal row at a time. It interpolates a shade value
 * and three texture-mapping terms in fixed point and hands each row to drawTexturedSpan.
 * drawGouraudTriangle first asks the static context for the tile's texels; when there are none it
 * calls drawShadedTriangle with colours built by shadeColor instead. Clip limits, row offsets and
 * the baseLine origin are static fields. initClipBounds derives spanOrigin, baseLine and the
 * signed bounds from clipMaxX and clipBottom2, and drawGouraudTriangle reads clipBottom2 and
 * baseLine, so those values have to be set before drawing.
 */
public class TriangleRasterizer extends RasterBase {

    /**
     * Full clip width; initClipBounds halves it into spanOrigin and splits it into clipLeft and
     * clipRight.
     */
    static int clipMaxX;

    /**
     * Row limit for filling: drawGouraudTriangle rejects a triangle whose top row is at or past it
     * and clamps the lower vertex rows to it. initClipBounds halves it into baseLine.
     */
    static int clipBottom2;

    /**
     * Overwritten by each textured drawGouraudTriangle call from context.isLowDetail for the tile;
     * the untextured fallback path leaves it as it was.
     */
    static boolean perspectiveCorrect;

    /**
     * Supplies texel arrays, base colours and per-tile flags, each looked up by tileId.
     * drawGouraudTriangle calls it before anything else without a null check, so it must be
     * assigned first.
     */
    public static TextureProvider context;

    public static boolean smoothShading;

    /**
     * Overwritten from context.isOpaque on each textured triangle; it starts false.
     */
    static boolean opaque = false;

    /**
     * Row origin for the texture terms: each triangle takes deltaY as its first drawn row minus
     * baseLine before scaling the per-row steps. initClipBounds sets it to half of clipBottom2.
     */
    static int baseLine;

    /**
     * Half of clipMaxX, set by initClipBounds; clipLeft is its negation.
     */
    static int spanOrigin;

    static boolean clipEnabled = false;

    static final int RASTER_MODE = 3;

    /**
     * clipLeft, clipRight, clipTop and clipBottom are measured from the centre point (spanOrigin,
     * baseLine); initClipBounds has a worked example.
     */
    static int clipLeft;

    static int clipRight;

    static int clipBottom;

    static int clipTop;

    /**
     * Start index in pixels of each row, indexed by row number. Each triangle reads it only for
     * its first drawn row and then adds width for every later row.
     */
    static int[] rowOffsets;

    /**
     * By use, packedTexel, texelBytesA and texelBytesB are the screen rows of vertices 1, 2 and 3,
     * x1 to x3 their columns, and packedShadeA to packedShadeC their shades. The groups
     * packedTexelA..C, packedTexA..C and packedTexelIntensityA..C give three texture-space points,
     * with the A point as the origin of the mapping. Vertex order does not matter, because one of
     * three branches starts from whichever vertex has the smallest row.
     */
    static final void drawGouraudTriangle(
            int packedTexel,
            int texelBytesA,
            int texelBytesB,
            int x1,
            int x2,
            int x3,
            int packedShadeA,
            int packedShadeB,
            int packedShadeC,
            int packedTexelA,
            int packedTexelB,
            int packedTexelC,
            int packedTexA,
            int packedTexB,
            int packedTexC,
            int packedTexelIntensityA,
            int packedTexelIntensityB,
            int packedTexelIntensityC,
            int tileId
    ) {
        // A null texel array selects the untextured path. The numeric second arguments here and in
        // the other context calls are passed through unchanged.
        int[] r = context.getTexels(tileId, -917684604);
        if (r == null) {
            // No texture data: fall back to a plain shaded triangle
            int g = context.getBaseColor(tileId, -1891607208);
            // Each vertex shade is combined with the tile's base colour by shadeColor, and the
            // static perspective and opaque flags are not touched on this path.
            drawShadedTriangle(packedTexel, texelBytesA, texelBytesB, x1, x2, x3, shadeColor(g, packedShadeA), shadeColor(g, packedShadeB), shadeColor(g, packedShadeC));
            return;
        }
        // Both flags are stored before the degenerate-triangle return below, so they change even
        // when nothing ends up drawn.
        perspectiveCorrect = context.isLowDetail(tileId, -1606699934);
        opaque = context.isOpaque(tileId, -2015270421);
        // Edge vectors from vertex 1 to vertices 2 and 3, used for the area and the shade
        // gradients.
        int xDelta1 = x2 - x1;
        int xDelta2 = x3 - x1;
        int yDelta1 = texelBytesA - packedTexel;
        int yDelta2 = texelBytesB - packedTexel;
        int shadeDelta1 = packedShadeB - packedShadeA;
        int shadeDelta2 = packedShadeC - packedShadeA;
        // edgeStepLeft, edgeStepMid and edgeStepRight are 16.16 fixed-point column changes per row
        // along edges 1-2, 2-3 and 3-1. For x1=10, x2=30 on rows 0 and 10, the step is (20 << 16)
        // / 10 = 131072, which is two columns per row. A horizontal edge keeps 0, which avoids
        // dividing by zero; the loop for that edge then runs no rows.
        int edgeStepLeft = 0;
        if (texelBytesA != packedTexel) {
            edgeStepLeft = (x2 - x1 << 16) / (texelBytesA - packedTexel);
        }
        int edgeStepMid = 0;
        if (texelBytesB != texelBytesA) {
            edgeStepMid = (x3 - x2 << 16) / (texelBytesB - texelBytesA);
        }
        int edgeStepRight = 0;
        if (texelBytesB != packedTexel) {
            edgeStepRight = (x1 - x3 << 16) / (packedTexel - texelBytesB);
        }
        // Twice the signed area of the screen triangle, as a cross product. Zero means the three
        // vertices are collinear, and the method returns without drawing.
        int denom = xDelta1 * yDelta2 - xDelta2 * yDelta1;
        if (denom == 0) {
            return;
        }
        // Shade gradients from the plane through the three shades, in 9-bit fixed point: dShadeX
        // per column and dShadeY per row. The shift applies after the subtraction. Example:
        // vertices (0,0), (10,0), (0,10) with shades 0, 100, 0 give denom 100. dShadeX is then
        // (1000 << 9) / 100 = 5120, which is 10 per column, and dShadeY is 0.
        int dShadeX = (shadeDelta1 * yDelta2 - shadeDelta2 * yDelta1 << 9) / denom;
        int dShadeY = (shadeDelta2 * xDelta1 - shadeDelta1 * xDelta2 << 9) / denom;
        // Differences between the texture points, taken as A minus B and C minus A. The cross
        // products below turn these into the span start values and steps.
        int texCoordDeltaUA = packedTexelA - packedTexelB;
        int texCoordDeltaVA = packedTexA - packedTexB;
        int texCoordDeltaWA = packedTexelIntensityA - packedTexelIntensityB;
        int texCoordDeltaUB = packedTexelC - packedTexelA;
        int texCoordDeltaVB = packedTexC - packedTexA;
        int texCoordDeltaWB = packedTexelIntensityC - packedTexelIntensityA;
        // Texture mapping terms: *BaseA start values, *BaseC per-pixel steps, *BaseB per-row steps
        int uBaseA = texCoordDeltaUB * packedTexA - texCoordDeltaVB * packedTexelA << 14;
        int uBaseC = texCoordDeltaVB * packedTexelIntensityA - texCoordDeltaWB * packedTexA << 8;
        int uBaseB = texCoordDeltaWB * packedTexelA - texCoordDeltaUB * packedTexelIntensityA << 5;
        int vBaseA = texCoordDeltaUA * packedTexA - texCoordDeltaVA * packedTexelA << 14;
        int vBaseC = texCoordDeltaVA * packedTexelIntensityA - texCoordDeltaWA * packedTexA << 8;
        int vBaseB = texCoordDeltaWA * packedTexelA - texCoordDeltaUA * packedTexelIntensityA << 5;
        int wBaseA = texCoordDeltaVA * texCoordDeltaUB - texCoordDeltaUA * texCoordDeltaVB << 14;
        int wBaseC = texCoordDeltaWA * texCoordDeltaVB - texCoordDeltaVA * texCoordDeltaWB << 8;
        int wBaseB = texCoordDeltaUA * texCoordDeltaWB - texCoordDeltaWA * texCoordDeltaUB << 5;
        // Vertex 1 is the top, ties included. A top row at or past clipBottom2 is rejected whole,
        // and the lower rows are clamped so the loops stop at the bottom limit.
        if (packedTexel <= texelBytesA && packedTexel <= texelBytesB) {
            if (packedTexel >= clipBottom2) {
                return;
            }
            if (texelBytesA > clipBottom2) {
                texelBytesA = clipBottom2;
            }
            if (texelBytesB > clipBottom2) {
                texelBytesB = clipBottom2;
            }
            // This is the vertex shade projected back to column 0, then advanced by one column
            // step. With shade 20, x1 of 5 and dShadeX of 512: 10240 - 2560 + 512 = 8192, which is
            // 16 in 9-bit fixed point.
            int shadeValue = (packedShadeA << 9) - dShadeX * x1 + dShadeX;
            // Vertex 2 ends first. The upper part runs between edges 1-2 and 3-1, and the lower
            // part between edges 2-3 and 3-1.
            if (texelBytesA < texelBytesB) {
                int xLeft = x1 << 16;
                int xRight = xLeft;
                // Top clipping advances both edges and the shade by the number of rows above row
                // 0, then starts at row 0. For example, a top row of -4 adds 4 * step to each x.
                if (packedTexel < 0) {
                    xRight -= edgeStepRight * packedTexel;
                    xLeft -= edgeStepLeft * packedTexel;
                    shadeValue -= dShadeY * packedTexel;
                    packedTexel = 0;
                }
                // xMid follows edge 2-3 from vertex 2 and is advanced the same way when that
                // vertex lies above row 0.
                int xMid = x2 << 16;
                if (texelBytesA < 0) {
                    xMid -= edgeStepMid * texelBytesA;
                    texelBytesA = 0;
                }
                // deltaY is taken after clipping, so the texture terms start at the first row
                // actually drawn.
                int deltaY = packedTexel - baseLine;
                int uCoordA = uBaseA + uBaseB * deltaY;
                int vCoordA = vBaseA + vBaseB * deltaY;
                int wCoordA = wBaseA + wBaseB * deltaY;
                // Picks the edge that lies on the left, so each span gets the smaller column
                // first. When vertices 1 and 2 share a row the upper loop is empty, so the lower
                // edges 3-1 and 2-3 are compared instead.
                if (packedTexel != texelBytesA && edgeStepRight < edgeStepLeft || packedTexel == texelBytesA && edgeStepRight > edgeStepMid) {
                    int rowHeightBottom = texelBytesB - texelBytesA;
                    int rowHeightTop = texelBytesA - packedTexel;
                    int rowOffset = rowOffsets[packedTexel];
                    // Runs rowHeightTop times, and a zero or negative count draws nothing. After
                    // each row every interpolant moves by its per-row amount.
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xRight >> 16, xLeft >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xRight += edgeStepRight;
                        xLeft += edgeStepLeft;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    // The lower part keeps the long edge 3-1 and switches the short side to edge
                    // 2-3 at vertex 2's row.
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xRight >> 16, xMid >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xRight += edgeStepRight;
                        xMid += edgeStepMid;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                } else {
                    // Same loops as above with the two edges swapped in each span call.
                    int rowHeightBottom = texelBytesB - texelBytesA;
                    int rowHeightTop = texelBytesA - packedTexel;
                    int rowOffset = rowOffsets[packedTexel];
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xLeft >> 16, xRight >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xRight += edgeStepRight;
                        xLeft += edgeStepLeft;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xMid >> 16, xRight >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xRight += edgeStepRight;
                        xMid += edgeStepMid;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                }
            } else {
                // Vertex 3 ends first or ties vertex 2. The upper part runs between edges 1-2 and
                // 3-1, and the lower part between edges 1-2 and 2-3.
                int xLeft = x1 << 16;
                int xRight = xLeft;
                if (packedTexel < 0) {
                    xRight -= edgeStepRight * packedTexel;
                    xLeft -= edgeStepLeft * packedTexel;
                    shadeValue -= dShadeY * packedTexel;
                    packedTexel = 0;
                }
                // xMid starts at vertex 3 and follows edge 2-3 through the lower part.
                int xMid = x3 << 16;
                if (texelBytesB < 0) {
                    xMid -= edgeStepMid * texelBytesB;
                    texelBytesB = 0;
                }
                int deltaY = packedTexel - baseLine;
                int uCoordA = uBaseA + uBaseB * deltaY;
                int vCoordA = vBaseA + vBaseB * deltaY;
                int wCoordA = wBaseA + wBaseB * deltaY;
                // On a flat top shared with vertex 3, the upper loop is empty, so edge 2-3 is
                // compared against edge 1-2.
                if (packedTexel != texelBytesB && edgeStepRight < edgeStepLeft || packedTexel == texelBytesB && edgeStepMid > edgeStepLeft) {
                    int rowHeightBottom = texelBytesA - texelBytesB;
                    int rowHeightTop = texelBytesB - packedTexel;
                    int rowOffset = rowOffsets[packedTexel];
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xRight >> 16, xLeft >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xRight += edgeStepRight;
                        xLeft += edgeStepLeft;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xMid >> 16, xLeft >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xMid += edgeStepMid;
                        xLeft += edgeStepLeft;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                } else {
                    int rowHeightBottom = texelBytesA - texelBytesB;
                    int rowHeightTop = texelBytesB - packedTexel;
                    int rowOffset = rowOffsets[packedTexel];
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xLeft >> 16, xRight >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xRight += edgeStepRight;
                        xLeft += edgeStepLeft;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xLeft >> 16, xMid >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xMid += edgeStepMid;
                        xLeft += edgeStepLeft;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                }
            }
        } else if (texelBytesA <= texelBytesB) {
            if (texelBytesA >= clipBottom2) {
                return;
            }
            if (texelBytesB > clipBottom2) {
                texelBytesB = clipBottom2;
            }
            if (packedTexel > clipBottom2) {
                packedTexel = clipBottom2;
            }
            // Same column-0 projection as for vertex 1, using vertex 2's shade and column.
            int shadeValue = (packedShadeB << 9) - dShadeX * x2 + dShadeX;
            // Vertex 3 is the middle. Edges 1-2 and 2-3 start at vertex 2, and edge 3-1 takes over
            // from vertex 3 for the lower part.
            if (texelBytesB < packedTexel) {
                int xRight = x2 << 16;
                int xLeft = xRight;
                if (texelBytesA < 0) {
                    xLeft -= edgeStepLeft * texelBytesA;
                    xRight -= edgeStepMid * texelBytesA;
                    shadeValue -= dShadeY * texelBytesA;
                    texelBytesA = 0;
                }
                int xMid = x3 << 16;
                // When vertex 3 lies above row 0, xMid is advanced along edge 3-1 by the rows
                // skipped.
                if (texelBytesB < 0) {
                    xMid -= edgeStepRight * texelBytesB;
                    texelBytesB = 0;
                }
                int deltaY = texelBytesA - baseLine;
                int uCoordA = uBaseA + uBaseB * deltaY;
                int vCoordA = vBaseA + vBaseB * deltaY;
                int wCoordA = wBaseA + wBaseB * deltaY;
                // If vertices 2 and 3 share the top row the upper loop is empty, so edge 1-2 is
                // compared with edge 3-1.
                if (texelBytesA != texelBytesB && edgeStepLeft < edgeStepMid || texelBytesA == texelBytesB && edgeStepLeft > edgeStepRight) {
                    int rowHeightBottom = packedTexel - texelBytesB;
                    int rowHeightTop = texelBytesB - texelBytesA;
                    int rowOffset = rowOffsets[texelBytesA];
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xLeft >> 16, xRight >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepLeft;
                        xRight += edgeStepMid;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xLeft >> 16, xMid >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepLeft;
                        xMid += edgeStepRight;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                } else {
                    int rowHeightBottom = packedTexel - texelBytesB;
                    int rowHeightTop = texelBytesB - texelBytesA;
                    int rowOffset = rowOffsets[texelBytesA];
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xRight >> 16, xLeft >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepLeft;
                        xRight += edgeStepMid;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xMid >> 16, xLeft >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepLeft;
                        xMid += edgeStepRight;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                }
            } else {
                // Vertex 1 is the middle and lies strictly below vertex 2, so the slope comparison
                // needs no flat-top case. Edge 3-1 takes over from vertex 1.
                int xLeft = x2 << 16;
                int xRight = xLeft;
                if (texelBytesA < 0) {
                    xLeft -= edgeStepLeft * texelBytesA;
                    xRight -= edgeStepMid * texelBytesA;
                    shadeValue -= dShadeY * texelBytesA;
                    texelBytesA = 0;
                }
                int xMid = x1 << 16;
                if (packedTexel < 0) {
                    xMid -= edgeStepRight * packedTexel;
                    packedTexel = 0;
                }
                int deltaY = texelBytesA - baseLine;
                int uCoordA = uBaseA + uBaseB * deltaY;
                int vCoordA = vBaseA + vBaseB * deltaY;
                int wCoordA = wBaseA + wBaseB * deltaY;
                if (edgeStepLeft < edgeStepMid) {
                    int rowHeightBottom = texelBytesB - packedTexel;
                    int rowHeightTop = packedTexel - texelBytesA;
                    int rowOffset = rowOffsets[texelBytesA];
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xLeft >> 16, xRight >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepLeft;
                        xRight += edgeStepMid;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xMid >> 16, xRight >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xMid += edgeStepRight;
                        xRight += edgeStepMid;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                } else {
                    int rowHeightBottom = texelBytesB - packedTexel;
                    int rowHeightTop = packedTexel - texelBytesA;
                    int rowOffset = rowOffsets[texelBytesA];
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xRight >> 16, xLeft >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepLeft;
                        xRight += edgeStepMid;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xRight >> 16, xMid >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xMid += edgeStepRight;
                        xRight += edgeStepMid;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                }
            }
        } else {
            if (texelBytesB >= clipBottom2) {
                return;
            }
            if (packedTexel > clipBottom2) {
                packedTexel = clipBottom2;
            }
            if (texelBytesA > clipBottom2) {
                texelBytesA = clipBottom2;
            }
            // Column-0 shade projection from vertex 3.
            int shadeValue = (packedShadeC << 9) - dShadeX * x3 + dShadeX;
            // Vertex 1 is the middle. Edges 2-3 and 3-1 start at vertex 3, and edge 1-2 continues
            // from vertex 1.
            if (packedTexel < texelBytesA) {
                int xRight = x3 << 16;
                int xLeft = xRight;
                if (texelBytesB < 0) {
                    xLeft -= edgeStepMid * texelBytesB;
                    xRight -= edgeStepRight * texelBytesB;
                    shadeValue -= dShadeY * texelBytesB;
                    texelBytesB = 0;
                }
                int xMid = x1 << 16;
                if (packedTexel < 0) {
                    xMid -= edgeStepLeft * packedTexel;
                    packedTexel = 0;
                }
                int deltaY = texelBytesB - baseLine;
                int uCoordA = uBaseA + uBaseB * deltaY;
                int vCoordA = vBaseA + vBaseB * deltaY;
                int wCoordA = wBaseA + wBaseB * deltaY;
                if (edgeStepMid < edgeStepRight) {
                    int rowHeightBottom = texelBytesA - packedTexel;
                    int rowHeightTop = packedTexel - texelBytesB;
                    int rowOffset = rowOffsets[texelBytesB];
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xLeft >> 16, xRight >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepMid;
                        xRight += edgeStepRight;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xLeft >> 16, xMid >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepMid;
                        xMid += edgeStepLeft;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                } else {
                    int rowHeightBottom = texelBytesA - packedTexel;
                    int rowHeightTop = packedTexel - texelBytesB;
                    int rowOffset = rowOffsets[texelBytesB];
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xRight >> 16, xLeft >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepMid;
                        xRight += edgeStepRight;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xMid >> 16, xLeft >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepMid;
                        xMid += edgeStepLeft;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                }
            } else {
                // Vertex 2 is the middle or ties vertex 1. Edge 1-2 takes over from vertex 2 for
                // the lower part.
                int xLeft = x3 << 16;
                int xRight = xLeft;
                if (texelBytesB < 0) {
                    xLeft -= edgeStepMid * texelBytesB;
                    xRight -= edgeStepRight * texelBytesB;
                    shadeValue -= dShadeY * texelBytesB;
                    texelBytesB = 0;
                }
                int xMid = x2 << 16;
                if (texelBytesA < 0) {
                    xMid -= edgeStepLeft * texelBytesA;
                    texelBytesA = 0;
                }
                int deltaY = texelBytesB - baseLine;
                int uCoordA = uBaseA + uBaseB * deltaY;
                int vCoordA = vBaseA + vBaseB * deltaY;
                int wCoordA = wBaseA + wBaseB * deltaY;
                if (edgeStepMid < edgeStepRight) {
                    int rowHeightBottom = packedTexel - texelBytesA;
                    int rowHeightTop = texelBytesA - texelBytesB;
                    int rowOffset = rowOffsets[texelBytesB];
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xLeft >> 16, xRight >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepMid;
                        xRight += edgeStepRight;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xMid >> 16, xRight >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xMid += edgeStepLeft;
                        xRight += edgeStepRight;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                } else {
                    int rowHeightBottom = packedTexel - texelBytesA;
                    int rowHeightTop = texelBytesA - texelBytesB;
                    int rowOffset = rowOffsets[texelBytesB];
                    while (--rowHeightTop >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xRight >> 16, xLeft >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xLeft += edgeStepMid;
                        xRight += edgeStepRight;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                    while (--rowHeightBottom >= 0) {
                        drawTexturedSpan(pixels, r, 0, 0, rowOffset, xRight >> 16, xMid >> 16, shadeValue, dShadeX, uCoordA, vCoordA, wCoordA, uBaseC, vBaseC, wBaseC);
                        xMid += edgeStepLeft;
                        xRight += edgeStepRight;
                        shadeValue += dShadeY;
                        rowOffset += width;
                        uCoordA += uBaseB;
                        vCoordA += vBaseB;
                        wCoordA += wBaseB;
                    }
                }
            }
        }
    }

    /**
     * Centres the clip region: spanOrigin and baseLine are half of clipMaxX and clipBottom2, and
     * the four bounds are measured from them. For clipMaxX 512 and clipBottom2 334, this gives
     * spanOrigin 256, baseLine 167, clipLeft -256, clipRight 256, clipTop -167 and clipBottom 167.
     * With an odd width the right bound gets the extra column: 511 gives -255 and 256.
     */
    public static final void initClipBounds() {
        spanOrigin = clipMaxX / 2; baseLine = clipBottom2 / 2; clipLeft = -spanOrigin; clipRight = clipMaxX - spanOrigin; clipTop = -baseLine; clipBottom = clipBottom2 - baseLine;
    }
}
