import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * The front buffer: width by height RGB pixels backed by an image, drawn to the canvas whole
 * (drawTo) or in part (flushRegion).
 */
public class ScreenUpdater {

	int[] pixels;

	int width;

	int height;

	BufferedImage image;

	ScreenUpdater(int width, int height) {
		this.width = width;
		this.height = height;
		this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// The array is the image's own raster storage, so pixels written into it appear on the
		// next drawImage without a copy.
		this.pixels = ((DataBufferInt) this.image.getRaster().getDataBuffer()).getData();
	}

	/**
	 * Makes this buffer the one the 2D raster (and so every sprite, font and triangle) draws into.
	 */
	final void setRaster() {
		RasterBase.setRaster(this.pixels, this.width, this.height);
	}

	/**
	 * Draws the whole buffer with its top-left corner at x, y.
	 */
	final void drawTo(Graphics graphics, int x, int y, int guard) {
		try {
			graphics.drawImage(this.image, x, y, null);
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "ScreenUpdater.drawTo()");
		}
	}

	/**
	 * Copies the part x, y, width, height of the front buffer to the same place on the game
	 * canvas.
	 */
	static void flushRegion(int x, int y, int width, int height, int guard) {
		try {
			Graphics graphics = Applet2.canvas.getGraphics();
			if (graphics != null) {
				// The clip limits the full-buffer draw at 0, 0 to the region, which lands at the
				// same place on the canvas.
				graphics.clipRect(x, y, width, height);
				BlockMeta.screenBuffer.drawTo(graphics, 0, 0, guard);
				// getGraphics hands out a new context on each call, so it is released here.
				graphics.dispose();
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "ScreenUpdater.flushRegion()");
		}
	}
}
