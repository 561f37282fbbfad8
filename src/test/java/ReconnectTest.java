import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.After;
import org.junit.Test;

/**
 * Privileged commands and a resumed connection (privileged commands, a dropped connection
 * resumed, what the login reply and the error report carry): the stand-in's privileged account
 * logs in with rights 2, ::clientdrop drops the connection, and the reconnect's reply 15 resumes
 * the account's session, whose updates arrive again.
 */
public class ReconnectTest {
	/**
	 * open[0] is the update server and open[1] the game server; tearDown closes both.
	 */
	AutoCloseable[] open = new AutoCloseable[2];

	@After
	public void tearDown() throws Exception {
		GameFrameTest.close(open);
	}

	@Test
	public void dropsTheConnectionAndResumesTheSession() throws Exception {
		client shell = GameFrameTest.logIn(open, "admin", "control");
		assertEquals(2, client.privilegeLevel * 569209311);
		assertEquals("admin", ErrorWrapper2.username);
		assertEquals(16, GzipInflater.decodeIndex * -42839681);
		StandInGameServer game = (StandInGameServer) open[1];
		StandInGameServer.Session before = game.online("admin");

		ChatTest.type("::clientdrop");
		// Waits for the client to see the drop, then for it to be logged in again with the account
		// back online.
		MenuTest.until(shell, () -> LoginTest.gameState() == 40);
		MenuTest.until(shell, () -> LoginTest.gameState() == 30 && game.online("admin") != null);
		StandInGameServer.Session after = game.online("admin");
		// A new session object at the same position, within 2 ticks: the session was resumed, not
		// started over.
		assertNotSame(before, after);
		assertEquals(before.playerX, after.playerX);
		assertEquals(before.tick, after.tick, 2);

		// The world goes on: the guard steps again.
		Npc guard = client.npcs[1];
		int guardX = guard.localX;
		// The guard moving again shows world updates reach the resumed connection.
		MenuTest.until(shell, () -> guard.localX != guardX);
	}
}
