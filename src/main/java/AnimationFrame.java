/**
 * Decodes one animation frame from a byte array against a Skeleton. The byte at offset 2 gives how
 * many skeleton entries follow, each with one flag byte, and a second cursor reads signed smart
 * values from just after those flag bytes. Parsed entries are first gathered in static scratch
 * tables of 500 slots, which each constructor call overwrites, and are then copied into per-frame
 * arrays sized to the number of entries emitted.
 */
public class AnimationFrame {

	Skeleton header;

	static int[] heightTable;

	static int[] widthTable;

	static int[] depthTable;

	static int[] indexTable;

	int[] deltaZ;

	int[] transformIndices;

	int[] deltaX;

	int[] deltaY;

	int count;

	boolean hasFlag5;

	AnimationFrame(byte[] data,Skeleton header){
		this.header = null;
		this.count = -1;
		this.hasFlag5 = false;
		this.header = header;
		PacketBuffer two = new PacketBuffer(data);
		PacketBuffer one = new PacketBuffer(data);

		// The byte at offset 2 is the entry count, so the value cursor starts right after the last
		// flag byte; for example, four = 3 puts the flags at 3 to 5 and the values from 6.
		two.position = 2;
		int four = two.readUnsignedByteAlt((byte) -27);
		int lastIndex = -1;
		int six = 0;
		one.position = two.position + four;

		// Only entries with a nonzero flag are emitted. Bits 1, 2 and 4 choose which of the three
		// values are read; any value not read is 0, or 128 when the skeleton value is 3.
		for (int nine = 0; nine < four; ++nine) {
			int ten = two.readUnsignedByteAlt((byte) -6);
			if (ten > 0) {
				if (this.header.values[nine] != 0) {
					// Before an entry whose skeleton value is nonzero, the nearest earlier entry
					// after lastIndex with skeleton value 0 is emitted with all zeros. Example:
					// values 0,3 and flags 0,1 give slot 0 = (index 0, 0,0,0) and slot 1 = index 1
					// with height read and width and depth 128.
					for (int prev = nine - 1; prev > lastIndex; --prev) {
						if (this.header.values[prev] == 0) {
							indexTable[six] = prev;
							heightTable[six] = 0;
							widthTable[six] = 0;
							depthTable[six] = 0;
							++six;
							break;
						}
					}
				}

				indexTable[six] = nine;
				int defaultValue = 0;
				if (this.header.values[nine] == 3) {
					defaultValue = 128;
				}

				if ((ten & 1) != 0) {
					heightTable[six] = one.readSmartSigned(-1802678249);
				} else {
					heightTable[six] = defaultValue;
				}

				if ((ten & 2) != 0) {
					widthTable[six] = one.readSmartSigned(-1425518143);
				} else {
					widthTable[six] = defaultValue;
				}

				if ((ten & 4) != 0) {
					depthTable[six] = one.readSmartSigned(-2073985913);
				} else {
					depthTable[six] = defaultValue;
				}

				lastIndex = nine;
				++six;
				if (this.header.values[nine] == 5) {
					this.hasFlag5 = true;
				}
			}
		}

		// The value cursor must end exactly at the end of data, or the frame is rejected with a
		// RuntimeException.
		if (one.position != data.length) {
			throw new RuntimeException();
		} else {
			this.count = six;
			this.transformIndices = new int[six];
			this.deltaZ = new int[six];
			this.deltaX = new int[six];
			this.deltaY = new int[six];

			for (int index = 0; index < six; ++index) {
				this.transformIndices[index] = indexTable[index];
				// heightTable, widthTable and depthTable feed deltaX, deltaY and deltaZ, in that
				// order.
				this.deltaX[index] = heightTable[index];
				this.deltaY[index] = widthTable[index];
				this.deltaZ[index] = depthTable[index];
			}

		}
	}

	static {
		// These 500 slots bound how many entries one frame can emit, inserted zero entries
		// included.
		indexTable = new int[500];
		heightTable = new int[500];
		widthTable = new int[500];
		depthTable = new int[500];
	}

}
