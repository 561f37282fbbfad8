import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The cache from the client's start (client.main, needs a display): with an empty cache folder
 * and the update stand-in serving the project's content on loopback, the loading state downloads
 * the master table, the 16 indexes and every group of the archives that fetch at once, writes
 * them to the folder and goes on to the title state (10).
 */
public class CacheStartTest {
	@Test
	public void downloadsTheCacheAndReachesTheTitleState() throws Exception {
		StandInContent content = StandInContent.build();
		// Port 0 lets the system pick a free port, and the client reaches it through updatePort.
		StandInUpdateServer server = StandInUpdateServer.start("127.0.0.1", 0, content);
		try {
			File folder = Files.createTempDirectory("cache").toFile();
			// Statics outlive a test in the same JVM, so the update client and both state fields
			// start from zero before main.
			CacheUpdateTest.resetUpdateClient();
			client.gameState = 0;
			client.loadStep = 0;
			client.main(new String[] { "cache=" + folder, "updatePort=" + server.port(), "codebase=http://127.0.0.1:1/", "worldlist=http://127.0.0.1:1/worlds" });
			long end = System.currentTimeMillis() + 60000L;
			while (client.gameState * 1944893999 != 10) {
				// This fails on the time limit, or at once if the loop stopped, as it does after
				// reporting an error.
				assertTrue("timed out at " + client.loadText, System.currentTimeMillis() < end && GameShell.running);
				Thread.sleep(20L);
			}

			assertEquals(100, client.loadPercent);
			// Queued disk writes finish before the index files are measured, else a length could
			// still be short.
			while (CacheUpdateTest.writing()) {
				Thread.sleep(20L);
			}

			// Archives 6 and 14 fetch a group only when it is read; the others all at once, each
			// group with files going to the archive's index file (6 bytes per id up to the last).
			List<String> expected = new ArrayList<>();
			expected.add("255/255");
			for (int archive = 0; archive < 16; archive++) {
				expected.add("255/" + archive);
				int last = -1;
				for (int group : content.archives[archive].keySet()) {
					if (archive != 6 && archive != 14 && !content.archives[archive].get(group).files.isEmpty()) {
						expected.add(archive + "/" + group);
						last = group;
					}
				}

				if (archive != 6 && archive != 14) {
					// For example, a last fetched group of 2 gives 6 * 3 = 18 bytes.
					assertEquals(6 * (last + 1), new File(folder, "cache.idx" + archive).length());
				}
			}

			// The server's thread adds to sent, so it is read under the same lock.
			synchronized (server.sent) {
				assertTrue(server.sent.containsAll(expected));
			}

			assertTrue(new File(folder, "cache.dat").length() > 0);
		} finally {
			// The loop stops and the start's statics go back, for tests that start the client later.
			GameShell.running = false;
			// This gives the loop time to see running turn false before its window goes.
			Thread.sleep(100L);
			if (GameShell.frame != null) {
				GameShell.frame.dispose();
			}

			client.gameState = 0;
			client.loadStep = 0;
			CacheUpdateTest.resetUpdateClient();
			server.close();
		}
	}
}
