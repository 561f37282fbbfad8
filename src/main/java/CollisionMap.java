/**
 * Lookups of per-tile and per-plane flags. Each implementation defines the valid range of every
 * index and coordinate argument.
 */
public interface CollisionMap {

    int getLevelFlags(int level);

    int getTileHeight(int x, int z);

    boolean isBlockedTile(int x, int y);

    boolean isWalkable(int x, int z);

    int[] getRegionTiles(int plane);

    int[] getRegionObjects(int plane);

    int[] getTileRegion(int level, int coords);

    int getBridgeFlag(int index);

    int getPlaneFlag(int index);

    boolean isBridge(int index);

    int getTileFlags(int index);

    boolean isRoof(int index);

    boolean isRoofEdge(int index);

    boolean isOccupied(int index);

    boolean isDecorated(int index);

    boolean isInteractive(int index);

    boolean isMovable(int index);
}
