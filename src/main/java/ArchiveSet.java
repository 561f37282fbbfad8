/**
 * Static holder: the map archive, whose groups are named "m<x>_<y>" (terrain) and "l<x>_<y>"
 * (locations) per 64x64 region.
 */
public class ArchiveSet {
	/**
	 * Tile (3200, 3264) lies in region (50, 51), so its terrain group is m50_51 and its location
	 * group is l50_51.
	 */
	static ArchiveStore regionArchive;
}
