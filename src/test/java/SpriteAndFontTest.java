import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Sprite files as the loading step reads them (SectorStore.decodeSprites into the shared decode
 * statics, then ArchiveDecoder builds the sprites or the font), and the font's tags and widths.
 */
public class SpriteAndFontTest {
	/**
	 * A sprite file: per frame an encoding byte (0 rows, 1 columns) and its palette indices; the
	 * palette (3 bytes a colour after slot 0); frame width, frame height, palette size - 1; the x
	 * offsets, y offsets, widths and heights of all frames; the frame count.
	 */
	static byte[] spriteFile(int frameWidth, int frameHeight, int[] colours, int[][] frames, byte[][] cells) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// frames[i] holds {x offset, y offset, width, height, encoding}. Field 4 is written here,
		// and fields 0 to 3 go in the offset blocks below.
		for (int i = 0; i < frames.length; i++) {
			out.write(frames[i][4]);
			out.write(cells[i], 0, cells[i].length);
		}
		for (int colour : colours) {
			// write keeps only the low 8 bits, so these three calls give red, green and blue.
			out.write(colour >> 16);
			out.write(colour >> 8);
			out.write(colour);
		}
		putShort(out, frameWidth);
		putShort(out, frameHeight);
		// The colour count is stored as the palette size - 1, so 3 colours fill indices 1 to 3 and
		// index 0 stays transparent.
		out.write(colours.length);
		for (int field = 0; field < 4; field++) {
			for (int[] frame : frames) {
				putShort(out, frame[field]);
			}
		}
		putShort(out, frames.length);
		return out.toByteArray();
	}

	static void putShort(ByteArrayOutputStream out, int value) {
		out.write(value >> 8);
		out.write(value);
	}

	/** An archive whose group 0 holds file 0 alone. */
	static ArchiveStore holding(byte[] file) {
		return new ArchiveStore(false, false) {
			@Override
			public byte[] readFile(int group, int fileId, int check) {
				// Every other group or file gives null, and decodeFrameArrayD then returns null.
				return group == 0 && fileId == 0 ? file : null;
			}
		};
	}

	@Test
	public void spriteFramesDecodeRowsColumnsOffsetsAndPalette() {
		byte[] file = spriteFile(4, 3, new int[] { 0xff0000, 0x000000, 0x00ff00 },
				new int[][] { { 1, 0, 2, 2, 0 }, { 0, 1, 3, 2, 1 } },
				new byte[][] { { 1, 0, 2, 3 }, { 1, 2, 3, 0, 1, 1 } });
		Sprite[] frames = ArchiveDecoder.decodeFrameArrayD(holding(file), 0, 0);
		assertEquals(2, frames.length);
		// The file's frame size, 4 by 3, shows up in baseIndex and revision.
		assertEquals(4, frames[1].baseIndex);
		assertEquals(3, frames[1].revision);
		assertEquals(1, frames[0].flags);
		assertEquals(0, frames[0].offsetX);
		assertEquals(0, frames[1].flags);
		assertEquals(1, frames[1].offsetX);
		assertEquals(3, frames[1].width);
		assertEquals(2, frames[1].height);
		// A stored black becomes 1, so that only index 0 is transparent.
		assertArrayEquals(new int[] { 0xff0000, 0, 1, 0x00ff00 }, frames[0].pixels);
		// Column-ordered cells land row by row.
		assertArrayEquals(new int[] { 0xff0000, 0x00ff00, 0xff0000, 1, 0, 0xff0000 }, frames[1].pixels);
		assertNull(ArchiveDecoder.decodeFrameArrayD(holding(file), 1, 0));
	}

	/** Glyph 'A' is 2 by 3 ink with advance 5, '<' 1 by 1 with advance 4; ascent 10. */
	static BitmapFont font() {
		// Glyphs other than 'A' and '<' have no ink and no size.
		int[][] frames = new int[256][5];
		byte[][] cells = new byte[256][0];
		frames['A'] = new int[] { 0, 7, 2, 3, 0 };
		cells['A'] = new byte[] { 1, 1, 1, 1, 1, 1 };
		frames['<'] = new int[] { 0, 9, 1, 1, 0 };
		cells['<'] = new byte[] { 1 };
		// There are 256 advances, each 2 unless set below, and the ascent goes in slot 256.
		byte[] metrics = new byte[257];
		java.util.Arrays.fill(metrics, (byte) 2);
		metrics['A'] = 5;
		metrics['<'] = 4;
		metrics[' '] = 3;
		metrics[256] = 10;
		byte[] glyphs = spriteFile(8, 12, new int[] { 0xffffff }, frames, cells);
		return ArchiveDecoder.loadCanvasFromArchive(holding(glyphs), holding(metrics), 0, 0);
	}

	@Test
	public void fontMeasuresWithoutTagsAndWrapsAtSpacesAndBreaks() {
		BitmapFont font = font();
		// The width is 'A' 5 + '<' 4 + 'A' 5 = 14, and the colour, lt and img tags add nothing to
		// it.
		assertEquals(14, font.getTextWidth("<col=ff0000>A</col><lt>A<img=1>"));
		assertEquals(14, font.getTextWidth(TextFilter.format("A<A")));
		// "A A" is 5 + 3 + 5 = 13, which is over 12, so each 'A' goes on its own line. At 13 it
		// fits, and the widest line is 13.
		assertEquals(3, font.getLineCount("A A A", 12));
		assertEquals(13, font.getLineWidth("A A A", 13));
		// A break tag splits the line even where the width allows nothing.
		assertEquals(2, font.getLineCount("A<br>A", 0));
	}

	@Test
	public void fontDrawsColourTagsShadowAndEscapedBrackets() throws InterruptedException {
		RasterTest.stopLeftoverLoop();
		BitmapFont font = font();
		int[] pixels = new int[20 * 12];
		RasterBase.setRaster(pixels, 20, 12);
		font.drawLeft("<col=ff0000>A</col>A", 0, 10, 0xffffff, 1);
		// The ink of 'A' covers columns 0 and 1, rows 7 to 9 (y offset 7, height 3). The shadow
		// has the same shape, one pixel right and one down.
		assertEquals(0xff0000, pixels[0 + 7 * 20]);
		assertEquals(0xff0000, pixels[1 + 9 * 20]);
		assertEquals(0, pixels[2 + 7 * 20]);
		assertEquals(1, pixels[2 + 8 * 20]); // the shadow keeps its own colour
		assertEquals(0xffffff, pixels[5 + 7 * 20]);
		assertEquals(1, pixels[7 + 10 * 20]);
		// A shadow of -1 draws none. The one-pixel glyph for '<' lands on row 9 because of its y
		// offset.
		font.drawLeft("<lt>", 10, 10, 0x00ff00, -1);
		assertEquals(0x00ff00, pixels[10 + 9 * 20]);
		assertEquals(0, pixels[11 + 10 * 20]); // no shadow
	}
}
