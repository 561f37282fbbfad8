/**
 * Makes typed text safe to draw with the fonts, whose markup tags stand in angle brackets:
 * '<' becomes "<lt>" and '>' becomes "<gt>", so the text is drawn as typed.
 */
public class TextFilter {
	static String format(String text) {
		int length = text.length();
		StringBuilder builder = null;
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c == '<' || c == '>') {
				// The builder is made only at the first bracket, so text without brackets is
				// returned as the same instance.
				if (builder == null) {
					// Each bracket adds 3 characters; 16 covers five before the builder grows.
					builder = new StringBuilder(length + 16);
					builder.append(text, 0, i);
				}

				builder.append(c == '<' ? "<lt>" : "<gt>");
			} else if (builder != null) {
				builder.append(c);
			}
		}

		return builder == null ? text : builder.toString();
	}
}
