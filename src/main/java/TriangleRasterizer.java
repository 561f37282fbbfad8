// Flat-shaded triangle rasterizer with its viewport state and lookup tables.
public class TriangleRasterizer extends RasterBase {

    /**
    * Fills a flat-shaded triangle. The first three arguments are the rows of the
    * three corners, the next three their x coordinates, the last the colour.
    * Edge x positions are stepped in 16.16 fixed point.
    */
    public static final void fillTriangle(int cx, int cy, int cz, int triangle, int x1, int hidden, int tag) {
       // Edge slopes are x change per row in 16.16. Corners (x 10, row 0) and (x 30, row 10) give
       // (20 << 16) / 10 = 131072, two pixels per row. A slope stays 0 when its two rows match,
       // which avoids dividing by zero on a horizontal edge.
       int dx01 = 0;
       if(cy != cx) {
          // Shifting x left by 16 needs x within about ±32767, or the int overflows.
          dx01 = (x1 - triangle << 16) / (cy - cx);
       }
       int dx12 = 0;
       if(cz != cy) {
          dx12 = (hidden - x1 << 16) / (cz - cy);
       }
       int dx20 = 0;
       if(cz != cx) {
          // This equals (hidden - triangle) / (cz - cx), so it steps the edge from corner 0
          // towards corner 2 one row at a time.
          dx20 = (triangle - hidden << 16) / (cx - cz);
       }
       // There are three cases, by which corner is topmost. Each fills an upper part down to the
       // middle corner, then a lower part down to the bottom corner.
       if(cx <= cy && cx <= cz) {
          // A top row at or below the viewport height leaves nothing visible. The other rows are
          // clamped so the loops stop at the last viewport row.
          if(cx >= clipBottom2)
             return;
          if(cy > clipBottom2)
             cy = clipBottom2;
          if(cz > clipBottom2)
             cz = clipBottom2;
          // Corner 1 is the middle row here, and the long edge runs from corner 0 to corner 2.
          if(cy < cz) {
             int xA;
             int xB = xA = triangle << 16;
             // Rows above the viewport are skipped by advancing both edges by the hidden row
             // count. For example, cx = -5 with dx20 = 65536 moves xB 327680, five pixels right.
             if(cx < 0) {
                xB -= dx20 * cx;
                xA -= dx01 * cx;
                cx = 0;
             }
             int xC = x1 << 16;
             if(cy < 0) {
                xC -= dx12 * cy;
                cy = 0;
             }
             // This picks which edge lies on the left. With a flat top both upper edges start at
             // the same x, so the long edge is compared with the lower edge instead.
             if(cx != cy && dx20 < dx01 || cx == cy && dx20 > dx12) {
                int lowerRows = cz - cy;
                int upperRows = cy - cx;
                int offset = rowOffsets[cx];
                // while(--n >= 0) runs n times, and not at all when n is 0 or negative. A middle
                // row clamped to 0 leaves the upper part empty.
                while(--upperRows >= 0) {
                   // The left x goes first and the right x second, both truncated from 16.16.
                   fillSpan3(cPixels, offset, tag, 0, xB >> 16, xA >> 16);
                   xB += dx20;
                   xA += dx01;
                   // Each row is one pixelWidth further on, matching the spacing setViewport
                   // writes into rowOffsets.
                   offset += pixelWidth;
                }
                while(--lowerRows >= 0) {
                   fillSpan3(cPixels, offset, tag, 0, xB >> 16, xC >> 16);
                   xB += dx20;
                   xC += dx12;
                   offset += pixelWidth;
                }
                return;
             }
             // The long edge is on the right here, so the two x values swap places in each span.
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
          int xA;
          int xB = xA = triangle << 16;
          if(cx < 0) {
             xB -= dx20 * cx;
             xA -= dx01 * cx;
             cx = 0;
          }
          int xC = hidden << 16;
          if(cz < 0) {
             xC -= dx12 * cz;
             cz = 0;
          }
          // With a flat top (cx == cz) both edges meet at corner 1, so the one with the larger
          // slope starts on the left.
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
       if(cy <= cz) {
          if(cy >= clipBottom2)
             return;
          if(cz > clipBottom2)
             cz = clipBottom2;
          if(cx > clipBottom2)
             cx = clipBottom2;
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
          int xA;
          int xB = xA = x1 << 16;
          if(cy < 0) {
             xB -= dx01 * cy;
             xA -= dx12 * cy;
             cy = 0;
          }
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
       if(cz >= clipBottom2)
          return;
       if(cx > clipBottom2)
          cx = clipBottom2;
       if(cy > clipBottom2)
          cy = clipBottom2;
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

    static final void setViewport(int orbitCamera, int top, int right, int bottom) {
       int temp2 = right - orbitCamera;
       int temp3 = bottom - top;
       clipMaxX = temp2;
       clipBottom2 = temp3;
       // computeCentre reads the new width and height, so it must come after these two
       // assignments.
       computeCentre();
       // The table grows to the next power of two at or above the height. For example, 600 becomes
       // 599, is smeared to 1023, and gives 1024 entries. The table never shrinks.
       if(rowOffsets.length < temp3) {
          // grow to the next power of two
          int temp4 = temp3 - 1;
          temp4 |= temp4 >>> 1;
          temp4 |= temp4 >>> 2;
          temp4 |= temp4 >>> 4;
          temp4 |= temp4 >>> 8;
          temp4 |= temp4 >>> 16;
          rowOffsets = new int[temp4 + 1];
       }

       // Each entry is the pixel index of the viewport's left column on that row. Top 10, left 20
       // and pixelWidth 800 give 8020, 8820 and so on.
       int temp5 = top * pixelWidth + orbitCamera;
       for(int temp6 = 0; temp6 < clipBottom2; temp6++) {
          rowOffsets[temp6] = temp5;
          temp5 += pixelWidth;
       }
    }

    public static final void setCentre(int orbitCamera, int centreY) {
       // The viewport's top row and left column are recovered from the first row offset, so
       // setViewport must run first. rowOffsets[0] = 8020 with pixelWidth 800 gives row 10, column
       // 20.
       int temp0 = rowOffsets[0];
       int temp1 = temp0 / pixelWidth;
       int temp2 = temp0 - temp1 * pixelWidth;
       // The centre is stored relative to the viewport corner, and the clip bounds are offsets
       // from that centre. Centre (420, 310) then gives spanOrigin 400, baseLine 300 and clipLeft
       // -400.
       spanOrigin = orbitCamera - temp2;
       baseLine = centreY - temp1;
       clipLeft = -spanOrigin;
       clipRight = clipMaxX - spanOrigin;
       clipTop = -baseLine;
       clipBottom = clipBottom2 - baseLine;
    }

    // The 3D viewport takes the 2D clip rectangle: left, top, right and bottom, the last two
    // exclusive.
    public static final void renderWithDefaults() {
        setViewport(RasterBase.clipLeft, RasterBase.clipTop, RasterBase.clipRight, RasterBase.clipBottom);
    }

    /**
     * Sets clipEnabled when any of the three x values lies outside [0, clipMaxX]. fillSpan3 clamps
     * its spans only while this flag is set.
     */
    public static void prepareTriangle(int x1, int y1, int z1) {
        clipEnabled = (x1 < 0 || x1 > clipMaxX ||
                       y1 < 0 || y1 > clipMaxX ||
                       z1 < 0 || z1 > clipMaxX);
    }

    // Fills one horizontal span with a flat colour; alpha 254 leaves the pixels as they are.
    static final void fillSpan3(int[] pixels, int offset, int color, int unused, int i, int j) {
        // Clipping to 0..clipMaxX happens only when clipEnabled; otherwise i and j must already
        // lie within the row.
        if (clipEnabled) {
            if (j > clipMaxX) {
                j = clipMaxX;
            }
            if (i < 0) {
                i = 0;
            }
        }
        // An empty or inverted span writes nothing, which also covers a span lying wholly past
        // clipMaxX.
        if (i >= j) {
            return;
        }
        offset += i;
        // Four pixels per iteration, then (j - i) & 3 leftovers. A 10-pixel span is 2 blocks plus
        // 2 pixels.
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
            while (--k >= 0) {
                pixels[offset++] = pixels[offset];
                pixels[offset++] = pixels[offset];
                pixels[offset++] = pixels[offset];
                pixels[offset++] = pixels[offset];
            }
            for (k = (j - i) & 3; --k >= 0;) {
                pixels[offset++] = pixels[offset];
            }
        } else {
            // The colour gets 256 - alpha, the existing pixel gets alpha. With alpha 64, that is
            // 192/256 colour and 64/256 background.
            int weight = 256 - alpha;
            // Red and blue are masked together and green alone, so one multiply scales two
            // channels without carries crossing between them. The colour part is constant, so it
            // is computed once.
            int rgb = (((color & 0xff00ff) * weight >> 8) & 0xff00ff) + (((color & 0xff00) * weight >> 8) & 0xff00);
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

    public static final void setTarget(CollisionMap c) {
        TriangleRasterizer.context = c;
    }

    
    public static void setClipped(int x, int y, int z) {
       opaque = x < 0 || x > clipMaxX || y < 0 || y > clipMaxX || z < 0 || z > clipMaxX;
    }

    public static final void setRenderTarget(CollisionMap c) {
        TriangleRasterizer.context = c;
    }

    public static final void computeCentre() {
        // A width of 512 gives spanOrigin 256, clipLeft -256 and clipRight 256.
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
        // The exponent varies by up to ±0.015 on each call, so repeated calls give slightly
        // different palettes.
        double power = value_range + (Math.random() * 0.03 - 0.015);
        // Each row takes 128 entries, so end must not exceed 512 to stay within the 65536-entry
        // palette.
        int pos = start * 128;
        for(int row = start; row < end; row++) {
            // row >> 3 gives 64 hues, offset half a step (1/128) from 0. row & 7 gives 8
            // saturations from 0.0625 to 0.9375, never 0.
            double start2 = (double) (row >> 3) / 64D + 0.0078125D;
            double endBrightness = (double) (row & 7) / 8D + 0.0625D;
            for(int col = 0; col < 128; col++) {
                double cIter = (double) col / 128D;
                double r = cIter;
                double g = cIter;
                double b = cIter;
                if(endBrightness != 0.0D) {
                    double temp;
                    // temp and temp2 are the upper and lower channel bounds for this lightness and
                    // saturation. Each channel ramps between them according to its own hue.
                    if(cIter < 0.5D)
                        temp = cIter * (1.0D + endBrightness);
                    else
                        temp = (cIter + endBrightness) - cIter * endBrightness;
                    double temp2 = 2D * cIter - temp;
                    // Red and blue use the hue shifted up and down by one third of a turn, wrapped
                    // back into 0..1.
                    double rgamma = start2 + 0.33333333333333331D;
                    if(rgamma > 1.0D)
                        rgamma--;
                    double ggamma = start2;
                    double bgamma = start2 - 0.33333333333333331D;
                    if(bgamma < 0.0D)
                        bgamma++;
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
                // Lightness tops out at 127/128, so each channel stays below 1 and fits in 8 bits
                // after scaling by 256.
                int red = (int) (r * 256D);
                int green = (int) (g * 256D);
                int blue = (int) (b * 256D);
                int rgb = (red << 16) + (green << 8) + blue;
                rgb = applyGamma(rgb, power);
                // A colour that comes out as 0 is stored as 1, so no palette entry is 0.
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
        // Channels are read as fractions of 256, so 128 with exponent 2 gives 0.25, which maps
        // back to 64. An exponent below 1 brightens. colour >> 16 expects no bits above the red
        // channel.
        double rNorm = (double) (colour >> 16) / 256D;
        double gNorm = (double) (colour >> 8 & 0xff) / 256D;
        double bNorm = (double) (colour & 0xff) / 256D;
        rNorm = Math.pow(rNorm, offset);
        gNorm = Math.pow(gNorm, offset);
        bNorm = Math.pow(bNorm, offset);
        // With a positive exponent each fraction stays below 1, so no channel reaches 256 or
        // spills into its neighbour.
        int red = (int) (rNorm * 256D);
        int green = (int) (gNorm * 256D);
        int blue = (int) (bNorm * 256D);
        return (red << 16) + (green << 8) + blue;
    }

    public static final void setDrawTarget(CollisionMap target) {
        TriangleRasterizer.context = target;
    }

    static int clipLeft;
    static int clipRight;
    static int clipTop;
    static int clipBottom;
    static boolean clipEnabled = false;
    static int clipMaxX;
    static int clipBottom2;
    static int spanOrigin;
    static int baseLine;
    public static CollisionMap context;
    public static final int shadeLevels = 9;
    static final int pixelShift = 3;
    static final int blockSize = 50;
    static final int maxDepth = 3500;
    static int alpha;
    static final int FIXED_SHIFT = 16;
    public static int palette[] = new int[65536];
    public static boolean smoothShading = true;
    public static int sinTable[] = new int[2048];
    public static int cosTable[] = new int[2048];
    static int rowOffsets[] = new int[1024];
    static boolean opaque = false;
    static boolean perspectiveCorrect = false;
    static int invTable[] = new int[2048];
    static int invSlope[] = new int[512];

    // Reciprocal tables and 16.16 sine/cosine tables with 2048 steps per turn.
    static {
        for(int i = 1; i < 512; i++) {
            // Index 0 stays 0 in both reciprocal tables. invTable holds 1/i in 16.16, so
            // invTable[4] = 16384. invSlope holds 32768 / i.
            invSlope[i] = 32768 / i;
        }
        for(int i = 1; i < 2048; i++) {
            invTable[i] = 65536 / i;
        }
        for(int i = 0; i < 2048; i++) {
            // 0.0030679615 is 2π / 2048, one table step, so index 512 is a quarter turn. Values
            // are scaled by 65536 and truncated toward zero.
            sinTable[i] = (int) (65536.0 * Math.sin(i * 0.0030679615));
            cosTable[i] = (int) (65536.0 * Math.cos(i * 0.0030679615));
        }
    }

}
