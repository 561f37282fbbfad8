/**
 * Plain data holder with two byte arrays, integer cursor and count fields, and fixed constants; it
 * has no methods.
 */
public class ByteChunk {
	final static int SHIFT_BITS = 25;
	public static final int BLOCK_SIZE = 118;
	final static int BUFFER_CAPACITY = 360;
	byte[] scratch;
	byte[] bytes;
	int bitIndex;
	int scratchIndex;
	int position;
	int limit;
	int offset;
	int mark;
	int count;
	public final static int CHUNK_MASK = 225;

	/**
	 * Package-private, so only classes in the same package can create an instance.
	 */
	ByteChunk() {
	}
}
