/**
 * Static holder: for each region of the current map load, the group id of its location file in
 * ArchiveSet.regionArchive (-1 when the archive has none).
 */
public class LandscapeTable {
	/**
	 * Test for -1 before reading a group, as such regions have no entry.
	 */
	static int[] landscapeGroupIds;
}
