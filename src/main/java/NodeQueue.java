/**
 * Queue of RingNode on a sentinel ring, linked through ringPrev/ringNext so that its nodes can
 * sit in a NodeHashTable at the same time. Adding a node already on a ring moves it.
 */
public class NodeQueue {
	RingNode sentinel = new RingNode();

	public NodeQueue() {
		sentinel.ringNext = sentinel;
		sentinel.ringPrev = sentinel;
	}

	public void addLast(RingNode node) {
		// A non-null ringPrev means the node is already on a ring, so it is unlinked first and
		// adding it moves it.
		if (node.ringPrev != null) {
			node.unlinkRing();
		}

		node.ringPrev = sentinel.ringPrev;
		node.ringNext = sentinel;
		node.ringPrev.ringNext = node;
		node.ringNext.ringPrev = node;
	}

	public void add(RingNode node) {
		addLast(node);
	}

	public void addFirst(RingNode node) {
		if (node.ringPrev != null) {
			node.unlinkRing();
		}

		node.ringPrev = sentinel;
		node.ringNext = sentinel.ringNext;
		node.ringPrev.ringNext = node;
		node.ringNext.ringPrev = node;
	}

	/** Unlinks and returns the first node, or null when the queue is empty. */
	public RingNode removeFirst() {
		RingNode node = sentinel.ringNext;
		// The sentinel pointing back at itself means the queue is empty.
		if (node == sentinel) {
			return null;
		}

		node.unlinkRing();
		return node;
	}
}
