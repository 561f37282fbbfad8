/**
 * Starts every stand-in part (the game's servers are not rebuilt here; see each part), each on its
 * own port, from name=value arguments or system properties: host (127.0.0.1), updatePort (43595),
 * worldListPort (43596), gamePort (43594). The client's settings updateHost/updatePort point at
 * the update server, worldlist at http://host:worldListPort/worldlist.ws.
 */
public class StandIn {
	public static void main(String[] args) throws Exception {
		String host = setting(args, "host", "127.0.0.1");
		StandInContent content = StandInContent.build();
		StandInUpdateServer update = StandInUpdateServer.start(host, Integer.parseInt(setting(args, "updatePort", "43595")), content);
		System.out.println("update stand-in on " + host + ":" + update.port());
		int worldListPort = StandInWorldList.start(host, Integer.parseInt(setting(args, "worldListPort", "43596"))).getAddress().getPort();
		System.out.println("world list stand-in on http://" + host + ":" + worldListPort + "/worldlist.ws");
		StandInGameServer game = StandInGameServer.start(host, Integer.parseInt(setting(args, "gamePort", "43594")));
		System.out.println("game stand-in on " + host + ":" + game.port());
		Thread.currentThread().join();
	}

	static String setting(String[] args, String name, String defaultValue) {
		for (String arg : args) {
			if (arg.startsWith(name + "=")) {
				return arg.substring(name.length() + 1);
			}
		}

		return System.getProperty(name, defaultValue);
	}
}
