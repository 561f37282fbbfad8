/**
 * A palette-indexed sprite holding one byte per pixel for a clipWidth × clipHeight box, placed at
 * offsetX/offsetY inside a fullWidth × fullHeight frame. The draw methods clip that box against
 * the inherited clipTop, clipBottom, clipLeft and clipRight. They then hand blitRows a starting
 * sprite index, a starting raster index and per-row skips for cPixels, whose row stride is
 * pixelWidth. resetBuffer, trimBuffer and compactBuffer expand the pixels to the full frame.
 * adjustPalette and adjustPaletteClamped shift the palette colours in place.
 */
public final class SpriteBuffer extends RasterBase {

	public int clipHeight;

	public int[] palette;

	public int clipWidth;

	public int fullWidth;

	public int offsetX;

	public int offsetY;

	public byte[] pixels;

	public int fullHeight;

	/**
	 * Here srcIdx is the raster index and step the sprite index; they are passed to blitRows in
	 * that order, sprite first.
	 */
	public void draw(int dstX,int dstY){
		int offX = dstX + this.offsetX;
		int offY = dstY + this.offsetY;
		int srcIdx = offX + offY * this.pixelWidth;
		int step = 0;
		int height = this.clipHeight;
		int width = this.clipWidth;
		// Raster pixels between the end of one drawn row and the start of the next. For example,
		// pixelWidth 640 and width 20 give 620.
		int destSkip = this.pixelWidth - width;
		int srcSkip = 0;
		int clipped;
		// Top clipping drops whole sprite rows before the width changes. Example: offY = -3 with
		// width 20 and pixelWidth 640 removes 3 rows, so step gains 60 and srcIdx gains 1920.
		if (offY < this.clipTop) {
			clipped = this.clipTop - offY;
			height -= clipped;
			offY = this.clipTop;
			step += clipped * width;
			srcIdx += clipped * this.pixelWidth;
		}

		// Bottom clipping only shortens height, because no index changes when the last rows are
		// dropped.
		if (offY + height > this.clipBottom) {
			height -= offY + height - this.clipBottom;
		}

		// Left clipping starts each row later in both buffers. Both skips grow by the same amount,
		// so each row still ends where it would have.
		if (offX < this.clipLeft) {
			clipped = this.clipLeft - offX;
			width -= clipped;
			offX = this.clipLeft;
			step += clipped;
			srcIdx += clipped;
			srcSkip += clipped;
			destSkip += clipped;
		}

		// Right clipping shortens each row. The unread tail is then skipped through srcSkip and
		// destSkip.
		if (offX + width > this.clipRight) {
			clipped = offX + width - this.clipRight;
			width -= clipped;
			srcSkip += clipped;
			destSkip += clipped;
		}

		// A sprite entirely outside the clip box ends with width or height at or below zero and
		// draws nothing.
		if (width > 0 && height > 0) {
			blitRows(this.cPixels,this.pixels,this.palette,step,srcIdx,width,height,destSkip,srcSkip);
		}
	}

	public void resetBuffer(){
		// Already full-size sprites are left alone.
		if (this.clipWidth != this.fullWidth || this.clipHeight != this.fullHeight) {
			byte[] resized = new byte[this.fullWidth * this.fullHeight];
			int srcIndex = 0;

			for (int row = 0; row < this.clipHeight; ++row) {
				for (int col = 0; col < this.clipWidth; ++col) {
					// Each cropped pixel moves to its place in the full frame, and the uncovered
					// bytes stay 0, which blitRows treats as transparent. Example: full width 10
					// with offset (2,5) sends row 1, column 0 to index 62.
					resized[col + this.offsetX + (row + this.offsetY) * this.fullWidth] = this.pixels[srcIndex++];
				}
			}

			this.pixels = resized;
			this.clipWidth = this.fullWidth;
			this.clipHeight = this.fullHeight;
			// The offsets become 0 because the padding now carries them, so later draws land in
			// the same place.
			this.offsetX = 0;
			this.offsetY = 0;
		}
	}

	SpriteBuffer(){
	}

	/**
	 * Same clipping and blit as draw.
	 */
	public void drawClippedAlt(int dstX,int dstY){
		int x = dstX + this.offsetX;
		int y = dstY + this.offsetY;
		int destIndex = x + y * this.pixelWidth;
		int srcIndex = 0;
		int height = this.clipHeight;
		int width = this.clipWidth;
		int destSkip = this.pixelWidth - width;
		int srcSkip = 0;
		int clipped;
		if (y < this.clipTop) {
			clipped = this.clipTop - y;
			height -= clipped;
			y = this.clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * this.pixelWidth;
		}

		if (y + height > this.clipBottom) {
			height -= y + height - this.clipBottom;
		}

		if (x < this.clipLeft) {
			clipped = this.clipLeft - x;
			width -= clipped;
			x = this.clipLeft;
			srcIndex += clipped;
			destIndex += clipped;
			srcSkip += clipped;
			destSkip += clipped;
		}

		if (x + width > this.clipRight) {
			clipped = x + width - this.clipRight;
			width -= clipped;
			srcSkip += clipped;
			destSkip += clipped;
		}

		if (width > 0 && height > 0) {
			blitRows(this.cPixels,this.pixels,this.palette,srcIndex,destIndex,width,height,destSkip,srcSkip);
		}
	}

	/**
	 * Each channel is shifted and clamped to 0..255, and any bits above the low 24 are dropped.
	 * Example: 0x10FF20 with deltas (-32, 10, 0) becomes 0x00FF20.
	 */
	public void adjustPalette(int deltaR,int deltaG,int deltaB){
		for (int index = 0; index < this.palette.length; ++index) {
			int red = (this.palette[index] >> 16 & 255) + deltaR;
			if (red < 0) {
				red = 0;
			} else if (red > 255) {
				red = 255;
			}

			int green = (this.palette[index] >> 8 & 255) + deltaG;
			if (green < 0) {
				green = 0;
			} else if (green > 255) {
				green = 255;
			}

			int blue = (this.palette[index] & 255) + deltaB;
			if (blue < 0) {
				blue = 0;
			} else if (blue > 255) {
				blue = 255;
			}

			this.palette[index] = (red << 16) + (green << 8) + blue;
		}

	}

	/**
	 * Same expansion as resetBuffer.
	 */
	public void trimBuffer(){
		if (this.clipWidth != this.fullWidth || this.clipHeight != this.fullHeight) {
			byte[] resized = new byte[this.fullWidth * this.fullHeight];
			int srcIndex = 0;

			for (int row = 0; row < this.clipHeight; ++row) {
				for (int col = 0; col < this.clipWidth; ++col) {
					resized[col + this.offsetX + (row + this.offsetY) * this.fullWidth] = this.pixels[srcIndex++];
				}
			}

			this.pixels = resized;
			this.clipWidth = this.fullWidth;
			this.clipHeight = this.fullHeight;
			this.offsetX = 0;
			this.offsetY = 0;
		}
	}

	/**
	 * Same expansion as resetBuffer.
	 */
	public void compactBuffer(){
		if (this.clipWidth != this.fullWidth || this.clipHeight != this.fullHeight) {
			byte[] resized = new byte[this.fullWidth * this.fullHeight];
			int srcIndex = 0;

			for (int row = 0; row < this.clipHeight; ++row) {
				for (int col = 0; col < this.clipWidth; ++col) {
					resized[col + this.offsetX + (row + this.offsetY) * this.fullWidth] = this.pixels[srcIndex++];
				}
			}

			this.pixels = resized;
			this.clipWidth = this.fullWidth;
			this.clipHeight = this.fullHeight;
			this.offsetX = 0;
			this.offsetY = 0;
		}
	}

	// Copies palette-indexed pixels into dest; index 0 is transparent and skipped.
	static void blitRows(int[] dest,byte[] src,int[] palette,int srcIndex,int destIndex,int width,int height,int destSkip,int srcSkip){
		// The counters run from negative values up to 0, and each row is copied four pixels at a
		// time before the leftovers. Example: width 10 gives two blocks of 4 and a remainder of 2.
		// Callers only call this with positive width and height.
		int blocks = -(width >> 2);
		int remainder = -(width & 3);

		int col;
		byte value;
		for (int row = -height; row < 0; ++row) {
			for (col = blocks; col < 0; ++col) {
				value = src[srcIndex++];
				if (value != 0) {
					// The byte is masked because Java bytes are signed; byte -1 reads
					// palette[255].
					dest[destIndex++] = palette[value & 255];
				} else {
					// A zero index still advances the raster index, so the destination pixel keeps
					// what was already there.
					++destIndex;
				}

				value = src[srcIndex++];
				if (value != 0) {
					dest[destIndex++] = palette[value & 255];
				} else {
					++destIndex;
				}

				value = src[srcIndex++];
				if (value != 0) {
					dest[destIndex++] = palette[value & 255];
				} else {
					++destIndex;
				}

				value = src[srcIndex++];
				if (value != 0) {
					dest[destIndex++] = palette[value & 255];
				} else {
					++destIndex;
				}
			}

			for (col = remainder; col < 0; ++col) {
				value = src[srcIndex++];
				if (value != 0) {
					dest[destIndex++] = palette[value & 255];
				} else {
					++destIndex;
				}
			}

			// After each row, the skips move both indices to the start of the next row.
			destIndex += destSkip;
			srcIndex += srcSkip;
		}

	}

	/**
	 * Same clipping and blit as draw; pixels are copied in stored order.
	 */
	public void drawClippedEdge(int dstX,int dstY){
		int x = dstX + this.offsetX;
		int y = dstY + this.offsetY;
		int destIndex = x + y * this.pixelWidth;
		int srcIndex = 0;
		int height = this.clipHeight;
		int width = this.clipWidth;
		int destSkip = this.pixelWidth - width;
		int srcSkip = 0;
		int clipped;
		if (y < this.clipTop) {
			clipped = this.clipTop - y;
			height -= clipped;
			y = this.clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * this.pixelWidth;
		}

		if (y + height > this.clipBottom) {
			height -= y + height - this.clipBottom;
		}

		if (x < this.clipLeft) {
			clipped = this.clipLeft - x;
			width -= clipped;
			x = this.clipLeft;
			srcIndex += clipped;
			destIndex += clipped;
			srcSkip += clipped;
			destSkip += clipped;
		}

		if (x + width > this.clipRight) {
			clipped = x + width - this.clipRight;
			width -= clipped;
			srcSkip += clipped;
			destSkip += clipped;
		}

		if (width > 0 && height > 0) {
			blitRows(this.cPixels,this.pixels,this.palette,srcIndex,destIndex,width,height,destSkip,srcSkip);
		}
	}

	/**
	 * Same per-channel shift and clamp as adjustPalette.
	 */
	public void adjustPaletteClamped(int deltaR,int deltaG,int deltaB){
		for (int index = 0; index < this.palette.length; ++index) {
			int red = (this.palette[index] >> 16 & 255) + deltaR;
			if (red < 0) {
				red = 0;
			} else if (red > 255) {
				red = 255;
			}

			int green = (this.palette[index] >> 8 & 255) + deltaG;
			if (green < 0) {
				green = 0;
			} else if (green > 255) {
				green = 255;
			}

			int blue = (this.palette[index] & 255) + deltaB;
			if (blue < 0) {
				blue = 0;
			} else if (blue > 255) {
				blue = 255;
			}

			this.palette[index] = (red << 16) + (green << 8) + blue;
		}

	}

	/**
	 * Same clipping and blit as draw; pixels are copied in stored order.
	 */
	public void drawClippedMask(int dstX,int dstY){
		int x = dstX + this.offsetX;
		int y = dstY + this.offsetY;
		int destIndex = x + y * this.pixelWidth;
		int srcIndex = 0;
		int height = this.clipHeight;
		int width = this.clipWidth;
		int destSkip = this.pixelWidth - width;
		int srcSkip = 0;
		int clipped;
		if (y < this.clipTop) {
			clipped = this.clipTop - y;
			height -= clipped;
			y = this.clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * this.pixelWidth;
		}

		if (y + height > this.clipBottom) {
			height -= y + height - this.clipBottom;
		}

		if (x < this.clipLeft) {
			clipped = this.clipLeft - x;
			width -= clipped;
			x = this.clipLeft;
			srcIndex += clipped;
			destIndex += clipped;
			srcSkip += clipped;
			destSkip += clipped;
		}

		if (x + width > this.clipRight) {
			clipped = x + width - this.clipRight;
			width -= clipped;
			srcSkip += clipped;
			destSkip += clipped;
		}

		if (width > 0 && height > 0) {
			blitRows(this.cPixels,this.pixels,this.palette,srcIndex,destIndex,width,height,destSkip,srcSkip);
		}
	}

	/**
	 * Same clipping and blit as draw; pixels are copied in stored order.
	 */
	public void drawClippedFlip(int dstX,int dstY){
		int x = dstX + this.offsetX;
		int y = dstY + this.offsetY;
		int destIndex = x + y * this.pixelWidth;
		int srcIndex = 0;
		int height = this.clipHeight;
		int width = this.clipWidth;
		int destSkip = this.pixelWidth - width;
		int srcSkip = 0;
		int clipped;
		if (y < this.clipTop) {
			clipped = this.clipTop - y;
			height -= clipped;
			y = this.clipTop;
			srcIndex += clipped * width;
			destIndex += clipped * this.pixelWidth;
		}

		if (y + height > this.clipBottom) {
			height -= y + height - this.clipBottom;
		}

		if (x < this.clipLeft) {
			clipped = this.clipLeft - x;
			width -= clipped;
			x = this.clipLeft;
			srcIndex += clipped;
			destIndex += clipped;
			srcSkip += clipped;
			destSkip += clipped;
		}

		if (x + width > this.clipRight) {
			clipped = x + width - this.clipRight;
			width -= clipped;
			srcSkip += clipped;
			destSkip += clipped;
		}

		if (width > 0 && height > 0) {
			blitRows(this.cPixels,this.pixels,this.palette,srcIndex,destIndex,width,height,destSkip,srcSkip);
		}
	}

}
