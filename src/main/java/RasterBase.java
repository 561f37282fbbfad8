/**
 * The 2D raster: one int RGB buffer of pixelWidth by pixelHeight that every sprite, font and the
 * triangle rasterizer draw into, and the clip rectangle they all respect. clipRight and
 * clipBottom are exclusive. Raster and RasterizerBase are other names of this class.
 */
public class RasterBase extends RingNode {

	/**
	 * Storage is row-major: pixel (x, y) is at x + y * pixelWidth.
	 */
	static int[] cPixels;

	static int pixelWidth;

	static int pixelHeight;

	static int clipLeft = 0;

	static int clipTop = 0;

	static int clipRight = 0;

	static int clipBottom = 0;

	protected RasterBase(){
	}

	/**
	 * Makes pixels, width by height, the buffer all drawing goes to, and clips to all of it.
	 */
	public static void setRaster(int[] pixels,int width,int height){
		cPixels = pixels;
		pixelWidth = width;
		pixelHeight = height;
		// A new buffer gets a full clip, so a clip left from an older buffer never indexes past
		// the new one.
		resetClip();
	}

	public static void resetClip(){
		clipLeft = 0;
		clipTop = 0;
		clipRight = pixelWidth;
		clipBottom = pixelHeight;
	}

	/**
	 * Sets the clip rectangle, cut to the raster's bounds.
	 */
	public static void setClip(int left,int top,int right,int bottom){
		// Only the raster edges are enforced. A left beyond right gives an empty clip, because
		// every fill loop then runs zero times.
		if (left < 0) {
			left = 0;
		}

		if (top < 0) {
			top = 0;
		}

		if (right > pixelWidth) {
			right = pixelWidth;
		}

		if (bottom > pixelHeight) {
			bottom = pixelHeight;
		}

		clipLeft = left;
		clipTop = top;
		clipRight = right;
		clipBottom = bottom;
	}

	/**
	 * Narrows the clip rectangle to its overlap with the given one.
	 */
	public static void restrictClip(int left,int top,int right,int bottom){
		// The clip can only shrink. If the rectangles do not overlap, the clip becomes empty.
		if (clipLeft < left) {
			clipLeft = left;
		}

		if (clipTop < top) {
			clipTop = top;
		}

		if (clipRight > right) {
			clipRight = right;
		}

		if (clipBottom > bottom) {
			clipBottom = bottom;
		}
	}

	/**
	 * Blacks out the whole raster, ignoring the clip.
	 */
	public static void clear(){
		int count = pixelWidth * pixelHeight;
		for (int index = 0; index < count; ++index) {
			cPixels[index] = 0;
		}
	}

	public static void fillRect(int x,int y,int width,int height,int color){
		// After clipping, width or height may be zero or negative, and the loops then draw
		// nothing.
		if (x < clipLeft) {
			width -= clipLeft - x;
			x = clipLeft;
		}

		if (y < clipTop) {
			height -= clipTop - y;
			y = clipTop;
		}

		if (x + width > clipRight) {
			width = clipRight - x;
		}

		if (y + height > clipBottom) {
			height = clipBottom - y;
		}

		// skip moves from the end of one clipped row to the start of the next.
		int skip = pixelWidth - width;
		int index = x + y * pixelWidth;
		for (int row = 0; row < height; ++row) {
			for (int col = 0; col < width; ++col) {
				cPixels[index++] = color;
			}

			index += skip;
		}
	}

	/**
	 * Blends color over the rectangle with alpha out of 256: 256 covers, 128 mixes half and half.
	 */
	public static void fillRectAlpha(int x,int y,int width,int height,int color,int alpha){
		if (x < clipLeft) {
			width -= clipLeft - x;
			x = clipLeft;
		}

		if (y < clipTop) {
			height -= clipTop - y;
			y = clipTop;
		}

		if (x + width > clipRight) {
			width = clipRight - x;
		}

		if (y + height > clipBottom) {
			height = clipBottom - y;
		}

		// Alpha 256 gives inverse 0, which is pure colour; alpha 0 leaves the pixel unchanged. For
		// example, alpha 128 with red 200 over red 100 gives (100·128 + 200·128) >> 8 = 150.
		int inverse = 256 - alpha;
		// Red and blue are scaled together and green alone, so no channel carries into the next.
		int red = (color >> 16 & 255) * alpha;
		int green = (color >> 8 & 255) * alpha;
		int blue = (color & 255) * alpha;
		int skip = pixelWidth - width;
		int index = x + y * pixelWidth;
		for (int row = 0; row < height; ++row) {
			for (int col = 0; col < width; ++col) {
				int pixel = cPixels[index];
				int r = (pixel >> 16 & 255) * inverse + red >> 8;
				int g = (pixel >> 8 & 255) * inverse + green >> 8;
				int b = (pixel & 255) * inverse + blue >> 8;
				// Each channel is at most 255, so the top byte of the result is always 0.
				cPixels[index++] = (r << 16) + (g << 8) + b;
			}

			index += skip;
		}
	}

	/**
	 * One-pixel outline of the rectangle x, y, width, height.
	 */
	public static void drawRect(int x,int y,int width,int height,int color){
		// Corner pixels are drawn twice, which leaves opaque colour unchanged.
		drawHorizontalLine(x, y, width, color);
		drawHorizontalLine(x, y + height - 1, width, color);
		drawVerticalLine(x, y, height, color);
		drawVerticalLine(x + width - 1, y, height, color);
	}

	public static void drawRectAlpha(int x,int y,int width,int height,int color,int alpha){
		// The corners belong to the rows only, so no pixel is blended twice.
		fillRectAlpha(x, y, width, 1, color, alpha);
		// Height 1 draws only the top row, and height 2 leaves no side pixels between the rows.
		if (height > 1) {
			fillRectAlpha(x, y + height - 1, width, 1, color, alpha);
		}

		if (height > 2) {
			fillRectAlpha(x, y + 1, 1, height - 2, color, alpha);
			// Width 1 leaves a single column.
			if (width > 1) {
				fillRectAlpha(x + width - 1, y + 1, 1, height - 2, color, alpha);
			}
		}
	}

	public static void drawHorizontalLine(int x,int y,int width,int color){
		fillRect(x, y, width, 1, color);
	}

	public static void drawVerticalLine(int x,int y,int height,int color){
		fillRect(x, y, 1, height, color);
	}

	/**
	 * Line from x0, y0 to x1, y1, both ends drawn, one pixel per step along the longer axis.
	 */
	public static void drawLine(int x0,int y0,int x1,int y1,int color){
		int dx = x1 - x0;
		int dy = y1 - y0;
		int steps = Math.max(Math.abs(dx), Math.abs(dy));
		for (int step = 0; step <= steps; ++step) {
			// This rounds to nearest by adding half of steps, signed like dx, before dividing,
			// because Java division truncates toward zero. For example, dx 3, steps 4, step 1
			// gives (3 + 2) / 4 = 1.
			int x = steps == 0 ? x0 : x0 + (dx * step + (dx < 0 ? -steps : steps) / 2) / steps;
			int y = steps == 0 ? y0 : y0 + (dy * step + (dy < 0 ? -steps : steps) / 2) / steps;
			// Each pixel is clipped on its own, so a line may start or end off the raster.
			if (x >= clipLeft && x < clipRight && y >= clipTop && y < clipBottom) {
				cPixels[x + y * pixelWidth] = color;
			}
		}
	}

	/**
	 * Fills the rectangle with a vertical gradient from topColor on its first row towards
	 * bottomColor on its last.
	 */
	public static void fillGradient(int x,int y,int width,int height,int topColor,int bottomColor){
		if (height <= 0) {
			return;
		}

		// The unclipped top row and full height fix the gradient, so clipping off the top does not
		// restart it.
		int firstRow = y;
		int fullHeight = height;
		if (x < clipLeft) {
			width -= clipLeft - x;
			x = clipLeft;
		}

		if (y < clipTop) {
			height -= clipTop - y;
			y = clipTop;
		}

		if (x + width > clipRight) {
			width = clipRight - x;
		}

		if (y + height > clipBottom) {
			height = clipBottom - y;
		}

		int index = x + y * pixelWidth;
		for (int row = 0; row < height; ++row) {
			// Each channel moves by its own share, row / fullHeight of the way.
			int step = y - firstRow + row;
			int r = (topColor >> 16 & 255) + ((bottomColor >> 16 & 255) - (topColor >> 16 & 255)) * step / fullHeight;
			int g = (topColor >> 8 & 255) + ((bottomColor >> 8 & 255) - (topColor >> 8 & 255)) * step / fullHeight;
			int b = (topColor & 255) + ((bottomColor & 255) - (topColor & 255)) * step / fullHeight;
			int color = (r << 16) + (g << 8) + b;
			for (int col = 0; col < width; ++col) {
				cPixels[index + col] = color;
			}

			index += pixelWidth;
		}
	}
}
