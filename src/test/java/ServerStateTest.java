import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Server state (hint arrows, camera, forced moves, combat level, attached loc models and the
 * loading box): the stand-in's arrow over the Villager and then over a tile, the camera's shake
 * and reset, the Guard's slide, the player's combat level, menu option and banner and the loading
 * box of the region load, through the client's own ticks and frames against the stand-ins on
 * loopback; and the rules: no arrow over an NPC who is not in view, and a forced move's position
 * at its start, middle and end.
 */
public class ServerStateTest {
	/**
	 * GameFrameTest.logIn fills these two slots, and tearDown closes them after every test,
	 * whether it passed or failed.
	 */
	AutoCloseable[] open = new AutoCloseable[2];

	@After
	public void tearDown() throws Exception {
		GameFrameTest.close(open);
	}

	/** The pixels of the 3D view in the hint arrow's yellow. */
	static int arrowPixels() {
		int count = 0;
		// This covers rows 4 to 337 and columns 4 to 515 (512 by 334 pixels) of a buffer 765 wide,
		// so pixel (x, y) sits at y * 765 + x.
		for (int y = 4; y < 338; y++) {
			for (int x = 4; x < 516; x++) {
				count += BlockMeta.screenBuffer.pixels[y * 765 + x] == 0xffff00 ? 1 : 0;
			}
		}

		return count;
	}

	@Test
	public void showsTheServersStateInTheWorld() throws Exception {
		client shell = GameFrameTest.logIn(open);
		Actor2 player = PlayerHolder.localPlayer;
		Npc guard = client.npcs[1];
		assertTrue("the region load shows the loading box", client.isLoading);
		assertEquals(3, player.statValue * -74898749);
		// The base is taken before the updates run, so the assert after the loop shows that none
		// of them moved the region.
		int baseX = Actor2.baseX * 670470189;
		// Seen: arrow over the Villager, over the tile, shaking, shake over, the Guard between
		// two tiles, the banner on the player, the banner gone.
		boolean[] seen = new boolean[7];
		// Each frame can catch only a passing state, so the flags are ORed in and stay set. The
		// shake's end and the banner's removal count only once their start has been seen.
		LoginTest.run(() -> {
			shell.doCycle();
			shell.doDraw();
			int arrow = client.hintArrowType * 1163119259;
			seen[0] |= arrow == 1 && client.hintArrowNpc * 1518859933 == 2;
			seen[1] |= arrow == 2 && client.hintArrowX * 1000898453 == ContentItems.GROUND_ITEM_X && client.hintArrowOffsetX * 2131029923 == 64;
			seen[2] |= client.cameraShaking[1] && client.shakeCycle[1] > 0;
			seen[3] |= seen[2] && !client.cameraShaking[1];
			seen[4] |= (guard.localY * -331795885 & 127) != 64 && guard.moveEndCycle * -708532639 > client.cycle * -374780141;
			boolean attached = player.attachedModel != null && client.cycle * -374780141 < player.attachedEndCycle * -58753787;
			// The banner counts as shown while the attached child model has more vertices than the
			// plain appearance model.
			seen[5] |= attached && player.getChild(0).vertexCount > player.appearance.getModel(null, 0, null, 0, 2063842330).vertexCount;
			seen[6] |= seen[5] && !attached;
		}, () -> seen[0] && seen[1] && seen[3] && seen[4] && seen[6]);
		assertFalse(client.isLoading);
		assertEquals("Follow", client.playerActions[0]);
		assertEquals(baseX, Actor2.baseX * 670470189);

		// An arrow over an NPC who is not in view draws nothing more than no arrow (the panels'
		// yellow texts); over the Villager it shows.
		BitBuffer in = client.incomingPacket;
		int none = 0;
		for (int npc : new int[] { 0, 99, 2 }) {
			in.position = 0;
			// A type of 0 with NPC 0 draws no arrow and gives the baseline count. 99 is the NPC
			// not in view, and 2 is the Villager.
			in.writeByte(npc == 0 ? 0 : 1, 0);
			in.writeShort(npc, 0);
			// The position goes back to 0 so that handlePacket reads the bytes just written.
			in.position = 0;
			client.handlePacket(client.HINT_ARROW_PACKET);
			client.cycle = 1 * 1009308443;
			shell.doDraw();
			if (npc == 0) {
				none = arrowPixels();
			} else {
				assertEquals(npc == 2, arrowPixels() > none);
			}
		}
	}

	@Test
	public void aForcedMoveSlidesFromItsStartToItsEnd() {
		Actor2 player = ActorTest.standing();
		client.cycle = 0;
		// From (50, 50) to (54, 50), east, from cycle 10 to cycle 30.
		client.readActor(player, 256, ActorTest.update(50, 50, 54, 50, 0, 10, 0, 30, 1));
		ActorTest.tick(player, 10);
		assertEquals(50 * 128 + 64, player.localX * -344898115);
		ActorTest.tick(player, 10);
		// At cycle 20, halfway from cycle 10 to cycle 30, x is at the centre of tile 52: 52 * 128
		// + 64 = 6720.
		assertEquals(52 * 128 + 64, player.localX * -344898115);
		ActorTest.tick(player, 10);
		assertEquals(54 * 128 + 64, player.localX * -344898115);
		assertEquals(1536, player.orientation * -142247343);
		// Past its end it stays on the end tile.
		ActorTest.tick(player, 40);
		assertEquals(54 * 128 + 64, player.localX * -344898115);
		assertEquals(50 * 128 + 64, player.localY * -331795885);
	}
}
