/**
 * Bitmap font. Glyph c (a Windows-1252 code) is the palette sprite c of a sprite file: pixels
 * widths[c] by heights[c], any non-zero index is ink, placed at xOffsets[c], yOffsets[c] within a
 * cell whose top lies height pixels above the baseline.
 *
 * Metrics file format: 256 unsigned bytes, the advance width of each code, then one unsigned
 * byte, the height of the baseline below the cell top (the ascent). Built from the metrics alone
 * the font measures text but has no glyphs to draw. TextFont is another name of this class.
 *
 * Text may hold the tags <col=rrggbb> and </col> (colour, hex), <lt> and <gt> (the characters
 * '<' and '>'), <br> (line break, in drawInBox) and <img=n> (an icon, which takes no room).
 */
public class BitmapFont extends RasterBase {

	int[] advances = new int[256];

	/** Ascent: from the top of the tallest glyph to the baseline. */
	public int height;

	int[] xOffsets;

	int[] yOffsets;

	int[] widths;

	int[] heights;

	byte[][] glyphs;

	/**
	 * data needs at least 257 bytes. The & 255 reads each byte as unsigned, so advances run 0 to
	 * 255.
	 */
	BitmapFont(byte[] data){
		for (int index = 0; index < 256; ++index) {
			this.advances[index] = data[index] & 255;
		}

		this.height = data[256] & 255;
	}

	BitmapFont(byte[] data,int[] xOffsets,int[] yOffsets,int[] widths,int[] heights,int[] palette,byte[][] glyphs){
		this(data);
		this.xOffsets = xOffsets;
		this.yOffsets = yOffsets;
		this.widths = widths;
		this.heights = heights;
		this.glyphs = glyphs;
	}

	// Index of the first character after the tag that starts at start, or -1 if no tag starts
	// there.
	static int tagEnd(String text,int start){
		// start must be a valid index. A '<' with no later '>' is no tag and is drawn as itself.
		if (text.charAt(start) != '<') {
			return -1;
		}

		// The tag runs to the first '>' after start: for "<col=ff>ab" the tag is "<col=ff>" and
		// the result is start + 8.
		int end = text.indexOf('>', start);
		return end == -1 ? -1 : end + 1;
	}

	// The character a tag stands for, or -1 if it draws none.
	static int tagChar(String tag){
		if (tag.equals("<lt>")) {
			return '<';
		} else if (tag.equals("<gt>")) {
			return '>';
		} else {
			// Every other tag, <img=n> and <br> among them, draws nothing here.
			return -1;
		}
	}

	int charWidth(int c){
		// The & 255 keeps the index within 0 to 255.
		return this.advances[GraphicsObject.toCp1252Byte((char) c, -204103578) & 255];
	}

	/**
	 * Width of text in pixels; tags take no room.
	 */
	public int getTextWidth(String text){
		if (text == null) {
			return 0;
		}

		int width = 0;
		for (int index = 0; index < text.length(); ++index) {
			int end = tagEnd(text, index);
			if (end != -1) {
				int c = tagChar(text.substring(index, end));
				if (c != -1) {
					width += this.charWidth(c);
				}

				// end - 1 because the loop adds one, so "<col=ff0000>Hi</col>" measures as "Hi"
				// alone.
				index = end - 1;
			} else {
				width += this.charWidth(text.charAt(index));
			}
		}

		return width;
	}

	/**
	 * Splits text at <br> tags and wraps each part at spaces to at most width pixels (width 0 or
	 * less: no wrapping). A word wider than width stands on its own line.
	 */
	String[] splitLines(String text,int width){
		java.util.ArrayList<String> lines = new java.util.ArrayList<String>();
		// text must not be null. Limit -1 keeps empty parts: "a<br>" yields "a" and an empty line,
		// and empty text yields one empty line.
		String[] parts = text.split("<br>", -1);
		for (int part = 0; part < parts.length; ++part) {
			String rest = parts[part];
			while (width > 0 && this.getTextWidth(rest) > width) {
				int cut = -1;
				// cut ends as the last space whose prefix fits within width.
				for (int space = rest.indexOf(' '); space != -1 && this.getTextWidth(rest.substring(0, space)) <= width; space = rest.indexOf(' ', space + 1)) {
					cut = space;
				}

				if (cut == -1) {
					// No prefix fits, so cutting at the first space puts the overlong first word
					// on a line of its own.
					cut = rest.indexOf(' ');
					if (cut == -1) {
						// No space is left, so the rest stays one line, wider than width.
						break;
					}
				}

				lines.add(rest.substring(0, cut));
				// The space at the cut is dropped from both lines.
				rest = rest.substring(cut + 1);
			}

			lines.add(rest);
		}

		return (String[]) lines.toArray(new String[lines.size()]);
	}

	public int getLineCount(String text,int width){
		return this.splitLines(text, width).length;
	}

	/**
	 * Width of the widest line once text is wrapped to width.
	 */
	public int getLineWidth(String text,int width){
		String[] lines = this.splitLines(text, width);
		int widest = 0;
		for (int index = 0; index < lines.length; ++index) {
			widest = Math.max(widest, this.getTextWidth(lines[index]));
		}

		return widest;
	}

	/**
	 * Draws text with its left end at x and its baseline at y. shadow -1 draws no shadow;
	 * otherwise the text is first drawn in that colour one pixel down and right.
	 */
	public void drawLeft(String text,int x,int y,int color,int shadow){
		this.drawText(text, x, y, color, shadow, null, null);
	}

	public void drawRight(String text,int x,int y,int color,int shadow){
		this.drawLeft(text, x - this.getTextWidth(text), y, color, shadow);
	}

	public void drawCentered(String text,int x,int y,int color,int shadow){
		this.drawLeft(text, x - this.getTextWidth(text) / 2, y, color, shadow);
	}

	/**
	 * Centred text whose characters ride a wave moving with cycle.
	 */
	public void drawWave(String text,int x,int y,int color,int shadow,int cycle){
		// There is one entry per char of text, tags included, because drawPass indexes by position
		// in text.
		int[] dy = new int[text.length()];
		for (int index = 0; index < dy.length; ++index) {
			// The truncated sine keeps offsets within 5 pixels. Each character is half a radian
			// past the one before, and each step of cycle shifts the wave by 0.2.
			dy[index] = (int) (Math.sin((double) index / 2.0 + (double) cycle / 5.0) * 5.0);
		}

		this.drawText(text, x - this.getTextWidth(text) / 2, y, color, shadow, null, dy);
	}

	/**
	 * As drawWave, the characters also swaying sideways.
	 */
	public void drawWave2(String text,int x,int y,int color,int shadow,int cycle){
		int[] dx = new int[text.length()];
		int[] dy = new int[text.length()];
		for (int index = 0; index < dy.length; ++index) {
			dx[index] = (int) (Math.sin((double) index / 5.0 + (double) cycle / 5.0) * 5.0);
			dy[index] = (int) (Math.sin((double) index / 3.0 + (double) cycle / 5.0) * 5.0);
		}

		this.drawText(text, x - this.getTextWidth(text) / 2, y, color, shadow, dx, dy);
	}

	/**
	 * Centred text shaking up and down; the shake dies away as elapsed grows.
	 */
	public void drawShake(String text,int x,int y,int color,int shadow,int cycle,int elapsed){
		// Amplitude is 7 at elapsed 0, 5 at elapsed 16, and 0 from elapsed 56 on.
		double amplitude = 7.0 - (double) elapsed / 8.0;
		if (amplitude < 0.0) {
			amplitude = 0.0;
		}

		int[] dy = new int[text.length()];
		for (int index = 0; index < dy.length; ++index) {
			dy[index] = (int) (Math.sin((double) index / 1.5 + (double) cycle) * amplitude);
		}

		this.drawText(text, x - this.getTextWidth(text) / 2, y, color, shadow, null, dy);
	}

	/**
	 * Draws text inside the box x, y, width, height: split at <br> and wrapped to width, aligned
	 * by xAlign and yAlign (0 left or top, 1 centre, 2 right or bottom), lineHeight pixels from
	 * one baseline to the next (0: height + 1). Returns the number of lines.
	 */
	public int drawInBox(String text,int x,int y,int width,int height,int color,int shadow,int xAlign,int yAlign,int lineHeight){
		if (text == null) {
			return 0;
		}

		if (lineHeight == 0) {
			lineHeight = this.height + 1;
		}

		String[] lines = this.splitLines(text, width);
		// Example: 3 lines with lineHeight 13 and ascent 12 give textHeight 2 * 13 + 12 = 38.
		int textHeight = (lines.length - 1) * lineHeight + this.height;
		// The baseline starts one ascent down, so the first line's top sits at y. Text taller than
		// the box starts above it when centred or bottom-aligned.
		int baseline = y + this.height;
		if (yAlign == 1) {
			baseline += (height - textHeight) / 2;
		} else if (yAlign == 2) {
			baseline += height - textHeight;
		}

		for (int index = 0; index < lines.length; ++index) {
			int left = x;
			if (xAlign == 1) {
				left += (width - this.getTextWidth(lines[index])) / 2;
			} else if (xAlign == 2) {
				left += width - this.getTextWidth(lines[index]);
			}

			this.drawLeft(lines[index], left, baseline, color, shadow);
			baseline += lineHeight;
		}

		return lines.length;
	}

	// Draws text from x on baseline y, its shadow first; dx and dy, where given, move each
	// character (by index in text).
	void drawText(String text,int x,int y,int color,int shadow,int[] dx,int[] dy){
		if (text == null) {
			return;
		}

		if (shadow != -1) {
			// The shadow is drawn first so the text in color covers it. It ignores colour tags, so
			// the whole shadow stays one colour.
			this.drawPass(text, x + 1, y + 1, shadow, false, dx, dy);
		}

		this.drawPass(text, x, y, color, true, dx, dy);
	}

	// One pass over text in color; only with colourTags do <col> tags change it (not in the
	// shadow).
	void drawPass(String text,int x,int y,int color,boolean colourTags,int[] dx,int[] dy){
		int ink = color;
		for (int index = 0; index < text.length(); ++index) {
			int c = text.charAt(index);
			int end = tagEnd(text, index);
			if (end != -1) {
				String tag = text.substring(index, end);
				if (tag.startsWith("<col=")) {
					if (colourTags) {
						// The hex digits lie between "<col=" and ">": "<col=ff0000>" gives
						// 0xff0000. Non-hex digits throw NumberFormatException.
						ink = Integer.parseInt(tag.substring(5, tag.length() - 1), 16);
					}

					index = end - 1;
					continue;
				} else if (tag.equals("</col>")) {
					// This reverts to the pass colour, which in the shadow pass is the shadow
					// colour.
					ink = color;
					index = end - 1;
					continue;
				}

				c = tagChar(tag);
				index = end - 1;
				if (c == -1) {
					continue;
				}
			}

			int code = GraphicsObject.toCp1252Byte((char) c, -204103578) & 255;
			// This needs a font built with glyph tables; these arrays are null in a font built
			// from metrics alone.
			int glyphX = x + this.xOffsets[code] + (dx == null ? 0 : dx[index]);
			// y - height is the cell top, and yOffsets place the glyph within the cell.
			int glyphY = y - this.height + this.yOffsets[code] + (dy == null ? 0 : dy[index]);
			this.drawGlyph(this.glyphs[code], glyphX, glyphY, this.widths[code], this.heights[code], ink);
			// x moves by the advance width, not the glyph width, matching getTextWidth.
			x += this.advances[code];
		}
	}

	void drawGlyph(byte[] glyph,int x,int y,int width,int height,int color){
		// Drawing is clipped to the clip rectangle. If nothing is left, the loops run no rows or
		// columns.
		int left = Math.max(x, clipLeft);
		int top = Math.max(y, clipTop);
		int right = Math.min(x + width, clipRight);
		int bottom = Math.min(y + height, clipBottom);
		for (int row = top; row < bottom; ++row) {
			// This skips the clipped-off columns: a glyph 6 wide at x = -2 with clipLeft 0 starts
			// each row at src offset 2.
			int src = (row - y) * width + left - x;
			int dst = row * pixelWidth + left;
			for (int col = left; col < right; ++col, ++src, ++dst) {
				// Zero bytes are transparent, and every non-zero byte takes color.
				if (glyph[src] != 0) {
					cPixels[dst] = color;
				}
			}
		}
	}
}
