import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The shell: the applet (TextUtil.applet), its window with the game canvas (Applet2.canvas), the
 * mouse and key listeners (Cursor, Keyboard) and the loop thread. The loop is paced by a
 * NanoTimer at one logic tick per 20 ms: each tick polls the mouse and runs doCycle, then one
 * frame is drawn with doDraw. An error that escapes the loop goes to ErrorWrapper2.reportErrorStack
 * and ends the loop.
 */
public abstract class GameShell extends Applet implements Runnable {
	/** Set when the canvas must be drawn in full again (it was exposed, or the state changed). */
	static boolean fullRedraw = true;
	static Frame frame;
	static FrameTimer timer;
	static volatile boolean running;
	static int frameCount;
	static long fpsTime;

	/** Opens a window of width x height around the game canvas and starts the loop thread. */
	final void startShell(int width, int height, String title) {
		TextUtil.applet = this;
		GameScreen.pendingCount = width * -476913495;
		DrawState.pendingVersion = height * -598988115;
		Canvas canvas = new Canvas() {
			public void update(Graphics g) {
				// AWT repaints only raise the flag, so all drawing stays on the loop thread.
				fullRedraw = true;
			}

			public void paint(Graphics g) {
				fullRedraw = true;
			}
		};
		canvas.setPreferredSize(new Dimension(width, height));
		// Without this, Tab would move focus away instead of reaching the key listener.
		canvas.setFocusTraversalKeysEnabled(false);
		canvas.addMouseListener(Cursor.instance);
		canvas.addMouseMotionListener(Cursor.instance);
		canvas.addMouseWheelListener(Cursor.instance);
		canvas.addFocusListener(Cursor.instance);
		canvas.addKeyListener(Keyboard.instance);
		Applet2.canvas = canvas;
		frame = new Frame(title);
		frame.setResizable(false);
		frame.add(canvas);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Clearing running ends the loop once its current frame is done.
				running = false;
				frame.dispose();
			}
		});
		frame.pack();
		// A null argument centres the window on the screen.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		canvas.requestFocus();
		// Set before the thread starts, so run does not see false and exit at once.
		running = true;
		new Thread(this, "client").start();
	}

	public void run() {
		try {
			setUp();
			timer = new NanoTimer();
			fpsTime = System.currentTimeMillis();
			while (running) {
				// After a slow frame several ticks can be due. All of them run before one frame is
				// drawn, and 0 ticks still draws a frame.
				int ticks = timer.waitTicks(20, 1);
				for (int i = 0; i < ticks; i++) {
					Cursor.poll();
					doCycle();
				}
				client.frameDelta = ticks * -1162635113;
				doDraw();
				++frameCount;
				long now = System.currentTimeMillis();
				if (now - fpsTime >= 1000L) {
					// 50 frames in 1000 ms gives 50. In a 1250 ms span, 62 frames give 49 because
					// of integer division.
					client.fps = (int) (frameCount * 1000L / (now - fpsTime)) * -1557712147;
					frameCount = 0;
					fpsTime = now;
				}
			}
		} catch (Throwable e) {
			// Any Throwable, including Errors, is reported and then stops the loop.
			ErrorWrapper2.reportErrorStack(null, e);
			running = false;
		}
	}

	/** Runs once on the loop thread before the first tick. */
	abstract void setUp();

	/** One logic tick. */
	abstract void doCycle();

	/** One frame. */
	abstract void doDraw();
}
