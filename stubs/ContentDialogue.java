/**
 * Stand-in content, plain placeholder content made here (not the game's): a panel over the
 * top of the 3D view (interface groups in Widget.decodeFormatA's layout, ids
 * kept in the static fields below as addGroup hands them out), called from StandInContent after
 * the other content:
 * - the panel (PANEL), which the game stand-in opens into ContentWorld.PANEL_CONTAINER + 1 at login: a model
 *   component (type 6) showing the NPCs' model playing the walk sequence, a box, a container for
 *   the dialogue, and last (drawn on top) a tooltip component (type 8) over the box;
 * - the dialogue, one group per line (LINES), opened into the panel's container: its line and,
 *   but for the last, a "Continue" (menu type 6), which the game stand-in answers by opening the
 *   next line.
 */
public class ContentDialogue {
	/** -1 until the content is built. */
	static int PANEL = -1;
	static int[] LINES = new int[3];
	static final String[] TEXTS = { "Hello there.", "The road is safe.", "Farewell." };
	/** Component indices of the panel and of a line. */
	static final int MODEL = 0;
	static final int DIALOGUE_CONTAINER = 3;
	static final int TOOLTIP = 4;
	static final int CONTINUE = 2;

	static void addTo(StandInContent content) {
		int font = ContentWorld.group(content, ContentWorld.SPRITES, "p12_full");
		// The NPCs' model is the first thing their definition (config group 9) names: [1][1][model u16].
		byte[] npc = content.archives[ContentWorld.CONFIG].get(9).files.get(ContentWorld.NPC_IDS[0]);
		int model = (npc[2] & 255) << 8 | npc[3] & 255;
		PANEL = content.addGroup(ContentWorld.INTERFACES, null);
		StandInContent.PacketWriter animated = ContentWorld.component(6, 0, 446, 4, 64, 60, 65535);
		// Model, active model (none), sequence, active sequence (none), zoom, pitch and yaw (2048ths).
		for (int value : new int[] { model, 65535, ContentAnimation.SEQ_WALK, 65535, 2800, 100, 1600 }) {
			animated.writeShort(value);
		}

		StandInContent.PacketWriter tooltip = ContentWorld.component(8, 0, 230, 4, 66, 20, 65535);
		tooltip.writeString("A tooltip, after a second");
		ContentWorld.components(content, PANEL, animated.toByteArray(),
			ContentWorld.rectangle(230, 4, 66, 20, 65535, 0x506070),
			ContentWorld.text(236, 6, 54, 16, 65535, font, 0xffffff, "Hover"),
			ContentWorld.container(0, 300, 4, 144, 56, 65535),
			tooltip.toByteArray());
		for (int i = 0; i < LINES.length; i++) {
			LINES[i] = content.addGroup(ContentWorld.INTERFACES, null);
			byte[] line = ContentWorld.text(6, 4, 132, 16, 65535, font, 0xffff00, TEXTS[i]);
			byte[] background = ContentWorld.rectangle(0, 0, 144, 56, 65535, 0x3a342c);
			if (i + 1 < LINES.length) {
				StandInContent.PacketWriter next = ContentWorld.text(ContentWorld.component(4, 6, 0, 6, 34, 132, 16, 65535), font, 0xffffff, 0x00ffff, "Click to continue");
				next.writeString("Continue");
				ContentWorld.components(content, LINES[i], background, line, next.toByteArray());
			} else {
				ContentWorld.components(content, LINES[i], background, line);
			}
		}
	}

	/** The line after the one whose Continue component was clicked (component = group << 16 | index), or -1. */
	static int next(int component) {
		for (int i = 0; i + 1 < LINES.length; i++) {
			if (component == (LINES[i] << 16 | CONTINUE)) {
				return LINES[i + 1];
			}
		}

		return -1;
	}
}
