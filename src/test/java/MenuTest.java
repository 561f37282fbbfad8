import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

/**
 * The menu and its actions (the right-click menu, its entries and what they send): Take
 * of a ground item, an NPC's first action, the door's Open and the design panel's buttons, each
 * chosen from the menu under the mouse through the client's own ticks and frames against the
 * stand-ins on loopback; and the rules: the menu's place on the screen, the default entry on top,
 * an action's walk sent before it, and a ground item pile after a removal.
 */
public class MenuTest {
	AutoCloseable[] open = new AutoCloseable[2];

	@After
	public void tearDown() throws Exception {
		GameFrameTest.close(open);
	}

	/** The mouse at (x, y) pressing button (0 none, 1 left, 2 right), as the next tick sees it. */
	static void mouse(int x, int y, int button) {
		Cursor.pointerX = x;
		Cursor.pointerY = y;
		Cursor.pressX = x;
		Cursor.pressY = y;
		Cursor.pressButton = button;
		Cursor.poll();
	}

	/** The screen point of the scene point (x, y) at height above the ground, in the 3D view. */
	static int[] onScreen(int x, int y, int height) {
		Widget view = Widget.instances[ContentWorld.ROOT_INTERFACE][ContentWorld.VIEWPORT];
		int left = client.viewportX * 1825113435;
		int top = client.viewportY * -95489531;
		// The clip is set to the viewport before the projection, so the result is an offset from
		// the viewport's corner.
		RasterBase.setClip(left, top, left + view.ambientLevel * -573812283, top + view.sizeHeight * 258121965);
		TriangleRasterizer.renderWithDefaults();
		LocDefinition.applyOffset(x, y, height, 1833388492);
		return new int[] { client.viewportX * 1825113435 + client.overheadX * -189843017, client.viewportY * -95489531 + client.overheadY * -834177983 };
	}

	/**
	 * Points at the first of points where the menu (built by a frame) has an entry of opcode,
	 * opens the menu there with a right click and chooses that entry: the action runs and its
	 * packets go out.
	 */
	static void choose(client shell, int opcode, int[]... points) {
		int entry = -1;
		int[] point = null;
		// Stops at the first point that yields the entry, so point is the one the menu was built
		// at.
		for (int p = 0; p < points.length && entry == -1; p++) {
			point = points[p];
			mouse(point[0], point[1], 0);
			shell.doDraw();
			for (int i = 0; i < client.menuOptionCount * -19378345; i++) {
				// If several entries have the opcode, the last one wins.
				entry = client.menuOpcodes[i] == opcode ? i : entry;
			}
		}

		assertNotEquals("no entry " + opcode, -1, entry);
		mouse(point[0], point[1], 2);
		shell.doCycle();
		assertTrue(client.menuOpen);
		// Rows run from the last entry at the top, so row = count - 1 - entry: with 4 entries,
		// entry 1 is row 2.
		int row = client.menuOptionCount * -19378345 - 1 - entry;
		// The title ends at 19, rows are 15 high, and + 7 is a row's middle: row 2 is at menuY +
		// 56.
		mouse(client.menuX + 4, client.menuY + 19 + row * 15 + 7, 1);
		shell.doCycle();
		assertTrue(!client.menuOpen);
		// The button is released, so the next tick sees no new press.
		mouse(point[0], point[1], 0);
	}

	/** Ticks and frames until done holds, at least one of each; the mouse as last set. */
	static void until(client shell, BooleanSupplier done) throws InterruptedException {
		// At least one tick and one frame run before done is first checked.
		shell.doCycle();
		shell.doDraw();
		LoginTest.run(() -> {
			// Polling each tick makes the mouse as last set count again.
			Cursor.poll();
			shell.doCycle();
			shell.doDraw();
		}, done);
	}

	@Test
	public void choosesFromTheMenuAndTheServerAnswers() throws Exception {
		client shell = GameFrameTest.logIn(open);
		int baseX = Actor2.baseX * 670470189;
		int baseY = LocalItem.baseY * -1567957809;
		int itemX = ContentItems.GROUND_ITEM_X - baseX;
		int itemY = ContentItems.GROUND_ITEM_Y - baseY;
		Widget inventory = Widget.instances[ContentWorld.ROOT_INTERFACE][ContentItems.INVENTORY];
		until(shell, () -> client.groundItems[0][itemX][itemY] != null && inventory.tileIds[0] == ContentItems.ITEM_APPLE + 1 && !client.isLoading);

		// Take: the coins leave the ground and join the apple in the inventory.
		choose(shell, 20, onScreen(itemX * 128 + 64, itemY * 128 + 64, 0), onScreen(itemX * 128 + 64, itemY * 128 + 64, 5));
		until(shell, () -> client.groundItems[0][itemX][itemY].peekFirst() == null && inventory.tileIds[1] == ContentItems.ITEM_COINS + 1);
		assertEquals(25, inventory.tileFlags[1]);
		assertEquals(0, GameState.SceneQuery.itemUid[0][itemX][itemY]);

		// The villager's first action: the server's game message reaches the chat history.
		Npc villager = client.npcs[2];
		// Points at heights 100 and 150 over the villager's position.
		choose(shell, 9, onScreen(villager.localX * -344898115, villager.localY * -331795885, 100), onScreen(villager.localX * -344898115, villager.localY * -331795885, 150));
		until(shell, () -> "You greet them; they nod back.".equals(client.chatTexts[0]));

		// The door's Open: it is removed and added turned a quarter, out of the wall's way.
		int doorX = ContentItems.DOOR_X - baseX;
		int doorY = ContentItems.DOOR_Y - baseY;
		int closed = client.collisionMaps[0].flags[doorX][doorY];
		// Four points along the door's side of the tile, tried in turn.
		choose(shell, 3, onScreen(doorX * 128 + 4, doorY * 128 + 64, 100), onScreen(doorX * 128 + 4, doorY * 128 + 40, 60), onScreen(doorX * 128 + 4, doorY * 128 + 90, 140), onScreen(doorX * 128 + 12, doorY * 128 + 64, 100));
		// Bits 6 and 7 of the tag hold the wall's turn; 1 is a quarter.
		until(shell, () -> (GameState.SceneQuery.getTagConfig(0, doorX, doorY, GameState.SceneQuery.getWallUid(0, doorX, doorY)) >> 6 & 3) == 1);
		assertNotEquals(closed, client.collisionMaps[0].flags[doorX][doorY]);

		// The design: "Head >" changes the design's head, Accept brings it to the player's look.
		int head = client.appearance.slots[8];
		Widget headButton = Widget.instances[ContentWorld.ROOT_INTERFACE][ContentWorld.DESIGN_FIRST + 1];
		mouse(headButton.scaleA * 99091979 + 4, headButton.scaleD * -559211941 + 4, 0);
		shell.doDraw();
		// The frame at this point comes first, so the press lands on the button drawn there.
		mouse(headButton.scaleA * 99091979 + 4, headButton.scaleD * -559211941 + 4, 1);
		shell.doCycle();
		assertNotEquals(head, client.appearance.slots[8]);
		Widget accept = Widget.instances[ContentWorld.ROOT_INTERFACE][ContentWorld.DESIGN_LAST];
		mouse(accept.scaleA * 99091979 + 4, accept.scaleD * -559211941 + 4, 0);
		shell.doDraw();
		mouse(accept.scaleA * 99091979 + 4, accept.scaleD * -559211941 + 4, 1);
		until(shell, () -> PlayerHolder.localPlayer.appearance.slots[8] == client.appearance.slots[8]);
	}

	@Test
	public void placesTheMenuOnTheScreenWithTheDefaultOnTop() {
		Toggle.boldFont = SpriteAndFontTest.font();
		client.menuOptionCount = 0;
		NpcDefinition.addMenuOption("AAA", "", 1006, 0, 0, 0, (byte) 0);
		NpcDefinition.addMenuOption("A", "AA", 23, 0, 0, 0, (byte) 0);
		client.openMenu(760, 500);
		// Opened near the corner, the menu is pushed in so its right edge is at 765 and its bottom
		// at 503.
		assertEquals(765, client.menuX + client.menuWidth);
		assertEquals(503, client.menuY + client.menuHeight);
		client.openMenu(0, 0);
		assertEquals(0, client.menuX);
		assertEquals(0, client.menuY);
		// The entry added last (the default) is the top row; the title row has none.
		assertEquals(1, client.menuEntryAt(2, 19));
		// Rows start at 19 and 34; y 10 is the title and 49 lies past the two rows.
		assertEquals(0, client.menuEntryAt(2, 19 + 15));
		assertEquals(-1, client.menuEntryAt(2, 10));
		assertEquals(-1, client.menuEntryAt(2, 19 + 30));
		// The mouse going far off closes the menu without running anything.
		mouse(client.menuWidth + 20, 5, 0);
		client.updateMenu();
		assertTrue(!client.menuOpen);
	}

	@Test
	public void sendsTheWalkBeforeTheAction() {
		ActorTest.standing();
		BlockTables keys = new BlockTables(new int[4]);
		client.menuOptionCount = 0;
		NpcDefinition.addMenuOption("Take", "", 20, 7, 55, 50, (byte) 0);
		ScriptInterpreter.handleAction(0, (byte) 104);
		PacketBuffer out = new PacketBuffer(client.outBuffer.buffer);
		// The walk (opcode 22) goes first; its length byte is read so the walk can be skipped.
		assertEquals(22, out.readUnsignedByte() - keys.nextKey((byte) 0) & 255);
		int walk = out.readUnsignedByte();
		out.position += walk;
		assertEquals(169, out.readUnsignedByte() - keys.nextKey((byte) 0) & 255);
		// 50 is sent high byte first, then low byte + 128: bytes 0 and 178 give (178 - 128) & 255
		// = 50.
		assertEquals(50, out.readUnsignedByte() << 8 | out.readUnsignedByte() - 128 & 255);
		// 55 is sent low byte + 128 first, then the high byte.
		assertEquals(55, out.readUnsignedByte() - 128 & 255 | out.readUnsignedByte() << 8);
		assertEquals(7, out.readUnsignedShort(0));
	}

	@Test
	public void rebuildsAPileAfterARemoval() {
		ActorTest.standing();
		// A fresh scene of 4 planes of 104 by 104 tiles; the tables are one larger on each side.
		GameState.SceneQuery = new SceneRenderer(4, 104, 104);
		Landscape.tileFlags = new byte[4][104][104];
		TextureCache.tables = new int[4][105][105];
		int[] prices = { 10, 50, 30 };
		for (int id = 0; id < 3; id++) {
			ItemDefinition item = new ItemDefinition();
			item.price = prices[id] * 1489093145;
			ItemDefinition.cache.put(item, 900 + id);
		}

		BitBuffer in = client.incomingPacket;
		for (int id = 0; id < 3; id++) {
			in.position = 0;
			in.writeByte(5, 0);
			in.writeByte(6, 0);
			// Each add is x 5, y 6, a u16 item id and an int amount of 1.
			in.writeShort(900 + id, 0);
			in.writeInt(1, 0);
			in.position = 0;
			client.handlePacket(client.GROUND_ITEM_ADD_PACKET);
		}

		// The dearest item lies on top, the others follow in the order they came.
		assertEquals(901, ((GroundItem) GameState.SceneQuery.itemTop[0][5][6]).id * -1007002963);
		assertEquals(900, ((GroundItem) GameState.SceneQuery.itemSecond[0][5][6]).id * -1007002963);
		assertEquals(902, ((GroundItem) GameState.SceneQuery.itemThird[0][5][6]).id * -1007002963);
		in.position = 0;
		in.writeByte(5, 0);
		in.writeByte(6, 0);
		in.writeShort(901, 0);
		in.position = 0;
		// After 901 goes, the dearer of the rest (902 at 30) comes to the top.
		client.handlePacket(client.GROUND_ITEM_REMOVE_PACKET);
		assertEquals(902, ((GroundItem) GameState.SceneQuery.itemTop[0][5][6]).id * -1007002963);
		assertEquals(900, ((GroundItem) GameState.SceneQuery.itemSecond[0][5][6]).id * -1007002963);
		assertEquals(null, GameState.SceneQuery.itemThird[0][5][6]);
	}
}
