/**
 * Colour blending. The instance held by Skeleton.cache carries only a size count that the
 * client reset clears.
 */
public class ColorUtil {
	int size;

	/**
	 * Blends two 0xRRGGBB colours: factor 0 gives first, 256 gives second.
	 */
	static int blend(int first, int second, int factor, int dummy) {
		int inverse = 256 - factor;
		// Red and blue share one multiply, green has its own; black and 0xFFFFFF at 128 give
		// 0x7F7F7F.
		return ((first & 0xff00ff) * inverse + (second & 0xff00ff) * factor & 0xff00ff00)
				+ ((first & 0xff00) * inverse + (second & 0xff00) * factor & 0xff0000) >>> 8;
	}
}
