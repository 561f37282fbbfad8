import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Stand-in content, plain placeholder art made here (not the game's): what the title screen, the
 * login form and the world select read from the cache (SceneObject.setGameState,
 * ScriptDefinition.drawTitleScreen, client.loadCycle step 2). Sprites are flat-coloured shapes of the sizes
 * the code draws them at, written in the indexed sprite format SectorStore.decodeSprites reads; the
 * two fonts' glyphs are drawn by the JDK (metrics: see BitmapFont); the background is a JPEG
 * (javax.imageio); the title song is a short tune (ContentMusic.TITLE_NOTES).
 */
public class ContentTitle {
	static final int SPRITES = 8;
	static final int FONTS = 13;

	static void addTo(StandInContent content) {
		BufferedImage title = new BufferedImage(383, 503, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 503; y++) {
			for (int x = 0; x < 383; x++) {
				title.setRGB(x, y, 0x102030 + (y / 8 << 8) + ((x + y) / 32 % 2 == 0 ? 0x080808 : 0));
			}
		}

		add(content, 10, "title.jpg", jpeg(title));
		add(content, 6, "scape main", song());
		add(content, SPRITES, "logo", sprites(new Sprite(400, 110, 0xc8a040, 0x604010)));
		add(content, SPRITES, "titlebox", sprites(new Sprite(360, 200, 0x303030, 0x909090)));
		add(content, SPRITES, "titlebutton", sprites(new Sprite(144, 40, 0x504020, 0xc0a060)));
		Sprite[] runes = new Sprite[12];
		for (int i = 0; i < 12; i++) {
			runes[i] = rune(16 + i * 4, i % 3);
		}

		add(content, SPRITES, "runes", sprites(runes));
		add(content, SPRITES, "title_mute", sprites(new Sprite(36, 36, 0x406040, 0xffffff), new Sprite(36, 36, 0x604040, 0xffffff)));
		add(content, SPRITES, "sl_back", sprites(new Sprite(88, 19, 0x707070, 0x303030), new Sprite(88, 19, 0xa08030, 0x303030)));
		Sprite[] flags = new Sprite[16];
		int[] colours = { 0xc03030, 0x3030c0, 0x30a030, 0xc0c030, 0xc030c0, 0x30c0c0, 0xc08030, 0x808080 };
		for (int i = 0; i < 16; i++) {
			flags[i] = new Sprite(16, 11, colours[i % 8], i < 8 ? 0x000000 : 0xffd700);
			flags[i].y = 4;
		}

		add(content, SPRITES, "sl_flags", sprites(flags));
		add(content, SPRITES, "sl_arrows", sprites(arrow(true, 0x808080), arrow(false, 0x808080), arrow(true, 0xffff00), arrow(false, 0xffff00)));
		add(content, SPRITES, "sl_stars", sprites(new Sprite(10, 10, 0x808080, 0x404040), new Sprite(10, 10, 0xffd700, 0x806000)));
		add(content, SPRITES, "sl_button", sprites(new Sprite(100, 35, 0x404040, 0xa0a0a0)));
		font(content, "p12_full", 12, java.awt.Font.PLAIN);
		font(content, "b12_full", 12, java.awt.Font.BOLD);
	}

	/** Adds a group with the one file "" (name hash 0) to the archive. */
	static int add(StandInContent content, int archive, String name, byte[] data) {
		int group = content.addGroup(archive, name);
		content.addFile(archive, group, 0, "", data);
		return group;
	}

	/**
	 * A font: its glyph sprites in the sprites archive and its metrics (256 advance widths, then
	 * the ascent) in the fonts archive, under the same group id, since
	 * ArchiveDecoder.loadCanvasFromArchive reads both with one id. The glyphs are drawn with the
	 * JDK's sans-serif font, one bit per pixel; where the JDK draws no text, they are blocks of the
	 * same widths.
	 */
	static void font(StandInContent content, String name, int size, int style) {
		while (next(content, SPRITES) != next(content, FONTS)) {
			add(content, next(content, SPRITES) < next(content, FONTS) ? SPRITES : FONTS, null, new byte[1]);
		}

		Sprite[] glyphs = new Sprite[256];
		byte[] metrics = new byte[257];
		int ascent;
		try {
			ascent = drawGlyphs(new java.awt.Font(java.awt.Font.SANS_SERIF, style, size), glyphs, metrics);
		} catch (RuntimeException | Error e) {
			ascent = blockGlyphs(style, glyphs, metrics);
		}

		metrics[256] = (byte) ascent;
		add(content, SPRITES, name, sprites(glyphs));
		add(content, FONTS, name, metrics);
	}

	/** Draws each Windows-1252 code with font; returns the ascent. */
	static int drawGlyphs(java.awt.Font font, Sprite[] glyphs, byte[] metrics) {
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		java.awt.FontMetrics fm = image.createGraphics().getFontMetrics(font);
		int ascent = fm.getAscent();
		int height = ascent + fm.getDescent();
		for (int c = 0; c < 256; c++) {
			String text = new String(new byte[] { (byte) c }, java.nio.charset.Charset.forName("windows-1252"));
			int advance = c < 32 ? 0 : fm.stringWidth(text);
			metrics[c] = (byte) advance;
			image = new BufferedImage(advance + 2, height, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = image.createGraphics();
			g.setFont(font);
			g.setColor(java.awt.Color.WHITE);
			if (c >= 32) {
				g.drawString(text, 0, ascent);
			}

			g.dispose();
			int left = image.getWidth();
			int top = height;
			int right = -1;
			int bottom = -1;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					if ((image.getRGB(x, y) & 0x80) != 0) {
						left = Math.min(left, x);
						right = Math.max(right, x);
						top = Math.min(top, y);
						bottom = Math.max(bottom, y);
					}
				}
			}

			Sprite glyph = glyphs[c] = new Sprite(Math.max(0, right - left + 1), Math.max(0, bottom - top + 1), 0, 0);
			glyph.x = right < 0 ? 0 : left;
			glyph.y = right < 0 ? 0 : top;
			for (int i = 0; i < glyph.rgb.length; i++) {
				glyph.rgb[i] = (image.getRGB(left + i % glyph.width, top + i / glyph.width) & 0x80) != 0 ? 1 : 0;
			}
		}

		return ascent;
	}

	/** Blocks: capitals and digits 10 tall, lower case shorter, some with a descender; returns the ascent. */
	static int blockGlyphs(int bold, Sprite[] glyphs, byte[] metrics) {
		int ascent = 12;
		for (int c = 0; c < 256; c++) {
			int advance = (c == ' ' ? 3 : "il.,:;'!|".indexOf(c) >= 0 ? 3 : "MWmw".indexOf(c) >= 0 ? 8 : Character.isUpperCase(c) ? 7 : 5) + bold;
			metrics[c] = (byte) advance;
			boolean ink = c > 32 && c < 127 || c > 160;
			int top = Character.isLowerCase(c) && "bdfhklt".indexOf(c) < 0 ? ascent - 7 : ascent - 10;
			int bottom = "gjpqy,;".indexOf(c) >= 0 ? ascent + 2 : ascent;
			glyphs[c] = ink ? new Sprite(advance - 1, bottom - top, 1, 1) : new Sprite(0, 0, 0, 0);
			glyphs[c].y = ink ? top : 0;
		}

		return ascent;
	}

	static int next(StandInContent content, int archive) {
		return content.archives[archive].isEmpty() ? 0 : content.archives[archive].lastKey() + 1;
	}

	/** One palette sprite: size, position in its frame, colour indices into the set's palette. */
	static class Sprite {
		int width;
		int height;
		int x;
		int y;
		int[] rgb;

		/** A filled box of colour fill with a one-pixel border. */
		Sprite(int width, int height, int fill, int border) {
			this.width = width;
			this.height = height;
			rgb = new int[width * height];
			for (int i = 0; i < rgb.length; i++) {
				int px = i % width;
				int py = i / width;
				rgb[i] = px == 0 || py == 0 || px == width - 1 || py == height - 1 ? border : fill;
			}
		}
	}

	/** A 14x14 arrow pointing up or down. */
	static Sprite arrow(boolean up, int colour) {
		Sprite arrow = new Sprite(14, 14, 0, 0);
		for (int y = 0; y < 14; y++) {
			int half = (up ? y : 13 - y) / 2;
			for (int x = 7 - half; x <= 6 + half; x++) {
				arrow.rgb[y * 14 + x] = colour;
			}
		}

		return arrow;
	}

	/** A rune shape of the given size: 0 a disc, 1 a diamond, 2 a ring. */
	static Sprite rune(int size, int shape) {
		Sprite rune = new Sprite(size, size, 0, 0);
		int r = size / 2;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int dx = x - r;
				int dy = y - r;
				int d2 = dx * dx + dy * dy;
				boolean on = shape == 0 ? d2 < r * r : shape == 1 ? Math.abs(dx) + Math.abs(dy) < r : d2 < r * r && d2 > r * r / 3;
				rune.rgb[y * size + x] = on ? 0xffffff : 0;
			}
		}

		return rune;
	}

	/**
	 * A sprite set: per sprite the encoding byte 0 and its indices row by row, then the palette
	 * (3 bytes per colour after slot 0, which is transparent), the frame size, the palette size - 1,
	 * the x offsets, y offsets, widths and heights, and the count (all u16 but the palette size).
	 */
	static byte[] sprites(Sprite... sprites) {
		java.util.List<Integer> palette = new java.util.ArrayList<>();
		palette.add(0);
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		int frameWidth = 0;
		int frameHeight = 0;
		for (Sprite sprite : sprites) {
			frameWidth = Math.max(frameWidth, sprite.x + sprite.width);
			frameHeight = Math.max(frameHeight, sprite.y + sprite.height);
			out.writeByte(0);
			for (int rgb : sprite.rgb) {
				int index = rgb == 0 ? 0 : palette.indexOf(rgb);
				if (index < 0) {
					index = palette.size();
					palette.add(rgb);
				}

				out.writeByte(index);
			}
		}

		for (int i = 1; i < palette.size(); i++) {
			out.writeByte(palette.get(i) >> 16);
			out.writeShort(palette.get(i));
		}

		out.writeShort(frameWidth);
		out.writeShort(frameHeight);
		out.writeByte(palette.size() - 1);
		for (Sprite sprite : sprites) {
			out.writeShort(sprite.x);
		}

		for (Sprite sprite : sprites) {
			out.writeShort(sprite.y);
		}

		for (Sprite sprite : sprites) {
			out.writeShort(sprite.width);
		}

		for (Sprite sprite : sprites) {
			out.writeShort(sprite.height);
		}

		out.writeShort(sprites.length);
		return out.toByteArray();
	}

	static byte[] jpeg(BufferedImage image) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The title tune, a MIDI file (see ContentMusic). */
	static byte[] song() {
		return ContentMusic.song(ContentMusic.TITLE_NOTES);
	}
}
