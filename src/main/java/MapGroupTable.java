/**
 * Static holder: for each region of the current map load, the group id of its terrain file in
 * ArchiveSet.regionArchive (-1 when the archive has none).
 */
public class MapGroupTable {
	/**
	 * A -1 entry has no terrain to read.
	 */
	static int[] decodeTable;
}
