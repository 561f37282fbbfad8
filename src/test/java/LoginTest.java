/*
 * Each test starts from setUp's state: sixteen empty archives with revisions 1000 to 1015, the RSA
 * key, a loopback host, fixed credentials, game state 20 and no connection. tearDown closes
 * everything the test opened and returns the client to state 0. Login is driven either through
 * shell.doCycle or by calling BitBuffer.pumpConnectionState directly through pump. In both cases
 * run repeats the tick until a condition holds or 30 seconds pass. A Peer answers one scripted
 * reply per accepted connection, so its reply count caps how many login attempts it serves.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The login (BitBuffer.pumpConnectionState, game states 20 and 40): from the title screen to the
 * region load through the client's own tick against the stand-ins on loopback; and, against a
 * scripted peer, the login block's layout as the stand-in reads it, the stream ciphers in step,
 * each reply code's branch, and the connection errors.
 */
public class LoginTest {
	/** Stores a value that the login block reads back as archive.revision * 1023914623. */
	static final int REVISION_STORE = -1075704449;

	/**
	 * Every peer or server added here is closed in tearDown, including several from one test.
	 */
	final List<AutoCloseable> open = new ArrayList<>();

	@Before
	public void setUp() {
		halfHeight.systemInfo = new SystemInfo(true);
		Archive[] archives = new Archive[16];
		for (int i = 0; i < 16; i++) {
			archives[i] = new Archive(null, null, i, false, true, true);
			// Stored with REVISION_STORE so that the login block carries 1000 + i, as the
			// block-layout test checks slot by slot.
			archives[i].revision = (1000 + i) * REVISION_STORE;
		}

		setArchives(archives);
		ModelLoader.uidFile = null;
		ButtonSprites.exponent = new BigInteger(client.RSA_EXPONENT);
		ButtonSprites.modulus = new BigInteger(client.RSA_MODULUS);
		ClientHelpers.pendingName = "127.0.0.1";
		GameScreen.usernameInput = "Player";
		GameScreen.passwordInput = "password";
		GameScreen.unusedFlag = true;
		client.loginOption = false;
		client.gameState = 20 * 1581829327;
		// Zeroing these counters lets setUp also serve as a reset between cases within one test.
		client.loginState = client.loginTicks = client.loginRetries = 0;
		Toggle.connection = null;
	}

	@After
	public void tearDown() throws Exception {
		if (Toggle.connection != null) {
			Toggle.connection.close((byte) 0);
			Toggle.connection = null;
		}

		for (AutoCloseable closeable : open) {
			closeable.close();
		}

		// As a new start finds the client.
		CacheUpdateTest.resetUpdateClient();
		client.gameState = 0;
		client.loadStep = 0;
		GameScreen.unusedFlag = false;
	}

	/**
	 * Index i fills one fixed static slot; the login block reports the values in this same index
	 * order.
	 */
	static void setArchives(Archive[] a) {
		ArchiveDecoder.activeCache = a[0];
		Connection.archive1 = a[1];
		BufferPool.resourceIndex = a[2];
		PendingRequest.archive3 = a[3];
		halfWidth.archive4 = a[4];
		ArchiveSlot.archive5 = a[5];
		SceneObject.archive = a[6];
		ArchiveRef.archive7 = a[7];
		GameScreen.archive = a[8];
		TextureArchive.archive9 = a[9];
		PlayMode.requester = a[10];
		PlayerHolder.archive11 = a[11];
		CacheEntry2.archive12 = a[12];
		AudioState.archive13 = a[13];
		client.archive14 = a[14];
		client.archive15 = a[15];
	}

	static void setPorts(int port, int secondaryPort) {
		SceneObject.gamePort = port * 1195591561;
		// currentPort is taken from the stored gamePort, so an attempt starts on the primary port;
		// the fallback test reads it back with a different multiplier.
		MapLoader.currentPort = -1601140195 * SceneObject.gamePort;
		GroundItem.secondaryPort = secondaryPort * -1713338919;
	}

	static int gameState() {
		return client.gameState * 1944893999;
	}

	static int loginState() {
		return client.loginState * 334141211;
	}

	/**
	 * Checks the condition before each tick. On timeout it reports both the game state and the
	 * login state.
	 */
	static void run(Runnable tick, BooleanSupplier until) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000L;
		while (!until.getAsBoolean()) {
			assertTrue("timed out in game state " + gameState() + ", login state " + loginState(), System.currentTimeMillis() < end);
			tick.run();
			Thread.sleep(1L);
		}
	}

	static void pump(BooleanSupplier until) throws InterruptedException {
		run(() -> BitBuffer.pumpConnectionState(0), until);
	}

	static void assertMessage(String line1, String line2, String line3) {
		assertEquals(Arrays.asList(line1, line2, line3), Arrays.asList(GameScreen.messageLine1, GameScreen.messageLine2, GameScreen.messageLine3));
	}

	/**
	 * Binds a free loopback port and closes it on return, leaving a port number with nothing
	 * listening on it.
	 */
	static int closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void logsInFromTheTitleScreenToTheRegionLoad() throws Exception {
		StandInContent content = StandInContent.build();
		StandInUpdateServer update = StandInUpdateServer.start("127.0.0.1", 0, content);
		open.add(update);
		StandInGameServer game = StandInGameServer.start("127.0.0.1", 0);
		open.add(game);
		CacheUpdateTest.resetUpdateClient();
		CacheLoader.updateHost = "127.0.0.1";
		CacheLoader.updatePort = update.port();
		client.cacheFolder = Files.createTempDirectory("cache").toString();
		// The fallback port is closed, so only the game server can answer.
		setPorts(game.port(), closedPort());
		client shell = new client();
		shell.setUp();
		Applet2.canvas = new Canvas();
		GameScreen.unusedFlag = false;
		client.gameState = 0;
		client.loadStep = 0;
		run(shell::doCycle, () -> gameState() == 10);

		GameScreen.usernameInput = "Player";
		GameScreen.passwordInput = "wrong";
		SceneObject.setGameState(20, 2144668257);
		// The wrong password sends the client back to state 10 with the refusal message.
		run(shell::doCycle, () -> gameState() != 20);
		assertEquals(10, gameState());
		assertMessage("The server turned the login down.", "Its code: " + StandInGameServer.INVALID_LOGIN, "");

		GameScreen.passwordInput = "password";
		SceneObject.setGameState(20, 2144668257);
		run(shell::doCycle, () -> gameState() != 20);
		// State 25 follows a successful login and comes before the region load, which leads on to
		// state 30.
		assertEquals(25, gameState());
		// The region packet's keys reach the client, and they open the loc groups: the region loads.
		assertArrayEquals(ContentMap.keys(50, 51), SceneArchive.xteaKeys[1]);
		run(shell::doCycle, () -> gameState() != 25);
		assertEquals(30, gameState());
		assertTrue(Toggle.connection != null);
	}

	/**
	 * A peer on loopback: per connection, it reads the byte 14, answers handshake, and (if that is
	 * 0) reads the login block and sends the connection's reply bytes (none for null).
	 */
	static class Peer implements AutoCloseable {
		/**
		 * Backlog of 50, so that repeated connection attempts queue while the thread handles them
		 * one at a time.
		 */
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final List<byte[]> blocks = new ArrayList<>();
		final List<Integer> types = new ArrayList<>();
		final List<Socket> sockets = new ArrayList<>();

		/**
		 * One loop pass per reply. After the first byte is read, the handshake byte is sent, and
		 * only a zero handshake leads to reading the type byte, a u16 length and the block itself.
		 */
		Peer(int handshake, byte[]... replies) throws IOException {
			Thread thread = new Thread(() -> {
				try {
					for (byte[] reply : replies) {
						Socket socket = server.accept();
						sockets.add(socket);
						DataInputStream in = new DataInputStream(socket.getInputStream());
						in.readUnsignedByte();
						socket.getOutputStream().write(handshake);
						if (handshake == 0) {
							int type = in.readUnsignedByte();
							byte[] block = new byte[in.readUnsignedShort()];
							in.readFully(block);
							// Locks the Peer itself, since the lambda's this is the enclosing
							// instance; count() takes the same lock, so it sees each block that
							// has been added.
							synchronized (this) {
								types.add(type);
								blocks.add(block);
							}

							// A null reply leaves the connection silent, which the timeout tests
							// rely on.
							if (reply != null) {
								socket.getOutputStream().write(reply);
							}
						}
					}
				} catch (IOException e) {
					// closed
				}
			});
			// A daemon thread does not hold up JVM exit if it is still blocked in accept.
			thread.setDaemon(true);
			thread.start();
		}

		int port() {
			return server.getLocalPort();
		}

		synchronized int count() {
			return blocks.size();
		}

		@Override
		public void close() throws IOException {
			// Closing the server socket makes a blocked accept throw, which ends the thread
			// through the catch.
			server.close();
			for (Socket socket : sockets) {
				socket.close();
			}
		}
	}

	Peer peer(int handshake, byte[]... replies) throws IOException {
		Peer peer = new Peer(handshake, replies);
		open.add(peer);
		// Points the primary port at this peer and the fallback at a closed port.
		setPorts(peer.port(), closedPort());
		return peer;
	}

	@Test
	public void theStandInReadsTheLoginBlockAndTheCiphersKeepInStep() throws Exception {
		// The longest user name the form takes (320 characters) still fits the RSA key.
		String name = "Player" + "x".repeat(314);
		GameScreen.usernameInput = name;
		// A single connection with no reply: the client is left waiting while the test inspects
		// the block.
		Peer peer = peer(0, (byte[]) null);
		pump(() -> peer.count() == 1);
		// Type 16 comes from a fresh login, while the reconnect case sees 18.
		assertEquals(16, (int) peer.types.get(0));
		StandInGameServer.Login login = StandInGameServer.Login.read(peer.blocks.get(0));
		assertEquals(16, login.revision);
		assertEquals(name, login.user);
		assertEquals("password", login.password);
		assertEquals(0, login.option);
		byte[] noUid = new byte[24];
		Arrays.fill(noUid, (byte) -1);
		assertArrayEquals(noUid, login.uid);
		assertEquals(halfHeight.systemInfo.osType * -1447223275, login.osType);
		for (int i = 0; i < 16; i++) {
			assertEquals(1000 + i, login.archiveValues[i]);
		}

		// 600 opcodes each way cross the keystream's 256-word refills.
		BlockTables serverIn = new BlockTables(login.seeds);
		// Each seed plus 50 gives the server's outbound stream, which the client's incoming cipher
		// must match in order to decode.
		BlockTables serverOut = new BlockTables(new int[] { login.seeds[0] + 50, login.seeds[1] + 50, login.seeds[2] + 50, login.seeds[3] + 50 });
		for (int i = 0; i < 600; i++) {
			client.outBuffer.position = 0;
			client.outBuffer.writeByte2(i & 255, 0);
			// Each round sends i through the client's outgoing cipher and recovers it by
			// subtracting the server's key. Each round then encodes i with the server's outbound
			// key and reads it back through the client's incoming cipher.
			assertEquals(i & 255, client.outBuffer.buffer[0] - serverIn.nextKey((byte) 0) & 255);
			client.incomingPacket.position = 0;
			client.incomingPacket.buffer[0] = (byte) (i + serverOut.nextKey((byte) 0));
			assertEquals(i & 255, client.incomingPacket.readByte2((byte) 0));
		}
	}

	@Test
	public void xteaEnciphersWholeBlocksAndDeciphersThemBack() {
		int[] keys = { 0x00010203, 0x04050607, 0x08090a0b, 0x0c0d0e0f };
		byte[] plain = { 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 1, 2, 3, 4, 5 };
		PacketBuffer buffer = new PacketBuffer(plain.clone());
		buffer.position = 13;
		// Only the first 8 bytes form a whole block and are changed; the last 5 bytes stay as they
		// were, and position stays at 13.
		buffer.encryptXteaChecked(keys, 0, 13, 763860156);
		assertEquals(13, buffer.position);
		assertArrayEquals(new byte[] { 0x49, 0x7d, (byte) 0xf3, (byte) 0xd0, 0x72, 0x61, 0x2c, (byte) 0xb5, 1, 2, 3, 4, 5 }, buffer.buffer);
		buffer.encryptXteaChecked2(keys, 0, 13, 228127055);
		assertArrayEquals(plain, buffer.buffer);
	}

	@Test
	public void eachReplyCodeTakesItsBranch() throws Exception {
		// 21: wait (1 + 3 s = 180 ticks), showing the seconds left, then connect again; 5: refused.
		Peer peer = peer(0, new byte[] { 21, 0 }, new byte[] { 5 });
		pump(() -> loginState() == 8);
		assertMessage(LoginMessages.firstLine, LoginMessages.secondLine, "3" + LoginMessages.secondsSuffix);
		pump(() -> gameState() != 20);
		// Two blocks show that the client connected again after the countdown.
		assertEquals(2, peer.count());
		assertEquals(10, gameState());
		assertMessage("The server turned the login down.", "Its code: 5", "");

		// 23: one retry, then refused.
		setUp();
		// The first 23 triggers the retry, and the second 23 is refused; the two replies cover
		// exactly those two attempts.
		peer = peer(0, new byte[] { 23 }, new byte[] { 23 });
		pump(() -> gameState() != 20);
		assertEquals(2, peer.count());
		assertMessage("The server turned the login down.", "Its code: 23", "");

		// A nonzero handshake reply is refused at once.
		setUp();
		// With handshake 7, no login block is read.
		peer(7, (byte[]) null);
		pump(() -> gameState() != 20);
		assertMessage("The server turned the login down.", "Its code: 7", "");

		// 15 while reconnecting (state 40): the session goes on in state 30 without a region packet.
		setUp();
		client.gameState = 40 * 1581829327;
		GameScreen.unusedFlag = false;
		peer = peer(0, new byte[] { 15 });
		pump(() -> gameState() != 40);
		assertEquals(30, gameState());
		assertEquals(18, (int) peer.types.get(0));
		assertTrue(Toggle.connection != null);
	}

	@Test
	public void aRefusedOrSilentServerShowsTheConnectionError() throws Exception {
		// Nothing listens: the fallback port is tried once, then the error shows.
		int secondary = closedPort();
		// Both the primary and fallback ports are closed.
		setPorts(closedPort(), secondary);
		pump(() -> gameState() != 20);
		// Once the attempt fails, the current port holds the fallback port, which shows the
		// fallback was tried.
		assertEquals(secondary, MapLoader.currentPort * -1992104883);
		assertMessage("The server could not be reached.", "Try again in a moment.", "");

		// A server that never replies: 2000 ticks per attempt, two attempts.
		setUp();
		// Two silent connections, one per attempt.
		Peer peer = peer(0, null, null);
		// With both ports equal, the second attempt also reaches the silent peer.
		setPorts(peer.port(), peer.port());
		pump(() -> gameState() != 20);
		assertEquals(2, peer.count());
		assertMessage("No answer from the server in time.", "Try again in a moment.", "");
	}
}
