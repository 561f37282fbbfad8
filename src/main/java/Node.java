/**
 * A node with a payload, a next link, a volatile state and a volatile lock; its constructor sets
 * nothing.
 */
public class Node {

	Object payload;

	static final int NONE = 0;

	public static final int FLAG_ONE = 1;

	public static final int FLAG_TWO = 2;

	public volatile int state = 0;

	int sizeS;

	public int count;

	Node next;

	public volatile Object lock;

	Node(){
		try {
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "co.<init>(" + ')');
		}
	}

}
