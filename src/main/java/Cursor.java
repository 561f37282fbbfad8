import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * The mouse listener on the game canvas and the mouse statics the files read. The listener keeps
 * the pointer and the last press; poll, once per client tick, copies them into the per-tick
 * fields: clickButton (0 none, 1 left, 2 right), clickX and clickY for a press in this tick,
 * currentButton for the button held down, and
 * mouseX and mouseY for the pointer (-1 when it left the canvas). They are stored times the
 * inverses of the multipliers the readers use (clickX * -1129759015, mouseX * 1763332163, ...).
 * The wheel's notches turned in the tick (down positive) become client.scrollDelta.
 */
public class Cursor implements MouseListener, MouseMotionListener, MouseWheelListener, FocusListener {
	static Cursor instance = new Cursor();
	static int clickButton;
	static int clickX;
	static int clickY;
	static int currentButton;
	static int mouseX;
	static int mouseY;
	/** Position of the last press, stored as clickX and clickY are. */
	static int lastClickX;
	static int lastClickY;
	/** Ticks since the mouse last moved or was pressed. */
	static int state;
	static volatile int pointerX = -1;
	static volatile int pointerY = -1;
	static volatile int pressButton;
	static volatile int pressX;
	static volatile int pressY;
	static volatile int heldButton;
	static volatile int moved;
	static volatile int wheel;

	/** Copies the listener's state into the per-tick fields. */
	static synchronized void poll() {
		// Read as clickButton * -1452468081, which gives back 0, 1 or 2.
		clickButton = pressButton * -1670314385;
		clickX = pressX * 986538345;
		clickY = pressY * 2098527787;
		// lastClickX and lastClickY change only in a tick with a press, so they keep the last one.
		if (pressButton != 0) {
			lastClickX = clickX;
			lastClickY = clickY;
		}
		// A press shows in one tick only; of two presses between polls, only the later one is
		// seen.
		pressButton = 0;
		currentButton = heldButton * -1431108623;
		mouseX = pointerX * 1046510699;
		mouseY = pointerY * -1887693797;
		// Notches add up between polls, then start again from zero.
		client.scrollDelta = wheel * -37652589;
		wheel = 0;
		// state counts idle ticks; a move, press or exit resets it to 0.
		if (moved != 0) {
			state = 0;
			moved = 0;
		} else {
			++state;
		}
	}

	public void mousePressed(MouseEvent e) {
		synchronized (Cursor.class) {
			pressX = e.getX();
			pressY = e.getY();
			pointerX = pressX;
			pointerY = pressY;
			// BUTTON3, or any button with meta held, counts as right (2); everything else as left
			// (1).
			pressButton = e.getButton() == MouseEvent.BUTTON3 || e.isMetaDown() ? 2 : 1;
			heldButton = pressButton;
			moved = 1;
		}
		e.consume();
	}

	public void mouseReleased(MouseEvent e) {
		heldButton = 0;
		e.consume();
	}

	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	public void mouseEntered(MouseEvent e) {
		mouseMoved(e);
	}

	public void mouseExited(MouseEvent e) {
		// -1 tells the readers the pointer is off the canvas.
		pointerX = -1;
		pointerY = -1;
		moved = 1;
	}

	public void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}

	public void mouseMoved(MouseEvent e) {
		pointerX = e.getX();
		pointerY = e.getY();
		moved = 1;
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		synchronized (Cursor.class) {
			wheel += e.getWheelRotation();
		}
		e.consume();
	}

	public void focusGained(FocusEvent e) {
		GameShell.fullRedraw = true;
	}

	public void focusLost(FocusEvent e) {
		// Clears the buttons so none stays held when the release happens while focus is elsewhere.
		pressButton = 0;
		heldButton = 0;
	}

	/**
	 * Asks the server to add name to the ignore list: packet 23, the same layout
	 * as add-friend (a u8 length from PacketBuffer.cstringSize, then the name as typed). Nothing is
	 * sent, and a chat line says why unless silent, when the list is full (100), or the name is
	 * already ignored, a friend, or the local player's own name.
	 */
	static final void addIgnore(String name, boolean silent, short guard) {
		if (name == null) {
			return;
		}
		// The list holds at most 100 names.
		if (client.ignoreCount * -1067814639 >= 100) {
			if (!silent) {
				SynthPatch.addChatMessage(0, "", GameStrings.ignoreListFullText, 0);
			}
			return;
		}
		// All checks compare normalized names; a null result sends nothing.
		String normalized = TextNormalizer.normalize(name, BlockMeta.nameFormat, 1870007666);
		if (normalized == null) {
			return;
		}
		for (int i = 0; i < client.ignoreCount * -1067814639; i++) {
			IgnoreEntry entry = client.ignores[i];
			// A match on an entry's previous name counts as well.
			if (normalized.equals(TextNormalizer.normalize(entry.name, BlockMeta.nameFormat, 1870007666))
					|| entry.previousName != null && normalized.equals(TextNormalizer.normalize(entry.previousName, BlockMeta.nameFormat, 1870007666))) {
				if (!silent) {
					SynthPatch.addChatMessage(0, "", name + GameStrings.alreadyIgnoredSuffix, 0);
				}
				return;
			}
		}
		for (int i = 0; i < client.friendCount * -602597113; i++) {
			FriendEntry entry = client.friends[i];
			if (normalized.equals(TextNormalizer.normalize(entry.name, BlockMeta.nameFormat, 1870007666))
					|| entry.previousName != null && normalized.equals(TextNormalizer.normalize(entry.previousName, BlockMeta.nameFormat, 1870007666))) {
				if (!silent) {
					SynthPatch.addChatMessage(0, "", GameStrings.removeFriendFirstPrefix + name + GameStrings.removeFriendFirstSuffix, 0);
				}
				return;
			}
		}
		// Tested last: a full list, a duplicate or a friend is reported first.
		if (TextNormalizer.normalize(PlayerHolder.localPlayer.name, BlockMeta.nameFormat, 1870007666).equals(normalized)) {
			if (!silent) {
				SynthPatch.addChatMessage(0, "", GameStrings.ignoreSelfText, 0);
			}
			return;
		}
		client.outBuffer.writeByte2(23, -1738766764);
		client.outBuffer.writeByte(PacketBuffer.cstringSize(name), 2145000230);
		client.outBuffer.writeStringChecked(name, (byte) 126);
	}
}
