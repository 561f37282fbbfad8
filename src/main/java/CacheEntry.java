/**
 * One update-server request, keyed by (archive << 16) + group. It sits in a NodeHashTable by its
 * LinkNode links and, while waiting as a prefetch, in CacheLoader.pendingQueue by its ring links.
 * checksum is the expected CRC-32 of the container; flags is the number of spare bytes (0 for an
 * index, 2 for a group's version trailer) allocated after the received data.
 */
public class CacheEntry extends RingNode {
	/**
	 * The key is (archive << 16) + group: archive 2, group 10 gives 131082.
	 */
	Archive request;
	int checksum;
	byte flags;
}
