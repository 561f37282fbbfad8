/*
 * Drives the client's cache loader through whole starts against a local update server, then checks
 * what was requested and what the archives return. setUp builds the server's groups. Each start()
 * resets the loader's static state and reopens the folder's data and index files and the 16
 * archives. It then ticks CacheLoader.process and RequestWorker.deliverLoaded until every archive
 * is done and no disk write is queued, and returns the sorted "archive/group" requests the server
 * recorded. Tests compare those lists across repeated starts in one folder, after damaging stored
 * groups or adding server content. The loader state is static, so tearDown closes the server and
 * resets the client.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The cache below the window: the 16 archives opened over the files of a cache folder as the
 * client's start opens them (ClientHelpers.openArchive), run by the client's own per-tick
 * routine (CacheLoader.process, RequestWorker.deliverLoaded) against the update stand-in on
 * loopback. A start downloads what the disk lacks and a second reads it all from disk; damaged or
 * old groups and a stale index are fetched again; a container damaged on the way is asked for
 * again under a key; every container type and the group file table decode.
 */
public class CacheUpdateTest {
	/**
	 * The same four ints key group 5/0 on the server (setKeys) and read it back in assertFilesRead
	 * (getFileWithKeys), so both uses must stay equal.
	 */
	static final int[] KEYS = { 0x1234567, -0x2345678, 0x3456789, -0x456789a };

	/** Stand-in content whose next reply for damaged ("archive/group") comes with a flipped byte. */
	static class Content extends StandInContent {
		/**
		 * Cleared on its first match, so only the first reply for that group is damaged and the
		 * repeated request gets the intact container.
		 */
		String damaged;

		@Override
		byte[] serve(int archive, int group) {
			byte[] container = super.serve(archive, group);
			if ((archive + "/" + group).equals(damaged)) {
				damaged = null;
				// The flip goes into a copy, so the array super.serve returned stays unchanged for
				// later requests.
				container = container.clone();
				container[container.length - 1] ^= 1;
			}

			return container;
		}
	}

	Content content = new Content();
	StandInUpdateServer server;
	File folder;
	Archive[] archives;

	@Before
	public void setUp() throws Exception {
		// Archive 8 gets three groups, with types 0 and 1 set explicitly and the third left as
		// addGroup makes it. The third holds files 0, 2 and 5, so its file table has gaps, and
		// file 5 is empty. Archive 5 gets one keyed group and index format 5.
		content.setContainerType(8, content.addGroup(8, "stored"), 0);
		content.addFile(8, 0, 0, "", bytes(300, 7));
		content.setContainerType(8, content.addGroup(8, "bzip2"), 1);
		content.addFile(8, 1, 0, "", bytes(2000, 3));
		content.addGroup(8, "gzip");
		content.addFile(8, 2, 0, "a", bytes(10, 1));
		content.addFile(8, 2, 2, "b", bytes(700, 2));
		content.addFile(8, 2, 5, "c", bytes(0, 0));
		content.addGroup(5, "keyed");
		content.addFile(5, 0, 0, null, bytes(100, 5));
		content.setKeys(5, 0, KEYS);
		content.indexFormats[5] = 5;
		// Port 0 lets the system pick a free port, which server.port() then hands to the loader.
		server = StandInUpdateServer.start("127.0.0.1", 0, content);
		folder = Files.createTempDirectory("cache").toFile();
		CacheLoader.updateHost = "127.0.0.1";
		CacheLoader.updatePort = server.port();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
		resetUpdateClient();
	}

	static byte[] bytes(int length, int seed) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			// A fixed pattern, so later reads can be compared against a freshly built copy: with
			// seed 7, i = 3 gives 21 / 7 = 3. Seed 0 gives all zeros, and length 0 gives an empty
			// array.
			data[i] = (byte) (i * seed / 7);
		}

		return data;
	}

	/**
	 * The update client as a new start finds it: no connection, no master table, empty queues,
	 * and no disk read left over from archives of an earlier start in this JVM.
	 */
	static void resetUpdateClient() throws InterruptedException {
		// Drains writes queued by an earlier start first, so none lands on disk after the reset.
		while (writing()) {
			Thread.sleep(5L);
		}

		// Takes the requestQueue monitor, the same one writing() takes.
		synchronized (RequestWorker.requestQueue) {
			RequestWorker.loadedQueue.clear();
		}

		if (CacheLoader.connection != null) {
			CacheLoader.connection.close((byte) 0);
		}

		CacheLoader.connection = null;
		CacheLoader.handshake = null;
		CacheLoader.socketTask = null;
		CacheLoader.retryTime = 0L;
		CacheLoader.cacheList = new NodeHashTable(4096);
		CacheLoader.priorityList = new NodeHashTable(32);
		CacheLoader.pendingQueue = new NodeQueue();
		CacheLoader.lookupCache = new NodeHashTable(4096);
		CacheLoader.deferredList = new NodeHashTable(4096);
		CacheLoader.addCount = CacheLoader.readyCount = CacheLoader.removedCount = CacheLoader.pendingIndex = 0;
		CacheLoader.currentNode = null;
		CacheLoader.pendingBuffer = null;
		CacheLoader.headerBuffer.position = 0;
		CacheLoader.storedVersion = 0;
		CacheLoader.components = new Archive[256];
		AsciiFolder.sharedData = null;
	}

	/** A start: the cache files of the folder, the 16 archives, ticks until each is complete. */
	List<String> start() throws Exception {
		resetUpdateClient();
		synchronized (server.sent) {
			server.sent.clear();
		}

		// Every start reopens the same folder's files, so a later start sees what earlier starts
		// wrote.
		CacheFiles.dataFile = new ByteStorage(new File(folder, "cache.dat"), "rw");
		IndexFileTable.indexFiles = new ByteStorage[16];
		for (int i = 0; i < 16; i++) {
			IndexFileTable.indexFiles[i] = new ByteStorage(new File(folder, "cache.idx" + i), "rw");
		}

		CacheRequests.requester = new SectorStore(255, CacheFiles.dataFile, new ByteStorage(new File(folder, "cache.idx255"), "rw"), 500000);
		archives = new Archive[16];
		for (int i = 0; i < 16; i++) {
			archives[i] = ClientHelpers.openArchive(i, false, true, true, 0);
		}

		// After 20 seconds the assertion fails, and its message carries each archive's progress
		// and the requests sent so far.
		long end = System.currentTimeMillis() + 20000L;
		// The loop keeps ticking after completion while writes are still queued, so the next start
		// finds every group on disk.
		while (!complete() || writing()) {
			assertTrue("timed out loading: " + progress() + server.sent, System.currentTimeMillis() < end);
			CacheLoader.process();
			RequestWorker.deliverLoaded();
			Thread.sleep(5L);
		}

		synchronized (server.sent) {
			List<String> sent = new ArrayList<>(server.sent);
			Collections.sort(sent);
			return sent;
		}
	}

	static boolean writing() {
		synchronized (RequestWorker.requestQueue) {
			return RequestWorker.requestQueue.peekFirst() != null;
		}
	}

	String progress() {
		String text = "";
		for (Archive archive : archives) {
			text += archive.getProgress((byte) 2) + (archive.getProgress((byte) 2) == 100 ? "/" + archive.getWeightedProgress(0) : "") + " ";
		}

		return text + CacheLoader.connection + " " + CacheLoader.addCount * -615807789 + " " + CacheLoader.readyCount * -721898659 + " " + CacheLoader.removedCount * 1259979699 + " " + CacheLoader.pendingIndex * -1649999849 + " " + CacheLoader.errorCount * -1204221587;
	}

	boolean complete() {
		for (Archive archive : archives) {
			// Both percentages must reach 100 on all 16 archives.
			if (archive.getProgress((byte) 2) != 100 || archive.getWeightedProgress(0) != 100) {
				return false;
			}
		}

		return true;
	}

	void assertFilesRead() {
		assertArrayEquals(bytes(300, 7), archives[8].readFile(archives[8].getGroupIdByName("stored", 0), 0, 0));
		assertArrayEquals(bytes(2000, 3), archives[8].readFile(archives[8].getGroupIdByName("bzip2", 0), 0, 0));
		int gzip = archives[8].getGroupIdByName("gzip", 0);
		assertArrayEquals(bytes(700, 2), archives[8].readFile(gzip, archives[8].indexOfFile(gzip, "b", (short) 0), 0));
		assertArrayEquals(bytes(10, 1), archives[8].readFile(gzip, 0, 0));
		assertArrayEquals(new byte[0], archives[8].readFile(gzip, 5, 0));
		assertArrayEquals(bytes(100, 5), archives[5].getFileWithKeys(0, 0, KEYS));
	}

	@Test
	public void downloadsWhatTheDiskLacksOnceThenReadsItFromDisk() throws Exception {
		List<String> sent = start();
		// A first start asks for 255/255, one 255/i per archive and each server group. The second
		// start asks only for 255/255.
		List<String> expected = new ArrayList<>(Arrays.asList("255/255", "5/0", "8/0", "8/1", "8/2"));
		for (int i = 0; i < 16; i++) {
			expected.add("255/" + i);
		}

		Collections.sort(expected);
		assertEquals(expected, sent);
		// 18 bytes is three 6-byte entries, one per group of archive 8.
		assertTrue(new File(folder, "cache.idx8").length() == 3 * 6);
		assertFilesRead();

		assertEquals(Arrays.asList("255/255"), start());
		assertFilesRead();
	}

	@Test
	public void fetchesAgainDamagedAndOldGroupsAndAStaleIndex() throws Exception {
		start();
		// Opens archive 8's store directly, to alter its groups on disk between starts.
		SectorStore store = new SectorStore(8, CacheFiles.dataFile, IndexFileTable.indexFiles[8], 1000000);
		byte[] damaged = store.readFile(0, 2125049237);
		// Group 0 gets one flipped byte and group 1 a lowered last byte. Adding group 5/1 on the
		// server changes archive 5's index, so 255/5 and 5/1 are requested, while untouched 8/2 is
		// not.
		damaged[20] ^= 1;
		store.writeFileAt(0, damaged, damaged.length, 0);
		byte[] old = store.readFile(1, 2125049237);
		old[old.length - 1]--;
		store.writeFileAt(1, old, old.length, 0);
		content.addFile(5, content.addGroup(5, null), 0, null, bytes(50, 9));

		assertEquals(Arrays.asList("255/255", "255/5", "5/1", "8/0", "8/1"), start());
		assertFilesRead();
	}

	@Test
	public void asksAgainUnderAKeyForAContainerDamagedOnTheWay() throws Exception {
		content.damaged = "8/2";
		List<String> sent = start();
		// 8/2 is requested twice, and the retry leaves storedVersion off the 0 that the reset
		// sets.
		assertEquals(2, Collections.frequency(sent, "8/2"));
		assertNotEquals(0, CacheLoader.storedVersion);
		assertFilesRead();
	}

	@Test
	public void everyGzipCopyInflatesFromTheBuffersPosition() throws Exception {
		// Each inflating call gets the same buffer at position 9, and every output must equal the
		// original 700 bytes.
		PacketBuffer buffer = new PacketBuffer(StandInContent.pack(bytes(700, 2), 2, null));
		buffer.position = 9;
		GzipInflater inflater = new GzipInflater();
		byte[][] outputs = new byte[3][700];
		inflater.inflate(buffer, outputs[0]);
		inflater.inflateZlibMagic(buffer, outputs[1]);
		inflater.inflateDeflate(buffer, outputs[2]);
		for (byte[] output : outputs) {
			assertArrayEquals(bytes(700, 2), output);
		}
	}
}
