import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.math.BigInteger;
import java.net.URL;

/**
 * The main class. It holds the game's global state, read and written all over the other files,
 * and runs the start-up: settings, the shell window, loading (state 0), the title screen (5, 10),
 * login (20), region load (25), the game (30) and reconnect (40).
 * Fields that the files read with a multiplier are plain ints here; new code stores each value
 * times the inverse of the multiplier its readers use, so the readers get the value back.
 */
public final class client extends GameShell {

	// Game state and timing
	static int gameState = 0;
	/**
	 * The tick count. Times kept elsewhere, such as hit, projectile, attached-model and
	 * forced-move cycles, are in these units.
	 */
	static int cycle;
	/**
	 * The cycle that a change stamps itself with (lastChangeA, friendsUpdateCycle, ...): this
	 * cycle until the interfaces' pass has run, then the next (see doCycle).
	 */
	static int cycleCounter;
	static int renderCycle;
	static int frameDelta;
	static int fps;
	static boolean showFps;
	static boolean lowMemory;
	static boolean lowDetail;
	static boolean isLoading;
	static int redrawMode;
	static boolean redraw;
	static int slot;
	static long stateTime;
	static int stateCycle;
	static long lastSyncTime;

	// Settings, world and account
	static int environment;
	static int worldMode;
	static int worldId;
	static boolean membersWorld;
	static String worldListUrl;
	static String cacheFolder;
	static int privilegeLevel;
	static int zapMode;
	static boolean accountFlagged;
	static int accountFlags;
	static Archive archive14;
	static Archive archive15;

	// Login
	static int loginState;
	static int loginTicks;
	static int loginRetries;
	static boolean loginReady;
	static boolean loginOption;
	static int reconnectDelay;
	static int sessionTicks;
	static int sessionCounter;
	static int actionCount;
	static boolean actionPending;

	// Network
	static BitBuffer outBuffer = new BitBuffer(5000);
	static BitBuffer incomingPacket = new BitBuffer(5000);
	static BitBuffer loginBuffer = new BitBuffer(5000);
	/**
	 * -1, in its stored form, while no opcode has been read. A packet's opcode, size and payload
	 * may be read over several ticks.
	 */
	static int packetType;
	/**
	 * Holds -1 or -2 from PACKET_SIZES until the u8 or u16 size has been read, and the payload
	 * length after that.
	 */
	static int packetSize;
	/** Cleared by ClientReset; not packetSize, which the login's region packet still needs after the reset. */
	static int packetLength;
	static int lastPacketType;
	static int secondLastPacketType;
	static int thirdLastPacketType;
	static int packetTimer;
	static int idleTimer;
	static int idleCycles;
	static int pingCycles;
	static int timeoutCycles;
	static boolean connectionLost;

	// Region and map loading
	static int regionPlane;
	static boolean templatedRegion;
	/**
	 * 13 x 13 chunks of 8 tiles on each plane, which is the 104-tile loaded area.
	 */
	static int[][][] templateChunks = new int[4][13][13];
	static int regionResetCount;
	static boolean regionResetFlag;
	static int regionResetValue;
	static int mapLoadStage;
	static int mapLoadTimer;
	static int mapLoadLastX;
	static int mapLoadLastY;
	static int mapLoadCount;
	static CollisionMap[] collisionMaps = new CollisionMap[4];
	/**
	 * One pile per tile of each plane; null where nothing lies.
	 */
	static LinkedQueue[][][] groundItems = new LinkedQueue[4][104][104];
	static LinkedQueue pendingSpawns = new LinkedQueue();
	static LinkedQueue projectiles = new LinkedQueue();
	static LinkedQueue graphicsObjects = new LinkedQueue();
	static int[][] tileRenderStamps = new int[104][104];
	static int destinationX;
	static int destinationY;
	static int flagTicks;
	static int flagState;
	static int areaFlag;

	// Actors
	static Actor2[] players = new Actor2[2048];
	static PacketBuffer[] playerBuffers = new PacketBuffer[2048];
	static int[] playerIndices = new int[2048];
	static int playerCount;
	static int playerIndex;
	static Npc[] npcs = new Npc[32768];
	static int[] npcIndices = new int[32768];
	static int npcCount;
	static PlayerAppearance appearance = new PlayerAppearance();
	static String[] playerActions = new String[8];
	static boolean[] playerActionPriority = new boolean[8];

	// Skills and script variables
	static int[] skillLevels = new int[25];
	static int[] skillBoosted = new int[25];
	static int[] skillXp = new int[25];
	static int energyLevel;
	static int weight;
	static int[] intVars = new int[2000];
	static String[] strVars = new String[1000];

	// Chat and social
	static String[] chatTexts = new String[100];
	static String[] chatNames = new String[100];
	static String[] chatPrefixes = new String[100];
	static int[] chatTypes = new int[100];
	static int chatLineCount;
	static int publicChatMode;
	static int tradeChatMode;
	static int chatEffects;
	static int[] chatColors = { 0xffff00, 0xff0000, 0xff00, 0xffff, 0xff00ff, 0xffffff };
	static String channelName;
	static String channelOwner;
	/**
	 * The list is full at 400: the friend packet adds no entry past that.
	 */
	static FriendEntry[] friends = new FriendEntry[400];
	static int friendCount;
	static int friendListState;
	/** The cycle of the last change of the friend or ignore list: the change B of components' listeners. */
	static int friendsUpdateCycle;
	static IgnoreEntry[] ignores = new IgnoreEntry[100];
	static int ignoreCount;

	// Menu and selection
	static String[] menuActions = new String[500];
	static String[] menuTargets = new String[500];
	static int[] menuOpcodes = new int[500];
	static int[] menuArgs1 = new int[500];
	static int[] menuArgs2 = new int[500];
	static int[] menuIds = new int[500];
	/**
	 * Entry 0 is Cancel. The last entry is the default: a left click runs it, and the open menu
	 * shows it at the top.
	 */
	static int menuOptionCount;
	static boolean menuOpen;
	static int menuX;
	static int menuY;
	static int menuWidth;
	static int menuHeight;
	static boolean menuLocked;
	static boolean debugMenuIds;
	static boolean itemSelected;
	static int itemSelectionState;
	static String selectedItemName;
	static boolean spellSelected;
	static String selectedSpellName;
	static String selectedSpellAction;
	static int spellChildId;
	static int interactionMode;
	static int clickX;
	static int clickY;
	static int clickState;
	static int clickCycle;
	static int clickFlash;
	static int clickSlot;
	static int buttonState;
	static boolean inputBlocked;

	// Interfaces
	static int rootWidgetId = 1961622345;
	static NodeHashTable openWidgets = new NodeHashTable(8);
	static int[] widgetValues = new int[2000];
	static boolean widgetsDirty;
	/**
	 * One flag per bounds slot that drawing records (rectX and its siblings), rectCount of them in
	 * use.
	 */
	static boolean[] widgetRedraw = new boolean[100];
	static int[] rectX = new int[100];
	static int[] rectY = new int[100];
	static int[] rectWidth = new int[100];
	static int[] rectHeight = new int[100];
	static int rectCount;
	static LinkedQueue eventQueue = new LinkedQueue();
	static LinkedQueue exitEventQueue = new LinkedQueue();
	static LinkedQueue frameEventQueue = new LinkedQueue();
	/**
	 * At most 128 keys a tick: doCycle stops calling pollKey once the arrays are full.
	 */
	static int[] keyCodes = new int[128];
	static int[] keyChars = new int[128];
	static int keyEventCount;
	static int scrollDelta;
	/**
	 * Rings of 32 entries. A change is written at count & 31, so the 33rd change overwrites the
	 * first.
	 */
	static int[] changesA = new int[32];
	static int[] changesB = new int[32];
	static int[] changesC = new int[32];
	static int changeCountA;
	static int changeCountB;
	static int changeCountC;
	/**
	 * The cycle of the last change that the change listeners of components (Bzip2Decompressor)
	 * fire on: A a line added to the chat history, C the channel, D run energy and weight (the
	 * friend list's, B, is friendsUpdateCycle).
	 */
	static int lastChangeA;
	static int lastChangeC;
	static int lastChangeD;
	static Widget clickedWidget;
	static boolean clickedWidgetDrawn;
	static int clickedWidgetX;
	static int clickedWidgetY;
	static Widget clickedDefinition;
	static Widget draggedWidget;
	static Widget dragParent;
	static Widget dropTarget;
	static Widget tooltipWidget;
	static Widget pleaseWaitWidget;
	static Widget hoveredSlotWidget;
	static Widget pendingDef;
	static Object pendingModel;
	static boolean pendingReset;
	static boolean dragActive;
	static boolean dragStarted;
	static boolean isDragging;
	static boolean dragParentDrawn;
	static int dragParentX;
	static int dragParentY;
	static int dragOffsetX;
	static int dragOffsetY;
	static int dragStartX;
	static int dragStartY;
	static int dragCycles;
	static int dragSlot;
	static int hoveredSlot;
	static int tooltipHoverCycle;
	/** The ticks the mouse rests on a tooltip component before the tooltip shows (a choice: one second). */
	static int tooltipDelay = 50 * 2010390865;
	static boolean scrollbarDragging;
	static int scrollbarGrabMargin;
	static int scrollbarTrackColor = 0x2a2a2a * -1457501237;
	static int scrollbarFillColor = 0x555555 * -1885710037;
	static int scrollbarLightColor = 0x777777 * -2013392541;
	static int scrollbarDarkColor = 0x333333 * 1800927261;

	// Camera and viewport
	static int cameraYaw;
	static int cameraYawOffset;
	static int cameraPitchOffset;
	static int minimapAngle;
	static int minimapRotationOffset;
	static int minimapScaleOffset;
	static int targetPitch = 128 * 527887451;
	static int pitchFloor;
	static boolean customCamera;
	/**
	 * Indexed by the axis of the camera shake packet, 0 to 4.
	 */
	static boolean[] cameraShaking = new boolean[5];
	static int[] shakeRandom = new int[5];
	static int[] shakeAmplitude = new int[5];
	static int[] shakeSpeed = new int[5];
	static int[] shakeCycle = new int[5];
	static int viewportX;
	static int viewportY;
	static int hintArrowType;
	static int hintArrowNpc;
	static int hintArrowPlayer;
	static int hintArrowX;
	static int hintArrowY;
	static int hintArrowOffsetX;
	static int hintArrowOffsetY;
	static int hintArrowHeight;

	// Overhead text
	static int overheadX;
	static int overheadY;
	static int maxOverheadText = 50 * 338566543;
	static int overheadTextCount;
	static int[] overheadTextX = new int[50];
	static int[] overheadTextY = new int[50];
	static int[] overheadTextHeight = new int[50];
	static int[] overheadTextHalfWidth = new int[50];
	static int[] overheadTextColor = new int[50];
	static int[] overheadTextEffect = new int[50];
	static int[] overheadTextCycle = new int[50];
	static String[] overheadTexts = new String[50];

	// Sound and music
	static int currentSong;
	static int musicVolume = -566995205;
	static boolean trackPending;
	static int areaVolume;
	static int effectVolume;
	static int soundCount;
	static int musicCount;
	static int queuedCount;
	static int[] queuedIds = new int[50];
	static int[] queuedLoops = new int[50];
	static int[] queuedDelays = new int[50];
	static int[] queuedPositions = new int[50];
	static SoundEffect[] queuedEntries = new SoundEffect[50];

	/** Steps of the start-up in state 0, see loadCycle. */
	static int loadStep;
	static int loadPercent;
	static String loadText = "";

	/**
	 * Adds loc id with the given shape (type 0-22) and orientation at tile (x, y) of level to the
	 * scene being built and blocks its tiles in collisionMap (null for none), as the region's
	 * location file lists it (ClientHelpers.decodeMapRegion). Locs that animate or change form
	 * become SceneObjects; the others get their static model now. The placement per shape is the
	 * one AudioResampler.renderTileObject uses for a loc that is added later.
	 */
	static final void spawnObject(int level, int x, int y, int id, int orientation, int type, SceneRenderer scene, CollisionMap collisionMap, int guard) {
		LocDefinition loc = LocDefinition.getLocDefinition(id, (byte) -52);
		// A quarter turn (orientation 1 or 3) swaps the footprint, so a 2 x 3 loc covers 3 x 2
		// tiles.
		int sizeX = loc.sizeX * 1168700511;
		int sizeY = loc.sizeY * 1693684263;
		if (orientation == 1 || orientation == 3) {
			int swap = sizeX;
			sizeX = sizeY;
			sizeY = swap;
		}
		// These are the tile corners whose heights are averaged: around the footprint's centre, or
		// at the loc's own tile and the next one when the footprint runs past tile 104. Example: x
		// 10 and sizeX 3 give xLow 11 and xHigh 12.
		int xLow = sizeX + x <= 104 ? x + (sizeX >> 1) : x;
		int xHigh = sizeX + x <= 104 ? x + (sizeX + 1 >> 1) : x + 1;
		int yLow = sizeY + y <= 104 ? y + (sizeY >> 1) : y;
		int yHigh = sizeY + y <= 104 ? y + (sizeY + 1 >> 1) : y + 1;
		int[][] heights = TextureCache.tables[level];
		// The mean of the four corner heights, where >> 2 divides by 4.
		int height = heights[xLow][yLow] + heights[xHigh][yLow] + heights[xLow][yHigh] + heights[xHigh][yHigh] >> 2;
		// The centre in scene units at 128 a tile. Example: x 10 and sizeX 3 give 1280 + 192 =
		// 1472.
		int centreX = (x << 7) + (sizeX << 6);
		int centreY = (y << 7) + (sizeY << 6);
		// x sits in bits 0-6, y in bits 7-13 and id from bit 14, with bit 30 set. The wall lookups
		// below read the id back with >> 14 & 32767.
		int uid = 1073741824 + (x + (y << 7) + (id << 14));
		if (loc.interactType * -913720599 == 0) {
			// Subtracting MIN_VALUE flips bit 31, wrapping round; this marks locs whose
			// interactType is 0.
			uid -= Integer.MIN_VALUE;
		}
		// The shape is in the low 6 bits and the orientation from bit 6; 256 adds bit 8 for
		// supportsItems.
		int config = (orientation << 6) + type;
		if (loc.supportsItems * -832113257 == 1) {
			config += 256;
		}
		// Collision is applied only when a map is given and the loc clips. A ground decoration
		// (shape 22) instead blocks only with clipType 1.
		boolean blocks = collisionMap != null && loc.clipType * 1181349765 != 0;
		if (type == 22) {
			scene.addGroundDecoration(level, x, y, height, locModel(loc, id, 22, orientation, level, x, y, heights, centreX, height, centreY), uid, config);
			if (collisionMap != null && loc.clipType * 1181349765 == 1) {
				collisionMap.markBlocked(x, y, -1314202447);
			}
		} else if (type == 10 || type == 11) {
			Renderable model = locModel(loc, id, 10, orientation, level, x, y, heights, centreX, height, centreY);
			if (model != null) {
				scene.addObject(level, x, y, height, sizeX, sizeY, model, type == 11 ? 256 : 0, uid, config);
			}
			if (blocks) {
				collisionMap.addFlagArea(x, y, sizeX, sizeY, loc.blocksProjectiles, -1699931490);
			}
		} else if (type >= 12 || type == 9) {
			scene.addObject(level, x, y, height, 1, 1, locModel(loc, id, type, orientation, level, x, y, heights, centreX, height, centreY), 0, uid, config);
			if (blocks) {
				collisionMap.addFlagArea(x, y, sizeX, sizeY, loc.blocksProjectiles, -1699931490);
			}
		} else if (type <= 3) {
			// & 3 wraps the result, so orientation 3 gives 0. Shape 2 draws a second model, turned
			// one quarter further.
			int other = orientation + 1 & 3;
			Renderable model = locModel(loc, id, type, type == 2 ? orientation + 4 : orientation, level, x, y, heights, centreX, height, centreY);
			Renderable second = type == 2 ? locModel(loc, id, 2, other, level, x, y, heights, centreX, height, centreY) : null;
			// Shapes 0 and 2 take wallRotations, shapes 1 and 3 wallCornerRotations.
			int[] rotations = type == 0 || type == 2 ? Landscape.wallRotations : Landscape.wallCornerRotations;
			scene.addWall(level, x, y, height, model, second, rotations[orientation], type == 2 ? Landscape.wallRotations[other] : 0, uid, config);
			if (blocks) {
				collisionMap.addWallFlags(x, y, type, orientation, loc.blocksProjectiles, (byte) 32);
			}
		} else if (type == 4 || type == 5) {
			int offset = 0;
			// Shape 5 is pushed out by 16, or by the decorDisplacement of the wall on the tile.
			// Only a wall added before it is seen.
			if (type == 5) {
				offset = 16;
				int wall = scene.getWallUid(level, x, y);
				if (wall != 0) {
					offset = LocDefinition.getLocDefinition(wall >> 14 & 32767, (byte) -86).decorDisplacement * -1369391673;
				}
			}
			Renderable model = locModel(loc, id, 4, orientation, level, x, y, heights, centreX, height, centreY);
			scene.addWallDecoration(level, x, y, height, model, null, Landscape.wallRotations[orientation], 0, offset * Landscape.decorOffsetX[orientation], offset * Landscape.decorOffsetY[orientation], uid, config);
		} else {
			// Shapes 6-8 are diagonal decorations, with a gap of half the wall's displacement or 8
			// when there is no wall. Shape 7 draws only the opposite side, and shape 8 draws both.
			int gap = 8;
			int wall = scene.getWallUid(level, x, y);
			if (wall != 0) {
				gap = LocDefinition.getLocDefinition(wall >> 14 & 32767, (byte) -41).decorDisplacement * -1369391673 / 2;
			}
			// Orientation 1 gives 3, and 3 gives 1.
			int opposite = orientation + 2 & 3;
			if (type == 7) {
				scene.addWallDecoration(level, x, y, height, locModel(loc, id, 4, opposite + 4, level, x, y, heights, centreX, height, centreY), null, 256, opposite, 0, 0, uid, config);
			} else {
				Renderable model = locModel(loc, id, 4, orientation + 4, level, x, y, heights, centreX, height, centreY);
				Renderable second = type == 8 ? locModel(loc, id, 4, opposite + 4, level, x, y, heights, centreX, height, centreY) : null;
				scene.addWallDecoration(level, x, y, height, model, second, 256, orientation, gap * Landscape.diagonalOffsetX[orientation], gap * Landscape.diagonalOffsetY[orientation], uid, config);
			}
		}
	}

	/** The loc's static model, or a SceneObject when it animates or changes form. */
	static Renderable locModel(LocDefinition loc, int id, int type, int orientation, int level, int x, int y, int[][] heights, int centreX, int height, int centreY) {
		// Only a loc with no animation and no transforms gets a fixed model here.
		if (loc.animationId * 559813565 == -1 && loc.transforms == null) {
			return loc.getModel(type, orientation, heights, centreX, height, centreY, -2087067423);
		}
		return new SceneObject(id, type, orientation, level, x, y, loc.animationId * 559813565, true, null);
	}

	/** The default login key: the public half of the project's stand-in game server's key (JDK-generated). */
	static final String RSA_EXPONENT = "65537";
	static final String RSA_MODULUS = "3901877576630705793929549379762355340185052762831426133444006004964587972806895884774838652226017571416577749273463168762648924237805135813712407657226017285037433333588288091523079146585825606643063616971190058681159643846424969209133086853306001304443924014236006384136822015452358329433132485764308724449077475592598280739411366126464944244379377185864028235488788737954236055049629688697879012570955176366297633220052310921535517472476525630505299973503874035161984818578543194965796776862464776241080005482091610383151532201158074146813391068968577641577940031334834507673872511643237419975145431659495488395673229511097980370993453639336542375347623845893553823117602300627634060573019687173180367080961149207876696273904639435173505983103838191335991058804656735311453954592843064068637558248530347794926842403288115317607674959362054591110087229179223779235953462540728365571899767877348715122669312105961799056011687";

	/**
	 * Starts the client. Settings come from arguments "name=value", else from the system property
	 * of the same name, else the default: host (127.0.0.1), port (43594), secondaryPort (443),
	 * world (1), members (false), environment (0), updateHost (host), updatePort (43595), worldlist (http://127.0.0.1:43596/worldlist.ws),
	 * codebase (http://127.0.0.1:43596/, where errors are reported), cache (client_cache in the
	 * user's home folder), and rsaExponent and rsaModulus (decimal), the public key of the login
	 * block; the defaults are the public half of the project's stand-in game server's key.
	 */
	public static void main(String[] args) throws Exception {
		ClientHelpers.pendingName = setting(args, "host", "127.0.0.1");
		SceneObject.gamePort = Integer.parseInt(setting(args, "port", "43594")) * 1195591561;
		MapLoader.currentPort = -1601140195 * SceneObject.gamePort;
		GroundItem.secondaryPort = Integer.parseInt(setting(args, "secondaryPort", "443")) * -1713338919;
		worldId = Integer.parseInt(setting(args, "world", "1")) * 105307549;
		membersWorld = Boolean.parseBoolean(setting(args, "members", "false"));
		environment = Integer.parseInt(setting(args, "environment", "0")) * -1313413337;
		worldListUrl = setting(args, "worldlist", "http://127.0.0.1:43596/worldlist.ws");
		cacheFolder = setting(args, "cache", new File(System.getProperty("user.home"), "client_cache").getPath());
		CacheLoader.updateHost = setting(args, "updateHost", ClientHelpers.pendingName);
		CacheLoader.updatePort = Integer.parseInt(setting(args, "updatePort", "43595"));
		// BigInteger and parseInt throw NumberFormatException on a malformed value, so the client
		// does not start.
		ButtonSprites.exponent = new BigInteger(setting(args, "rsaExponent", RSA_EXPONENT));
		ButtonSprites.modulus = new BigInteger(setting(args, "rsaModulus", RSA_MODULUS));
		final URL codeBase = new URL(setting(args, "codebase", "http://127.0.0.1:43596/"));
		client shell = new client();
		shell.setStub(new AppletStub() {
			public boolean isActive() {
				return running;
			}

			public URL getDocumentBase() {
				return codeBase;
			}

			public URL getCodeBase() {
				return codeBase;
			}

			// There are no applet parameters: every setting comes from setting().
			public String getParameter(String name) {
				return null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		ClientHelpers.sharedInstance = shell;
		shell.startShell(765, 503, "Game client");
	}

	/**
	 * Returns the first argument that starts with "name=", else the system property, else the
	 * default. "host=" with nothing after gives "", not the default.
	 */
	static String setting(String[] args, String name, String defaultValue) {
		for (String arg : args) {
			// The prefix includes "=", so "port=" does not match "updatePort=…" and similar.
			if (arg.startsWith(name + "=")) {
				return arg.substring(name.length() + 1);
			}
		}
		return System.getProperty(name, defaultValue);
	}

	/**
	 * Shell set-up before the first tick: audio, collision maps and the screen buffer.
	 */
	void setUp() {
		halfHeight.systemInfo = new SystemInfo(true);
		ClientSettings.preferences = ClientPreferences.load();
		Skeleton.cache = new ColorUtil();
		// Sound effects mix into one stream on one output device, the music on another; where no
		// device can be opened they stay null and nothing sounds.
		ClientUtil2.effectsMixer = new StreamMixer();
		NumberParser.effectsDevice = SampleRate.open(ClientUtil2.effectsMixer);
		DrawState.renderer = SampleRate.open(MusicState.handler);
		// One 104 x 104 map per plane, kept for the session. loadRegionCycle resets their borders
		// instead of replacing them.
		for (int i = 0; i < 4; i++) {
			collisionMaps[i] = new CollisionMap(104, 104);
		}
		// The same 765 x 503 size that main passes to startShell.
		BlockMeta.screenBuffer = new ScreenUpdater(765, 503);
		BlockMeta.screenBuffer.setRaster();
		loadText = GameStrings.loadingText;
	}

	/**
	 * One tick: the work done in every state, then the current state's work.
	 */
	void doCycle() {
		// The cycle moves on first, so everything stamped below carries the new cycle.
		cycle += 1009308443;
		cycleCounter = cycle * -374780141 * 1908164471;
		// The update server's requests and replies, in every state.
		CacheLoader.process();
		// Groups read from the disk cache in the background reach their archives here, in every
		// state (archives keep reading groups on demand after the start).
		RequestWorker.deliverLoaded();
		// The music request is taken up and the audio devices are fed, in every state.
		MidiPlayer.process();
		int state = gameState * 1944893999;
		if (state == 0) {
			loadCycle();
		} else if (state == 5 || state == 10) {
			ClientHelpers.updateLoginInput(this, 0);
		} else if (state == 20) {
			ClientHelpers.updateLoginInput(this, 0);
			BitBuffer.pumpConnectionState(0);
		} else if (state == 25) {
			GameScreen.sendKeepAlive(false, 2000000000);
			loadRegionCycle();
		} else if (state == 30) {
			GameScreen.sendKeepAlive(false, 2000000000);
			readPackets();
			// A lost connection switches to state 40, and a region packet stops the reading too.
			// The rest of this tick then belongs to the new state.
			if (gameState * 1944893999 != 30) {
				return;
			}
			updateActors();
			// A shaking axis of the camera goes on along its wave.
			for (int axis = 0; axis < 5; axis++) {
				if (cameraShaking[axis]) {
					shakeCycle[axis]++;
				}
			}
			SkillTables.tickCooldowns(76946783);
			// The cross where a click sent the player plays its four frames, then goes.
			if (clickState * -1432537815 != 0) {
				clickCycle += 20 * -1656192201;
				if (clickCycle * -1021926777 >= 400) {
					clickState = 0;
				}
			}
			// "Walk here" marked a point of the scene last drawn: walk to the tile found under it.
			if (SceneRenderer.selectedTileX != -1) {
				if (PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], SceneRenderer.selectedTileX, SceneRenderer.selectedTileY, true, 0, 0, 0, 0, 0, 0, 0)) {
					clickX = Cursor.lastClickX * 1970241045;
					clickY = Cursor.lastClickY * -178999375;
					clickState = 1 * -1951779047;
					clickCycle = 0;
				}
				// Cleared whether or not a path was found, so one mark makes at most one walk.
				SceneRenderer.selectedTileX = -1;
			}
			GraphicsObject.updateSounds(1549666312);
			int keys = 0;
			while (keys < 128 && Keyboard.pollKey((short) 0)) {
				keyCodes[keys] = KeyCodes.lastKeyCode * 1823764749;
				keyChars[keys] = CharInput.lastChar;
				++keys;
			}
			keyEventCount = keys * 238623251;
			int root = rootWidgetId * 2146572551;
			// The open menu takes the mouse: no component takes a hover, press or drag under it.
			// The pass finds the drop target under the mouse anew.
			inputBlocked = menuOpen;
			dropTarget = null;
			// The input pass sets the tooltip component under the mouse anew each tick; while it
			// stays the same one its ticks count up to tooltipDelay, when the tooltip shows.
			Widget lastTooltip = tooltipWidget;
			tooltipWidget = null;
			if (root != -1) {
				InterfaceProcessor.processInterface(root, 0, 0, 765, 503, 0, 0, 0);
				animateModels(root);
			}
			if (tooltipWidget == null || tooltipWidget != lastTooltip) {
				tooltipHoverCycle = 0;
			} else if (tooltipHoverCycle * 1660545115 < tooltipDelay * -708851791) {
				tooltipHoverCycle += -604960813;
			}
			// A clicked item slot flashes for 20 ticks (a choice), counted from its click.
			if (WidgetDrawer.selectedWidget != null) {
				clickFlash += -258746907;
				if (clickFlash * 864509933 >= 20) {
					// The slot's rectangle is marked before the reference goes, so the slot is
					// drawn again at full alpha.
					WidgetRedraw.invalidate(WidgetDrawer.selectedWidget, (byte) 0);
					WidgetDrawer.selectedWidget = null;
				}
			}
			// Runs after the pass, which set this tick's clickedWidget and dropTarget.
			updateDrags();
			// The interfaces have seen this cycle's changes; what scripts change from here on
			// fires on the next cycle's pass.
			cycleCounter = (cycle * -374780141 + 1) * 1908164471;
			// Each queue runs until empty, in this order. An event added to a queue while it runs
			// is taken in the same loop; one added to an earlier queue waits for the next tick.
			runEvents(eventQueue);
			runEvents(exitEventQueue);
			runEvents(frameEventQueue);
			int options = menuOptionCount * -19378345;
			if (menuOpen) {
				updateMenu();
			} else if (Cursor.clickButton * -1452468081 == 1 && options > 0 && clickedWidget == null && !startItemDrag(options - 1)) {
				ScriptInterpreter.handleAction(options - 1, (byte) 104);
			} else if (Cursor.clickButton * -1452468081 == 2 && options > 0) {
				openMenu(Cursor.clickX * -1129759015, Cursor.clickY * -557985661);
			}
			// What the tick wrote goes out; a failed write marks the connection lost.
			if (outBuffer.position > 0 && Toggle.connection != null && !connectionLost) {
				try {
					Toggle.connection.write(outBuffer.buffer, 0, outBuffer.position, 0);
					outBuffer.position = 0;
				} catch (java.io.IOException e) {
					connectionLost = true;
				}
			}
		} else if (state == 40) {
			BitBuffer.pumpConnectionState(0);
		}
	}

	/**
	 * Draws the current state's screen; in states 30 and 40, the interfaces and the menu into the
	 * screen buffer, then the buffer onto the canvas.
	 */
	void doDraw() {
		int state = gameState * 1944893999;
		if (state == 0) {
			SceneObject.drawProgressBar(loadPercent, loadText, null, -727179194);
		} else if (state == 5 || state == 10 || state == 20) {
			ScriptDefinition.drawTitleScreen(Toggle.boldFont, GraphicsObject.smallFont, 0);
		} else if (state == 25) {
			ArchiveDecoder.drawLabelBox(GameStrings.loadingText, true, 1404018560);
		} else if (state == 30 || state == 40) {
			// The camera looks at the local player.
			VarpDefinition.cameraTargetX = PlayerHolder.localPlayer.localX * -344898115 * -645102103;
			ArchiveStore.sharedFlag = PlayerHolder.localPlayer.localY * -331795885 * 380488889;
			int root = rootWidgetId * 2146572551;
			if (root != -1) {
				// Each top-level component takes the next bounds slot. While no menu is open, the
				// menu is built anew: Cancel, then what the interface offers under the mouse.
				rectCount = 0;
				if (!menuOpen && !menuLocked) {
					menuActions[0] = Constants2.cancelAction;
					menuTargets[0] = "";
					menuOpcodes[0] = 1006;
					menuOptionCount = 2126515303;
				}
				// Found anew by this frame's drawing; dropItem reads what the last frame found.
				hoveredSlotWidget = null;
				WidgetDrawer.drawInterface(root, 0, 0, 765, 503, 0, 0, -1, (byte) 0);
				// A dragged component whose drag render behaviour (script op 1302) is off is left
				// out where it lies and drawn here over the rest, from the layer the pass kept.
				if (draggedWidget != null && !draggedWidget.optionFlag && ModelLoader.dragComponents != null) {
					ClientUtil2.drawWidgets(ModelLoader.dragComponents, -1412584499, 0, 0, 765, 503, ConfigConstants.sequence * 1662336573, SelectionState.dragParentOffsetY * 53830863, -1, (byte) 0);
				}
			}
			// The interface drawing leaves a clip behind, and the menu is drawn over the whole
			// screen.
			RasterBase.resetClip();
			drawMenu();
			if (state == 40) {
				ArchiveDecoder.drawLabelBox(GameStrings.reconnectingText, false, 0);
			}
			java.awt.Graphics graphics = Applet2.canvas.getGraphics();
			// AWT's getGraphics returns null while the canvas is not displayable. The frame is
			// then not shown this time.
			if (graphics != null) {
				BlockMeta.screenBuffer.drawTo(graphics, 0, 0, 792470264);
				graphics.dispose();
			}
		}
	}

	/**
	 * Each tick, the model components of group, and of the groups open inside its containers, play
	 * their sequence on: as an actor's animation, a frame shows for its length in ticks; after the
	 * last frame the sequence goes on from its loop offset, or from the first frame.
	 */
	static void animateModels(int group) {
		// Until the group's index file is loaded, its models stand still this tick.
		if (!Archive.loadIndexFile(group, 0)) {
			return;
		}
		for (Widget component : Widget.instances[group]) {
			if (component == null) {
				continue;
			}
			SubInterface open = (SubInterface) openWidgets.get(component.definitionId * 1359690359);
			// Groups open inside the component animate first, depth-first.
			if (open != null) {
				animateModels(open.interfaceId * 1168975481);
			}
			if (component.format * -1120377625 != 6) {
				continue;
			}
			// The active component plays its tertiaryId sequence, any other its secondaryId; -1
			// plays nothing.
			int id = LocDefinition.isActive(component, 0) ? component.tertiaryId * -1185142099 : component.secondaryId * 530755815;
			AnimationSequence sequence = id == -1 ? null : FrameLoader.getSequence(id, 0);
			if (sequence == null || sequence.frames == null) {
				continue;
			}
			// layerCount holds the frame and pendingCount the ticks spent in it. One tick is
			// added, then each frame that was outrun is skipped. Example: frame lengths 3 and 3,
			// with frame 0 at 3 ticks, gives 4 > 3, so frame 1 at 1 tick.
			int frame = component.layerCount * 64270875;
			for (component.pendingCount++; frame < sequence.frames.length && component.pendingCount > sequence.frameLengths[frame]; frame++) {
				component.pendingCount -= sequence.frameLengths[frame];
			}
			// Past the last frame: the loop offset if it lies within the frames, else frame 0. The
			// leftover ticks are kept.
			if (frame >= sequence.frames.length) {
				int loopOffset = sequence.loopOffset * 1026102197;
				frame = loopOffset >= 0 && loopOffset < sequence.frames.length ? loopOffset : 0;
			}
			component.layerCount = frame * 1372641299;
		}
	}

	/**
	 * State 25, each tick: fetch the map files of the regions MapLoader.loadRegion listed, the
	 * terrain ("m" groups) into RegionStore.regionData and the locations ("l" groups, decrypted
	 * with the region's keys) into MapStore.mapFiles. Once all are there, the scene is built on
	 * fresh arrays: each region's 4 x 64 x 64 terrain tiles (SceneEntities.decodeMapSquare), then
	 * its locations with their collision (ClientHelpers.decodeMapRegion), or for a templated
	 * map (client.templatedRegion) the chunks its table names; then the ground items and the
	 * minimap, and the game state becomes 30.
	 */
	static void loadRegionCycle() {
		// There is nothing to load until the region keys are set.
		if (LocalItem.regionKeys == null) {
			return;
		}
		boolean ready = true;
		for (int i = 0; i < LocalItem.regionKeys.length; i++) {
			// A key of 0 is an empty entry.
			if (LocalItem.regionKeys[i] == 0) {
				continue;
			}
			if (RegionStore.regionData[i] == null && MapGroupTable.decodeTable[i] != -1) {
				// A null result leaves ready false, and the next tick asks for the group again; -1
				// in the table means the region has no such file.
				RegionStore.regionData[i] = ArchiveSet.regionArchive.getFile(MapGroupTable.decodeTable[i], 0);
				ready &= RegionStore.regionData[i] != null;
			}
			if (MapStore.mapFiles[i] == null && LandscapeTable.landscapeGroupIds[i] != -1) {
				MapStore.mapFiles[i] = ArchiveSet.regionArchive.getFileWithKeys(LandscapeTable.landscapeGroupIds[i], 0, SceneArchive.xteaKeys[i]);
				ready &= MapStore.mapFiles[i] != null;
			}
		}
		if (!ready) {
			return;
		}
		// Every load builds on fresh arrays and a new scene.
		MapLoader.allocateSceneArrays((byte) 0);
		GameState.SceneQuery = new SceneRenderer(4, 104, 104);
		for (int plane = 0; plane < 4; plane++) {
			// Every tile starts blocked by bit 0x1000000 until its map is decoded (clearMapFlag).
			collisionMaps[plane].initBorderFlags((byte) 0);
		}
		// All terrain is read first (pass 0), then all locs (pass 1): spawnObject reads the
		// terrain heights.
		for (int pass = 0; pass < 2 && !templatedRegion; pass++) {
			for (int i = 0; i < LocalItem.regionKeys.length; i++) {
				if (LocalItem.regionKeys[i] == 0) {
					continue;
				}
				// Region x is above bit 8 of the key and region y in the low 8, with 64 tiles to a
				// region. Example: x 50 with area base 3168 gives 3200 - 3168 = 32.
				int baseX = (LocalItem.regionKeys[i] >> 8) * 64 - Actor2.baseX * 670470189;
				int baseY = (LocalItem.regionKeys[i] & 255) * 64 - LocalItem.baseY * -1567957809;
				if (pass == 0 && RegionStore.regionData[i] != null) {
					PacketBuffer buffer = new PacketBuffer(RegionStore.regionData[i]);
					for (int plane = 0; plane < 4; plane++) {
						for (int x = 0; x < 64; x++) {
							for (int y = 0; y < 64; y++) {
								SceneEntities.decodeMapSquare(buffer, plane, x + baseX, y + baseY, Actor2.baseX * 670470189, LocalItem.baseY * -1567957809, 0, -1532892088);
								clearMapFlag(plane, x + baseX, y + baseY);
							}
						}
					}
				} else if (pass == 1 && MapStore.mapFiles[i] != null) {
					ClientHelpers.decodeMapRegion(MapStore.mapFiles[i], baseX, baseY, GameState.SceneQuery, collisionMaps, 0);
				}
			}
		}
		for (int plane = 0; plane < 4 && templatedRegion; plane++) {
			for (int column = 0; column < 13; column++) {
				for (int row = 0; row < 13; row++) {
					loadTemplateChunk(plane, column, row, templateChunks[plane][column][row]);
				}
			}
		}
		// A tile whose settings say blocked (bit 1) is blocked on its plane, or on the one below
		// under a bridge (bit 2 of the tile above).
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 104; x++) {
				for (int y = 0; y < 104; y++) {
					// The bridge bit of plane 1 moves blocking down one plane. Plane 0 under a
					// bridge gives -1 and is skipped.
					int level = (Landscape.tileFlags[1][x][y] & 2) == 2 ? plane - 1 : plane;
					if ((Landscape.tileFlags[plane][x][y] & 1) == 1 && level >= 0) {
						collisionMaps[level].markBlocked(x, y, -1314202447);
					}
				}
			}
		}
		// The ground items that stayed in the loaded area lie on the new scene.
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				if (groundItems[SceneState.currentPlane * -550317133][x][y] != null) {
					ClientHelpers.updateGroundItemPile(x, y, (byte) 0);
				}
			}
		}
		// Only the current plane gets a minimap.
		buildMinimap(SceneState.currentPlane * -550317133);
		SceneObject.setGameState(30, 2144668257);
	}

	/**
	 * Builds chunk (column, row) of plane of a templated map from the chunk of the map that chunk
	 * names in the template table: -1 leaves it empty, else [source plane << 24 | chunk x << 14 |
	 * chunk y << 3 | rotation << 1], rotation in quarter turns clockwise. The source chunk's
	 * terrain tiles and locs are copied turned by rotation.
	 */
	static void loadTemplateChunk(int plane, int column, int row, int chunk) {
		// Example: plane 1, chunk x 400, chunk y 400 and rotation 2 give source plane 1, sourceX
		// 3200 and sourceY 3200.
		int sourcePlane = chunk >> 24 & 3;
		int sourceX = (chunk >> 14 & 1023) * 8;
		int sourceY = (chunk >> 3 & 2047) * 8;
		int rotation = chunk >> 1 & 3;
		// A chunk of -1 never enters the loop, so the chunk stays empty.
		for (int i = 0; chunk != -1 && i < LocalItem.regionKeys.length; i++) {
			// The region holding the source chunk: for 3200, 3200 that is key (50 << 8) + 50.
			if (LocalItem.regionKeys[i] != (sourceX >> 6 << 8) + (sourceY >> 6)) {
				continue;
			}
			PacketBuffer buffer = RegionStore.regionData[i] == null ? null : new PacketBuffer(RegionStore.regionData[i]);
			// The terrain file lists all 4 x 64 x 64 tiles in order, tile = plane << 12 | x << 6 |
			// y. Every tile is decoded to keep the reader in step.
			for (int tile = 0; buffer != null && tile < 4 * 64 * 64; tile++) {
				int x = tile >> 6 & 63;
				int y = tile & 63;
				// (sourceX & 63) >> 3 is the chunk's column within its region.
				if (tile >> 12 == sourcePlane && x >> 3 == (sourceX & 63) >> 3 && y >> 3 == (sourceY & 63) >> 3) {
					int targetX = column * 8 + turnX(x & 7, y & 7, 1, 1, rotation);
					int targetY = row * 8 + turnY(x & 7, y & 7, 1, 1, rotation);
					SceneEntities.decodeMapSquare(buffer, plane, targetX, targetY, (sourceX & ~63) + x - targetX, (sourceY & ~63) + y - targetY, rotation, -1532892088);
					clearMapFlag(plane, targetX, targetY);
				} else {
					// Tiles outside the source chunk are read with target (-1, -1), only to move
					// past their bytes.
					SceneEntities.decodeMapSquare(buffer, 0, -1, -1, 0, 0, 0, -1532892088);
				}
			}
			buffer = MapStore.mapFiles[i] == null ? null : new PacketBuffer(MapStore.mapFiles[i]);
			// The location file as ClientHelpers.decodeMapRegion reads it.
			for (int id = -1, delta; buffer != null && (delta = buffer.readSmartF(0)) != 0;) {
				id += delta;
				// Positions count afresh for each loc id: each step adds step - 1, and a step of 0
				// ends that id's list.
				for (int position = 0, step; (step = buffer.readSmartF(0)) != 0;) {
					position += step - 1;
					int attributes = buffer.readUnsignedByteAlt((byte) 0);
					int x = position >> 6 & 63;
					int y = position & 63;
					// The attribute byte has already been read, so a skipped loc leaves the stream
					// aligned.
					if (position >> 12 != sourcePlane || x >> 3 != (sourceX & 63) >> 3 || y >> 3 != (sourceY & 63) >> 3) {
						continue;
					}
					LocDefinition loc = LocDefinition.getLocDefinition(id, (byte) 0);
					int orientation = attributes & 3;
					// The footprint as the loc's own orientation turns it, so the chunk's turn
					// moves its far corner correctly.
					int sizeX = (orientation & 1) == 0 ? loc.sizeX * 1168700511 : loc.sizeY * 1693684263;
					int sizeY = (orientation & 1) == 0 ? loc.sizeY * 1693684263 : loc.sizeX * 1168700511;
					int targetX = column * 8 + turnX(x & 7, y & 7, sizeX, sizeY, rotation);
					int targetY = row * 8 + turnY(x & 7, y & 7, sizeX, sizeY, rotation);
					// Locs that land on the area's outer tiles (0 or 103) are left out.
					if (targetX > 0 && targetY > 0 && targetX < 103 && targetY < 103) {
						spawnObject(plane, targetX, targetY, id, orientation + rotation & 3, attributes >> 2, GameState.SceneQuery, collisionMaps[plane], 0);
					}
				}
			}
		}
	}

	/**
	 * Tile (x, y) of plane has map: the collision bit 0x1000000, which every tile starts with
	 * (CollisionMap.initBorderFlags) and which blocks walking, goes.
	 */
	static void clearMapFlag(int plane, int x, int y) {
		// Coordinates outside the area are ignored.
		if (x >= 0 && y >= 0 && x < 104 && y < 104) {
			collisionMaps[plane].flags[x][y] &= ~0x1000000;
		}
	}

	/** Where chunk tile (x, y) of a thing sizeX by sizeY tiles lands when its chunk turns rotation quarter turns clockwise: x. */
	static int turnX(int x, int y, int sizeX, int sizeY, int rotation) {
		// Example: a 1 x 1 thing at (0, 0) lands at (0, 7) with rotation 1 and at (7, 0) with
		// rotation 3. A 2-wide thing at x 0 with rotation 2 lands at x 6, covering 6-7.
		return rotation == 0 ? x : rotation == 1 ? y : rotation == 2 ? 8 - x - sizeX : 8 - y - sizeY;
	}

	/** As turnX: y. */
	static int turnY(int x, int y, int sizeX, int sizeY, int rotation) {
		return rotation == 0 ? y : rotation == 1 ? 8 - x - sizeX : rotation == 2 ? 8 - y - sizeY : x;
	}

	/**
	 * Paints VarpDefinition.minimapSprite (512 x 512, 4 pixels a tile, tile (0, 103) at pixel
	 * (48, 48)) for plane: each tile's floor, then its walls and map scene icons
	 * (HuffmanCodec.renderTile; white, red for those that can be interacted with).
	 */
	static void buildMinimap(int plane) {
		Sprite map = new Sprite();
		map.width = map.baseIndex = 512;
		map.height = map.revision = 512;
		map.pixels = new int[512 * 512];
		VarpDefinition.minimapSprite = map;
		for (int x = 1; x < 103; x++) {
			for (int y = 1; y < 103; y++) {
				int colour = FloorDefinition.tileColour(plane, x, y);
				// A colour of -1 leaves the tile's pixels unpainted.
				for (int pixel = 0; colour != -1 && pixel < 16; pixel++) {
					// 24624 is 48 * 512 + 48, the (48, 48) origin. Tiles are 4 pixels with rows
					// 2048 = 4 * 512 apart, and y is flipped. Example: tile (1, 102), pixel 0
					// gives 24624 + 4 + 2048 = 26676.
					map.pixels[24624 + 4 * x + 2048 * (103 - y) + (pixel >> 2) * 512 + (pixel & 3)] = TriangleRasterizer.palette[colour];
				}
			}
		}
		// The walls are drawn into the minimap's pixels, and the screen buffer becomes the target
		// again afterwards.
		RasterBase.setRaster(map.pixels, 512, 512);
		for (int x = 1; x < 103; x++) {
			for (int y = 1; y < 103; y++) {
				HuffmanCodec.renderTile(plane, x, y, 0xeeeeee, 0xee0000, 1664972093);
			}
		}
		BlockMeta.screenBuffer.setRaster();
	}

	// Opcodes of the packets the server sends in game; their layouts are written down in
	// handlePacket. PACKET_SIZES gives each its size: fixed, or -1 for a u8 and -2 for a u16
	// size before the payload.
	static final int REGION_PACKET = 240;
	static final int TEMPLATED_REGION_PACKET = 241;
	static final int ROOT_INTERFACE_PACKET = 242;
	static final int OPEN_INTERFACE_PACKET = 243;
	static final int CLOSE_INTERFACE_PACKET = 244;
	static final int VARP_PACKET = 245;
	static final int PLAYER_UPDATE_PACKET = 246;
	static final int NPC_UPDATE_PACKET = 247;
	static final int SPOT_ANIMATION_PACKET = 248;
	static final int PROJECTILE_PACKET = 249;
	static final int GROUND_ITEM_ADD_PACKET = 250;
	static final int GROUND_ITEM_REMOVE_PACKET = 251;
	static final int LOC_PACKET = 252;
	static final int CONTAINER_PACKET = 253;
	static final int GAME_MESSAGE_PACKET = 254;
	static final int SKILL_PACKET = 255;
	static final int SONG_PACKET = 239;
	static final int SOUND_PACKET = 238;
	static final int VOLUME_PACKET = 237;
	static final int PRIVATE_MESSAGE_PACKET = 236;
	static final int FRIEND_PACKET = 235;
	static final int IGNORE_LIST_PACKET = 234;
	static final int CHANNEL_PACKET = 200;
	static final int CHANNEL_MESSAGE_PACKET = 201;
	static final int ENERGY_PACKET = 202;
	static final int HINT_ARROW_PACKET = 210;
	static final int CAMERA_SHAKE_PACKET = 211;
	static final int CAMERA_RESET_PACKET = 212;
	static final int PLAYER_OPTION_PACKET = 213;
	/**
	 * Opcodes left unset stay at 0: their payload is empty, and handlePacket reports them as
	 * unknown.
	 */
	static final int[] PACKET_SIZES = new int[256];
	static {
		PACKET_SIZES[REGION_PACKET] = -2;
		PACKET_SIZES[TEMPLATED_REGION_PACKET] = -2;
		PACKET_SIZES[ROOT_INTERFACE_PACKET] = 2;
		PACKET_SIZES[OPEN_INTERFACE_PACKET] = 7;
		PACKET_SIZES[CLOSE_INTERFACE_PACKET] = 4;
		PACKET_SIZES[VARP_PACKET] = 6;
		PACKET_SIZES[PLAYER_UPDATE_PACKET] = -2;
		PACKET_SIZES[NPC_UPDATE_PACKET] = -1;
		PACKET_SIZES[SPOT_ANIMATION_PACKET] = 8;
		PACKET_SIZES[PROJECTILE_PACKET] = 14;
		PACKET_SIZES[GROUND_ITEM_ADD_PACKET] = 8;
		PACKET_SIZES[GROUND_ITEM_REMOVE_PACKET] = 4;
		PACKET_SIZES[LOC_PACKET] = 5;
		PACKET_SIZES[CONTAINER_PACKET] = -2;
		PACKET_SIZES[GAME_MESSAGE_PACKET] = -1;
		PACKET_SIZES[SKILL_PACKET] = 7;
		PACKET_SIZES[SONG_PACKET] = 2;
		PACKET_SIZES[SOUND_PACKET] = 8;
		PACKET_SIZES[VOLUME_PACKET] = 3;
		PACKET_SIZES[PRIVATE_MESSAGE_PACKET] = -1;
		PACKET_SIZES[FRIEND_PACKET] = -1;
		PACKET_SIZES[IGNORE_LIST_PACKET] = -2;
		PACKET_SIZES[CHANNEL_PACKET] = -2;
		PACKET_SIZES[CHANNEL_MESSAGE_PACKET] = -1;
		PACKET_SIZES[ENERGY_PACKET] = 3;
		PACKET_SIZES[HINT_ARROW_PACKET] = -1;
		PACKET_SIZES[CAMERA_SHAKE_PACKET] = 4;
		PACKET_SIZES[CAMERA_RESET_PACKET] = 0;
		PACKET_SIZES[PLAYER_OPTION_PACKET] = -1;
	}

	/**
	 * Game state 30, each tick: reads each packet that has arrived whole from the game connection
	 * into incomingPacket and hands it to handlePacket; a region packet stops it, and the packets
	 * after it wait until the region is built. A packet is [opcode plus the incoming cipher's
	 * next key][size, as PACKET_SIZES gives it][payload]; a part that has not arrived yet is read
	 * on a later tick. A dropped connection leads to the reconnect state 40.
	 */
	static void readPackets() {
		try {
			Connection connection = Toggle.connection;
			// Thrown so that the catch below takes the one path to state 40.
			if (connectionLost || connection == null) {
				throw new java.io.IOException();
			}
			// A packet that leaves state 30 ends the loop, and the following bytes stay in the
			// connection.
			while (gameState * 1944893999 == 30) {
				if (packetType * -197697191 == -1) {
					if (connection.available((byte) 0) < 1) {
						return;
					}
					connection.readBytes(incomingPacket.buffer, 0, 1, (byte) 0);
					incomingPacket.position = 0;
					packetType = incomingPacket.readByte2((byte) 0) * 553178857;
					packetSize = PACKET_SIZES[packetType * -197697191] * 984887553;
				}
				int size = packetSize * 632082177;
				// Variable size: wait until all 1 or 2 size bytes have arrived, then read them.
				if (size < 0) {
					if (connection.available((byte) 0) < -size) {
						return;
					}
					connection.readBytes(incomingPacket.buffer, 0, -size, (byte) 0);
					incomingPacket.position = 0;
					size = size == -1 ? incomingPacket.readUnsignedByte() : incomingPacket.readUnsignedShort(0);
					// The real size replaces the marker, so a later tick goes on from the payload.
					packetSize = size * 984887553;
				}
				if (connection.available((byte) 0) < size) {
					return;
				}
				// handlePacket reads from position 0.
				incomingPacket.position = 0;
				connection.readBytes(incomingPacket.buffer, 0, size, (byte) 0);
				int type = packetType * -197697191;
				handlePacket(type);
				// Back to no opcode, so the next pass reads a new one.
				packetType = -553178857;
			}
		} catch (java.io.IOException e) {
			// Cleared so that the next connection starts without the mark.
			connectionLost = false;
			SceneObject.setGameState(40, 2144668257);
		}
	}

	/** Acts on the packet of opcode type that incomingPacket holds. */
	static void handlePacket(int type) {
		BitBuffer in = incomingPacket;
		if (type == REGION_PACKET || type == TEMPLATED_REGION_PACKET) {
			// The region to load, as MapLoader.loadRegion reads it; a templated one is built
			// from the chunks its table names (see loadTemplatedRegion).
			MapLoader.loadRegion(type == TEMPLATED_REGION_PACKET, (byte) 1);
		} else if (type == ROOT_INTERFACE_PACKET) {
			// [group u16]: the interface group that fills the screen.
			rootWidgetId = in.readUnsignedShort(0) * -1961622345;
			// If the group is not loaded yet, the refresh is skipped.
			if (Archive.loadIndexFile(rootWidgetId * 2146572551, 0)) {
				ClientHelpers.refreshWidgetTree(Widget.instances[rootWidgetId * 2146572551], 0, -491805666);
			}
		} else if (type == OPEN_INTERFACE_PACKET) {
			// [component i32 (group << 16 | index)][group u16][type u8]: opens group inside the
			// component, replacing what was open there; type 0 is modal.
			int component = in.readInt((byte) 0);
			SubInterface open = new SubInterface();
			open.interfaceId = in.readUnsignedShort(0) * -477338679;
			open.type = in.readUnsignedByte() * -908157653;
			SubInterface old = (SubInterface) openWidgets.get(component);
			if (old != null) {
				// The second argument is false only when the same group is opened again.
				Skeleton.closeSubInterface(old, old.interfaceId != open.interfaceId, -1304578886);
			}
			openWidgets.put(open, component);
			// The server's answer to a Continue: it may be sent again, and "Please wait..." goes.
			clickedDefinition = null;
			pleaseWaitWidget = null;
			if (Archive.loadIndexFile(open.interfaceId * 1168975481, 0)) {
				ClientHelpers.refreshWidgetTree(Widget.instances[open.interfaceId * 1168975481], 0, -491805666);
			}
		} else if (type == CLOSE_INTERFACE_PACKET) {
			// [component i32]: closes what is open inside the component.
			SubInterface open = (SubInterface) openWidgets.get(in.readInt((byte) 0));
			if (open != null) {
				Skeleton.closeSubInterface(open, true, -1304578886);
			}
			clickedDefinition = null;
			pleaseWaitWidget = null;
		} else if (type == VARP_PACKET) {
			// [varp u16][value i32]
			int id = in.readUnsignedShort(0);
			PackedBits.primaryWords[id] = PackedBits.dataWords[id] = in.readInt((byte) 0);
			VarpHandler.onVarpChanged(id, 0);
		} else if (type == PLAYER_UPDATE_PACKET) {
			// The local player's update, then [count u8] and per other player in view [index u16]
			// and its update; the players of the last list that this one leaves out are removed.
			readPlayer(PlayerHolder.localPlayer, in);
			int count = in.readUnsignedByte();
			// The copy is taken before the loop writes the new list over playerIndices.
			int[] last = java.util.Arrays.copyOf(playerIndices, playerCount * -830762073);
			boolean[] listed = new boolean[2048];
			for (int i = 0; i < count; i++) {
				int index = in.readUnsignedShort(0);
				listed[index] = true;
				if (players[index] == null) {
					players[index] = new Actor2();
				}
				readPlayer(players[index], in);
				playerIndices[i] = index;
			}
			for (int index : last) {
				if (!listed[index]) {
					players[index] = null;
				}
			}
			playerCount = count * -502012905;
		} else if (type == NPC_UPDATE_PACKET) {
			// [count u8], then per NPC in view [index u16][mask u16], mask 1: [definition u16][x u8]
			// [y u8], where it stands (tile of the loaded area), then the rest as readActor reads
			// it; the NPCs of the last list that this one leaves out are removed.
			int count = in.readUnsignedByte();
			int[] last = java.util.Arrays.copyOf(npcIndices, npcCount * -2108028599);
			boolean[] listed = new boolean[32768];
			for (int i = 0; i < count; i++) {
				int index = in.readUnsignedShort(0);
				listed[index] = true;
				Npc npc = npcs[index];
				if (npc == null) {
					npc = npcs[index] = new Npc();
				}
				int mask = in.readUnsignedShort(0);
				if ((mask & 1) != 0) {
					npc.definition = ModelLoader3.getDefinition(in.readUnsignedShort(0), 0);
					npc.size = npc.definition.scale * -577239989 * -989143307;
					npc.idleAnimation = npc.definition.standAnimation * 677338163;
					npc.walkAnim = npc.definition.walkAnimation * 1816839975;
					npc.teleport(in.readUnsignedByte(), in.readUnsignedByte(), true, 0);
				}
				readActor(npc, mask, in);
				npcIndices[i] = index;
			}
			for (int index : last) {
				if (!listed[index]) {
					npcs[index] = null;
				}
			}
			npcCount = count * -566413063;
		} else if (type == SPOT_ANIMATION_PACKET) {
			// [spot animation u16][x u8][y u8][height above the ground u16][delay in cycles u16]:
			// it plays once on tile (x, y) of the current plane.
			int id = in.readUnsignedShort(0);
			// The tile's centre in scene units: tile 10 gives 1344.
			int x = in.readUnsignedByte() * 128 + 64;
			int y = in.readUnsignedByte() * 128 + 64;
			int plane = SceneState.currentPlane * -550317133;
			// The height read is subtracted, so a larger value raises the animation.
			int height = TerrainHeight.getTileHeight(x, y, plane, (byte) 0) - in.readUnsignedShort(0);
			// Java evaluates arguments left to right, so the delay is the last field read, as in
			// the layout.
			graphicsObjects.addLast(new GraphicsObject(id, plane, x, y, height, cycle * -374780141, in.readUnsignedShort(0)));
		} else if (type == PROJECTILE_PACKET) {
			// [spot animation u16][source x u8][source y u8][target s16: NPC index + 1, or -(player
			// index + 1)][start height u8][end height u8][delay u16][flight u16][slope u8]
			// [start distance u8]: it flies from the source tile's centre to the target, leaving
			// after delay cycles and arriving flight cycles later.
			int id = in.readUnsignedShort(0);
			int x = in.readUnsignedByte() * 128 + 64;
			int y = in.readUnsignedByte() * 128 + 64;
			int target = in.readShort(0);
			int plane = SceneState.currentPlane * -550317133;
			int height = TerrainHeight.getTileHeight(x, y, plane, (byte) 0) - in.readUnsignedByte();
			int endHeight = in.readUnsignedByte();
			int start = cycle * -374780141 + in.readUnsignedShort(0);
			int end = start + in.readUnsignedShort(0);
			// Left-to-right evaluation reads the slope before the start distance.
			projectiles.addLast(new PlayerHolder(id, plane, x, y, height, start, end, in.readUnsignedByte(), in.readUnsignedByte(), target, endHeight));
		} else if (type == GROUND_ITEM_ADD_PACKET || type == GROUND_ITEM_REMOVE_PACKET) {
			// [x u8][y u8][item u16], then to add [amount i32]: an item laid on or taken from the
			// pile on tile (x, y) of the current plane.
			int x = in.readUnsignedByte();
			int y = in.readUnsignedByte();
			int id = in.readUnsignedShort(0);
			LinkedQueue pile = groundItems[SceneState.currentPlane * -550317133][x][y];
			if (type == GROUND_ITEM_ADD_PACKET) {
				GroundItem item = new GroundItem();
				item.id = id * 1720588581;
				item.quantity = in.readInt((byte) 0) * -1825512061;
				if (pile == null) {
					pile = groundItems[SceneState.currentPlane * -550317133][x][y] = new LinkedQueue();
				}
				pile.addLast(item);
			} else if (pile != null) {
				// Only the first item with that id is taken.
				for (GroundItem item = (GroundItem) pile.first(); item != null; item = (GroundItem) pile.next()) {
					if (item.id * -1007002963 == id) {
						item.unlink();
						break;
					}
				}
			}
			ClientHelpers.updateGroundItemPile(x, y, (byte) 0);
		} else if (type == LOC_PACKET) {
			// [x u8][y u8][shape << 2 | rotation u8][loc u16, 65535 for none]: the loc in the
			// layer of that shape on tile (x, y) of the current plane is removed, and the new one
			// added with its collision.
			int x = in.readUnsignedByte();
			int y = in.readUnsignedByte();
			int attributes = in.readUnsignedByte();
			int shape = attributes >> 2;
			// Shapes 0-3 go to layer 0, 4-8 to 1, 9-21 to 2 and 22 to 3, matching the groups in
			// spawnObject.
			int layer = shape <= 3 ? 0 : shape <= 8 ? 1 : shape <= 21 ? 2 : 3;
			AudioResampler.renderTileObject(SceneState.currentPlane * -550317133, layer, x, y, readId(in), attributes & 3, shape, 0);
		} else if (type == CONTAINER_PACKET) {
			// [component i32][container u16][slots u8], per slot [item u16 (id + 1, 0 empty)]
			// [amount i32]: the container's items, shown by the inventory component.
			Widget component = Widget.getDefinition(in.readInt((byte) 0));
			int container = in.readUnsignedShort(0);
			for (int slot = 0, slots = in.readUnsignedByte(); slot < slots; slot++) {
				int item = in.readUnsignedShort(0);
				int amount = in.readInt((byte) 0);
				// Slots past the component's tiles, or with no component, are still stored in the
				// container.
				if (component != null && component.tileIds != null && slot < component.tileIds.length) {
					component.tileIds[slot] = item;
					component.tileFlags[slot] = amount;
				}
				// Item 0 (empty) is stored as -1.
				ResourceIndex.storeEntry(container, slot, item - 1, amount, -375412351);
			}
			// Recorded in ring B for the components listening to containers.
			changesB[changeCountB * -627054417 & 31] = container;
			changeCountB += -350982577;
		} else if (type == SKILL_PACKET) {
			// [skill u8][level u8, boosted or drained][base level u8][experience i32]; the change
			// is recorded in ring C for the components listening to skills.
			int skill = in.readUnsignedByte();
			skillBoosted[skill] = in.readUnsignedByte();
			skillLevels[skill] = in.readUnsignedByte();
			skillXp[skill] = in.readInt((byte) 0);
			changesC[changeCountC * -479770149 & 31] = skill;
			changeCountC += -1391883693;
		} else if (type == SONG_PACKET) {
			// [song u16, 65535 stops the music]: the song of the music archive to play.
			ClientHelpers.changeSong(readId(in), 0);
		} else if (type == SOUND_PACKET) {
			// [sound u16][loops u8][delay in ticks u16][x u8][y u8][range in tiles u8, 0 heard
			// everywhere]: a sound effect queued to play after delay, from tile (x, y) of the
			// loaded area and falling off with distance up to range.
			int slot = queuedCount * 781319975;
			queuedIds[slot] = in.readUnsignedShort(0);
			queuedLoops[slot] = in.readUnsignedByte();
			queuedDelays[slot] = in.readUnsignedShort(0);
			// x is in bits 16-23, y in 8-15 and the range in the low byte. Example: x 10, y 20,
			// range 5 gives 0x0A1405.
			int position = in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8;
			int range = in.readUnsignedByte();
			queuedPositions[slot] = range == 0 ? 0 : position | range;
			queuedEntries[slot] = null;
			// While the queue is full, each new sound takes the last slot (49) again.
			if (slot < queuedIds.length - 1) {
				queuedCount += -426147689;
			}
		} else if (type == VOLUME_PACKET) {
			// [music u8][sound effects u8][sound effects from a place u8], 0 to 255.
			musicVolume = in.readUnsignedByte() * -1686524411;
			effectVolume = in.readUnsignedByte() * -201047325;
			areaVolume = in.readUnsignedByte() * 1857035579;
		} else if (type == PRIVATE_MESSAGE_PACKET) {
			// [sender string][text, as readText reads it]: a private message, chat history type 3.
			String sender = in.readCStringChecked(0);
			SynthPatch.addChatMessage(3, sender, readText(in), 0);
		} else if (type == FRIEND_PACKET) {
			// [name string][previous name string, "" for none][world u16, 0 offline]: a friend's
			// entry, new or updated (found by either name).
			String name = in.readCStringChecked(0);
			String previous = in.readCStringChecked(0);
			int count = friendCount * -602597113;
			int index = 0;
			// Matched on the name, or on the previous name when one is given (case ignored), so a
			// renamed friend keeps its entry.
			while (index < count && !name.equalsIgnoreCase(friends[index].name) && !(previous.length() > 0 && previous.equalsIgnoreCase(friends[index].name))) {
				index++;
			}
			if (index == count && count < friends.length) {
				friends[index] = new FriendEntry();
				friendCount += 1686176951;
			}
			if (index < friends.length) {
				friends[index].name = name;
				friends[index].previousName = previous;
				friends[index].world = in.readUnsignedShort(0) * -658584965;
			}
			friendListState = 2 * -1183438453;
			friendsUpdateCycle = 412617617 * cycleCounter;
		} else if (type == IGNORE_LIST_PACKET) {
			// [count u8], per ignored name [name string][previous name string]: the ignore list.
			int count = Math.min(in.readUnsignedByte(), ignores.length);
			for (int i = 0; i < count; i++) {
				ignores[i] = new IgnoreEntry();
				ignores[i].name = in.readCStringChecked(0);
				ignores[i].previousName = in.readCStringChecked(0);
			}
			ignoreCount = count * 344104945;
			friendListState = 2 * -1183438453;
			friendsUpdateCycle = 412617617 * cycleCounter;
		} else if (type == GAME_MESSAGE_PACKET) {
			// [text string]: a line of the chat history.
			SynthPatch.addChatMessage(0, "", in.readCStringChecked(0), 0);
		} else if (type == CHANNEL_PACKET) {
			// [name string, "" when in none], in a channel then [owner string][rank that may kick
			// u8][members u8], per member [name string][world u16][rank u8]; ranks 0 member,
			// 1 owner. The own rank (ScriptInterpreter.flagByte) is the local player's entry's, -1 if none.
			String name = in.readCStringChecked(0);
			channelName = name.length() > 0 ? name : null;
			channelOwner = channelName != null ? in.readCStringChecked(0) : null;
			// These fields are read only when in a channel.
			Definitions.channelRank = channelName != null ? in.readUnsignedByte() : 0;
			int count = channelName != null ? in.readUnsignedByte() : 0;
			ModelFactory.channelMembers = channelName != null ? new FriendEntry[count] : null;
			ScriptInterpreter.flagByte = -1;
			for (int i = 0; i < count; i++) {
				FriendEntry member = ModelFactory.channelMembers[i] = new FriendEntry();
				member.name = in.readCStringChecked(0);
				member.world = in.readUnsignedShort(0) * -658584965;
				int rank = in.readUnsignedByte();
				member.rank = rank * 1327434601;
				if (member.name.equalsIgnoreCase(PlayerHolder.localPlayer.name)) {
					// The cast keeps the low 8 bits, so rank 255 becomes -1, the same as no entry.
					ScriptInterpreter.flagByte = (byte) rank;
				}
			}
			ChannelState.memberCount = count * -452931481;
			lastChangeC = cycleCounter * 1449181767 * -1937023373;
		} else if (type == CHANNEL_MESSAGE_PACKET) {
			// [sender string][text, as readText reads it]: a message in the channel, chat history
			// type 9 with the channel's name for its prefix.
			String sender = in.readCStringChecked(0);
			FrameLoader.addChatLine(9, sender, readText(in), channelName, (byte) 0);
		} else if (type == ENERGY_PACKET) {
			// [run energy u8, in percent][weight s16, in kg]
			energyLevel = in.readUnsignedByte() * -2106551883;
			weight = in.readShort(0) * -990505865;
			lastChangeD = cycleCounter * 1449181767 * -180770185;
		} else if (type == HINT_ARROW_PACKET) {
			// [type u8], then by type: 0 none; 1 [NPC index u16] over that NPC; 10 [player index
			// u16] over that player; 2-6 [x u16][y u16] (absolute) [height above the ground u8]
			// over that tile: 2 its centre, 3 its west edge, 4 east, 5 south, 6 north.
			int arrow = in.readUnsignedByte();
			if (arrow == 1) {
				hintArrowNpc = in.readUnsignedShort(0) * -1702477899;
			} else if (arrow == 10) {
				hintArrowPlayer = in.readUnsignedShort(0) * -338875873;
			} else if (arrow >= 2 && arrow <= 6) {
				hintArrowX = in.readUnsignedShort(0) * 1361761213;
				hintArrowY = in.readUnsignedShort(0) * -167419259;
				hintArrowHeight = in.readUnsignedByte() * -1061766801;
				// Offsets in scene units from the tile's corner: 64 is the middle, 0 and 128 the
				// edges. Any type from 2 to 6 then becomes 2, as the offsets carry the side.
				hintArrowOffsetX = (arrow == 3 ? 0 : arrow == 4 ? 128 : 64) * 1591393291;
				hintArrowOffsetY = (arrow == 5 ? 0 : arrow == 6 ? 128 : 64) * 18424527;
				arrow = 2;
			}
			hintArrowType = arrow * -915797101;
		} else if (type == CAMERA_SHAKE_PACKET) {
			// [axis u8: 0 x, 1 height, 2 y, 3 yaw, 4 pitch][random u8][amplitude u8][speed u8]: the
			// axis shakes by up to random either way plus a wave of that amplitude, speed / 100
			// radians a tick, until the camera reset.
			int axis = in.readUnsignedByte();
			cameraShaking[axis] = true;
			shakeRandom[axis] = in.readUnsignedByte();
			shakeAmplitude[axis] = in.readUnsignedByte();
			shakeSpeed[axis] = in.readUnsignedByte();
			shakeCycle[axis] = 0;
		} else if (type == CAMERA_RESET_PACKET) {
			// No payload: the camera follows the player again and stops shaking.
			customCamera = false;
			java.util.Arrays.fill(cameraShaking, false);
		} else if (type == PLAYER_OPTION_PACKET) {
			// [slot u8, 0-7][text string, "" for none]: the menu option of the other players in
			// that slot.
			int slot = in.readUnsignedByte();
			String text = in.readCStringChecked(0);
			playerActions[slot] = text.isEmpty() ? null : text;
		} else {
			// The payload has been read in full, so an unknown opcode leaves the next packet
			// aligned.
			ErrorWrapper2.reportErrorStack("unknown packet " + type + " of " + packetSize * 632082177 + " bytes", null);
		}
	}

	/**
	 * A player's update: [mask u16], then by mask: 1 [plane u8][x u8][y u8] where it stands (a tile
	 * of the loaded area; the local player's plane is the scene's); 2 [name string][female u8]
	 * [12 x slot u16 (256 + kit, 512 + item, 0 none)][5 x colour u8][stand, walk, run animation
	 * u16 each (65535 none)][combat level u8], its look; then the rest as readActor reads it;
	 * then 512 [loc u16][start u16][end u16] (cycles from now): the loc's model (shape 10) is
	 * drawn with the player from start to end.
	 */
	static void readPlayer(Actor2 player, BitBuffer in) {
		int mask = in.readUnsignedShort(0);
		if ((mask & 1) != 0) {
			int plane = in.readUnsignedByte();
			// Only the local player's plane sets the scene's plane.
			if (player == PlayerHolder.localPlayer) {
				SceneState.currentPlane = plane * -123071621;
			}
			player.teleport(in.readUnsignedByte(), in.readUnsignedByte(), true, 0);
		}
		if ((mask & 2) != 0) {
			player.name = in.readCStringChecked(0);
			boolean female = in.readUnsignedByte() == 1;
			int[] slots = new int[12];
			for (int i = 0; i < 12; i++) {
				slots[i] = in.readUnsignedShort(0);
			}
			int[] colours = new int[5];
			for (int i = 0; i < 5; i++) {
				colours[i] = in.readUnsignedByte();
			}
			if (player.appearance == null) {
				player.appearance = new PlayerAppearance();
			}
			player.appearance.load(slots, colours, female, -1, 0);
			player.idleAnimation = readId(in) * 677338163;
			player.walkAnim = readId(in) * 1816839975;
			// The third id, the run animation in the layout, is kept in queuedAngle.
			player.queuedAngle = readId(in) * 1926259261;
			player.statValue = in.readUnsignedByte() * 1917787627;
		}
		// The fields come in mask order (1, 2, readActor's, then 512); reading them in another
		// order misaligns the rest.
		readActor(player, mask, in);
		if ((mask & 512) != 0) {
			LocDefinition loc = LocDefinition.getLocDefinition(in.readUnsignedShort(0), (byte) 0);
			player.attachedModel = loc.getBaseModel(10, 0);
			player.attachedStartCycle = (cycle * -374780141 + in.readUnsignedShort(0)) * -663167393;
			player.attachedEndCycle = (cycle * -374780141 + in.readUnsignedShort(0)) * -2114795571;
			player.attachedMinX = player.pathX[0] * 1986600675;
			player.attachedMinY = player.pathY[0] * -1282599095;
			// The footprint from where the player stands: a 2 x 2 loc at (10, 10) covers 10-11 on
			// each axis.
			player.attachedMaxX = (player.pathX[0] + loc.sizeX * 1168700511 - 1) * -123692957;
			player.attachedMaxY = (player.pathY[0] + loc.sizeY * 1693684263 - 1) * -1110229665;
		}
	}

	/**
	 * Chat text as the public chat and private message packets carry it: [length smart] then the
	 * text's cp1252 bytes compressed with the chat Huffman code (LogSink.target), to the end.
	 */
	static String readText(BitBuffer in) {
		// The length is the decoded byte count, not the compressed one.
		byte[] text = new byte[in.readSmartA()];
		in.position += LogSink.target.decodeChecked(in.buffer, in.position, text, 0, text.length, 16711935);
		return NpcDefinition.decodeString(text, 0, text.length, (byte) 0);
	}

	/** A u16 id, 65535 meaning none (-1). */
	static int readId(BitBuffer in) {
		int id = in.readUnsignedShort(0);
		return id == 65535 ? -1 : id;
	}

	/**
	 * The rest of an actor's update, by its mask: 4 [steps u8], per step [x u8][y u8][running u8],
	 * tiles to walk to in turn; 8 [actor u16] the one it faces (65535 none, below 32768 an NPC's
	 * index, else 32768 + a player's index); 16 [animation u16 (65535 stops it)][delay u8];
	 * 32 [x u16][y u16] a tile (absolute) it turns to; 64 [damage u8][type u8][health u8]
	 * [maximum u8], a hit, shown with the health bar; 128 (players) [colour u8][effect u8]
	 * [size u8][text as readText reads it, size bytes], public chat, over its head and in the
	 * chat history (type 2) unless its name is ignored; 256 [start x u8][start y u8][end x u8]
	 * [end y u8] (tiles of the loaded area)[start u16][end u16] (cycles from now)[direction u8,
	 * 0 north, 1 east, 2 south, 3 west], a forced move: it goes to the start tile by the start,
	 * slides to the end tile by the end, facing direction, and stays there.
	 */
	static void readActor(Actor actor, int mask, BitBuffer in) {
		for (int steps = (mask & 4) != 0 ? in.readUnsignedByte() : 0; steps > 0; steps--) {
			// Each step joins the path in turn; the running flag is kept for the latest step.
			actor.teleport(in.readUnsignedByte(), in.readUnsignedByte(), false, 0);
			actor.pathFlags[0] = in.readUnsignedByte() == 1;
		}
		if ((mask & 8) != 0) {
			actor.interactingIndex = readId(in) * 868767;
		}
		if ((mask & 16) != 0) {
			TimerState.setAnimation(actor, readId(in), in.readUnsignedByte(), 2122542223);
		}
		if ((mask & 32) != 0) {
			// Doubled plus one: tile 10 gives 21.
			actor.facingTileX = (in.readUnsignedShort(0) * 2 + 1) * -435419157;
			actor.facingTileY = (in.readUnsignedShort(0) * 2 + 1) * -2080826567;
		}
		if ((mask & 64) != 0) {
			int damage = in.readUnsignedByte();
			int hitType = in.readUnsignedByte();
			int now = cycle * -374780141;
			// At most four hits show at once. A new hit takes the first slot whose time has run
			// out, and is not shown while all four are in use.
			for (int slot = 0; slot < 4; slot++) {
				if (actor.hitCycles[slot] <= now) {
					actor.hitDamages[slot] = damage;
					actor.hitTypes[slot] = hitType;
					actor.hitCycles[slot] = now + 70;
					break;
				}
			}
			actor.health = in.readUnsignedByte() * -827385077;
			actor.maxHealth = in.readUnsignedByte() * 1963369903;
			actor.healthBarCycle = (now + 300) * -1601718311;
		}
		if ((mask & 128) != 0) {
			int colour = in.readUnsignedByte();
			int effect = in.readUnsignedByte();
			// end is taken after the size byte. Setting position to it puts the next field in
			// place whatever readText consumed.
			int end = in.readUnsignedByte() + in.position;
			String text = readText(in);
			in.position = end;
			// Mask 128 must come only with players, as the cast fails on an Npc.
			String name = ((Actor2) actor).name;
			if (!SceneEntities.isInNameList(name, (byte) 0)) {
				actor.overheadText = text;
				actor.textColor = colour * 2116691469;
				actor.textEffect = effect * -64710465;
				actor.textCycle = 150 * 376072751;
				SynthPatch.addChatMessage(2, name, text, 0);
			}
		}
		if ((mask & 256) != 0) {
			actor.moveStartX = in.readUnsignedByte() * -3393423;
			actor.moveStartY = in.readUnsignedByte() * 1232086673;
			int endX = in.readUnsignedByte();
			int endY = in.readUnsignedByte();
			actor.moveEndX = endX * -1075744911;
			actor.moveEndY = endY * -1684168119;
			actor.moveStartCycle = (cycle * -374780141 + in.readUnsignedShort(0)) * -1198860747;
			actor.moveEndCycle = (cycle * -374780141 + in.readUnsignedShort(0)) * -1781105247;
			actor.moveDirection = in.readUnsignedByte() * -1885692965;
			// The path is cleared and set to the end tile, so the actor stands there once the move
			// ends.
			actor.pathLength = 0;
			actor.pathX[0] = endX;
			actor.pathY[0] = endY;
		}
	}

	/** The text of menu entry i: its action and, after a space, its target. */
	static String menuText(int i) {
		return menuTargets[i] == null || menuTargets[i].isEmpty() ? menuActions[i] : menuActions[i] + " " + menuTargets[i];
	}

	/**
	 * Opens the menu at (x, y): as wide as its title and its longest entry, a 19-pixel title and
	 * 15 pixels an entry, centred on x and kept on the 765 x 503 screen.
	 */
	static void openMenu(int x, int y) {
		int count = menuOptionCount * -19378345;
		int width = Toggle.boldFont.getTextWidth(Constants2.chooseOptionText);
		for (int i = 0; i < count; i++) {
			width = Math.max(width, Toggle.boldFont.getTextWidth(menuText(i)));
		}
		// Example: with menuWidth 100, x 50 gives menuX 0 and x 740 gives 665. Three entries make
		// the menu 67 high.
		menuWidth = width + 8;
		menuHeight = count * 15 + 22;
		menuX = Math.max(0, Math.min(x - menuWidth / 2, 765 - menuWidth));
		menuY = Math.max(0, Math.min(y, 503 - menuHeight));
		menuOpen = true;
	}

	/** The entry of the open menu at (x, y), -1 for none; the default (last) entry is at the top. */
	static int menuEntryAt(int x, int y) {
		int count = menuOptionCount * -19378345;
		int row = y - menuY - 19;
		if (x < menuX || x >= menuX + menuWidth || row < 0 || row >= count * 15) {
			return -1;
		}
		// Entries are drawn from the last one down. Example: count 3 and y = menuY + 39 give row
		// 1, which is entry 1.
		return count - 1 - row / 15;
	}

	/**
	 * The open menu, each tick: a click runs the entry under it, and closes the menu; so does the
	 * mouse going more than 10 pixels off it, without running anything.
	 */
	static void updateMenu() {
		int mouseX = Cursor.mouseX * 1763332163;
		int mouseY = Cursor.mouseY * 542352915;
		if (Cursor.clickButton * -1452468081 != 0) {
			int entry = menuEntryAt(Cursor.clickX * -1129759015, Cursor.clickY * -557985661);
			// Any click closes the menu; a click off every entry (-1) runs nothing.
			menuOpen = false;
			if (entry != -1) {
				ScriptInterpreter.handleAction(entry, (byte) 104);
			}
		} else if (mouseX < menuX - 10 || mouseX > menuX + menuWidth + 10 || mouseY < menuY - 10 || mouseY > menuY + menuHeight + 10) {
			menuOpen = false;
		}
	}

	/**
	 * Over the frame: the open menu, its title and entries, the one under the mouse in yellow;
	 * while it is closed, the default entry's text at the top left.
	 */
	static void drawMenu() {
		int count = menuOptionCount * -19378345;
		if (!menuOpen) {
			// Cancel on its own is not shown.
			if (count > 1) {
				Toggle.boldFont.drawLeft(menuText(count - 1), 4, 15, 0xffffff, 0);
			}
			return;
		}
		RasterBase.fillRect(menuX, menuY, menuWidth, menuHeight, 0x5d5447);
		RasterBase.fillRect(menuX + 1, menuY + 1, menuWidth - 2, 16, 0);
		RasterBase.drawRect(menuX + 1, menuY + 18, menuWidth - 2, menuHeight - 19, 0);
		Toggle.boldFont.drawLeft(Constants2.chooseOptionText, menuX + 3, menuY + 14, 0x5d5447, -1);
		int hovered = menuEntryAt(Cursor.mouseX * 1763332163, Cursor.mouseY * 542352915);
		for (int i = 0; i < count; i++) {
			Toggle.boldFont.drawLeft(menuText(i), menuX + 3, menuY + 31 + (count - 1 - i) * 15, i == hovered ? 0xffff00 : 0xffffff, 0);
		}
	}

	/** Each tick in game: the local player, the other players and the NPCs move, turn and animate. */
	static void updateActors() {
		SceneObject.updateEntity(PlayerHolder.localPlayer, 2047, 1806120102);
		for (int i = 0; i < playerCount * -830762073; i++) {
			SceneObject.updateEntity(players[playerIndices[i]], playerIndices[i], 1806120102);
		}
		for (int i = 0; i < npcCount * -2108028599; i++) {
			SceneObject.updateEntity(npcs[npcIndices[i]], npcIndices[i], 1806120102);
		}
	}

	/**
	 * Each tick in game, after the interface pass: the drags.
	 * - An item drag (startItemDrag) counts its cycles while the button is held and ends on the
	 *   release in dropItem.
	 * - A press on a draggable component (Bzip2Decompressor sets clickedWidget) is held
	 *   (isDragging) until the release. Once it has been held past the component's dead time
	 *   (brightness, script op 1304) and the mouse has left its dead zone (blendMode, op 1303, in
	 *   pixels each way), the drag has started: the component (draggedWidget) is drawn under the
	 *   mouse within its drag parent. The release of a started drag queues the drag-complete
	 *   event, the listener of op 1422 (extraParams), with the drop target the pass found under
	 *   the mouse (event.dropTarget, null for none); then the drag ends.
	 */
	static void updateDrags() {
		if (DragState.dragWidget != null) {
			if (Cursor.currentButton * -587100911 != 0) {
				dragCycles += -389355727;
			} else {
				dropItem();
			}
		}
		if (clickedWidget == null) {
			return;
		}
		isDragging = Cursor.currentButton * -587100911 != 0;
		if (isDragging) {
			++DragState.holdCycles;
			int dx = Math.abs(Cursor.mouseX * 1763332163 - Cursor.lastClickX * -1129759015);
			int dy = Math.abs(Cursor.mouseY * 542352915 - Cursor.lastClickY * -557985661);
			int deadZone = clickedWidget.blendMode * -459893057;
			// Both conditions are needed: held longer than brightness ticks, and moved more than
			// blendMode pixels. With 3, the drag starts at 4 pixels.
			if (!dragStarted && DragState.holdCycles > clickedWidget.brightness * -620679857 && (dx > deadZone || dy > deadZone)) {
				dragStarted = true;
				draggedWidget = clickedWidget;
			}
			// Nothing more happens while the button is held.
			return;
		}
		if (dragStarted && clickedWidget.extraParams != null) {
			ClientUtil2 event = new ClientUtil2();
			event.source = clickedWidget;
			event.dropTarget = dropTarget;
			event.args = clickedWidget.extraParams;
			eventQueue.add(event);
		}
		// These are reset on every release, whether or not an event was queued.
		clickedWidget = null;
		draggedWidget = null;
		dragStarted = false;
	}

	/**
	 * A left press whose default menu entry is an item's Examine (1005, the entry on top over a
	 * slot holding an item; arg1 the slot, arg2 the component) picks the item up when the
	 * component's items can be swapped (click mask bit 28): the drag starts there and the press
	 * runs no action until its release (dropItem). True if it did.
	 */
	static boolean startItemDrag(int entry) {
		// A false result leaves the click to run the default action.
		Widget component = menuOpcodes[entry] == 1005 ? Widget.getDefinition(menuArgs2[entry]) : null;
		if (component == null || (WidgetSettings.getFlags(component, 0) >> 28 & 1) == 0) {
			return false;
		}
		DragState.dragWidget = component;
		InterfaceProcessor.activeSelection = component;
		dragSlot = menuArgs1[entry] * -1350406641;
		dragStartX = Cursor.clickX * -1129759015 * 2144189515;
		dragStartY = Cursor.clickY * -557985661 * -712943639;
		dragCycles = 0;
		return true;
	}

	/**
	 * The release of an item drag. Dropped on another slot of the same component (the slot that
	 * the last frame found under the mouse, hoveredSlotWidget and hoveredSlot) and outside the
	 * dead zone, where ClientUtil2 keeps the item still (the first 5 cycles, and 4 pixels of the
	 * start each way), the two slots swap their items and the move goes to the server. Released
	 * on the slot it was picked up from, the press was a click: the entry on top, that item's
	 * default, runs as a left click's does. Dropped anywhere else, nothing happens.
	 * Packet 50, move item: [component i32 (group << 16 | index)][from slot u16][to slot u16].
	 */
	static void dropItem() {
		Widget component = DragState.dragWidget;
		int from = dragSlot * 844153071;
		int to = hoveredSlot * -1664173915;
		int dx = Cursor.mouseX * 1763332163 - dragStartX * 128265571;
		int dy = Cursor.mouseY * 542352915 - dragStartY * -504434599;
		// Cleared first, so every path out of here ends the drag.
		DragState.dragWidget = null;
		InterfaceProcessor.activeSelection = null;
		// Example: a release 4 pixels from the start stays in the dead zone whatever the slot.
		if (hoveredSlotWidget != component || to == from || dragCycles * -1221652015 < 5 || dx < 5 && dx > -5 && dy < 5 && dy > -5) {
			if (hoveredSlotWidget == component && to == from) {
				ScriptInterpreter.handleAction(menuOptionCount * -19378345 - 1, (byte) 104);
			}
			return;
		}
		// The local swap comes before the packet, so the slots show the move at once.
		component.swapTilesA(from, to);
		outBuffer.writeByte2(50, -1738766764);
		outBuffer.writeInt(component.definitionId * 1359690359, -1807632274);
		outBuffer.writeShort(from, 286371720);
		outBuffer.writeShort(to, 286371720);
	}

	/** Runs the script events that the interface pass queued, oldest first. */
	static void runEvents(LinkedQueue queue) {
		// Events added to this queue while it runs are run in the same loop.
		for (ClientUtil2 event = (ClientUtil2) queue.removeFirst(); event != null; event = (ClientUtil2) queue.removeFirst()) {
			ScriptInterpreter.runScript(event);
		}
	}

	/**
	 * State 0, one step per tick: open the cache files in the cache folder, open the 16 archives,
	 * wait until their indexes are loaded (the bar shows their mean progress), then set up the
	 * fonts and definition loaders and go to the title screen (state 10).
	 */
	static void loadCycle() {
		if (loadStep == 0) {
			try {
				File folder = new File(cacheFolder);
				folder.mkdirs();
				CacheFiles.dataFile = new ByteStorage(new File(folder, "cache.dat"), "rw");
				IndexFileTable.indexFiles = new ByteStorage[16];
				for (int i = 0; i < 16; i++) {
					IndexFileTable.indexFiles[i] = new ByteStorage(new File(folder, "cache.idx" + i), "rw");
				}
				CacheRequests.requester = new SectorStore(255, CacheFiles.dataFile, new ByteStorage(new File(folder, "cache.idx255"), "rw"), 500000);
				ModelLoader.uidFile = new ByteStorage(new File(folder, "uid.dat"), "rw");
			} catch (Exception e) {
				// Without the files on disk every archive is downloaded instead.
				CacheFiles.dataFile = null;
			}
			ArchiveDecoder.activeCache = ClientHelpers.openArchive(0, false, true, true, 0);
			Connection.archive1 = ClientHelpers.openArchive(1, false, true, true, 0);
			BufferPool.resourceIndex = ClientHelpers.openArchive(2, true, false, true, 0);
			PendingRequest.archive3 = ClientHelpers.openArchive(3, false, true, true, 0);
			halfWidth.archive4 = ClientHelpers.openArchive(4, false, true, true, 0);
			ArchiveSlot.archive5 = ClientHelpers.openArchive(5, true, true, true, 0);
			SceneObject.archive = ClientHelpers.openArchive(6, true, true, false, 0);
			ArchiveRef.archive7 = ClientHelpers.openArchive(7, false, true, true, 0);
			GameScreen.archive = ClientHelpers.openArchive(8, false, true, true, 0);
			TextureArchive.archive9 = ClientHelpers.openArchive(9, false, true, true, 0);
			PlayMode.requester = ClientHelpers.openArchive(10, false, true, true, 0);
			PlayerHolder.archive11 = ClientHelpers.openArchive(11, false, true, true, 0);
			CacheEntry2.archive12 = ClientHelpers.openArchive(12, false, true, true, 0);
			AudioState.archive13 = ClientHelpers.openArchive(13, true, false, true, 0);
			archive14 = ClientHelpers.openArchive(14, false, true, false, 0);
			archive15 = ClientHelpers.openArchive(15, false, true, true, 0);
			loadStep = 1;
		} else if (loadStep == 1) {
			// The same 16 archives, in the order they were opened.
			Archive[] archives = { ArchiveDecoder.activeCache, Connection.archive1, BufferPool.resourceIndex, PendingRequest.archive3, halfWidth.archive4, ArchiveSlot.archive5, SceneObject.archive, ArchiveRef.archive7, GameScreen.archive, TextureArchive.archive9, PlayMode.requester, PlayerHolder.archive11, CacheEntry2.archive12, AudioState.archive13, archive14, archive15 };
			int indexes = 0;
			int groups = 0;
			int needed = 0;
			for (Archive archive : archives) {
				// Progress runs from 0 to 100 for each archive, so the indexes total 1600 when all
				// are loaded.
				int progress = archive.getProgress((byte) 2);
				indexes += progress;
				// Only archives that fetch their missing groups at once (urgent) wait here; the
				// others fetch a group when it is read.
				if (progress == 100 && archive.urgent) {
					groups += archive.getWeightedProgress(0);
					++needed;
				}
			}
			// The bar stays at 0 with the connecting text until AsciiFolder.sharedData is set.
			if (AsciiFolder.sharedData == null) {
				loadPercent = 0;
				loadText = GameStrings.connectingUpdateText;
			} else if (indexes < 100 * archives.length) {
				// Example: a total of 800 shows 800 / 16 = 50%.
				loadPercent = indexes / archives.length;
				loadText = GameStrings.checkingUpdatesText + " - " + loadPercent + "%";
			} else {
				// needed 0 gives 100 rather than dividing by zero.
				loadPercent = needed == 0 ? 100 : groups / needed;
				loadText = GameStrings.loadingFilesText + " - " + loadPercent + "%";
				if (loadPercent == 100) {
					loadStep = 2;
				}
			}
		} else if (loadStep == 2) {
			Toggle.boldFont = ArchiveDecoder.loadSpriteGroup(GameScreen.archive, AudioState.archive13, "b12_full", "");
			GraphicsObject.smallFont = ArchiveDecoder.loadSpriteGroup(GameScreen.archive, AudioState.archive13, "p12_full", "");
			Widget.init(PendingRequest.archive3, ArchiveRef.archive7, GameScreen.archive, AudioState.archive13);
			// The chat Huffman code: 256 code lengths, file "huffman" of the binary archive (10).
			SectorStore.setLogTarget(new HuffmanCodec(PlayMode.requester.getFileByName("huffman", "", 0)), (byte) 0);
			CacheEntry2.archive = CacheEntry2.archive12;
			Definitions.init(BufferPool.resourceIndex, ArchiveRef.archive7, ArchiveDecoder.activeCache, Connection.archive1);
			ArchiveSet.regionArchive = ArchiveSlot.archive5;
			VarpDefinition.archive = BufferPool.resourceIndex;
			VarpDefinition.count = BufferPool.resourceIndex.getFileCount(16, -508935369) * -1359955241;
			TriangleRasterizer.setTarget(new TextureCache(TextureArchive.archive9, GameScreen.archive, 20, 0.8, 128));
			TriangleRasterizer.fillPalette(0.8, 0, 512);
			ErrorWrapper.hitmarkSprites = ClientHelpers.loadSpriteArray(GameScreen.archive, "hitmarks", "", 0);
			Unpacker.crossSprites = ClientHelpers.loadSpriteArray(GameScreen.archive, "cross", "", 0);
			ArrayTable.prayerIcons = ClientHelpers.loadSpriteArray(GameScreen.archive, "headicons_prayer", "", 0);
			GameScreen.unusedButtons = ClientHelpers.loadSpriteArray(GameScreen.archive, "headicons_pk", "", 0);
			TextureCache.tiles = ClientHelpers.loadSpriteArray(GameScreen.archive, "headicons_hint", "", 0);
			ArrayTable.mapSceneSprites = SpriteLoader.loadSprites(GameScreen.archive, "mapscene", "", 1552645569);
			Sprite.scrollbarSprites = SpriteLoader.loadSprites(GameScreen.archive, "scrollbar", "", 1552645569);
			// Step 3 matches no branch, so later ticks in state 0 do nothing here.
			loadStep = 3;
			SceneObject.setGameState(10, 2144668257);
		}
	}
}
