public class TriangleRasterizer extends RasterBase {
   static boolean clipEnabled = false;
   /**
    * Bottom row limit, exclusive. A triangle whose top vertex row is at or below it is skipped,
    * and its lower vertices are clamped to it, so no row at or past it is drawn.
    */
   static int clipBottom2;
   /**
    * Set again on each textured call from the provider's isLowDetail answer for that texture, so
    * it reflects the most recent textured triangle; the flat fallback path leaves it unchanged.
    */
   static boolean perspectiveCorrect;
   public static boolean smoothShading;
   /**
    * Reference row for the texture plane terms: each triangle's first drawn row starts from base +
    * stepY * (row - baseLine), so every base value is relative to this row.
    */
   static int baseLine;
   static final int pixelShift = 3;
   /**
    * Pixel-array index of the first pixel of each row. It is indexed with the clipped top row,
    * which lies from 0 to clipBottom2 - 1, so the table must cover that range.
    */
   static int[] rowOffsets;
   /**
    * Set from the provider on each textured call, like perspectiveCorrect.
    */
   static boolean opaque = false;

   /**
    * Supplies texels, base colour and per-texture flags; it must be assigned before drawTriangle
    * runs, since the first line of drawTriangle dereferences it.
    */
   public static TextureProvider context;

   // Draws a textured triangle; falls back to a shaded triangle when the texture isn't available.
   static final void drawTriangle(int yA, int yB, int yC, int xA, int xB, int xC, int lA, int lB, int lC, int uA,
                                  int uB, int uC, int vA, int vB, int vC, int wA, int wB, int wC, int textureId) {
      // Null texels select the fallback; the texture flags below are read only when texels exist.
      int[] texture = context.getTexels(textureId, -646806887);
      if(texture == null) {
         int baseColour = context.getBaseColor(textureId, -273625479);
         // Each vertex colour is the texture's base colour combined with that vertex's light by
         // shadeColor, so lighting still varies across the triangle; u, v, w and the texture are
         // not used on this path.
         drawShadedTriangle(yA, yB, yC, xA, xB, xC, shadeColor(baseColour, lA), shadeColor(baseColour, lB),
                            shadeColor(baseColour, lC));
      } else {
         perspectiveCorrect = context.isLowDetail(textureId, -1286466987);
         opaque = context.isOpaque(textureId, -1382410036);
         // Edge vectors from A to B and from A to C, shared by the area test and the light
         // gradient.
         int dxAB = xB - xA;
         int dyAB = yB - yA;
         int dxAC = xC - xA;
         int dyAC = yC - yA;
         int dlAB = lB - lA;
         int dlAC = lC - lA;
         int slopeAB = 0;
         if(yB != yA) {
            // x change per row in 16.16 fixed point; the shift binds after the subtraction, so the
            // whole difference is scaled. Example: A at (10,0), B at (30,40) gives (20 << 16) / 40
            // = 32768, half a pixel per row. A zero denominator leaves the slope 0, since such an
            // edge spans no rows.
            slopeAB = (xB - xA << 16) / (yB - yA);
         }

         int slopeBC = 0;
         if(yC != yB) {
            slopeBC = (xC - xB << 16) / (yC - yB);
         }

         int slopeCA = 0;
         if(yC != yA) {
            // Measured from A toward C; (xA - xC)/(yA - yC) equals (xC - xA)/(yC - yA), so it
            // serves as the step along A–C whichever end a loop starts from.
            slopeCA = (xA - xC << 16) / (yA - yC);
         }

         // Twice the signed screen area. Zero means the three points are collinear or coincide, so
         // nothing is drawn, and the gradient divisions below never divide by zero.
         int det = dxAB * dyAC - dxAC * dyAB;
         if(det == 0) {
            return;
         }

         // Light change per pixel across and down, scaled by 512 through the shift. Example:
         // A(0,0), B(10,0), C(0,10), lA=0, lB=64, lC=0 gives det=100, gradX=(640 << 9)/100=3276,
         // about 6.4 per pixel, and gradY=0.
         int gradX = (dlAB * dyAC - dlAC * dyAB << 9) / det;
         int gradY = (dlAC * dxAB - dlAB * dxAC << 9) / det;
         // Texture-space edges A−B and C−A, built from the per-vertex u, v, w inputs.
         int dUA = uA - uB;
         int dVA = vA - vB;
         int dWA = wA - wB;
         int dUB = uC - uA;
         int dVB = vC - vA;
         int dWB = wC - wA;
         // stepXU, stepYU, baseU are the x, y and z components of the cross product of edge C−A
         // with vertex A; the V group below uses edge A−B instead. Base terms are shifted 9 bits
         // further than step terms.
         int baseU = dUB * vA - dVB * uA << 14;
         int stepXU = dVB * wA - dWB * vA << 5;
         int stepYU = dWB * uA - dUB * wA << 5;
         int baseV = dUA * vA - dVA * uA << 14;
         int stepXV = dVA * wA - dWA * vA << 5;
         int stepYV = dWA * uA - dUA * wA << 5;
         // The W group is the cross product of C−A with A−B. All three groups change linearly down
         // rows by stepY and are handed to the span routine with stepX as the per-column step.
         int baseW = dVA * dUB - dUA * dVB << 14;
         int stepXW = dWA * dVB - dVA * dWB << 5;
         int stepYW = dUA * dWB - dWA * dUB << 5;
         // Three branches by topmost vertex. Ties go to A first, then B; by the time the last
         // branch runs, C is strictly above both other vertices.
         if(yA <= yB && yA <= yC) {
            // Top vertex at or below the limit: no visible row.
            if(yA >= clipBottom2) {
               return;
            }

            // Clamping only shortens the row counts; slopes were taken from the unclamped rows, so
            // edge directions stay correct.
            if(yB > clipBottom2) {
               yB = clipBottom2;
            }

            if(yC > clipBottom2) {
               yC = clipBottom2;
            }

            // Light extrapolated to column 0 on the top row, then advanced one column. Example:
            // lA=100, gradX=512, xA=10 gives 51200 - 5120 + 512 = 46592, which is 91 × 512.
            int light = (lA << 9) - gradX * xA + gradX;
            int rowDelta;
            int u;
            int v;
            int w;
            int count1;
            int count2;
            int leftX;
            int rightX;
            int row;
            // B is the middle vertex here, so the long edge runs A–C and the short edges are A–B,
            // then B–C.
            if(yB < yC) {
               // Despite the names, leftX follows edge A–C and rightX follows edge A–B; both start
               // at A in 16.16.
               leftX = rightX = xA << 16;
               // Top vertex above row 0: advance every edge and the light by the skipped rows.
               // Example: yA=-4, slopeCA=32768 adds 131072 to leftX, two pixels.
               if(yA < 0) {
                  leftX -= slopeCA * yA;
                  rightX -= slopeAB * yA;
                  light -= gradY * yA;
                  yA = 0;
               }

               // Starts exactly at B and follows B–C, so the lower part does not carry the
               // rounding error that built up along A–B; if B is above row 0 it is advanced the
               // same way.
               int middleX = xB << 16;
               if(yB < 0) {
                  middleX -= slopeBC * yB;
                  yB = 0;
               }

               // Plane terms taken at the first drawn row, after top clipping, relative to
               // baseLine.
               rowDelta = yA - baseLine;
               u = baseU + stepYU * rowDelta;
               v = baseV + stepYV * rowDelta;
               w = baseW + stepYW * rowDelta;
               // Picks which edge is on the left. With A–B non-flat, a slope A–C at least as large
               // puts the long edge right of A–B. With a flat top, slopeCA <= slopeBC means B–C
               // has the smaller x above C, so B–C is left.
               if((yA == yB || slopeCA >= slopeAB) && (yA != yB || slopeCA <= slopeBC)) {
                  // Example: yA=0, yB=3, yC=7 draws rows 0–2 in the upper loop and 3–6 in the
                  // lower loop; the middle row belongs to the lower part.
                  count2 = yC - yB;
                  count1 = yB - yA;
                  // Offsets advance by width per row instead of being looked up again.
                  row = rowOffsets[yA];

                  while(true) {
                     // Pre-decrement then test below zero, so exactly count1 rows are drawn and a
                     // zero count skips directly to the lower part.
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           // Lower part: the long edge continues while the short side switches to
                           // the B–C edge.
                           renderTexturedSpan(pixels, texture, 0, 0, row, middleX >> 16, leftX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           leftX += slopeCA;
                           middleX += slopeBC;
                           light += gradY;
                           // Every row steps the pixel offset, the light and all three plane terms
                           // together; they must stay in step with the edge positions.
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     // Upper part: the span runs from the A–B edge to the A–C edge, left column
                     // first.
                     renderTexturedSpan(pixels, texture, 0, 0, row, rightX >> 16, leftX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeCA;
                     rightX += slopeAB;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               } else {
                  // Mirror case, with the long edge A–C on the left, so the argument order is
                  // swapped.
                  count2 = yC - yB;
                  count1 = yB - yA;
                  row = rowOffsets[yA];

                  while(true) {
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           renderTexturedSpan(pixels, texture, 0, 0, row, leftX >> 16, middleX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           leftX += slopeCA;
                           middleX += slopeBC;
                           light += gradY;
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     renderTexturedSpan(pixels, texture, 0, 0, row, leftX >> 16, rightX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeCA;
                     rightX += slopeAB;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               }
            } else {
               // C is the middle vertex, so edge A–C ends first and A–B is the long edge.
               leftX = rightX = xA << 16;
               if(yA < 0) {
                  leftX -= slopeCA * yA;
                  rightX -= slopeAB * yA;
                  light -= gradY * yA;
                  yA = 0;
               }

               // Starts at C and follows B–C, which replaces A–C once row yC is reached.
               int middleX = xC << 16;
               if(yC < 0) {
                  middleX -= slopeBC * yC;
                  yC = 0;
               }

               rowDelta = yA - baseLine;
               u = baseU + stepYU * rowDelta;
               v = baseV + stepYV * rowDelta;
               w = baseW + stepYW * rowDelta;
               // The flat-top test here compares B–C with A–B, since A–B is now the long edge.
               if((yA == yC || slopeCA >= slopeAB) && (yA != yC || slopeBC <= slopeAB)) {
                  count2 = yB - yC;
                  count1 = yC - yA;
                  row = rowOffsets[yA];

                  while(true) {
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           // Lower part pairs the continuing A–B edge with the B–C edge.
                           renderTexturedSpan(pixels, texture, 0, 0, row, rightX >> 16, middleX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           middleX += slopeBC;
                           rightX += slopeAB;
                           light += gradY;
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     renderTexturedSpan(pixels, texture, 0, 0, row, rightX >> 16, leftX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeCA;
                     rightX += slopeAB;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               } else {
                  count2 = yB - yC;
                  count1 = yC - yA;
                  row = rowOffsets[yA];

                  while(true) {
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           // Mirror of the lower part, with the A–B edge on the left.
                           renderTexturedSpan(pixels, texture, 0, 0, row, middleX >> 16, rightX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           middleX += slopeBC;
                           rightX += slopeAB;
                           light += gradY;
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     renderTexturedSpan(pixels, texture, 0, 0, row, leftX >> 16, rightX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeCA;
                     rightX += slopeAB;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               }
            }
         } else if(yB <= yC) {
            if(yB >= clipBottom2) {
               return;
            }

            if(yC > clipBottom2) {
               yC = clipBottom2;
            }

            if(yA > clipBottom2) {
               yA = clipBottom2;
            }

            // Same light start as the A-top case, but anchored at B.
            int light = (lB << 9) - gradX * xB + gradX;
            int rowDelta;
            int u;
            int v;
            int w;
            int count1;
            int count2;
            int leftX;
            int rightX;
            int row;
            // C is the middle vertex: edges from B are A–B (long) and B–C (short), then C–A below
            // C.
            if(yC < yA) {
               leftX = rightX = xB << 16;
               if(yB < 0) {
                  leftX -= slopeAB * yB;
                  rightX -= slopeBC * yB;
                  light -= gradY * yB;
                  yB = 0;
               }

               // Follows C–A from C; slopeCA is valid from either end.
               int middleX = xC << 16;
               if(yC < 0) {
                  middleX -= slopeCA * yC;
                  yC = 0;
               }

               rowDelta = yB - baseLine;
               u = baseU + stepYU * rowDelta;
               v = baseV + stepYV * rowDelta;
               w = baseW + stepYW * rowDelta;
               // Flat-top case compares A–B with C–A, because C–A takes over from B–C.
               if((yB == yC || slopeAB >= slopeBC) && (yB != yC || slopeAB <= slopeCA)) {
                  count2 = yA - yC;
                  count1 = yC - yB;
                  row = rowOffsets[yB];

                  while(true) {
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           // Lower part: long edge A–B with the C–A edge on the left.
                           renderTexturedSpan(pixels, texture, 0, 0, row, middleX >> 16, leftX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           leftX += slopeAB;
                           middleX += slopeCA;
                           light += gradY;
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     renderTexturedSpan(pixels, texture, 0, 0, row, rightX >> 16, leftX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeAB;
                     rightX += slopeBC;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               } else {
                  count2 = yA - yC;
                  count1 = yC - yB;
                  row = rowOffsets[yB];

                  while(true) {
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           // Mirror of the lower part, with C–A on the right.
                           renderTexturedSpan(pixels, texture, 0, 0, row, leftX >> 16, middleX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           leftX += slopeAB;
                           middleX += slopeCA;
                           light += gradY;
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     renderTexturedSpan(pixels, texture, 0, 0, row, leftX >> 16, rightX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeAB;
                     rightX += slopeBC;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               }
            } else {
               // A is the middle vertex. The first branch failed with yA <= yC here, so yA > yB
               // and no flat top can occur before clipping.
               leftX = rightX = xB << 16;
               if(yB < 0) {
                  leftX -= slopeAB * yB;
                  rightX -= slopeBC * yB;
                  light -= gradY * yB;
                  yB = 0;
               }

               // Follows C–A from A down to C once A–B ends.
               int middleX = xA << 16;
               if(yA < 0) {
                  middleX -= slopeCA * yA;
                  yA = 0;
               }

               rowDelta = yB - baseLine;
               u = baseU + stepYU * rowDelta;
               v = baseV + stepYV * rowDelta;
               w = baseW + stepYW * rowDelta;
               // With no flat top possible, the slopes alone decide: A–B steeper to the left means
               // edge A–B is the left one.
               if(slopeAB < slopeBC) {
                  count2 = yC - yA;
                  count1 = yA - yB;
                  row = rowOffsets[yB];

                  while(true) {
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           // Lower part: C–A replaces A–B on the left and B–C continues on the
                           // right.
                           renderTexturedSpan(pixels, texture, 0, 0, row, middleX >> 16, rightX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           middleX += slopeCA;
                           rightX += slopeBC;
                           light += gradY;
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     renderTexturedSpan(pixels, texture, 0, 0, row, leftX >> 16, rightX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeAB;
                     rightX += slopeBC;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               } else {
                  count2 = yC - yA;
                  count1 = yA - yB;
                  row = rowOffsets[yB];

                  while(true) {
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           // Mirror, with B–C on the left.
                           renderTexturedSpan(pixels, texture, 0, 0, row, rightX >> 16, middleX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           middleX += slopeCA;
                           rightX += slopeBC;
                           light += gradY;
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     renderTexturedSpan(pixels, texture, 0, 0, row, rightX >> 16, leftX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeAB;
                     rightX += slopeBC;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               }
            }
         } else {
            // C is strictly topmost here, so the flat-top tests used in the first branch are not
            // needed.
            if(yC >= clipBottom2) {
               return;
            }

            if(yA > clipBottom2) {
               yA = clipBottom2;
            }

            if(yB > clipBottom2) {
               yB = clipBottom2;
            }

            // Light start anchored at C.
            int light = (lC << 9) - gradX * xC + gradX;
            int rowDelta;
            int u;
            int v;
            int w;
            int count1;
            int count2;
            int leftX;
            int rightX;
            int row;
            // A is the middle vertex: B–C is the long edge, and C–A gives way to A–B below A.
            if(yA < yB) {
               leftX = rightX = xC << 16;
               if(yC < 0) {
                  leftX -= slopeBC * yC;
                  rightX -= slopeCA * yC;
                  light -= gradY * yC;
                  yC = 0;
               }

               // Follows A–B from A toward B.
               int middleX = xA << 16;
               if(yA < 0) {
                  middleX -= slopeAB * yA;
                  yA = 0;
               }

               rowDelta = yC - baseLine;
               u = baseU + stepYU * rowDelta;
               v = baseV + stepYV * rowDelta;
               w = baseW + stepYW * rowDelta;
               // The smaller slope from C gives the larger x below C, so which side each edge lies
               // on follows from this comparison.
               if(slopeBC < slopeCA) {
                  count2 = yB - yA;
                  count1 = yA - yC;
                  row = rowOffsets[yC];

                  while(true) {
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           // Lower part: B–C continues on the left and A–B on the right.
                           renderTexturedSpan(pixels, texture, 0, 0, row, leftX >> 16, middleX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           leftX += slopeBC;
                           middleX += slopeAB;
                           light += gradY;
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     renderTexturedSpan(pixels, texture, 0, 0, row, leftX >> 16, rightX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeBC;
                     rightX += slopeCA;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               } else {
                  count2 = yB - yA;
                  count1 = yA - yC;
                  row = rowOffsets[yC];

                  while(true) {
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           // Mirror, with A–B on the left.
                           renderTexturedSpan(pixels, texture, 0, 0, row, middleX >> 16, leftX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           leftX += slopeBC;
                           middleX += slopeAB;
                           light += gradY;
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     renderTexturedSpan(pixels, texture, 0, 0, row, rightX >> 16, leftX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeBC;
                     rightX += slopeCA;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               }
            } else {
               // B is the middle vertex (yB <= yA): C–A is the long edge, and B–C gives way to A–B
               // below B.
               leftX = rightX = xC << 16;
               if(yC < 0) {
                  leftX -= slopeBC * yC;
                  rightX -= slopeCA * yC;
                  light -= gradY * yC;
                  yC = 0;
               }

               // Follows A–B from B toward A.
               int middleX = xB << 16;
               if(yB < 0) {
                  middleX -= slopeAB * yB;
                  yB = 0;
               }

               rowDelta = yC - baseLine;
               u = baseU + stepYU * rowDelta;
               v = baseV + stepYV * rowDelta;
               w = baseW + stepYW * rowDelta;
               // Smaller slopeBC puts B–C right of C–A below C.
               if(slopeBC < slopeCA) {
                  count2 = yA - yB;
                  count1 = yB - yC;
                  row = rowOffsets[yC];

                  while(true) {
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           // Lower part: A–B replaces B–C on the left.
                           renderTexturedSpan(pixels, texture, 0, 0, row, middleX >> 16, rightX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           middleX += slopeAB;
                           rightX += slopeCA;
                           light += gradY;
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     renderTexturedSpan(pixels, texture, 0, 0, row, leftX >> 16, rightX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeBC;
                     rightX += slopeCA;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               } else {
                  count2 = yA - yB;
                  count1 = yB - yC;
                  row = rowOffsets[yC];

                  while(true) {
                     --count1;
                     if(count1 < 0) {
                        while(true) {
                           --count2;
                           if(count2 < 0) {
                              return;
                           }

                           // Mirror, with C–A on the left.
                           renderTexturedSpan(pixels, texture, 0, 0, row, rightX >> 16, middleX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                           middleX += slopeAB;
                           rightX += slopeCA;
                           light += gradY;
                           row += width;
                           u += stepYU;
                           v += stepYV;
                           w += stepYW;
                        }
                     }

                     // Upper part, with the C–A edge on the left and B–C on the right.
                     renderTexturedSpan(pixels, texture, 0, 0, row, rightX >> 16, leftX >> 16, light, gradX, u, v, w, stepXU, stepXV, stepXW);
                     leftX += slopeBC;
                     rightX += slopeCA;
                     light += gradY;
                     row += width;
                     u += stepYU;
                     v += stepYV;
                     w += stepYW;
                  }
               }
            }
         }
      }
   }
}
