import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in content, plain placeholder content made here (not the game's): what the mouse's drags,
 * wheel and scroll bars work on, called from StandInContent.build after the other content:
 * - the scroll bar's arrows (sprite group "scrollbar": up, then down, 16x16);
 * - an interface group (INTERFACE) that the game stand-in opens inside the root's
 *   ContentWorld.ROOT_CONTAINER, over the bottom left of the 3D view (screen x 4-200, y 210-332):
 *   PANEL, a format A container holding the rest (positions are within it), with a backdrop;
 *   DRAG_AREA, a format B container holding HANDLE, a format B rectangle dragged within it (drag
 *   depth 1), and TARGET, one that takes drops (click mask bit 20); RESULT, a format B text;
 *   INVENTORY, a format A inventory of 4 slots 2 pixels apart whose items can be swapped (flag
 *   bit 28), which the stand-in fills as container CONTAINER; SCROLL_BOX, a format A container 70
 *   pixels tall whose LINES text lines, 15 apart, make its content 150 tall.
 * - scripts (archive 12): LOAD, HANDLE's load listener, gives HANDLE its drag-complete listener
 *   (op 2422) DROP, which writes the drop target's index, or "nothing", into RESULT.
 * The ids are those addGroup hands out, kept here.
 */
public class ContentInput {
	static int INTERFACE;
	static int LOAD;
	static int DROP;
	static final int CONTAINER = 94;
	static final int PANEL = 0;
	static final int DRAG_AREA = 2;
	static final int HANDLE = 3;
	static final int TARGET = 4;
	static final int RESULT = 5;
	static final int INVENTORY = 6;
	static final int SCROLL_BOX = 7;
	static final int LINES = 10;
	/** The listener op of the drag-complete event, and the event argument that becomes the drop target's id. */
	static final int SET_DRAG_COMPLETE = 2422;
	static final int EVENT_TARGET = Integer.MIN_VALUE + 6;

	static void addTo(StandInContent content) {
		ContentTitle.Sprite[] arrows = new ContentTitle.Sprite[2];
		for (int i = 0; i < 2; i++) {
			arrows[i] = new ContentTitle.Sprite(16, 16, 0x4a4238, 0x857a68);
			ContentTitle.Sprite arrow = ContentTitle.arrow(i == 0, 0xd8c8a0);
			for (int p = 0; p < 14 * 14; p++) {
				if (arrow.rgb[p] != 0) {
					arrows[i].rgb[(p / 14 + 1) * 16 + p % 14 + 1] = arrow.rgb[p];
				}
			}
		}

		ContentTitle.add(content, ContentWorld.SPRITES, "scrollbar", ContentTitle.sprites(arrows));
		INTERFACE = content.addGroup(ContentWorld.INTERFACES, null);
		LOAD = content.addGroup(ContentScripts.SCRIPTS, null);
		DROP = content.addGroup(ContentScripts.SCRIPTS, null);
		content.addFile(ContentScripts.SCRIPTS, LOAD, 0, null, ContentScripts.script("input load", 0, 0, 0, 0,
			ContentScripts.op(ContentScripts.PUSH_INT, DROP), ContentScripts.op(ContentScripts.PUSH_INT, EVENT_TARGET), ContentScripts.op(ContentScripts.PUSH_STRING, "i"),
			ContentScripts.op(ContentScripts.PUSH_INT, id(HANDLE)), ContentScripts.op(SET_DRAG_COMPLETE), ContentScripts.op(ContentScripts.RETURN)));
		// Int argument 0: the drop target's id (group << 16 | index), -1 for none.
		content.addFile(ContentScripts.SCRIPTS, DROP, 0, null, ContentScripts.script("input drop", 1, 0, 1, 0,
			ContentScripts.op(ContentScripts.LOAD_INT, 0), ContentScripts.op(ContentScripts.PUSH_INT, -1), ContentScripts.op(ContentScripts.BRANCH_EQ, "none"),
			ContentScripts.op(ContentScripts.PUSH_STRING, "Dropped on "), ContentScripts.op(ContentScripts.LOAD_INT, 0), ContentScripts.op(ContentScripts.PUSH_INT, id(0)),
			ContentScripts.op(ContentScripts.SUBTRACT), ContentScripts.op(ContentScripts.INT_TO_STRING), ContentScripts.op(ContentScripts.JOIN, 2), ContentScripts.op(ContentScripts.JUMP, "set"),
			ContentScripts.label("none"), ContentScripts.op(ContentScripts.PUSH_STRING, "Dropped on nothing"),
			ContentScripts.label("set"), ContentScripts.op(ContentScripts.PUSH_INT, id(RESULT)), ContentScripts.op(ContentScripts.SET_TEXT), ContentScripts.op(ContentScripts.RETURN)));
		int font = ContentWorld.group(content, ContentWorld.SPRITES, "p12_full");
		int slot = ContentWorld.group(content, ContentWorld.SPRITES, "slot");
		List<byte[]> components = new ArrayList<>(List.of(
			ContentWorld.container(0, 4, 210, 196, 122, 65535),
			ContentScripts.end(rectangle(start(3, 0, 0, 196, 122, PANEL), 0x27303a), 0, null, ContentScripts.hooks(), 0),
			ContentScripts.end(container(start(0, 4, 38, 188, 24, PANEL)), 0, null, ContentScripts.hooks(), 0),
			ContentScripts.end(rectangle(start(3, 2, 2, 30, 20, DRAG_AREA), 0xc0a040), 1 << 17, null, ContentScripts.hooks(ContentScripts.HOOK_LOAD, LOAD), 0),
			ContentScripts.end(rectangle(start(3, 140, 2, 44, 20, DRAG_AREA), 0x40a040), 1 << 20, null, ContentScripts.hooks(), 0),
			ContentScripts.text(4, 63, 188, 14, font, 0xffffff, "Drag the box onto the green", 0, null, ContentScripts.hooks(), 0),
			ContentWorld.inventory(4, 4, 4, 1, 2, 4, PANEL, slot)));
		StandInContent.PacketWriter box = ContentWorld.component(0, 0, 4, 80, 170, 40, PANEL);
		box.writeShort(LINES * 15);
		box.writeByte(0);
		components.add(box.toByteArray());
		components.add(ContentWorld.rectangle(0, 0, 170, LINES * 15, SCROLL_BOX, 0x1c2228));
		for (int i = 0; i < LINES; i++) {
			components.add(ContentWorld.text(4, i * 15, 160, 15, SCROLL_BOX, font, 0xd0d0d0, "Line " + (i + 1)));
		}

		ContentWorld.components(content, INTERFACE, components.toArray(new byte[0][]));
	}

	/** Format B's start (as ContentScripts.start) with a parent of this group. */
	static StandInContent.PacketWriter start(int type, int x, int y, int width, int height, int parent) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeByte(255);
		out.writeByte(type);
		for (int value : new int[] { 0, x, y, width, height, parent }) {
			out.writeShort(value);
		}

		out.writeByte(0);
		return out;
	}

	/** Format B type 0's fields: no scroll width or height. */
	static StandInContent.PacketWriter container(StandInContent.PacketWriter out) {
		out.writeShort(0);
		out.writeShort(0);
		return out;
	}

	/** Format B type 3's fields: filled, opaque, in colour. */
	static StandInContent.PacketWriter rectangle(StandInContent.PacketWriter out, int colour) {
		out.writeInt(colour);
		out.write(new byte[] { 1, 0 }, 0, 2);
		return out;
	}

	/** The id of a component of INTERFACE. */
	static int id(int index) {
		return INTERFACE << 16 | index;
	}
}
