/**
 * Static terrain arrays of the loaded region, per plane and tile, as the map decoder
 * (SceneEntities.decodeMapSquare) writes them. Heights stand in TextureCache.tables.
 */
public class Landscape {

	// Tile settings: bit 1 blocked, bit 2 bridge (the plane above is drawn here), bit 4 roof.
	static byte[][][] tileFlags;

	static byte[][][] tileUnderlays;

	static byte[][][] tileOverlayIds;

	static byte[][][] tileShapes;

	static byte[][][] tileRotations;

	static byte[][][] tileShadows;

	static int landscapeStamp;

	static int[] rowsA;

	static int[] rowsB;

	// Slot of the item selected for "use with" in its inventory.
	static int selectedItemSlot;

	// Wall orientation 0 west, 1 north, 2 east, 3 south, as a side mask; corner walls use the
	// upper nibble.
	static final int[] wallRotations = {1, 2, 4, 8};

	/**
	 * Each corner value is the straight value for the same orientation times 16, e.g. orientation
	 * 2 gives 4 and 64.
	 */
	static final int[] wallCornerRotations = {16, 32, 64, 128};

	// Direction from a straight wall into its tile, per orientation.
	static final int[] decorOffsetX = {1, 0, -1, 0};

	/**
	 * Orientation 1 (north) pairs with (0, -1): the step into the tile from a north wall goes
	 * south.
	 */
	static final int[] decorOffsetY = {0, -1, 0, 1};

	// Direction from a tile corner towards the tile centre, per orientation.
	static final int[] diagonalOffsetX = {1, -1, -1, 1};

	static final int[] diagonalOffsetY = {-1, -1, 1, 1};

}
