/**
 * Animation sequence lookup (config group 12, see Definitions), and the chat-line store.
 */
public class FrameLoader {
	static FrameLoader instance = new FrameLoader();
	static LruCache cache = new LruCache(64);

	/**
	 * The sequence definition for id, cached; an id with no file gets an empty sequence.
	 */
	static AnimationSequence getSequence(int id, int guard) {
		AnimationSequence sequence = (AnimationSequence) cache.get(id);
		if (sequence != null) {
			return sequence;
		}
		byte[] data = Definitions.archive.readFile(12, id, 0);
		sequence = new AnimationSequence();
		if (data != null) {
			sequence.decode(new PacketBuffer(data));
		}
		cache.put(sequence, id);
		return sequence;
	}

	/** Drops the cached sequences and animation frame sets. */
	void reset(int guard) {
		cache.clear();
		// Frame sets are dropped together with the sequences.
		AnimationSequence.frameCache.clear();
	}

	/**
	 * Adds a chat line on top of the 100-line history (type, sender name, text, prefix such as a
	 * channel name); the oldest line drops off. chatLineCount counts the lines added.
	 */
	static void addChatLine(int type, String name, String text, String prefix, byte guard) {
		for (int i = 99; i > 0; i--) {
			client.chatTypes[i] = client.chatTypes[i - 1];
			client.chatNames[i] = client.chatNames[i - 1];
			client.chatTexts[i] = client.chatTexts[i - 1];
			client.chatPrefixes[i] = client.chatPrefixes[i - 1];
		}
		// Index 0 always holds the newest line.
		client.chatTypes[0] = type;
		client.chatNames[0] = name;
		client.chatTexts[0] = text;
		client.chatPrefixes[0] = prefix;
		client.chatLineCount += -327107915;
		// Stamped from the current cycle counter on every added line.
		client.lastChangeA = client.cycleCounter * 1449181767 * -1900213329;
	}
}
