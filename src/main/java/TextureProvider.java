/**
 * The textures the rasterizer draws with, looked up by texture id.
 */
public interface TextureProvider {

    int getLevelFlags(int level);

    /**
     * The coordinate order differs: getBaseColor and isLowDetail take x then z, while isOpaque
     * takes x then y.
     */
    int getBaseColor(int x, int z);

    boolean isOpaque(int x, int y);

    boolean isLowDetail(int x, int z);

    int[] getRegionTiles(int plane);

    int[] getRegionObjects(int plane);

    int[] getTexels(int level, int coords);

    /**
     * Each of the remaining lookups takes a single int index.
     */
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
