import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the update server, not the game's: it speaks the protocol the client's CacheLoader
 * speaks and serves the containers of a StandInContent. Per connection: the handshake [15][build
 * i32] is answered with 0; then 4-byte packets: [0 prefetch | 1 urgent][archive u8][group u16] asks
 * for a container, [2|3, 0, 0, 0] tells the client's status (ignored here), [4, key, 0, 0] makes
 * every later byte go out XORed with key. A reply is [archive u8][group u16] followed by the
 * container. A request for something the content lacks closes the connection.
 */
public class StandInUpdateServer extends StandInSocketServer {
	final StandInContent content;
	/** What was sent since start, "archive/group" each (the master table is "255/255"), for tests. */
	final List<String> sent = new ArrayList<>();

	StandInUpdateServer(String host, int port, StandInContent content) throws IOException {
		super(host, port);
		this.content = content;
	}

	/** Listens on host:port (port 0 picks a free one) and serves content until closed. */
	static StandInUpdateServer start(String host, int port, StandInContent content) throws IOException {
		StandInUpdateServer stub = new StandInUpdateServer(host, port, content);
		stub.listen("update stand-in");
		return stub;
	}

	void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			if (in.readUnsignedByte() != 15) {
				return;
			}

			in.readInt();
			out.write(0);
			out.flush();
			int key = 0;
			byte[] packet = new byte[4];
			while (true) {
				in.readFully(packet);
				int op = packet[0] & 255;
				if (op == 4) {
					key = packet[1] & 255;
				} else if (op == 0 || op == 1) {
					int archive = packet[1] & 255;
					int group = (packet[2] & 255) << 8 | packet[3] & 255;
					byte[] container;
					synchronized (content) {
						container = content.serve(archive, group);
					}

					if (container == null) {
						System.out.println("update stand-in: no (" + archive + ", " + group + ")");
						return;
					}

					byte[] reply = new byte[3 + container.length];
					reply[0] = (byte) archive;
					reply[1] = (byte) (group >> 8);
					reply[2] = (byte) group;
					System.arraycopy(container, 0, reply, 3, container.length);
					for (int i = 0; i < reply.length; i++) {
						reply[i] ^= key;
					}

					out.write(reply);
					out.flush();
					synchronized (sent) {
						sent.add(archive + "/" + group);
					}

					System.out.println("update stand-in: sent (" + archive + ", " + group + "), " + container.length + " bytes" + (op == 1 ? ", urgent" : ""));
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}
}
