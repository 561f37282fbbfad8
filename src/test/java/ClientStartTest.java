/*
 * Starts the whole client in-process through its main entry, with a temporary cache folder and
 * loopback URLs on port 1, then polls shared static fields to follow the client while its loop
 * runs. Input is checked by dispatching AWT events straight onto the canvas. An error is forced by
 * pulling an archive away mid-load. System.out goes to a buffer for the whole run so the printed
 * report can be searched, and the original stream is put back in the finally block whatever fails.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Starts the client through client.main (it needs a display, e.g. Xvfb) and checks the start:
 * the window and canvas, the loop drawing the loading bar in state 0, mouse and keys reaching the
 * input statics, and an error thrown inside a tick going to ErrorWrapper2.reportErrorStack.
 */
public class ClientStartTest {
	/**
	 * Checks the condition before the clock, so a condition that already holds returns at once.
	 * Otherwise it re-polls every 20 ms and fails with the description once 20 seconds have
	 * passed.
	 */
	static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20L);
		}
	}

	@Test
	public void startsLoopsTakesInputAndReportsErrors() throws Exception {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush makes each println land in the buffer at once, so the wait for "Error: " can
		// see it while the loop is still running.
		System.setOut(new PrintStream(console, true));
		try {
			String cache = Files.createTempDirectory("cache").toString();
			client.main(new String[] { "cache=" + cache, "codebase=http://127.0.0.1:1/", "worldlist=http://127.0.0.1:1/worlds" });
			assertSame(ClientHelpers.sharedInstance, TextUtil.applet);
			waitFor("the window", () -> Applet2.canvas != null && Applet2.canvas.isShowing());
			assertEquals(765, Applet2.canvas.getWidth());
			assertEquals(503, Applet2.canvas.getHeight());
			waitFor("the loading bar", () -> GameState.progressImage != null);
			// The stored field is read back with the same multiplier that LoginTest.gameState()
			// uses.
			assertEquals(0, client.gameState * 1944893999);
			// Captures the current cycle and then waits for more than 5 further ticks, which shows
			// the loop keeps ticking rather than stopping after one pass.
			int cycle = client.cycle * -374780141;
			waitFor("loop ticks", () -> client.cycle * -374780141 > cycle + 5);

			Applet2.canvas.dispatchEvent(new MouseEvent(Applet2.canvas, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 120, 80, 0, false));
			Applet2.canvas.dispatchEvent(new MouseEvent(Applet2.canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 300, 200, 1, false, MouseEvent.BUTTON1));
			waitFor("the mouse", () -> Cursor.mouseX * 1763332163 == 300 && Cursor.mouseY * 542352915 == 200);
			assertEquals(300, Cursor.lastClickX * -1129759015);
			assertEquals(200, Cursor.lastClickY * -557985661);

			Applet2.canvas.dispatchEvent(new KeyEvent(Applet2.canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
			Applet2.canvas.dispatchEvent(new KeyEvent(Applet2.canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			// Each pollKey call takes one queued key: the first yields the 'a' press, and the
			// second yields the Enter press, which leaves 84 in lastKeyCode as read here.
			assertTrue(Keyboard.pollKey((short) 0));
			assertEquals('a', CharInput.lastChar);
			assertTrue(Keyboard.pollKey((short) 0));
			assertEquals(84, KeyCodes.lastKeyCode * 1823764749);

			// A tick of the loading state that meets a missing archive throws; the loop reports it.
			waitFor("the archives", () -> client.loadStep >= 1);
			// Clearing the first archive and rewinding loadStep to 1 makes the next loading tick
			// reach a null archive and throw.
			ArchiveDecoder.activeCache = null;
			client.loadStep = 1;
			waitFor("the error report", () -> console.toString().contains("Error: "));
			waitFor("the loop to stop", () -> !GameShell.running);
			assertNotNull(GameShell.frame);
			// Disposes the window so it does not outlive the test once the loop has stopped.
			GameShell.frame.dispose();
		} finally {
			// Put back even when an assertion fails, so later tests print to the real console.
			System.setOut(out);
		}
	}
}
