import java.awt.EventQueue;
import java.awt.Toolkit;

/**
 * Platform details: the Java vendor and version sent with error reports, and the AWT event
 * queue that DrawState.flushEvents drains.
 */
public class Scheduler {
	static String version1 = System.getProperty("java.vendor");
	static String version2 = System.getProperty("java.version");

	EventQueue eventQueue;

	Scheduler() {
		try {
			// eventQueue is left null when the toolkit throws, so any code that uses it must allow
			// for null.
			eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		} catch (Throwable e) {
		}
	}
}
