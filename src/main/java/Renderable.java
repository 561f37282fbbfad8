/**
 * Abstract base whose forward methods delegate to a child Model from getChild. Here getChild,
 * getParent and getSibling return null, so the forward methods do nothing unless a subclass
 * supplies a child. Each forward method copies the child's modelHeight into this object before
 * calling the child's forwardFrame, whatever the forward method's own name. The class also holds a
 * static bit-count helper.
 */
public abstract class Renderable extends RingNode {

	public int modelHeight;

	/**
	 * Subclasses returning a non-null Model make every forward method act.
	 */
	protected Model getChild(int dummy) {
		try {
			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "cg.m(" + ')');
		}
	}

	/**
	 * Copies the child's modelHeight first, then passes all nine arguments on unchanged.
	 */
	void forwardFrame(int first,int second,int third,int fourth,int fifth,int sixth,int seventh,int eighth,int ninth){
		try {
			Model child = this.getChild(-558998717);
			if (child != null) {
				this.modelHeight = child.modelHeight * 1;
				child.forwardFrame(first,second,third,fourth,fifth,sixth,seventh,eighth,ninth);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "cg.aj(" + ')');
		}
	}

	/**
	 * Same body as forwardFrame without the exception wrapping. forwardTransform, forwardAnim and
	 * forwardEffect are the same.
	 */
	void forwardPose(int first,int second,int third,int fourth,int fifth,int sixth,int seventh,int eighth,int ninth){
		Model child = this.getChild(-558998717);
		if (child != null) {
			this.modelHeight = child.modelHeight * 1;
			child.forwardFrame(first,second,third,fourth,fifth,sixth,seventh,eighth,ninth);
		}
	}

	protected Model getParent() {
		return null;
	}

	protected Model getSibling() {
		return null;
	}

	protected Renderable() {
		try {
			// Starting height, kept until a forward call copies a child's.
			this.modelHeight = -1222152088;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "cg.<init>(" + ')');
		}
	}

	// Counts the set bits of value.
	public static int bitCount(int value,int dummy){
		try {
			int c = value;
			// The steps sum adjacent bit pairs, then nibbles, then bytes. For example, 11 (1011)
			// becomes 6 (01 10, the pair counts 1 and 2), and then 3, which the later steps keep.
			c = (c >>> 1 & 1431655765) + (c & 1431655765);
			c = (c >>> 2 & 858993459) + (c & 858993459);
			c = (c >>> 4) + c & 252645135;
			c = 1 * c + (c >>> 8);
			c = 1 * c + (c >>> 16);
			// The low byte is enough, since the count is at most 32.
			return c & 255;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "cg.m(" + ')');
		}
	}

	void forwardTransform(int first,int second,int third,int fourth,int fifth,int sixth,int seventh,int eighth,int ninth){
		Model child = this.getChild(-558998717);
		if (child != null) {
			this.modelHeight = child.modelHeight * 1;
			child.forwardFrame(first,second,third,fourth,fifth,sixth,seventh,eighth,ninth);
		}
	}

	void forwardAnim(int first,int second,int third,int fourth,int fifth,int sixth,int seventh,int eighth,int ninth){
		Model child = this.getChild(-558998717);
		if (child != null) {
			this.modelHeight = child.modelHeight * 1;
			child.forwardFrame(first,second,third,fourth,fifth,sixth,seventh,eighth,ninth);
		}
	}

	void forwardEffect(int first,int second,int third,int fourth,int fifth,int sixth,int seventh,int eighth,int ninth){
		Model child = this.getChild(-558998717);
		if (child != null) {
			this.modelHeight = child.modelHeight * 1;
			child.forwardFrame(first,second,third,fourth,fifth,sixth,seventh,eighth,ninth);
		}
	}

}
