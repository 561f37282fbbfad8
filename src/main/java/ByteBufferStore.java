/*
 * Keeps a byte array in a direct ByteBuffer behind the CompressedBlob methods. decode, setData,
 * write and load each allocate a new direct buffer of the input's length and copy the input in.
 * getData, encode, getBytes and getEncoded each copy the whole capacity into a newly allocated
 * array. Reading before anything has been stored throws NullPointerException, because buffer
 * starts null; encode wraps that exception through ErrorWrapper2.
 */
import java.nio.ByteBuffer;

public class ByteBufferStore extends CompressedBlob {

	ByteBuffer buffer;

	@Override
	byte[] getData() {
		byte[] array = new byte[buffer.capacity()];
		// Rewinds first: a store leaves the position at the end, and get would then throw
		// BufferUnderflowException.
		buffer.position(0);
		buffer.get(array);

		return array;
	}

	@Override
	byte[] encode(byte sig) {
		try {
			byte[] array = new byte[buffer.capacity()];
			buffer.position(0);
			buffer.get(array);

			return array;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "de.d(" + ')');
		}
	}

	@Override
	void decode(byte[] encoded, byte sig) {
		try {
			buffer = ByteBuffer.allocateDirect(encoded.length);
			buffer.position(0);
			buffer.put(encoded);
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "de.k(" + ')');
		}
	}

	@Override
	byte[] getBytes() {
		byte[] array = new byte[buffer.capacity()];
		buffer.position(0);
		buffer.get(array);

		return array;
	}

	@Override
	byte[] getEncoded() {
		byte[] array = new byte[buffer.capacity()];
		buffer.position(0);
		buffer.get(array);

		return array;
	}

	@Override
	void setData(byte[] array) {
		buffer = ByteBuffer.allocateDirect(array.length);
		buffer.position(0);
		buffer.put(array);
	}

	@Override
	void write(byte[] array) {
		buffer = ByteBuffer.allocateDirect(array.length);
		buffer.position(0);
		buffer.put(array);
	}

	ByteBufferStore() {
	}

	@Override
	void load(byte[] data) {
		buffer = ByteBuffer.allocateDirect(data.length);
		buffer.position(0);
		buffer.put(data);
	}

}
