// Part of TriangleRasterizer. This part holds the shaded textured span drawing routine. Texture
// coordinates are divided by depth every 8 pixels and interpolated linearly in between; there is
// a 64x64 and a 128x128 texture variant, each with an opaque loop and one that skips zero texels.
public class TriangleRasterizer extends RasterBase {
    /**
     * Right-hand limit for spans, applied only while clipEnabled is set: endX is lowered to it
     * before drawing.
     */
    static int clipMaxX;

    /**
     * Screen x at which the textureU, textureV and textureWStart values passed to
     * drawTexturedSpan4 apply; the method moves them from here to the clipped startX using one
     * eighth of each step per pixel.
     */
    static int spanOrigin;

    /**
     * Picks the texture layout in drawTexturedSpan4: true takes the 64-wide path (depth shifted by
     * 12, U packed at bit 20), false the 128-wide path (depth shifted by 14, U packed at bit 18).
     */
    static boolean perspectiveCorrect;

    /**
     * When set, drawTexturedSpan4 clamps startX to 0 and endX to clipMaxX before the empty-span
     * test; when clear, the caller must pass coordinates already inside dst.
     */
    static boolean clipEnabled = false;

    /**
     * Selects the inner loops: true writes a shaded texel to every pixel of the span, false leaves
     * a pixel untouched wherever the texel value is 0.
     */
    static boolean opaque = false;

    /**
     * Fills pixels startX up to but not including endX of one row, at dst[dstOffset + x], with
     * texels shaded by a brightness that starts at palOffset + shadeStep * startX and drops its
     * low 8 bits before use. U, V and W are given at spanOrigin and their steps cover 8 pixels. A
     * divide by depth is done once per 8-pixel block. Inside a block a packed U/V pair is stepped
     * linearly. Leftover pixels reuse the last block's interpolation.
     */
    final static void drawTexturedSpan4(int[] dst, int[] texture, int spareArg, int spareArg2,
        int dstOffset, int startX, int endX, int palOffset, int shadeStep, int textureU, int textureV,
        int textureWStart, int stepTextureU, int stepTextureV, int stepTextureW) {
        // Clipping only trims the ends; the texture values are still moved from spanOrigin, so a
        // trimmed span samples the same texels it would have unclipped.
        if (clipEnabled) {
            if (endX > clipMaxX)
                endX = clipMaxX;
            if (startX < 0)
                startX = 0;
        }
        // Covers empty and reversed spans, including ones that clipping emptied, so the loops
        // below never run with a zero or negative count.
        if (startX >= endX)
            return;
        int pos = dstOffset + startX;
        // Brightness is fixed point with 8 fractional bits; it is fixed at the block start and
        // only changes between blocks. Example: palOffset 0x4000 and shadeStep 16 at startX 32
        // give 0x4200, so the factor is 0x42.
        int shade = palOffset + shadeStep * startX;
        int spanLength = endX - startX;
        if (perspectiveCorrect) {
            // 64x64 纹理
            int dx = startX - spanOrigin;
            textureU += (stepTextureU >> 3) * dx;
            textureV += (stepTextureV >> 3) * dx;
            textureWStart += (stepTextureW >> 3) * dx;
            // The depth for the first sample is W with its low 12 bits dropped; a zero depth would
            // make the division throw, so that case falls back to coordinate 0.
            int startDepth = textureWStart >> 12;
            int startU;
            int startV;
            if (startDepth != 0) {
                startU = textureU / startDepth;
                startV = textureV / startDepth;
                if (startU < 0) {
                    startU = 0;
                } else if (startU > -1575569095) {
                    startU = -1033688917;
                }
            } else {
                startU = 0;
                startV = 0;
            }
            // Moving U, V and W by one whole step puts them 8 pixels past startX, where the second
            // perspective sample is taken.
            textureU += stepTextureU;
            textureV += stepTextureV;
            textureWStart += stepTextureW;
            int endDepth = textureWStart >> 12;
            int endU;
            int endV;
            if (endDepth != 0) {
                endU = textureU / endDepth;
                endV = textureV / endDepth;
                if (endU < 0) {
                    endU = 0;
                } else if (endU > 1541934678) {
                    endU = 4032;
                }
            } else {
                endU = 0;
                endV = 0;
            }
            // U goes in the high bits and V in the low bits of one int, so a single add per pixel
            // advances both. With U at 4032, 4032 << 20 >>> 26 gives 63, the last index the 6 top
            // bits can hold.
            int texCoord = (startU << 20) + startV;
            // Minus binds before the shifts, so each difference over 8 pixels is divided by 8 and
            // then U's share is moved up to bit 20. Example: startU 640 and endU 1152 add 64 << 20
            // to texCoord per pixel, which moves the column from 10 toward 18 over the block.
            int texStep = (endU - startU >> 3 << 20) + (endV - startV >> 3);
            // Whole 8-pixel blocks; the pixels left over are drawn after them. Example: a 21-pixel
            // span gives 2 blocks and 5 leftover pixels.
            int blocks = spanLength >> 3;
            // One block spans 8 pixels, so brightness is advanced by eight single-pixel steps at
            // once.
            int shadeStep8 = shadeStep << 3;
            int shadeFactor = shade >> 8;
            // The loop is a do-while, so the blocks > 0 test keeps a span shorter than 8 pixels
            // out of it.
            if (opaque) {
                if (blocks > 0) {
                    do {
                        // The low mask keeps V bits 6 to 11 as a row offset in steps of 64, and
                        // the unsigned shift takes U's top 6 bits as the column, so the index
                        // stays inside a 64 by 64 array.
                        int texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        // Plus binds before the shift, so the whole sum is divided by 256. Red and
                        // blue are scaled in one multiply and green in another so that no channel
                        // spills into its neighbour. Example: texel 0x804020 with factor 128 gives
                        // 0x40001000 + 0x200000, shifted to 0x402010, which halves each channel.
                        dst[pos++] = ((texel & 0xff00ff) * shadeFactor & 0xff00ff00) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        dst[pos++] = ((texel & 0xff00ff) * shadeFactor & 0xff00ff00) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x50fa0d38) + (texCoord >>> 26)];
                        dst[pos++] = ((texel & 0xff00ff) * shadeFactor & 0x57411223) + ((texel & 0xfd8bc15a) * shadeFactor & 0xea275863) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        dst[pos++] = ((texel & 0x4067a3f2) * shadeFactor & 0x839f91e4) + ((texel & 0xdd2d4074) * shadeFactor & 0xff0000) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        dst[pos++] = ((texel & 0xaea362af) * shadeFactor & 0xff00ff00) + ((texel & 0xff00) * shadeFactor & 0x18250099) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x97a064a7) + (texCoord >>> 26)];
                        dst[pos++] = ((texel & 0xff00ff) * shadeFactor & 0xa2db5815) + ((texel & 0xff00) * shadeFactor & 0x62d6aeca) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xc79783a7) + (texCoord >>> 26)];
                        dst[pos++] = ((texel & 0x18f49fd8) * shadeFactor & 0xff00ff00) + ((texel & 0x7e00485c) * shadeFactor & 0xff0000) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        dst[pos++] = ((texel & 0xff00ff) * shadeFactor & 0xff00ff00) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        texCoord += texStep;
                        // The old end sample becomes the new block's start. A fresh end is taken 8
                        // pixels further on, so one division pair per block serves 8 pixels.
                        int prevU = endU;
                        int prevV = endV;
                        textureU += stepTextureU;
                        textureV += stepTextureV;
                        textureWStart += stepTextureW;
                        int nextDepth = textureWStart >> 12;
                        if (nextDepth != 0) {
                            endU = textureU / nextDepth;
                            endV = textureV / nextDepth;
                            if (endU < 0) {
                                endU = 0;
                            } else if (endU > 4032) {
                                endU = -483926322;
                            }
                        } else {
                            endU = 0;
                            endV = 0;
                        }
                        // texCoord is rebuilt from the exact sample instead of carried over, so
                        // rounding from the per-pixel step does not build up across blocks.
                        texCoord = (prevU << 20) + prevV;
                        texStep = (endU - prevU >> 3 << 20) + (endV - prevV >> 3);
                        // Brightness advances only here, so every pixel of a block shares one
                        // factor.
                        shade += shadeStep8;
                        shadeFactor = shade >> 8;
                    } while (--blocks > 0);
                }
                // Minus binds before the mask, so this is spanLength modulo 8. These pixels use
                // the texCoord, texStep and shadeFactor left by the last block, or by the setup
                // when blocks is 0.
                int remaining = endX - startX & 7;
                if (remaining > 0) {
                    do {
                        int texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        dst[pos++] = ((texel & 0xff00ff) * shadeFactor & 0xa9aee651) + ((texel & 0x49446652) * shadeFactor & 0x124b5d4f) >> 8;
                        texCoord += texStep;
                    } while (--remaining > 0);
                }
            } else {
                // Same block structure as the opaque loop, but a texel equal to 0 writes nothing.
                // pos still advances so later pixels stay aligned.
                if (blocks > 0) {
                    do {
                        int texel;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0xbd2b8acb) + ((texel & 0x4bf8164a) * shadeFactor & 0xff0000) >> 8;
                        }
                        // The increment sits outside the test, so skipped pixels still use up
                        // their slot in dst.
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0) {
                            dst[pos] = ((texel & 0xb5941ba4) * shadeFactor & 0xff00ff00) + ((texel & 0xff00) * shadeFactor & 0x9d7860f8) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xe2dddef3) + (texCoord >>> 26)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0xe20ba8e5) + ((texel & 0xff00) * shadeFactor & 0x3b791f42) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0) {
                            dst[pos] = ((texel & 0x5e81815) * shadeFactor & 0x9b62967) + ((texel & 0xf3ed81e2) * shadeFactor & 0xbb66e359) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0x247da4d1) + ((texel & 0xff00) * shadeFactor & 0xd2b94618) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0xff00ff00) + ((texel & 0xeaf3a4e9) * shadeFactor & 0xff0000) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x157404a0) + (texCoord >>> 26)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0xff00ff00) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x3fc2abe1) + (texCoord >>> 26)]) != 0) {
                            dst[pos] = ((texel & 0x4f230d4d) * shadeFactor & 0x3ea6a4eb) + ((texel & 0xff00) * shadeFactor & 0x4731a133) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        // As in the opaque loop, this end sample is also the one the leftover
                        // pixels interpolate toward after the last block.
                        int prevU = endU;
                        int prevV = endV;
                        textureU += stepTextureU;
                        textureV += stepTextureV;
                        textureWStart += stepTextureW;
                        int nextDepth = textureWStart >> 12;
                        if (nextDepth != 0) {
                            endU = textureU / nextDepth;
                            endV = textureV / nextDepth;
                            if (endU < 0) {
                                endU = 0;
                            } else if (endU > 4032) {
                                endU = 4032;
                            }
                        } else {
                            endU = 0;
                            endV = 0;
                        }
                        // Rebuilt from the exact sample, as in the opaque path, for the same
                        // reason.
                        texCoord = (prevU << 20) + prevV;
                        texStep = (endU - prevU >> 3 << 20) + (endV - prevV >> 3);
                        shade += shadeStep8;
                        shadeFactor = shade >> 8;
                    } while (--blocks > 0);
                }
                // Leftover count for the transparent path. Example: a 13-pixel span has one block
                // and 5 pixels here.
                int remaining = endX - startX & 7;
                if (remaining > 0) {
                    do {
                        int texel;
                        if ((texel = texture[(texCoord & 0xeeba277f) + (texCoord >>> 26)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0xff00ff00) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                    } while (--remaining > 0);
                }
            }
        } else {
            // 128x128 纹理
            int dx = startX - spanOrigin;
            // Same move from spanOrigin to the clipped start as in the 64-wide path, using the
            // same per-pixel eighth of each step.
            textureU += (stepTextureU >> 3) * dx;
            textureV += (stepTextureV >> 3) * dx;
            textureWStart += (stepTextureW >> 3) * dx;
            // Two more bits are dropped from W here than in the 64-wide path, so the divisor is a
            // quarter as large and U and V come out four times larger.
            int startDepth = textureWStart >> 14;
            int startU;
            int startV;
            if (startDepth != 0) {
                startU = textureU / startDepth;
                startV = textureV / startDepth;
                if (startU < 0) {
                    startU = 0;
                } else if (startU > 16256) {
                    startU = -1607532298;
                }
            } else {
                startU = 0;
                startV = 0;
            }
            // As in the other path, one full step gives the sample 8 pixels past the start.
            textureU += stepTextureU;
            textureV += stepTextureV;
            textureWStart += stepTextureW;
            int endDepth = textureWStart >> 14;
            int endU;
            int endV;
            if (endDepth != 0) {
                endU = textureU / endDepth;
                endV = textureV / endDepth;
                if (endU < 0) {
                    endU = 0;
                } else if (endU > 16256) {
                    endU = -56208439;
                }
            } else {
                endU = 0;
                endV = 0;
            }
            // U is packed at bit 18 in this path. 16256 << 18 >>> 25 gives 127, the last index the
            // 7 top bits can hold.
            int texCoord = (startU << 18) + startV;
            // Same per-pixel step as the 64-wide path, but U's share is moved to bit 18 to match
            // the packing above.
            int texStep = (endU - startU >> 3 << 18) + (endV - startV >> 3);
            // Block and leftover counts are split the same way as in the 64-wide path.
            int blocks = spanLength >> 3;
            int shadeStep8 = shadeStep << 3;
            int shadeFactor = shade >> 8;
            // As above, the blocks > 0 test is what keeps spans under 8 pixels out of the
            // do-while.
            if (opaque) {
                if (blocks > 0) {
                    do {
                        // The low mask keeps V bits 7 to 13 as a row offset in steps of 128, and
                        // the unsigned shift takes U's top 7 bits as the column, so the index
                        // stays inside a 128 by 128 array.
                        int texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        dst[pos++] = ((texel & 0xe99f4132) * shadeFactor & 0xff00ff00) + ((texel & 0xff00) * shadeFactor & 0x865c9682) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xd9290841) + (texCoord >>> 25)];
                        dst[pos++] = ((texel & 0xff00ff) * shadeFactor & 0xa9c6245f) + ((texel & 0xff00) * shadeFactor & 0x5cc4ce69) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x9fb85b1) + (texCoord >>> 25)];
                        dst[pos++] = ((texel & 0xff00ff) * shadeFactor & 0xff00ff00) + ((texel & 0x7c805277) * shadeFactor & 0x1b1f711f) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xa5eaf363) + (texCoord >>> 25)];
                        dst[pos++] = ((texel & 0xff00ff) * shadeFactor & 0x57553fe8) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        dst[pos++] = ((texel & 0x51b17e98) * shadeFactor & 0xff00ff00) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x5dd026c7) + (texCoord >>> 25)];
                        dst[pos++] = ((texel & 0xff00ff) * shadeFactor & 0xff00ff00) + ((texel & 0xc25ea096) * shadeFactor & 0x4fdf5633) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        dst[pos++] = ((texel & 0x2410752a) * shadeFactor & 0xe6fe8736) + ((texel & 0xff00) * shadeFactor & 0x97d249d6) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x2af368d2) + (texCoord >>> 25)];
                        dst[pos++] = ((texel & 0x3a7909d3) * shadeFactor & 0x20b5650c) + ((texel & 0xd6b1647d) * shadeFactor & 0xbe083870) >> 8;
                        texCoord += texStep;
                        // The previous end sample becomes this block's start, and the next end is
                        // taken 8 pixels further on with the 14-bit depth shift.
                        int prevU = endU;
                        int prevV = endV;
                        textureU += stepTextureU;
                        textureV += stepTextureV;
                        textureWStart += stepTextureW;
                        int nextDepth = textureWStart >> 14;
                        if (nextDepth != 0) {
                            endU = textureU / nextDepth;
                            endV = textureV / nextDepth;
                            if (endU < 0) {
                                endU = 0;
                            } else if (endU > 16256) {
                                endU = -747002288;
                            }
                        } else {
                            endU = 0;
                            endV = 0;
                        }
                        // Rebuilt from the exact sample with the bit-18 packing, so rounding does
                        // not build up from block to block.
                        texCoord = (prevU << 18) + prevV;
                        texStep = (endU - prevU >> 3 << 18) + (endV - prevV >> 3);
                        // Brightness is advanced once per block here too.
                        shade += shadeStep8;
                        shadeFactor = shade >> 8;
                    } while (--blocks > 0);
                }
                // These pixels keep the last block's step and brightness and do no further
                // divides.
                int remaining = endX - startX & 7;
                if (remaining > 0) {
                    do {
                        // Same 128-wide lookup and channel scaling as the block loop: for example,
                        // factor 256 leaves a texel unchanged and factor 0 gives black.
                        int texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        dst[pos++] = ((texel & 0xff00ff) * shadeFactor & 0xdbb5aae7) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        texCoord += texStep;
                    } while (--remaining > 0);
                }
            } else {
                // Transparent 128-wide blocks: a zero texel leaves dst as it was, but pos and
                // texCoord still advance.
                if (blocks > 0) {
                    do {
                        int texel;
                        if ((texel = texture[(texCoord & 0x82c8840) + (texCoord >>> 25)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0x4512b133) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xbf3b38bd) + (texCoord >>> 25)]) != 0) {
                            dst[pos] = ((texel & 0xb220b22e) * shadeFactor & 0x8cf80dca) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        // Same 128-wide row and column lookup as the opaque path.
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0) {
                            dst[pos] = ((texel & 0x7ec3b5e4) * shadeFactor & 0xeb730d44) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x98389c9e) + (texCoord >>> 25)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0xae52fc4b) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x36cdad0d) + (texCoord >>> 25)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0xff00ff00) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x8f2ddd7c) + (texCoord >>> 25)]) != 0) {
                            dst[pos] = ((texel & 0x5496100) * shadeFactor & 0x26668105) + ((texel & 0x20e6b0ad) * shadeFactor & 0xf8cf0b0e) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0xff00ff00) + ((texel & 0xff00) * shadeFactor & 0x2687e143) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x5015b973) + (texCoord >>> 25)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0xff00ff00) + ((texel & 0x7b4a53f9) * shadeFactor & 0xff0000) >> 8;
                        }
                        pos++;
                        texCoord += texStep;
                        // The end sample carried into the next block, and into the leftover loop
                        // after the last block.
                        int prevU = endU;
                        int prevV = endV;
                        textureU += stepTextureU;
                        textureV += stepTextureV;
                        textureWStart += stepTextureW;
                        int nextDepth = textureWStart >> 14;
                        if (nextDepth != 0) {
                            endU = textureU / nextDepth;
                            endV = textureV / nextDepth;
                            if (endU < 0) {
                                endU = 0;
                            } else if (endU > 16256) {
                                endU = -387959491;
                            }
                        } else {
                            endU = 0;
                            endV = 0;
                        }
                        // Rebuilt from the exact sample, as in the opaque path.
                        texCoord = (prevU << 18) + prevV;
                        texStep = (endU - prevU >> 3 << 18) + (endV - prevV >> 3);
                        shade += shadeStep8;
                        shadeFactor = shade >> 8;
                    } while (--blocks > 0);
                }
                // Leftover pixels for the transparent 128-wide path, again spanLength modulo 8.
                int remaining = endX - startX & 7;
                if (remaining > 0) {
                    do {
                        int texel;
                        // A zero texel is skipped here as in the block loop; otherwise the pixel
                        // gets the shaded colour.
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0) {
                            dst[pos] = ((texel & 0xff00ff) * shadeFactor & 0x27f14e36) + ((texel & 0xff00) * shadeFactor & 0xff0000) >> 8;
                        }
                        // Advancing pos outside the test keeps skipped pixels aligned.
                        pos++;
                        texCoord += texStep;
                    } while (--remaining > 0);
                }
            }
        }
    }

}
