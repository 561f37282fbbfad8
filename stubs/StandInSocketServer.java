import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Part of the stand-ins (not the game's servers): the TCP listener the socket stand-ins share. It
 * accepts connections on a daemon thread and serves each on a daemon thread of its own until
 * closed.
 */
abstract class StandInSocketServer implements AutoCloseable {
	final ServerSocket server;

	/** Listens on host:port (port 0 picks a free one). */
	StandInSocketServer(String host, int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
	}

	/** Starts accepting connections; name labels the threads. */
	void listen(String name) {
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					Thread session = new Thread(() -> serve(socket), name + " session");
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, name);
		accept.setDaemon(true);
		accept.start();
	}

	int port() {
		return server.getLocalPort();
	}

	/** Serves one connection. */
	abstract void serve(Socket socket);

	public void close() throws IOException {
		server.close();
	}
}
