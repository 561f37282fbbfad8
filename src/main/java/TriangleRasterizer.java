// Flat-shaded triangle rasterizer with its viewport state and lookup tables.
public class TriangleRasterizer extends RasterBase {

    /**
    * Fills a flat-shaded triangle. The first three arguments are the rows of the
    * three corners, the next three their x coordinates, the last the colour.
    * Edge x positions are stepped in 16.16 fixed point.
    */
    public static final void fillTriangle(int cx, int cy, int cz, int triangle, int x1, int hidden, int tag) {
       // Each edge slope is the x change per row in 16.16 fixed point. It stays 0 when the edge is
       // horizontal, so the division never sees a zero row difference. Example: corner 0 at row
       // 10, x 20 and corner 1 at row 14, x 28 give (8 << 16) / 4 = 131072, which is two pixels
       // per row.
       int dx01 = 0;
       if(cy != cx) {
          dx01 = (x1 - triangle << 16) / (cy - cx);
       }
       int dx12 = 0;
       if(cz != cy) {
          dx12 = (hidden - x1 << 16) / (cz - cy);
       }
       int dx20 = 0;
       if(cz != cx) {
          // dx20 divides (x0 - x2) by (row0 - row2). A per-row x step is the same in either
          // direction, so it can be added while walking down from whichever end of the edge is on
          // top.
          dx20 = (triangle - hidden << 16) / (cx - cz);
       }
       // Corner 0 is the top row here, and ties go to it. The triangle is drawn downward in two
       // parts: first the rows down to the middle corner, then the rows down to the bottom corner,
       // each part spanning between two edges.
       if(cx <= cy && cx <= cz) {
          // A top row at or past clipBottom2 leaves no visible row. Clamping the lower corners to
          // clipBottom2 makes the row loops stop at the last viewport row, and the bottom corner's
          // own row is never filled.
          if(cx >= clipBottom2)
             return;
          if(cy > clipBottom2)
             cy = clipBottom2;
          if(cz > clipBottom2)
             cz = clipBottom2;
          // Corner 1 is the middle corner: the upper part lies between edges 0-2 and 0-1, and the
          // lower part between edges 0-2 and 1-2.
          if(cy < cz) {
             int xA;
             int xB = xA = triangle << 16;
             // Rows above the viewport are skipped by moving both apex edges forward -cx rows at
             // once. Because cx is negative, subtracting slope * cx adds. Example: cx = -3 with
             // dx01 of 2 << 16 moves xA six pixels right, and the first row drawn is row 0.
             if(cx < 0) {
                xB -= dx20 * cx;
                xA -= dx01 * cx;
                cx = 0;
             }
             int xC = x1 << 16;
             // The 1-2 edge starts at corner 1, so it is advanced only by the rows its own start
             // lies above row 0. When the middle corner is also above, the upper part gets no rows
             // once both rows are reset to 0.
             if(cy < 0) {
                xC -= dx12 * cy;
                cy = 0;
             }
             // Picks which edge is on the left. When the upper part has rows, the long edge 0-2 is
             // left if its slope is smaller than that of 0-1. When the top two corners share a row
             // there is no upper part; the long edge is then left if it moves right faster than
             // 1-2, since both edges meet at corner 2.
             if(cx != cy && dx20 < dx01 || cx == cy && dx20 > dx12) {
                // Row counts are differences of clamped rows. A part that is empty or fully
                // clipped gets a zero or negative count, and its loop body never runs.
                int lowerRows = cz - cy;
                int upperRows = cy - cx;
                // rowOffsets maps a viewport row to the index of its first pixel in cPixels. Here
                // cx is at least 0 and below clipBottom2, so the lookup stays inside the entries
                // filled by setViewport.
                int offset = rowOffsets[cx];
                // Each pass fills from the left edge's whole column up to, but not including, the
                // right edge's column. It then steps both edges by one row's slope and moves the
                // offset down one row.
                while(--upperRows >= 0) {
                   fillSpan3(cPixels, offset, tag, 0, xB >> 16, xA >> 16);
                   xB += dx20;
                   xA += dx01;
                   offset += pixelWidth;
                }
                // The long edge carries on unchanged, while the short edge switches from 0-1 to
                // 1-2 at the middle corner.
                while(--lowerRows >= 0) {
                   fillSpan3(cPixels, offset, tag, 0, xB >> 16, xC >> 16);
                   xB += dx20;
                   xC += dx12;
                   offset += pixelWidth;
                }
                return;
             }
             // Same loops as the branch above with the span bounds swapped, because here the long
             // edge 0-2 lies on the right.
             int lowerRows = cz - cy;
             int upperRows = cy - cx;
             int offset = rowOffsets[cx];
             while(--upperRows >= 0) {
                fillSpan3(cPixels, offset, tag, 0, xA >> 16, xB >> 16);
                xB += dx20;
                xA += dx01;
                offset += pixelWidth;
             }
             while(--lowerRows >= 0) {
                fillSpan3(cPixels, offset, tag, 0, xC >> 16, xB >> 16);
                xB += dx20;
                xC += dx12;
                offset += pixelWidth;
             }
             return;
          }
          // Corner 2 is the middle corner, or shares the bottom row with corner 1. The upper part
          // lies between edges 0-2 and 0-1, and the lower part between 2-1 and 0-1, so the 0-1
          // edge xA runs the full height.
          int xA;
          int xB = xA = triangle << 16;
          if(cx < 0) {
             xB -= dx20 * cx;
             xA -= dx01 * cx;
             cx = 0;
          }
          // The short lower edge starts at corner 2 and uses dx12, the same per-row step whether
          // read upward or downward.
          int xC = hidden << 16;
          if(cz < 0) {
             xC -= dx12 * cz;
             cz = 0;
          }
          // Same left/right choice as above. When corners 0 and 2 share a row the upper part is
          // empty, and edge 2-1 is left if its slope exceeds that of 0-1, because both edges close
          // at corner 1.
          if(cx != cz && dx20 < dx01 || cx == cz && dx12 > dx01) {
             int lowerRows = cy - cz;
             int upperRows = cz - cx;
             int offset = rowOffsets[cx];
             while(--upperRows >= 0) {
                fillSpan3(cPixels, offset, tag, 0, xB >> 16, xA >> 16);
                xB += dx20;
                xA += dx01;
                offset += pixelWidth;
             }
             while(--lowerRows >= 0) {
                fillSpan3(cPixels, offset, tag, 0, xC >> 16, xA >> 16);
                xC += dx12;
                xA += dx01;
                offset += pixelWidth;
             }
             return;
          }
          int lowerRows = cy - cz;
          int upperRows = cz - cx;
          int offset = rowOffsets[cx];
          while(--upperRows >= 0) {
             fillSpan3(cPixels, offset, tag, 0, xA >> 16, xB >> 16);
             xB += dx20;
             xA += dx01;
             offset += pixelWidth;
          }
          while(--lowerRows >= 0) {
             fillSpan3(cPixels, offset, tag, 0, xA >> 16, xC >> 16);
             xC += dx12;
             xA += dx01;
             offset += pixelWidth;
          }
          return;
       }
       // Corner 1 is the top row here: corner 0 lies below another corner, and corner 1 is not
       // below corner 2. The steps are those of the corner-0 case with the corner roles rotated.
       if(cy <= cz) {
          if(cy >= clipBottom2)
             return;
          if(cz > clipBottom2)
             cz = clipBottom2;
          if(cx > clipBottom2)
             cx = clipBottom2;
          // Corner 2 is the middle corner. Edges 1-0 (xB) and 1-2 (xA) leave the apex, and edge
          // 2-0 (xC) takes over from 1-2 below corner 2.
          if(cz < cx) {
             int xA;
             int xB = xA = x1 << 16;
             if(cy < 0) {
                xB -= dx01 * cy;
                xA -= dx12 * cy;
                cy = 0;
             }
             int xC = hidden << 16;
             if(cz < 0) {
                xC -= dx20 * cz;
                cz = 0;
             }
             // The tie test applies when corners 1 and 2 share the top row, which leaves only the
             // lower part, between edges 1-0 and 2-0.
             if(cy != cz && dx01 < dx12 || cy == cz && dx01 > dx20) {
                int lowerRows = cx - cz;
                int upperRows = cz - cy;
                int offset = rowOffsets[cy];
                while(--upperRows >= 0) {
                   fillSpan3(cPixels, offset, tag, 0, xB >> 16, xA >> 16);
                   xB += dx01;
                   xA += dx12;
                   offset += pixelWidth;
                }
                while(--lowerRows >= 0) {
                   fillSpan3(cPixels, offset, tag, 0, xB >> 16, xC >> 16);
                   xB += dx01;
                   xC += dx20;
                   offset += pixelWidth;
                }
                return;
             }
             int lowerRows = cx - cz;
             int upperRows = cz - cy;
             int offset = rowOffsets[cy];
             while(--upperRows >= 0) {
                fillSpan3(cPixels, offset, tag, 0, xA >> 16, xB >> 16);
                xB += dx01;
                xA += dx12;
                offset += pixelWidth;
             }
             while(--lowerRows >= 0) {
                fillSpan3(cPixels, offset, tag, 0, xC >> 16, xB >> 16);
                xB += dx01;
                xC += dx20;
                offset += pixelWidth;
             }
             return;
          }
          // Corner 0 is the middle corner. No tie test is needed, because reaching this point
          // means corner 0 lies strictly below corner 1, so before clipping the upper part has at
          // least one row.
          int xA;
          int xB = xA = x1 << 16;
          if(cy < 0) {
             xB -= dx01 * cy;
             xA -= dx12 * cy;
             cy = 0;
          }
          // Edge 0-2 starts at corner 0 and replaces edge 1-0 for the lower part.
          int xC = triangle << 16;
          if(cx < 0) {
             xC -= dx20 * cx;
             cx = 0;
          }
          if(dx01 < dx12) {
             int lowerRows = cz - cx;
             int upperRows = cx - cy;
             int offset = rowOffsets[cy];
             while(--upperRows >= 0) {
                fillSpan3(cPixels, offset, tag, 0, xB >> 16, xA >> 16);
                xB += dx01;
                xA += dx12;
                offset += pixelWidth;
             }
             while(--lowerRows >= 0) {
                fillSpan3(cPixels, offset, tag, 0, xC >> 16, xA >> 16);
                xC += dx20;
                xA += dx12;
                offset += pixelWidth;
             }
             return;
          }
          int lowerRows = cz - cx;
          int upperRows = cx - cy;
          int offset = rowOffsets[cy];
          while(--upperRows >= 0) {
             fillSpan3(cPixels, offset, tag, 0, xA >> 16, xB >> 16);
             xB += dx01;
             xA += dx12;
             offset += pixelWidth;
          }
          while(--lowerRows >= 0) {
             fillSpan3(cPixels, offset, tag, 0, xA >> 16, xC >> 16);
             xC += dx20;
             xA += dx12;
             offset += pixelWidth;
          }
          return;
       }
       // Corner 2 is the top row, and both other corners lie strictly below it, so neither
       // remaining branch needs a tie test.
       if(cz >= clipBottom2)
          return;
       if(cx > clipBottom2)
          cx = clipBottom2;
       if(cy > clipBottom2)
          cy = clipBottom2;
       // Corner 0 is the middle corner. Edges 2-1 (xB) and 2-0 (xA) leave the apex, and edge 0-1
       // (xC) replaces 2-0 below corner 0.
       if(cx < cy) {
          int xA;
          int xB = xA = hidden << 16;
          if(cz < 0) {
             xB -= dx12 * cz;
             xA -= dx20 * cz;
             cz = 0;
          }
          int xC = triangle << 16;
          if(cx < 0) {
             xC -= dx01 * cx;
             cx = 0;
          }
          if(dx12 < dx20) {
             int lowerRows = cy - cx;
             int upperRows = cx - cz;
             int offset = rowOffsets[cz];
             while(--upperRows >= 0) {
                fillSpan3(cPixels, offset, tag, 0, xB >> 16, xA >> 16);
                xB += dx12;
                xA += dx20;
                offset += pixelWidth;
             }
             while(--lowerRows >= 0) {
                fillSpan3(cPixels, offset, tag, 0, xB >> 16, xC >> 16);
                xB += dx12;
                xC += dx01;
                offset += pixelWidth;
             }
             return;
          }
          int lowerRows = cy - cx;
          int upperRows = cx - cz;
          int offset = rowOffsets[cz];
          while(--upperRows >= 0) {
             fillSpan3(cPixels, offset, tag, 0, xA >> 16, xB >> 16);
             xB += dx12;
             xA += dx20;
             offset += pixelWidth;
          }
          while(--lowerRows >= 0) {
             fillSpan3(cPixels, offset, tag, 0, xC >> 16, xB >> 16);
             xB += dx12;
             xC += dx01;
             offset += pixelWidth;
          }
          return;
       }
       // Corner 1 is the middle corner, or shares the bottom row with corner 0. Edge 2-0 (xA) runs
       // the full height, and edge 1-0 (xC) replaces 2-1 below corner 1.
       int xA;
       int xB = xA = hidden << 16;
       if(cz < 0) {
          xB -= dx12 * cz;
          xA -= dx20 * cz;
          cz = 0;
       }
       int xC = x1 << 16;
       if(cy < 0) {
          xC -= dx01 * cy;
          cy = 0;
       }
       if(dx12 < dx20) {
          int lowerRows = cx - cy;
          int upperRows = cy - cz;
          int offset = rowOffsets[cz];
          while(--upperRows >= 0) {
             fillSpan3(cPixels, offset, tag, 0, xB >> 16, xA >> 16);
             xB += dx12;
             xA += dx20;
             offset += pixelWidth;
          }
          while(--lowerRows >= 0) {
             fillSpan3(cPixels, offset, tag, 0, xC >> 16, xA >> 16);
             xC += dx01;
             xA += dx20;
             offset += pixelWidth;
          }
          return;
       }
       int lowerRows = cx - cy;
       int upperRows = cy - cz;
       int offset = rowOffsets[cz];
       while(--upperRows >= 0) {
          fillSpan3(cPixels, offset, tag, 0, xA >> 16, xB >> 16);
          xB += dx12;
          xA += dx20;
          offset += pixelWidth;
       }
       while(--lowerRows >= 0) {
          fillSpan3(cPixels, offset, tag, 0, xA >> 16, xC >> 16);
          xC += dx01;
          xA += dx20;
          offset += pixelWidth;
       }
    }

    /**
     * Makes the rectangle from (orbitCamera, top) to (right, bottom), right and bottom exclusive,
     * the drawing area. Its width becomes clipMaxX and its height clipBottom2, the centre is reset
     * to its middle, and rowOffsets gets each row's starting pixel index. setCentre and every fill
     * routine depend on this having run.
     */
    static final void setViewport(int orbitCamera, int top, int right, int bottom) {
       int temp2 = right - orbitCamera;
       int temp3 = bottom - top;
       clipMaxX = temp2;
       clipBottom2 = temp3;
       computeCentre();
       // The table only grows. It is reallocated when shorter than the height, and kept otherwise,
       // even when far larger.
       if(rowOffsets.length < temp3) {
          // grow to the next power of two
          int temp4 = temp3 - 1;
          // Smearing the highest set bit of height - 1 into every lower bit, then adding 1, gives
          // the next power of two at or above the height. Example: height 600 gives 599, then
          // 1023, so 1024 entries; height 1024 stays 1024.
          temp4 |= temp4 >>> 1;
          temp4 |= temp4 >>> 2;
          temp4 |= temp4 >>> 4;
          temp4 |= temp4 >>> 8;
          temp4 |= temp4 >>> 16;
          rowOffsets = new int[temp4 + 1];
       }

       // Row r of the viewport starts at pixel (top + r) * pixelWidth + left. Only the first
       // clipBottom2 entries are rewritten; any further entries keep older values.
       int temp5 = top * pixelWidth + orbitCamera;
       for(int temp6 = 0; temp6 < clipBottom2; temp6++) {
          rowOffsets[temp6] = temp5;
          temp5 += pixelWidth;
       }
    }

    /**
     * Moves the centre to pixel (orbitCamera, centreY), given in full-buffer coordinates, and
     * recomputes the centre-relative clip bounds. The viewport's top-left corner is read back out
     * of rowOffsets[0], so setViewport must have run first.
     */
    public static final void setCentre(int orbitCamera, int centreY) {
       int temp0 = rowOffsets[0];
       // Dividing by the row stride splits the first row's pixel index into row and column.
       // Example: pixelWidth 800 and rowOffsets[0] = 8020 give row 10, column 20; a centre of
       // (420, 310) then yields spanOrigin 400 and baseLine 300.
       int temp1 = temp0 / pixelWidth;
       int temp2 = temp0 - temp1 * pixelWidth;
       spanOrigin = orbitCamera - temp2;
       baseLine = centreY - temp1;
       // The bounds are the viewport edges measured from the centre, so clipLeft and clipTop are
       // zero or negative whenever the centre lies inside the viewport.
       clipLeft = -spanOrigin;
       clipRight = clipMaxX - spanOrigin;
       clipTop = -baseLine;
       clipBottom = clipBottom2 - baseLine;
    }

    // The 3D viewport takes the 2D clip rectangle: left, top, right and bottom, the last two
    // exclusive.
    public static final void renderWithDefaults() {
        // The four values are read before setViewport runs. setViewport then replaces all four
        // through computeCentre, so afterwards they hold bounds measured from the new centre.
        setViewport(RasterBase.clipLeft, RasterBase.clipTop, RasterBase.clipRight, RasterBase.clipBottom);
    }

    /**
     * Sets clipEnabled when any of the three x values lies outside [0, clipMaxX]. fillSpan3 clamps
     * its spans only while this flag is set.
     */
    public static void prepareTriangle(int x1, int y1, int z1) {
        // The flag stays as set for every span drawn until the next call, so it has to be set
        // before each triangle. Example: with clipMaxX 512, the values 5, 700 and 30 set it,
        // because 700 > 512.
        clipEnabled = (x1 < 0 || x1 > clipMaxX ||
                       y1 < 0 || y1 > clipMaxX ||
                       z1 < 0 || z1 > clipMaxX);
    }

    // Fills one horizontal span with a flat colour; alpha 254 leaves the pixels as they are.
    static final void fillSpan3(int[] pixels, int offset, int color, int unused, int i, int j) {
        // The span covers pixels i up to j - 1. Clamping happens only while clipEnabled is set;
        // without it, the caller has to keep i and j within 0..clipMaxX.
        if (clipEnabled) {
            if (j > clipMaxX) {
                j = clipMaxX;
            }
            if (i < 0) {
                i = 0;
            }
        }
        // Empty and reversed spans draw nothing. This also drops spans that lie wholly off one
        // side after clamping: i = -10, j = -3 becomes i = 0, which is not below -3.
        if (i >= j) {
            return;
        }
        offset += i;
        // k counts whole groups of four pixels, which are written unrolled; the 0 to 3 remaining
        // pixels come after. Example: i = 3, j = 14 gives 11 pixels, k = 2 groups and 11 & 3 = 3
        // leftover.
        int k = (j - i) >> 2;
        // With alpha 0 the colour is written as it is, with no read of the existing pixel.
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
            // The colour gets weight 256 - alpha and each existing pixel gets weight alpha, both
            // out of 256. Example: alpha 64 keeps three quarters of the colour and one quarter of
            // the background.
            int weight = 256 - alpha;
            // Red and blue are scaled together under the 0xff00ff mask, and green alone under
            // 0xff00. Each 8-bit channel times a weight of at most 256 stays in its own 16-bit
            // lane, so the shift and mask recover every channel separately.
            int rgb = (((color & 0xff00ff) * weight >> 8) & 0xff00ff) + (((color & 0xff00) * weight >> 8) & 0xff00);
            // The colour is scaled once before the loops, so each pixel costs only the background
            // scaling and an add.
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

    /**
     * Draws a triangle whose palette index varies linearly across it. idx0..idx2 are the corner
     * rows, x0..x2 the columns, and s0..s2 the palette indices at the corners. It uses
     * fillTriangle's two-part edge walk and passes each row to drawTexturedSpan with a shade value
     * and its per-pixel step.
     */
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
        // Each slope goes from the lower-numbered corner to the higher one, so slope02 runs from
        // corner 0 to corner 2. A per-row step is the same in both directions, so it can be used
        // walking down from whichever end is on top.
        if (idx2 != idx1) slope12 = ((x2 - x1) << 16) / (idx2 - idx1);
        int slope01 = 0;
        if (idx1 != idx0) slope01 = (deltaX01 << 16) / deltaY01;
        int slope02 = 0;
        if (idx2 != idx0) slope02 = (deltaX02 << 16) / deltaY02;

        // Gradient computation
        int area = deltaX01 * deltaY02 - deltaX02 * deltaY01;
        // area is twice the signed triangle area. Zero means the corners are collinear, and
        // returning here also keeps the two gradient divisions below from dividing by zero.
        if (area == 0) return;
        // Solving the plane through the three (x, row, shade) points gives the shade change per
        // column and per row in 1/256 units. Example: corners (x 0, row 0, s 0), (10, 0, 20) and
        // (0, 10, 0) give area 100, shadeGradX (200 << 8) / 100 = 512, which is two palette steps
        // per pixel, and shadeGradY 0.
        int shadeGradX = ((deltaS01 * deltaY02 - deltaS02 * deltaY01) << 8) / area;
        int shadeGradY = ((deltaS02 * deltaX01 - deltaS01 * deltaX02) << 8) / area;

        // Pick the topmost vertex, determine which edge is left/right
        // from slope comparison, draw spans with shading
        if (idx0 <= idx1 && idx0 <= idx2) {
            // Top-row rejection and bottom clamping work as in fillTriangle.
            if (idx0 >= clipBottom2) return;
            if (idx1 > clipBottom2) idx1 = clipBottom2;
            if (idx2 > clipBottom2) idx2 = clipBottom2;

            // The shade is carried back to column 0 of the top corner's row, plus one column step;
            // drawTexturedSpan later adds shadeGradX * xLeft. Example: s0 40, x0 5 and shadeGradX
            // 512 give 10240 - 2560 + 512 = 8192, which becomes 10752, palette index 42, at xLeft
            // 5.
            int shade = (s0 << 8) - shadeGradX * x0 + shadeGradX;

            if (idx1 < idx2) {
                int edgeRight = x0 << 16;
                int edgeLeft = edgeRight;
                // Besides the two edges, the shade also moves down by the skipped rows, so the
                // first drawn row gets the shade of row 0 rather than that of the clipped top
                // corner.
                if (idx0 < 0) { edgeRight -= slope02 * idx0; edgeLeft -= slope01 * idx0; shade -= shadeGradY * idx0; idx0 = 0; }
                int edgeLeft2 = x1 << 16;
                if (idx1 < 0) { edgeLeft2 -= slope12 * idx1; idx1 = 0; }

                // Same left/right choice as fillTriangle. When there are rows above corner 1, edge
                // 0-2 (edgeRight) is the left bound if its slope is smaller than that of 0-1. When
                // corners 0 and 1 share a row, edge 0-2 is left if it moves right faster than 1-2.
                if (idx0 != idx1 && slope02 < slope01 || idx0 == idx1 && slope02 > slope12) {
                    int segment1 = idx1 - idx0;
                    int segment2 = idx2 - idx1;
                    int row = rowOffsets[idx0];
                    for (; --segment1 >= 0; row += pixelWidth) {
                        // The two zero arguments go to drawTexturedSpan's u1 and v1 parameters.
                        // The span takes this row's shade and adds shadeGradX per pixel from the
                        // left edge.
                        drawTexturedSpan(cPixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
                        edgeRight += slope02;
                        edgeLeft += slope01;
                        // The shade steps one row per span, together with both edges, so it stays
                        // on the plane of the three corners.
                        shade += shadeGradY;
                    }
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeRight >> 16, edgeLeft2 >> 16, shade, shadeGradX);
                        edgeRight += slope02;
                        edgeLeft2 += slope12;
                        shade += shadeGradY;
                    }
                } else {
                    int segment1 = idx1 - idx0;
                    int segment2 = idx2 - idx1;
                    int row = rowOffsets[idx0];
                    for (; --segment1 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
                        edgeRight += slope02;
                        edgeLeft += slope01;
                        shade += shadeGradY;
                    }
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft2 >> 16, edgeRight >> 16, shade, shadeGradX);
                        edgeRight += slope02;
                        edgeLeft2 += slope12;
                        shade += shadeGradY;
                    }
                }
            } else {
                // Corner 2 is the middle corner, or ties with corner 1 at the bottom. Edge 0-1
                // (edgeLeft) runs the full height, and edge 2-1 (edgeLeft2) replaces 0-2 below
                // corner 2.
                int edgeRight = x0 << 16;
                int edgeLeft = edgeRight;
                if (idx0 < 0) { edgeRight -= slope02 * idx0; edgeLeft -= slope01 * idx0; shade -= shadeGradY * idx0; idx0 = 0; }
                int edgeLeft2 = x2 << 16;
                if (idx2 < 0) { edgeLeft2 -= slope12 * idx2; idx2 = 0; }

                if (idx0 != idx2 && slope02 < slope01 || idx0 == idx2 && slope12 > slope01) {
                    int segment1 = idx2 - idx0;
                    int segment2 = idx1 - idx2;
                    int row = rowOffsets[idx0];
                    for (; --segment1 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
                        edgeRight += slope02;
                        edgeLeft += slope01;
                        shade += shadeGradY;
                    }
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft2 >> 16, edgeLeft >> 16, shade, shadeGradX);
                        edgeLeft2 += slope12;
                        edgeLeft += slope01;
                        shade += shadeGradY;
                    }
                } else {
                    int segment1 = idx2 - idx0;
                    int segment2 = idx1 - idx2;
                    int row = rowOffsets[idx0];
                    for (; --segment1 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
                        edgeRight += slope02;
                        edgeLeft += slope01;
                        shade += shadeGradY;
                    }
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft >> 16, edgeLeft2 >> 16, shade, shadeGradX);
                        edgeLeft2 += slope12;
                        edgeLeft += slope01;
                        shade += shadeGradY;
                    }
                }
            }
        } else if (idx1 <= idx2) {
            // Corner 1 is the top corner. The branches below rotate the corner roles of the
            // corner-0 case.
            if (idx1 >= clipBottom2) return;
            if (idx2 > clipBottom2) idx2 = clipBottom2;
            if (idx0 > clipBottom2) idx0 = clipBottom2;

            // Same column-0 carry as for corner 0, now starting from corner 1's shade and column.
            int shade = (s1 << 8) - shadeGradX * x1 + shadeGradX;

            if (idx2 < idx0) {
                int edgeRight = x1 << 16;
                int edgeLeft = edgeRight;
                if (idx1 < 0) { edgeRight -= slope01 * idx1; edgeLeft -= slope12 * idx1; shade -= shadeGradY * idx1; idx1 = 0; }
                int edgeLeft2 = x2 << 16;
                if (idx2 < 0) { edgeLeft2 -= slope02 * idx2; idx2 = 0; }

                if (idx1 != idx2 && slope01 < slope12 || idx1 == idx2 && slope01 > slope02) {
                    int segment1 = idx2 - idx1;
                    int segment2 = idx0 - idx2;
                    int row = rowOffsets[idx1];
                    for (; --segment1 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
                        edgeRight += slope01;
                        edgeLeft += slope12;
                        shade += shadeGradY;
                    }
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeRight >> 16, edgeLeft2 >> 16, shade, shadeGradX);
                        edgeRight += slope01;
                        edgeLeft2 += slope02;
                        shade += shadeGradY;
                    }
                } else {
                    int segment1 = idx2 - idx1;
                    int segment2 = idx0 - idx2;
                    int row = rowOffsets[idx1];
                    for (; --segment1 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
                        edgeRight += slope01;
                        edgeLeft += slope12;
                        shade += shadeGradY;
                    }
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft2 >> 16, edgeRight >> 16, shade, shadeGradX);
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

                // No tie test is needed: reaching this point means corner 0 lies strictly below
                // corner 1.
                if (slope01 < slope12) {
                    int segment1 = idx0 - idx1;
                    int segment2 = idx2 - idx0;
                    int row = rowOffsets[idx1];
                    for (; --segment1 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
                        edgeRight += slope01;
                        edgeLeft += slope12;
                        shade += shadeGradY;
                    }
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft2 >> 16, edgeLeft >> 16, shade, shadeGradX);
                        edgeLeft2 += slope02;
                        edgeLeft += slope12;
                        shade += shadeGradY;
                    }
                } else {
                    int segment1 = idx0 - idx1;
                    int segment2 = idx2 - idx0;
                    int row = rowOffsets[idx1];
                    for (; --segment1 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
                        edgeRight += slope01;
                        edgeLeft += slope12;
                        shade += shadeGradY;
                    }
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft >> 16, edgeLeft2 >> 16, shade, shadeGradX);
                        edgeLeft2 += slope02;
                        edgeLeft += slope12;
                        shade += shadeGradY;
                    }
                }
            }
        } else {
            // Corner 2 is the top corner, and both other corners lie strictly below it.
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
                    // segment2 counts the upper part, from corner 2 down to corner 0, and is drawn
                    // first; segment1 then covers corner 0 down to corner 1.
                    int segment2 = idx0 - idx2;
                    int row = rowOffsets[idx2];
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
                        edgeRight += slope12;
                        edgeLeft += slope02;
                        shade += shadeGradY;
                    }
                    for (; --segment1 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeRight >> 16, edgeLeft2 >> 16, shade, shadeGradX);
                        edgeRight += slope12;
                        edgeLeft2 += slope01;
                        shade += shadeGradY;
                    }
                } else {
                    int segment1 = idx1 - idx0;
                    int segment2 = idx0 - idx2;
                    int row = rowOffsets[idx2];
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
                        edgeRight += slope12;
                        edgeLeft += slope02;
                        shade += shadeGradY;
                    }
                    for (; --segment1 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft2 >> 16, edgeRight >> 16, shade, shadeGradX);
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
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeRight >> 16, edgeLeft >> 16, shade, shadeGradX);
                        edgeRight += slope12;
                        edgeLeft += slope02;
                        shade += shadeGradY;
                    }
                    for (; --segment1 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft2 >> 16, edgeLeft >> 16, shade, shadeGradX);
                        edgeLeft2 += slope01;
                        edgeLeft += slope02;
                        shade += shadeGradY;
                    }
                } else {
                    int segment1 = idx0 - idx1;
                    int segment2 = idx1 - idx2;
                    int row = rowOffsets[idx2];
                    for (; --segment2 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft >> 16, edgeRight >> 16, shade, shadeGradX);
                        edgeRight += slope12;
                        edgeLeft += slope02;
                        shade += shadeGradY;
                    }
                    for (; --segment1 >= 0; row += pixelWidth) {
                        drawTexturedSpan(cPixels, row, 0, 0, edgeLeft >> 16, edgeLeft2 >> 16, shade, shadeGradX);
                        edgeLeft2 += slope01;
                        edgeLeft += slope02;
                        shade += shadeGradY;
                    }
                }
            }
        }
    }

    /**
     * Fills one row from xLeft up to xRight - 1 with palette colours. s is the shade at column 0
     * in 1/256 palette steps, and shadeGradX is its change per pixel. Blending follows the static
     * alpha field, and the lookup rate follows smoothShading.
     */
    static final void drawTexturedSpan(int[] dst, int dstOffset, int u1, int v1, int xLeft, int xRight, int s, int shadeGradX) {
        // Clip to viewport
        if (clipEnabled) {
            if (xRight > clipMaxX) xRight = clipMaxX;
            if (xLeft < 0) xLeft = 0;
        }

        // After this check xLeft < xRight, so each do-while below runs at least once whenever it
        // is entered.
        if (xLeft >= xRight) return;

        int d = dstOffset + xLeft;
        // Gives the shade at the first drawn pixel. Example: s 1000, shadeGradX 256 and xLeft 4
        // give 2024, palette index 7.
        int shade = s + shadeGradX * xLeft;

        if (smoothShading) {
            // One palette lookup per group of 4 pixels
            int count = (xRight - xLeft) >> 2;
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
                // The 0 to 3 leftover pixels share one colour, looked up at the shade reached
                // after the last whole group.
                if (leftover > 0) {
                    int color = palette[shade >> 8];
                    do { dst[d++] = color; } while (--leftover > 0);
                }
            } else {
                // Alpha-blended, unrolled by 4
                int srcAlpha = alpha;
                // The palette colour is weighted by 256 - alpha and the existing pixel by alpha,
                // with the same lane masking as fillSpan3. The colour is scaled once per group of
                // four.
                int dstAlpha = 256 - alpha;
                if (count > 0) {
                    do {
                        int color = palette[shade >> 8];
                        shade += stride4;
                        color = ((color & 0xFF00FF) * dstAlpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * dstAlpha >> 8 & 0xFF00);
                        int p0 = dst[d];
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

            // Every pixel gets its own lookup. count is at least 1, so the do-while writes exactly
            // the span length.
            if (alpha == 0) {
                // Opaque span
                do {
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

    // Scales the lightness bits of a colour by the shade, clamped to 2..126.
    static final int shadeColor(int color, int shade) {
        // The low 7 bits of a palette index hold its lightness, since fillPalette lays each row
        // out as 128 steps; bits 7 to 15 keep the row. shade scales the lightness, and 128 leaves
        // it unchanged. Example: 0x1234 with shade 64 has lightness 52, scaled to 26, which gives
        // 0x121A.
        shade = (shade * (color & 0x7f)) >> 7;
        // A negative product also becomes 2, because it falls below the lower bound.
        if (shade < 2) {
            shade = 2;
        } else if (shade > 126) {
            shade = 126;
        }
        return (color & 0xff80) + shade;
    }

    /**
     * Draws a textured, lit triangle. y1..y3 are corner rows, x1..x3 columns and l1..l3 light
     * levels, while (u, v, w) per corner is treated as a vector; textureId selects texels through
     * context. Edges are walked as in fillTriangle, and each row goes to renderTexturedSpan with
     * light values and three plane sums.
     */
    static final void drawTexturedTriangle(
            int y1, int y2, int y3,
            int x1, int x2, int x3,
            int l1, int l2, int l3,
            int u1, int u2, int u3,
            int v1, int v2, int v3,
            int w1, int w2, int w3,
            int textureId) {

        // Every lookup goes through context, so it has to be set by setTarget, setRenderTarget or
        // setDrawTarget before any textured draw.
        int[] texels = context.getTexels(textureId, -592128037);
        if (texels == null) {
            // No texels available: fall back to a shaded triangle in the texture's base colour.
            int shade = context.getBaseColor(textureId, 1933294665);
            // The fallback treats the texture's base colour as a palette index and scales its
            // lightness by each corner's light level through shadeColor.
            drawShadedTriangle(
                    y1, y2, y3,
                    x1, x2, x3,
                    shadeColor(shade, l1),
                    shadeColor(shade, l2),
                    shadeColor(shade, l3));
            return;
        }

        // renderTexturedSpan reads these two static flags, so they must be set here, before any
        // span of this triangle. perspectiveCorrect selects the 64 x 64 sampling path, and opaque
        // decides whether texels of value 0 are written.
        perspectiveCorrect = context.isLowDetail(textureId, -1003695453);
        opaque = context.isOpaque(textureId, -1844352796);

        int dx1 = x2 - x1;
        int dy1 = y2 - y1;
        int dx2 = x3 - x1;
        int dy2 = y3 - y1;
        int dl1 = l2 - l1;
        int dl2 = l3 - l1;

        // Edge slopes in 16.16 fixed point.
        int slope12 = 0;
        if (y2 != y1) {
            // slope12 runs from corner 1 to corner 2, slope23 from 2 to 3, and slope31 from 3 to
            // 1. Each is 0 for a horizontal edge.
            slope12 = (x2 - x1 << 16) / (y2 - y1);
        }
        int slope23 = 0;
        if (y3 != y2) {
            slope23 = (x3 - x2 << 16) / (y3 - y2);
        }
        int slope31 = 0;
        if (y3 != y1) {
            slope31 = (x1 - x3 << 16) / (y1 - y3);
        }

        // det is twice the signed screen area; returning on zero keeps the light gradients from
        // dividing by it.
        int det = dx1 * dy2 - dx2 * dy1;
        if (det == 0) {
            return;
        }

        // Gives the light change per column and per row in 1/512 units, found as in
        // drawShadedTriangle. renderTexturedSpan uses lum >> 8 as a multiplier out of 256, so
        // light 128 leaves a texel unchanged: 128 << 9 = 65536, and 65536 >> 8 = 256.
        int lightDx = (dl1 * dy2 - dl2 * dy1 << 9) / det;
        int lightDy = (dl2 * dx1 - dl1 * dx2 << 9) / det;

        int du12 = u1 - u2;
        int dv12 = v1 - v2;
        int dw12 = w1 - w2;
        int du31 = u3 - u1;
        int dv31 = v3 - v1;
        int dw31 = w3 - w1;

        // Texture mapping terms: a base per axis, a step along the span and a step per row.
        int uBase = du31 * v1 - dv31 * u1 << 14;
        // (uStepX, uStepY, uBase) is the cross product of corner 3 minus corner 1 with corner 1's
        // (u, v, w). (vStepX, vStepY, vBase) is that of corner 1 minus corner 2 with corner 1, and
        // (wStepX, wStepY, wBase) that of the two difference vectors. Bases are shifted left 14,
        // steps left 5.
        int uStepX = (dv31 * w1 - dw31 * v1) << 5;
        int uStepY = (dw31 * u1 - du31 * w1) << 5;

        int vBase = du12 * v1 - dv12 * u1 << 14;
        int vStepX = (dv12 * w1 - dw12 * v1) << 5;
        int vStepY = (dw12 * u1 - du12 * w1) << 5;

        int wBase = dv12 * du31 - du12 * dv31 << 14;
        int wStepX = (dw12 * dv31 - dv12 * dw31) << 5;
        int wStepY = (du12 * dw31 - dw12 * du31) << 5;

        // Top vertex is the first one.
        if (y1 <= y2 && y1 <= y3) {
            if (y1 >= clipBottom2) {
                return;
            }

            if (y2 > clipBottom2) y2 = clipBottom2;
            if (y3 > clipBottom2) y3 = clipBottom2;

            // lum carries the light back to column 0, plus one column step, as shade does in
            // drawShadedTriangle, but in 1/512 units.
            int lum = (l1 << 9) - lightDx * x1 + lightDx;

            if (y2 < y3) {
                int xb;
                int xa = xb = x1 << 16;

                // Skipping rows above the viewport advances the two apex edges and lum by the
                // skipped rows.
                if (y1 < 0) {
                    xb -= slope31 * y1;
                    xa -= slope12 * y1;
                    lum -= lightDy * y1;
                    y1 = 0;
                }

                int xc = x2 << 16;
                if (y2 < 0) {
                    xc -= slope23 * y2;
                    y2 = 0;
                }

                // The plane sums start at the first drawn row, measured from baseLine, after the
                // top clip, so skipped rows need no separate adjustment. renderTexturedSpan adds
                // the column term, measured from spanOrigin.
                int dy = y1 - baseLine;
                int uAcc = uBase + uStepY * dy;
                int vAcc = vBase + vStepY * dy;
                int wAcc = wBase + wStepY * dy;

                // Same left/right choice as fillTriangle, with slope31 as the long edge; xb is the
                // left bound when this holds.
                if (y1 != y2 && slope31 < slope12 || y1 == y2 && slope31 > slope23) {
                    int rowsB = y3 - y2;
                    int rowsA = y2 - y1;
                    int rowOff = rowOffsets[y1];

                    // Each row passes the edges' whole columns, the row's lum and the three plane
                    // sums to the span routine, then steps all of them down one row.
                    while (--rowsA >= 0) {
                        renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16,
                                lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                        xb += slope31;
                        xa += slope12;
                        lum += lightDy;
                        rowOff += pixelWidth;
                        uAcc += uStepY;
                        vAcc += vStepY;
                        wAcc += wStepY;
                    }
                    while (--rowsB >= 0) {
                        renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xb >> 16, xc >> 16,
                                lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                        xb += slope31;
                        xc += slope23;
                        lum += lightDy;
                        rowOff += pixelWidth;
                        uAcc += uStepY;
                        vAcc += vStepY;
                        wAcc += wStepY;
                    }
                    return;
                }

                int rowsB = y3 - y2;
                int rowsA = y2 - y1;
                int rowOff = rowOffsets[y1];

                while (--rowsA >= 0) {
                    renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope31;
                    xa += slope12;
                    lum += lightDy;
                    rowOff += pixelWidth;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                while (--rowsB >= 0) {
                    renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xc >> 16, xb >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope31;
                    xc += slope23;
                    lum += lightDy;
                    rowOff += pixelWidth;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                return;
            }

            // Corner 3 is the middle corner, or ties with corner 2 at the bottom. Edge 1-2 (xc)
            // runs the full height, and edge 3-2 (xa) replaces 3-1 below corner 3.
            int xc;
            int xb = xc = x1 << 16;
            if (y1 < 0) {
                xb -= slope31 * y1;
                xc -= slope12 * y1;
                lum -= lightDy * y1;
                y1 = 0;
            }

            int xa = x3 << 16;
            if (y3 < 0) {
                xa -= slope23 * y3;
                y3 = 0;
            }

            int dy = y1 - baseLine;
            int uAcc = uBase + uStepY * dy;
            int vAcc = vBase + vStepY * dy;
            int wAcc = wBase + wStepY * dy;

            if (y1 != y3 && slope31 < slope12 || y1 == y3 && slope23 > slope12) {
                int rowsB = y2 - y3;
                int rowsA = y3 - y1;
                int rowOff = rowOffsets[y1];

                while (--rowsA >= 0) {
                    renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xb >> 16, xc >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope31;
                    xc += slope12;
                    lum += lightDy;
                    rowOff += pixelWidth;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                while (--rowsB >= 0) {
                    renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xa >> 16, xc >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xa += slope23;
                    xc += slope12;
                    lum += lightDy;
                    rowOff += pixelWidth;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                return;
            }

            int rowsB = y2 - y3;
            int rowsA = y3 - y1;
            int rowOff = rowOffsets[y1];

            while (--rowsA >= 0) {
                renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xc >> 16, xb >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xb += slope31;
                xc += slope12;
                lum += lightDy;
                rowOff += pixelWidth;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            while (--rowsB >= 0) {
                renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xc >> 16, xa >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xa += slope23;
                xc += slope12;
                lum += lightDy;
                rowOff += pixelWidth;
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

            int lum = (l2 << 9) - lightDx * x2 + lightDx;

            // Corner 3 is the middle corner. Edges 2-1 (xb) and 2-3 (xc) leave the apex, and edge
            // 3-1 (xa) replaces 2-3 below corner 3.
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

                if (y2 != y3 && slope12 < slope23 || y2 == y3 && slope12 > slope31) {
                    int rowsB = y1 - y3;
                    int rowsA = y3 - y2;
                    int rowOff = rowOffsets[y2];

                    while (--rowsA >= 0) {
                        renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xb >> 16, xc >> 16,
                                lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                        xb += slope12;
                        xc += slope23;
                        lum += lightDy;
                        rowOff += pixelWidth;
                        uAcc += uStepY;
                        vAcc += vStepY;
                        wAcc += wStepY;
                    }
                    while (--rowsB >= 0) {
                        renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16,
                                lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                        xb += slope12;
                        xa += slope31;
                        lum += lightDy;
                        rowOff += pixelWidth;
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
                    renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xc >> 16, xb >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope12;
                    xc += slope23;
                    lum += lightDy;
                    rowOff += pixelWidth;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                while (--rowsB >= 0) {
                    renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope12;
                    xa += slope31;
                    lum += lightDy;
                    rowOff += pixelWidth;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                return;
            }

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

            // No tie test is needed: corner 1 lies strictly below corner 2 whenever this point is
            // reached.
            if (slope12 < slope23) {
                int rowsB = y3 - y1;
                int rowsA = y1 - y2;
                int rowOff = rowOffsets[y2];

                while (--rowsA >= 0) {
                    renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xc >> 16, xa >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xc += slope12;
                    xa += slope23;
                    lum += lightDy;
                    rowOff += pixelWidth;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                while (--rowsB >= 0) {
                    renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xb += slope31;
                    xa += slope23;
                    lum += lightDy;
                    rowOff += pixelWidth;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                return;
            }

            int rowsB = y3 - y1;
            int rowsA = y1 - y2;
            int rowOff = rowOffsets[y2];

            while (--rowsA >= 0) {
                renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xa >> 16, xc >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xc += slope12;
                xa += slope23;
                lum += lightDy;
                rowOff += pixelWidth;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            while (--rowsB >= 0) {
                renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xb += slope31;
                xa += slope23;
                lum += lightDy;
                rowOff += pixelWidth;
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

        int lum = (l3 << 9) - lightDx * x3 + lightDx;

        // Corner 1 is the middle corner. Edges 3-2 (xa) and 3-1 (xc) leave the apex, and edge 1-2
        // (xb) replaces 3-1 below corner 1.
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

            if (slope23 < slope31) {
                int rowsB = y2 - y1;
                int rowsA = y1 - y3;
                int rowOff = rowOffsets[y3];

                while (--rowsA >= 0) {
                    renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xa >> 16, xc >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xa += slope23;
                    xc += slope31;
                    lum += lightDy;
                    rowOff += pixelWidth;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                while (--rowsB >= 0) {
                    renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16,
                            lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                    xa += slope23;
                    xb += slope12;
                    lum += lightDy;
                    rowOff += pixelWidth;
                    uAcc += uStepY;
                    vAcc += vStepY;
                    wAcc += wStepY;
                }
                return;
            }

            int rowsB = y2 - y1;
            int rowsA = y1 - y3;
            int rowOff = rowOffsets[y3];

            while (--rowsA >= 0) {
                renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xc >> 16, xa >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xa += slope23;
                xc += slope31;
                lum += lightDy;
                rowOff += pixelWidth;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            while (--rowsB >= 0) {
                renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xa += slope23;
                xb += slope12;
                lum += lightDy;
                rowOff += pixelWidth;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            return;
        }

        // Corner 2 is the middle corner, or ties with corner 1 at the bottom. Edge 3-1 (xb) runs
        // the full height, and edge 2-1 (xa) replaces 3-2 below corner 2.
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

        if (slope23 < slope31) {
            int rowsB = y1 - y2;
            int rowsA = y2 - y3;
            int rowOff = rowOffsets[y3];

            while (--rowsA >= 0) {
                renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xc >> 16, xb >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xc += slope23;
                xb += slope31;
                lum += lightDy;
                rowOff += pixelWidth;
                uAcc += uStepY;
                vAcc += vStepY;
                wAcc += wStepY;
            }
            while (--rowsB >= 0) {
                renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xa >> 16, xb >> 16,
                        lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
                xa += slope12;
                xb += slope31;
                lum += lightDy;
                rowOff += pixelWidth;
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
            renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xb >> 16, xc >> 16,
                    lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
            xc += slope23;
            xb += slope31;
            lum += lightDy;
            rowOff += pixelWidth;
            uAcc += uStepY;
            vAcc += vStepY;
            wAcc += wStepY;
        }
        while (--rowsB >= 0) {
            renderTexturedSpan(cPixels, texels, 0, 0, rowOff, xb >> 16, xa >> 16,
                    lum, lightDx, uAcc, vAcc, wAcc, uStepX, vStepX, wStepX);
            xa += slope12;
            xb += slope31;
            lum += lightDy;
            rowOff += pixelWidth;
            uAcc += uStepY;
            vAcc += vStepY;
            wAcc += wStepY;
        }
    }

    // Textured span rasterizer
    static final void renderTexturedSpan(int[] dst, int[] src, int ditherMask, int unusedA, int dstOffset, int start, int end, int shade, int shadeStep,
                                          int uNumStart, int vNumStart, int wNumStart, int uNumStep, int vNumStep, int wNumStep)
    {
        // Draws pixels start up to end - 1 of one row from the texels in src. shade is the light
        // at column 0 in 1/256 units, with shadeStep per pixel. The three Num starts are this
        // row's plane sums at column spanOrigin, each with its per-column step.
        if (clipEnabled)
        {
            if (end > clipMaxX)
                end = clipMaxX;
            if (start < 0)
                start = 0;
        }
        
        if (start >= end)
            return;
            
        int offset = start + dstOffset;
        // Moves the light to the first drawn pixel.
        shade += start * shadeStep;
        
        int numPixels = end - start;
        
        if (perspectiveCorrect)
        {
            // The plane sums are evaluated at the span's first pixel and, further down, just past
            // its last, both measured from spanOrigin.
            int pixelOffset = start - spanOrigin;
            
            int uNum = uNumStart + uNumStep * pixelOffset;
            int vNum = vNumStart + vNumStep * pixelOffset;
            int wNum = wNumStart + wNumStep * pixelOffset;
            
            // The w sum, shifted right 12, divides the u and v sums. When that divisor is zero,
            // the coordinate is taken as 0, so no division by zero occurs.
            int height = wNum >> 12;
            
            int uStart, vStart, uEnd, vEnd;
            if (height != 0)
            {
                uStart = uNum / height;
                vStart = vNum / height;
            }
            else
            {
                uStart = 0;
                vStart = 0;
            }
            
            // Adding numPixels steps moves the sums to the column just after the last pixel.
            uNum += uNumStep * numPixels;
            vNum += vNumStep * numPixels;
            wNum += wNumStep * numPixels;
            height = wNum >> 12;
            
            if (height != 0)
            {
                uEnd = uNum / height;
                vEnd = vNum / height;
            }
            else
            {
                uEnd = 0;
                vEnd = 0;
            }
            
            // Packed coordinates: u in the top 6 bits, v in bits 6-11 (64x64 texture)
            int uvInt = (uStart << 20) + vStart;
            // Only the two span ends are divided; between them the coordinates step linearly.
            // numPixels is at least 1 because start < end. Each coordinate keeps 6 fraction bits:
            // u, shifted by 20, has its whole part in bits 26 to 31, and v's whole part sits in
            // bits 6 to 11.
            int uvFrac = ((uEnd - uStart) / numPixels << 20) + (vEnd - vStart) / numPixels;
            
            // Each group of eight pixels shares one light value, so shadeStep is scaled by eight
            // and the light is recomputed once per group. The 0 to 7 leftover pixels use the last
            // value.
            int count = numPixels >> 3;
            numPixels &= 0x7;
            
            shadeStep <<= 3;
            int shadeInt = shade >> 8;
            
            if (opaque)
            {
                if (count > 0)
                    do
                    {
                        // 4032 keeps v's whole part already multiplied by 64, and >>> 26 gives u's
                        // whole part, so the index is row * 64 + column. Example: uStart 320 and
                        // vStart 192 give 5 in the top six bits and 192 & 4032 = 192, so texel
                        // 197, row 3, column 5.
                        int map = src[(uvInt&4032)+(uvInt>>>26)];
                        // Red and blue are multiplied together and green alone, each by shadeInt
                        // out of 256. The masks drop bits that fall below each channel, and the
                        // sum is shifted right 8.
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&4032)+(uvInt>>>26)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&4032)+(uvInt>>>26)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&4032)+(uvInt>>>26)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&4032)+(uvInt>>>26)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&4032)+(uvInt>>>26)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&4032)+(uvInt>>>26)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&4032)+(uvInt>>>26)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        shade += shadeStep;
                        shadeInt = shade >> 8;
                    }
                    while (--count > 0);
                
                if (numPixels > 0)
                    do
                    {
                        int map = src[(uvInt&4032)+(uvInt>>>26)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                    }
                    while (--numPixels > 0);
            }
            else
            {
                // Texels of value 0 are transparent and leave the destination untouched
                int map;
            
                if (count > 0)
                    do
                    {
                        // offset and the texture position advance whether or not the texel is
                        // drawn, which keeps later pixels aligned with their texels.
                        if ((map = src[(uvInt&4032)+(uvInt>>>26)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&4032)+(uvInt>>>26)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&4032)+(uvInt>>>26)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&4032)+(uvInt>>>26)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&4032)+(uvInt>>>26)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&4032)+(uvInt>>>26)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&4032)+(uvInt>>>26)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&4032)+(uvInt>>>26)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        shade += shadeStep;
                        shadeInt = shade >> 8;
                    }
                    while (--count > 0);
            
                if (numPixels > 0)
                    do
                    {
                        if ((map = src[(uvInt&4032)+(uvInt>>>26)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                    }
                    while (--numPixels > 0);
            }
        }
        else
        {
            // Same steps for the 128 x 128 layout. The w sum is shifted right 14 instead of 12,
            // which makes the quotients four times as large and matches 7 whole and 7 fraction
            // bits per coordinate instead of 6 and 6.
            int pixelOffset = start - spanOrigin;
        
            int uNum = uNumStart + uNumStep * pixelOffset;
            int vNum = vNumStart + vNumStep * pixelOffset;
            int wNum = wNumStart + wNumStep * pixelOffset;
            
            int height = wNum >> 14;
            
            int uStart, vStart, uEnd, vEnd;
            if (height != 0)
            {
                uStart = uNum / height;
                vStart = vNum / height;
            }
            else
            {
                uStart = 0;
                vStart = 0;
            }
            
            uNum += uNumStep * numPixels;
            vNum += vNumStep * numPixels;
            wNum += wNumStep * numPixels;
            height = wNum >> 14;
            
            if (height != 0)
            {
                uEnd = uNum / height;
                vEnd = vNum / height;
            }
            else
            {
                uEnd = 0;
                vEnd = 0;
            }
            
            // Packed coordinates: u in the top 7 bits, v in bits 7-13 (128x128 texture)
            int uvInt = (uStart << 18) + vStart;
            // A shift of 18 puts u's whole part in bits 25 to 31, and v's whole part sits in bits
            // 7 to 13.
            int uvFrac = ((uEnd - uStart) / numPixels << 18) + (vEnd - vStart) / numPixels;
            
            int count = numPixels >> 3;
            numPixels &= 0x7;
            
            shadeStep <<= 3;
            int shadeInt = shade >> 8;
            
            if (opaque)
            {
                if (count > 0)
                    do
                    {
                        // 16256 keeps bits 7 to 13, v's row already multiplied by 128, and >>> 25
                        // gives u's column. Example: uStart 640 and vStart 384 give texel 3 * 128
                        // + 5 = 389.
                        int map = src[(uvInt&16256)+(uvInt>>>25)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&16256)+(uvInt>>>25)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&16256)+(uvInt>>>25)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&16256)+(uvInt>>>25)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&16256)+(uvInt>>>25)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&16256)+(uvInt>>>25)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&16256)+(uvInt>>>25)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        map = src[(uvInt&16256)+(uvInt>>>25)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                        
                        shade += shadeStep;
                        shadeInt = shade >> 8;
                    }
                    while (--count > 0);
                
                if (numPixels > 0)
                    do
                    {
                        int map = src[(uvInt&16256)+(uvInt>>>25)];
                        dst[offset++] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        uvInt += uvFrac;
                    }
                    while (--numPixels > 0);
            }
            else
            {
                // Texels of value 0 are transparent and leave the destination untouched
                int map;
            
                if (count > 0)
                    do
                    {
                        if ((map = src[(uvInt&16256)+(uvInt>>>25)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&16256)+(uvInt>>>25)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&16256)+(uvInt>>>25)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&16256)+(uvInt>>>25)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&16256)+(uvInt>>>25)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&16256)+(uvInt>>>25)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&16256)+(uvInt>>>25)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        if ((map = src[(uvInt&16256)+(uvInt>>>25)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                        
                        shade += shadeStep;
                        shadeInt = shade >> 8;
                    }
                    while (--count > 0);
            
                if (numPixels > 0)
                    do
                    {
                        if ((map = src[(uvInt&16256)+(uvInt>>>25)]) != 0)
                            dst[offset] = ((map & 0xFF00FF) * shadeInt & 0xFF00FF00) + ((map & 0xFF00) * shadeInt & 0xFF0000) >> 8;
                        ++offset;
                        uvInt += uvFrac;
                    }
                    while (--numPixels > 0);
            }
        }
    }

    /**
     * Sets the texture provider that drawTexturedTriangle reads; setRenderTarget and setDrawTarget
     * store into the same field.
     */
    public static final void setTarget(TextureProvider c) {
        TriangleRasterizer.context = c;
    }

    
    public static void setClipped(int x, int y, int z) {
       // Sets clipEnabled with the same test as prepareTriangle.
       clipEnabled = x < 0 || x > clipMaxX || y < 0 || y > clipMaxX || z < 0 || z > clipMaxX;
    }

    public static final void setRenderTarget(TextureProvider c) {
        TriangleRasterizer.context = c;
    }

    /**
     * Puts the centre at the middle of the current viewport and derives the centre-relative
     * bounds. setViewport calls it, and setCentre can move the centre afterwards. Example: width
     * 513 and height 334 give spanOrigin 256, baseLine 167, clipLeft -256, clipRight 257, clipTop
     * -167 and clipBottom 167.
     */
    public static final void computeCentre() {
        spanOrigin = clipMaxX / 2;
        baseLine = clipBottom2 / 2;
        clipLeft = -spanOrigin;
        clipRight = clipMaxX - spanOrigin;
        clipTop = -baseLine;
        clipBottom = clipBottom2 - baseLine;
    }


    /**
    * Fills the palette rows {@code start} to {@code end - 1}. Each row is one
    * hue ({@code row >> 3}) and saturation ({@code row & 7}) with 128 lightness
    * steps; every colour is passed through {@link #applyGamma} with an exponent
    * jittered slightly around {@code value_range}.
    *
    * @param value_range brightness exponent
    * @param start first palette row
    * @param end row after the last one to fill
    */
    static final void fillPalette(double value_range, int start, int end) {
        // The exponent is jittered by up to 0.015 either way on each call, so palettes built by
        // separate calls can differ slightly.
        double power = value_range + (Math.random() * 0.03 - 0.015);
        // Each row holds 128 entries, so rows 0 to 511, which are 64 hues times 8 saturations,
        // fill the 65536-entry palette exactly.
        int pos = start * 128;
        for(int row = start; row < end; row++) {
            // Hue and saturation are taken at the middle of their bands. Example: row 10 gives hue
            // 1/64 + 1/128 = 0.0234375 and saturation 2/8 + 1/16 = 0.3125.
            double start2 = (double) (row >> 3) / 64D + 0.0078125D;
            double endBrightness = (double) (row & 7) / 8D + 0.0625D;
            for(int col = 0; col < 128; col++) {
                // Lightness runs from 0 to 127/128 and never reaches 1, so every channel below
                // stays under 1, and under 256 after scaling.
                double cIter = (double) col / 128D;
                double r = cIter;
                double g = cIter;
                double b = cIter;
                if(endBrightness != 0.0D) {
                    double temp;
                    // temp and temp2 are the upper and lower channel bounds of the HSL to RGB
                    // conversion. Each channel then follows the hue, with red and blue offset by a
                    // third of a turn and wrapped into 0..1.
                    if(cIter < 0.5D)
                        temp = cIter * (1.0D + endBrightness);
                    else
                        temp = (cIter + endBrightness) - cIter * endBrightness;
                    double temp2 = 2D * cIter - temp;
                    double rgamma = start2 + 0.33333333333333331D;
                    if(rgamma > 1.0D)
                        rgamma--;
                    double ggamma = start2;
                    double bgamma = start2 - 0.33333333333333331D;
                    if(bgamma < 0.0D)
                        bgamma++;
                    // Across the hue position, a channel rises from temp2 to temp over the first
                    // sixth, holds temp up to the half, falls back over the next sixth and stays
                    // at temp2 for the last third.
                    if(6D * rgamma < 1.0D)
                        r = temp2 + (temp - temp2) * 6D * rgamma;
                    else
                    if(2D * rgamma < 1.0D)
                        r = temp;
                    else
                    if(3D * rgamma < 2D)
                        r = temp2 + (temp - temp2) * (0.66666666666666663D - rgamma) * 6D;
                    else
                        r = temp2;
                    if(6D * ggamma < 1.0D)
                        g = temp2 + (temp - temp2) * 6D * ggamma;
                    else
                    if(2D * ggamma < 1.0D)
                        g = temp;
                    else
                    if(3D * ggamma < 2D)
                        g = temp2 + (temp - temp2) * (0.66666666666666663D - ggamma) * 6D;
                    else
                        g = temp2;
                    if(6D * bgamma < 1.0D)
                        b = temp2 + (temp - temp2) * 6D * bgamma;
                    else
                    if(2D * bgamma < 1.0D)
                        b = temp;
                    else
                    if(3D * bgamma < 2D)
                        b = temp2 + (temp - temp2) * (0.66666666666666663D - bgamma) * 6D;
                    else
                        b = temp2;
                }
                int red = (int) (r * 256D);
                int green = (int) (g * 256D);
                int blue = (int) (b * 256D);
                int rgb = (red << 16) + (green << 8) + blue;
                rgb = applyGamma(rgb, power);
                // A result of 0 is replaced by 1, so no palette entry is 0.
                if(rgb == 0)
                    rgb = 1;
                palette[pos++] = rgb;
            }
        }
    }

    /**
    * Raises each 8-bit channel of a packed 0xRRGGBB colour, taken as a fraction
    * of 256, to the given power.
    *
    * @param colour packed 0xRRGGBB colour to correct
    * @param offset exponent applied to every channel
    * @return corrected packed 0xRRGGBB colour
    */
    static int applyGamma(int colour, double offset) {
        // Each channel is divided by 256, raised to the power, multiplied by 256 and truncated.
        // Example: channel 128 with power 0.8 gives 0.5 ^ 0.8, about 0.574, which becomes 147.
        // Power 1 returns every channel unchanged, and a positive power keeps 0 at 0.
        double rNorm = (double) (colour >> 16) / 256D;
        double gNorm = (double) (colour >> 8 & 0xff) / 256D;
        double bNorm = (double) (colour & 0xff) / 256D;
        rNorm = Math.pow(rNorm, offset);
        gNorm = Math.pow(gNorm, offset);
        bNorm = Math.pow(bNorm, offset);
        int red = (int) (rNorm * 256D);
        int green = (int) (gNorm * 256D);
        int blue = (int) (bNorm * 256D);
        return (red << 16) + (green << 8) + blue;
    }

    public static final void setDrawTarget(TextureProvider target) {
        TriangleRasterizer.context = target;
    }

    /**
     * These are the viewport bounds measured from the centre (spanOrigin, baseLine): left and top
     * inclusive, right and bottom exclusive. They are written by computeCentre and setCentre.
     */
    static int clipLeft;
    static int clipRight;
    static int clipTop;
    static int clipBottom;
    /**
     * Set by prepareTriangle or setClipped. While it is true, every span routine clamps its column
     * range to 0..clipMaxX.
     */
    static boolean clipEnabled = false;
    /**
     * Viewport width in pixels; spans end here at most, exclusive.
     */
    static int clipMaxX;
    /**
     * Viewport height in rows. Triangles whose top is at or below it are rejected, and their lower
     * rows are clamped to it.
     */
    static int clipBottom2;
    /**
     * Centre column, relative to the viewport's left edge; texture plane sums are measured from
     * it.
     */
    static int spanOrigin;
    /**
     * Centre row, relative to the viewport's top; texture plane sums start from row - baseLine.
     */
    static int baseLine;
    /**
     * Source of texels and texture flags for drawTexturedTriangle. It must be set before any
     * textured draw.
     */
    public static TextureProvider context;
    public static final int shadeLevels = 9;
    static final int pixelShift = 3;
    static final int blockSize = 50;
    static final int maxDepth = 3500;
    /**
     * Blend amount out of 256 for flat and shaded spans. 0 draws opaque, and other values keep
     * that share of the existing pixel; fillSpan3 leaves pixels untouched at 254.
     */
    static int alpha;
    static final int FIXED_SHIFT = 16;
    /**
     * 512 rows of 128 lightness steps, filled by fillPalette and indexed by shade >> 8 in
     * drawTexturedSpan.
     */
    public static int palette[] = new int[65536];
    /**
     * When true, drawTexturedSpan looks up one palette colour per four pixels; when false, one per
     * pixel.
     */
    public static boolean smoothShading = true;
    /**
     * Sine and cosine scaled by 65536, where index 512 is a quarter turn; both are filled by the
     * static block.
     */
    public static int sinTable[] = new int[2048];
    public static int cosTable[] = new int[2048];
    /**
     * Pixel index of each viewport row's first pixel, rebuilt by setViewport. Its length stays a
     * power of two and may exceed the height.
     */
    static int rowOffsets[] = new int[1024];
    /**
     * Both flags are set per textured triangle by drawTexturedTriangle and read by
     * renderTexturedSpan.
     */
    static boolean opaque = false;
    static boolean perspectiveCorrect = false;
    /**
     * Reciprocal tables: entry i holds 65536 / i in invTable or 32768 / i in invSlope, and entry 0
     * stays 0.
     */
    static int invTable[] = new int[2048];
    static int invSlope[] = new int[512];

    // Reciprocal tables and 16.16 sine/cosine tables with 2048 steps per turn.
    static {
        // The loops start at 1, so index 0 keeps its default 0 and no division by zero occurs.
        // Example: invSlope[3] is 10922 and invTable[3] is 21845.
        for(int i = 1; i < 512; i++) {
            invSlope[i] = 32768 / i;
        }
        for(int i = 1; i < 2048; i++) {
            invTable[i] = 65536 / i;
        }
        for(int i = 0; i < 2048; i++) {
            // Values are scaled by 65536 and truncated toward zero by the cast, so entry 0 holds
            // sine 0 and cosine 65536.
            sinTable[i] = (int) (65536.0 * Math.sin(i * 0.0030679615));
            cosTable[i] = (int) (65536.0 * Math.cos(i * 0.0030679615));
        }
    }

}
