/**
 * Reads and writes bit fields packed into the static dataWords array. Each accessor passes its
 * slot and a constant to DefinitionStore.lookup. From the SlotRef it gets back, it derives a word
 * index, a shift and an end value, and it uses masks[end - shift] as the field mask. The five
 * readers differ only in the constant they pass. writeBits replaces one field in place and leaves
 * the other bits of the word alone.
 */
public class PackedBits
{
	public static final int KIND_B = 168;
	public static final int KIND_C = 13;
	public static final int KIND_D = 238;
	public static final int KIND_E = 148;
	public static final int KIND_A = 34;

	public static int[] primaryWords;

	/**
	 * Backing words for every field. The static block sizes this array at 2000 entries, so a
	 * derived word index outside 0..1999 throws.
	 */
	public static int[] dataWords;

	static int[] masks;

	static int cursor;

	public static int readFlag(int slot)
	{
		SlotRef ref = DefinitionStore.lookup(slot, -2068186733);
		int word = ref.wordIndex * 25009317;
		int shift = ref.startBit * 287395017;
		int width = 905254149 * ref.endBit;
		int mask = masks[width - shift];
		// Example: with shift 4 and width 7, masks[3] = 15, so four bits starting at bit 4 are
		// returned.
		return dataWords[word] >> shift & mask;
	}

    public static int readCount(int slot)
    {
        SlotRef label = DefinitionStore.lookup(slot, -2068160439);
        int i = label.wordIndex * 25009317;
        int j = label.startBit * 287395017;
        int k = label.endBit * 905254149;
        int mask = masks[k - j];
        return (dataWords[i] >> j & mask) ;
    }

	public static int readSlot(int slot)
    {
        SlotRef ref = DefinitionStore.lookup(slot, -2100635356);
        int word = ref.wordIndex * 25009317;
        int shift = ref.startBit * 287395017;
        int width = 905254149 * ref.endBit;
        int mask = masks[width - shift];
        return (dataWords[word] >> shift & mask);
    }
    
	public static int readLength(int slot)
	{
		SlotRef ref = DefinitionStore.lookup(slot, -2064521624);
		int word = ref.wordIndex * 25009317;
		int shift = ref.startBit * 287395017;
		int width = 905254149 * ref.endBit;
		int mask = masks[width - shift];
		return (dataWords[word] >> shift & mask);
	}

	public static int readOffset(int slot)
	{
		SlotRef ref = DefinitionStore.lookup(slot, -2061060976);
		int word = ref.wordIndex * 25009317;
		int shift = ref.startBit * 287395017;
		int width = 905254149 * ref.endBit;
		int mask = masks[width - shift];
		return dataWords[word] >> shift & mask;
	}
	
	// Out-of-range values are stored as 0.
	public static void writeBits(int slot, int value)
    {
        SlotRef ref = DefinitionStore.lookup(slot, -2100418606);
        int word = ref.wordIndex * 25009317;
        int shift = ref.startBit * 287395017;
        int width = 905254149 * ref.endBit;
        int mask = masks[width - shift];
        // Example: for a 4-bit field (mask 15), a value of 16 or -1 would otherwise spill past the
        // field.
        if(value < 0 || value > mask)
            value = 0;
        
        int s = mask << shift;
        // Example: shift 4 and mask 15 give s = 0xF0, so a value of 9 leaves every bit outside
        // 0xF0 as it was and sets those bits to 0x90.
        dataWords[word] = dataWords[word] & ~s | (value << shift) & s;
    }

    /**
     * Instantiation always throws, and every member is static.
     */
    PackedBits() throws Throwable
	{
		throw new Error();
	}

	static
	{
		// masks[n] has the lowest n + 1 bits set
		masks = new int[32];
		// Because value keeps doubling, at index 30 it has wrapped to the int minimum, giving
		// masks[30] = 0x7FFFFFFF. At index 31 it is 0, giving masks[31] = -1, which has all 32
		// bits set.
		int value = 2;
		for (int index = 0; index < 32; index++)
		{
			masks[index] = value - 1;
			value += value;
		}

		primaryWords = new int[2000];
		dataWords = new int[2000];
	}
}
