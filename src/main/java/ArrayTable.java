/**
 * Item container: item id (keys, -1 for an empty slot) and amount (values) per slot. The
 * containers are held in table by container id. Also holds the prayer head-icon sprites and the
 * minimap scene icons (indexed by LocDefinition.mapSceneId).
 */
public class ArrayTable extends LinkNode {
	static NodeHashTable table = new NodeHashTable(32);
	static Sprite[] prayerIcons;
	static SpriteBuffer[] mapSceneSprites;
	/**
	 * These two arrays run in parallel: slot i holds item keys[i] in amount values[i]. Both start
	 * with no slots.
	 */
	int[] keys = new int[0];
	int[] values = new int[0];
}
