/**
 * Static holder: the right half of the title background, and the Huffman codec chat text is
 * compressed with.
 */
public class LogSink {

	static Sprite titleRight;

	/**
	 * Null until a codec is assigned; every chat encode and decode uses this one.
	 */
	static HuffmanCodec target;
}
