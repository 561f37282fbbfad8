import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

/**
 * The task thread. Each request is queued as a Node task record (sizeS = type, count = int
 * argument, payload = object argument) and run in order on one daemon thread. When it is done
 * the task's result is in lock and state is 1; state 2 means it failed. Callers poll state.
 */
public class TaskThread implements Runnable {
	public static TaskThread instance = new TaskThread();

	static final int OPEN_SOCKET = 1;
	static final int START_THREAD = 2;
	static final int OPEN_URL = 3;

	Node head;
	Node tail;
	Thread thread;

	TaskThread() {
		thread = new Thread(this);
		thread.setDaemon(true);
		// 10 is Thread.MAX_PRIORITY.
		thread.setPriority(10);
		thread.start();
	}

	final synchronized Node queue(int type, int arg, Object payload) {
		Node task = new Node();
		task.sizeS = type;
		task.count = arg;
		task.payload = payload;
		if (tail == null) {
			head = tail = task;
		} else {
			tail.next = task;
			tail = task;
		}

		// There is one worker thread, so notify is enough to wake it.
		notify();
		return task;
	}

	/** Connects a TCP socket; the result is the java.net.Socket. */
	public final Node openSocket(String host, int port, short dummy) {
		return queue(OPEN_SOCKET, port, host);
	}

	/** Starts a daemon thread running the Runnable at the given priority; the result is the Thread. */
	public final Node startThread(Runnable task, int priority, int dummy) {
		return queue(START_THREAD, priority, task);
	}

	/** Opens a URL for reading; the result is a DataInputStream on its content. */
	public final Node openUrl(URL url, int dummy) {
		return queue(OPEN_URL, 0, url);
	}

	@Override
	public final void run() {
		while (true) {
			Node task;
			synchronized (this) {
				while (head == null) {
					try {
						// Waiting in a loop covers spurious wakeups. Interrupts are ignored.
						wait();
					} catch (InterruptedException e) {
					}
				}

				task = head;
				head = task.next;
				if (head == null) {
					tail = null;
				}

				// Unlinks the task so it holds no reference to later tasks.
				task.next = null;
			}

			// The task runs outside the lock, so callers can queue work while a connect blocks.
			try {
				if (task.sizeS == OPEN_SOCKET) {
					task.lock = new Socket(InetAddress.getByName((String) task.payload), task.count);
				} else if (task.sizeS == START_THREAD) {
					Thread worker = new Thread((Runnable) task.payload);
					worker.setDaemon(true);
					// A priority outside Thread's range throws. The task then fails and the worker
					// never starts.
					worker.setPriority(task.count);
					worker.start();
					task.lock = worker;
				} else if (task.sizeS == OPEN_URL) {
					task.lock = new DataInputStream(((URL) task.payload).openStream());
				}

				task.state = 1;
			} catch (ThreadDeath death) {
				// ThreadDeath is rethrown so the thread can still be stopped. Any other throwable
				// fails only this task, and the loop goes on.
				throw death;
			} catch (Throwable error) {
				task.state = 2;
			}
		}
	}
}
