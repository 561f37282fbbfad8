/**
 * Inventory (item container) definition from config group 5: value is the container's slot
 * count. BufferPool.getInventoryDefinition looks it up.
 *
 * File format (plain opcode list, 0 ends it): 2 u16 slot count.
 */
public class InventoryDefinition extends RingNode {
	static ArchiveStore archive;
	/**
	 * Holds at most 64 decoded definitions.
	 */
	static LruCache cache = new LruCache(64);
	/**
	 * Stays 0 when the file has no opcode 2.
	 */
	int value;

	void decode(PacketBuffer buffer, byte guard) {
		for (;;) {
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				return;
			}
			if (opcode == 2) {
				value = buffer.readUnsignedShort(0);
			} else {
				// An unknown opcode stops the decode, because the length of its data is unknown.
				throw new IllegalStateException("inventory opcode " + opcode);
			}
		}
	}
}
