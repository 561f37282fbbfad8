/**
 * Static holder: the shared sector data file of the disk cache (null when no cache folder could
 * be opened, and archives then work from the network alone).
 */
public class CacheFiles {
	/**
	 * One file shared by every archive for all sector reads and writes.
	 */
	static ByteStorage dataFile;
}
