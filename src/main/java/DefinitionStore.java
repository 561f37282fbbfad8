/**
 * Varbit lookup (config group 14, see Definitions) and the component last clicked by a menu
 * action.
 */
public class DefinitionStore {
	static Widget lastClicked;
	static LruCache cache = new LruCache(64);

	/**
	 * The varbit definition for id, cached. An id with no file gets an empty definition (bits 0..0
	 * of word 0).
	 */
	static SlotRef lookup(int id, int guard) {
		SlotRef ref = (SlotRef) cache.get(id);
		if (ref != null) {
			return ref;
		}
		byte[] data = Definitions.archive.readFile(14, id, 0);
		ref = new SlotRef();
		if (data != null) {
			ref.decode(new PacketBuffer(data));
		}
		// The empty definition is cached too, so a missing id is not read from the archive again
		// while it stays cached.
		cache.put(ref, id);
		return ref;
	}
}
