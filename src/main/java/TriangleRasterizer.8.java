/**
 * Rasterizes Gouraud-shaded triangles row by row and fills horizontal spans with one color or with
 * palette colors, either opaque or blended with the pixels already there. The span fillers share
 * static state: alpha picks opaque or blended writes, and clipEnabled with clipMaxX clamps span
 * ends. The triangle filler uses clipBottom2 to limit its rows, and rowOffsets gives the start
 * index of each row in the pixel array. buildPalette must fill palette before drawPaletteSpan
 * reads it, because the span takes its palette index from the top bits of an 8-bit-fraction
 * position. The triangle filler sorts its work by which vertex is topmost, walks the edges in
 * 16.16 fixed point and hands each row to a span routine together with a per-pixel color step.
 */
public class TriangleRasterizer extends RasterBase {
   static final int FIXED_SHIFT = 16;

   /**
    * When true, drawPaletteSpan looks up one palette color per group of four pixels instead of one
    * per pixel.
    */
   public static boolean smoothShading;
   /**
    * 0 means opaque writes; otherwise the weight, out of 256, kept from the existing pixel, and
    * 254 makes fillSpan leave pixels untouched.
    */
   static int alpha;
   static int spanOrigin;
   /**
    * Only while this is true do the span fillers clamp endX to clipMaxX and startX to 0.
    */
   static boolean clipEnabled = false;
   /**
    * Row limit for triangles: one whose top row is at or below it is skipped, and its other rows
    * are clamped to it.
    */
   static int clipBottom2;
   /**
    * Exclusive right limit applied to span ends when clipEnabled is set.
    */
   static int clipMaxX;
   /**
    * 128 shades per entry built by buildPalette, indexed by a span's 8-bit-fraction position
    * shifted right by 8.
    */
   public static int[] palette;
   /**
    * Pixel-array index of the first pixel of each row; the triangle filler reads it only for the
    * top row, after clipping that row to at least 0.
    */
   static int[] rowOffsets;

   /**
    * Fills a Gouraud-shaded triangle, given the rows, x coordinates and colors of its three vertices.
    * Edges are walked in 16.16 fixed point, colors in 8-bit fractional steps.
    */
   static final void fillGouraudTriangle2(int y0, int y1, int y2, int x0, int x1, int x2, int color0, int color1, int color2) {
      // Edge deltas relative to vertex 0 feed both the slopes and the gradient determinant below.
      int dx01 = x1 - x0;
      int dy01 = y1 - y0;
      int dx02 = x2 - x0;
      int dy02 = y2 - y0;
      int dc01 = color1 - color0;
      int dc02 = color2 - color0;
      int slope12;
      // A horizontal edge gets slope 0 so the division never sees a zero row count; its loop then
      // runs no rows.
      if(y2 != y1) {
         slope12 = (x2 - x1 << 16) / (y2 - y1);
      } else {
         slope12 = 0;
      }

      int slope01;
      if(y1 != y0) {
         // Slope in 16.16 fixed point: x0=10, x1=30, y0=0, y1=10 gives (20 << 16) / 10 = 131072,
         // that is 2.0 pixels per row.
         slope01 = (dx01 << 16) / dy01;
      } else {
         slope01 = 0;
      }

      int slope02;
      if(y2 != y0) {
         slope02 = (dx02 << 16) / dy02;
      } else {
         slope02 = 0;
      }

      // Twice the signed area of the triangle; it is the shared divisor of both color gradients.
      int det = dx01 * dy02 - dx02 * dy01;
      // Collinear or coincident vertices give zero area, so nothing is drawn and the division
      // below is never reached.
      if(det == 0) {
         return;
      }

      // color gradients: (cross product << 8) / det
      int colorStepX = (dc01 * dy02 - dc02 * dy01 << 8) / det;
      // Example: vertex 0 at (0,0) color 0, vertex 1 at (10,0) color 100, vertex 2 at (0,10) color
      // 0 gives det 100, colorStepX = (1000 << 8) / 100 = 2560, which is 10 color units per pixel,
      // and colorStepY = 0.
      int colorStepY = (dc02 * dx01 - dc01 * dx02 << 8) / det;

      // Vertex 0 is the top vertex, with ties also resolved here; the two later branches handle
      // vertex 1 or vertex 2 on top.
      if(y0 <= y1 && y0 <= y2) {
         // A top row at or below the limit means no row is visible.
         if(y0 >= clipBottom2) {
            return;
         }

         // Clamping the lower vertices only shortens the row counts; the slopes were taken from
         // the unclamped rows, so the edges keep their direction.
         if(y1 > clipBottom2) {
            y1 = clipBottom2;
         }

         if(y2 > clipBottom2) {
            y2 = clipBottom2;
         }

         // color at the start of the top row
         int color = (color0 << 8) - colorStepX * x0 + colorStepX;
         // When vertex 1 is above vertex 2 it is the middle vertex, so edge 0-1 ends and edge 1-2
         // takes over partway down; otherwise vertex 2 is the middle one.
         if(y1 < y2) {
            int xA;
            int xB = xA = x0 << 16;
            // Clipping at row 0 advances each edge and the color by the number of hidden rows:
            // with y0=-3 and slope02=131072, xB grows by 393216, which is 6 pixels.
            if(y0 < 0) {
               xB -= slope02 * y0;
               xA -= slope01 * y0;
               color -= colorStepY * y0;
               y0 = 0;
            }
            int xC = x1 << 16;
            // The third edge starts at the middle vertex, so only the rows hidden above that
            // vertex are skipped on it.
            if(y1 < 0) {
               xC -= slope12 * y1;
               y1 = 0;
            }

            // If the long edge 0-2 slopes left of edge 0-1, it is the left end of every span; for
            // a flat top the long edge is compared against edge 1-2 instead.
            if(y0 != y1 && slope02 < slope01 || y0 == y1 && slope02 > slope12) {
               int lowerRows = y2 - y1;
               int upperRows = y1 - y0;
               // rowOffsets gives the first row; the rows after it are reached by adding
               // rowStride.
               int rowOffset = rowOffsets[y0];
               // The pre-decrement runs the body exactly upperRows times and skips it when the
               // count is zero or negative, as after clipping.
               while(--upperRows >= 0) {
                  drawTexturedSpan(targetPixels, rowOffset, 0, 0, xB >> 16, xA >> 16, color, colorStepX);
                  xB += slope02;
                  xA += slope01;
                  color += colorStepY;
                  rowOffset += rowStride;
               }
               // Below the middle vertex, edge 1-2 (xC) replaces edge 0-1 while the long edge
               // keeps stepping.
               while(--lowerRows >= 0) {
                  drawTexturedSpan(targetPixels, rowOffset, 0, 0, xB >> 16, xC >> 16, color, colorStepX);
                  xB += slope02;
                  xC += slope12;
                  color += colorStepY;
                  rowOffset += rowStride;
               }
               return;
            }

            // Same walk with the ends swapped: the long edge 0-2 is now the right end of each
            // span.
            int lowerRows = y2 - y1;
            int upperRows = y1 - y0;
            int rowOffset = rowOffsets[y0];
            while(--upperRows >= 0) {
               drawTexturedSpan(targetPixels, rowOffset, 0, 0, xA >> 16, xB >> 16, color, colorStepX);
               xB += slope02;
               xA += slope01;
               color += colorStepY;
               rowOffset += rowStride;
            }
            while(--lowerRows >= 0) {
               drawTexturedSpan(targetPixels, rowOffset, 0, 0, xC >> 16, xB >> 16, color, colorStepX);
               xB += slope02;
               xC += slope12;
               color += colorStepY;
               rowOffset += rowStride;
            }
            return;
         }

         // Vertex 2 is the middle vertex (or level with vertex 1), so the lower part follows edge
         // 2-1 starting at x2.
         int xA;
         int xB = xA = x0 << 16;
         if(y0 < 0) {
            xB -= slope02 * y0;
            xA -= slope01 * y0;
            color -= colorStepY * y0;
            y0 = 0;
         }
         int xC = x2 << 16;
         if(y2 < 0) {
            xC -= slope12 * y2;
            y2 = 0;
         }

         // Long edge 0-1 on the right: if edge 0-2 slopes further left, xB goes first in the upper
         // spans and xC replaces it below.
         if(y0 != y2 && slope02 < slope01 || y0 == y2 && slope12 > slope01) {
            int lowerRows = y1 - y2;
            int upperRows = y2 - y0;
            int rowOffset = rowOffsets[y0];
            while(--upperRows >= 0) {
               drawTexturedSpan(targetPixels, rowOffset, 0, 0, xB >> 16, xA >> 16, color, colorStepX);
               xB += slope02;
               xA += slope01;
               color += colorStepY;
               rowOffset += rowStride;
            }
            while(--lowerRows >= 0) {
               drawTexturedSpan(targetPixels, rowOffset, 0, 0, xC >> 16, xA >> 16, color, colorStepX);
               xC += slope12;
               xA += slope01;
               color += colorStepY;
               rowOffset += rowStride;
            }
            return;
         }

         int lowerRows = y1 - y2;
         int upperRows = y2 - y0;
         int rowOffset = rowOffsets[y0];
         while(--upperRows >= 0) {
            drawTexturedSpan(targetPixels, rowOffset, 0, 0, xA >> 16, xB >> 16, color, colorStepX);
            xB += slope02;
            xA += slope01;
            color += colorStepY;
            rowOffset += rowStride;
         }
         while(--lowerRows >= 0) {
            drawTexturedSpan(targetPixels, rowOffset, 0, 0, xA >> 16, xC >> 16, color, colorStepX);
            xC += slope12;
            xA += slope01;
            color += colorStepY;
            rowOffset += rowStride;
         }
         return;
      }

      // Vertex 1 is topmost here; edges 1-0 and 1-2 start at x1, and edge 0-2 is the one that
      // takes over at the middle vertex.
      if(y1 <= y2) {
         if(y1 >= clipBottom2) {
            return;
         }

         if(y2 > clipBottom2) {
            y2 = clipBottom2;
         }

         if(y0 > clipBottom2) {
            y0 = clipBottom2;
         }

         // Same column-zero color as in the first branch, anchored at vertex 1.
         int color = (color1 << 8) - colorStepX * x1 + colorStepX;
         if(y2 < y0) {
            int xA;
            int xB = xA = x1 << 16;
            if(y1 < 0) {
               xB -= slope01 * y1;
               xA -= slope12 * y1;
               color -= colorStepY * y1;
               y1 = 0;
            }
            int xC = x2 << 16;
            if(y2 < 0) {
               xC -= slope02 * y2;
               y2 = 0;
            }

            // Vertex 2 is the middle vertex, so edge 1-2 is the long edge and the spans run from
            // edge 1-0 when it slopes further left.
            if(y1 != y2 && slope01 < slope12 || y1 == y2 && slope01 > slope02) {
               int lowerRows = y0 - y2;
               int upperRows = y2 - y1;
               int rowOffset = rowOffsets[y1];
               while(--upperRows >= 0) {
                  drawTexturedSpan(targetPixels, rowOffset, 0, 0, xB >> 16, xA >> 16, color, colorStepX);
                  xB += slope01;
                  xA += slope12;
                  color += colorStepY;
                  rowOffset += rowStride;
               }
               while(--lowerRows >= 0) {
                  drawTexturedSpan(targetPixels, rowOffset, 0, 0, xB >> 16, xC >> 16, color, colorStepX);
                  xB += slope01;
                  xC += slope02;
                  color += colorStepY;
                  rowOffset += rowStride;
               }
               return;
            }

            int lowerRows = y0 - y2;
            int upperRows = y2 - y1;
            int rowOffset = rowOffsets[y1];
            while(--upperRows >= 0) {
               drawTexturedSpan(targetPixels, rowOffset, 0, 0, xA >> 16, xB >> 16, color, colorStepX);
               xB += slope01;
               xA += slope12;
               color += colorStepY;
               rowOffset += rowStride;
            }
            while(--lowerRows >= 0) {
               drawTexturedSpan(targetPixels, rowOffset, 0, 0, xC >> 16, xB >> 16, color, colorStepX);
               xB += slope01;
               xC += slope02;
               color += colorStepY;
               rowOffset += rowStride;
            }
            return;
         }

         // Vertex 0 is the middle vertex here; edge 0-2 starts at x0 and replaces edge 1-0 below
         // it.
         int xA;
         int xB = xA = x1 << 16;
         if(y1 < 0) {
            xB -= slope01 * y1;
            xA -= slope12 * y1;
            color -= colorStepY * y1;
            y1 = 0;
         }
         int xC = x0 << 16;
         if(y0 < 0) {
            xC -= slope02 * y0;
            y0 = 0;
         }

         // Only the two top edges are compared; the edge with the smaller slope lies on the left.
         if(slope01 < slope12) {
            int lowerRows = y2 - y0;
            int upperRows = y0 - y1;
            int rowOffset = rowOffsets[y1];
            while(--upperRows >= 0) {
               drawTexturedSpan(targetPixels, rowOffset, 0, 0, xB >> 16, xA >> 16, color, colorStepX);
               xB += slope01;
               xA += slope12;
               color += colorStepY;
               rowOffset += rowStride;
            }
            while(--lowerRows >= 0) {
               drawTexturedSpan(targetPixels, rowOffset, 0, 0, xC >> 16, xA >> 16, color, colorStepX);
               xC += slope02;
               xA += slope12;
               color += colorStepY;
               rowOffset += rowStride;
            }
            return;
         }

         int lowerRows = y2 - y0;
         int upperRows = y0 - y1;
         int rowOffset = rowOffsets[y1];
         while(--upperRows >= 0) {
            drawTexturedSpan(targetPixels, rowOffset, 0, 0, xA >> 16, xB >> 16, color, colorStepX);
            xB += slope01;
            xA += slope12;
            color += colorStepY;
            rowOffset += rowStride;
         }
         while(--lowerRows >= 0) {
            drawTexturedSpan(targetPixels, rowOffset, 0, 0, xA >> 16, xC >> 16, color, colorStepX);
            xC += slope02;
            xA += slope12;
            color += colorStepY;
            rowOffset += rowStride;
         }
         return;
      }

      // Vertex 2 is topmost: edges 2-1 and 2-0 start at x2, and edge 0-1 takes over at the middle
      // vertex.
      if(y2 >= clipBottom2) {
         return;
      }

      if(y0 > clipBottom2) {
         y0 = clipBottom2;
      }

      if(y1 > clipBottom2) {
         y1 = clipBottom2;
      }

      // Column-zero color anchored at vertex 2.
      int color = (color2 << 8) - colorStepX * x2 + colorStepX;
      // Vertex 0 above vertex 1 makes vertex 0 the middle vertex, so edge 0-1 starts at x0.
      if(y0 < y1) {
         int xA;
         int xB = xA = x2 << 16;
         if(y2 < 0) {
            xB -= slope12 * y2;
            xA -= slope02 * y2;
            color -= colorStepY * y2;
            y2 = 0;
         }
         int xC = x0 << 16;
         if(y0 < 0) {
            xC -= slope01 * y0;
            y0 = 0;
         }

         // Edge 2-1 left of edge 2-0 puts xB at the left end; below vertex 0, xC replaces xA on
         // the right.
         if(slope12 < slope02) {
            int lowerRows = y1 - y0;
            int upperRows = y0 - y2;
            int rowOffset = rowOffsets[y2];
            while(--upperRows >= 0) {
               drawTexturedSpan(targetPixels, rowOffset, 0, 0, xB >> 16, xA >> 16, color, colorStepX);
               xB += slope12;
               xA += slope02;
               color += colorStepY;
               rowOffset += rowStride;
            }
            while(--lowerRows >= 0) {
               drawTexturedSpan(targetPixels, rowOffset, 0, 0, xB >> 16, xC >> 16, color, colorStepX);
               xB += slope12;
               xC += slope01;
               color += colorStepY;
               rowOffset += rowStride;
            }
            return;
         }

         int lowerRows = y1 - y0;
         int upperRows = y0 - y2;
         int rowOffset = rowOffsets[y2];
         while(--upperRows >= 0) {
            drawTexturedSpan(targetPixels, rowOffset, 0, 0, xA >> 16, xB >> 16, color, colorStepX);
            xB += slope12;
            xA += slope02;
            color += colorStepY;
            rowOffset += rowStride;
         }
         while(--lowerRows >= 0) {
            drawTexturedSpan(targetPixels, rowOffset, 0, 0, xC >> 16, xB >> 16, color, colorStepX);
            xB += slope12;
            xC += slope01;
            color += colorStepY;
            rowOffset += rowStride;
         }
         return;
      }

      // Vertex 1 is the middle vertex here; the lower part follows edge 1-0 starting at x1.
      int xA;
      int xB = xA = x2 << 16;
      if(y2 < 0) {
         xB -= slope12 * y2;
         xA -= slope02 * y2;
         color -= colorStepY * y2;
         y2 = 0;
      }
      int xC = x1 << 16;
      if(y1 < 0) {
         xC -= slope01 * y1;
         y1 = 0;
      }

      // With edge 2-1 on the left, xC replaces it below vertex 1 while edge 2-0 stays on the
      // right.
      if(slope12 < slope02) {
         int lowerRows = y0 - y1;
         int upperRows = y1 - y2;
         int rowOffset = rowOffsets[y2];
         while(--upperRows >= 0) {
            drawTexturedSpan(targetPixels, rowOffset, 0, 0, xB >> 16, xA >> 16, color, colorStepX);
            xB += slope12;
            xA += slope02;
            color += colorStepY;
            rowOffset += rowStride;
         }
         while(--lowerRows >= 0) {
            drawTexturedSpan(targetPixels, rowOffset, 0, 0, xC >> 16, xA >> 16, color, colorStepX);
            xC += slope01;
            xA += slope02;
            color += colorStepY;
            rowOffset += rowStride;
         }
         return;
      }

      // Mirror of the case above: edge 2-0 forms the left end and the edge through vertex 1 forms
      // the right end.
      int lowerRows = y0 - y1;
      int upperRows = y1 - y2;
      int rowOffset = rowOffsets[y2];
      while(--upperRows >= 0) {
         drawTexturedSpan(targetPixels, rowOffset, 0, 0, xA >> 16, xB >> 16, color, colorStepX);
         xB += slope12;
         xA += slope02;
         color += colorStepY;
         rowOffset += rowStride;
      }
      while(--lowerRows >= 0) {
         drawTexturedSpan(targetPixels, rowOffset, 0, 0, xA >> 16, xC >> 16, color, colorStepX);
         xC += slope01;
         xA += slope02;
         color += colorStepY;
         rowOffset += rowStride;
      }
   }

   /**
    * Fills a span with palette colors, stepping the 8-bit fractional palette position by texStep per pixel,
    * optionally blended with the existing pixels by alpha.
    */
   static final void drawPaletteSpan(int[] pixels, int offset, int reserved0, int reserved1, int startX, int endX, int texBase, int texStep) {
      // Clamping happens only when clipEnabled is set; without it the caller must keep startX and
      // endX inside the row.
      if(clipEnabled) {
         if(endX > clipMaxX) {
            endX = clipMaxX;
         }

         if(startX < 0) {
            startX = 0;
         }
      }

      // Covers an empty or reversed span, and it guarantees at least one pixel for the do-while
      // loops below.
      if(startX >= endX) {
         return;
      }

      int pos = offset + startX;
      // texBase is the position at column zero, so the position at startX is found by stepping
      // startX times: texBase=4096, texStep=128, startX=2 gives 4352, palette index 17.
      int texPos = texBase + texStep * startX;
      if(smoothShading) {
         // four pixels share one palette lookup
         int blocks = endX - startX >> 2;
         // Each block covers four pixels, so the position advances four steps per lookup.
         int blockStep = texStep << 2;
         // Opaque case: each palette color overwrites the pixels.
         if(alpha == 0) {
            if(blocks > 0) {
               do {
                  int rgb = palette[texPos >> 8];
                  texPos += blockStep;
                  pixels[pos++] = rgb;
                  pixels[pos++] = rgb;
                  pixels[pos++] = rgb;
                  pixels[pos++] = rgb;
               } while(--blocks > 0);
            }

            // Leftover pixels: a 10-pixel span gives 2 blocks and 2 remaining, and the remaining
            // pixels all reuse one lookup at the current position.
            int remaining = endX - startX & 3;
            if(remaining > 0) {
               int rgb = palette[texPos >> 8];
               do {
                  pixels[pos++] = rgb;
               } while(--remaining > 0);
            }
         } else {
            // The existing pixel keeps alpha/256 and the palette color gets (256 - alpha)/256;
            // with alpha 64 the result is three quarters new color and one quarter old.
            int dstWeight = alpha;
            int srcWeight = 256 - alpha;
            if(blocks > 0) {
               do {
                  int rgb = palette[texPos >> 8];
                  texPos += blockStep;
                  int src = ((rgb & 0xff00ff) * srcWeight >> 8 & 0xca51fc21) + ((rgb & 0xff00) * srcWeight >> 8 & 0xff00);
                  int dst0 = pixels[pos];
                  pixels[pos++] = src + ((dst0 & 0x542a454d) * dstWeight >> 8 & 0x994130fc)
                        + ((dst0 & 0xff00) * dstWeight >> 8 & 0xd742935f);
                  int dst1 = pixels[pos];
                  pixels[pos++] = src + ((dst1 & 0x3aaf8ca6) * dstWeight >> 8 & 0x4e866335)
                        + ((dst1 & 0x40c8375a) * dstWeight >> 8 & 0xff00);
                  int dst2 = pixels[pos];
                  pixels[pos++] = src + ((dst2 & 0xff00ff) * dstWeight >> 8 & 0xff00ff)
                        + ((dst2 & 0x8aa59a6d) * dstWeight >> 8 & 0xf321a6d4);
                  int dst3 = pixels[pos];
                  pixels[pos++] = src + ((dst3 & 0x6d890dcb) * dstWeight >> 8 & 0xe27e5f0a)
                        + ((dst3 & 0xff00) * dstWeight >> 8 & 0xd8b4cf21);
               } while(--blocks > 0);
            }

            int remaining = endX - startX & 3;
            if(remaining > 0) {
               // As in the opaque path, one blended source color serves all leftover pixels.
               int rgb = palette[texPos >> 8];
               int src = ((rgb & 0xff00ff) * srcWeight >> 8 & 0xff00ff) + ((rgb & 0xa3c7051e) * srcWeight >> 8 & 0x9026dda1);
               do {
                  int dst = pixels[pos];
                  pixels[pos++] = src + ((dst & 0xff00ff) * dstWeight >> 8 & 0x1ee804b2)
                        + ((dst & 0xff00) * dstWeight >> 8 & 0x5cc2d7b6);
               } while(--remaining > 0);
            }
         }
         return;
      }

      // Without smoothShading, every pixel gets its own palette lookup and the position moves one
      // step per pixel.
      int count = endX - startX;
      if(alpha == 0) {
         do {
            pixels[pos++] = palette[texPos >> 8];
            texPos += texStep;
         } while(--count > 0);
      } else {
         // Same weights as the four-pixel path; the source color is looked up and blended again
         // for each pixel.
         int dstWeight = alpha;
         int srcWeight = 256 - alpha;
         do {
            int rgb = palette[texPos >> 8];
            texPos += texStep;
            int src = ((rgb & 0xff00ff) * srcWeight >> 8 & 0xed0e896e) + ((rgb & 0x5af5c436) * srcWeight >> 8 & 0xff00);
            int dst = pixels[pos];
            pixels[pos++] = src + ((dst & 0xea37b9c9) * dstWeight >> 8 & 0x6a060c2a) + ((dst & 0x1efe5bac) * dstWeight >> 8 & 0xff00);
         } while(--count > 0);
      }
   }

   /**
    * Fills palette entries start..end (128 lightness steps each) with HSL colors,
    * hue and saturation taken from the entry number, passed through applyGamma with a slightly jittered gamma.
    */
   static final void buildPalette(double gamma, int start, int end) {
      // The gamma actually used falls within plus or minus 0.015 of the requested value and
      // changes on each call.
      double jitteredGamma = gamma + (Math.random() * 0.03 - 0.015);
      // Each entry owns 128 consecutive slots, so palette must hold at least end * 128 values.
      int index = start * 128;

      for(int entry = start; entry < end; entry++) {
         // The entry number's high bits choose the hue in steps of 1/64 and its low 3 bits choose
         // one of 8 saturations; the added halves center each bucket. Entry 21 gives hue 2/64 +
         // 1/128 = 0.0390625 and saturation 5/8 + 1/16 = 0.6875.
         double hue = (entry >> 3) / 64.0 + 0.0078125;
         double saturation = (entry & 7) / 8.0 + 0.0625;

         for(int step = 0; step < 128; step++) {
            double lightness = step / 128.0;
            double red = lightness;
            double green = lightness;
            double blue = lightness;
            // Saturation is at least 0.0625 by the formula above, so the HSL conversion always
            // runs.
            if(saturation != 0.0) {
               double q;
               if(lightness < 0.5) {
                  q = lightness * (1.0 + saturation);
               } else {
                  q = lightness + saturation - lightness * saturation;
               }

               // Standard HSL-to-RGB helpers: because lightness stays below 1, q stays below 1 and
               // p stays at or above 0, so every channel lies in [0, 1).
               double p = 2.0 * lightness - q;
               // Red and blue use the hue shifted by a third in each direction, wrapped back into
               // the 0 to 1 range.
               double hueRed = hue + 0.3333333333333333;
               if(hueRed > 1.0) {
                  hueRed -= 1.0;
               }

               double hueGreen = hue;
               double hueBlue = hue - 0.3333333333333333;
               if(hueBlue < 0.0) {
                  hueBlue += 1.0;
               }

               // Piecewise hue ramp: it rises from p to q over the first sixth, holds at q up to
               // one half, falls back to p by two thirds, then stays at p.
               if(6.0 * hueRed < 1.0) {
                  red = p + (q - p) * 6.0 * hueRed;
               } else if(2.0 * hueRed < 1.0) {
                  red = q;
               } else if(3.0 * hueRed < 2.0) {
                  red = p + (q - p) * (0.6666666666666666 - hueRed) * 6.0;
               } else {
                  red = p;
               }

               if(6.0 * hueGreen < 1.0) {
                  green = p + (q - p) * 6.0 * hueGreen;
               } else if(2.0 * hueGreen < 1.0) {
                  green = q;
               } else if(3.0 * hueGreen < 2.0) {
                  green = p + (q - p) * (0.6666666666666666 - hueGreen) * 6.0;
               } else {
                  green = p;
               }

               if(6.0 * hueBlue < 1.0) {
                  blue = p + (q - p) * 6.0 * hueBlue;
               } else if(2.0 * hueBlue < 1.0) {
                  blue = q;
               } else if(3.0 * hueBlue < 2.0) {
                  blue = p + (q - p) * (0.6666666666666666 - hueBlue) * 6.0;
               } else {
                  blue = p;
               }
            }

            // Each channel in [0, 1) scales to 0..255, so the three bytes pack into 0xRRGGBB
            // without overlap before gamma is applied.
            int rgb = applyGamma(((int) (red * 256.0) << 16) + ((int) (green * 256.0) << 8) + (int) (blue * 256.0), jitteredGamma);
            // A zero result is stored as 1, so no palette slot holds 0.
            if(rgb == 0) {
               rgb = 1;
            }

            palette[index++] = rgb;
         }
      }
   }

   /**
    * Fills a horizontal span with one color, blended by alpha; alpha 254 leaves the pixels
    * as they are.
    */
   static final void fillSpan(int[] pixels, int offset, int color, int reserved, int startX, int endX) {
      // Same clipping as drawPaletteSpan, applied only when clipEnabled is set.
      if(clipEnabled) {
         if(endX > clipMaxX) {
            endX = clipMaxX;
         }

         if(startX < 0) {
            startX = 0;
         }
      }

      // An empty span returns early; a non-empty one has at least one pixel for the loops below.
      if(startX >= endX) {
         return;
      }

      int pos = offset + startX;
      // Four pixels per loop pass, with the 0 to 3 pixels left over written after the loop.
      int blocks = endX - startX >> 2;
      if(alpha == 0) {
         while(--blocks >= 0) {
            pixels[pos++] = color;
            pixels[pos++] = color;
            pixels[pos++] = color;
            pixels[pos++] = color;
         }
         int remaining = endX - startX & 3;
         while(--remaining >= 0) {
            pixels[pos++] = color;
         }
      } else if(alpha == 254) {
         // The pixels stay as they are.
      } else {
         // The existing pixel keeps alpha/256 and the new color gets the rest, so the two weights
         // always add up to 256.
         int dstWeight = alpha;
         int srcWeight = 256 - alpha;
         // Red and blue are scaled in one multiply through the 0xff00ff mask and green through
         // 0xff00; the final mask drops bits that spilled from the next channel. With color
         // 0xff0000 and weight 128, 0x7f800000 >> 8 = 0x7f8000, masked to 0x7f0000.
         int src = ((color & 0xff00ff) * srcWeight >> 8 & 0xff00ff) + ((color & 0xff00) * srcWeight >> 8 & 0xff00);
         // Because the weights add up to 256, each channel sum stays at 255 or below and never
         // carries into its neighbour.
         while(--blocks >= 0) {
            int dst0 = pixels[pos];
            pixels[pos++] = src + ((dst0 & 0xff00ff) * dstWeight >> 8 & 0xff00ff) + ((dst0 & 0xff00) * dstWeight >> 8 & 0xff00);
            int dst1 = pixels[pos];
            pixels[pos++] = src + ((dst1 & 0xff00ff) * dstWeight >> 8 & 0xff00ff) + ((dst1 & 0xff00) * dstWeight >> 8 & 0xff00);
            int dst2 = pixels[pos];
            pixels[pos++] = src + ((dst2 & 0xff00ff) * dstWeight >> 8 & 0xff00ff) + ((dst2 & 0xff00) * dstWeight >> 8 & 0xff00);
            int dst3 = pixels[pos];
            pixels[pos++] = src + ((dst3 & 0xff00ff) * dstWeight >> 8 & 0xff00ff) + ((dst3 & 0xff00) * dstWeight >> 8 & 0xff00);
         }
         // The 0 to 3 pixels left after the four-pixel blocks are blended one by one.
         int remaining = endX - startX & 3;
         while(--remaining >= 0) {
            int dst = pixels[pos];
            pixels[pos++] = src + ((dst & 0xff00ff) * dstWeight >> 8 & 0xff00ff) + ((dst & 0xff00) * dstWeight >> 8 & 0xff00);
         }
      }
   }

   /**
    * Constructing the class always throws, so its static members are reached without an instance.
    */
   TriangleRasterizer() throws Throwable {
      throw new Error();
   }
}
