/**
 * Stand-in content, not the game's: the map groups of the two areas StandInGameServer can put
 * players in, in the region archive (5). Each region (x, y) of either area gets, once, a group
 * "mx_y" (terrain: per plane, per 64x64 tile, opcodes ended by 0 or 1, as
 * SceneEntities.decodeMapSquare reads them; plane 0 has an underlay, some tiles the stone overlay,
 * and an explicit height, a smooth function of the absolute tile so that region seams match; the
 * upper planes are empty) and a group "lx_y" (locs, ContentWorld.locs) enciphered with the
 * region's XTEA keys, which the region packet carries. The first area is grass with a dirt patch
 * and a stone path by the start tile; the second is mostly dirt.
 */
public class ContentMap {
	static final int REGION_ARCHIVE = 5;
	/** The chunk (8x8 tiles) the player starts in; the client loads the regions within 6 chunks. */
	static final int CHUNK_X = 406;
	static final int CHUNK_Y = 406;

	/** The chunk the second area (for a region rebuild) centres on; its regions are apart from the first's. */
	static final int CHUNK2_X = 430;
	static final int CHUNK2_Y = 406;

	static void addTo(StandInContent content) {
		java.util.Set<Integer> added = new java.util.HashSet<>();
		for (int[] chunk : new int[][] { { CHUNK_X, CHUNK_Y }, { CHUNK2_X, CHUNK2_Y } }) {
			for (int x = firstRegion(chunk[0]); x <= lastRegion(chunk[0]); x++) {
				for (int y = firstRegion(chunk[1]); y <= lastRegion(chunk[1]); y++) {
					if (added.add(x << 8 | y)) {
						int group = content.addGroup(REGION_ARCHIVE, "m" + x + "_" + y);
						content.addFile(REGION_ARCHIVE, group, 0, null, terrain(x, y));
						group = content.addGroup(REGION_ARCHIVE, "l" + x + "_" + y);
						content.addFile(REGION_ARCHIVE, group, 0, null, ContentWorld.locs(x, y));
						content.setKeys(REGION_ARCHIVE, group, keys(x, y));
					}
				}
			}
		}
	}

	/** Region (x, y)'s terrain: per plane 0 tile its underlay, maybe the overlay, its height; upper planes empty. */
	static byte[] terrain(int regionX, int regionY) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		for (int x = regionX * 64; x < regionX * 64 + 64; x++) {
			for (int y = regionY * 64; y < regionY * 64 + 64; y++) {
				out.writeByte(81 + underlay(x, y));
				if (x >= 3250 && x <= 3251 && y >= 3236 && y <= 3268) {
					out.writeByte(2);
					out.writeByte(ContentWorld.STONE);
				}

				out.writeByte(1);
				out.writeByte(height(x, y));
			}
		}

		out.write(new byte[3 * 64 * 64], 0, 3 * 64 * 64);
		return out.toByteArray();
	}

	/** The underlay of absolute tile (x, y): the second area's regions dirt with grass patches, the first grass with a dirt patch. */
	static int underlay(int x, int y) {
		if (x >= firstRegion(CHUNK2_X) * 64) {
			return StrictMath.sin(x * 0.3) * StrictMath.cos(y * 0.25) > 0.6 ? ContentWorld.GRASS : ContentWorld.DIRT;
		}

		int dx = x - 3247;
		int dy = y - 3256;
		return dx * dx + dy * dy <= 6 ? ContentWorld.DIRT : ContentWorld.GRASS;
	}

	/** Gentle hills: 0 to 24 height units (8 scene units each) over the absolute tile (x, y). */
	static int height(int x, int y) {
		return (int) Math.round(12 + 6 * StrictMath.sin(x * 0.15) + 6 * StrictMath.cos(y * 0.12 + x * 0.05));
	}

	static int firstRegion(int chunk) {
		return (chunk - 6) / 8;
	}

	static int lastRegion(int chunk) {
		return (chunk + 6) / 8;
	}

	/** The XTEA keys of region (x, y)'s loc group: four words mixed from its coordinates. */
	static int[] keys(int x, int y) {
		int[] keys = new int[4];
		int seed = x << 8 | y;
		for (int i = 0; i < 4; i++) {
			seed = seed * 0x9e3779b1 + 0x7f4a7c15;
			keys[i] = seed ^ seed >>> 15;
		}

		return keys;
	}
}
