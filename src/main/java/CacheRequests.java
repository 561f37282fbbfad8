/**
 * Static holder: store 255, which keeps each archive's packed index under the archive id. Every
 * archive built by ClientHelpers.openArchive reads and writes its index through it.
 */
public class CacheRequests {
	/**
	 * The packed index of archive n is stored here under id n.
	 */
	static SectorStore requester;
}
