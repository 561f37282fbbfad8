/**
 * The type of CompressedBlob.codec. No file uses a member of it.
 */
public class Codec {
}
