/**
 * Static holder: the world-list flag sprites.
 */
public class SpriteCache {

	/**
	 * A static array, null until assigned; check before indexing.
	 */
	static SpriteBuffer[] cacheEntries;
}
