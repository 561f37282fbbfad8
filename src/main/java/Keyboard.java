import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The key listener on the game canvas. Key presses go into a ring of 128 events (client code and
 * character); pollKey takes one per call into KeyCodes.lastKeyCode and CharInput.lastChar.
 */
public class Keyboard implements KeyListener {
	static Keyboard instance = new Keyboard();
	static int[] codes = new int[128];
	static char[] chars = new char[128];
	static int writeIndex;
	static int readIndex;

	public synchronized void keyPressed(KeyEvent e) {
		// One slot always stays empty so that full and empty differ. At most 127 events wait, and
		// later presses are dropped.
		int next = writeIndex + 1 & 127;
		if (next != readIndex) {
			codes[writeIndex] = KeyCodes.fromAwt(e.getKeyCode());
			char c = e.getKeyChar();
			// Keys without a character, such as the arrows, store 0.
			chars[writeIndex] = c == KeyEvent.CHAR_UNDEFINED ? 0 : c;
			writeIndex = next;
		}
		// The event is consumed, so AWT does not pass it on.
		e.consume();
	}

	public void keyReleased(KeyEvent e) {
		e.consume();
	}

	public void keyTyped(KeyEvent e) {
		e.consume();
	}

	/** Takes the oldest key event; false when none is left. */
	static boolean pollKey(short guard) {
		// This locks instance, the monitor keyPressed holds when instance is the registered
		// listener.
		synchronized (instance) {
			if (readIndex == writeIndex) {
				return false;
			}
			// The code is stored in the multiplied form that KeyCodes describes.
			KeyCodes.lastKeyCode = codes[readIndex] * 1363068357;
			CharInput.lastChar = chars[readIndex];
			readIndex = readIndex + 1 & 127;
			return true;
		}
	}
}
