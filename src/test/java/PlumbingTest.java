/*
 * Drives these pieces directly rather than through the client's ticks. The task-thread tests get a
 * Node back from each request and call waitForTask until its state leaves 0. Only then do they
 * read state (1 when the socket or thread came up, 2 when the connect or fetch failed) and the
 * result held in lock. The connection test reuses such a Socket, so it must wait before wrapping
 * it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The plumbing the start and everything after it rest on: the intrusive lists and tables, the LRU
 * cache, the task thread, the socket and the cache file.
 */
public class PlumbingTest {
	/**
	 * Polls every 5 ms and fails the test after 10 seconds, so a task that never finishes cannot
	 * hang the run.
	 */
	static void waitForTask(Node task) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000L;
		while (task.state == 0) {
			assertTrue("task still pending", System.currentTimeMillis() < end);
			Thread.sleep(5L);
		}
	}

	@Test
	public void linkedQueueMovesNodesAndWalksPastUnlinkedOnes() {
		LinkedQueue first = new LinkedQueue();
		LinkedQueue second = new LinkedQueue();
		LinkNode a = new LinkNode();
		LinkNode b = new LinkNode();
		LinkNode c = new LinkNode();
		first.addLast(a);
		first.addLast(b);
		// addFirst puts c ahead of a, so first holds c, a, b until b is moved out.
		first.addFirst(c);
		second.addLast(b); // b leaves the first queue
		assertSame(c, first.first());
		first.first().remove(); // the walk kept a, so it goes on
		assertSame(a, first.next());
		assertNull(first.next());
		first.addLast(a); // re-adding moves a node to the tail, not a second copy
		assertSame(a, first.removeFirst());
		assertNull(first.removeFirst());
		assertSame(b, second.removeFirst());
		assertNull(second.first());
	}

	@Test
	public void nodeHashTableFindsByKeyRekeysAndWalksWhileNodesAreClosed() {
		NodeHashTable table = new NodeHashTable(4);
		LinkNode a = new LinkNode();
		LinkNode b = new LinkNode();
		LinkNode c = new LinkNode();
		table.put(a, 1L);
		table.put(b, 5L); // same bucket as 1
		table.put(c, 2L);
		assertSame(a, table.get(1L));
		assertSame(b, table.get(5L));
		assertNull(table.get(9L));
		table.put(a, 9L); // a moves to its new key
		assertNull(table.get(1L));
		assertSame(a, table.get(9L));

		// With one bucket all three nodes share a chain, so removing a and b while the walk stands
		// at a checks how next recovers.
		NodeHashTable one = new NodeHashTable(1);
		one.put(a, 1L);
		one.put(b, 2L);
		one.put(c, 3L);
		assertSame(a, one.first());
		a.remove();
		b.remove(); // the node the walk kept is gone too: it goes on from the bucket's head
		assertSame(c, one.next());
		assertNull(one.next());
		// removeNext both returns c and unlinks it, which is why the following call finds nothing.
		assertSame(c, one.removeNext());
		assertNull(one.removeNext());
	}

	@Test
	public void lruCacheDropsTheLeastRecentlyUsed() {
		// Capacity 2: a third distinct key evicts the least recently used one. Here get(1)
		// refreshes a, so b (key 2) is the oldest when c arrives at key 3.
		LruCache cache = new LruCache(2);
		RingNode a = new RingNode();
		RingNode b = new RingNode();
		RingNode c = new RingNode();
		cache.put(a, 1L);
		cache.put(b, 2L);
		assertSame(a, cache.get(1L)); // a is now the most recent
		cache.put(c, 3L);
		assertNull(cache.get(2L));
		assertSame(a, cache.get(1L));
		assertSame(c, cache.get(3L));
		RingNode d = new RingNode();
		cache.put(d, 3L); // replacing a key takes no extra room
		assertSame(a, cache.get(1L));
		assertSame(d, cache.get(3L));
		// After clear, both slots are free again, so putting a and b evicts nothing and a is still
		// found.
		cache.clear();
		assertNull(cache.get(1L));
		cache.put(a, 1L);
		cache.put(b, 2L);
		assertSame(a, cache.get(1L));
	}

	@Test
	public void schedulerTasksEndDoneOrFailed() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			// openSocket returns at once; the connect happens on the task thread, which stores the
			// Socket in lock.
			Node open = TaskThread.instance.openSocket("127.0.0.1", server.getLocalPort(), (short) 0);
			waitForTask(open);
			assertEquals(1, open.state);
			assertTrue(open.lock instanceof Socket);
			((Socket) open.lock).close();
		}

		// Binding port 0 and closing the probe leaves a port nobody listens on, so both the socket
		// and the URL requests below end in state 2.
		int closedPort;
		try (ServerSocket probe = new ServerSocket(0)) {
			closedPort = probe.getLocalPort();
		}
		Node refused = TaskThread.instance.openSocket("127.0.0.1", closedPort, (short) 0);
		Node badUrl = TaskThread.instance.openUrl(new java.net.URL("http://127.0.0.1:" + closedPort + "/x"), 0);
		boolean[] ran = new boolean[1];
		Node thread = TaskThread.instance.startThread(() -> ran[0] = true, 5, 0);
		waitForTask(refused);
		waitForTask(badUrl);
		waitForTask(thread);
		assertEquals(2, refused.state);
		assertEquals(2, badUrl.state);
		assertEquals(1, thread.state);
		((Thread) thread.lock).join(5000L);
		assertTrue(ran[0]);
	}

	@Test
	public void connectionSendsReceivesAndReportsTheEnd() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			Node open = TaskThread.instance.openSocket("127.0.0.1", server.getLocalPort(), (short) 0);
			try (Socket peer = server.accept()) {
				waitForTask(open);
				Connection connection = new Connection((Socket) open.lock, TaskThread.instance);
				// Writes 3 bytes from offset 1, so the peer gets 1, 2, 3 and never the leading 9.
				connection.write(new byte[] { 9, 1, 2, 3 }, 1, 3, 0);
				InputStream in = peer.getInputStream();
				byte[] got = new byte[3];
				// A single read may return fewer bytes than asked, so this loops until all 3 have
				// arrived.
				for (int n = 0; n < 3; n += in.read(got, n, 3 - n)) {
				}
				assertArrayEquals(new byte[] { 1, 2, 3 }, got);

				peer.getOutputStream().write(new byte[] { (byte) 200, 7, 8 });
				peer.getOutputStream().flush();
				// read returns the byte unsigned: (byte) 200 comes back as 200, not -56.
				assertEquals(200, connection.read((byte) 0));
				byte[] rest = new byte[4];
				// Fills 2 bytes starting at index 1, leaving both ends of rest at 0.
				connection.readBytes(rest, 1, 2, (byte) 0);
				assertArrayEquals(new byte[] { 0, 7, 8, 0 }, rest);
				peer.close();
				try {
					// Once the peer has closed, read throws EOFException instead of returning a
					// marker value.
					connection.read((byte) 0);
					fail("read past the end of the stream");
				} catch (EOFException expected) {
				}
				connection.close((byte) 0);
			}
		}
	}

	@Test
	public void byteStorageReadsWhatWasWrittenAndStopsAtTheEnd() throws Exception {
		File file = File.createTempFile("storage", ".dat");
		file.deleteOnExit();
		ByteStorage storage = new ByteStorage(file, "rw");
		// Seeking past the end of the empty file and writing 3 bytes grows it to 10 + 3 = 13.
		storage.seek(10L);
		storage.write(new byte[] { 0, 5, 6, 7 }, 1, 3, (short) 0);
		assertEquals(13L, storage.length(0));
		byte[] back = new byte[3];
		storage.seek(10L);
		storage.read(back, 0, 3, (byte) 0);
		assertArrayEquals(new byte[] { 5, 6, 7 }, back);
		// From 12 only one byte is left before 13, so the 2-byte read must throw EOFException.
		storage.seek(12L);
		try {
			storage.read(back, 0, 2, (byte) 0);
			fail("read past the end of the file");
		} catch (EOFException expected) {
		}
		storage.file.close();
	}
}
