import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * In game (the server's packets, the root interface, the scene and the frame): from the
 * login to the built scene through the client's own ticks against the stand-ins on loopback; and
 * the packet loop (client.readPackets) against a scripted peer: packets of each size kind read in
 * turn, one that arrives in two parts, a list that leaves an NPC out, and a dropped connection;
 * it also follows a region rebuild and a templated region built turned.
 */
public class GameFrameTest {
	/**
	 * Slot 0 holds the update server and slot 1 the game server.
	 */
	AutoCloseable[] open = new AutoCloseable[2];

	@After
	public void tearDown() throws Exception {
		close(open);
	}

	/** Drops the game connection, stops the stand-ins and resets the update client. */
	static void close(AutoCloseable[] open) throws Exception {
		if (Toggle.connection != null) {
			// The connection is cleared, so the next test starts with none.
			Toggle.connection.close((byte) 0);
			Toggle.connection = null;
		}

		for (AutoCloseable closeable : open) {
			// Slots stay null when logIn fails part way.
			if (closeable != null) {
				closeable.close();
			}
		}

		// The update client is reset only after its server has stopped.
		CacheUpdateTest.resetUpdateClient();
	}

	/**
	 * Starts the update and game stand-ins on loopback (into open) and the client's ticks, and
	 * logs in as tester (or user): the client is in game with its two NPCs and its look.
	 */
	static client logIn(AutoCloseable[] open) throws Exception {
		return logIn(open, "tester", "secret");
	}

	static client logIn(AutoCloseable[] open, String user, String password) throws Exception {
		// Port 0 takes any free port. Both servers are up before setUp, whose ticks connect to
		// them.
		StandInUpdateServer update = StandInUpdateServer.start("127.0.0.1", 0, StandInContent.build());
		open[0] = update;
		StandInGameServer game = StandInGameServer.start("127.0.0.1", 0);
		open[1] = game;
		// The reset comes before the new host and port are set, so nothing from an earlier test
		// carries over.
		CacheUpdateTest.resetUpdateClient();
		CacheLoader.updateHost = "127.0.0.1";
		CacheLoader.updatePort = update.port();
		// A fresh cache folder each time, so no cached files from another run are read.
		client.cacheFolder = Files.createTempDirectory("cache").toString();
		// The fallback port has nothing listening.
		LoginTest.setPorts(game.port(), LoginTest.closedPort());
		ClientHelpers.pendingName = "127.0.0.1";
		ButtonSprites.exponent = new java.math.BigInteger(client.RSA_EXPONENT);
		ButtonSprites.modulus = new java.math.BigInteger(client.RSA_MODULUS);
		client shell = new client();
		shell.setUp();
		Applet2.canvas = new Canvas();
		// Login starts only from the title screen (state 10). Then state 20 runs the login, and
		// the wait ends in state 30 with both NPCs and the player's look.
		LoginTest.run(shell::doCycle, () -> LoginTest.gameState() == 10);
		GameScreen.usernameInput = user;
		GameScreen.passwordInput = password;
		SceneObject.setGameState(20, 2144668257);
		LoginTest.run(shell::doCycle, () -> LoginTest.gameState() == 30 && client.npcCount * -2108028599 == 2 && PlayerHolder.localPlayer.appearance != null);
		return shell;
	}

	@Test
	public void logsInAndShowsTheRootInterfaceWithTheScene() throws Exception {
		System.setProperty("rebuildDelay", "2500");
		client shell = logIn(open);

		assertEquals(ContentWorld.ROOT_INTERFACE, client.rootWidgetId * 2146572551);
		// Open interfaces are keyed by interface << 16 | component: interface 5, component 3 gives
		// 327683.
		assertNotNull(client.openWidgets.get(ContentWorld.ROOT_INTERFACE << 16 | ContentWorld.SUB_CONTAINER));
		assertEquals(5, PackedBits.dataWords[1]);
		Actor2 player = PlayerHolder.localPlayer;
		assertEquals("tester", player.name);
		// Positions are in 128ths of a tile, so >> 7 gives the tile: 3264 >> 7 = 25.
		assertEquals(StandInGameServer.START, player.localX * -344898115 >> 7);
		assertEquals(StandInGameServer.START, player.localY * -331795885 >> 7);
		int baseX = Actor2.baseX * 670470189;
		int baseY = LocalItem.baseY * -1567957809;
		int[][] flags = client.collisionMaps[0].flags;
		assertNotEquals(0, GameState.SceneQuery.getWallUid(0, ContentWorld.WALL_X - baseX, ContentWorld.WALL_Y - baseY));
		assertNotEquals(0, flags[ContentWorld.WALL_X - baseX][ContentWorld.WALL_Y - baseY] & 0xff);
		assertNotEquals(0, flags[ContentWorld.OBJECT_X - baseX][ContentWorld.OBJECT_Y - baseY] & 0x100);
		assertEquals(0, flags[StandInGameServer.START][StandInGameServer.START]);

		// A frame: the viewport shows the ground in its floor's colour, the minimap is built.
		shell.doDraw();
		assertNotNull(VarpDefinition.minimapSprite);
		// The screen buffer is 765 pixels wide, so pixel (260, 330) is at 330 * 765 + 260 =
		// 252710. Its green channel must be greater than both red and blue.
		int ground = BlockMeta.screenBuffer.pixels[330 * 765 + 260];
		assertTrue(Integer.toHexString(ground), (ground >> 8 & 255) > (ground >> 16 & 255) && (ground >> 8 & 255) > (ground & 255));

		// The region rebuild: the second area, with its rock.
		LoginTest.run(shell::doCycle, () -> Actor2.baseX * 670470189 != baseX && LoginTest.gameState() == 30);
		int rockX = ContentWorld.ROCK_X - Actor2.baseX * 670470189;
		int rockY = ContentWorld.ROCK_Y - LocalItem.baseY * -1567957809;
		assertNotEquals(0, GameState.SceneQuery.getObjectUid(0, rockX, rockY));
		assertNotEquals(0, client.collisionMaps[0].flags[rockX + 1][rockY + 1] & 0x100);

		// The templated region: the first area turned a quarter clockwise, tile (x, y) to
		// (y, 103 - x), so the crate stands elsewhere and blocks its new tile.
		LoginTest.run(shell::doCycle, () -> client.templatedRegion && LoginTest.gameState() == 30);
		int crateX = ContentWorld.OBJECT_Y - baseY;
		// Worked case: tile (10, 20) lands on (20, 103 - 10) = (20, 83).
		int crateY = 103 - (ContentWorld.OBJECT_X - baseX);
		assertEquals(ContentWorld.LOC_CRATE, GameState.SceneQuery.getObjectUid(0, crateX, crateY) >> 14 & 32767);
		assertNotEquals(0, client.collisionMaps[0].flags[crateX][crateY] & 0x100);
		assertEquals(StandInGameServer.START, PlayerHolder.localPlayer.localX * -344898115 >> 7);
	}

	/** A peer whose packets the client reads as the game connection, enciphered with keys. */
	static OutputStream connect(int[] keys) throws IOException {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			Toggle.connection = new Connection(socket, TaskThread.instance);
			// Each cipher gets its own copy of the keys, and the test's cipher gets another, so
			// all three keystreams start alike.
			client.incomingPacket.initCipher(keys.clone(), (byte) 2);
			client.outBuffer.initCipher(keys.clone(), (byte) 2);
			client.packetType = -553178857;
			client.connectionLost = false;
			// In-game state 30, as LoginTest.gameState() reads it back.
			client.gameState = 30 * 1581829327;
			// The client socket is already connected when accept runs. The accepted socket
			// outlives the listening socket closed on return.
			return server.accept().getOutputStream();
		}
	}

	/**
	 * Writes the opcode plus the next key, then 0, 1 or 2 size bytes (big-endian), then each
	 * payload value's low 8 bits. Two size bytes for 300 values are 1 and 44. Packets must be
	 * built in the order the client reads them, or the keys drift.
	 */
	static byte[] packet(BlockTables cipher, int opcode, int sizeBytes, int... payload) {
		byte[] bytes = new byte[1 + sizeBytes + payload.length];
		bytes[0] = (byte) (opcode + cipher.nextKey((byte) 0));
		if (sizeBytes == 2) {
			bytes[1] = (byte) (payload.length >> 8);
		}

		if (sizeBytes > 0) {
			bytes[sizeBytes] = (byte) payload.length;
		}

		for (int i = 0; i < payload.length; i++) {
			bytes[1 + sizeBytes + i] = (byte) payload[i];
		}

		return bytes;
	}

	@Test
	public void readsPacketsOfEachSizeInTurnAndWaitsForTheRest() throws Exception {
		int[] keys = { 11, 22, 33, 44 };
		OutputStream peer = connect(keys);
		BlockTables cipher = new BlockTables(keys.clone());
		// The player update works on the local player, which is kept in slot 2047.
		PlayerHolder.localPlayer = client.players[2047] = new Actor2();
		// A fixed varp packet, a u8-sized NPC update (NPC 7, not placed), a u16-sized player update
		// (no change, no other players).
		peer.write(packet(cipher, client.VARP_PACKET, 0, 0, 3, 0, 0, 1, 44));
		peer.write(packet(cipher, client.NPC_UPDATE_PACKET, 1, 1, 0, 7, 0, 0));
		peer.write(packet(cipher, client.PLAYER_UPDATE_PACKET, 2, 0, 0, 0));
		// A varp packet of which only the opcode and half the payload have arrived.
		byte[] split = packet(cipher, client.VARP_PACKET, 0, 0, 4, 0, 0, 0, 9);
		// Only the opcode and the first 3 payload bytes arrive; varp 4 must stay 0 until the rest
		// does.
		peer.write(split, 0, 4);
		peer.flush();
		// The pause lets the bytes arrive before readPackets reads what is there.
		Thread.sleep(200L);
		client.readPackets();
		assertEquals(300, PackedBits.dataWords[3]);
		assertEquals(1, client.npcCount * -2108028599);
		assertEquals(7, client.npcIndices[0]);
		assertNotNull(client.npcs[7]);
		assertEquals(0, client.playerCount * -830762073);
		assertEquals(0, PackedBits.dataWords[4]);

		peer.write(split, 4, split.length - 4);
		peer.flush();
		Thread.sleep(200L);
		client.readPackets();
		assertEquals(9, PackedBits.dataWords[4]);
		assertEquals(30, LoginTest.gameState());

		// The next NPC update leaves NPC 7 out: it is removed.
		peer.write(packet(cipher, client.NPC_UPDATE_PACKET, 1, 0));
		peer.flush();
		Thread.sleep(200L);
		client.readPackets();
		assertEquals(0, client.npcCount * -2108028599);
		assertEquals(null, client.npcs[7]);

		// The server goes away: the keep-alive finds the connection lost, and the loop goes to
		// the reconnect state.
		peer.close();
		LoginTest.run(() -> {
			// Writing to the closed peer is how the loss is found.
			GameScreen.sendKeepAlive(true, 2000000000);
			client.readPackets();
		}, () -> LoginTest.gameState() == 40);
	}
}
