/**
 * Least-recently-used cache of RingNode values by long key: a NodeHashTable finds them and a
 * NodeQueue (the ring links) keeps them in use order. A hit moves the value to the tail; when
 * capacity values are held, put drops the head.
 */
public class LruCache {
	int capacity;
	int remaining;
	NodeHashTable table;
	NodeQueue queue = new NodeQueue();

	public LruCache(int capacity) {
		this.capacity = capacity;
		this.remaining = capacity;
		int buckets = 1;
		// Buckets end as the largest power of two at most half the capacity, e.g. 64 gives 32 and
		// 500 gives 256.
		while (buckets + buckets < capacity) {
			buckets += buckets;
		}

		this.table = new NodeHashTable(buckets);
	}

	public RingNode get(long key) {
		RingNode node = (RingNode) table.get(key);
		if (node != null) {
			queue.addLast(node);
		}

		return node;
	}

	public void remove(long key) {
		RingNode node = (RingNode) table.get(key);
		if (node != null) {
			node.remove();
			node.unlinkRing();
			remaining++;
		}
	}

	public void put(RingNode node, long key) {
		// An existing key is dropped first so its slot is given back before counting.
		remove(key);
		if (remaining == 0) {
			// get and put move nodes to the tail, so the head is the least recently used.
			RingNode oldest = queue.sentinel.ringNext;
			oldest.remove();
			oldest.unlinkRing();
		} else {
			remaining--;
		}

		table.put(node, key);
		queue.addLast(node);
	}

	public void clear() {
		for (RingNode node = queue.sentinel.ringNext; node != queue.sentinel; node = queue.sentinel.ringNext) {
			node.remove();
			node.unlinkRing();
		}

		remaining = capacity;
	}
}
