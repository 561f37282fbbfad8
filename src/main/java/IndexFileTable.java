/**
 * Static holder: the index file of each archive store, by archive id (6 bytes per file entry).
 */
public class IndexFileTable {
	/**
	 * Slot n is the index file of archive n. The entry for file 10 starts at byte 60.
	 */
	static ByteStorage[] indexFiles;
}
