import java.util.ArrayDeque;

/**
 * The shared pool that released objects are handed back to, for reuse.
 */
public class ResourcePool {
	static ResourcePool shared = new ResourcePool();

	ArrayDeque<Object> free = new ArrayDeque<Object>();

	/**
	 * Synchronized because ArrayDeque is not thread-safe and the pool is shared.
	 */
	synchronized void release(Object object) {
		// push adds at the head, and ArrayDeque rejects null.
		free.push(object);
	}
}
