/**
 * A list node that carries one byte array, kept as the reference given.
 */
public class ByteHolder extends LinkNode
{
	public byte[] data;

	public ByteHolder(byte[] data)
	{
		this.data = data;
	}
}
