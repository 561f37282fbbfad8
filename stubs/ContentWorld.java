import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in content, plain placeholder content made here (not the game's): what the client reads
 * once it is logged in, built of flat-coloured boxes:
 * - floors (config groups 1 and 4, file id = floor id - 1; opcode 1 u16 HSL colour): the
 *   underlays grass and dirt and the overlay stone, which ContentMap's terrain uses;
 * - models (archive 7, group = model id, file 0, in ModelBuilder's format), each face wound
 *   clockwise as seen from outside (Model.drawFaces), 128 units a tile, y down;
 * - locs (config group 6, LocDefinition's opcodes) and where they stand (locs(), which ContentMap
 *   writes into the "l" groups): a wall (with ContentItems' door in it), a crate, flowers and,
 *   in the second area, a rock;
 * - NPCs (config group 9, NpcDefinition's opcodes) and player kits (config group 3, IdentityKit's
 *   opcodes), with the appearance the game stand-in sends (PLAYER_SLOTS, PLAYER_COLOURS); their
 *   models carry the vertex labels of ContentAnimation's skeleton, which adds the animations;
 *   a second head (with a hat) and torso (a long tunic) for the design buttons to step to;
 * - the root interface and a sub-interface (archive 3, group = interface, file = component, in
 *   Widget.decodeFormatA's layout), an emblem, an inventory slot sprite group and two
 *   map scene icons; the root holds an inventory and a design panel of buttons whose content
 *   types ScriptInterpreter.handleAction (action 24) turns into steps of the design appearance;
 * - through ContentItems, the items and the door; through ContentScripts, client scripts
 *   (archive 12) and the root's components from ContentScripts.FIRST_COMPONENT on, which run them.
 * The added kits, the items and the door have their models after all the others.
 */
public class ContentWorld {
	static final int CONFIG = 2;
	static final int INTERFACES = 3;
	static final int MODELS = 7;
	static final int SPRITES = 8;
	/** Floor ids as the terrain stores them: underlays GRASS and DIRT, overlay STONE. */
	static final int GRASS = 1;
	static final int DIRT = 2;
	static final int STONE = 1;
	/** Loc ids (config group 6). */
	static final int LOC_WALL = 0;
	static final int LOC_CRATE = 1;
	static final int LOC_FLOWERS = 2;
	static final int LOC_ROCK = 3;
	/** The middle tile of the wall (tiles WALL_X, WALL_Y - 2 to WALL_Y + 2, on their west side; ContentItems' door at WALL_Y + 1). */
	static final int WALL_X = 3256;
	static final int WALL_Y = 3252;
	static final int WALL_ORIENTATION = 0;
	/** The crate, 1x1, shape 10, blocking. */
	static final int OBJECT_X = 3248;
	static final int OBJECT_Y = 3255;
	/** The flowers, shape 22, not blocking. */
	static final int DECORATION_X = 3254;
	static final int DECORATION_Y = 3249;
	/** The rock in the second area, 2x2 from this corner, shape 10, blocking. */
	static final int ROCK_X = 3446;
	static final int ROCK_Y = 3255;
	/** NPC ids (config group 9): "Guard" and "Villager". */
	static final int[] NPC_IDS = { 0, 1 };
	/**
	 * Appearance slots: 256 + kit id, kit k being body part k, in slot slotIndices[k] of
	 * PlayerAppearance ({8, 11, 4, 6, 9, 7, 10}); slots 0-3 and 5 empty.
	 */
	static final int[] PLAYER_SLOTS = { 0, 0, 0, 0, 256 + 2, 0, 256 + 3, 256 + 5, 256 + 0, 256 + 4, 256 + 6, 256 + 1 };
	static final int[] PLAYER_COLOURS = new int[5];
	/** Interface groups (archive 3). */
	static final int ROOT_INTERFACE = 0;
	static final int SUB_INTERFACE = 1;
	/** Component indices of the root interface. */
	static final int ROOT_CONTAINER = 0;
	static final int BACKGROUND = 1;
	static final int VIEWPORT = 2;
	static final int MINIMAP = 3;
	static final int WELCOME_TEXT = 4;
	static final int PANEL = 5;
	static final int EMBLEM = 6;
	static final int SUB_CONTAINER = 7;
	/** The first of the panels' containers, after the script components (see interfaces). */
	static int PANEL_CONTAINER;
	/**
	 * After SUB_CONTAINER come ContentItems.INVENTORY (8) and the design panel: its backdrop
	 * DESIGN_PANEL, its title, then the buttons DESIGN_FIRST to DESIGN_LAST, of DESIGN_TYPES and
	 * DESIGN_LABELS in turn.
	 */
	static final int DESIGN_PANEL = 9;
	static final int DESIGN_FIRST = 11;
	static final int DESIGN_LAST = 17;
	/**
	 * The buttons' content types: body part (type - 300) / 2 stepped back or, odd, forward (0
	 * head, 2 torso), colour (type - 314) / 2 likewise (0 hair), 326 accept (sends the design).
	 */
	static final int[] DESIGN_TYPES = { 300, 301, 304, 305, 314, 315, 326 };
	static final String[] DESIGN_LABELS = { "Head <", "Head >", "Body <", "Body >", "Colour <", "Colour >", "Accept" };
	/** The added kits (config group 3): a head with a hat (body part 0) and a long torso (part 2). */
	static final int KIT_HAT = 7;
	static final int KIT_LONG_TORSO = 8;
	/** Model colours (hue << 10 | saturation << 7 | lightness); the player's are entry 0 of PendingRequest.bodyColours' rows. */
	static final int HAIR = 12;
	static final int CLOTH = 692;
	static final int TROUSERS = 1580;
	static final int BOOTS = 4500;
	static final int SKIN = 5544;
	static final int NPC_BODY = hsl(42, 5, 30);

	static void addTo(StandInContent content) {
		floor(content, 1, GRASS, hsl(20, 5, 40));
		floor(content, 1, DIRT, hsl(7, 4, 38));
		floor(content, 4, STONE, hsl(0, 0, 64));

		int wall = model(content, new Mesh().box(-64, 0, -64, -48, -240, 64, hsl(6, 2, 40)));
		int crate = model(content, new Mesh().box(-48, 0, -48, 48, -90, 48, hsl(7, 4, 36)).box(-52, -90, -52, 52, -100, 52, hsl(7, 4, 26)));
		Mesh flowers = new Mesh().box(-56, 0, -56, 56, -2, 56, hsl(20, 5, 30));
		for (int i = 0; i < 4; i++) {
			int x = i % 2 * 60 - 30;
			int z = i / 2 * 60 - 30;
			flowers.box(x - 6, 0, z - 6, x + 6, -18, z + 6, i % 3 == 0 ? hsl(0, 6, 60) : hsl(10, 7, 70));
		}

		int rock = model(content, new Mesh().box(-100, 0, -90, 100, -90, 100, hsl(0, 0, 30)).box(-60, -90, -50, 50, -140, 60, hsl(0, 0, 36)));
		config(content, 6, LOC_WALL, loc(wall, 0, "Wall", 1, 2, null, -1));
		config(content, 6, LOC_CRATE, loc(crate, 10, "Crate", 1, 2, "Search", 0));
		config(content, 6, LOC_FLOWERS, loc(model(content, flowers), 22, "Flowers", 1, 0, null, -1));
		config(content, 6, LOC_ROCK, loc(rock, 10, "Rock", 2, 2, "Inspect", 1));

		// Labelled as ContentAnimation's skeleton moves them: legs 1/2, arms 3/4, head 5, body 0.
		int npc = model(content, new Mesh().label(1).box(-20, 0, -10, -3, -90, 10, hsl(42, 3, 18)).label(2).box(3, 0, -10, 20, -90, 10, hsl(42, 3, 18))
			.label(0).box(-22, -90, -12, 22, -150, 12, NPC_BODY).label(3).box(-32, -92, -8, -23, -148, 8, NPC_BODY)
			.label(4).box(23, -92, -8, 32, -148, 8, NPC_BODY).label(5).box(-16, -150, -16, 16, -186, 16, hsl(5, 3, 48)));
		config(content, 9, NPC_IDS[0], npc(npc, "Guard", -1));
		config(content, 9, NPC_IDS[1], npc(npc, "Villager", hsl(20, 5, 30)));

		Mesh[] kits = {
			new Mesh().label(5).box(-18, -164, -18, 18, -192, 18, SKIN).box(-20, -190, -20, 20, -200, 20, HAIR),
			new Mesh().box(-8, -156, -8, 8, -166, 8, SKIN),
			new Mesh().box(-24, -90, -13, 24, -158, 13, CLOTH),
			new Mesh().label(3).box(-36, -100, -8, -25, -156, 8, CLOTH).label(4).box(25, -100, -8, 36, -156, 8, CLOTH),
			new Mesh().label(3).box(-35, -86, -6, -26, -100, 6, SKIN).label(4).box(26, -86, -6, 35, -100, 6, SKIN),
			new Mesh().label(1).box(-20, -12, -10, -3, -92, 10, TROUSERS).label(2).box(3, -12, -10, 20, -92, 10, TROUSERS),
			new Mesh().label(1).box(-20, 0, -12, -3, -12, 16, BOOTS).label(2).box(3, 0, -12, 20, -12, 16, BOOTS),
		};
		for (int part = 0; part < kits.length; part++) {
			kit(content, part, part, kits[part]);
		}

		interfaces(content);
		ContentAnimation.addTo(content);
		// Map scene icons: 0 the crate's, 1 the rock's.
		int mapscene = group(content, SPRITES, "mapscene");
		content.addFile(SPRITES, mapscene, 0, "", ContentTitle.sprites(new ContentTitle.Sprite(7, 7, 0x8a6030, 0x402810), new ContentTitle.Sprite(7, 7, 0x909090, 0x505050)));

		// The second head, with a hat whose crown takes the hair colour, and a tunic to the knees with a belt.
		kit(content, KIT_HAT, 0, new Mesh().label(5).box(-18, -164, -18, 18, -192, 18, SKIN).box(-27, -190, -27, 27, -194, 27, hsl(0, 0, 20))
			.box(-17, -194, -17, 17, -222, 17, HAIR));
		kit(content, KIT_LONG_TORSO, 2, new Mesh().box(-24, -52, -14, 24, -158, 14, CLOTH).box(-25, -86, -15, 25, -94, 15, hsl(7, 4, 20)));
		ContentItems.addTo(content);
		ContentScripts.addTo(content);
	}

	/** Kit id (config group 3) of body part (0-6 male), one model, not hidden. */
	static void kit(StandInContent content, int id, int part, Mesh mesh) {
		StandInContent.PacketWriter kit = new StandInContent.PacketWriter();
		kit.write(new byte[] { 1, (byte) part, 2, 1 }, 0, 4);
		kit.writeShort(model(content, mesh));
		kit.writeByte(0);
		config(content, 3, id, kit.toByteArray());
	}

	/** The two interface groups, with the emblem sprite the root shows. */
	static void interfaces(StandInContent content) {
		ContentTitle.Sprite emblem = new ContentTitle.Sprite(32, 32, 0x2050a0, 0xe0c040);
		for (int i = 0; i < 32 * 32; i++) {
			if (Math.abs(i % 32 - 16) + Math.abs(i / 32 - 16) == 9) {
				emblem.rgb[i] = 0xe0c040;
			}
		}

		int sprite = ContentTitle.add(content, SPRITES, "emblem", ContentTitle.sprites(emblem));
		int slot = ContentTitle.add(content, SPRITES, "slot", ContentTitle.sprites(new ContentTitle.Sprite(32, 32, 0x3a332b, 0x5a5040)));
		int font = group(content, SPRITES, "p12_full");
		int root = content.addGroup(INTERFACES, null);
		int sub = content.addGroup(INTERFACES, null);
		if (root != ROOT_INTERFACE || sub != SUB_INTERFACE) {
			throw new IllegalStateException("interface groups taken");
		}

		// Right of the viewport: minimap, welcome text, inventory, rectangle and emblem side by
		// side, sub-interface; below the viewport the design panel.
		List<byte[]> components = new ArrayList<>(List.of(
			container(0, 0, 0, 765, 503, 65535),
			rectangle(0, 0, 765, 503, ROOT_CONTAINER, 0x2a2520),
			container(1337, 4, 4, 512, 334, ROOT_CONTAINER),
			container(1338, 560, 8, 152, 152, ROOT_CONTAINER),
			text(560, 166, 150, 20, ROOT_CONTAINER, font, 0xffff00, "Welcome"),
			rectangle(560, 270, 150, 40, ROOT_CONTAINER, 0x406080),
			sprite(720, 274, 32, 32, ROOT_CONTAINER, sprite),
			container(0, 560, 340, 195, 120, ROOT_CONTAINER),
			inventory(560, 192, ContentItems.INVENTORY_COLUMNS, ContentItems.INVENTORY_ROWS, 10, 4, ROOT_CONTAINER, slot),
			rectangle(8, 344, 140, 128, ROOT_CONTAINER, 0x3a342c),
			text(16, 348, 124, 20, ROOT_CONTAINER, font, 0xffff00, "Design")));
		// The buttons in pairs, back and forward side by side, Accept alone at the bottom.
		for (int i = 0; i < DESIGN_TYPES.length; i++) {
			components.add(button(DESIGN_TYPES[i], 16 + i % 2 * 64, 372 + i / 2 * 24, i < 6 ? 60 : 124, 20, ROOT_CONTAINER, font, DESIGN_LABELS[i]));
		}

		// Then, in the bottom strip, the components that run ContentScripts' scripts.
		if (components.size() != ContentScripts.FIRST_COMPONENT) {
			throw new IllegalStateException("script components misplaced");
		}

		components.addAll(ContentScripts.components(font, sprite));
		// Last, over the whole screen, a container for each panel the game stand-in opens beside
		// ContentInput's, which takes ROOT_CONTAINER (one interface shows in a container):
		// ContentChannel's, then ContentDialogue's.
		PANEL_CONTAINER = components.size();
		for (int i = 0; i < 2; i++) {
			components.add(container(0, 0, 0, 765, 503, ROOT_CONTAINER));
		}

		components(content, root, components.toArray(new byte[0][]));
		components(content, sub,
			rectangle(0, 0, 195, 40, 65535, 0x303840),
			text(4, 4, 187, 20, 65535, font, 0xffffff, "Sub-interface"));
	}

	/** Where the locs stand: {loc id, absolute x, y, shape, orientation}, id and position ascending. */
	static List<int[]> placements() {
		List<int[]> locs = new ArrayList<>();
		for (int y = WALL_Y - 2; y <= WALL_Y + 2; y++) {
			if (y != ContentItems.DOOR_Y) {
				locs.add(new int[] { LOC_WALL, WALL_X, y, 0, WALL_ORIENTATION });
			}
		}

		locs.add(new int[] { LOC_CRATE, OBJECT_X, OBJECT_Y, 10, 0 });
		locs.add(new int[] { LOC_FLOWERS, DECORATION_X, DECORATION_Y, 22, 0 });
		locs.add(new int[] { LOC_ROCK, ROCK_X, ROCK_Y, 10, 0 });
		locs.add(new int[] { ContentItems.DOOR, ContentItems.DOOR_X, ContentItems.DOOR_Y, 0, ContentItems.DOOR_ORIENTATION });
		return locs;
	}

	/**
	 * Region (x, y)'s "l" file as ClientHelpers.decodeMapRegion reads it: per loc id, the id delta
	 * (from -1) as a smart, then per position the delta + 1 as a smart and the byte
	 * shape << 2 | orientation, a smart 0 ending the positions; a smart 0 ends the file. Position
	 * is level << 12 | x << 6 | y, region-local.
	 */
	static byte[] locs(int regionX, int regionY) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		int id = -1;
		int position = 0;
		for (int[] loc : placements()) {
			if (loc[1] >> 6 != regionX || loc[2] >> 6 != regionY) {
				continue;
			}

			if (loc[0] != id) {
				if (id != -1) {
					smart(out, 0);
				}

				smart(out, loc[0] - id);
				id = loc[0];
				position = 0;
			}

			int at = (loc[1] & 63) << 6 | loc[2] & 63;
			smart(out, at - position + 1);
			position = at;
			out.writeByte(loc[3] << 2 | loc[4]);
		}

		if (id != -1) {
			smart(out, 0);
		}

		smart(out, 0);
		return out.toByteArray();
	}

	/** PacketBuffer.readSmartF's form: below 128 one byte, else u16 value + 0x8000. */
	static void smart(StandInContent.PacketWriter out, int value) {
		if (value < 128) {
			out.writeByte(value);
		} else {
			out.writeShort(value + 0x8000);
		}
	}

	static int hsl(int hue, int saturation, int lightness) {
		return hue << 10 | saturation << 7 | lightness;
	}

	static void floor(StandInContent content, int group, int id, int colour) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeByte(1);
		out.writeShort(colour);
		out.writeByte(0);
		config(content, group, id - 1, out.toByteArray());
	}

	static void config(StandInContent content, int group, int file, byte[] data) {
		content.addFile(CONFIG, group, file, null, data);
	}

	static int model(StandInContent content, Mesh mesh) {
		return ContentTitle.add(content, MODELS, null, mesh.bytes());
	}

	/** The id of the archive's group of that name. */
	static int group(StandInContent content, int archive, String name) {
		for (var entry : content.archives[archive].entrySet()) {
			if (name.equals(entry.getValue().name)) {
				return entry.getKey();
			}
		}

		throw new IllegalStateException("no group " + name);
	}

	/**
	 * A loc with one model of one shape, size x size tiles; action and map scene icon optional.
	 * One without an action cannot be interacted with (interactType 0).
	 */
	static byte[] loc(int model, int shape, String name, int size, int clipType, String action, int mapScene) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeByte(1);
		out.writeByte(1);
		out.writeShort(model);
		out.writeByte(shape);
		out.writeByte(2);
		out.writeString(name);
		out.write(new byte[] { 3, (byte) size, 4, (byte) size, 5, (byte) clipType }, 0, 6);
		if (action != null) {
			out.writeByte(12);
			out.writeString(action);
		} else {
			out.write(new byte[] { 7, 0 }, 0, 2);
		}

		if (mapScene >= 0) {
			out.writeByte(11);
			out.writeShort(mapScene);
		}

		out.writeByte(0);
		return out.toByteArray();
	}

	/**
	 * A size 1 NPC with one model, the action "Talk-to" and ContentAnimation's stand and walk
	 * sequences; recolour != -1 replaces the body colour.
	 */
	static byte[] npc(int model, String name, int recolour) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeByte(1);
		out.writeByte(1);
		out.writeShort(model);
		out.writeByte(2);
		out.writeString(name);
		out.write(new byte[] { 3, 1, 10 }, 0, 3);
		out.writeString("Talk-to");
		if (recolour != -1) {
			out.writeByte(15);
			out.writeByte(1);
			out.writeShort(NPC_BODY);
			out.writeShort(recolour);
		}

		out.writeByte(21);
		out.writeShort(ContentAnimation.SEQ_NPC_STAND);
		out.writeByte(22);
		out.writeShort(ContentAnimation.SEQ_WALK);
		out.writeByte(0);
		return out.toByteArray();
	}

	static void components(StandInContent content, int group, byte[]... components) {
		for (int i = 0; i < components.length; i++) {
			content.addFile(INTERFACES, group, i, null, components[i]);
		}
	}

	/**
	 * The start of a component in Widget.decodeFormatA's layout: type, menu type 0,
	 * content type, x, y, width, height, alpha 0, parent component index (65535 none), hover link
	 * 65535 (none), no conditions, no scripts. The type's own fields follow; with menu type 0
	 * nothing comes after them.
	 */
	static StandInContent.PacketWriter component(int type, int contentType, int x, int y, int width, int height, int parent) {
		return component(type, 0, contentType, x, y, width, height, parent);
	}

	/** As above with a menu (button) type; types 1, 4, 5 and 6 end the component with their label. */
	static StandInContent.PacketWriter component(int type, int menuType, int contentType, int x, int y, int width, int height, int parent) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeByte(type);
		out.writeByte(menuType);
		for (int value : new int[] { contentType, x, y, width, height }) {
			out.writeShort(value);
		}

		out.writeByte(0);
		out.writeShort(parent);
		out.writeShort(65535);
		out.writeByte(0);
		out.writeByte(0);
		return out;
	}

	/** Type 0: scroll height 0, not hidden. */
	static byte[] container(int contentType, int x, int y, int width, int height, int parent) {
		StandInContent.PacketWriter out = component(0, contentType, x, y, width, height, parent);
		out.writeShort(0);
		out.writeByte(0);
		return out.toByteArray();
	}

	/** Type 3, filled, in colour (0xRRGGBB); no active or hover colours. */
	static byte[] rectangle(int x, int y, int width, int height, int parent, int colour) {
		StandInContent.PacketWriter out = component(3, 0, x, y, width, height, parent);
		out.writeByte(1);
		out.writeInt(colour);
		out.write(new byte[12], 0, 12);
		return out.toByteArray();
	}

	/** Type 4: top left aligned, default line height, font (group id), shadowed, in colour. */
	static byte[] text(int x, int y, int width, int height, int parent, int font, int colour, String text) {
		return text(component(4, 0, x, y, width, height, parent), font, colour, 0, text).toByteArray();
	}

	/** Type 4's fields after the start: as text(), hover colour (0xRRGGBB, 0 none), no active colours. */
	static StandInContent.PacketWriter text(StandInContent.PacketWriter out, int font, int colour, int hover, String text) {
		out.write(new byte[3], 0, 3);
		out.writeShort(font);
		out.writeByte(1);
		out.writeString(text);
		out.writeString("");
		out.writeInt(colour);
		out.writeInt(0);
		out.writeInt(hover);
		out.writeInt(0);
		return out;
	}

	/**
	 * A type 4 button (menu type 1): white text, yellow under the mouse, whose menu entry label
	 * runs ScriptInterpreter.handleAction's action 24 for the component, which acts on its content type.
	 */
	static byte[] button(int contentType, int x, int y, int width, int height, int parent, int font, String label) {
		StandInContent.PacketWriter out = text(component(4, 1, contentType, x, y, width, height, parent), font, 0xffffff, 0xffff00, label);
		out.writeString(label);
		return out.toByteArray();
	}

	/**
	 * Type 2, an inventory of columns x rows 32x32 slots, padding pixels apart, its items
	 * swappable (flag bit 28), with their item actions (bit 30) and "Use" (bit 31), not bit 29;
	 * its slots show sprite group slot while empty; no options of its own, no target.
	 */
	static byte[] inventory(int x, int y, int columns, int rows, int paddingX, int paddingY, int parent, int slot) {
		StandInContent.PacketWriter out = component(2, 0, x, y, columns, rows, parent);
		out.write(new byte[] { 1, 1, 1, 0, (byte) paddingX, (byte) paddingY }, 0, 6);
		for (int i = 0; i < 20; i++) {
			out.writeByte(i < columns * rows ? 1 : 0);
			if (i < columns * rows) {
				out.writeInt(0); // x and y offsets
				out.writeInt(slot);
			}
		}

		// Five options, the target verb and name, the target flags.
		for (int i = 0; i < 7; i++) {
			out.writeString("");
		}

		out.writeShort(0);
		return out.toByteArray();
	}

	/** Type 5: the first sprite of group sprite in the sprite archive; no active sprite. */
	static byte[] sprite(int x, int y, int width, int height, int parent, int sprite) {
		StandInContent.PacketWriter out = component(5, 0, x, y, width, height, parent);
		out.writeInt(sprite);
		out.writeInt(-1);
		return out.toByteArray();
	}

	/**
	 * A model of boxes in ModelBuilder's format (no textures or alphas; vertex labels, flag 4,
	 * once label() has been called). Each face has its own corners, so it is lit flat.
	 */
	static class Mesh {
		final StandInContent.PacketWriter vertices = new StandInContent.PacketWriter();
		final StandInContent.PacketWriter faces = new StandInContent.PacketWriter();
		final StandInContent.PacketWriter labels = new StandInContent.PacketWriter();
		int vertexCount;
		int faceCount;
		int label;
		boolean labelled;

		/** The vertex label of the boxes added from now on (0 for those before the first call). */
		Mesh label(int label) {
			this.label = label;
			labelled = true;
			return this;
		}

		/**
		 * The box between corners (x0, y0, z0) and (x1, y1, z1). Corners a, b, c = (u0, v0),
		 * (u1, v0), (u1, v1) of a face across axis, u and v the next axes in turn, give
		 * (b - a) x (c - a) along +axis, which is inward on the low side: that side keeps the
		 * order, the high side is reversed, so each face is clockwise seen from outside.
		 */
		Mesh box(int x0, int y0, int z0, int x1, int y1, int z1, int colour) {
			int[][] bounds = { { Math.min(x0, x1), Math.max(x0, x1) }, { Math.min(y0, y1), Math.max(y0, y1) }, { Math.min(z0, z1), Math.max(z0, z1) } };
			for (int axis = 0; axis < 3; axis++) {
				for (int side = 0; side < 2; side++) {
					for (int corner = 0; corner < 4; corner++) {
						int[] point = new int[3];
						point[axis] = bounds[axis][side];
						point[(axis + 1) % 3] = bounds[(axis + 1) % 3][corner == 1 || corner == 2 ? 1 : 0];
						point[(axis + 2) % 3] = bounds[(axis + 2) % 3][corner / 2];
						for (int value : point) {
							vertices.writeShort(value);
						}

						labels.writeByte(label);
					}

					int a = vertexCount;
					int[] order = side == 0 ? new int[] { 0, 1, 2, 0, 2, 3 } : new int[] { 0, 2, 1, 0, 3, 2 };
					for (int i = 0; i < 6; i += 3) {
						faces.writeShort(a + order[i]);
						faces.writeShort(a + order[i + 1]);
						faces.writeShort(a + order[i + 2]);
						faces.writeShort(colour);
						faceCount++;
					}

					vertexCount += 4;
				}
			}

			return this;
		}

		byte[] bytes() {
			StandInContent.PacketWriter out = new StandInContent.PacketWriter();
			out.writeShort(vertexCount);
			out.writeShort(faceCount);
			out.writeByte(labelled ? 4 : 0);
			out.write(vertices.toByteArray(), 0, vertices.size());
			out.write(faces.toByteArray(), 0, faces.size());
			if (labelled) {
				out.write(labels.toByteArray(), 0, labels.size());
			}

			return out.toByteArray();
		}
	}
}
