/**
 * Static holder: per interface group, whether its components are loaded; and the x offsets of
 * the last decoded sprite file.
 */
public class FlagTable {

	/**
	 * Null until allocated. The index is the interface group id.
	 */
	static boolean[] flags;

	static int[] xOffsets;
}
