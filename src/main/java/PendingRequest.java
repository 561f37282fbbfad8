/**
 * One job for the RequestWorker disk thread. type 0 writes data to store under key, type 1 reads
 * key from store into data; read jobs then move to RequestWorker.loadedQueue, with request the
 * archive that asked.
 */
public class PendingRequest extends LinkNode {
	int type;
	/**
	 * For type 0 these are the bytes to write; for type 1 they hold the bytes read.
	 */
	byte[] data;
	SectorStore store;
	/**
	 * The archive that a read result is handed back to.
	 */
	Archive request;
	static Archive archive3;
	static int count;
	/**
	 * Colour choices for the five recolourable player parts: row i replaces
	 * PlayerAppearance.colourKeys[i], and the appearance colour index picks the entry. Values are
	 * 16-bit model colours (hue << 10 | saturation << 7 | lightness).
	 */
	static short[][] bodyColours = {
		{12, 4504, 4524, 5696, 8788, 1840, 72, 108},
		{692, 3764, 6836, 9908, 12980, 16052, 19124, 22196, 25268, 28340, 31412, 20, 100},
		{1580, 4652, 7724, 10796, 13868, 16940, 20012, 23084, 26156, 29228, 16, 90},
		{4500, 4516, 14, 60, 6450},
		{5544, 5560, 6600, 6488, 4636, 7524}
	};
}
