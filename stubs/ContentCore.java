/**
 * Stand-in content for the cache and the start: what the client's loading state reads
 * that no other Content class holds, as plain placeholders, in every container type so that each
 * of the client's container decoders runs at start:
 * - the config archive (2) gets its groups 0-16 (empty until another Content class adds files; the start reads the
 *   file count of group 16, the variables), the texture archive (9) its group 0 (the texture
 *   definitions, none yet), the binary archive (10) the chat Huffman code ("huffman");
 * - the sprite archive (8) gets the in-game sprite groups the start loads by name, in the client's
 *   sprite format: "hitmarks" (bzip2; its sprites are ContentAnimation's), "cross" (stored: the
 *   click cross, four shrinking yellow frames then four red ones), and one blank 1x1 sprite each
 *   in "headicons_prayer", "headicons_pk", "headicons_hint" and "mapscene" (gzip; ContentWorld
 *   gives the last its icons, ContentServerState "headicons_hint" its arrows).
 */
public class ContentCore {
	static void addTo(StandInContent content) {
		for (int group = 0; group <= 16; group++) {
			content.addGroup(2, null);
		}

		content.addGroup(9, null);
		ContentTitle.add(content, 10, "huffman", huffman());
		String[] names = { "hitmarks", "cross", "headicons_prayer", "headicons_pk", "headicons_hint", "mapscene" };
		for (String name : names) {
			int group = content.addGroup(8, name);
			content.addFile(8, group, 0, "", name.equals("cross") ? cross() : sprites(1, 1, 1, 0));
			if (name.equals("hitmarks")) {
				content.setContainerType(8, group, 1);
			} else if (name.equals("cross")) {
				content.setContainerType(8, group, 0);
			}
		}
	}

	/**
	 * The chat Huffman code, as HuffmanCodec is built from it: one code length per byte value,
	 * 5 bits for the lower-case letters and the space, 11 for every other byte.
	 */
	static byte[] huffman() {
		byte[] lengths = new byte[256];
		for (int i = 0; i < 256; i++) {
			lengths[i] = (byte) (i == ' ' || i >= 'a' && i <= 'z' ? 5 : 11);
		}

		return lengths;
	}

	/** The click cross: 16x16 frames of an X, 4 yellow and 4 red, each shorter than the last. */
	static byte[] cross() {
		ContentTitle.Sprite[] frames = new ContentTitle.Sprite[8];
		for (int i = 0; i < 8; i++) {
			frames[i] = new ContentTitle.Sprite(16, 16, 0, 0);
			for (int d = i % 4; d < 16 - i % 4; d++) {
				frames[i].rgb[d * 16 + d] = frames[i].rgb[d * 16 + 15 - d] = i < 4 ? 0xffff00 : 0xff0000;
			}
		}

		return ContentTitle.sprites(frames);
	}

	/**
	 * count sprites of width x height, every pixel the colour rgb (0 = transparent), in the format
	 * SectorStore.decodeSprites reads: per sprite [0 = row order][pixel indices], then the palette
	 * (3 bytes per colour after slot 0), then [max width u16][max height u16][palette size - 1 u8],
	 * the x offsets, y offsets, widths and heights (u16 each, per sprite) and the count (u16).
	 */
	static byte[] sprites(int count, int width, int height, int rgb) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		for (int i = 0; i < count; i++) {
			out.writeByte(0);
			for (int pixel = 0; pixel < width * height; pixel++) {
				out.writeByte(rgb == 0 ? 0 : 1);
			}
		}

		if (rgb != 0) {
			out.writeByte(rgb >> 16);
			out.writeShort(rgb);
		}

		out.writeShort(width);
		out.writeShort(height);
		out.writeByte(rgb == 0 ? 0 : 1);
		for (int table = 0; table < 2; table++) {
			for (int i = 0; i < count; i++) {
				out.writeShort(0);
			}
		}

		for (int i = 0; i < count; i++) {
			out.writeShort(width);
		}

		for (int i = 0; i < count; i++) {
			out.writeShort(height);
		}

		out.writeShort(count);
		return out.toByteArray();
	}
}
