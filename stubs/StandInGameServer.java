import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the game server's login, not the game's server: it speaks the login protocol the
 * client's BitBuffer.pumpConnectionState speaks. Per connection: the byte 14 is answered with 0;
 * then the login block [16 new | 18 reconnect][length u16][revision i32][RSA part: length u16,
 * bytes][XTEA part]. The RSA part is opened with the private half of the project's own key (the
 * client's default rsaExponent/rsaModulus are its public half; generated with the JDK for this
 * project, 3072 bits so that the longest user name the login form takes, 320 characters, fits
 * below the modulus), giving [10][4 seeds i32][long][user name\0]; the rest is deciphered with
 * the seeds as XTEA keys (whole 8-byte blocks): [password\0][option u8][uid 24 bytes][SystemInfo
 * record][16 archive i32s]. The name and password are checked against ACCOUNTS: a mismatch
 * gets INVALID_LOGIN; a reconnect gets 15 and the account's session goes on (Session.resume) with
 * the new seeds; a new login gets 2, then [rights u8 (RIGHTS)][flagged u8][player index u16][zap u8][opcode u8 + outgoing cipher key][size s16] and the region packet (see
 * regionPacket). The outgoing cipher is BlockTables keyed with the seeds + 50, as the client keys
 * its incoming one. Then, as in client.handlePacket: the root interface ContentWorld.ROOT_INTERFACE
 * with ContentWorld.SUB_INTERFACE opened in its container and ContentChannel's panel in its root
 * container, a varp, run energy and weight, the player standing on the
 * start tile with its look, and two NPCs near it; then the world plays in ticks (Session.play),
 * and the client's walk packets are read (Session.read).
 */
public class StandInGameServer extends StandInSocketServer {
	static final BigInteger MODULUS = new BigInteger("3901877576630705793929549379762355340185052762831426133444006004964587972806895884774838652226017571416577749273463168762648924237805135813712407657226017285037433333588288091523079146585825606643063616971190058681159643846424969209133086853306001304443924014236006384136822015452358329433132485764308724449077475592598280739411366126464944244379377185864028235488788737954236055049629688697879012570955176366297633220052310921535517472476525630505299973503874035161984818578543194965796776862464776241080005482091610383151532201158074146813391068968577641577940031334834507673872511643237419975145431659495488395673229511097980370993453639336542375347623845893553823117602300627634060573019687173180367080961149207876696273904639435173505983103838191335991058804656735311453954592843064068637558248530347794926842403288115317607674959362054591110087229179223779235953462540728365571899767877348715122669312105961799056011687");
	static final BigInteger PRIVATE_EXPONENT = new BigInteger("1636434488476304674488420193969026639613140061937296164057585013846478554413084826722633248319030760760426263279222556061616618575771121091531489645032795384233927286983042960214891640188870449123262379664466331277146557986524203178086150193783187388100549238678774913016840714660779728135237797026378833333954002992785088490523838585104833262142172533540727834362952946448725639090805523956694730297774905436685486773675295146090379987617525725621689657319185828177444243759826772676820027261296809368304955318795740405413526990172163439975739098740727638635781965920124490249380643732226371326545996011270557117185317939358647365911184832402959012217931744177824358681780471190786672622236636533876067837958045091293466557354400801026090165762075241300412085849381553026122826149105585974707532727247700776274203936779926185179180510255074382957566888465316885335324028953587200780139880570809196633374520125672869122900113");
	/** The reply to a wrong user name or password, shown by the client's login screen. */
	static final int INVALID_LOGIN = 3;
	// Opcodes of the packets sent after login, as the client's handlePacket reads them.
	static final int REGION = 240;
	static final int TEMPLATED_REGION = 241;
	static final int ROOT_INTERFACE = 242;
	static final int OPEN_INTERFACE = 243;
	static final int VARP = 245;
	static final int PLAYER_UPDATE = 246;
	static final int NPC_UPDATE = 247;
	static final int SPOT_ANIMATION = 248;
	static final int PROJECTILE = 249;
	static final int GROUND_ITEM_ADD = 250;
	static final int GROUND_ITEM_REMOVE = 251;
	static final int LOC = 252;
	static final int CONTAINER = 253;
	static final int GAME_MESSAGE = 254;
	static final int SKILL = 255;
	static final int SONG = 239;
	static final int SOUND = 238;
	static final int VOLUME = 237;
	static final int PRIVATE_MESSAGE_IN = 236;
	static final int FRIEND = 235;
	static final int IGNORE_LIST = 234;
	static final int CHANNEL = 200;
	static final int CHANNEL_MESSAGE = 201;
	static final int ENERGY = 202;
	static final int HINT_ARROW = 210;
	static final int CAMERA_SHAKE = 211;
	static final int CAMERA_RESET = 212;
	static final int PLAYER_OPTION = 213;
	// Opcodes of the client's packets this stand-in reads: the keep-alive and the walks
	// (PlayerHolder.walkTo).
	static final int KEEP_ALIVE = 131;
	static final int WALK = 20;
	static final int WALK_MINIMAP = 21;
	static final int WALK_ACTION = 22;
	static final int DESIGN = 130;
	// The client's chat and social packets (ScriptInterpreter.runScript ops 5008 and 5009, ClientState.addFriend,
	// the ignore list's add and remove, ErrorWrapper2.handleDebugCommand): [size u8, u16 for the
	// private message][payload].
	static final int PUBLIC_CHAT = 73;
	static final int PRIVATE_MESSAGE = 10;
	static final int ADD_FRIEND = 224;
	static final int ADD_IGNORE = 23;
	static final int REMOVE_IGNORE = 24;
	static final int COMMAND = 45;
	static final int REMOVE_FRIEND = 124;
	// The channel's (ScriptInterpreter.runScript ops 3619 and 3620, 3617): join ([size u8][name], size 0 to
	// leave) and kick ([size u8][name]).
	static final int JOIN_CHANNEL = 177;
	static final int KICK = 242;
	/** The client's item move (client.dropItem): [component i32][from slot u16][to slot u16]. */
	static final int MOVE_ITEM = 50;
	static final Map<Integer, String> SOCIAL = Map.of(PUBLIC_CHAT, "says", PRIVATE_MESSAGE, "private message", ADD_FRIEND, "adds friend", ADD_IGNORE, "ignores",
			REMOVE_IGNORE, "no longer ignores", COMMAND, "command", REMOVE_FRIEND, "removes friend", JOIN_CHANNEL, "joins channel", KICK, "kicks");
	/** The one channel: its name, the account that owns it (rank 1, the rank that may kick; members 0). */
	static final String CHANNEL_NAME = "Lobby";
	static final String CHANNEL_OWNER = "player";
	// The client's chat modes (ScriptInterpreter.runScript op 5001): [public u8][filter u8][trade u8].
	static final int CHAT_MODES = 173;
	// The packets of ScriptInterpreter.runScript ops 3105 and 5002, on opcodes of this project's own
	// choosing (3617's is KICK): [size u8][name string], 5002's then [value - 1 u8][value u8].
	static final Map<Integer, String> NAMED = Map.of(241, "enters name", 243, "reports player");
	/**
	 * The client's action packets this stand-in reads (ScriptInterpreter.handleAction writes them): opcode to
	 * its name and fields, name:encoding each, the encodings of PacketBuffer's writers: S short,
	 * L short little-endian, A short with its low byte + 128, R the same low byte first, I int,
	 * E int little-endian, M and N the middle-endian ints of writeIntMixed and writeIntMixedB.
	 */
	static final Map<Integer, String> ACTIONS = Map.ofEntries(Map.entry(49, "loc op 1, x:R, y:S, loc:S"), Map.entry(158, "loc op 2, y:S, x:L, loc:R"),
			Map.entry(118, "loc op 3, loc:A, x:L, y:R"), Map.entry(111, "loc op 4, x:A, y:R, loc:A"), Map.entry(62, "loc op 5, loc:S, y:S, x:L"),
			Map.entry(127, "examine loc, loc:A"), Map.entry(13, "npc op 1, npc:L"), Map.entry(145, "npc op 2, npc:R"), Map.entry(2, "npc op 3, npc:R"),
			Map.entry(80, "npc op 4, npc:A"), Map.entry(233, "npc op 5, npc:L"), Map.entry(105, "examine npc, definition:R"),
			Map.entry(116, "ground item op 1, item:A, y:A, x:L"), Map.entry(157, "ground item op 2, y:A, x:A, item:R"), Map.entry(169, "take, y:A, x:R, item:S"),
			Map.entry(63, "ground item op 4, y:R, item:L, x:S"), Map.entry(103, "ground item op 5, y:S, item:L, x:S"), Map.entry(98, "examine item, item:L"),
			Map.entry(32, "item op 1, component:E, slot:S, item:R"), Map.entry(238, "item op 2, item:S, slot:L, component:E"),
			Map.entry(1, "item op 3, item:R, component:N, slot:L"), Map.entry(231, "item op 4, slot:S, item:L, component:E"),
			Map.entry(67, "drop, item:S, component:I, slot:A"), Map.entry(174, "button, component:E"),
			Map.entry(40, "continue, child:R, component:E"), Map.entry(215, "player op 1, player:A"));
	/**
	 * The server state repeats every STATE_PERIOD ticks; the banner stays ATTACHED
	 * client cycles (20 ms each); the Guard's slide takes SLIDE cycles.
	 */
	static final int STATE_PERIOD = 40;
	static final int ATTACHED = 240;
	static final int SLIDE = 60;
	/** The length of a tick of the world, in ms. */
	static final long TICK = 600;
	/** The chunk the templated region is seen as (both coordinates). */
	static final int TEMPLATE_VIEW = 600;
	/** The start tile (of the loaded 104 x 104 area): the middle of the area's centre chunk. */
	static final int START = 6 * 8 + 4;
	/** Time from login to the region rebuild, and from that to the templated region (setting rebuildDelay). */
	static final long REBUILD_DELAY = Long.getLong("rebuildDelay", 60000);
	/** The stand-in's accounts: user name (compared in lower case) to password. */
	static final Map<String, String> ACCOUNTS = new TreeMap<>(Map.of("player", "password", "tester", "secret", "admin", "control"));
	/** The rights byte of the login reply per account (others 0); 2 lets the client's debug commands act. */
	static final Map<String, Integer> RIGHTS = Map.of("admin", 2);
	static final Charset CP1252 = Charset.forName("windows-1252");

	/** The players logged in, and each account's friends and ignored names (by lower-case account). */
	final java.util.List<Session> sessions = new java.util.ArrayList<>();
	final Map<String, java.util.List<String>> friends = new java.util.HashMap<>();
	final Map<String, java.util.List<String>> ignores = new java.util.HashMap<>();
	/** Per account (lower case), its session that ended last, which a reconnect resumes. */
	final Map<String, Session> held = new java.util.HashMap<>();
	/** The channel's members, in the order they joined. */
	final java.util.List<Session> channel = new java.util.ArrayList<>();
	/** The chat Huffman code, the same table the client loads (ContentCore.huffman). */
	static final HuffmanCodec HUFFMAN = new HuffmanCodec(ContentCore.huffman());

	StandInGameServer(String host, int port) throws IOException {
		super(host, port);
	}

	/** The sessions now, copied. */
	java.util.List<Session> sessionsCopy() {
		synchronized (sessions) {
			return new java.util.ArrayList<>(sessions);
		}
	}

	/** The logged-in session of user (any case), or null. */
	Session online(String user) {
		synchronized (sessions) {
			for (Session session : sessions) {
				if (session.user.equalsIgnoreCase(user)) {
					return session;
				}
			}
		}

		return null;
	}

	/**
	 * Who joins (join) or leaves the channel; then each member and who, if still logged in, get
	 * the channel packet. Joining as a member or leaving as none changes nothing.
	 */
	void channel(Session who, boolean join) throws IOException {
		java.util.List<Session> told;
		synchronized (channel) {
			if (channel.contains(who) == join) {
				return;
			}

			channel.remove(who);
			if (join) {
				channel.add(who);
			}

			told = new java.util.ArrayList<>(channel);
		}

		if (!join && !who.closed) {
			told.add(who);
		}

		for (Session member : told) {
			member.send(CHANNEL, channelPacket(member), 2);
		}
	}

	/**
	 * The channel packet for who, as client.handlePacket reads it: the channel's name, owner, kick
	 * rank and members (each on world 1), or an empty name when who is not a member.
	 */
	byte[] channelPacket(Session who) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		synchronized (channel) {
			if (!channel.contains(who)) {
				out.writeString("");
				return out.toByteArray();
			}

			out.writeString(CHANNEL_NAME);
			out.writeString(CHANNEL_OWNER);
			out.writeByte(1);
			out.writeByte(channel.size());
			for (Session member : channel) {
				out.writeString(member.user);
				out.writeShort(1);
				out.writeByte(member.user.equalsIgnoreCase(CHANNEL_OWNER) ? 1 : 0);
			}
		}

		return out.toByteArray();
	}

	/** Listens on host:port (port 0 picks a free one) and answers logins until closed. */
	static StandInGameServer start(String host, int port) throws IOException {
		StandInGameServer stub = new StandInGameServer(host, port);
		stub.listen("game stand-in");
		return stub;
	}

	void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			if (in.readUnsignedByte() != 14) {
				return;
			}

			out.write(0);
			out.flush();
			int type = in.readUnsignedByte();
			byte[] block = new byte[in.readUnsignedShort()];
			in.readFully(block);
			Login login = Login.read(block);
			if (!login.password.equals(ACCOUNTS.get(login.user.toLowerCase()))) {
				System.out.println("game stand-in: wrong name or password for " + login.user);
				out.write(INVALID_LOGIN);
				out.flush();
				return;
			}

			System.out.println("game stand-in: " + login.user + (type == 18 ? " reconnects" : " logged in"));
			int[] keys = new int[4];
			for (int i = 0; i < 4; i++) {
				keys[i] = login.seeds[i] + 50;
			}

			Session session = new Session(this, out, new BlockTables(keys), login.user);
			if (type == 18) {
				// The account's session goes on where it was (or, unknown here, from the start
				// tile), without a new region.
				out.write(15);
				Session held;
				synchronized (this.held) {
					held = this.held.remove(login.user.toLowerCase());
				}

				if (held == null) {
					session.enter(ContentMap.CHUNK_X, ContentMap.CHUNK_Y);
				} else {
					session.resume(held);
				}
			} else {
				out.write(new byte[] { 2, (byte) (int) RIGHTS.getOrDefault(login.user.toLowerCase(), 0), 0, 0, (byte) session.index, 0 });
				session.send(REGION, regionPacket(ContentMap.CHUNK_X, ContentMap.CHUNK_Y), 2);
			}

			Thread reader = new Thread(() -> session.read(in, new BlockTables(login.seeds.clone())), "game stand-in reader");
			reader.setDaemon(true);
			reader.start();
			if (type != 18) {
				StandInContent.PacketWriter root = new StandInContent.PacketWriter();
				root.writeShort(ContentWorld.ROOT_INTERFACE);
				session.send(ROOT_INTERFACE, root.toByteArray(), 0);
				session.open(ContentWorld.ROOT_INTERFACE, ContentWorld.SUB_CONTAINER, ContentWorld.SUB_INTERFACE);
				session.open(ContentWorld.ROOT_INTERFACE, ContentWorld.PANEL_CONTAINER, ContentChannel.panel);
				if (ContentDialogue.PANEL != -1) {
					session.open(ContentWorld.ROOT_INTERFACE, ContentWorld.PANEL_CONTAINER + 1, ContentDialogue.PANEL);
					session.open(ContentDialogue.PANEL, ContentDialogue.DIALOGUE_CONTAINER, ContentDialogue.LINES[0]);
				}
				session.openInput();
				StandInContent.PacketWriter varp = new StandInContent.PacketWriter();
				varp.writeShort(1);
				varp.writeInt(5);
				session.send(VARP, varp.toByteArray(), 0);
				session.skill(0, 5);
				session.sendEnergy();
				session.send(VOLUME, new byte[] { (byte) 255, (byte) 255, (byte) 255 }, 0);
				session.send(SONG, new byte[] { 0, (byte) ContentMusic.SONG }, 0);
				session.enter(ContentMap.CHUNK_X, ContentMap.CHUNK_Y);
			}

			session.social(true);
			try {
				session.play();
			} finally {
				session.social(false);
			}
		} catch (IOException | InterruptedException e) {
			// the client went away
		} catch (RuntimeException e) {
			System.out.println("game stand-in: " + e.getMessage());
		}
	}

	/** Reads what the client sends until it goes away. */
	static void drain(DataInputStream in, Session session) {
		try {
			while (in.read() >= 0) {
				// not read
			}
		} catch (IOException e) {
			// gone
		}

		if (session != null) {
			session.close();
		}
	}

	/** The other players' menu option in slot (0-7), text "" for none. */
	static byte[] playerOption(int slot, String text) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeByte(slot);
		out.writeString(text);
		return out.toByteArray();
	}

	/** The NPC update: ContentWorld.NPC_IDS as NPCs 1, 2, ..., each with its block (mask and data). */
	static byte[] npcUpdate(byte[]... blocks) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeByte(blocks.length);
		for (int i = 0; i < blocks.length; i++) {
			out.writeShort(i + 1);
			out.write(blocks[i], 0, blocks[i].length);
		}

		return out.toByteArray();
	}

	/**
	 * A templated region (MapLoader.loadRegion(true)): the start area turned a quarter clockwise,
	 * chunk by chunk: chunk (c, r) of plane 0 copies chunk (12 - r, c) of the area around
	 * ContentMap.CHUNK_X/Y, rotation 1; the others are empty. Layout: the view's chunk x (u16
	 * little-endian), the local tile x (u16, low byte + 128), the local tile y (u16 little-endian),
	 * the chunk y (u16), the plane (u8 negated), then per plane, column and row a bit 1 with the
	 * 26-bit chunk [plane << 24 | chunk x << 14 | chunk y << 3 | rotation << 1] or a bit 0, to the
	 * byte's end, then the keys of each region in the order the table first names them.
	 */
	static byte[] templatedRegionPacket() {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		int view = TEMPLATE_VIEW;
		out.write(view);
		out.write(view >> 8);
		out.write(START >> 8);
		out.write(START + 128);
		out.write(START);
		out.write(START >> 8);
		out.writeShort(view);
		out.write(0);
		java.util.List<Integer> regions = new java.util.ArrayList<>();
		long bits = 0;
		int count = 0;
		for (int plane = 0; plane < 4; plane++) {
			for (int column = 0; column < 13; column++) {
				for (int row = 0; row < 13; row++) {
					int chunkX = ContentMap.CHUNK_X - 6 + 12 - row;
					int chunkY = ContentMap.CHUNK_Y - 6 + column;
					bits = bits << 1 | (plane == 0 ? 1 : 0);
					count++;
					if (plane == 0) {
						bits = bits << 26 | chunkX << 14 | chunkY << 3 | 1 << 1;
						count += 26;
						if (!regions.contains(chunkX / 8 << 8 | chunkY / 8)) {
							regions.add(chunkX / 8 << 8 | chunkY / 8);
						}
					}

					for (; count >= 8; count -= 8) {
						out.write((int) (bits >> count - 8));
					}
				}
			}
		}

		if (count > 0) {
			out.write((int) (bits << 8 - count));
		}

		for (int region : regions) {
			for (int key : ContentMap.keys(region >> 8, region & 255)) {
				out.write(key);
				out.write(key >> 8);
				out.write(key >> 16);
				out.write(key >> 24);
			}
		}

		return out.toByteArray();
	}

	/**
	 * One logged-in client: its packets go out through the outgoing cipher, and a tick of TICK ms
	 * plays the world (see play): the player walks the path the client asks for, the first NPC
	 * walks back and forth, the second stands and is hit.
	 */
	static class Session {
		final StandInGameServer world;
		final OutputStream out;
		final BlockTables cipher;
		final String user;
		/** The player's index: 1 for the first logged in, 2 for the second, ... */
		final int index;
		boolean closed;
		/**
		 * What the other players have to be told: the last public chat ([colour][effect][size]
		 * [text]) with a count of chats, a count of looks, and whether the player stepped this
		 * tick; and, per other player, the tile, chat count and look count last sent of it.
		 */
		byte[] chat;
		int chats;
		int looks;
		boolean stepped;
		/** Whether this tick's own update attaches the banner to the player. */
		boolean attach;
		final Map<Session, int[]> seen = new java.util.HashMap<>();
		/** The loaded area's south-west tile (absolute), and the player's tile in it. */
		int baseX;
		int baseY;
		int playerX;
		int playerY;
		/** Tiles of the loaded area the player still walks to, in turn. */
		final java.util.ArrayDeque<int[]> path = new java.util.ArrayDeque<>();
		/** The NPCs' tiles, and where the first walks to. */
		final int[][] npcs = new int[ContentWorld.NPC_IDS.length][2];
		int patrolX;
		/** Whether the first NPC slid (instead of a step) at the east end of its walk. */
		boolean slid;
		/** The look the design's accept sent (null: the default), and the inventory's items. */
		byte[] look;
		final java.util.List<Integer> inventory = new java.util.ArrayList<>(java.util.List.of(ContentItems.ITEM_APPLE));
		/** The world's ticks played so far, and whether the player was in the channel when it went away. */
		int tick;
		boolean inChannel;
		/** Run energy in percent: a step takes 1, every 5th tick standing gives 1 back; and the energy and weight last sent. */
		int energy = 100;
		final int[] sentEnergy = { -1, -1 };
		/** The dialogue line a Continue asked for, opened on the next tick (-1 none). */
		volatile int nextLine = -1;
		/** ContentInput's inventory's items by slot. */
		final java.util.List<Integer> inputInventory = new java.util.ArrayList<>(java.util.List.of(ContentItems.ITEM_APPLE, ContentItems.ITEM_COINS));

		Session(StandInGameServer world, OutputStream out, BlockTables cipher, String user) {
			this.world = world;
			this.out = out;
			this.cipher = cipher;
			this.user = user;
			synchronized (world.sessions) {
				int free = 1;
				for (Session other : world.sessions) {
					free = other.index == free ? free + 1 : free;
				}

				index = free;
				world.sessions.add(this);
			}
		}

		/**
		 * On login (online) the friend and ignore lists go to the client, and the player's friends
		 * are told it is on world 1; on logout (not online) that it is offline (world 0).
		 */
		void social(boolean online) throws IOException {
			if (!online) {
				synchronized (world.sessions) {
					world.sessions.remove(this);
				}

				world.channel(this, false);
			}

			for (Session other : world.sessionsCopy()) {
				if (other != this && world.friends.getOrDefault(other.user.toLowerCase(), java.util.List.of()).stream().anyMatch(user::equalsIgnoreCase)) {
					other.friend(user, online ? 1 : 0);
				}
			}

			for (String friend : online ? world.friends.getOrDefault(user.toLowerCase(), java.util.List.of()) : java.util.List.<String>of()) {
				friend(friend, world.online(friend) == null ? 0 : 1);
			}

			if (online) {
				sendIgnores();
			}
		}

		/** The friend entry of name, on world (0 offline). */
		void friend(String name, int onWorld) throws IOException {
			StandInContent.PacketWriter entry = new StandInContent.PacketWriter();
			entry.writeString(name);
			entry.writeString("");
			entry.writeShort(onWorld);
			send(FRIEND, entry.toByteArray(), 1);
		}

		/** The ignore list. */
		void sendIgnores() throws IOException {
			java.util.List<String> names = world.ignores.getOrDefault(user.toLowerCase(), java.util.List.of());
			StandInContent.PacketWriter list = new StandInContent.PacketWriter();
			list.writeByte(names.size());
			for (String name : names) {
				list.writeString(name);
				list.writeString("");
			}

			send(IGNORE_LIST, list.toByteArray(), 2);
		}

		/**
		 * Puts the player on the start tile of the area around chunk (chunkX, chunkY) with its
		 * look, the NPCs near it, the second facing the player; the other players' menu option is
		 * "Follow".
		 */
		void enter(int chunkX, int chunkY) throws IOException {
			baseX = (chunkX - 6) * 8;
			baseY = (chunkY - 6) * 8;
			playerX = START + 2 * (index - 1);
			playerY = START;
			path.clear();
			seen.clear();
			looks++;
			sendPlayers(true);
			byte[][] blocks = new byte[npcs.length][];
			for (int i = 0; i < npcs.length; i++) {
				npcs[i][0] = START - 3 + i;
				npcs[i][1] = START + 2 + i;
				blocks[i] = new byte[] { 0, (byte) (i == 1 ? 9 : 1), 0, (byte) ContentWorld.NPC_IDS[i], (byte) npcs[i][0], (byte) npcs[i][1], (byte) 0x80, (byte) index };
				if (i != 1) {
					blocks[i] = java.util.Arrays.copyOf(blocks[i], 6);
				}
			}

			patrolX = START - 7;
			send(NPC_UPDATE, npcUpdate(blocks), 1);
			send(PLAYER_OPTION, playerOption(0, "Follow"), 1);
			if (baseX == (ContentMap.CHUNK_X - 6) * 8 && !inventory.contains(ContentItems.ITEM_COINS)) {
				StandInContent.PacketWriter item = new StandInContent.PacketWriter();
				item.write(new byte[] { (byte) (ContentItems.GROUND_ITEM_X - baseX), (byte) (ContentItems.GROUND_ITEM_Y - baseY) }, 0, 2);
				item.writeShort(ContentItems.ITEM_COINS);
				item.writeInt(25);
				send(GROUND_ITEM_ADD, item.toByteArray(), 0);
			}

			sendInventory();
		}

		/** Takes over the area, tiles, look, inventories, ticks and channel of the account's session that ended. */
		void resume(Session held) throws IOException {
			baseX = held.baseX;
			baseY = held.baseY;
			playerX = held.playerX;
			playerY = held.playerY;
			for (int i = 0; i < npcs.length; i++) {
				npcs[i] = held.npcs[i].clone();
			}

			patrolX = held.patrolX;
			look = held.look;
			inventory.clear();
			inventory.addAll(held.inventory);
			inputInventory.clear();
			inputInventory.addAll(held.inputInventory);
			tick = held.tick;
			if (held.inChannel) {
				world.channel(this, true);
			}
		}

		/**
		 * The player update: the player's own block (placed and with its look when placed, its
		 * step, its chat when it spoke), then each other player in the same area: placed with
		 * its look when first seen, then its step, new look and new chat.
		 */
		void sendPlayers(boolean placed) throws IOException {
			StandInContent.PacketWriter update = new StandInContent.PacketWriter();
			int[] own = seen.computeIfAbsent(this, s -> new int[] { 0, 0, chats, 0 });
			block(update, this, placed, placed || own[3] != looks, !placed && stepped, own[2] != chats, attach);
			own[2] = chats;
			own[3] = looks;
			java.util.List<Session> others = new java.util.ArrayList<>();
			for (Session other : world.sessionsCopy()) {
				if (other != this && other.baseX == baseX && other.baseY == baseY) {
					others.add(other);
				}
			}

			update.writeByte(others.size());
			for (Session other : others) {
				int[] last = seen.get(other);
				update.writeShort(other.index);
				block(update, other, last == null, last == null || last[3] != other.looks, last != null && (last[0] != other.playerX || last[1] != other.playerY), last != null && last[2] != other.chats, false);
				seen.put(other, new int[] { other.playerX, other.playerY, other.chats, other.looks });
			}

			seen.keySet().retainAll(others);
			seen.put(this, own);
			send(PLAYER_UPDATE, update.toByteArray(), 2);
		}

		/**
		 * One player's block in client.readPlayer's layout: mask 1 its tile, 2 its name and look
		 * (the design's accept when sent, else ContentWorld's, with the stand and walk
		 * animations and its combat level), 4 one step to its tile, 128 its last chat, 512 the
		 * banner (ContentServerState.BANNER) attached to it for ATTACHED cycles.
		 */
		static void block(StandInContent.PacketWriter out, Session who, boolean placed, boolean look, boolean step, boolean chat, boolean attach) {
			out.writeShort((placed ? 1 : 0) | (look ? 2 : 0) | (step ? 4 : 0) | (chat && who.chat != null ? 128 : 0) | (attach ? 512 : 0));
			if (placed) {
				out.write(new byte[] { 0, (byte) who.playerX, (byte) who.playerY }, 0, 3);
			}

			if (look) {
				byte[] design = who.look;
				out.writeString(who.user);
				out.writeByte(design == null ? 0 : design[0]);
				for (int slot = 0; slot < 12; slot++) {
					int kit = -1;
					for (int part = 0; design != null && part < 7; part++) {
						kit = PlayerAppearance.slotIndices[part] == slot ? design[1 + part] & 255 : kit;
					}

					out.writeShort(design == null ? ContentWorld.PLAYER_SLOTS[slot] : kit == -1 || kit == 255 ? 0 : 256 + kit);
				}

				for (int colour = 0; colour < 5; colour++) {
					out.writeByte(design == null ? ContentWorld.PLAYER_COLOURS[colour] : design[8 + colour]);
				}

				out.writeShort(ContentAnimation.SEQ_PLAYER_STAND);
				out.writeShort(ContentAnimation.SEQ_WALK);
				out.writeShort(ContentAnimation.SEQ_WALK);
				out.writeByte(who.combatLevel());
			}

			if (step) {
				out.write(new byte[] { 1, (byte) who.playerX, (byte) who.playerY, 0 }, 0, 4);
			}

			if (chat && who.chat != null) {
				out.write(who.chat, 0, who.chat.length);
			}

			if (attach) {
				out.writeShort(ContentServerState.BANNER);
				out.writeShort(0);
				out.writeShort(ATTACHED);
			}
		}

		/** The player's combat level: 3 for the first logged in, 13 for the second, ... */
		int combatLevel() {
			return 10 * index - 7;
		}

		/**
		 * The world, a tick at a time until the client goes away: the player takes one step of
		 * its path and the player update goes out (with the other players), the first NPC takes
		 * one step every other tick, or slides (see slide) once at the east end of its walk; the
		 * energy (sent when it or the weight changed) drops a step's 1% or every 5th tick standing
		 * rises 1%; the server state of serverState comes in turn, and on step 8 of STATE_PERIOD
		 * the player has the banner attached; every 16th tick the second NPC is
		 * hit, a spot animation plays on the player's tile, a projectile flies from the player
		 * to that NPC and a sound plays at the NPC's tile. On tick 5 varp 2 becomes 7, on tick 10 skill 0 rises to level 12 (from 5 at
		 * login). REBUILD_DELAY after the login the area is rebuilt around CHUNK2_X, as long again
		 * later a templated region is sent.
		 */
		void play() throws IOException, InterruptedException {
			long rebuild = Math.max(1, REBUILD_DELAY / TICK);
			for (tick++; pause(TICK); tick++) {
				int[] next;
				synchronized (this) {
					next = path.peek();
				}

				stepped = next != null;
				attach = tick % STATE_PERIOD == 8;
				if (next != null) {
					playerX += Integer.signum(next[0] - playerX);
					playerY += Integer.signum(next[1] - playerY);
					if (playerX == next[0] && playerY == next[1]) {
						synchronized (this) {
							path.poll();
						}
					}
				}

				sendPlayers(false);
				energy = stepped ? Math.max(0, energy - 1) : tick % 5 == 0 ? Math.min(100, energy + 1) : energy;
				sendEnergy();

				byte[][] blocks = { { 0, 0 }, { 0, 0 } };
				if (tick % 2 == 0 && npcs[0][0] == START - 3 && !slid) {
					blocks[0] = slide(npcs[0]);
					slid = true;
				} else if (tick % 2 == 0) {
					slid = false;
					int[] guard = npcs[0];
					if (guard[0] == patrolX) {
						patrolX = patrolX == START - 7 ? START - 3 : START - 7;
					}

					guard[0] += Integer.signum(patrolX - guard[0]);
					blocks[0] = new byte[] { 0, 4, 1, (byte) guard[0], (byte) guard[1], 0 };
				}

				if (tick % 16 == 8) {
					blocks[1] = new byte[] { 0, 64, (byte) (tick % 32 == 8 ? 3 : 0), (byte) (tick % 32 == 8 ? 0 : 1), 7, 10 };
					StandInContent.PacketWriter spot = new StandInContent.PacketWriter();
					spot.writeShort(ContentAnimation.SPOT_PLAYER);
					spot.write(new byte[] { (byte) playerX, (byte) playerY, 0, 0, 0, 0 }, 0, 6);
					send(SPOT_ANIMATION, spot.toByteArray(), 0);
					StandInContent.PacketWriter projectile = new StandInContent.PacketWriter();
					projectile.writeShort(ContentAnimation.SPOT_PROJECTILE);
					projectile.write(new byte[] { (byte) playerX, (byte) playerY, 0, 3, 80, 40, 0, 0, 0, 60, 16, 64 }, 0, 12);
					send(PROJECTILE, projectile.toByteArray(), 0);
					send(SOUND, new byte[] { 0, (byte) ContentMusic.SOUND, 1, 0, 0, (byte) npcs[1][0], (byte) npcs[1][1], 5 }, 0);
				}

				if (blocks[0].length > 2 || blocks[1].length > 2) {
					send(NPC_UPDATE, npcUpdate(blocks), 1);
				}

				if (nextLine != -1) {
					open(ContentDialogue.PANEL, ContentDialogue.DIALOGUE_CONTAINER, nextLine);
					nextLine = -1;
				}
				serverState(tick % STATE_PERIOD);

				if (tick == 5) {
					send(VARP, new byte[] { 0, 2, 0, 0, 0, 7 }, 0);
				} else if (tick == 10) {
					skill(0, 12);
				}

				if (tick == rebuild) {
					send(REGION, regionPacket(ContentMap.CHUNK2_X, ContentMap.CHUNK2_Y), 2);
					enter(ContentMap.CHUNK2_X, ContentMap.CHUNK2_Y);
				} else if (tick == 2 * rebuild) {
					send(TEMPLATED_REGION, templatedRegionPacket(), 2);
					enter(TEMPLATE_VIEW, TEMPLATE_VIEW);
				}
			}
		}

		/**
		 * The Guard's block of a forced move (mask 256): from its tile two tiles north, or back
		 * south when it is there, over SLIDE cycles from 15 cycles on, facing the way it goes.
		 */
		static byte[] slide(int[] guard) {
			int fromY = guard[1];
			guard[1] += guard[1] == START + 2 ? 2 : -2;
			return new byte[] { 1, 0, (byte) guard[0], (byte) fromY, (byte) guard[0], (byte) guard[1], 0, 15, 0, 15 + SLIDE, (byte) (guard[1] > fromY ? 0 : 2) };
		}

		/**
		 * At this step of STATE_PERIOD: 4 a hint arrow over the Villager (NPC 2), 20 over the
		 * ground item's tile (ContentItems.GROUND_ITEM_X/Y); 24 the camera shakes (x and height),
		 * 30 it is reset; 36 the arrow goes.
		 */
		void serverState(int step) throws IOException {
			StandInContent.PacketWriter out = new StandInContent.PacketWriter();
			if (step == 4) {
				out.writeByte(1);
				out.writeShort(2);
				send(HINT_ARROW, out.toByteArray(), 1);
			} else if (step == 20) {
				out.writeByte(2);
				out.writeShort(ContentItems.GROUND_ITEM_X);
				out.writeShort(ContentItems.GROUND_ITEM_Y);
				out.writeByte(0);
				send(HINT_ARROW, out.toByteArray(), 1);
			} else if (step == 24) {
				send(CAMERA_SHAKE, new byte[] { 0, 4, 16, 60 }, 0);
				send(CAMERA_SHAKE, new byte[] { 1, 4, 16, 45 }, 0);
			} else if (step == 30) {
				send(CAMERA_RESET, new byte[0], 0);
			} else if (step == 36) {
				send(HINT_ARROW, new byte[] { 0 }, 1);
			}
		}

		/**
		 * Reads the client's packets, each [opcode plus the client's outgoing cipher key] and its
		 * payload: the keep-alive (none); the walks ([length u8][first x u16][first y u16][per
		 * further step dx, dy as i8 from the first], absolute tiles), whose tiles the player then
		 * walks to; the design's accept ([female u8][7 kits u8, 255 none][5 colours u8]), which
		 * becomes the player's look; the chat modes and the NAMED packets, logged; the item move
		 * (moveItem); and the actions of ACTIONS, logged by name, some answered (see act). At a
		 * packet it does not know, the rest is dropped.
		 */
		void read(DataInputStream in, BlockTables clientCipher) {
			try {
				while (!closed) {
					int opcode = in.readUnsignedByte() - clientCipher.nextKey((byte) 0) & 255;
					if (opcode == KEEP_ALIVE) {
						continue;
					}

					if (opcode == DESIGN) {
						byte[] design = new byte[13];
						in.readFully(design);
						look = design;
						looks++;
						System.out.println("game stand-in: " + user + " accepts a new look");
						continue;
					}

					if (opcode == CHAT_MODES) {
						System.out.println("game stand-in: " + user + " sets chat modes: public " + in.readUnsignedByte() + ", filter " + in.readUnsignedByte() + ", trade " + in.readUnsignedByte());
						continue;
					}

					if (NAMED.containsKey(opcode)) {
						StandInGameServer.Reader named = new StandInGameServer.Reader(new byte[in.readUnsignedByte()]);
						in.readFully(named.data);
						String log = NAMED.get(opcode) + " " + named.readString();
						if (named.at < named.data.length) {
							log += ", values " + (named.readByte() + 1) + " " + named.readByte();
						}

						System.out.println("game stand-in: " + user + ": " + log);
						continue;
					}

					if (opcode == MOVE_ITEM) {
						moveItem(in.readInt(), in.readUnsignedShort(), in.readUnsignedShort());
						continue;
					}

					if (SOCIAL.containsKey(opcode)) {
						byte[] payload = new byte[opcode == PRIVATE_MESSAGE ? in.readUnsignedShort() : in.readUnsignedByte()];
						in.readFully(payload);
						social(opcode, payload);
						continue;
					}

					String spec = ACTIONS.get(opcode);
					if (spec != null) {
						act(spec, in);
						continue;
					}

					if (opcode != WALK && opcode != WALK_MINIMAP && opcode != WALK_ACTION) {
						System.out.println("game stand-in: client packet " + opcode + " not read; the rest is dropped");
						break;
					}

					byte[] payload = new byte[in.readUnsignedByte()];
					in.readFully(payload);
					int firstX = (payload[0] & 255) << 8 | payload[1] & 255;
					int firstY = (payload[2] & 255) << 8 | payload[3] & 255;
					synchronized (this) {
						path.clear();
						path.add(new int[] { firstX - baseX, firstY - baseY });
						for (int at = 4; at + 1 < payload.length; at += 2) {
							path.add(new int[] { firstX + payload[at] - baseX, firstY + payload[at + 1] - baseY });
						}
					}

					System.out.println("game stand-in: " + user + " walks to " + (firstX + (payload.length > 4 ? payload[payload.length - 2] : 0)) + ", " + (firstY + (payload.length > 4 ? payload[payload.length - 1] : 0)));
				}
			} catch (IOException e) {
				// gone
			}

			drain(in, this);
		}

		/**
		 * Reads and logs an action packet of spec (see ACTIONS), and answers: Take of the ground
		 * item takes it into the inventory; the first action of an NPC sends a game message; the
		 * first action of the door opens it (removed, and added turned a quarter); a dialogue's
		 * Continue opens its next line (ContentDialogue) on the next tick.
		 */
		void act(String spec, DataInputStream in) throws IOException {
			String[] parts = spec.split(", ?");
			StringBuilder log = new StringBuilder(parts[0]);
			Map<String, Integer> fields = new TreeMap<>();
			for (int i = 1; i < parts.length; i++) {
				String[] field = parts[i].split(":");
				int a = in.readUnsignedByte();
				int b = in.readUnsignedByte();
				int value = field[1].equals("S") ? a << 8 | b : field[1].equals("L") ? b << 8 | a : field[1].equals("A") ? a << 8 | b - 128 & 255 : b << 8 | a - 128 & 255;
				if (field[1].length() > 1 || "IEMN".contains(field[1])) {
					int c = in.readUnsignedByte();
					int d = in.readUnsignedByte();
					value = field[1].equals("I") ? a << 24 | b << 16 | c << 8 | d : field[1].equals("E") ? d << 24 | c << 16 | b << 8 | a : field[1].equals("M") ? c << 24 | d << 16 | a << 8 | b : b << 24 | a << 16 | d << 8 | c;
				}

				fields.put(field[0], value);
				log.append(' ').append(field[0]).append(' ').append(field[0].equals("component") ? (value >> 16) + ":" + (value & 65535) : value);
			}

			System.out.println("game stand-in: " + user + ": " + log);
			if (parts[0].equals("take") && fields.get("item") == ContentItems.ITEM_COINS && fields.get("x") == ContentItems.GROUND_ITEM_X && fields.get("y") == ContentItems.GROUND_ITEM_Y && !inventory.contains(ContentItems.ITEM_COINS)) {
				StandInContent.PacketWriter item = new StandInContent.PacketWriter();
				item.write(new byte[] { (byte) (ContentItems.GROUND_ITEM_X - baseX), (byte) (ContentItems.GROUND_ITEM_Y - baseY) }, 0, 2);
				item.writeShort(ContentItems.ITEM_COINS);
				send(GROUND_ITEM_REMOVE, item.toByteArray(), 0);
				inventory.add(ContentItems.ITEM_COINS);
				sendInventory();
			} else if (parts[0].equals("npc op 1")) {
				StandInContent.PacketWriter message = new StandInContent.PacketWriter();
				message.writeString("You greet them; they nod back.");
				send(GAME_MESSAGE, message.toByteArray(), 1);
			} else if (parts[0].equals("loc op 1") && fields.get("loc") == ContentItems.DOOR) {
				int x = fields.get("x") - baseX;
				int y = fields.get("y") - baseY;
				send(LOC, new byte[] { (byte) x, (byte) y, (byte) (ContentItems.DOOR_ORIENTATION), (byte) 255, (byte) 255 }, 0);
				send(LOC, new byte[] { (byte) x, (byte) y, (byte) (ContentItems.DOOR_ORIENTATION + 1 & 3), 0, (byte) ContentItems.DOOR }, 0);
			} else if (parts[0].equals("continue")) {
				nextLine = ContentDialogue.next(fields.get("component"));
			}
		}

		/**
		 * Answers a chat or social packet (see SOCIAL): public chat becomes this player's chat in
		 * the player updates (for a member of the channel, a text that starts with "/" goes to the
		 * members as a channel message instead); a join or leave of the channel, or the owner's
		 * kick, changes its members; a private message goes on to the friend named when logged in, a
		 * friend or an ignored name is added to (or removed from) the account's list and the
		 * entry or list sent back; a command is logged.
		 */
		void social(int opcode, byte[] payload) throws IOException {
			StandInGameServer.Reader in = new StandInGameServer.Reader(payload);
			String log = SOCIAL.get(opcode);
			boolean member;
			synchronized (world.channel) {
				member = world.channel.contains(this);
			}

			if (opcode == PUBLIC_CHAT && member && text(payload, 2).startsWith("/")) {
				// Public chat that starts with "/" is said in the channel, to each member.
				String said = text(payload, 2).substring(1);
				log = "says in the channel \"" + said + "\"";
				StandInContent.PacketWriter message = new StandInContent.PacketWriter();
				message.writeString(user);
				byte[] packed = new byte[said.length() * 2 + 4];
				int size = HUFFMAN.encodeChecked(said.getBytes(CP1252), 0, said.length(), packed, 0, (byte) 0);
				message.writeByte(said.length());
				message.write(packed, 0, size);
				java.util.List<Session> members;
				synchronized (world.channel) {
					members = new java.util.ArrayList<>(world.channel);
				}

				for (Session other : members) {
					other.send(CHANNEL_MESSAGE, message.toByteArray(), 1);
				}
			} else if (opcode == JOIN_CHANNEL) {
				String name = payload.length > 0 ? in.readString() : "";
				log = name.isEmpty() ? "leaves the channel" : log + " " + name;
				if (name.isEmpty() || name.equalsIgnoreCase(CHANNEL_NAME)) {
					world.channel(this, !name.isEmpty());
				}
			} else if (opcode == KICK) {
				String name = in.readString();
				log += " " + name;
				Session kicked = world.online(name);
				if (member && user.equalsIgnoreCase(CHANNEL_OWNER) && kicked != null) {
					world.channel(kicked, false);
				}
			} else if (opcode == PUBLIC_CHAT) {
				int colour = in.readByte();
				int effect = in.readByte();
				log += " \"" + text(payload, 2) + "\" colour " + colour + " effect " + effect;
				byte[] said = new byte[payload.length + 1];
				said[0] = (byte) colour;
				said[1] = (byte) effect;
				said[2] = (byte) (payload.length - 2);
				System.arraycopy(payload, 2, said, 3, payload.length - 2);
				chat = said;
				chats++;
			} else if (opcode == PRIVATE_MESSAGE) {
				String to = in.readString();
				log += " to " + to + " \"" + text(payload, in.at) + "\"";
				Session other = world.online(to);
				if (other != null && world.friends.getOrDefault(user.toLowerCase(), java.util.List.of()).stream().anyMatch(to::equalsIgnoreCase)) {
					StandInContent.PacketWriter message = new StandInContent.PacketWriter();
					message.writeString(user);
					message.write(payload, in.at, payload.length - in.at);
					other.send(PRIVATE_MESSAGE_IN, message.toByteArray(), 1);
				}
			} else if (opcode == COMMAND) {
				log += " ::" + new String(payload, 0, payload.length - 1, CP1252);
			} else {
				String name = in.readString();
				log += " " + name;
				Map<String, java.util.List<String>> lists = opcode == ADD_FRIEND || opcode == REMOVE_FRIEND ? world.friends : world.ignores;
				java.util.List<String> list = lists.computeIfAbsent(user.toLowerCase(), k -> new java.util.ArrayList<>());
				list.removeIf(name::equalsIgnoreCase);
				if (opcode == ADD_FRIEND || opcode == ADD_IGNORE) {
					list.add(name);
				}

				if (opcode == ADD_FRIEND) {
					friend(name, world.online(name) == null ? 0 : 1);
				} else if (opcode != REMOVE_FRIEND) {
					sendIgnores();
				}
			}

			System.out.println("game stand-in: " + user + ": " + log);
		}

		/** The chat text of payload from at on: [length smart][Huffman-coded cp1252 bytes]. */
		static String text(byte[] payload, int at) {
			int length = (payload[at] & 255) < 128 ? payload[at++] : ((payload[at++] & 255) << 8 | payload[at++] & 255) - 32768;
			byte[] text = new byte[length];
			HUFFMAN.decodeChecked(payload, at, text, 0, length, 16711935);
			return new String(text, CP1252);
		}

		/**
		 * Run energy (percent) and weight (kg, a kg an item in the inventory) when either changed
		 * since last sent.
		 */
		void sendEnergy() throws IOException {
			if (energy != sentEnergy[0] || inventory.size() != sentEnergy[1]) {
				sentEnergy[0] = energy;
				sentEnergy[1] = inventory.size();
				send(ENERGY, new byte[] { (byte) energy, 0, (byte) inventory.size() }, 0);
			}
		}

		/** Skill's level (not boosted) with the experience it takes. */
		void skill(int skill, int level) throws IOException {
			StandInContent.PacketWriter stats = new StandInContent.PacketWriter();
			stats.write(new byte[] { (byte) skill, (byte) level, (byte) level }, 0, 3);
			stats.writeInt(level * level * 100);
			send(SKILL, stats.toByteArray(), 0);
		}

		/** The inventory container's items, Coins with 25 of them, the others 1 each. */
		void sendInventory() throws IOException {
			StandInContent.PacketWriter items = new StandInContent.PacketWriter();
			items.writeInt(ContentWorld.ROOT_INTERFACE << 16 | ContentItems.INVENTORY);
			items.writeShort(ContentItems.INVENTORY_CONTAINER);
			items.writeByte(inventory.size());
			for (int item : inventory) {
				items.writeShort(item + 1);
				items.writeInt(item == ContentItems.ITEM_COINS ? 25 : 1);
			}

			send(CONTAINER, items.toByteArray(), 2);
		}

		/**
		 * Opens ContentInput's interface inside the root's ROOT_CONTAINER (not modal) and fills
		 * its inventory.
		 */
		void openInput() throws IOException {
			open(ContentWorld.ROOT_INTERFACE, ContentWorld.ROOT_CONTAINER, ContentInput.INTERFACE);
			sendInputInventory();
		}

		/** Opens group inside component index of interface parent, not modal. */
		void open(int parent, int index, int group) throws IOException {
			StandInContent.PacketWriter out = new StandInContent.PacketWriter();
			out.writeInt(parent << 16 | index);
			out.writeShort(group);
			out.writeByte(1);
			send(OPEN_INTERFACE, out.toByteArray(), 0);
		}

		/** ContentInput's inventory, container ContentInput.CONTAINER, one of each item. */
		void sendInputInventory() throws IOException {
			StandInContent.PacketWriter items = new StandInContent.PacketWriter();
			items.writeInt(ContentInput.id(ContentInput.INVENTORY));
			items.writeShort(ContentInput.CONTAINER);
			items.writeByte(inputInventory.size());
			for (int item : inputInventory) {
				items.writeShort(item + 1);
				items.writeInt(1);
			}

			send(CONTAINER, items.toByteArray(), 2);
		}

		/**
		 * The client's item move, logged: in ContentInput's inventory or the root's the two slots
		 * swap their items (empty slots are -1), and the inventory is sent back.
		 */
		void moveItem(int component, int from, int to) throws IOException {
			System.out.println("game stand-in: " + user + ": move item, component " + (component >> 16) + ":" + (component & 65535) + " from slot " + from + " to slot " + to);
			boolean input = component == ContentInput.id(ContentInput.INVENTORY);
			java.util.List<Integer> items = input ? inputInventory : component == (ContentWorld.ROOT_INTERFACE << 16 | ContentItems.INVENTORY) ? inventory : null;
			if (items == null) {
				return;
			}

			while (items.size() <= Math.max(from, to)) {
				items.add(-1);
			}

			java.util.Collections.swap(items, from, to);
			if (input) {
				sendInputInventory();
			} else {
				sendInventory();
			}
		}

		/** Sends [opcode + key][size: none, u8 or u16 as sizeBytes is 0, 1 or 2][payload]. */
		synchronized void send(int opcode, byte[] payload, int sizeBytes) throws IOException {
			out.write(opcode + cipher.nextKey((byte) 0));
			if (sizeBytes == 2) {
				out.write(payload.length >> 8);
			}

			if (sizeBytes > 0) {
				out.write(payload.length);
			}

			out.write(payload);
			out.flush();
		}

		/** Waits ms; false if the client went away first. */
		synchronized boolean pause(long ms) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			for (long left = ms; !closed && left > 0; left = end - System.currentTimeMillis()) {
				wait(left);
			}

			return !closed;
		}

		synchronized void close() {
			closed = true;
			notifyAll();
			synchronized (world.channel) {
				inChannel = world.channel.contains(this);
			}

			synchronized (world.held) {
				world.held.put(user.toLowerCase(), this);
			}
		}
	}

	/**
	 * The region packet, in the byte forms MapLoader.loadRegion reads: the local tile x (u16, low
	 * byte + 128), the chunk y (u16 little-endian), per region of the loaded square (x outer, y inner)
	 * its 4 XTEA keys (i32 little-endian), the local tile y (u16 little-endian, low byte + 128), the
	 * chunk x (u16, low byte + 128) and the plane (u8 as 128 - plane). The player stands in the
	 * middle of the chunk; the loaded area starts 6 chunks before it.
	 */
	static byte[] regionPacket(int chunkX, int chunkY) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		int local = START;
		out.write(local >> 8);
		out.write(local + 128);
		out.write(chunkY);
		out.write(chunkY >> 8);
		for (int x = ContentMap.firstRegion(chunkX); x <= ContentMap.lastRegion(chunkX); x++) {
			for (int y = ContentMap.firstRegion(chunkY); y <= ContentMap.lastRegion(chunkY); y++) {
				for (int key : ContentMap.keys(x, y)) {
					out.write(key);
					out.write(key >> 8);
					out.write(key >> 16);
					out.write(key >> 24);
				}
			}
		}

		out.write(local + 128);
		out.write(local >> 8);
		out.write(chunkX >> 8);
		out.write(chunkX + 128);
		out.write(128 - 0);
		return out.toByteArray();
	}

	/** A login block as this stand-in reads it. */
	static class Login {
		int revision;
		int[] seeds = new int[4];
		String user;
		String password;
		int option;
		byte[] uid = new byte[24];
		int osType;
		int[] archiveValues = new int[16];

		/** Reads the login block after its type byte and length. */
		static Login read(byte[] block) {
			Login login = new Login();
			Reader in = new Reader(block);
			login.revision = in.readInt();
			byte[] rsa = new byte[in.readShort()];
			System.arraycopy(block, in.at, rsa, 0, rsa.length);
			in.at += rsa.length;
			Reader plain = new Reader(new BigInteger(rsa).modPow(PRIVATE_EXPONENT, MODULUS).toByteArray());
			if (plain.readByte() != 10) {
				throw new IllegalArgumentException("not a login block this key opens");
			}

			for (int i = 0; i < 4; i++) {
				login.seeds[i] = plain.readInt();
			}

			plain.at += 8;
			login.user = plain.readString();
			decipher(block, in.at, login.seeds);
			login.password = in.readString();
			login.option = in.readByte();
			System.arraycopy(block, in.at, login.uid, 0, 24);
			in.at += 24;
			in.readByte();
			login.osType = in.readByte();
			in.at += 15;
			for (int i = 0; i < 4; i++) {
				in.readTaggedString();
			}

			in.at += 3;
			in.readTaggedString();
			in.readTaggedString();
			in.at += 2 + 12 + 4;
			for (int i = 0; i < 16; i++) {
				login.archiveValues[i] = in.readInt();
			}

			if (in.at != block.length) {
				throw new IllegalArgumentException("login block of " + block.length + " bytes, read " + in.at);
			}

			return login;
		}
	}

	/** XTEA decipher, 32 rounds, of the whole 8-byte blocks from start on (a shorter tail is plain). */
	static void decipher(byte[] data, int start, int[] keys) {
		for (int at = start; at + 8 <= data.length; at += 8) {
			int a = StandInContent.readInt(data, at);
			int b = StandInContent.readInt(data, at + 4);
			int sum = 0x9e3779b9 * 32;
			for (int round = 0; round < 32; round++) {
				b -= (a << 4 ^ a >>> 5) + a ^ sum + keys[sum >>> 11 & 3];
				sum -= 0x9e3779b9;
				a -= (b << 4 ^ b >>> 5) + b ^ sum + keys[sum & 3];
			}

			StandInContent.writeInt(data, at, a);
			StandInContent.writeInt(data, at + 4, b);
		}
	}

	/** Big-endian reads over a byte array. */
	static class Reader {
		final byte[] data;
		int at;

		Reader(byte[] data) {
			this.data = data;
		}

		int readByte() {
			return data[at++] & 255;
		}

		int readShort() {
			return readByte() << 8 | readByte();
		}

		int readInt() {
			return readShort() << 16 | readShort();
		}

		/** Windows-1252 text ended by 0. */
		String readString() {
			int start = at;
			while (data[at++] != 0) {
			}

			return new String(data, start, at - start - 1, CP1252);
		}

		/** 0, text, 0 (PacketBuffer.writeCString). */
		String readTaggedString() {
			at++;
			return readString();
		}
	}
}
