import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

/**
 * Chat and social (public chat, private messages, commands, friends and ignores): typing
 * in the stand-in's chat box through the client's own ticks and frames against the stand-ins on
 * loopback, with a second player standing near (a session of the stand-in's own, without a
 * client); and the rules: the Huffman code's round trip, addFriend's refusals, the ignore check
 * and a command's privilege.
 */
public class ChatTest {
	AutoCloseable[] open = new AutoCloseable[2];

	@After
	public void tearDown() throws Exception {
		GameFrameTest.close(open);
	}

	/** Types text and Enter into the canvas, as a person at the keyboard would. */
	static void type(String text) {
		// Each character goes out as a key press carrying its char, and the newline as Enter.
		for (char c : (text + "\n").toCharArray()) {
			int code = c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c);
			Keyboard.instance.keyPressed(new KeyEvent(Applet2.canvas, KeyEvent.KEY_PRESSED, 0L, 0, code, c));
		}
	}

	/** The player's public chat as the player update carries it, in the stand-in's chat field. */
	static byte[] said(String text) {
		// This leaves room for the encoded text. For example, "hey" gets 10 bytes.
		byte[] encoded = new byte[text.length() * 2 + 4];
		// Byte 0 holds the text length and the code starts at byte 1, hence the 1 +.
		int size = 1 + StandInGameServer.HUFFMAN.encodeChecked(text.getBytes(), 0, text.length(), encoded, 1, (byte) 0);
		encoded[0] = (byte) text.length();
		// Three header bytes: byte 2 holds the encoded size, and bytes 0 and 1 stay zero.
		byte[] chat = new byte[size + 3];
		chat[2] = (byte) size;
		System.arraycopy(encoded, 0, chat, 3, size);
		return chat;
	}

	@Test
	public void chatsWithFriendsAndIgnores() throws Exception {
		client shell = GameFrameTest.logIn(open);
		StandInGameServer game = (StandInGameServer) open[1];
		StandInGameServer.Session tester = game.online("tester");
		// A second player, standing two tiles east; what the stand-in sends it is kept.
		ByteArrayOutputStream toPlayer = new ByteArrayOutputStream();
		StandInGameServer.Session player = new StandInGameServer.Session(game, toPlayer, new BlockTables(new int[4]), "player");
		// The player shares tester's region base and stands two tiles east of START.
		player.baseX = tester.baseX;
		player.baseY = tester.baseY;
		player.playerX = StandInGameServer.START + 2;
		player.playerY = StandInGameServer.START;
		player.looks = 1;
		// The array lets the lambda hand the player it finds back to the test.
		Actor2[] other = new Actor2[1];
		// The wait needs the player and its appearance to have reached the client.
		MenuTest.until(shell, () -> (other[0] = client.players[player.index]) != null && other[0].appearance != null);

		type("hello");
		MenuTest.until(shell, () -> "hello".equals(PlayerHolder.localPlayer.overheadText));
		assertEquals("tester", client.chatNames[0]);
		assertEquals("hello", client.chatTexts[0]);
		type("red:hi");
		MenuTest.until(shell, () -> "hi".equals(PlayerHolder.localPlayer.overheadText));
		// The "red:" prefix is dropped from the text and sets colour 1.
		assertEquals(1, PlayerHolder.localPlayer.textColor * -2120378171);

		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The command and the private message are checked by the lines they print. Autoflush puts
		// each line in log at once, and the finally puts System.out back.
		System.setOut(new PrintStream(log, true));
		try {
			boolean roofs = ClientSettings.preferences.hideRoofs;
			type("::toggleroof");
			MenuTest.until(shell, () -> log.toString().contains("command ::toggleroof"));
			assertTrue(roofs != ClientSettings.preferences.hideRoofs);

			// A friend: listed with its world; one's own name is refused with the code's line.
			type("/friend player");
			MenuTest.until(shell, () -> client.friendCount * -602597113 == 1 && "player".equals(client.friends[0].name));
			assertEquals(1, client.friends[0].world * -62683981);
			type("/friend tester");
			// Its own name is refused, with selfNameText as the newest chat line.
			MenuTest.until(shell, () -> Constants2.selfNameText.equals(client.chatTexts[0]));

			// A private message reaches the friend.
			type("@player psst");
			MenuTest.until(shell, () -> log.toString().contains("private message to player \"psst\""));
			MenuTest.until(shell, () -> toPlayer.size() > 0);
		} finally {
			System.setOut(out);
		}

		// The other player's chat shows, until the player is ignored.
		player.chat = said("hey");
		// Raising chats marks player.chat as new, to be sent again.
		player.chats++;
		MenuTest.until(shell, () -> "hey".equals(other[0].overheadText));
		type("/remove player");
		MenuTest.until(shell, () -> client.friendCount * -602597113 == 0);
		type("/ignore player");
		MenuTest.until(shell, () -> client.ignoreCount * -1067814639 == 1);
		// The overhead text is cleared, so a chat that got through would set it again.
		other[0].overheadText = null;
		player.chat = said("again");
		player.chats++;
		int lines = client.chatLineCount * -572267619;
		// Twenty passes and a second of waiting give an ignored chat time to arrive. Neither the
		// overhead text nor the line count may change.
		for (int i = 0; i < 20; i++) {
			MenuTest.until(shell, () -> true);
			Thread.sleep(50L);
		}

		assertNull(other[0].overheadText);
		assertEquals(lines, client.chatLineCount * -572267619);
	}

	@Test
	public void encodesChatAndRefusesFriendsAndCommands() {
		HuffmanCodec codec = new HuffmanCodec(ContentCore.huffman());
		byte[] text = "Hello, world 42!".getBytes();
		byte[] packed = new byte[64];
		int size = codec.encodeChecked(text, 0, text.length, packed, 0, (byte) 0);
		byte[] back = new byte[text.length];
		// Decoding must take exactly the bytes encoding wrote and give the text back.
		assertEquals(size, codec.decodeChecked(packed, 0, back, 0, text.length, 16711935));
		assertArrayEquals(text, back);

		// addFriend: its own name, a friend, an ignored name (also by its previous name), a full
		// list; each refused with its line and nothing sent; any other name is sent.
		ActorTest.standing();
		PlayerHolder.localPlayer.name = "Tester";
		client.friends[0] = new FriendEntry();
		client.friends[0].name = "Amy";
		client.friendCount = 1 * 1686176951;
		client.ignores[0] = new IgnoreEntry();
		client.ignores[0].name = "Bo";
		client.ignores[0].previousName = "Old Bo";
		client.ignoreCount = 1 * 344104945;
		// Names match without regard to case, and also against an ignore's previous name. Each
		// refusal line repeats the name as typed.
		String[][] refused = { { "tester", Constants2.selfNameText }, { "AMY", "AMY" + Constants2.alreadyFriendSuffix },
				{ "Bo", Constants2.ignoredPrefix + "Bo" + Constants2.ignoredSuffix }, { "old bo", Constants2.ignoredPrefix + "old bo" + Constants2.ignoredSuffix } };
		for (String[] name : refused) {
			ClientState.addFriend(name[0], -2125557769);
			assertEquals(name[0], name[1], client.chatTexts[0]);
			// A refused name sends nothing, so the buffer stays at position 0.
			assertEquals(0, client.outBuffer.position);
		}

		// At 200 friends the list is full.
		client.friendCount = 200 * 1686176951;
		ClientState.addFriend("Cy", -2125557769);
		assertEquals(Constants2.friendListFullText, client.chatTexts[0]);
		client.friendCount = 1 * 1686176951;
		ClientState.addFriend("Cy", -2125557769);
		// The first byte, less the key table's next key, is the packet's opcode, 224.
		assertEquals(224, client.outBuffer.buffer[0] - new BlockTables(new int[4]).nextKey((byte) 0) & 255);

		// The ignore check: another case and a previous name match, others do not.
		assertTrue(SceneEntities.isInNameList("BO", (byte) 0));
		assertTrue(SceneEntities.isInNameList("old BO", (byte) 0));
		assertTrue(!SceneEntities.isInNameList("Amy", (byte) 0));

		// ::noclip needs privilege 2: without it the collision stays; either way it is sent.
		for (int plane = 1; plane < 4; plane++) {
			client.collisionMaps[plane] = new CollisionMap(104, 104);
		}

		client.collisionMaps[0].flags[50][50] = 0x100;
		client.outBuffer.position = 0;
		client.privilegeLevel = 0;
		ErrorWrapper2.handleDebugCommand("::noclip", 0);
		assertEquals(0x100, client.collisionMaps[0].flags[50][50]);
		// The command is sent even without the privilege.
		assertTrue(client.outBuffer.position > 0);
		client.privilegeLevel = 2 * -658273761;
		ErrorWrapper2.handleDebugCommand("::noclip", 0);
		assertEquals(0, client.collisionMaps[0].flags[50][50]);
		// These statics go back to 0 for later tests.
		client.friendCount = client.ignoreCount = client.privilegeLevel = 0;
	}
}
