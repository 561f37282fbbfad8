/*
 * Drives the real client through its title screen: the class starts loopback update and world-list
 * servers and launches client.main once, and each test then injects AWT mouse and key events into
 * the canvas and polls client statics or screen pixels until they change. Before every test,
 * toTitle closes the world list and returns the form to its first page, so tests can run in any
 * order. waitFor is the shared pacing rule: it polls every 20 ms, for up to 60 seconds.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The title screen, the login form and the world select, from the client's start (client.main,
 * needs a display) against the update and world-list stand-ins on loopback: each test starts from
 * the title screen's first page and works it with mouse and key events on the canvas.
 */
public class TitleScreenTest {
	static StandInUpdateServer update;
	static HttpServer worldList;

	@BeforeClass
	public static void start() throws Exception {
		update = StandInUpdateServer.start("127.0.0.1", 0, StandInContent.build());
		worldList = StandInWorldList.start("127.0.0.1", 0);
		// The socket is bound and then closed by try-with-resources, so port and secondaryPort
		// name a local port left without a listener.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}

		// Environment 1: a chosen world's ports are 40000 + id and 50000 + id (nothing listens).
		client.loadStep = 0;
		client.main(new String[] { "cache=" + Files.createTempDirectory("cache"), "updatePort=" + update.port(), "port=" + closed, "secondaryPort=" + closed, "environment=1",
				"worldlist=http://127.0.0.1:" + worldList.getAddress().getPort() + "/worldlist.ws", "codebase=http://127.0.0.1:" + worldList.getAddress().getPort() + "/" });
	}

	@AfterClass
	public static void stop() throws Exception {
		GameShell.running = false;
		// The pause gives the loop thread time to see running go false before its frame is
		// disposed.
		Thread.sleep(100L);
		GameShell.frame.dispose();
		// Zeroing these statics stops a client started later in this JVM from resuming title or
		// load state.
		client.gameState = 0;
		client.loadStep = 0;
		update.close();
		worldList.stop(0);
	}

	/** Back to the title screen's first page: the world list closed, the form at index 0. */
	@Before
	public void toTitle() throws Exception {
		waitFor("the title state", () -> client.gameState * 1944893999 == 10);
		if (GameScreen.loginScreenActive) {
			// A click at (733, 10) closes the world list.
			press(733, 10);
			waitFor("the list to close", () -> !GameScreen.loginScreenActive);
		}

		if (GameScreen.loginState * -462001869 != 0) {
			// The button that goes back sits at x 462 on form page 2 and at x 382 on the other
			// pages, both at y 321.
			press(GameScreen.loginState * -462001869 == 2 ? 462 : 382, 321);
			waitFor("the first page", () -> GameScreen.loginState * -462001869 == 0);
		}

		// Lets a frame draw the first page before the test reads it.
		Thread.sleep(100L);
	}

	@Test
	public void drawsTheArtTheTextAndMovingFlames() throws Exception {
		int[] screen = BlockMeta.screenBuffer.pixels;
		// Waiting on the world button's colour ensures the art has been drawn before the other
		// pixels are checked.
		waitFor("the world button", () -> screen[470 * 765 + 10] == 0x404040);
		assertEquals(0xc8a040, screen[60 * 765 + 382]);
		assertEquals(0x303030, screen[180 * 765 + 210]);
		assertEquals(0x504020, screen[280 * 765 + 240]);
		assertEquals(0x406040, screen[481 * 765 + 743]);
		assertNotEquals(0, screen[400 * 765 + 150]);
		int yellow = 0;
		// Counts pure yellow in a 105 by 16 box around the welcome line; more than 40 means glyphs
		// were drawn.
		for (int y = 238; y < 254; y++) {
			for (int x = 330; x < 435; x++) {
				yellow += screen[y * 765 + x] == 0xffff00 ? 1 : 0;
			}
		}

		assertTrue("the welcome line in the font", yellow > 40);
		int[] flames = flames(screen);
		// Two flame snapshots 200 ms apart must differ, which shows the flames are animated.
		Thread.sleep(200L);
		assertFalse(java.util.Arrays.equals(flames, flames(screen)));
	}

	@Test
	public void loginFormTakesKeysAndChecksTheFields() throws Exception {
		press(462, 291);
		waitFor("the form", () -> GameScreen.loginState * -462001869 == 2 && GameScreen.activeField * 744225913 == 0);
		// With an empty user name, two Enters give the user-name message.
		key(KeyEvent.VK_ENTER, '\n');
		key(KeyEvent.VK_ENTER, '\n');
		waitFor("the user-name message", () -> Strings.enterUsername2.equals(GameScreen.messageLine2));
		assertEquals(0, GameScreen.activeField * 744225913);
		key(KeyEvent.VK_A, 'a');
		key(KeyEvent.VK_B, 'b');
		key(KeyEvent.VK_TAB, '\t');
		key(KeyEvent.VK_P, 'p');
		key(KeyEvent.VK_W, 'w');
		waitFor("the typed fields", () -> "ab".equals(GameScreen.usernameInput) && "pw".equals(GameScreen.passwordInput));
		// Typing alone leaves state 10; only the Enter below moves to 20.
		assertEquals(10, client.gameState * 1944893999);
		key(KeyEvent.VK_ENTER, '\n');
		waitFor("the connecting state", () -> client.gameState * 1944893999 == 20);
	}

	@Test
	public void worldSelectListsSortsAndPicksAWorld() throws Exception {
		press(50, 480);
		waitFor("the world list", () -> GameScreen.loginScreenActive);
		press(300, 10);
		waitFor("ids ascending", () -> java.util.Arrays.equals(new int[] { 1, 2, 3, 4, 5, 6 }, ids()));
		press(395, 10);
		waitFor("population descending", () -> java.util.Arrays.equals(new int[] { 4, 2, 6, 1, 5, 3 }, ids()));
		// Kept to show that a click on an offline world leaves the choice unchanged.
		int world = client.worldId * 169971893;
		// World 3 is offline (last): it takes no hover and no click.
		move(380, 202 + 24 * 5);
		// No state changes here to wait on, so the test sleeps instead.
		Thread.sleep(100L);
		press(380, 202 + 24 * 5);
		Thread.sleep(100L);
		assertTrue(GameScreen.loginScreenActive);
		assertEquals(world, client.worldId * 169971893);
		move(380, 202 + 24 * 4);
		// Rows are 24 pixels apart from y 202; row 4 in the order 4, 2, 6, 1, 5, 3 is world 5.
		waitFor("the hover", () -> GameScreen.hoveredSlot * 1151963817 == 4);
		press(380, 202 + 24 * 4);
		waitFor("the pick", () -> !GameScreen.loginScreenActive);
		assertEquals(5, client.worldId * 169971893);
		assertEquals("127.0.0.1", ClientHelpers.pendingName);
		// Environment 1 puts world 5 on ports 40005 and 50005.
		assertArrayEquals(new int[] { 40005, 50005 }, new int[] { SceneObject.gamePort * 653614777, GroundItem.secondaryPort * -2099271063 });
	}

	static int[] ids() {
		LocalItem[] worlds = TimerState.worlds;
		int[] ids = new int[worlds.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = worlds[i].id * 1108731491;
		}

		return ids;
	}

	/** The left flame's area: x 0-127, y 9-264. */
	static int[] flames(int[] screen) {
		// Copies a 128 by 256 block starting at screen row 9; 765 is the row stride.
		int[] area = new int[128 * 256];
		for (int y = 0; y < 256; y++) {
			System.arraycopy(screen, (y + 9) * 765, area, y * 128, 128);
		}

		return area;
	}

	static void press(int x, int y) throws InterruptedException {
		// A press and a release with button 1; the 60 ms sleep gives the loop time to take the
		// click.
		Applet2.canvas.dispatchEvent(new MouseEvent(Applet2.canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		Applet2.canvas.dispatchEvent(new MouseEvent(Applet2.canvas, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		Thread.sleep(60L);
	}

	static void move(int x, int y) {
		Applet2.canvas.dispatchEvent(new MouseEvent(Applet2.canvas, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
	}

	static void key(int code, char c) throws InterruptedException {
		Applet2.canvas.dispatchEvent(new KeyEvent(Applet2.canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c));
		Thread.sleep(30L);
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000L;
		while (!condition.getAsBoolean()) {
			// Fails at once if the client's loop has stopped, rather than waiting out the
			// deadline.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end && GameShell.running);
			Thread.sleep(20L);
		}
	}
}
