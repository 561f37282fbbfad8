/**
 * Draws one horizontal span of a textured, shaded scanline into an int pixel buffer, plus two
 * small helpers for palette setup and packed shade values. Callers set the static state before
 * calling renderTexturedSpan, which reads it on every call. clipEnabled and clipMaxX bound the
 * span, spanOrigin anchors the texture numerators, perspectiveCorrect picks a 64x64 or 128x128
 * texel layout, and opaque decides whether zero texels are written. The span routine divides u and
 * v numerators by a scaled w at both ends of the span and steps linearly between the two results.
 * It then scales each fetched texel by a shade that changes once per eight pixels.
 */
public class TriangleRasterizer extends RasterBase
{
    //Configuration
    static final int blockSize = 50;
    static final int maxDepth = 3500;

    // Clipping
    static boolean clipEnabled = false;
    /**
     * Exclusive right limit that end is cut to when clipping is on. The left limit is fixed at
     * column 0.
     */
    static int clipMaxX;

    // State
    static boolean perspectiveCorrect;
    /**
     * Column at which the u, v and w numerators passed to renderTexturedSpan hold their start
     * values. Column x uses numerator + step * (x - spanOrigin).
     */
    static int spanOrigin;
    /**
     * When true every texel is written. When false, texels equal to 0 are skipped.
     */
    static boolean opaque = false;

    // Textured span rasterizer
    static final void renderTexturedSpan(int[] dst, int[] src, int ditherMask, int unusedA, int dstOffset, int start, int end, int shade, int shadeStep,
                                          int uNumStart, int vNumStart, int wNumStart, int uNumStep, int vNumStep, int wNumStep)
    {
        // The span covers columns start up to but not including end, written at dst[dstOffset +
        // x]. Clipping happens before the numerators are evaluated, so they are taken at the
        // clipped start and cut-off pixels do not shift the texture. With clipping off, the caller
        // must keep start and end inside dst.
        if (clipEnabled)
        {
            if (end > clipMaxX)
                end = clipMaxX;
            if (start < 0)
                start = 0;
        }
        
        // An empty or fully clipped span draws nothing. Past this check numPixels is at least 1,
        // so the divisions by numPixels below never divide by zero.
        if (start >= end)
            return;
            
        int offset = start + dstOffset;
        // shade is given as its value at column 0 and is moved to the first drawn column. For
        // example, shade 1000, shadeStep 4 and start 10 give 1040.
        shade += start * shadeStep;
        
        int numPixels = end - start;
        
        if (perspectiveCorrect)
        {
            // The texture numerators are measured from spanOrigin, unlike shade, which is measured
            // from column 0.
            int pixelOffset = start - spanOrigin;
            
            int uNum = uNumStart + uNumStep * pixelOffset;
            int vNum = vNumStart + vNumStep * pixelOffset;
            int wNum = wNumStart + wNumStep * pixelOffset;
            
            // The divisor is w with its low 12 bits dropped. A zero divisor puts the endpoint at
            // texel 0 instead of dividing by zero.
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
            
            // Steps the numerators to the column one past the last pixel and divides again, giving
            // the texture coordinate at the far end of the span.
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
            // The per-pixel step spreads the endpoint difference evenly over the span and uses the
            // same packing as uvInt, so one addition moves both u and v. For example, uStart 0 and
            // uEnd 640 over 10 pixels give a u step of 64: one texel per pixel, since u has six
            // fraction bits.
            int uvFrac = ((uEnd - uStart) / numPixels << 20) + (vEnd - vStart) / numPixels;
            
            // Pixels are drawn in unrolled groups of eight, then a remainder one at a time. For
            // example, 21 pixels give count 2 (16 pixels) and a remainder of 5.
            int count = numPixels >> 3;
            numPixels &= 0x7;
            
            // Shade changes once per group, so its step is scaled to eight pixels. The remainder
            // pixels reuse the shade left after the last group.
            shadeStep <<= 3;
            // shadeInt acts as a brightness: 256 leaves a channel unchanged and 128 halves it.
            int shadeInt = shade >> 8;
            
            if (opaque)
            {
                if (count > 0)
                    do
                    {
                        // (uvInt & 4032) is the texel row already multiplied by 64, and uvInt >>>
                        // 26 is the column from 0 to 63. The index therefore stays between 0 and
                        // 4095 for any uvInt.
                        int map = src[(uvInt&4032)+(uvInt>>>26)];
                        // Red and blue are scaled together in one multiply and green in another.
                        // The masks drop the low product bits of each channel, and because + binds
                        // tighter than >>, the shift by 8 applies to the sum. For example, texel
                        // 0x804020 with shadeInt 128 gives 0x402010.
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
                        
                        // Shade moves forward once, after all eight pixels of the group have used
                        // the same shadeInt.
                        shade += shadeStep;
                        shadeInt = shade >> 8;
                    }
                    while (--count > 0);
                
                // Draws the last zero to seven pixels one at a time with the shade reached after
                // the groups.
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
                        // A skipped zero texel still advances offset and uvInt, so later pixels
                        // keep their screen and texture positions.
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
            
                // Remainder pixels follow the same skip rule for zero texels as the unrolled
                // groups.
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
            // Same steps as the other branch, but with 14 bits of w dropped and 128x128 packing.
            int pixelOffset = start - spanOrigin;
        
            int uNum = uNumStart + uNumStep * pixelOffset;
            int vNum = vNumStart + vNumStep * pixelOffset;
            int wNum = wNumStart + wNumStep * pixelOffset;
            
            // Drops 14 bits of w here. A zero divisor again sends the endpoint to texel 0.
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
            // Here u carries seven fraction bits in bits 18 to 24, and v uses bits 0 to 6 for its
            // fraction. The step shares this layout, so one addition advances both coordinates.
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
                        // (uvInt & 16256) is the row times 128, and uvInt >>> 25 is the column
                        // from 0 to 127. The index therefore stays between 0 and 16383.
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
                
                // Remainder pixels for the 128x128 layout, drawn one at a time with the last
                // group's shade.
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
                        // Zero texels leave dst unchanged, but offset and uvInt still advance.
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
     * Passes fov unchanged to fillPalette together with the fixed arguments 0 and 512.
     */
    public static final void setFieldOfView(double fov)
    {
        fillPalette(fov,0,512);
    }

    /**
     * Scales the low seven bits of a packed shade by penalty/128 and clamps them to 2..126. Bits 7
     * to 15 are kept and anything above bit 15 is dropped. For example, shade 0x1234 with penalty
     * 64 turns the low part 52 into 26, giving 0x121A. A penalty of 128 keeps the low part, apart
     * from the clamp.
     */
    static final int computeShade(int shade, int penalty)
    {
        int dragon=shade&0x7f;
        int half=dragon*penalty>>7;
        
        // The clamp keeps the scaled part below 128, so adding it back never carries into bit 7.
        // Negative products from a negative penalty also end at 2.
        if (half < 2)
            half = 2;
        
        else
            if (half > 126)

                half = 126;
        
        // Recombines the preserved upper bits with the clamped low seven bits.
        return (shade&0xff80)+half;
    }
}
