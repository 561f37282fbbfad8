import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A game or update-server socket. Reads block on the caller's thread. Writes are copied into a
 * ring buffer and sent by a writer thread started on the task thread, so the game loop never
 * blocks on a slow peer; a send error is thrown from the next write.
 */
public class Connection implements Runnable {
	static final int BUFFER_SIZE = 5000;

	/** Archive 1, whose CRC goes into the login block. */
	static Archive archive1;

	Socket socket;
	InputStream in;
	OutputStream out;
	TaskThread scheduler;
	Node writer;
	byte[] buffer;
	int head;
	int tail;
	boolean closed;
	boolean failed;

	Connection(Socket socket, TaskThread scheduler) throws IOException {
		this.socket = socket;
		this.scheduler = scheduler;
		// A blocking read fails with SocketTimeoutException after 30 seconds without data.
		socket.setSoTimeout(30000);
		// Disables Nagle's delay so small packets leave at once.
		socket.setTcpNoDelay(true);
		this.in = socket.getInputStream();
		this.out = socket.getOutputStream();
	}

	/** Blocks for one byte and returns it as 0..255. */
	public int read(byte dummy) throws IOException {
		if (closed) {
			// After close, reads return 0 without touching the socket.
			return 0;
		}

		int value = in.read();
		if (value < 0) {
			throw new EOFException();
		}

		return value;
	}

	public int available(byte dummy) throws IOException {
		return closed ? 0 : in.available();
	}

	/** Blocks until len bytes are read into dest at offset. */
	public void readBytes(byte[] dest, int offset, int len, byte dummy) throws IOException {
		if (closed) {
			return;
		}

		while (len > 0) {
			int count = in.read(dest, offset, len);
			if (count <= 0) {
				throw new EOFException();
			}

			offset += count;
			len -= count;
		}
	}

	public void write(byte[] src, int offset, int len, int dummy) throws IOException {
		if (closed) {
			return;
		}

		if (failed) {
			// The writer thread's failure is thrown once, by this write, and then cleared.
			failed = false;
			throw new IOException();
		}

		synchronized (this) {
			if (buffer == null) {
				buffer = new byte[BUFFER_SIZE];
			}

			for (int i = 0; i < len; i++) {
				buffer[tail] = src[offset + i];
				tail = (tail + 1) % BUFFER_SIZE;
				// At most 4999 bytes can wait; the byte that would fill the ring makes the write
				// throw.
				if (tail == head) {
					throw new IOException();
				}
			}

			if (writer == null) {
				// The writer thread starts with the first write, not in the constructor.
				writer = scheduler.startThread(this, 3, 0);
			}

			notifyAll();
		}
	}

	/** The writer thread: sends buffered bytes until the connection is closed. */
	@Override
	public void run() {
		try {
			while (true) {
				int start;
				int count;
				synchronized (this) {
					while (head == tail && !closed) {
						try {
							wait();
						} catch (InterruptedException e) {
						}
					}

					// The ring is empty here only once closed, so every queued byte is sent before
					// the thread ends.
					if (head == tail) {
						break;
					}

					start = head;
					// Sends only up to the end of the array: head 4900, tail 100 sends 100 bytes
					// from 4900, then 100 from 0.
					count = tail > head ? tail - head : BUFFER_SIZE - head;
				}

				// Sent outside the lock so write can keep queueing meanwhile.
				out.write(buffer, start, count);
				synchronized (this) {
					head = (head + count) % BUFFER_SIZE;
				}

				// Flushing only once the ring is drained sends a burst of writes together.
				if (head == tail) {
					out.flush();
				}
			}
		} catch (IOException e) {
			// Ends the thread; the next write reports the failure.
			failed = true;
		}
	}

	public void close(byte dummy) {
		if (closed) {
			return;
		}

		synchronized (this) {
			// Wakes the writer so it can send what is left and stop.
			closed = true;
			notifyAll();
		}

		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Shows why a login attempt failed and goes back to the login screen: -2 is an I/O error,
	 * -3 a timeout, anything else the server's reply code.
	 */
	static void reportLoginError(int code, int dummy) {
		if (code == -3) {
			GameScreen.setLoginMessages("No answer from the server in time.", "Try again in a moment.", "");
		} else if (code == -2) {
			GameScreen.setLoginMessages("The server could not be reached.", "Try again in a moment.", "");
		} else {
			GameScreen.setLoginMessages("The server turned the login down.", "Its code: " + code, "");
		}

		// State 10 is the login screen.
		SceneObject.setGameState(10, 2144668257);
	}
}
