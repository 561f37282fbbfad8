/**
 * A node that produces mono PCM: read adds samples into an int buffer, advance skips them. A
 * source may hold child sources, walked with firstSubStream/nextSubStream. The other names of
 * these methods call the same work.
 */
public abstract class SoundSource extends LinkNode {
	/** A stopped source is skipped instead of read. */
	volatile boolean playing = true;
	/** The sample this source plays, if any. */
	AudioSample stream;

	/** The first child source; a source with no children returns null. */
	protected SoundSource firstSubStream() {
		return null;
	}

	/**
	 * Returns the child after the last one returned; null ends the walk.
	 */
	protected SoundSource nextSubStream() {
		return null;
	}

	/**
	 * Samples still to come. A mixer reports the largest of its children.
	 */
	protected abstract int available();

	/** Adds length samples into samples from offset. */
	protected abstract void read(int[] samples,int offset,int length);

	/** Moves on by count samples without output. */
	protected abstract void advance(int count);

	/**
	 * These names only forward, so overriding firstSubStream or nextSubStream changes every alias.
	 */
	protected SoundSource firstStream() {
		return firstSubStream();
	}

	protected SoundSource firstSource() {
		return firstSubStream();
	}

	protected SoundSource firstChild() {
		return firstSubStream();
	}

	protected SoundSource nextStream() {
		return nextSubStream();
	}

	protected SoundSource nextSource() {
		return nextSubStream();
	}

	protected SoundSource nextChild() {
		return nextSubStream();
	}

	protected int availableSamples() {
		return available();
	}

	protected void mix(int[] samples,int offset,int length) {
		read(samples,offset,length);
	}

	protected void mixInto(int[] samples,int offset,int length) {
		read(samples,offset,length);
	}

	protected void skip(int count) {
		advance(count);
	}

	protected void skipSamples(int count) {
		advance(count);
	}

	protected void seek(int count) {
		advance(count);
	}

	protected void skipAhead(int count) {
		advance(count);
	}

	/** Reads while playing, otherwise only moves on, so a stopped source keeps its timing. */
	final void update(int[] samples,int offset,int length) {
		// playing is volatile, so a change made on another thread is seen by the next update.
		if(playing)
			read(samples,offset,length);
		else
			advance(length);
	}
}
