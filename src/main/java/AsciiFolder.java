/**
 * Folds characters to plain ASCII letters, reads one slot of a container's ArrayTable, and removes
 * a name from client.ignores while queueing opcode 24 in client.outBuffer. stripDiacritic maps
 * Latin-1 accented letters and U+0152, U+0153 and U+0178 to base letters; getContainerItem and
 * removeIgnore read shared tables and client globals. The methods share no state with each other,
 * and each rethrows a RuntimeException through ErrorWrapper2.wrap with a label naming the method.
 */
public final class AsciiFolder {

	public static PacketBuffer sharedData;

	int offsetX;

	int alignment;

	public static final int DEFAULT_WIDTH = 82;

	int keyIndex;

	int count;

	int scale;

	int extent;

	int depth;

	int bias;

	int phase;

	static final int MAX_RETRIES = 1007;

	int index;

	int ratio;

	int jitter;

	int cursor;

	int factor;

	int mask;

	int tone;

	int level;

	int yOffset;

	static final int DEFAULT_FLAGS = 24_624;

	// Maps accented Latin letters to their unaccented ASCII base letter.
	public static char stripDiacritic(char ch, int offset, int guard) {
		try {
			// Characters below U+00C0 skip every test and come back unchanged at the end. From
			// U+00C0 up, guard must equal 1_845_017_829 or IllegalStateException is thrown before
			// any mapping, and the inner checks repeat that same test.
			if (ch >= '\u00C0') {
				if (guard != 1_845_017_829)
					throw new IllegalStateException();
				if (ch <= '\u00FF') {
					if (guard != 1_845_017_829)
						throw new IllegalStateException();
					// Example: U+00C5 lies in U+00C0..U+00C6 and folds to 'A'; U+00C6, the AE
					// ligature, also becomes the single letter 'A'.
					if ('\u00C0' <= ch && ch <= '\u00C6') {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 'A';
					}
					if ('\u00C7' == ch) {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 'C';
					}
					if ('\u00C8' <= ch && ch <= '\u00CB') {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 'E';
					}
					if ('\u00CC' <= ch && ch <= '\u00CF') {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 'I';
					}
					if ('\u00D2' <= ch && ch <= '\u00D6') {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 'O';
					}
					if ('\u00D9' <= ch && ch <= '\u00DC') {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 'U';
					}
					if ('\u00DD' == ch)
						return 'Y';
					if ('\u00DF' == ch) {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 's';
					}
					if ('\u00E0' <= ch && ch <= '\u00E6') {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 'a';
					}
					if ('\u00E7' == ch)
						return 'c';
					if ('\u00E8' <= ch && ch <= '\u00EB') {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 'e';
					}
					if ('\u00EC' <= ch && ch <= '\u00EF')
						return 'i';
					if ('\u00F2' <= ch && ch <= '\u00F6') {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 'o';
					}
					if ('\u00F9' <= ch && ch <= '\u00FC') {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 'u';
					}
					if ('\u00FD' == ch)
						return 'y';
					// Latin-1 characters with no case above, such as U+00D1, U+00D7 or U+00FE,
					// fall through the tests below and are returned unchanged.
					if (guard != 1_845_017_829)
						throw new IllegalStateException();
					if ('\u00FF' == ch) {
						if (guard != 1_845_017_829)
							throw new IllegalStateException();
						return 'y';
					}
				}
			}
			if ('\u0152' == ch) {
				if (guard != 1_845_017_829)
					throw new IllegalStateException();
				return 'O';
			}
			if ('\u0153' == ch) {
				if (guard != 1_845_017_829)
					throw new IllegalStateException();
				return 'o';
			}
			if ('\u0178' == ch) {
				if (guard != 1_845_017_829)
					throw new IllegalStateException();
				return 'Y';
			}
			return ch;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "dr.y(" + ')');
		}
	}

	AsciiFolder() {
		try {
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "dr.<init>(" + ')');
		}
	}

	/**
	 * The item id in a slot of a container (the container's ArrayTable, keys[]), or -1 for an
	 * unknown container or a slot outside it.
	 */
	static int getContainerItem(int container, int slot, int dummy) {
		try {
			ArrayTable table = (ArrayTable) ArrayTable.table.get(container);
			// The null test comes first so keys is never read for an unknown container; with 28
			// keys, slot 27 is read and slot 28 gives -1.
			if (table == null || slot < 0 || slot >= table.keys.length) {
				return -1;
			}

			return table.keys[slot];
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "dr.getContainerItem(" + ')');
		}
	}

	/**
	 * Removes a name from the ignore list, compared as the friend removal does (normalized,
	 * or exactly for names starting with '#'), and sends opcode 24: [u8 size][name + 0].
	 */
	static void removeIgnore(String name, int dummy) {
		try {
			if (name == null) {
				return;
			}

			// If normalization yields null, nothing is removed and no packet is sent.
			String normalized = TextNormalizer.normalize(name, BlockMeta.nameFormat, 0);
			if (normalized == null) {
				return;
			}

			for (int index = 0; index < client.ignoreCount * -1067814639; ++index) {
				String other = client.ignores[index].name;
				boolean equals;
				if (other == null) {
					equals = false;
				} else if (name.startsWith("#") || other.startsWith("#")) {
					equals = name.equals(other);
				} else {
					equals = normalized.equals(TextNormalizer.normalize(other, BlockMeta.nameFormat, 0));
				}

				if (equals) {
					// The count is changed before the shift, so the shift loop's bound reads the
					// changed count. Each later entry moves down one slot to close the gap.
					client.ignoreCount -= 344104945;
					for (int position = index; position < client.ignoreCount * -1067814639; ++position) {
						client.ignores[position] = client.ignores[position + 1];
					}

					client.friendsUpdateCycle = 412617617 * client.cycleCounter;
					// The name is sent as given, not in its normalized form.
					client.outBuffer.writeByte2(24, -1738766764);
					client.outBuffer.writeByte(PacketBuffer.cstringSize(name), 0);
					client.outBuffer.writeStringChecked(name, (byte) 97);
					// Only the first match is removed, so a duplicate later in the list stays.
					break;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "dr.removeIgnore(" + ')');
		}
	}
}
