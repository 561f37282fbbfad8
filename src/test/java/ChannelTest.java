import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * Run energy, weight, the channel and change events (server state that no packet set):
 * the stand-in's channel panel through the client's own ticks and frames against the stand-ins
 * on loopback, with the channel's owner as a second player (a session of the stand-in's own,
 * without a client): energy and weight shown, joining, the member list, channel messages both
 * ways, a kick refused and one by the owner, leaving; each change fires its listener once.
 */
public class ChannelTest {
	/**
	 * logIn fills both slots, and open[1] is the game server. tearDown closes them.
	 */
	AutoCloseable[] open = new AutoCloseable[2];

	@After
	public void tearDown() throws Exception {
		GameFrameTest.close(open);
	}

	static String text(int index) {
		return Widget.instances[ContentChannel.panel][index].title;
	}

	/** A left click on the panel's button, which runs its op listener. */
	static void press(client shell, int index) throws InterruptedException {
		Widget button = Widget.instances[ContentChannel.panel][index];
		// Adding 5 puts the click inside the button, past its top-left corner.
		int x = ContentChannel.PANEL_X + button.scaleA * 99091979 + 5;
		int y = ContentChannel.PANEL_Y + button.scaleD * -559211941 + 5;
		// A frame is drawn with the mouse over the button before the press is ticked. The mouse is
		// released after, so the next press starts clear.
		MenuTest.mouse(x, y, 0);
		shell.doDraw();
		MenuTest.mouse(x, y, 1);
		shell.doCycle();
		MenuTest.mouse(0, 0, 0);
	}

	@Test
	public void showsEnergyAndTheChannelAndFiresOncePerChange() throws Exception {
		client shell = GameFrameTest.logIn(open);
		StandInGameServer game = (StandInGameServer) open[1];
		MenuTest.until(shell, () -> "Energy: 100%, weight: 1 kg".equals(text(ContentChannel.ENERGY_TEXT)));
		// The count is taken after the first display, and at the end it must be unchanged.
		int energyFired = client.intVars[ContentChannel.ENERGY_FIRED];

		ByteArrayOutputStream toPlayer = new ByteArrayOutputStream();
		StandInGameServer.Session player = new StandInGameServer.Session(game, toPlayer, new BlockTables(new int[4]), "player");
		// The owner joins before tester, so it is listed first, with rank 1.
		player.social(StandInGameServer.JOIN_CHANNEL, (StandInGameServer.CHANNEL_NAME + "\0").getBytes());
		press(shell, ContentChannel.JOIN_BUTTON);
		MenuTest.until(shell, () -> ChannelState.memberCount * -1944237225 == 2);
		MenuTest.until(shell, () -> "tester, world 1, rank 0".equals(text(ContentChannel.MEMBER_FIRST + 1)));
		assertEquals("player, world 1, rank 1", text(ContentChannel.MEMBER_FIRST));
		assertEquals("In Lobby, owner Player", text(ContentChannel.CHANNEL_TEXT));
		assertEquals("Own rank 0, kick rank 1", text(ContentChannel.RANK_TEXT));

		// "/" said in the chat box goes to the channel; the owner's line comes back.
		ChatTest.type("/hi all");
		MenuTest.until(shell, () -> client.chatTypes[0] == 9 && "hi all".equals(client.chatTexts[0]));
		assertEquals("Lobby", client.chatPrefixes[0]);
		byte[] said = ChatTest.said("/hey");
		byte[] chat = new byte[said.length - 1];
		// This is the same chat without said's size byte: two zero bytes, then the encoded text.
		System.arraycopy(said, 3, chat, 2, said.length - 3);
		player.social(StandInGameServer.PUBLIC_CHAT, chat);
		MenuTest.until(shell, () -> "player".equals(client.chatNames[0]) && "hey".equals(client.chatTexts[0]));

		// A member's kick is refused; the owner's removes tester.
		press(shell, ContentChannel.KICK_BUTTON);
		MenuTest.until(shell, () -> true);
		assertEquals(2, ChannelState.memberCount * -1944237225);
		player.social(StandInGameServer.KICK, "tester\0".getBytes());
		MenuTest.until(shell, () -> "Channel: none".equals(text(ContentChannel.CHANNEL_TEXT)));
		assertNull(client.channelName);
		assertEquals("", text(ContentChannel.MEMBER_FIRST));

		// Back in, then out through Leave: four channel changes, each fired once, after the
		// firing when the panel opened (a new component's listeners fire on its first pass);
		// energy and weight stayed as they were, their listener quiet.
		press(shell, ContentChannel.JOIN_BUTTON);
		MenuTest.until(shell, () -> client.channelName != null);
		press(shell, ContentChannel.LEAVE_BUTTON);
		MenuTest.until(shell, () -> client.channelName == null);
		// Ten more passes let a second firing for any change show in the count.
		for (int i = 0; i < 10; i++) {
			MenuTest.until(shell, () -> true);
		}

		// 5 = the first pass when the panel opened + join, kick, join and leave.
		assertEquals(5, client.intVars[ContentChannel.CHANNEL_FIRED]);
		assertEquals(energyFired, client.intVars[ContentChannel.ENERGY_FIRED]);
		assertEquals("Fired: energy " + energyFired + ", channel 5", text(ContentChannel.COUNT_TEXT));
	}
}
