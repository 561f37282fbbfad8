/**
 * Deque of LinkNode on a sentinel ring. Adding a node that is already in a list moves it, so
 * addLast also marks a node as most recently used. first/next (under all their names) walk from
 * the head; the walk keeps the node after the one it returned, so that node may be unlinked.
 */
public class LinkedQueue {
	/**
	 * The sentinel is never returned; an empty queue is the sentinel linked to itself.
	 */
	LinkNode sentinel = new LinkNode();
	LinkNode cursor;

	public LinkedQueue() {
		sentinel.next = sentinel;
		sentinel.prev = sentinel;
	}

	public void addLast(LinkNode node) {
		// A non-null prev means the node sits in some list, so it is unlinked there first to keep
		// that list whole.
		if (node.prev != null) {
			node.remove();
		}

		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void add(LinkNode node) {
		addLast(node);
	}

	public void addFirst(LinkNode node) {
		if (node.prev != null) {
			node.remove();
		}

		node.prev = sentinel;
		node.next = sentinel.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	public LinkNode removeFirst() {
		LinkNode node = sentinel.next;
		if (node == sentinel) {
			return null;
		}

		node.remove();
		return node;
	}

	public LinkNode first() {
		LinkNode node = sentinel.next;
		if (node == sentinel) {
			cursor = null;
			return null;
		}

		// The cursor moves on before the node is returned, so the caller may unlink that node and
		// still continue the walk.
		cursor = node.next;
		return node;
	}

	public LinkNode next() {
		LinkNode node = cursor;
		if (node == sentinel || node == null) {
			cursor = null;
			return null;
		}

		cursor = node.next;
		return node;
	}

	public LinkNode peekFirst() {
		return first();
	}

	public LinkNode peekNext() {
		return next();
	}

	public LinkNode getFront() {
		return first();
	}

	public LinkNode getNext() {
		return next();
	}

	/** Unlinks every node. */
	public void clear() {
		while (sentinel.next != sentinel) {
			sentinel.next.remove();
		}

		cursor = null;
	}
}
