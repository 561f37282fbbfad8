import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Actors each tick (walking, facing, animation, hits and graphics): a walk click behind
 * the wall, the NPCs' walk and animation, and the stand-in's hit, spot animation and projectile,
 * through the client's own ticks against the stand-ins on loopback; and the rules they rest on:
 * the path finder (PlayerHolder.walkTo) round a wall and to the nearest tile of a blocked one, a
 * step that turns the actor, a teleport that clears the path, and an animation's frames.
 */
public class ActorTest {
	/**
	 * Two resources opened by logIn, closed after every test.
	 */
	AutoCloseable[] open = new AutoCloseable[2];

	@After
	public void tearDown() throws Exception {
		GameFrameTest.close(open);
	}

	@Test
	public void walksRoundTheWallWhileTheWorldMovesAndHits() throws Exception {
		client shell = GameFrameTest.logIn(open);
		Actor2 player = PlayerHolder.localPlayer;
		Npc guard = client.npcs[1];
		Npc villager = client.npcs[2];
		int guardX = guard.localX;
		// Behind the wall: it stands on the west side of tiles (56, 50..54).
		int baseX = Actor2.baseX * 670470189;
		// Scene coordinates: two tiles east of the wall, counted from the scene base.
		int targetX = ContentWorld.WALL_X - baseX + 2;
		int targetY = StandInGameServer.START;
		SceneRenderer.selectedTileX = targetX;
		SceneRenderer.selectedTileY = targetY;
		List<int[]> tiles = new ArrayList<>();
		boolean[] seen = new boolean[5];
		LoginTest.run(() -> {
			shell.doCycle();
			shell.doDraw();
			// 128 units per tile, so the shift gives the tile.
			tiles.add(new int[] { player.localX * -344898115 >> 7, player.localY * -331795885 >> 7 });
			seen[0] |= guard.localX != guardX;
			seen[1] |= villager.movementFrame != 0;
			seen[2] |= villager.hitCycles[0] > client.cycle * -374780141;
			seen[3] |= client.projectiles.peekFirst() != null;
			seen[4] |= client.graphicsObjects.peekFirst() != null;
		}, () -> !tiles.isEmpty() && tiles.get(tiles.size() - 1)[0] == targetX && tiles.get(tiles.size() - 1)[1] == targetY && seen[2]);

		// Tile by tile (no jump) and round the wall's end, not through it.
		boolean round = false;
		for (int i = 1; i < tiles.size(); i++) {
			// Consecutive tiles differ by at most one on each axis.
			assertTrue(Math.abs(tiles.get(i)[0] - tiles.get(i - 1)[0]) <= 1 && Math.abs(tiles.get(i)[1] - tiles.get(i - 1)[1]) <= 1);
			// The wall covers y 50 to 54, so a tile outside that range shows the path went round
			// its end.
			round |= tiles.get(i)[1] < 50 || tiles.get(i)[1] > 54;
		}

		assertTrue(round);
		assertTrue("the guard walks", seen[0]);
		assertTrue("the villager's stand animation plays", seen[1]);
		assertTrue("a projectile flies", seen[3]);
		assertTrue("a spot animation plays", seen[4]);
		assertEquals(villager.hitDamages[0], 3);
		// Health scaled to a 30-step bar: 7 of 10 gives 7 * 30 / 10 = 21.
		assertEquals(7 * 30 / 10, villager.health * 1902270627 * 30 / (villager.maxHealth * 805425487));
	}

	/** An empty 104 x 104 map on plane 0 of the scene at the origin, and an out buffer to walk with. */
	static CollisionMap emptyMap() {
		// Also installed as plane 0, where walkTo reads collision.
		CollisionMap map = client.collisionMaps[0] = new CollisionMap(104, 104);
		map.initBorderFlags((byte) 0);
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				client.clearMapFlag(0, x, y);
			}
		}

		SceneState.currentPlane = 0;
		Actor2.baseX = 0;
		LocalItem.baseY = 0;
		client.outBuffer.initCipher(new int[4], (byte) 2);
		// walked() reads the packet from position 0, and a failed walk leaves the position at 0.
		client.outBuffer.position = 0;
		return map;
	}

	/** The tiles of the walk packet walkTo wrote: the first, then the further turning points. */
	static List<int[]> walked() {
		PacketBuffer in = new PacketBuffer(client.outBuffer.buffer);
		// Byte 0 is the opcode.
		in.position = 1;
		// The length byte counts what follows it, so the packet ends at length + 2.
		int end = in.readUnsignedByte() + 2;
		int firstX = in.readUnsignedShort(0);
		int firstY = in.readUnsignedShort(0);
		List<int[]> tiles = new ArrayList<>();
		tiles.add(new int[] { firstX, firstY });
		while (in.position < end) {
			// Later tiles are signed byte offsets from the first tile.
			tiles.add(new int[] { firstX + in.readByte((byte) 0), firstY + in.readByte((byte) 0) });
		}

		return tiles;
	}

	@Test
	public void findsAWayRoundAWallAndTheNearestTileToABlockedOne() {
		CollisionMap map = emptyMap();
		for (int y = 45; y <= 55; y++) {
			// Wall on tile column 52 for y 45 to 55.
			map.addWallFlags(52, y, 0, 0, false, (byte) 32);
		}

		assertTrue(PlayerHolder.walkTo(50, 50, 53, 50, false, 0, 0, 0, 0, 0, 0, 0));
		List<int[]> path = walked();
		int[] last = path.get(path.size() - 1);
		assertEquals(53, last[0]);
		assertEquals(50, last[1]);
		boolean round = false;
		for (int[] tile : path) {
			// Outside y 45 to 55 means the path passed the wall's end.
			round |= tile[1] < 45 || tile[1] > 55;
		}

		assertTrue(round);

		// A target inside a blocked object: no way there, except to the nearest tile on request.
		emptyMap().addFlagArea(60, 60, 1, 1, false, 0);
		assertFalse(PlayerHolder.walkTo(50, 60, 60, 60, false, 0, 0, 0, 0, 0, 0, 0));
		assertEquals(0, client.outBuffer.position);
		// Still false, but the destination is set one tile from (60, 60) at most on either axis.
		assertFalse(PlayerHolder.walkTo(50, 60, 60, 60, true, 0, 0, 0, 0, 0, 0, 0));
		assertEquals(1, Math.max(Math.abs(60 - client.destinationX * 1059776309), Math.abs(60 - client.destinationY * -379964089)));
	}

	/** A local player standing on tile (50, 50), facing south, after n ticks of its update. */
	static Actor2 standing() {
		emptyMap();
		// Slot 2047 is the index tick passes to updateEntity.
		Actor2 player = PlayerHolder.localPlayer = client.players[2047] = new Actor2();
		player.teleport(50, 50, true, 0);
		return player;
	}

	static void tick(Actor actor, int ticks) {
		for (int i = 0; i < ticks; i++) {
			client.cycle += 1009308443;
			SceneObject.updateEntity(actor, 2047, 1806120102);
		}
	}

	static BitBuffer update(int... bytes) {
		BitBuffer in = new BitBuffer(bytes.length);
		for (int b : bytes) {
			in.writeByte(b, 0);
		}

		// Reads start at the first written byte.
		in.position = 0;
		return in;
	}

	@Test
	public void aStepTurnsTheActorAndATeleportClearsThePath() {
		Actor2 player = standing();
		// One step east: the player turns east and walks there, a tile in 32 ticks.
		client.readActor(player, 4, update(1, 51, 50, 0));
		// The update is a step count, then x, y and a flag per step.
		assertEquals(1, player.pathLength * 1876608051);
		// 60 ticks is more than the 32 one tile takes.
		tick(player, 60);
		// Tile centre: 51 * 128 + 64.
		assertEquals(51 * 128 + 64, player.localX * -344898115);
		int east = player.targetOrientation * 1172788427;
		assertEquals(east, player.orientation * -142247343);
		// Then north: it turns again.
		client.readActor(player, 4, update(1, 51, 51, 0));
		tick(player, 60);
		assertNotEquals(east, player.targetOrientation * 1172788427);
		assertEquals(51 * 128 + 64, player.localY * -331795885);

		// Two steps queued, then a teleport: the path is gone and the player stands there.
		client.readActor(player, 4, update(2, 52, 51, 1, 53, 51, 1));
		assertEquals(2, player.pathLength * 1876608051);
		assertTrue(player.pathFlags[0]);
		// A teleport drops both queued steps.
		client.readPlayer(player, update(0, 1, 0, 40, 40));
		assertEquals(0, player.pathLength * 1876608051);
		assertEquals(40 * 128 + 64, player.localX * -344898115);
	}

	@Test
	public void animationFramesAdvanceByTheirLengthsAndRestart() {
		Actor2 player = standing();
		AnimationSequence looping = new AnimationSequence();
		looping.frames = new int[3];
		looping.frameLengths = new int[] { 2, 3, 4 };
		looping.loopOffset = 0;
		FrameLoader.cache.put(looping, 77);
		AnimationSequence once = new AnimationSequence();
		once.frames = new int[1];
		once.frameLengths = new int[] { 2 };
		FrameLoader.cache.put(once, 78);

		client.readActor(player, 16, update(0, 77, 0));
		StringBuilder frames = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			ActorAnimator.updateAnimation(player, 0);
			frames.append(player.animationFrameIndex * -1195783253);
		}

		// Frame lengths 2, 3 and 4 give 00, 111 and 2222; after 9 ticks loopOffset 0 restarts at
		// frame 0.
		assertEquals("0011122220", frames.toString());
		assertEquals(77, player.animation * -1297342091);

		// Without a loop offset the animation ends after its last frame.
		client.readActor(player, 16, update(0, 78, 0));
		for (int i = 0; i < 3; i++) {
			ActorAnimator.updateAnimation(player, 0);
		}

		// Two ticks on its only frame, then the third tick ends the animation.
		assertEquals(-1, player.animation * -1297342091);
	}
}
