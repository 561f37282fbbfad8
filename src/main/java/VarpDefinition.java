/**
 * Varp definition (config group 16 of the config archive), with the static minimap sprite and the
 * camera target x that share this holder.
 */
public class VarpDefinition extends RingNode {

	static ArchiveStore archive;

	// Number of varp definitions (files in group 16).
	static int count;

	/**
	 * Decoded varp definitions, up to 64 entries.
	 */
	static LruCache cache = new LruCache(64);

	static int cameraTargetX;

	// 512 x 512 minimap image of the region, 4 pixels per tile.
	static Sprite minimapSprite;

	// What the client does when this varp changes; 0 means none.
	int kind;

	/**
	 * Format: opcodes (u8) until 0; opcode 5 is followed by the u16 kind. Other opcodes carry
	 * nothing.
	 */
	void decode(PacketBuffer buffer, int dummy) {
		try {
			while (true) {
				int opcode = buffer.readUnsignedByteAlt((byte) 0);
				if (opcode == 0) {
					// Opcode 0 ends the record. kind stays 0 (none) when opcode 5 never appears.
					return;
				}
				if (opcode == 5) {
					// kind is held under a factor like the other scaled int fields. Compare it
					// only through the matching factor.
					this.kind = buffer.readUnsignedShort(0) * 1024630287;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "VarpDefinition.decode(" + ')');
		}
	}

}
