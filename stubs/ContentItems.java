/**
 * Stand-in content, plain placeholder content made here (not the game's): what the menu's item
 * and door actions work on, called from ContentWorld.addTo after the other models:
 * - the items (config group 10, file = item id, in ItemDefinition's opcodes), each with one small
 *   model of boxes (archive 7, 128 units a tile, y up negative, standing on y 0), which the
 *   ground shows as it is and Unpacker.getItemSprite draws into a 36x32 sprite: turned by yaw
 *   and pitch (2048ths), centred on its middle height, then 512 / zoom pixels a unit, so a box
 *   some 24 units across at zoom 600 spans some 20 pixels;
 * - the door (config group 6), which ContentWorld.placements puts into the wall;
 * - where the root interface's inventory is and which container fills it.
 */
public class ContentItems {
	/** Item ids (config group 10): "Coins" (stackable; ground "Take") and "Apple" (inventory "Eat", ground "Take"). */
	static final int ITEM_COINS = 0;
	static final int ITEM_APPLE = 1;
	/** A free tile two south of the start tile, for a ground item. */
	static final int GROUND_ITEM_X = 3252;
	static final int GROUND_ITEM_Y = 3250;
	/** The door (loc DOOR, shape 0, clip type 2, action 0 "Open"), in the wall's place on its tile WALL_Y + 1. */
	static final int DOOR = 4;
	static final int DOOR_X = ContentWorld.WALL_X;
	static final int DOOR_Y = ContentWorld.WALL_Y + 1;
	static final int DOOR_ORIENTATION = ContentWorld.WALL_ORIENTATION;
	/** The root interface's inventory (component index; type 2, columns x rows slots), filled as container INVENTORY_CONTAINER. */
	static final int INVENTORY = 8;
	static final int INVENTORY_COLUMNS = 4;
	static final int INVENTORY_ROWS = 2;
	static final int INVENTORY_CONTAINER = 93;

	static void addTo(StandInContent content) {
		// Two stacked coins as flat boxes, the upper one smaller, lighter and shifted.
		int coins = ContentWorld.model(content, new ContentWorld.Mesh().box(-12, 0, -12, 12, -5, 12, ContentWorld.hsl(8, 6, 38))
			.box(-4, -5, -10, 12, -10, 6, ContentWorld.hsl(9, 6, 58)));
		int apple = ContentWorld.model(content, new ContentWorld.Mesh().box(-12, 0, -12, 12, -22, 12, ContentWorld.hsl(0, 7, 45))
			.box(-2, -22, -2, 2, -29, 2, ContentWorld.hsl(7, 4, 25)).box(2, -24, -2, 10, -27, 3, ContentWorld.hsl(20, 6, 45)));
		ContentWorld.config(content, 10, ITEM_COINS, item(coins, "Coins", true, 640, 320, 300, null));
		ContentWorld.config(content, 10, ITEM_APPLE, item(apple, "Apple", false, 720, 160, 300, "Eat"));
		// The door in its frame: wall-coloured posts and lintel round a wooden panel with a knob.
		int wall = ContentWorld.hsl(6, 2, 40);
		ContentWorld.Mesh door = new ContentWorld.Mesh().box(-64, 0, -64, -48, -240, -44, wall).box(-64, 0, 44, -48, -240, 64, wall).box(-64, -200, -44, -48, -240, 44, wall)
			.box(-61, 0, -44, -51, -200, 44, ContentWorld.hsl(6, 4, 20)).box(-51, -96, 26, -45, -104, 34, ContentWorld.hsl(8, 5, 70));
		ContentWorld.config(content, 6, DOOR, ContentWorld.loc(ContentWorld.model(content, door), 0, "Door", 1, 2, "Open", -1));
	}

	/**
	 * An item with one model seen at zoom, pitch and yaw (no roll or offsets), lit with ambient
	 * 12 over the default, ground action 2 "Take" (which the client turns into menu opcode 20)
	 * and, if given, inventory action 0.
	 */
	static byte[] item(int model, String name, boolean stackable, int zoom, int pitch, int yaw, String action) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeByte(1);
		out.writeShort(model);
		out.writeByte(2);
		out.writeString(name);
		if (stackable) {
			out.writeByte(4);
		}

		out.writeByte(6);
		for (int value : new int[] { zoom, pitch, yaw, 0, 0, 0 }) {
			out.writeShort(value);
		}

		out.write(new byte[] { 7, 12, 0, 12 }, 0, 4);
		out.writeString("Take");
		if (action != null) {
			out.writeByte(20);
			out.writeString(action);
		}

		out.writeByte(0);
		return out.toByteArray();
	}
}
