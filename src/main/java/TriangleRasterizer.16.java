// Software rasterizer; the routine below draws a textured, shaded horizontal span with
// perspective-divided texture coordinates, using fields declared elsewhere in the class.
public class TriangleRasterizer extends RasterBase {

    /** Right clip bound for spans; used when {@link #clipEnabled} is set. */
    static int clipMaxX;

    /** X origin that the interpolated texture coordinates are relative to. */
    static int spanOrigin;

    /** When true, spans sample a 64x64 texture; otherwise a 128x128 texture. */
    static boolean perspectiveCorrect;

    /** When true, spans are clamped to the range 0..{@link #clipMaxX}. */
    static boolean clipEnabled = false;

    /** When true, all texels are drawn; otherwise texels of value 0 are skipped as transparent. */
    static boolean opaque = false;

    /**
     * Draws a horizontal span of shaded texels.
     *
     * <p>Texture coordinates are divided by the interpolated depth at both ends of the span and
     * interpolated linearly in between. Each texel is scaled by a brightness that is updated
     * once every eight pixels.</p>
     *
     * @param buffer      the pixel buffer to draw into
     * @param texture     texture pixel data
     * @param texIdx      unused
     * @param texH        unused
     * @param bufferIdx   buffer index of the row's X origin
     * @param spanPos     start X of the span
     * @param count       end X of the span (exclusive)
     * @param shadeStart  brightness at X 0 (fixed-point, 8 fractional bits)
     * @param shadeDelta  brightness delta per pixel
     * @param texXStart   U numerator at {@link #spanOrigin}
     * @param texYStart   V numerator at {@link #spanOrigin}
     * @param wStart      depth divisor at {@link #spanOrigin}
     * @param texXDelta   U numerator delta per pixel
     * @param texYDelta   V numerator delta per pixel
     * @param wDelta      depth divisor delta per pixel
     */
    static final void drawTexturedSpan2(int[] buffer, int[] texture, int texIdx, int texH, int bufferIdx, int spanPos,
            int count, int shadeStart, int shadeDelta, int texXStart, int texYStart, int wStart, int texXDelta,
            int texYDelta, int wDelta) {
        // Clamping happens only when clipEnabled is set. Otherwise the caller must keep
        // spanPos..count-1 inside the row, because no index is checked before writing
        // buffer[bufferIdx + x].
        if (clipEnabled) {
            // Only the right end is pulled in to clipMaxX and only the left end is raised to 0.
            // Because count is exclusive, the pixel at clipMaxX itself is never written.
            if (count > clipMaxX) {
                count = clipMaxX;
            }
            if (spanPos < 0) {
                spanPos = 0;
            }
        }
        // Empty or reversed spans, including spans clipped away entirely, return before anything
        // is derived. This also guarantees spanLength >= 1 for the divisions by spanLength below.
        if (spanPos >= count) {
            return;
        }
        // bufferIdx now points at the first pixel of the span. It advances by one per pixel,
        // whether that pixel is drawn or skipped.
        bufferIdx += spanPos;
        // shadeStart is given at X 0, not at spanOrigin, so it is advanced by spanPos pixels. For
        // example, shadeStart 0x8000, shadeDelta 16 and spanPos 10 give shade 0x80A0, so
        // brightness starts at 128.
        int shade = shadeStart + shadeDelta * spanPos;
        // This is at least 1 here. It sets both the number of 8-pixel blocks (spanLength >> 3) and
        // the tail length (spanLength & 7).
        int spanLength = count - spanPos;
        int texel;

        // The two branches differ only in the depth shift (12 or 14), the U packing shift (20 or
        // 18) and the masks used for texel lookup. Shading, blending and the zero-texel rule are
        // the same in both.
        if (perspectiveCorrect) {
            // Texture numerators and depth are linear in X relative to spanOrigin. For example,
            // spanPos 10 and spanOrigin 4 give relX 6, so currentU = texXStart + 6 * texXDelta.
            int relX = spanPos - spanOrigin;
            int currentU = texXStart + texXDelta * relX;
            int currentV = texYStart + texYDelta * relX;
            int currentZ = wStart + wDelta * relX;
            // Dropping the low 12 bits turns the depth into the divisor. For example, currentZ
            // 0x5000 gives depth 5, so currentU 640 yields uPos 128.
            int depth = currentZ >> 12;
            int uPos;
            int vPos;
            // Integer division by zero would throw ArithmeticException, so a zero divisor maps
            // that endpoint's coordinates to 0. The start and end endpoints are checked
            // independently.
            if (depth != 0) {
                uPos = currentU / depth;
                vPos = currentV / depth;
            } else {
                uPos = 0;
                vPos = 0;
            }
            // The end values lie one pixel past the last drawn pixel, matching the exclusive
            // count. That is why the per-pixel step below divides by spanLength.
            int endU = currentU + texXDelta * spanLength;
            int endV = currentV + texYDelta * spanLength;
            // The shift binds looser than addition, so the whole sum is shifted: (currentZ +
            // wDelta * spanLength) >> 12.
            int endDepth = currentZ + wDelta * spanLength >> 12;
            int uPosEnd;
            int vPosEnd;
            if (endDepth != 0) {
                uPosEnd = endU / endDepth;
                vPosEnd = endV / endDepth;
            } else {
                uPosEnd = 0;
                vPosEnd = 0;
            }
            // U in the top bits, V in the low bits; indexes a 64x64 texture
            int texPos = (uPos << 20) + vPos;
            // The U and V steps are each the endpoint difference divided by spanLength, truncated
            // toward zero. They are packed the same way as texPos, so one addition advances both.
            // For example, uPos 0 to uPosEnd 640 over 10 pixels steps U by 64, one texel per
            // pixel. Between the two divided endpoints, coordinates advance linearly rather than
            // being divided per pixel.
            int texStep = ((uPosEnd - uPos) / spanLength << 20) + (vPosEnd - vPos) / spanLength;
            // This is the number of full 8-pixel groups. For example, spanLength 20 gives 2 blocks
            // plus a 4-pixel tail.
            int blocks = spanLength >> 3;
            // Brightness is held constant within each group of eight pixels, so shade advances by
            // eight pixels' worth at once.
            int shadeStep = shadeDelta << 3;
            // Brightness is an integer with shade's 8 fractional bits dropped. The blend below
            // applies it as a factor of brightness/256.
            int brightness = shade >> 8;

            // The two inner paths differ only in whether zero texels are written. texPos and
            // bufferIdx advance identically in both.
            if (opaque) {
                // Unrolled 8x for performance
                if (blocks > 0) {
                    // A do-while body always runs once, which is why it is guarded by blocks > 0.
                    do {
                        // texPos >>> 26 takes the top 6 bits (bits 6..11 of uPos) as the column,
                        // and texPos & 0xfc0 keeps bits 6..11 of vPos as row * 64. Both
                        // coordinates therefore carry 6 fractional bits and wrap modulo 64. For
                        // example, uPos 128 and vPos 192 read texture[3 * 64 + 2].
                        texel = texture[(texPos & 0xfc0) + (texPos >>> 26)];
                        // Red and blue are scaled together in one multiply, and green in another.
                        // The masks keep each product's high byte, and the final >> 8 applies to
                        // the whole sum. For example, texel 0x804020 with brightness 128 gives
                        // 0x40001000 + 0x200000 = 0x40201000, which shifts to 0x402010, so every
                        // channel is halved.
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0xfc0) + (texPos >>> 26)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0xfc0) + (texPos >>> 26)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0xfc0) + (texPos >>> 26)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0xfc0) + (texPos >>> 26)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0xfc0) + (texPos >>> 26)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0xfc0) + (texPos >>> 26)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0xfc0) + (texPos >>> 26)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        // Shade and brightness change only here, once per completed group of eight
                        // pixels.
                        shade += shadeStep;
                        brightness = shade >> 8;
                    } while (--blocks > 0);
                }
                // This equals spanLength & 7, since & binds looser than subtraction. The tail
                // reuses the brightness left by the last block and never updates it.
                int remaining = count - spanPos & 7;
                if (remaining > 0) {
                    do {
                        texel = texture[(texPos & 0xfc0) + (texPos >>> 26)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                    } while (--remaining > 0);
                }
            } else {
                // Skips transparent (zero) texels; unrolled 8x for performance
                if (blocks > 0) {
                    do {
                        // A texel equal to 0 leaves the buffer pixel unchanged. Any texel with a
                        // nonzero bit, even only in the top byte, is blended and written.
                        if ((texel = texture[(texPos & 0xfc0) + (texPos >>> 26)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        // The index advances even for skipped texels, keeping each pixel aligned
                        // with its texture step.
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0xfc0) + (texPos >>> 26)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0xfc0) + (texPos >>> 26)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0xfc0) + (texPos >>> 26)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0xfc0) + (texPos >>> 26)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0xfc0) + (texPos >>> 26)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0xfc0) + (texPos >>> 26)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0xfc0) + (texPos >>> 26)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        // The same once-per-block brightness update as the opaque path, so both
                        // paths shade pixels identically.
                        shade += shadeStep;
                        brightness = shade >> 8;
                    } while (--blocks > 0);
                }
                // The tail of spanLength & 7 pixels uses the last block's brightness and the same
                // zero-texel skip.
                int remaining = count - spanPos & 7;
                if (remaining > 0) {
                    do {
                        if ((texel = texture[(texPos & 0xfc0) + (texPos >>> 26)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                    } while (--remaining > 0);
                }
            }
        }
        else {
            // Setup matches the 64x64 branch, except that depth drops 14 low bits. For the same
            // currentZ, the divisor is roughly a quarter as large, so coordinates come out roughly
            // four times larger.
            int relX = spanPos - spanOrigin;
            int currentU = texXStart + texXDelta * relX;
            int currentV = texYStart + texYDelta * relX;
            int currentZ = wStart + wDelta * relX;
            int depth = currentZ >> 14;
            int uPos;
            int vPos;
            // As before, each endpoint falls back to coordinate 0 on its own when its divisor is
            // zero.
            if (depth != 0) {
                uPos = currentU / depth;
                vPos = currentV / depth;
            } else {
                uPos = 0;
                vPos = 0;
            }
            int endU = currentU + texXDelta * spanLength;
            int endV = currentV + texYDelta * spanLength;
            // As in the other branch, the whole sum is shifted, not only the wDelta term.
            int endDepth = currentZ + wDelta * spanLength >> 14;
            int uPosEnd;
            int vPosEnd;
            if (endDepth != 0) {
                uPosEnd = endU / endDepth;
                vPosEnd = endV / endDepth;
            } else {
                uPosEnd = 0;
                vPosEnd = 0;
            }
            // U in the top bits, V in the low bits; indexes a 128x128 texture
            int texPos = (uPos << 18) + vPos;
            // U is packed with a shift of 18 instead of 20, matching the 128-wide lookup below.
            // Each step is still truncated toward zero per coordinate.
            int texStep = ((uPosEnd - uPos) / spanLength << 18) + (vPosEnd - vPos) / spanLength;
            // Blocking and shading work exactly as in the 64x64 branch; for example, spanLength 20
            // again gives 2 blocks and a 4-pixel tail.
            int blocks = spanLength >> 3;
            int shadeStep = shadeDelta << 3;
            int brightness = shade >> 8;

            if (opaque) {
                // Unrolled 8x for performance
                if (blocks > 0) {
                    do {
                        // texPos >>> 25 takes bits 7..13 of uPos as the column, and texPos &
                        // 0x3f80 keeps bits 7..13 of vPos as row * 128. Coordinates therefore
                        // carry 7 fractional bits and wrap modulo 128. For example, uPos 256 and
                        // vPos 384 read texture[3 * 128 + 2].
                        texel = texture[(texPos & 0x3f80) + (texPos >>> 25)];
                        // This is the same two-multiply channel scaling as the 64x64 branch, with
                        // brightness treated as a factor of brightness/256.
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0x3f80) + (texPos >>> 25)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0x3f80) + (texPos >>> 25)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0x3f80) + (texPos >>> 25)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0x3f80) + (texPos >>> 25)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0x3f80) + (texPos >>> 25)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0x3f80) + (texPos >>> 25)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        texel = texture[(texPos & 0x3f80) + (texPos >>> 25)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                        // Brightness advances once per group of eight pixels, by shadeDelta * 8.
                        shade += shadeStep;
                        brightness = shade >> 8;
                    } while (--blocks > 0);
                }
                // The tail of spanLength & 7 pixels is drawn at the final block's brightness
                // without further shade updates.
                int remaining = count - spanPos & 7;
                if (remaining > 0) {
                    do {
                        texel = texture[(texPos & 0x3f80) + (texPos >>> 25)];
                        buffer[bufferIdx++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        texPos += texStep;
                    } while (--remaining > 0);
                }
            } else {
                // Skips transparent (zero) texels; unrolled 8x for performance
                if (blocks > 0) {
                    do {
                        // A zero texel is skipped as transparent, and the existing buffer pixel is
                        // kept.
                        if ((texel = texture[(texPos & 0x3f80) + (texPos >>> 25)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        // Advancing outside the test keeps the buffer position and texture step in
                        // lockstep across skipped texels.
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0x3f80) + (texPos >>> 25)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0x3f80) + (texPos >>> 25)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0x3f80) + (texPos >>> 25)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0x3f80) + (texPos >>> 25)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0x3f80) + (texPos >>> 25)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0x3f80) + (texPos >>> 25)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        if ((texel = texture[(texPos & 0x3f80) + (texPos >>> 25)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        bufferIdx++;
                        texPos += texStep;
                        // Brightness updates only after each full block, as in the opaque path.
                        shade += shadeStep;
                        brightness = shade >> 8;
                    } while (--blocks > 0);
                }
                // The leftover pixels use the same zero-texel rule and the brightness from the
                // last block.
                int remaining = count - spanPos & 7;
                if (remaining > 0) {
                    do {
                        if ((texel = texture[(texPos & 0x3f80) + (texPos >>> 25)]) != 0) {
                            buffer[bufferIdx] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        }
                        // The index moves past skipped pixels too, so the final bufferIdx lands
                        // one past the span's end.
                        bufferIdx++;
                        texPos += texStep;
                    } while (--remaining > 0);
                }
            }
        }
    }
}
