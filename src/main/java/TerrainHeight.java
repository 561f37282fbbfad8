/**
 * Ground height lookup on the loaded region.
 */
public class TerrainHeight {

	/**
	 * Height of the ground at scene point (x, y) (128 units per tile) on plane, bilinear between
	 * the four tile corners of TextureCache.tables. A bridge tile takes the plane above. Points off
	 * the region give 0.
	 */
	static final int getTileHeight(int x, int y, int plane, byte dummy) {
		try {
			// Negative coordinates give negative tiles and so a height of 0.
			int tileX = x >> 7;
			int tileY = y >> 7;
			// Corner tileX + 1 is read, so each table needs at least 105 entries per side.
			if (tileX < 0 || tileY < 0 || tileX > 103 || tileY > 103) {
				return 0;
			}
			int level = plane;
			// level < 3 keeps the raised level at 3 or below.
			if (level < 3 && (Landscape.tileFlags[1][tileX][tileY] & 2) == 2) {
				++level;
			}
			int fracX = x & 127;
			int fracY = y & 127;
			int[][] heights = TextureCache.tables[level];
			// Corners 0 and 128 at fracX 64 give 64.
			int south = heights[tileX][tileY] * (128 - fracX) + heights[tileX + 1][tileY] * fracX >> 7;
			int north = heights[tileX][tileY + 1] * (128 - fracX) + heights[tileX + 1][tileY + 1] * fracX >> 7;
			return south * (128 - fracY) + north * fracY >> 7;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "TerrainHeight.getTileHeight(" + ')');
		}
	}

}
