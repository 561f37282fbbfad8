import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the world-list web server (not the real service): answers GET /worldlist.ws with a
 * small world table of its own, in the body format ClientUtil2.loadWorldList parses, and answers
 * GET /clienterror.ws (the error report ErrorWrapper2.reportErrorStack sends) by printing the
 * report and replying one byte. Every world's host is the one it listens on (this machine).
 */
public class StandInWorldList {
	/** The world table: id, activity, location (flag index 0-7), population (-1 offline), members. */
	static final int[] IDS = { 1, 2, 3, 4, 5, 6 };
	static final String[] ACTIVITIES = { "Trade", "Quests", "", "Minigames", "Skilling", "Role-play" };
	static final int[] LOCATIONS = { 0, 1, 2, 3, 0, 1 };
	static final int[] POPULATIONS = { 212, 1204, -1, 1990, 45, 733 };
	static final boolean[] MEMBERS = { false, true, false, true, false, true };

	/** Listens on host:port (port 0 picks a free one); every world is at host. Stop it with stop(0). */
	static HttpServer start(String host, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
		byte[] body = worldList(host);
		server.createContext("/worldlist.ws", exchange -> reply(exchange, body));
		server.createContext("/clienterror.ws", exchange -> {
			System.out.println("client error report: " + exchange.getRequestURI().getRawQuery());
			reply(exchange, new byte[1]);
		});
		server.start();
		return server;
	}

	/**
	 * u16 count, then per world: u16 id | 0x8000 for members, host and activity as zero-terminated
	 * Windows-1252 text, u8 location, s16 population.
	 */
	static byte[] worldList(String host) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(IDS.length);
		for (int i = 0; i < IDS.length; i++) {
			out.writeShort(IDS[i] | (MEMBERS[i] ? 0x8000 : 0));
			out.write(host.getBytes("windows-1252"));
			out.write(0);
			out.write(ACTIVITIES[i].getBytes("windows-1252"));
			out.write(0);
			out.writeByte(LOCATIONS[i]);
			out.writeShort(POPULATIONS[i]);
		}
		return bytes.toByteArray();
	}

	static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
