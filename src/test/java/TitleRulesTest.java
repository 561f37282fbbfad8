import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the title screen rests on, run through the client's own routines with no loop
 * running: the login fields (ClientHelpers.updateLoginInput), the world sort (GameScreen.pushSortKey
 * and sortRows) and the world-list parse (ClientUtil2.loadWorldList) of a short or broken body.
 */
public class TitleRulesTest {
	static final Canvas SOURCE = new Canvas();

	/** The title state's form page (index 2), empty fields, focus on the user name, no click. */
	@Before
	public void form() {
		GameShell.running = false;
		client.gameState = 10 * 1581829327;
		client.worldMode = 0;
		GameScreen.unusedFlag = true;
		GameScreen.loginScreenActive = false;
		GameScreen.loginState = -1455983626;
		GameScreen.activeField = 0;
		GameScreen.usernameInput = "";
		GameScreen.passwordInput = "";
		AudioState.worldListFetch = null;
		Cursor.clickButton = 0;
		while (Keyboard.pollKey((short) 0)) {
		}
	}

	/** Leaves no title state behind for a client started later in this JVM (each call above counted a tick). */
	@After
	public void reset() {
		GameScreen.pendingTicks = 0;
		client.gameState = 0;
		GameScreen.unusedFlag = false;
		GameScreen.loginScreenActive = false;
	}

	@Test
	public void fieldsKeepAllowedCharactersUpToTheirLengths() {
		type("a\u00e9b\u0000 c", 0);
		assertEquals("ab c", GameScreen.usernameInput);
		for (int i = 0; i < 4; i++) {
			type("0123456789".repeat(10), 0);
		}

		assertEquals(320, GameScreen.usernameInput.length());
		keys(KeyEvent.VK_BACK_SPACE, 1);
		assertEquals(319, GameScreen.usernameInput.length());
		keys(KeyEvent.VK_TAB, 1);
		assertEquals(1, GameScreen.activeField * 744225913);
		type("!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\|x", 0);
		assertEquals("!\"\u00a3$%^&*()-_=+[{]};:", GameScreen.passwordInput);
		keys(KeyEvent.VK_BACK_SPACE, 1);
		assertEquals(19, GameScreen.passwordInput.length());
		keys(KeyEvent.VK_TAB, 1);
		assertEquals(0, GameScreen.activeField * 744225913);
	}

	@Test
	public void submitNeedsATrimmedUserNameAndAPassword() {
		type("   ", 0);
		keys(KeyEvent.VK_ENTER, 2);
		assertEquals(Strings.enterUsername2, GameScreen.messageLine2);
		assertEquals("", GameScreen.usernameInput);
		type(" ab ", 0);
		keys(KeyEvent.VK_ENTER, 2);
		assertEquals(Strings.enterPassword2, GameScreen.messageLine2);
		assertEquals("ab", GameScreen.usernameInput);
		assertEquals(10, client.gameState * 1944893999);
		keys(KeyEvent.VK_TAB, 1);
		type("pw", 0);
		keys(KeyEvent.VK_ENTER, 1);
		assertEquals(Strings.connecting2, GameScreen.messageLine2);
		assertEquals(20, client.gameState * 1944893999);
	}

	@Test
	public void sortKeysOrderAndDirection() {
		// id, population, members; index (download order) is the location key.
		TimerState.worlds = new LocalItem[] { world(1, 50, false, 0), world(2, -1, true, 1), world(3, 50, true, 2), world(4, 900, false, 3) };
		GameScreen.sortKeys = new int[] { 0, 1, 2, 3 };
		GameScreen.sortDirections = new int[] { 1, 1, 1, 1 };
		GameScreen.pushSortKey(1, 1);
		// Ascending players: offline counts as 2001, ties go by the next key (id, ascending).
		assertArrayEquals(new int[] { 1, 3, 4, 2 }, TitleScreenTest.ids());
		assertArrayEquals(new int[] { 1, 0, 2, 3 }, GameScreen.sortKeys);
		GameScreen.pushSortKey(1, 0);
		assertArrayEquals(new int[] { 4, 1, 3, 2 }, TitleScreenTest.ids());
		GameScreen.pushSortKey(3, 0);
		assertArrayEquals(new int[] { 3, 2, 4, 1 }, TitleScreenTest.ids());
		GameScreen.pushSortKey(0, 0);
		assertArrayEquals(new int[] { 4, 3, 2, 1 }, TitleScreenTest.ids());
		GameScreen.pushSortKey(2, 1);
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, TitleScreenTest.ids());
	}

	@Test
	public void listParseOfAShortOrBrokenBody() throws Exception {
		byte[][] body = { { 0, 2, (byte) 0x80, 7, 'h', 0, 'a', 0, 3, 0 } };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> StandInWorldList.reply(exchange, body[0]));
		server.start();
		try {
			client.worldListUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/worldlist.ws";
			fetch();
			assertFalse(GameScreen.loginScreenActive);
			assertNull(AudioState.worldListFetch);

			body[0] = new byte[] { 0, 1, (byte) 0x80, 7, 'h', 0, 'a', 0, 3, -1, -1 };
			fetch();
			assertTrue(GameScreen.loginScreenActive);
			assertEquals(1, GameScreen.worldCount * -275255859);
			LocalItem world = TimerState.worlds[0];
			assertEquals(7, world.id * 1108731491);
			assertTrue(world.members);
			assertEquals("h", world.host);
			assertEquals("a", world.activity);
			assertEquals(3, world.location * -1811710809);
			assertEquals(-1, world.population * 151365129);

			GameScreen.loginScreenActive = false;
			body[0] = new byte[] { 0 };
			fetch();
			assertFalse(GameScreen.loginScreenActive);
			body[0] = new byte[] { 0, 0 };
			fetch();
			assertTrue(GameScreen.loginScreenActive);
			assertEquals(0, TimerState.worlds.length);
		} finally {
			server.stop(0);
		}
	}

	/** Starts the fetch and polls it until it is done or dropped. */
	static void fetch() throws InterruptedException {
		ClientUtil2.loadWorldList(40171032);
		for (int i = 0; i < 500 && AudioState.worldListFetch != null; i++) {
			Thread.sleep(10L);
			ClientUtil2.loadWorldList(40171032);
		}
	}

	static LocalItem world(int id, int population, boolean members, int index) {
		LocalItem world = new LocalItem();
		world.id = id * 286772043;
		world.population = population * 1838139449;
		world.members = members;
		world.index = index * 93694401;
		return world;
	}

	/** Types the text in the title state, then runs the login input routine once for every key. */
	static void type(String text, int code) {
		for (char c : text.toCharArray()) {
			Keyboard.instance.keyPressed(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0L, 0, code, c));
			ClientHelpers.updateLoginInput(null, 0);
		}
	}

	static void keys(int code, int count) {
		for (int i = 0; i < count; i++) {
			Keyboard.instance.keyPressed(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0L, 0, code, KeyEvent.CHAR_UNDEFINED));
			ClientHelpers.updateLoginInput(null, 0);
		}
	}
}
