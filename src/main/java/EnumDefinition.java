/**
 * Enum definition (config group 8): a table from int keys to int or string values, with a
 * default for missing keys. ScriptInterpreter looks tables up through cache and store.
 *
 * File format (plain opcode list, 0 ends it): 1 u8 keyType · 2 u8 valueType · 3 string default ·
 * 4 i32 default · 5 u16 n, n × (i32 key, string value) · 6 u16 n, n × (i32 key, i32 value).
 * Strings are zero-terminated cp1252.
 */
public class EnumDefinition extends RingNode {
	static ArchiveStore store;
	static LruCache cache = new LruCache(64);
	int keyType;
	int valueType;
	/**
	 * Until opcode 3 sets it, the default string is the four letters "null", not a Java null.
	 */
	String defaultString = "null";
	int defaultInt;
	int size;
	int[] keys;
	int[] intValues;
	String[] stringValues;

	void decode(PacketBuffer buffer, int guard) {
		for (;;) {
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				keyType = buffer.readUnsignedByte() * 1216057009;
			} else if (opcode == 2) {
				valueType = buffer.readUnsignedByte();
			} else if (opcode == 3) {
				defaultString = buffer.readCStringChecked(0);
			} else if (opcode == 4) {
				defaultInt = buffer.readInt((byte) 0);
			} else if (opcode == 5 || opcode == 6) {
				int n = buffer.readUnsignedShort(0);
				// A second table opcode replaces keys and values. A count of 0 gives empty arrays.
				size = n * 945604081;
				keys = new int[n];
				if (opcode == 5) {
					// Only the array for this opcode is made. The other keeps whatever an earlier
					// opcode left, or null if none did.
					stringValues = new String[n];
				} else {
					intValues = new int[n];
				}
				for (int i = 0; i < n; i++) {
					keys[i] = buffer.readInt((byte) 0);
					if (opcode == 5) {
						stringValues[i] = buffer.readCStringChecked(0);
					} else {
						intValues[i] = buffer.readInt((byte) 0);
					}
				}
			} else {
				// An unknown opcode has no known operand size, so the rest of the file cannot be
				// read and decoding stops.
				throw new IllegalStateException("enum opcode " + opcode);
			}
		}
	}
}
