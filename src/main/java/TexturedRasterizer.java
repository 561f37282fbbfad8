/**
 * Draws one horizontal span of a shaded, textured surface into a packed-pixel array, reading from
 * a square texture of packed 8-bit channels. The static fields are set by the caller before a call
 * and shared by every call: clipMaxX and clipEnabled bound the span, spanOrigin anchors the u/v/w
 * gradients, perspectiveCorrect picks 64-texel addressing when true and 128-texel addressing when
 * false, and opaque decides whether zero texels are written. The method clips first, then computes
 * exact texture coordinates at the span start and 8 pixels on. It steps linearly between them
 * through one packed accumulator, block by block, and then draws the leftover pixels in a tail
 * loop.
 */
public class TexturedRasterizer extends RasterBase {
    /**
     * Exclusive right limit for the span: when clipping is on, endX is lowered to this value, so
     * the last pixel drawn is clipMaxX - 1.
     */
    static int clipMaxX;
    /**
     * X position at which uStart, vStart and wStart hold; the span start is measured from it. For
     * example, with spanOrigin 10, startX 26 and uStep 80, u begins at uStart + 10 * 16 = uStart +
     * 160.
     */
    static int spanOrigin;
    /**
     * True runs the branch that reads the texture as 64 texels wide, using w >> 12 and a clamp at
     * 4032. False runs the 128-wide branch, using w >> 14 and a clamp at 16256.
     */
    static boolean perspectiveCorrect;
    /**
     * When false, startX and endX are used as given, so the caller must keep them inside the row
     * of pixels.
     */
    static boolean clipEnabled = false;
    /**
     * When true, every texel is written, including zero; when false, a texel equal to 0 leaves the
     * destination pixel unchanged.
     */
    static boolean opaque = false;

    // Draws one shaded, textured span. Texture coordinates are divided by depth every 8 pixels
    // and interpolated linearly in between; unless opaque is set, zero texels are skipped.
    static final void drawTexturedSpan5(int pixels[],
                                        int texture[],
                                        int stride,
                                        int topCap,
                                        int bottomCap,
                                        int startX,
                                        int endX,
                                        int rStart,
                                        int rStep,
                                        int uStart,
                                        int vStart,
                                        int wStart,
                                        int uStep,
                                        int vStep,
                                        int wStep) {
        // Clipping happens before the texture offset is taken, so a span cut on the left still
        // starts at the matching texel instead of shifting the image.
        if (clipEnabled) {
            if (endX > clipMaxX)
                endX = clipMaxX;
            if (startX < 0)
                startX = 0;
        }
        // After clipping, an empty or inverted span draws nothing; this also keeps length positive
        // for the block counts below.
        if (startX >= endX)
            return;
        // bottomCap serves as the index of the row's first pixel; writes run from there plus
        // startX up to endX - 1.
        int pixelIndex = bottomCap + startX;
        // shade carries 8 fractional bits, and brightness = shade >> 8 is the multiplier: 256
        // leaves a texel unchanged and 128 halves each channel.
        int shade = rStart + rStep * startX;
        int length = endX - startX;
        if (perspectiveCorrect) {
            // 64x64 texture
            int offset = startX - spanOrigin;
            // uStep, vStep and wStep are changes over 8 pixels, so >> 3 gives the per-pixel
            // change, and multiplying by offset moves the values from spanOrigin to the clipped
            // start.
            int u = uStart + (uStep >> 3) * offset;
            int v = vStart + (vStep >> 3) * offset;
            int w = wStart + (wStep >> 3) * offset;
            // Dividing u and v by this depth gives texture coordinates in which each texel spans
            // 64 units.
            int depth = w >> 12;
            int u0;
            int v0;
            // A depth of 0 would divide by zero, so the coordinates fall back to texel (0,0)
            // instead.
            if (depth != 0) {
                u0 = u / depth;
                v0 = v / depth;
                // Only u is clamped, to 0..4032 (63 * 64), which keeps the column u0 >> 6 within
                // 0..63; v is not clamped because the row mask below wraps it.
                if (u0 < 0)
                    u0 = 0;
                else if (u0 > 4032)
                    u0 = 4032;
            } else {
                u0 = 0;
                v0 = 0;
            }
            // Advancing by one whole 8-pixel step gives the exact coordinates at startX + 8, the
            // far end of the first block.
            u += uStep;
            v += vStep;
            w += wStep;
            int nextDepth = w >> 12;
            int u1;
            int v1;
            if (nextDepth != 0) {
                u1 = u / nextDepth;
                v1 = v / nextDepth;
                if (u1 < 0)
                    u1 = 0;
                else if (u1 > 4032)
                    u1 = 4032;
            } else {
                u1 = 0;
                v1 = 0;
            }
            // Packs u into bit 20 and up and v into the low bits, so one addition steps both. For
            // example, u0 640 and v0 1280 address column 640 >> 6 = 10 and row 1280 >> 6 = 20,
            // index 20 * 64 + 10 = 1290.
            int texCoord = (u0 << 20) + v0;
            // Each field steps by one eighth of its change over the block. For example, u0 0 and
            // u1 512 give 64 << 20 per pixel, so after 8 pixels u reaches 512, column 8.
            int texStep = ((u1 - u0) >> 3 << 20) + ((v1 - v0) >> 3);
            // Number of full 8-pixel blocks; a span of 21 pixels gives 2 blocks here and 5 pixels
            // for the tail loop.
            int blocks = length >> 3;
            // The shade advances once per block by 8 pixels' worth, so brightness is constant
            // within a block.
            int shadeStep = rStep << 3;
            int brightness = shade >> 8;
            if (opaque) {
                if (blocks > 0) {
                    do {
                        // texCoord >>> 26 takes the top 6 bits, which is u >> 6, the column; &
                        // 0xfc0 keeps bits 6 to 11 of the v field, which is row * 64. Their sum is
                        // the texel index.
                        int texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        // The outer two channels are scaled in one multiply and the middle channel
                        // in another; the masks drop the fractional bits, and >> 8 divides by 256.
                        // For example, texel 0x804020 at brightness 128 gives 0x40201000 >> 8 =
                        // 0x402010.
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        // The next block starts where this one ended, so only its new far end
                        // needs a division; this is the single division pair for each 8 pixels.
                        u0 = u1;
                        v0 = v1;
                        u += uStep;
                        v += vStep;
                        w += wStep;
                        int blockDepth = w >> 12;
                        if (blockDepth != 0) {
                            u1 = u / blockDepth;
                            v1 = v / blockDepth;
                            if (u1 < 0)
                                u1 = 0;
                            else if (u1 > 4032)
                                u1 = 4032;
                        } else {
                            u1 = 0;
                            v1 = 0;
                        }
                        // Rebuilding texCoord from the exact endpoint, rather than continuing to
                        // accumulate, stops truncation in the >> 3 step from drifting. For
                        // example, v0 0 and v1 5 step by 0, so v reaches 5 only through this
                        // reset.
                        texCoord = (u0 << 20) + v0;
                        texStep = ((u1 - u0) >> 3 << 20) + ((v1 - v0) >> 3);
                        // Brightness moves on by one block's shade, ready for the next 8 pixels.
                        shade += shadeStep;
                        brightness = shade >> 8;
                        blocks--;
                    } while (blocks > 0);
                }
                // Equals length & 7, the pixels left after the full blocks. They reuse the
                // texCoord and texStep already prepared for the next block, or the initial pair if
                // there were no full blocks.
                blocks = (endX - startX) & 7;
                if (blocks > 0)
                    do {
                        int texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        blocks--;
                    } while (blocks > 0);
            } else {
                // Transparent path: same stepping as the opaque path, but zero texels are skipped.
                if (blocks > 0) {
                    do {
                        int texel;
                        // A zero texel leaves the pixel as it was, but pixelIndex still advances,
                        // which keeps later texels aligned with their pixels.
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        u0 = u1;
                        v0 = v1;
                        u += uStep;
                        v += vStep;
                        w += wStep;
                        int blockDepth = w >> 12;
                        if (blockDepth != 0) {
                            u1 = u / blockDepth;
                            v1 = v / blockDepth;
                            if (u1 < 0)
                                u1 = 0;
                            else if (u1 > 4032)
                                u1 = 4032;
                        } else {
                            u1 = 0;
                            v1 = 0;
                        }
                        texCoord = (u0 << 20) + v0;
                        texStep = ((u1 - u0) >> 3 << 20) + ((v1 - v0) >> 3);
                        shade += shadeStep;
                        brightness = shade >> 8;
                        blocks--;
                    } while (blocks > 0);
                }
                // Tail for the transparent path, drawing length & 7 pixels with the same skip
                // rule.
                blocks = (endX - startX) & 7;
                if (blocks > 0)
                    do {
                        int texel;
                        if ((texel = texture[(texCoord & 0xfc0) + (texCoord >>> 26)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        blocks--;
                    } while (blocks > 0);
            }
        }
        else {
            // 128x128 texture
            int offset = startX - spanOrigin;
            // Same setup as the 64-wide branch; only the depth shift, the clamp and the packing
            // differ.
            int u = uStart + (uStep >> 3) * offset;
            int v = vStart + (vStep >> 3) * offset;
            int w = wStart + (wStep >> 3) * offset;
            // A shift of 14 here, rather than 12, scales the division so that each texel spans 128
            // units.
            int depth = w >> 14;
            int u0;
            int v0;
            if (depth != 0) {
                u0 = u / depth;
                v0 = v / depth;
                // Clamp to 0..16256 (127 * 128), which keeps the column u0 >> 7 within 0..127; v
                // wraps through the mask instead.
                if (u0 < 0)
                    u0 = 0;
                else if (u0 > 16256)
                    u0 = 16256;
            } else {
                u0 = 0;
                v0 = 0;
            }
            u += uStep;
            v += vStep;
            w += wStep;
            int nextDepth = w >> 14;
            int u1;
            int v1;
            if (nextDepth != 0) {
                u1 = u / nextDepth;
                v1 = v / nextDepth;
                if (u1 < 0)
                    u1 = 0;
                else if (u1 > 16256)
                    u1 = 16256;
            } else {
                u1 = 0;
                v1 = 0;
            }
            // Here u sits at bit 18 and up. For example, u0 1280 and v0 2560 give column (1280 <<
            // 18) >>> 25 = 10 and row bits 2560 & 0x3f80 = 2560, so the index is 20 * 128 + 10.
            int texCoord = (u0 << 18) + v0;
            // Per-pixel step, one eighth of each field's change over the block, shifted into the u
            // field at bit 18.
            int texStep = ((u1 - u0) >> 3 << 18) + ((v1 - v0) >> 3);
            int blocks = length >> 3;
            int shadeStep = rStep << 3;
            int brightness = shade >> 8;
            if (opaque) {
                if (blocks > 0) {
                    do {
                        // texCoord >>> 25 gives the column (u >> 7), and & 0x3f80 keeps bits 7 to
                        // 13 of the v field, which is row * 128.
                        int texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        // As in the 64-wide loop, the old far end becomes the new start, and one
                        // division pair produces the next far end.
                        u0 = u1;
                        v0 = v1;
                        u += uStep;
                        v += vStep;
                        w += wStep;
                        int blockDepth = w >> 14;
                        if (blockDepth != 0) {
                            u1 = u / blockDepth;
                            v1 = v / blockDepth;
                            if (u1 < 0)
                                u1 = 0;
                            else if (u1 > 16256)
                                u1 = 16256;
                        } else {
                            u1 = 0;
                            v1 = 0;
                        }
                        // The reset to the exact endpoint limits truncation drift from the >> 3
                        // step to a single block.
                        texCoord = (u0 << 18) + v0;
                        texStep = ((u1 - u0) >> 3 << 18) + ((v1 - v0) >> 3);
                        shade += shadeStep;
                        brightness = shade >> 8;
                        blocks--;
                    } while (blocks > 0);
                }
                // Leftover pixels for the opaque 128-wide path, continuing from the step prepared
                // for the next block.
                blocks = (endX - startX) & 7;
                if (blocks > 0)
                    do {
                        int texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)];
                        pixels[pixelIndex++] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        texCoord += texStep;
                        blocks--;
                    } while (blocks > 0);
            } else {
                // Transparent path for the 128-wide layout; zero texels leave the destination
                // untouched.
                if (blocks > 0) {
                    do {
                        int texel;
                        // The index advances even when the write is skipped, so each texel stays
                        // at its own pixel.
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        u0 = u1;
                        v0 = v1;
                        u += uStep;
                        v += vStep;
                        w += wStep;
                        int blockDepth = w >> 14;
                        if (blockDepth != 0) {
                            u1 = u / blockDepth;
                            v1 = v / blockDepth;
                            if (u1 < 0)
                                u1 = 0;
                            else if (u1 > 16256)
                                u1 = 16256;
                        } else {
                            u1 = 0;
                            v1 = 0;
                        }
                        texCoord = (u0 << 18) + v0;
                        texStep = ((u1 - u0) >> 3 << 18) + ((v1 - v0) >> 3);
                        shade += shadeStep;
                        brightness = shade >> 8;
                        blocks--;
                    } while (blocks > 0);
                }
                // Tail of the transparent 128-wide path, drawing the final length & 7 pixels.
                blocks = (endX - startX) & 7;
                if (blocks > 0)
                    do {
                        int texel;
                        if ((texel = texture[(texCoord & 0x3f80) + (texCoord >>> 25)]) != 0)
                            pixels[pixelIndex] = (((texel & 0xff00ff) * brightness & 0xff00ff00) + ((texel & 0xff00) * brightness & 0xff0000)) >> 8;
                        pixelIndex++;
                        texCoord += texStep;
                        blocks--;
                    } while (blocks > 0);
            }
        }
    }
}
