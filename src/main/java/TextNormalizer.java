/**
 * The form in which player names are compared: every run of spaces, underscores, hyphens or
 * no-break spaces counts as one space, none is kept at either end, and letters are lower case.
 * A null name, or one with nothing else left, gives null. format is BlockMeta.nameFormat; the
 * client knows one format (0) and treats every value alike.
 */
public class TextNormalizer {
	static String normalize(String name, int format, int dummy) {
		if (name == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder(name.length());
		boolean gap = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == ' ' || c == '_' || c == '-' || c == '\u00a0') {
				// gap is set only after a character has been kept, so leading separators vanish.
				// Trailing separators are never written. "__Foo -Bar-" gives "foo bar".
				gap = builder.length() > 0;
				continue;
			}

			if (gap) {
				builder.append(' ');
				gap = false;
			}

			builder.append(Character.toLowerCase(c));
		}

		return builder.length() == 0 ? null : builder.toString();
	}
}
