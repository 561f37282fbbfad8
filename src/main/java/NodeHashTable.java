/**
 * Hash table of LinkNode keyed by LinkNode.key. The bucket count must be a power of two; each
 * bucket is a sentinel ring. Putting a node that is in a list moves it. first/next walk every
 * node and keep the following node, so the node just returned may be unlinked (if the kept node
 * is unlinked too, the walk goes on from the head of its bucket).
 */
public class NodeHashTable {
	int size;
	LinkNode[] buckets;
	int walkBucket;
	LinkNode walkNode;

	public NodeHashTable(int size) {
		this.size = size;
		this.buckets = new LinkNode[size];
		for (int i = 0; i < size; i++) {
			LinkNode bucket = buckets[i] = new LinkNode();
			bucket.next = bucket;
			bucket.prev = bucket;
		}
	}

	public LinkNode get(long key) {
		// The mask picks a bucket from the key's low bits, which is only correct when size is a
		// power of two.
		LinkNode bucket = buckets[(int) (key & (long) (size - 1))];
		for (LinkNode node = bucket.next; node != bucket; node = node.next) {
			if (node.key == key) {
				return node;
			}
		}

		return null;
	}

	public void put(LinkNode node, long key) {
		// A non-null prev means the node is in some list. Unlinking it first keeps it from being
		// in two lists at once.
		if (node.prev != null) {
			node.remove();
		}

		LinkNode bucket = buckets[(int) (key & (long) (size - 1))];
		// Nodes go at the tail, so each bucket keeps insertion order, and get finds the earliest
		// node with an equal key.
		node.prev = bucket.prev;
		node.next = bucket;
		node.prev.next = node;
		node.next.prev = node;
		node.key = key;
	}

	/**
	 * Unlinks and returns some node of the table (the first in bucket order), or null when empty.
	 */
	public LinkNode removeNext() {
		for (int i = 0; i < size; i++) {
			LinkNode bucket = buckets[i];
			LinkNode node = bucket.next;
			if (node != bucket) {
				node.remove();
				return node;
			}
		}

		return null;
	}

	public LinkNode first() {
		walkBucket = 0;
		walkNode = null;
		return next();
	}

	public LinkNode next() {
		if (walkNode != null) {
			LinkNode node = walkNode;
			// walkBucket has already moved past the bucket being walked, hence the -1.
			LinkNode bucket = buckets[walkBucket - 1];
			if (node.prev == null) {
				// The kept node was unlinked meanwhile: go on from the bucket's current head.
				node = bucket.next;
				if (node == bucket) {
					walkNode = null;
					return next();
				}
			}

			// A null walkNode marks the end of this bucket, so the next call moves on to the
			// following bucket.
			walkNode = node.next == bucket ? null : node.next;
			return node;
		}

		while (walkBucket < size) {
			LinkNode bucket = buckets[walkBucket++];
			LinkNode node = bucket.next;
			if (node != bucket) {
				walkNode = node.next == bucket ? null : node.next;
				return node;
			}
		}

		return null;
	}
}
