/**
 * Static holder: the camera's z position in scene units, the sound-effect archive, and the
 * text substitution of legacy widgets.
 */
public class halfWidth {

	static int cameraZ;

	static Archive archive4;

	/**
	 * Replaces each "%1" to "%5" in text with the value of the widget's operand script of that
	 * number (GraphicsObject.evaluateScriptOperand), as BitBuffer.formatCount shows it ("*" for values
	 * too large to show).
	 */
	static String formatText(String text, Widget component, int dummy) {
		try {
			// Text without "%" is returned unchanged; only "%1" to "%5" are replaced, so "%6"
			// stays as written.
			if (text.indexOf("%") != -1) {
				for (int n = 1; n <= 5; ++n) {
					String key = "%" + n;
					int at;
					// The operand is evaluated again for each occurrence; at + 2 skips the
					// two-character key.
					while ((at = text.indexOf(key)) != -1) {
						// "%1" reads operand 0, "%5" reads operand 4.
						int value = GraphicsObject.evaluateScriptOperand(component, n - 1, 0);
						text = text.substring(0, at) + BitBuffer.formatCount(value, (byte) 0) + text.substring(at + 2);
					}
				}
			}
			return text;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "halfWidth.formatText(" + ')');
		}
	}

}
