import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The 2D raster (RasterBase) that every sprite, font and triangle draws into: the clip rectangle
 * (right and bottom exclusive, cut to the raster) and the fills and sprites that keep to it.
 */
public class RasterTest {
	/**
	 * The raster is 10 by 10, one int per pixel, indexed x + y * W.
	 */
	static final int W = 10;

	int[] pixels = new int[W * 10];

	/** A loop left running by another test would draw into the same raster statics. */
	static void stopLeftoverLoop() throws InterruptedException {
		GameShell.running = false;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("client")) {
				thread.join(5000L);
			}
		}
	}

	@Before
	public void setUp() throws InterruptedException {
		stopLeftoverLoop();
		RasterBase.setRaster(pixels, W, 10);
	}

	int at(int x, int y) {
		return pixels[x + y * W];
	}

	@Test
	public void clipIsCutToTheRasterAndFillsKeepInsideIt() {
		// Arguments are left, top, right and bottom. Left -5 and right 20 are cut to 0 and 10;
		// rows 2 to 7 stay.
		RasterBase.setClip(-5, 2, 20, 8);
		assertEquals(0, RasterBase.clipLeft);
		assertEquals(10, RasterBase.clipRight);
		// Columns -3 to 1 and rows 0 to 19 clip to columns 0 and 1 and rows 2 to 7.
		RasterBase.fillRect(-3, 0, 5, 20, 7);
		assertEquals(0, at(0, 1));
		assertEquals(7, at(0, 2));
		assertEquals(7, at(1, 7));
		assertEquals(0, at(2, 2));
		assertEquals(0, at(1, 8));

		// Intersects with the current clip: columns 2 to 5 and rows 2 to 4.
		RasterBase.restrictClip(2, 0, 6, 5);
		// Outline over columns 1 to 6 and rows 2 to 5; only the top edge at columns 2 to 5 falls
		// inside the clip.
		RasterBase.drawRect(1, 2, 6, 4, 9);
		assertEquals(9, at(2, 2));
		assertEquals(9, at(5, 2));
		assertEquals(0, at(6, 2)); // right edge of the clip is exclusive
		assertEquals(7, at(1, 3)); // the left side falls outside the clip
		assertEquals(0, at(3, 3));
		assertEquals(0, at(3, 5)); // bottom side falls outside the clip
		// The row-4 line keeps only columns 2 to 5.
		RasterBase.drawLine(0, 4, 9, 4, 3);
		assertEquals(7, at(1, 4));
		assertEquals(3, at(2, 4));
		assertEquals(3, at(5, 4));
		assertEquals(0, at(6, 4));

		RasterBase.resetClip();
		RasterBase.fillRect(8, 8, 5, 5, 0xff0000);
		// Alpha 128 of 256 over red: red becomes 0xff * 128 / 256 = 0x7f, and blue 0xff * 128 /
		// 256 = 0x7f.
		RasterBase.fillRectAlpha(9, 9, 3, 3, 0x0000ff, 128);
		assertEquals(0xff0000, at(8, 9));
		assertEquals(0x7f007f, at(9, 9));
	}

	@Test
	public void spritesDrawAtTheirOffsetsSkipTransparencyAndClip() {
		Sprite sprite = new Sprite();
		sprite.width = 3;
		sprite.height = 2;
		sprite.flags = 1; // x offset in the frame
		sprite.offsetX = 2; // y offset in the frame
		sprite.baseIndex = 5;
		sprite.revision = 5;
		// Rows { 1, 0, 2 } and { 3, 4, 5 }, drawn from (1, 2). Pixel value 0 is skipped.
		sprite.pixels = new int[] { 1, 0, 2, 3, 4, 5 };
		java.util.Arrays.fill(pixels, 8);
		RasterBase.setClip(2, 0, 10, 10);
		sprite.draw(0, 0);
		assertEquals(8, at(1, 2)); // clipped
		assertEquals(8, at(2, 2)); // transparent
		assertEquals(2, at(3, 2));
		assertEquals(4, at(2, 3));
		assertEquals(5, at(3, 3));
		// The sprite covers only columns 1 to 3.
		assertEquals(8, at(4, 3));

		sprite.mirror();
		RasterBase.resetClip();
		java.util.Arrays.fill(pixels, 0);
		sprite.draw(0, 0);
		assertEquals(2, at(1, 2)); // mirrored within the 5-wide frame: x offset 5 - 3 - 1
		assertEquals(1, at(3, 2));
		assertEquals(3, at(3, 3));
	}
}
