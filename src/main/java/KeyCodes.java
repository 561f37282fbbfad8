import java.awt.event.KeyEvent;

/**
 * The client's own key codes. lastKeyCode is the code of the key event that Keyboard.pollKey took
 * last, read as lastKeyCode * 1823764749: 85 backspace, 84 enter, 80 tab, -1 any other key.
 */
public class KeyCodes {
	static int lastKeyCode;

	/** Maps a java.awt key code to the client's code, or -1. */
	static int fromAwt(int awtCode) {
		if (awtCode == KeyEvent.VK_BACK_SPACE) {
			return 85;
		}
		if (awtCode == KeyEvent.VK_ENTER) {
			return 84;
		}
		if (awtCode == KeyEvent.VK_TAB) {
			return 80;
		}
		// Other keys still deliver their character through CharInput.lastChar.
		return -1;
	}
}
