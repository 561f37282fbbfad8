/**
 * Stand-in content, not the game's: the map groups of the region StandInGameServer logs players
 * into, in the region archive (5). Each region (x, y) gets a group "mx_y" (terrain: per plane, per
 * 64x64 tile, opcodes ended by 0, as SceneEntities.decodeMapSquare reads them; here plane 0 is flat
 * at height 0 and the upper planes are empty) and a group "lx_y" (locs, as
 * ClientHelpers.decodeMapRegion reads them: here none, a lone 0) enciphered with the region's XTEA
 * keys, which the login's region packet carries.
 */
public class ContentMap {
	static final int REGION_ARCHIVE = 5;
	/** The chunk (8x8 tiles) the player starts in; the client loads the regions within 6 chunks. */
	static final int CHUNK_X = 406;
	static final int CHUNK_Y = 406;

	static void addTo(StandInContent content) {
		byte[] terrain = new byte[64 * 64 * 2 + 3 * 64 * 64];
		for (int tile = 0; tile < 64 * 64; tile++) {
			terrain[tile * 2] = 1;
		}

		for (int x = firstRegion(CHUNK_X); x <= lastRegion(CHUNK_X); x++) {
			for (int y = firstRegion(CHUNK_Y); y <= lastRegion(CHUNK_Y); y++) {
				int group = content.addGroup(REGION_ARCHIVE, "m" + x + "_" + y);
				content.addFile(REGION_ARCHIVE, group, 0, null, terrain);
				group = content.addGroup(REGION_ARCHIVE, "l" + x + "_" + y);
				content.addFile(REGION_ARCHIVE, group, 0, null, new byte[1]);
				content.setKeys(REGION_ARCHIVE, group, keys(x, y));
			}
		}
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
