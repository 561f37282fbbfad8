import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in content, plain placeholder content made here (not the game's): the channel panel, an
 * interface group that the game stand-in opens in the root interface's ContentWorld.PANEL_CONTAINER, over the
 * bottom right of the 3D view, and its scripts (ContentScripts' assembler and components):
 * - a line of run energy and weight (ops 3317, 3319), written by its change D listener (op 2419,
 *   which the panel's load script sets);
 * - the channel's name and owner (3610, 3625), the own and the kick rank (3618, 3616) and one line
 *   per member with its world and rank (3612-3615), written by the channel change listener (the
 *   file's change C hook);
 * - a line counting the firings of the two listeners (in client variables);
 * - Join (op 3619, the stand-in's channel), Leave (3620) and Kick (3617: the first member who is
 *   not oneself, 3624) buttons, whose op listeners (2421) the load script sets.
 */
public class ContentChannel {
	/** Opcodes (ScriptInterpreter.runScript): client variables get and set; set the change D listener. */
	static final int GET_VARC = 41;
	static final int SET_VARC = 42;
	static final int SET_CHANGE_D_LISTENER = 2419;
	static final int ENERGY = 3317;
	static final int WEIGHT = 3319;
	/** The channel: name, member count, member name, world and rank by index, kick rank, kick (name), own rank, join (name), leave, is oneself (index), owner. */
	static final int CHANNEL_NAME = 3610;
	static final int MEMBER_COUNT = 3612;
	static final int MEMBER_NAME = 3613;
	static final int MEMBER_WORLD = 3614;
	static final int MEMBER_RANK = 3615;
	static final int KICK_RANK = 3616;
	static final int KICK = 3617;
	static final int OWN_RANK = 3618;
	static final int JOIN_CHANNEL = 3619;
	static final int LEAVE = 3620;
	static final int IS_SELF = 3624;
	static final int OWNER = 3625;
	/** The hook list of Widget.decodeFormatB for the channel change (C). */
	static final int HOOK_CHANNEL = 16;
	/** The client variables counting the firings of the energy and the channel listener. */
	static final int ENERGY_FIRED = 1000;
	static final int CHANNEL_FIRED = 1001;
	/** Component indices: the container (at PANEL_X, PANEL_Y of the root), its backdrop, the lines, the buttons. */
	static final int PANEL_X = 320;
	static final int PANEL_Y = 236;
	static final int CONTAINER = 0;
	static final int ENERGY_TEXT = 2;
	static final int CHANNEL_TEXT = 3;
	static final int RANK_TEXT = 4;
	static final int MEMBER_FIRST = 5;
	static final int MEMBER_LINES = 2;
	static final int COUNT_TEXT = MEMBER_FIRST + MEMBER_LINES;
	static final int JOIN_BUTTON = COUNT_TEXT + 1;
	static final int LEAVE_BUTTON = JOIN_BUTTON + 1;
	static final int KICK_BUTTON = LEAVE_BUTTON + 1;
	/** The interface group, and the script ids (archive 12 groups), as addGroup hands them out. */
	static int panel;
	static int load;
	static int energy;
	static int channel;
	static int count;
	static int join;
	static int leave;
	static int kick;

	static void addTo(StandInContent content) {
		panel = content.addGroup(ContentWorld.INTERFACES, null);
		load = content.addGroup(ContentScripts.SCRIPTS, null);
		energy = content.addGroup(ContentScripts.SCRIPTS, null);
		channel = content.addGroup(ContentScripts.SCRIPTS, null);
		count = content.addGroup(ContentScripts.SCRIPTS, null);
		join = content.addGroup(ContentScripts.SCRIPTS, null);
		leave = content.addGroup(ContentScripts.SCRIPTS, null);
		kick = content.addGroup(ContentScripts.SCRIPTS, null);
		content.addFile(ContentScripts.SCRIPTS, load, 0, null, ContentScripts.script("channel panel", 0, 0, 0, 0,
			op(ContentScripts.PUSH_INT, energy), op(ContentScripts.PUSH_STRING, ""), op(ContentScripts.PUSH_INT, id(ENERGY_TEXT)), op(SET_CHANGE_D_LISTENER),
			op(ContentScripts.PUSH_INT, join), op(ContentScripts.PUSH_STRING, ""), op(ContentScripts.PUSH_INT, id(JOIN_BUTTON)), op(ContentScripts.SET_OP_LISTENER),
			op(ContentScripts.PUSH_INT, leave), op(ContentScripts.PUSH_STRING, ""), op(ContentScripts.PUSH_INT, id(LEAVE_BUTTON)), op(ContentScripts.SET_OP_LISTENER),
			op(ContentScripts.PUSH_INT, kick), op(ContentScripts.PUSH_STRING, ""), op(ContentScripts.PUSH_INT, id(KICK_BUTTON)), op(ContentScripts.SET_OP_LISTENER),
			op(ContentScripts.RETURN)));
		content.addFile(ContentScripts.SCRIPTS, energy, 0, null, ContentScripts.script("energy", 0, 0, 0, 0,
			op(ContentScripts.PUSH_STRING, "Energy: "), op(ENERGY), op(ContentScripts.INT_TO_STRING), op(ContentScripts.PUSH_STRING, "%, weight: "), op(WEIGHT),
			op(ContentScripts.INT_TO_STRING), op(ContentScripts.PUSH_STRING, " kg"), op(ContentScripts.JOIN, 5), op(ContentScripts.PUSH_INT, id(ENERGY_TEXT)), op(ContentScripts.SET_TEXT),
			op(GET_VARC, ENERGY_FIRED), op(ContentScripts.PUSH_INT, 1), op(ContentScripts.ADD), op(SET_VARC, ENERGY_FIRED), op(ContentScripts.CALL, count), op(ContentScripts.RETURN)));
		// Int locals: 0 the member count, 1 the line.
		content.addFile(ContentScripts.SCRIPTS, channel, 0, null, ContentScripts.script("channel", 2, 0, 0, 0,
			op(MEMBER_COUNT), op(ContentScripts.STORE_INT, 0), op(ContentScripts.LOAD_INT, 0), op(ContentScripts.PUSH_INT, 0), op(ContentScripts.BRANCH_GT, "in"),
			op(ContentScripts.PUSH_STRING, "Channel: none"), op(ContentScripts.PUSH_STRING, ""), op(ContentScripts.JUMP, "lines"),
			label("in"), op(ContentScripts.PUSH_STRING, "In "), op(CHANNEL_NAME), op(ContentScripts.PUSH_STRING, ", owner "), op(OWNER), op(ContentScripts.JOIN, 4),
			op(ContentScripts.PUSH_STRING, "Own rank "), op(OWN_RANK), op(ContentScripts.INT_TO_STRING), op(ContentScripts.PUSH_STRING, ", kick rank "), op(KICK_RANK), op(ContentScripts.INT_TO_STRING), op(ContentScripts.JOIN, 4),
			label("lines"), op(ContentScripts.PUSH_INT, id(RANK_TEXT)), op(ContentScripts.SET_TEXT), op(ContentScripts.PUSH_INT, id(CHANNEL_TEXT)), op(ContentScripts.SET_TEXT),
			label("line"), op(ContentScripts.LOAD_INT, 1), op(ContentScripts.LOAD_INT, 0), op(ContentScripts.BRANCH_LT, "member"), op(ContentScripts.PUSH_STRING, ""), op(ContentScripts.JUMP, "set"),
			label("member"), op(ContentScripts.LOAD_INT, 1), op(MEMBER_NAME), op(ContentScripts.PUSH_STRING, ", world "), op(ContentScripts.LOAD_INT, 1), op(MEMBER_WORLD), op(ContentScripts.INT_TO_STRING),
			op(ContentScripts.PUSH_STRING, ", rank "), op(ContentScripts.LOAD_INT, 1), op(MEMBER_RANK), op(ContentScripts.INT_TO_STRING), op(ContentScripts.JOIN, 5),
			label("set"), op(ContentScripts.PUSH_INT, id(MEMBER_FIRST)), op(ContentScripts.LOAD_INT, 1), op(ContentScripts.ADD), op(ContentScripts.SET_TEXT),
			op(ContentScripts.LOAD_INT, 1), op(ContentScripts.PUSH_INT, 1), op(ContentScripts.ADD), op(ContentScripts.STORE_INT, 1),
			op(ContentScripts.LOAD_INT, 1), op(ContentScripts.PUSH_INT, MEMBER_LINES), op(ContentScripts.BRANCH_LT, "line"),
			op(GET_VARC, CHANNEL_FIRED), op(ContentScripts.PUSH_INT, 1), op(ContentScripts.ADD), op(SET_VARC, CHANNEL_FIRED), op(ContentScripts.CALL, count), op(ContentScripts.RETURN)));
		content.addFile(ContentScripts.SCRIPTS, count, 0, null, ContentScripts.script("listener count", 0, 0, 0, 0,
			op(ContentScripts.PUSH_STRING, "Fired: energy "), op(GET_VARC, ENERGY_FIRED), op(ContentScripts.INT_TO_STRING), op(ContentScripts.PUSH_STRING, ", channel "),
			op(GET_VARC, CHANNEL_FIRED), op(ContentScripts.INT_TO_STRING), op(ContentScripts.JOIN, 4), op(ContentScripts.PUSH_INT, id(COUNT_TEXT)), op(ContentScripts.SET_TEXT), op(ContentScripts.RETURN)));
		content.addFile(ContentScripts.SCRIPTS, join, 0, null, ContentScripts.script("join", 0, 0, 0, 0,
			op(ContentScripts.PUSH_STRING, StandInGameServer.CHANNEL_NAME), op(JOIN_CHANNEL), op(ContentScripts.RETURN)));
		content.addFile(ContentScripts.SCRIPTS, leave, 0, null, ContentScripts.script("leave", 0, 0, 0, 0, op(LEAVE), op(ContentScripts.RETURN)));
		// Int locals: 0 the member count, 1 the index.
		content.addFile(ContentScripts.SCRIPTS, kick, 0, null, ContentScripts.script("kick", 2, 0, 0, 0,
			op(MEMBER_COUNT), op(ContentScripts.STORE_INT, 0),
			label("loop"), op(ContentScripts.LOAD_INT, 1), op(ContentScripts.LOAD_INT, 0), op(ContentScripts.BRANCH_GE, "end"),
			op(ContentScripts.LOAD_INT, 1), op(IS_SELF), op(ContentScripts.PUSH_INT, 0), op(ContentScripts.BRANCH_EQ, "kick"),
			op(ContentScripts.LOAD_INT, 1), op(ContentScripts.PUSH_INT, 1), op(ContentScripts.ADD), op(ContentScripts.STORE_INT, 1), op(ContentScripts.JUMP, "loop"),
			label("kick"), op(ContentScripts.LOAD_INT, 1), op(MEMBER_NAME), op(KICK),
			label("end"), op(ContentScripts.RETURN)));

		int font = ContentWorld.group(content, ContentWorld.SPRITES, "p12_full");
		List<byte[]> components = new ArrayList<>();
		components.add(ContentWorld.container(0, PANEL_X, PANEL_Y, 196, 98, 65535));
		components.add(ContentWorld.rectangle(0, 0, 196, 98, CONTAINER, 0x202a34));
		components.add(ContentScripts.text(4, 1, 188, 13, font, 0xffff80, "Energy: -", 0, null, ContentScripts.hooks(ContentScripts.HOOK_LOAD, load), 0));
		components.add(ContentScripts.text(4, 14, 188, 13, font, 0xffffff, "Channel: none", 0, null, ContentScripts.hooks(HOOK_CHANNEL, channel), 0));
		components.add(ContentScripts.text(4, 27, 188, 13, font, 0xffffff, "", 0, null, ContentScripts.hooks(), 0));
		for (int i = 0; i < MEMBER_LINES; i++) {
			components.add(ContentScripts.text(4, 40 + 13 * i, 188, 13, font, 0x80ff80, "", 0, null, ContentScripts.hooks(), 0));
		}

		components.add(ContentScripts.text(4, 66, 188, 13, font, 0xc0c0c0, "Fired: -", 0, null, ContentScripts.hooks(), 0));
		String[] buttons = { "Join", "Leave", "Kick" };
		for (int i = 0; i < buttons.length; i++) {
			components.add(ContentScripts.text(4 + 62 * i, 80, 58, 16, font, 0xffff00, buttons[i], 1, buttons[i], ContentScripts.hooks(), 0));
		}

		ContentWorld.components(content, panel, components.toArray(new byte[0][]));
	}

	static Object[] op(int opcode, Object... operand) {
		return ContentScripts.op(opcode, operand);
	}

	static Object[] label(String name) {
		return ContentScripts.label(name);
	}

	/** The id of a panel component, as the 2000-band ops pop it. */
	static int id(int index) {
		return panel << 16 | index;
	}
}
