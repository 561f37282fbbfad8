// Textured span routine: walks a horizontal run of pixels, stepping texture coordinates
// (divided by the interpolated depth at both ends of the run) and a shading value, and
// writes shaded texels into the destination buffer. When not opaque, zero texels are skipped.
public class TriangleRasterizer extends RasterBase
{	
	/**
	 * Right-hand limit for spans when clipEnabled is set. xMax is lowered to it, so it acts as an
	 * exclusive end column.
	 */
	static int clipMaxX;
	/**
	 * Reference column for the texture and depth origins. Those origins are evaluated at x -
	 * spanOrigin, whereas the shade origin is evaluated at x itself.
	 */
	static int spanOrigin;
	/**
	 * Chooses between the two texture paths. True uses 6-bit coordinates into a 4096-entry table
	 * with depth reduced by 2^12; false uses 7-bit coordinates into a 16384-entry table with depth
	 * reduced by 2^14.
	 */
	static boolean perspectiveCorrect;
	/**
	 * When set, spans are clamped to the columns 0 up to clipMaxX before drawing. When clear, x
	 * and xMax are used exactly as given.
	 */
	static boolean clipEnabled = false;
	/**
	 * Selects the write loops: when true every texel is shaded and stored, and when false a texel
	 * equal to 0 leaves the destination pixel untouched.
	 */
	static boolean opaque = false;
			
	/**
	 * Draws columns x up to but not including xMax into pixels[wStackDepth + x], so wStackDepth
	 * acts as the row's start offset. Texture coordinates are divided by depth only at the two
	 * span ends and interpolated linearly between them. The shade lOrigin + lStep*x has 8
	 * fractional bits, and its integer part multiplies each colour channel.
	 */
	static final void drawTexturedSpan3(int[] pixels, int[] texels, int v1, int h_dither, int wStackDepth, int x, int xMax, int lOrigin, int lStep, int vOrigin, int uOrigin, int wOrigin, int vStep, int uStep, int wStep)
	{	
		if (clipEnabled)
		{
			if (xMax > clipMaxX) xMax = clipMaxX;
			if (x < 0) x = 0;
		}
		// Also guarantees that w2 is at least 1, which the divisions by w2 below rely on.
		if (x >= xMax) return;
		int pixIndex = wStackDepth + x;
		// Only the integer part, j2 >> 8, is later used as the channel multiplier.
		int shade = lOrigin + (lStep * x);
		int w2 = xMax - x;
		if (perspectiveCorrect)
		{
			// 64x64 texture: row mask 0xFC0, column from the top 6 bits
			int w = x - spanOrigin;
			// Start-of-span values of both coordinates and the depth, each linear in screen x.
			int vOffset = vOrigin + (vStep * w);
			int uOffset = uOrigin + (uStep * w);
			int wOffset = wOrigin + (wStep * w);
			int wExponent = 12;
			// Depth is reduced by 2^12 before dividing, so v2 and u2 come out as coordinate/depth
			// times 4096. A reduced depth of 0 forces both to 0 instead of dividing by zero.
			int wShift = wOffset >> wExponent;
			int v2; int u2;
			if (wShift != 0) { v2 = vOffset / wShift; u2 = uOffset / wShift; }
			else { u2 = v2 = 0; }
			// The same three values at xMax, w2 pixels further on, divided the same way to give
			// the end-of-span coordinates.
			int v4 = vOffset + (vStep * w2);
			int u4 = uOffset + (uStep * w2);
			int w4 = wOffset + (wStep * w2);
			wShift = w4 >> wExponent;
			int v5; int u5;
			if (wShift != 0) { v5 = v4 / wShift; u5 = u4 / wShift; }
			else { u5 = v5 = 0; }
			int vShift1 = 20;
			// Packs both coordinates into one int, with v from bit 20 up and u in the low bits.
			// The lookup takes u bits 6..11 in place through the mask (row times 64) and v bits
			// 6..11 through >>> 26 (column), giving an index in 0..4095.
			int vIndex = (v2 << vShift1) + u2;
			int vIndex5 = (v5 - v2);
			// Per-pixel steps are (end - start) / w2, truncated toward zero. For example, u going
			// from 64 to 1088 over 16 pixels steps by 64, which in this path moves one texel per
			// pixel.
			int vIndex5a = vIndex5 / w2;
			int uIndex5 = (u5 - u2);
			int uIndex5a = uIndex5 / w2;
			// Adding this packed step advances both fields at once; a carry or borrow out of the u
			// field moves into the v field.
			int vStep5a = (vIndex5a << vShift1) + uIndex5a;
			// For example, a 21-pixel span gives 2 full blocks here and 21 & 7 = 5 leftover pixels
			// below.
			w2 >>= 3; // blocks of 8 pixels
			int j2 = shade;
			// The shade advances only once per 8-pixel block, so lStep is scaled by 8 and all
			// pixels in a block share one multiplier.
			int i2 = lStep << 3; // * 8;
			int l = j2 >> 8;
			if (opaque)
			{
				if (w2 > 0)
				{
					do 
					{
						int rgb = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						// Shades red and blue together in one multiply and green in another, keeps
						// each channel's high byte, then shifts the sum right by 8 (+ binds
						// tighter than >>). With l = 128, texel 0x804020 becomes 0x402010.
						// Channels stay apart while 255*l fits in 16 bits, that is, while l is at
						// most 257.
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						// Sets the multiplier for the next block; the shade does not change inside
						// a block.
						j2 += i2; l = j2 >> 8;
					} while (--w2 > 0);
				}
				// Draws the 0..7 leftover pixels one at a time, using the multiplier left by the
				// last block.
				w2 = (xMax-x)&7;
				if (w2 > 0)
				{
					do 
					{
						int rgb = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
					} while (--w2 > 0);
				}	
			}
			else
			{
				if (w2 > 0)
				{
					do 
					{
						int alpha = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						// Zero texels are treated as holes and nothing is written, but pixIndex
						// still advances on the next line so later pixels stay aligned.
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						j2 += i2; l = j2 >> 8;
					} while (--w2 > 0);
				}
				// Same remainder handling as the opaque loop, with zero texels skipped.
				w2 = (xMax-x)&7;
				if (w2 > 0)
				{
					do 
					{
						int alpha = texels[(vIndex & 0xFC0) + (vIndex >>> 26)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
					} while (--w2 > 0);
				}				
			}
		}
		else
		{
			// 128x128 texture: row mask 0x3F80, column from the top 7 bits
			int w = x - spanOrigin;
			int vOffset = vOrigin + (vStep * w);
			int uOffset = uOrigin + (uStep * w);
			int wOffset = wOrigin + (wStep * w);
			int wExponent = 14;
			// Depth is reduced by 2^14 here, so coordinates come out as coordinate/depth times
			// 16384; a zero reduced depth again yields 0.
			int wShift = wOffset >> wExponent;
			int v2; int u2;
			if (wShift != 0) { v2 = vOffset / wShift; u2 = uOffset / wShift; }
			else { u2 = v2 = 0; }
			int v4 = vOffset + (vStep * w2);
			int u4 = uOffset + (uStep * w2);
			int w4 = wOffset + (wStep * w2);
			wShift = w4 >> wExponent;
			int v5; int u5;
			if (wShift != 0) { v5 = v4 / wShift; u5 = u4 / wShift; }
			else { u5 = v5 = 0; }
			int vShift1 = 18;
			// With v placed from bit 18, >>> 25 takes v bits 7..13 as the column, and mask 0x3F80
			// takes u bits 7..13 as row times 128, indexing 0..16383.
			int vIndex = (v2 << vShift1) + u2;
			int vIndex5 = (v5 - v2);
			int vIndex5a = vIndex5 / w2;
			int uIndex5 = (u5 - u2);
			int uIndex5a = uIndex5 / w2;
			// Same packed step as in the other path, at the 18-bit offset, so u carries spill into
			// v the same way.
			int vStep5a = (vIndex5a << vShift1) + uIndex5a;
			w2 >>= 3; // blocks of 8 pixels
			int j2 = shade;
			int i2 = lStep << 3; // * 8;
			int l = j2 >> 8;
			if (opaque)
			{
				if (w2 > 0)
				{
					do 
					{
						int rgb = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						rgb = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
						// Per-block shade update, as in the 4096-entry path.
						j2 += i2; l = j2 >> 8;
					} while (--w2 > 0);
				}
				// Leftover pixels for the 16384-entry opaque loop, shaded with the last block's
				// multiplier.
				w2 = (xMax-x)&7;
				if (w2 > 0)
				{
					do 
					{
						int rgb = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						pixels[pixIndex++] = ((rgb & 0xFF00FF) * l & 0xFF00FF00) + ((rgb & 0x00FF00) * l & 0x00FF0000) >> 8;
						vIndex += vStep5a;
					} while (--w2 > 0);
				}
			}
			else
			{
				if (w2 > 0)
				{
					do 
					{
						int alpha = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						// Zero texels are skipped without writing, while pixIndex still advances.
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						alpha = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
						j2 += i2; l = j2 >> 8;
				} while (--w2 > 0);
				}
				// Remainder of the skipping loop, reusing the last block's multiplier.
				w2 = (xMax-x)&7;
				if (w2 > 0)
				{
					do 
					{
						int alpha = texels[(vIndex & 0x3F80) + (vIndex >>> 25)];
						if ((alpha) != 0) pixels[pixIndex] = (((alpha&0xFF00FF)*l) & 0xFF00FF00) + (((alpha&0x00FF00)*l) & 0x00FF0000) >> 8;
						pixIndex++;
						vIndex += vStep5a;
					} while (--w2 > 0);
				}
			}
		}
	}
}
