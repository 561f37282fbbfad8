/**
 * Spot animation lookup (config group 13, see Definitions), plus the 32-entry group and archive
 * bit masks that CompressedBlob.resetTables clears.
 */
public class EntryLoader {
	static LruCache cache = new LruCache(64);
	static long[] groupMask = new long[32];
	static long[] archiveMask = new long[32];

	/** The spot animation for id, cached; an id with no file gets an empty one. */
	static SpotAnimationDefinition lookup(int id, byte guard) {
		SpotAnimationDefinition group = (SpotAnimationDefinition) cache.get(id);
		if (group != null) {
			return group;
		}
		byte[] data = Definitions.archive.readFile(13, id, 0);
		group = new SpotAnimationDefinition();
		// Set before decode, so even an empty definition knows its id.
		group.id = id;
		if (data != null) {
			group.decode(new PacketBuffer(data));
		}
		// Empty definitions are cached too, so later lookups of a missing id skip the archive.
		cache.put(group, id);
		return group;
	}
}
