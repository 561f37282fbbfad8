import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The mouse on interfaces, through the client's own ticks and frames
 * against the stand-ins on loopback, on ContentInput's panel: an item dragged onto another slot
 * (swapped, and the move read by the game stand-in), a component dragged onto its drop target
 * (its drag-complete listener runs with the target) but not while the menu is open, and the box
 * scrolled by the wheel and by its scroll bar's arrows; and the rules of the item drop: the first
 * 5 cycles and 4 pixels of a drag, and a drop outside any slot, move nothing, and a release on
 * the item's own slot is a click.
 */
public class DragTest {
	/**
	 * Slot 0 holds the update server and slot 1 the game server, both filled by logIn; the session
	 * lookup below casts slot 1.
	 */
	AutoCloseable[] open = new AutoCloseable[2];

	@After
	public void tearDown() throws Exception {
		// close skips empty slots, so a test that fails before logIn still tears down.
		GameFrameTest.close(open);
	}

	/** One tick and frame, the mouse at (x, y), pressed there if press, else held down if held. */
	static void tick(client shell, int x, int y, boolean press, boolean held) {
		Cursor.pointerX = x;
		Cursor.pointerY = y;
		Cursor.pressX = x;
		Cursor.pressY = y;
		Cursor.pressButton = press ? 1 : 0;
		// A press counts as held on its own tick, so the button reads down from the press until
		// the release tick.
		Cursor.heldButton = press || held ? 1 : 0;
		Cursor.poll();
		shell.doCycle();
		shell.doDraw();
	}

	/** A frame at (x, y), a press there, held for cycles ticks at (toX, toY), released there. */
	static void drag(client shell, int x, int y, int toX, int toY, int cycles) {
		// A tick with nothing pressed comes first, so the press tick finds the mouse already at
		// (x, y).
		tick(shell, x, y, false, false);
		tick(shell, x, y, true, true);
		for (int i = 0; i < cycles; i++) {
			tick(shell, toX, toY, false, true);
		}

		// The release is a tick with no button held, still at (toX, toY).
		tick(shell, toX, toY, false, false);
	}

	static Widget component(int index) {
		return Widget.instances[ContentInput.INTERFACE][index];
	}

	@Test
	public void dragsItemsAndComponentsAndScrolls() throws Exception {
		client shell = GameFrameTest.logIn(open);
		Widget inventory = component(ContentInput.INVENTORY);
		// Waits until the coins sit in slot 1, so every drag below starts from the apple in slot
		// 0.
		MenuTest.until(shell, () -> inventory.tileIds[1] == ContentItems.ITEM_COINS + 1);
		List<Integer> served = ((StandInGameServer) open[1]).sessions.get(0).inputInventory;
		// Slot 0 spans x 8-39 on the screen, slot 1 42-73, both y 214-245; the press is at x 38.
		// Onto slot 1 but 4 pixels off, or 5 pixels off within the first 5 cycles, or outside any
		// slot: nothing moves. 5 pixels off after 5 cycles: the items swap and the move is sent.
		// A press and release on the Apple without a move is a click: its Examine runs, once.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Output is captured so the Examine line can be found and counted; finally restores it
		// even when an assert fails.
		System.setOut(new PrintStream(log, true));
		try {
			// 38 to 42 is 4 pixels, below the move distance however long it is held.
			drag(shell, 38, 230, 42, 230, 6);
			// 5 pixels, but held for only 4 cycles.
			drag(shell, 38, 230, 43, 230, 4);
			drag(shell, 38, 230, 120, 310, 6);
			assertEquals(ContentItems.ITEM_APPLE + 1, inventory.tileIds[0]);
			drag(shell, 20, 230, 22, 231, 6);
			MenuTest.until(shell, () -> log.toString().contains("examine item"));
			drag(shell, 38, 230, 43, 230, 5);
			assertEquals(ContentItems.ITEM_COINS + 1, inventory.tileIds[0]);
			assertEquals(ContentItems.ITEM_APPLE + 1, inventory.tileIds[1]);
			MenuTest.until(shell, () -> served.get(0) == ContentItems.ITEM_COINS);
			assertEquals(ContentItems.ITEM_APPLE, (int) served.get(1));
			// A limit of -1 keeps trailing empty pieces, so pieces minus one counts every
			// occurrence, one at the very end included: "x examine item" gives 2 pieces, so 1.
			assertEquals(1, log.toString().split("examine item", -1).length - 1);
		} finally {
			System.setOut(out);
		}

		// While the menu is open, a press on the handle (screen x 10-39, y 250-269) only closes it.
		MenuTest.mouse(300, 300, 2);
		shell.doCycle();
		assertTrue(client.menuOpen);
		tick(shell, 15, 254, true, true);
		assertEquals(null, client.clickedWidget);
		assertTrue(!client.menuOpen);

		// The handle dropped on the target (148-191, 250-269).
		drag(shell, 15, 254, 160, 259, 3);
		MenuTest.until(shell, () -> ("Dropped on " + ContentInput.TARGET).equals(component(ContentInput.RESULT).title));
		assertEquals(null, client.clickedWidget);

		// The box, drawn with its scroll bar, spans screen x 8-177, y 290-329, its bar x 178-193:
		// arrows at y 290-305 and 314-329. A notch of the wheel scrolls 45 pixels, an arrow 4 a tick.
		Widget box = component(ContentInput.SCROLL_BOX);
		// The scroll bar's arrows are drawn from these sprites, so they must be loaded before the
		// arrows are pressed.
		assertNotNull(Sprite.scrollbarSprites);
		Cursor.wheel = 1;
		tick(shell, 60, 310, false, false);
		// One notch inside the box moves it to 45.
		assertEquals(45, box.secondGroup * -327656757);
		for (int i = 0; i < 3; i++) {
			// Three ticks on the top arrow: 45 - 3 * 4 = 33.
			tick(shell, 185, 296, false, true);
		}

		assertEquals(33, box.secondGroup * -327656757);
		// One tick on the bottom arrow: 33 + 4 = 37.
		tick(shell, 185, 320, false, true);
		assertEquals(37, box.secondGroup * -327656757);
	}
}
