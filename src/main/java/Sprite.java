import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * True-colour sprite: pixels holds width by height RGB values, 0 being transparent, cut from a
 * baseIndex by revision frame at x offset flags and y offset offsetX (the names the sprite
 * decoders in ArchiveDecoder write).
 */
public class Sprite extends RasterBase {

	/** Frame width. */
	public int baseIndex;

	/** Frame height. */
	public int revision;

	/** X offset of the pixels within the frame. */
	public int flags;

	/** Y offset of the pixels within the frame. */
	public int offsetX;

	public int width;

	public int height;

	public int[] pixels;

	/** The two scrollbar arrows, up and down. */
	static SpriteBuffer[] scrollbarSprites;

	Sprite(){
	}

	/**
	 * Decodes an image file (JPEG, also PNG or GIF) into an untrimmed sprite.
	 */
	Sprite(byte[] data,Component component){
		try {
			// data must be in a format ImageIO reads. Otherwise read gives null and the next line
			// throws.
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			this.width = image.getWidth();
			this.height = image.getHeight();
			this.baseIndex = this.width;
			this.revision = this.height;
			// Masking drops the alpha channel, so any pixel with RGB 0 becomes transparent,
			// whatever its alpha was.
			this.pixels = image.getRGB(0, 0, this.width, this.height, null, 0, this.width);
			for (int index = 0; index < this.pixels.length; ++index) {
				this.pixels[index] &= 0xffffff;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public Sprite copy(){
		Sprite sprite = new Sprite();
		sprite.baseIndex = this.baseIndex;
		sprite.revision = this.revision;
		sprite.flags = this.flags;
		sprite.offsetX = this.offsetX;
		sprite.width = this.width;
		sprite.height = this.height;
		// The pixels are cloned so the copy can be mirrored or padded without changing this
		// sprite.
		sprite.pixels = (int[]) this.pixels.clone();
		return sprite;
	}

	/**
	 * Draws at x, y plus the offsets, skipping transparent pixels.
	 */
	public void draw(int x,int y){
		this.drawAlpha(x, y, 256);
	}

	/**
	 * As draw, blending with alpha out of 256 (256 covers).
	 */
	public void drawAlpha(int x,int y,int alpha){
		this.drawBlended(x, y, 0, 0, alpha);
	}

	/**
	 * As draw, with each pixel first mixed towards color by amount out of 256: 128 and white give
	 * the hover highlight.
	 */
	public void drawBlended(int x,int y,int amount,int color){
		this.drawBlended(x, y, amount, color, 256);
	}

	private void drawBlended(int x,int y,int amount,int color,int alpha){
		// The frame offsets are applied before clipping.
		x += this.flags;
		y += this.offsetX;
		int left = Math.max(x, clipLeft);
		int top = Math.max(y, clipTop);
		int right = Math.min(x + this.width, clipRight);
		int bottom = Math.min(y + this.height, clipBottom);
		for (int row = top; row < bottom; ++row) {
			// src starts at the first visible column of the row.
			int src = (row - y) * this.width + left - x;
			int dst = row * pixelWidth + left;
			for (int col = left; col < right; ++col, ++src, ++dst) {
				int pixel = this.pixels[src];
				if (pixel != 0) {
					if (amount != 0) {
						pixel = mix(color, pixel, amount);
					}

					cPixels[dst] = alpha >= 256 ? pixel : mix(pixel, cPixels[dst], alpha);
				}
			}
		}
	}

	// front weighted by alpha out of 256 over back.
	static int mix(int front,int back,int alpha){
		int inverse = 256 - alpha;
		// Red and blue are weighted together and green on its own. A weight of at most 256 keeps
		// each channel clear of its neighbour. Example: red 0xff over black at alpha 128 gives
		// 0x7f. The unsigned shift is needed because red reaches bit 31.
		return ((front & 0xff00ff) * alpha + (back & 0xff00ff) * inverse & 0xff00ff00) + ((front & 0xff00) * alpha + (back & 0xff00) * inverse & 0xff0000) >>> 8;
	}

	/**
	 * Draws the whole frame stretched to width by height at x, y.
	 */
	public void drawScaled(int x,int y,int width,int height){
		this.drawScaledAlpha(x, y, width, height, 256);
	}

	public void drawScaledAlpha(int x,int y,int width,int height,int alpha){
		if (width <= 0 || height <= 0) {
			return;
		}

		int left = Math.max(x, clipLeft);
		int top = Math.max(y, clipTop);
		int right = Math.min(x + width, clipRight);
		int bottom = Math.min(y + height, clipBottom);
		for (int row = top; row < bottom; ++row) {
			// Maps the screen row into the frame, then into the pixels. A frame of height 32 drawn
			// 64 high reads frame row 5 for screen row 10.
			int srcY = (row - y) * this.revision / height - this.offsetX;
			if (srcY < 0 || srcY >= this.height) {
				continue;
			}

			for (int col = left; col < right; ++col) {
				int srcX = (col - x) * this.baseIndex / width - this.flags;
				if (srcX >= 0 && srcX < this.width) {
					int pixel = this.pixels[srcX + srcY * this.width];
					if (pixel != 0) {
						int dst = col + row * pixelWidth;
						cPixels[dst] = alpha >= 256 ? pixel : mix(pixel, cPixels[dst], alpha);
					}
				}
			}
		}
	}

	/**
	 * Draws the frame turned by angle (2048 to a full turn) and scaled by zoom / 4096, with its
	 * centre at centreX, centreY.
	 */
	public void drawRotated(int centreX,int centreY,int angle,int zoom){
		if (zoom <= 0) {
			return;
		}

		// The mask wraps any angle into one turn; 512 is a quarter turn.
		double radians = (double) (angle & 2047) * Math.PI / 1024.0;
		double sin = Math.sin(radians);
		double cos = Math.cos(radians);
		// scale is frame pixels per screen pixel. Zoom 8192 gives 0.5, which draws twice the size.
		double scale = 4096.0 / (double) zoom;
		// Half the frame diagonal in screen pixels, plus 1 for rounding. A 30 by 40 frame at zoom
		// 4096 gives 26.
		int radius = (int) Math.ceil(Math.sqrt((double) (this.baseIndex * this.baseIndex + this.revision * this.revision)) / 2.0 / scale) + 1;
		int left = Math.max(centreX - radius, clipLeft);
		int top = Math.max(centreY - radius, clipTop);
		int right = Math.min(centreX + radius, clipRight);
		int bottom = Math.min(centreY + radius, clipBottom);
		for (int row = top; row < bottom; ++row) {
			// The 0.5 samples each screen pixel at its centre.
			double dy = (double) (row - centreY) + 0.5;
			for (int col = left; col < right; ++col) {
				double dx = (double) (col - centreX) + 0.5;
				// Turning the screen point back by angle gives the frame point that lands on it.
				int srcX = (int) Math.floor((dx * cos + dy * sin) * scale + (double) this.baseIndex / 2.0) - this.flags;
				int srcY = (int) Math.floor((dy * cos - dx * sin) * scale + (double) this.revision / 2.0) - this.offsetX;
				if (srcX >= 0 && srcX < this.width && srcY >= 0 && srcY < this.height) {
					int pixel = this.pixels[srcX + srcY * this.width];
					if (pixel != 0) {
						// Rotated drawing writes without alpha.
						cPixels[col + row * pixelWidth] = pixel;
					}
				}
			}
		}
	}

	/**
	 * Flips left to right within the frame.
	 */
	public void mirror(){
		int[] flipped = new int[this.pixels.length];
		for (int row = 0; row < this.height; ++row) {
			for (int col = 0; col < this.width; ++col) {
				flipped[row * this.width + col] = this.pixels[row * this.width + this.width - 1 - col];
			}
		}

		this.pixels = flipped;
		// The new left gap is the old right gap. Frame 20, width 10, left gap 3 gives 7.
		this.flags = this.baseIndex - this.width - this.flags;
	}

	/**
	 * Flips top to bottom within the frame.
	 */
	public void invert(){
		int[] flipped = new int[this.pixels.length];
		for (int row = 0; row < this.height; ++row) {
			System.arraycopy(this.pixels, (this.height - 1 - row) * this.width, flipped, row * this.width, this.width);
		}

		this.pixels = flipped;
		this.offsetX = this.revision - this.height - this.offsetX;
	}

	/**
	 * Pads the pixels and the frame with amount transparent pixels on every side, making room
	 * for an outline.
	 */
	public void scaleBy(int amount){
		int newWidth = this.width + amount * 2;
		int newHeight = this.height + amount * 2;
		int[] padded = new int[newWidth * newHeight];
		for (int row = 0; row < this.height; ++row) {
			System.arraycopy(this.pixels, row * this.width, padded, (row + amount) * newWidth + amount, this.width);
		}

		this.pixels = padded;
		this.width = newWidth;
		this.height = newHeight;
		// The offsets are unchanged, so the picture moves right and down by amount. Draw at x -
		// amount, y - amount to keep it in place.
		this.baseIndex += amount * 2;
		this.revision += amount * 2;
	}

	/**
	 * Outlines the shape: every transparent pixel beside an opaque one takes color.
	 */
	public void tintBy(int color){
		// The test reads the original pixels, so a new outline pixel does not spread the outline
		// further.
		int[] outlined = (int[]) this.pixels.clone();
		for (int row = 0; row < this.height; ++row) {
			for (int col = 0; col < this.width; ++col) {
				int index = row * this.width + col;
				// Only the four side neighbours count, not the diagonals.
				if (this.pixels[index] == 0 && (col > 0 && this.pixels[index - 1] != 0 || col < this.width - 1 && this.pixels[index + 1] != 0 || row > 0 && this.pixels[index - this.width] != 0 || row < this.height - 1 && this.pixels[index + this.width] != 0)) {
					outlined[index] = color;
				}
			}
		}

		this.pixels = outlined;
	}

	/**
	 * Drop shadow: every transparent pixel with an opaque one up and to its left takes color.
	 */
	public void brightenBy(int color){
		// Bottom-up, right to left, so a pixel just shaded does not cast a shadow itself.
		for (int row = this.height - 1; row > 0; --row) {
			// Stopping at row 1 and column 1 keeps index - width - 1 inside the array. The top row
			// and left column never take the shadow.
			for (int col = this.width - 1; col > 0; --col) {
				int index = row * this.width + col;
				if (this.pixels[index] == 0 && this.pixels[index - this.width - 1] != 0) {
					this.pixels[index] = color;
				}
			}
		}
	}
}
