/*
 * Static text helpers: charCode packs a character shifted left by 4, setting bit 0 for upper or
 * title case after folding to lower case. extractBits returns bits 11 to 16 of a value.
 */
import java.applet.Applet;

public class TextUtil {

	static final int MAX_CHARS = 128;

	public static SceneArchive renderer;

	static Applet applet;

	static final int BUFFER_SIZE = 2048;

	public static final int LINE_HEIGHT = 6;

	public static final int WIDTH_LIMIT = 134;

	public static final int HEIGHT_LIMIT = 175;

	public static int charCode(char c,int flag,byte visible) {
		try {
			int code = c << 4;
			// Both cases of a letter get adjacent codes: 'a' gives 1552 and 'A' gives 1553. A
			// non-uppercase character throws IllegalStateException when visible is 0.
			if (!Character.isUpperCase(c)) {
				if (visible == 0) {
					throw new IllegalStateException();
				}

				if (!Character.isTitleCase(c)) {
					return code;
				}
			}

			code = 1 + (Character.toLowerCase(c) << 4);
			return code;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "ck.d(" + ')');
		}
	}

	TextUtil() {
	}

	public static int extractBits(int value,int dummy){
		try {
			return value >> 11 & 63;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "ck.d(" + ')');
		}
	}

}
