import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in content, plain placeholder content made here (not the game's): client scripts and the
 * root interface components that run them, called from ContentWorld.
 * - scripts (archive 12, group = script id, file 0) in ScriptDefinition.load's layout: the name
 *   (zero-terminated), per instruction a u16 opcode and its operand (opcode 3 a string; other
 *   opcodes below 100 but 21, 38 and 39 an i32; the rest a u8), then the trailer: i32 instruction
 *   count, u16 int locals, u16 string locals, u16 int arguments, u16 string arguments. A tiny
 *   assembler (op, script) writes them from opcode lists, the opcodes named as ScriptInterpreter.runScript's
 *   branches read them;
 * - components (components()), appended to the root interface inside ROOT_CONTAINER from
 *   FIRST_COMPONENT on, in the bottom strip between the design panel and the sub-interface:
 *   format B texts whose hooks run ONLOAD (load), CALLER (load), TIMER (timer) and
 *   VARP_LISTENER (var change, varp 2), two buttons whose op 1 runs BUTTON and LOOP (listeners
 *   that ONLOAD sets with op 2421), the rectangle and sprite that BUTTON changes, and a format A
 *   text that shows skill 0's current level once it is 10 or more.
 * The var change hook of ONLOAD_TEXT (varp 1) runs ONLOAD again, so its text shows varp 1 even
 * when the root interface opens before varp 1 arrives.
 * After them (CHAT_INPUT on) a chat box: an input line that CHAT_KEY edits, HISTORY_LINES lines
 * of chat history and a friend list, the last two refreshed every client cycle by timers.
 * Then a text whose load hook (VARC_ENUM) shows a client variable set and read back and a string
 * enum's value (config group 8, ENUM_ID), and a chat-mode button whose label a timer listener
 * with a string argument writes and whose op switches public chat off and on (op 5001).
 */
public class ContentScripts {
	static final int SCRIPTS = 12;
	/** Opcodes (ScriptInterpreter.runScript). Stack ops: push the operand, varp operand, string operand. */
	static final int PUSH_INT = 0;
	static final int GET_VARP = 1;
	static final int SET_VARP = 2;
	static final int PUSH_STRING = 3;
	/** Jump: the next instruction is pc + operand + 1. */
	static final int JUMP = 6;
	/** Return; the values left on the stacks are the caller's return values. */
	static final int RETURN = 21;
	/** Int and string locals by operand index (arguments first). */
	static final int LOAD_INT = 33;
	static final int STORE_INT = 34;
	static final int LOAD_STRING = 35;
	static final int STORE_STRING = 36;
	/** Joins the top operand strings in push order. */
	static final int JOIN = 37;
	/** Calls script operand with its arguments from the top of the stacks. */
	static final int CALL = 40;
	/**
	 * Component ops on the component whose id (interface << 16 | index) is pushed last: hidden
	 * (1 hides), colour, text, and op listener (script id, arguments, signature string; one
	 * character per argument: TYPE_STRING a string, any other an int).
	 */
	static final int SET_HIDDEN = 2003;
	static final int SET_COLOUR = 2101;
	static final int SET_TEXT = 2112;
	static final int SET_OP_LISTENER = 2421;
	static final int ADD = 4000;
	static final int MULTIPLY = 4002;
	static final int INT_TO_STRING = 4106;
	/** The event argument that runScript replaces with the chosen op (1-10). */
	static final int EVENT_OP = Integer.MIN_VALUE + 4;
	/** Branches (operand as JUMP's, or a label) when the first pushed is !=, ==, <, >, <=, >= the last. */
	static final int BRANCH_NE = 7;
	static final int BRANCH_EQ = 8;
	static final int BRANCH_LT = 9;
	static final int BRANCH_GT = 10;
	static final int BRANCH_LE = 31;
	static final int BRANCH_GE = 32;
	/** Client string variables (client.strVars) by operand: push, pop into. */
	static final int GET_STRVAR = 47;
	static final int SET_STRVAR = 48;
	static final int SUBTRACT = 4001;
	/**
	 * String ops: lower case; compare (-1, 0, 1; 0 for equal strings); append the int as a char;
	 * printable (1 for a Windows-1252 text char); length; substring (start, end); index of the
	 * int as a char (-1 if none).
	 */
	static final int LOWER_CASE = 4103;
	static final int COMPARE = 4107;
	static final int APPEND_CHAR = 4112;
	static final int PRINTABLE = 4113;
	static final int LENGTH = 4117;
	static final int SUBSTRING = 4118;
	static final int INDEX_OF = 4120;
	/** Friends: count (-2/-1 while not loaded), name and world (0 offline) of index; add friend, add ignore (name). */
	static final int FRIEND_COUNT = 3600;
	static final int FRIEND_NAME = 3601;
	static final int FRIEND_WORLD = 3602;
	static final int ADD_FRIEND = 3605;
	static final int REMOVE_FRIEND = 3606;
	static final int ADD_IGNORE = 3607;
	/** Chat history line (0 newest): text, type (-1 empty), name; send public chat or "::" command, private message (name, text). */
	static final int CHAT_TEXT = 5003;
	static final int CHAT_TYPE = 5004;
	static final int SEND_CHAT = 5008;
	static final int SEND_PRIVATE = 5009;
	static final int CHAT_NAME = 5010;
	/** The event arguments that runScript replaces with a key event's key code and char. */
	static final int EVENT_KEY_CODE = Integer.MIN_VALUE + 8;
	static final int EVENT_KEY_CHAR = Integer.MIN_VALUE + 9;
	/** Key codes (KeyCodes): backspace, enter. */
	static final int KEY_BACKSPACE = 85;
	static final int KEY_ENTER = 84;
	/** Client variables (client.intVars) by operand: push, pop into. */
	static final int GET_VARC = 41;
	static final int SET_VARC = 42;
	/**
	 * Enum lookup: pops key type, value type, enum id and key; pushes the value (a string type's
	 * on the string stack). The type letters, also a listener signature's: int, string.
	 */
	static final int ENUM = 3408;
	static final int TYPE_INT = 'i';
	static final int TYPE_STRING = 's';
	/** Timer listener of the component (as op listener). */
	static final int SET_TIMER_LISTENER = 2408;
	/** Chat modes: push public mode; set public, filter and trade modes (popped in push order, sent); push filter mode, trade mode. */
	static final int PUBLIC_MODE = 5000;
	static final int SET_CHAT_MODES = 5001;
	static final int FILTER_MODE = 5005;
	static final int TRADE_MODE = 5013;
	/** Public chat modes: everyone's shown, none shown (ClientUtil2's overhead-text filter). */
	static final int PUBLIC_ON = 0;
	static final int PUBLIC_OFF = 2;
	/** VARC_ENUM's client variable and its value; its enum (config group 8) and key. */
	static final int VARC = 5;
	static final int VARC_VALUE = 37;
	static final int ENUM_ID = 0;
	static final int ENUM_KEY = 2;
	/** Assembler pseudo-op: marks the next instruction with its operand, a label name. */
	static final int LABEL = -1;
	/** Script ids (archive 12 groups). */
	static final int ONLOAD = 0;
	static final int BUTTON = 1;
	static final int TIMER = 2;
	static final int VARP_LISTENER = 3;
	static final int CALLER = 4;
	static final int CALLEE = 5;
	static final int LOOP = 6;
	/** The chat box's: clear the line (load), edit it (key; code, char), refresh history, show one history line (index, component id), friend list. */
	static final int CHAT_INIT = 7;
	static final int CHAT_KEY = 8;
	static final int CHAT_HISTORY = 9;
	static final int CHAT_LINE = 10;
	static final int FRIEND_LIST = 11;
	/** Client variable, enum and string listener (load); the chat-mode button's label (timer; its string argument) and mode (op). */
	static final int VARC_ENUM = 12;
	static final int CHAT_LABEL = 13;
	static final int CHAT_MODE = 14;
	/** The string var holding the typed line; the most characters it takes. */
	static final int CHAT_STRVAR = 0;
	static final int CHAT_MAX = 80;
	/** Where TIMER keeps its count: a varp the servers leave alone. */
	static final int TIMER_VARP = 10;
	/** Root interface component indices. */
	static final int FIRST_COMPONENT = 18;
	static final int ONLOAD_TEXT = 18;
	static final int CALLER_TEXT = 19;
	static final int VARP_TEXT = 20;
	static final int TIMER_TEXT = 21;
	static final int LEVEL_TEXT = 22;
	static final int PRESS_BUTTON = 23;
	static final int RECTANGLE = 24;
	static final int SPRITE = 25;
	static final int LOOP_BUTTON = 26;
	/** The input line; the history lines, oldest at the top (HISTORY_LAST shows line 0); the friend list. */
	static final int CHAT_INPUT = 27;
	static final int HISTORY_FIRST = 28;
	static final int HISTORY_LINES = 4;
	static final int HISTORY_LAST = HISTORY_FIRST + HISTORY_LINES - 1;
	static final int FRIEND_TEXT = HISTORY_LAST + 1;
	/** VARC_ENUM's text and the chat-mode button, in the bottom strip right of the level text and the Loop button. */
	static final int VARC_ENUM_TEXT = FRIEND_TEXT + 1;
	static final int CHAT_MODE_BUTTON = VARC_ENUM_TEXT + 1;
	/** Hook lists of Widget.decodeFormatB (18 in all). */
	static final int HOOK_LOAD = 0;
	static final int HOOK_VAR = 7;
	static final int HOOK_TIMER = 8;
	static final int HOOK_KEY = 11;
	static final int RECTANGLE_COLOUR = 0x804040;
	static final int PRESSED_COLOUR = 0x40a040;

	static void addTo(StandInContent content) {
		byte[][] scripts = {
			script("onload", 0, 0, 0, 0,
				op(PUSH_STRING, "Varp 1: "), op(GET_VARP, 1), op(INT_TO_STRING), op(PUSH_STRING, ", 2+3="),
				op(PUSH_INT, 2), op(PUSH_INT, 3), op(ADD), op(INT_TO_STRING), op(JOIN, 4), op(PUSH_INT, id(ONLOAD_TEXT)), op(SET_TEXT),
				op(PUSH_INT, BUTTON), op(PUSH_INT, EVENT_OP), op(PUSH_STRING, "i"), op(PUSH_INT, id(PRESS_BUTTON)), op(SET_OP_LISTENER),
				op(PUSH_INT, LOOP), op(PUSH_STRING, ""), op(PUSH_INT, id(LOOP_BUTTON)), op(SET_OP_LISTENER), op(RETURN)),
			// Int argument 0: the op chosen.
			script("button", 1, 0, 1, 0,
				op(PUSH_INT, PRESSED_COLOUR), op(PUSH_INT, id(RECTANGLE)), op(SET_COLOUR),
				op(PUSH_STRING, "Pressed (op "), op(LOAD_INT, 0), op(INT_TO_STRING), op(PUSH_STRING, ")"), op(JOIN, 3),
				op(PUSH_INT, id(PRESS_BUTTON)), op(SET_TEXT), op(PUSH_INT, 1), op(PUSH_INT, id(SPRITE)), op(SET_HIDDEN), op(RETURN)),
			script("timer", 0, 0, 0, 0,
				op(GET_VARP, TIMER_VARP), op(PUSH_INT, 1), op(ADD), op(SET_VARP, TIMER_VARP),
				op(PUSH_STRING, "Timer: "), op(GET_VARP, TIMER_VARP), op(INT_TO_STRING), op(JOIN, 2), op(PUSH_INT, id(TIMER_TEXT)), op(SET_TEXT), op(RETURN)),
			script("varp listener", 0, 0, 0, 0,
				op(PUSH_STRING, "Varp 2: "), op(GET_VARP, 2), op(INT_TO_STRING), op(JOIN, 2), op(PUSH_INT, id(VARP_TEXT)), op(SET_TEXT), op(RETURN)),
			// CALLEE leaves sum, product and its string on the stacks; the product is on top.
			script("caller", 2, 1, 0, 0,
				op(PUSH_INT, 7), op(PUSH_INT, 5), op(PUSH_STRING, "called"), op(CALL, CALLEE),
				op(STORE_INT, 1), op(STORE_INT, 0), op(STORE_STRING, 0),
				op(PUSH_STRING, "7+5="), op(LOAD_INT, 0), op(INT_TO_STRING), op(PUSH_STRING, ", 7*5="), op(LOAD_INT, 1), op(INT_TO_STRING),
				op(PUSH_STRING, " "), op(LOAD_STRING, 0), op(JOIN, 6), op(PUSH_INT, id(CALLER_TEXT)), op(SET_TEXT), op(RETURN)),
			script("callee", 2, 1, 2, 1,
				op(LOAD_INT, 0), op(LOAD_INT, 1), op(ADD), op(LOAD_INT, 0), op(LOAD_INT, 1), op(MULTIPLY),
				op(PUSH_STRING, "["), op(LOAD_STRING, 0), op(PUSH_STRING, "]"), op(JOIN, 3), op(RETURN)),
			// Jumps to itself until runScript's step limit stops it and reports it.
			script("loop", 0, 0, 0, 0, op(JUMP, -1)),
			script("chat init", 0, 0, 0, 0, op(PUSH_STRING, ""), op(SET_STRVAR, CHAT_STRVAR), op(RETURN)),
			// Int arguments 0 key code, 1 char; int local 2 the space's index; string locals: 0 the line, 1 its start.
			script("chat key", 3, 2, 2, 0,
				op(GET_STRVAR, CHAT_STRVAR), op(STORE_STRING, 0), op(LOAD_INT, 0), op(PUSH_INT, KEY_BACKSPACE), op(BRANCH_NE, "notBack"),
				op(LOAD_STRING, 0), op(LENGTH), op(PUSH_INT, 0), op(BRANCH_LE, "end"),
				op(LOAD_STRING, 0), op(PUSH_INT, 0), op(LOAD_STRING, 0), op(LENGTH), op(PUSH_INT, 1), op(SUBTRACT), op(SUBSTRING), op(JUMP, "keep"),
				label("notBack"), op(LOAD_INT, 0), op(PUSH_INT, KEY_ENTER), op(BRANCH_EQ, "enter"),
				op(LOAD_INT, 1), op(PRINTABLE), op(PUSH_INT, 1), op(BRANCH_NE, "end"),
				op(LOAD_STRING, 0), op(LENGTH), op(PUSH_INT, CHAT_MAX), op(BRANCH_LT, "append"), op(RETURN),
				label("append"), op(LOAD_STRING, 0), op(LOAD_INT, 1), op(APPEND_CHAR), op(JUMP, "keep"),
				label("enter"), op(LOAD_STRING, 0), op(LENGTH), op(PUSH_INT, 0), op(BRANCH_EQ, "end"),
				op(PUSH_INT, (int) '@'), op(LOAD_STRING, 0), op(INDEX_OF), op(PUSH_INT, 0), op(BRANCH_NE, "notPrivate"),
				// "@name text": the name up to the first space, the text after it; no space or no name: kept.
				op(PUSH_INT, (int) ' '), op(LOAD_STRING, 0), op(INDEX_OF), op(STORE_INT, 2), op(LOAD_INT, 2), op(PUSH_INT, 1), op(BRANCH_LE, "end"),
				op(LOAD_STRING, 0), op(PUSH_INT, 1), op(LOAD_INT, 2), op(SUBSTRING),
				op(LOAD_STRING, 0), op(LOAD_INT, 2), op(PUSH_INT, 1), op(ADD), op(LOAD_STRING, 0), op(LENGTH), op(SUBSTRING), op(SEND_PRIVATE), op(JUMP, "clear"),
				// "/friend name", "/remove name" (a friend) and "/ignore name" (any case): the prefixes are 8 characters.
				label("notPrivate"), op(LOAD_STRING, 0), op(LENGTH), op(PUSH_INT, 8), op(BRANCH_LT, "public"),
				op(LOAD_STRING, 0), op(PUSH_INT, 0), op(PUSH_INT, 8), op(SUBSTRING), op(LOWER_CASE), op(STORE_STRING, 1),
				op(LOAD_STRING, 1), op(PUSH_STRING, "/friend "), op(COMPARE), op(PUSH_INT, 0), op(BRANCH_NE, "notFriend"),
				op(LOAD_STRING, 0), op(PUSH_INT, 8), op(LOAD_STRING, 0), op(LENGTH), op(SUBSTRING), op(ADD_FRIEND), op(JUMP, "clear"),
				label("notFriend"), op(LOAD_STRING, 1), op(PUSH_STRING, "/remove "), op(COMPARE), op(PUSH_INT, 0), op(BRANCH_NE, "notRemove"),
				op(LOAD_STRING, 0), op(PUSH_INT, 8), op(LOAD_STRING, 0), op(LENGTH), op(SUBSTRING), op(REMOVE_FRIEND), op(JUMP, "clear"),
				label("notRemove"), op(LOAD_STRING, 1), op(PUSH_STRING, "/ignore "), op(COMPARE), op(PUSH_INT, 0), op(BRANCH_NE, "public"),
				op(LOAD_STRING, 0), op(PUSH_INT, 8), op(LOAD_STRING, 0), op(LENGTH), op(SUBSTRING), op(ADD_IGNORE), op(JUMP, "clear"),
				label("public"), op(LOAD_STRING, 0), op(SEND_CHAT),
				label("clear"), op(PUSH_STRING, ""),
				label("keep"), op(SET_STRVAR, CHAT_STRVAR), op(PUSH_STRING, "> "), op(GET_STRVAR, CHAT_STRVAR), op(JOIN, 2), op(PUSH_INT, id(CHAT_INPUT)), op(SET_TEXT),
				label("end"), op(RETURN)),
			// Line i (0 newest) into HISTORY_LAST - i.
			script("chat history", 1, 0, 0, 0,
				label("loop"), op(LOAD_INT, 0), op(PUSH_INT, id(HISTORY_LAST)), op(LOAD_INT, 0), op(SUBTRACT), op(CALL, CHAT_LINE),
				op(LOAD_INT, 0), op(PUSH_INT, 1), op(ADD), op(STORE_INT, 0), op(LOAD_INT, 0), op(PUSH_INT, HISTORY_LINES), op(BRANCH_LT, "loop"), op(RETURN)),
			// Int arguments 0 the line, 1 the component id; int local 2 the type: 3 private, 0 game (or -1 empty) text only.
			script("chat line", 3, 0, 2, 0,
				op(LOAD_INT, 0), op(CHAT_TYPE), op(STORE_INT, 2), op(LOAD_INT, 2), op(PUSH_INT, 3), op(BRANCH_EQ, "from"),
				op(LOAD_INT, 2), op(PUSH_INT, 0), op(BRANCH_LE, "plain"),
				op(LOAD_INT, 0), op(CHAT_NAME), op(PUSH_STRING, ": "), op(LOAD_INT, 0), op(CHAT_TEXT), op(JOIN, 3), op(JUMP, "set"),
				label("from"), op(PUSH_STRING, "From "), op(LOAD_INT, 0), op(CHAT_NAME), op(PUSH_STRING, ": "), op(LOAD_INT, 0), op(CHAT_TEXT), op(JOIN, 4), op(JUMP, "set"),
				label("plain"), op(LOAD_INT, 0), op(CHAT_TEXT),
				label("set"), op(LOAD_INT, 1), op(SET_TEXT), op(RETURN)),
			// Int locals: 0 the count, 1 the index, 2 its world; string local 0 the text so far.
			script("friend list", 3, 1, 0, 0,
				op(FRIEND_COUNT), op(STORE_INT, 0), op(PUSH_STRING, "Friends: "), op(STORE_STRING, 0), op(LOAD_INT, 0), op(PUSH_INT, 0), op(BRANCH_GT, "loop"),
				op(PUSH_STRING, "Friends: none"), op(JUMP, "set"),
				label("loop"), op(LOAD_INT, 1), op(FRIEND_WORLD), op(STORE_INT, 2), op(LOAD_STRING, 0), op(LOAD_INT, 1), op(FRIEND_NAME),
				op(LOAD_INT, 2), op(PUSH_INT, 0), op(BRANCH_EQ, "offline"),
				op(PUSH_STRING, " (world "), op(LOAD_INT, 2), op(INT_TO_STRING), op(PUSH_STRING, ")"), op(JOIN, 5), op(JUMP, "next"),
				label("offline"), op(PUSH_STRING, " (offline)"), op(JOIN, 3),
				label("next"), op(STORE_STRING, 0), op(LOAD_INT, 1), op(PUSH_INT, 1), op(ADD), op(STORE_INT, 1),
				op(LOAD_STRING, 0), op(LOAD_INT, 1), op(LOAD_INT, 0), op(BRANCH_GE, "set"), op(PUSH_STRING, ", "), op(JOIN, 2), op(STORE_STRING, 0), op(JUMP, "loop"),
				label("set"), op(PUSH_INT, id(FRIEND_TEXT)), op(SET_TEXT), op(RETURN)),
			// Sets the client variable and reads it back, looks the key up in the string enum; gives the
			// chat-mode button its label (a string argument) and its op.
			script("varc and enum", 0, 0, 0, 0,
				op(PUSH_INT, VARC_VALUE), op(SET_VARC, VARC), op(PUSH_STRING, "Varc " + VARC + ": "), op(GET_VARC, VARC), op(INT_TO_STRING),
				op(PUSH_STRING, ", enum: "), op(PUSH_INT, TYPE_INT), op(PUSH_INT, TYPE_STRING), op(PUSH_INT, ENUM_ID), op(PUSH_INT, ENUM_KEY), op(ENUM),
				op(JOIN, 4), op(PUSH_INT, id(VARC_ENUM_TEXT)), op(SET_TEXT),
				op(PUSH_INT, CHAT_LABEL), op(PUSH_STRING, "Public chat"), op(PUSH_STRING, "s"), op(PUSH_INT, id(CHAT_MODE_BUTTON)), op(SET_TIMER_LISTENER),
				op(PUSH_INT, CHAT_MODE), op(PUSH_STRING, ""), op(PUSH_INT, id(CHAT_MODE_BUTTON)), op(SET_OP_LISTENER), op(RETURN)),
			// String argument 0: the label; then ": on" or ": off" by the public chat mode.
			script("chat label", 0, 1, 0, 1,
				op(LOAD_STRING, 0), op(PUBLIC_MODE), op(PUSH_INT, PUBLIC_OFF), op(BRANCH_EQ, "off"), op(PUSH_STRING, ": on"), op(JUMP, "set"),
				label("off"), op(PUSH_STRING, ": off"),
				label("set"), op(JOIN, 2), op(PUSH_INT, id(CHAT_MODE_BUTTON)), op(SET_TEXT), op(RETURN)),
			// Public chat off when on, on when off; the filter and trade modes kept.
			script("chat mode", 0, 0, 0, 0,
				op(PUBLIC_MODE), op(PUSH_INT, PUBLIC_OFF), op(BRANCH_EQ, "on"), op(PUSH_INT, PUBLIC_OFF), op(JUMP, "send"),
				label("on"), op(PUSH_INT, PUBLIC_ON),
				label("send"), op(FILTER_MODE), op(TRADE_MODE), op(SET_CHAT_MODES), op(RETURN)),
		};
		for (int id = 0; id < scripts.length; id++) {
			if (content.addGroup(SCRIPTS, null) != id) {
				throw new IllegalStateException("script groups taken");
			}

			content.addFile(SCRIPTS, id, 0, null, scripts[id]);
		}

		// VARC_ENUM's enum in EnumDefinition.decode's layout: key type, value type, default, the string values.
		StandInContent.PacketWriter table = new StandInContent.PacketWriter();
		table.write(new byte[] { 1, TYPE_INT, 2, TYPE_STRING, 3 }, 0, 5);
		table.writeString("none");
		table.writeByte(5);
		table.writeShort(3);
		String[] values = { "one", "two", "three" };
		for (int key = 1; key <= values.length; key++) {
			table.writeInt(key);
			table.writeString(values[key - 1]);
		}

		table.writeByte(0);
		ContentWorld.config(content, 8, ENUM_ID, table.toByteArray());
	}

	/** One instruction: opcode and operand (Integer or String; 0 if none). */
	static Object[] op(int opcode, Object... operand) {
		return new Object[] { opcode, operand.length > 0 ? operand[0] : 0 };
	}

	/** A label for the next instruction, which a jump or branch names as its operand. */
	static Object[] label(String name) {
		return new Object[] { LABEL, name };
	}

	/**
	 * A script file from its instructions and the trailer's local and argument counts. A String
	 * operand of an opcode other than PUSH_STRING is a label, written as the relative jump to it.
	 */
	static byte[] script(String name, int intLocals, int stringLocals, int intArgs, int stringArgs, Object[]... ops) {
		Map<String, Integer> labels = new HashMap<>();
		List<Object[]> code = new ArrayList<>();
		for (Object[] op : ops) {
			if ((Integer) op[0] == LABEL) {
				labels.put((String) op[1], code.size());
			} else {
				code.add(op);
			}
		}

		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeString(name);
		for (int pc = 0; pc < code.size(); pc++) {
			int opcode = (Integer) code.get(pc)[0];
			Object operand = code.get(pc)[1];
			out.writeShort(opcode);
			if (opcode == PUSH_STRING) {
				out.writeString((String) operand);
				continue;
			}

			int value = operand instanceof String ? labels.get(operand) - pc - 1 : (Integer) operand;
			if (opcode < 100 && opcode != RETURN && opcode != 38 && opcode != 39) {
				out.writeInt(value);
			} else {
				out.writeByte(value);
			}
		}

		out.writeInt(code.size());
		for (int value : new int[] { intLocals, stringLocals, intArgs, stringArgs }) {
			out.writeShort(value);
		}

		return out.toByteArray();
	}

	/** The id of a root interface component, as the 2000-band ops pop it. */
	static int id(int index) {
		return ContentWorld.ROOT_INTERFACE << 16 | index;
	}

	/** The components from FIRST_COMPONENT on, in the root's font and with its emblem sprite. */
	static List<byte[]> components(int font, int sprite) {
		List<byte[]> components = new ArrayList<>();
		components.add(text(156, 344, 388, 16, font, 0xffffff, "", 0, null, hooks(HOOK_LOAD, ONLOAD, HOOK_VAR, ONLOAD), 1));
		components.add(text(156, 362, 388, 16, font, 0xffffff, "", 0, null, hooks(HOOK_LOAD, CALLER), 0));
		components.add(text(156, 380, 190, 16, font, 0xffffff, "Varp 2: -", 0, null, hooks(HOOK_VAR, VARP_LISTENER), 2));
		components.add(text(352, 380, 190, 16, font, 0xffffff, "Timer: -", 0, null, hooks(HOOK_TIMER, TIMER), 0));
		components.add(levelText(156, 398, 190, 16, font));
		components.add(text(156, 420, 100, 20, font, 0xffff00, "Press me", 1, "Press", hooks(), 0));
		StandInContent.PacketWriter rectangle = start(3, 264, 420, 40, 20);
		rectangle.writeInt(RECTANGLE_COLOUR);
		rectangle.write(new byte[] { 1, 0 }, 0, 2); // filled, opaque
		components.add(end(rectangle, 0, null, hooks(), 0));
		StandInContent.PacketWriter image = start(5, 312, 414, 32, 32);
		image.writeInt(sprite);
		image.write(new byte[11], 0, 11); // no angle, tiling, alpha, outline, shadow or flips
		components.add(end(image, 0, null, hooks(), 0));
		components.add(text(352, 420, 80, 20, font, 0xffff00, "Loop", 1, "Loop", hooks(), 0));
		// The chat box: the input line and friend list below the sub-interface, the history below the bottom strip.
		Object[][] input = hooks(HOOK_LOAD, CHAT_INIT);
		input[HOOK_KEY] = new Object[] { CHAT_KEY, EVENT_KEY_CODE, EVENT_KEY_CHAR };
		components.add(text(560, 462, 195, 16, font, 0xffff80, "> ", 0, null, input, 0));
		for (int i = 0; i < HISTORY_LINES; i++) {
			components.add(text(156, 448 + 13 * i, 394, 13, font, 0xffffff, "", 0, null, i == 0 ? hooks(HOOK_TIMER, CHAT_HISTORY) : hooks(), 0));
		}

		components.add(text(560, 480, 195, 20, font, 0x80ff80, "Friends: none", 0, null, hooks(HOOK_TIMER, FRIEND_LIST), 0));
		components.add(text(352, 398, 198, 16, font, 0xffffff, "", 0, null, hooks(HOOK_LOAD, VARC_ENUM), 0));
		components.add(text(436, 420, 114, 20, font, 0xffff00, "", 1, "Switch", hooks(), 0));
		return components;
	}

	/** Format B's start: marker -1, type, content type 0, bounds, parent ROOT_CONTAINER, shown. */
	static StandInContent.PacketWriter start(int type, int x, int y, int width, int height) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeByte(255);
		out.writeByte(type);
		for (int value : new int[] { 0, x, y, width, height, ContentWorld.ROOT_CONTAINER }) {
			out.writeShort(value);
		}

		out.writeByte(0);
		return out;
	}

	/**
	 * Format B type 4: font, text, line height 0 (the font's), x alignment (0 left, 1 centre),
	 * y alignment centre, shadowed, colour; op 1 labelled op (none if null).
	 */
	static byte[] text(int x, int y, int width, int height, int font, int colour, String text, int xAlign, String op, Object[][] hooks, int varp) {
		StandInContent.PacketWriter out = start(4, x, y, width, height);
		out.writeShort(font);
		out.writeString(text);
		out.write(new byte[] { 0, (byte) xAlign, 1, 1 }, 0, 4);
		out.writeInt(colour);
		return end(out, op == null ? 0 : 2, op, hooks, varp);
	}

	/**
	 * Format B's end: click mask (bit 1 = op 1), no op base name, the op, no drag settings or
	 * target verb, the 18 hook lists ([script id, arguments...]), the var triggers (varp, if not
	 * 0) and no inventory or stat triggers.
	 */
	static byte[] end(StandInContent.PacketWriter out, int clickMask, String op, Object[][] hooks, int varp) {
		out.writeByte(clickMask >> 16);
		out.writeShort(clickMask);
		out.writeString("");
		out.writeByte(op == null ? 0 : 1);
		if (op != null) {
			out.writeString(op);
		}

		out.write(new byte[3], 0, 3);
		out.writeString("");
		for (Object[] hook : hooks) {
			out.writeByte(hook == null ? 0 : hook.length);
			for (Object param : hook == null ? new Object[0] : hook) {
				if (param instanceof String) {
					out.writeByte(1);
					out.writeString((String) param);
				} else {
					out.writeByte(0);
					out.writeInt((Integer) param);
				}
			}
		}

		out.write(new byte[] { (byte) (varp == 0 ? 0 : 1) }, 0, 1);
		if (varp != 0) {
			out.writeInt(varp);
		}

		out.write(new byte[2], 0, 2);
		return out.toByteArray();
	}

	/** The 18 hook lists, pairs of hook index and script id (no arguments). */
	static Object[][] hooks(int... pairs) {
		Object[][] hooks = new Object[18][];
		for (int i = 0; i < pairs.length; i += 2) {
			hooks[pairs[i]] = new Object[] { pairs[i + 1] };
		}

		return hooks;
	}

	/**
	 * Format A type 4 (decodeFormatA): condition 0 "value script 0 >= 10" (key code 1), value
	 * script 0 = skill 0's current level (value op 1, skill 0, end 0). Inactive it shows its
	 * empty text, active "Level: %1" in green.
	 */
	static byte[] levelText(int x, int y, int width, int height, int font) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.write(new byte[] { 4, 0 }, 0, 2);
		for (int value : new int[] { 0, x, y, width, height }) {
			out.writeShort(value);
		}

		out.writeByte(0);
		out.writeShort(ContentWorld.ROOT_CONTAINER);
		out.writeShort(65535);
		out.write(new byte[] { 1, 1, 0, 10, 1, 0, 3, 0, 1, 0, 0, 0, 0 }, 0, 13);
		out.write(new byte[3], 0, 3);
		out.writeShort(font);
		out.writeByte(1);
		out.writeString("");
		out.writeString("Level: %1");
		for (int colour : new int[] { 0xffffff, 0x00ff00, 0, 0 }) {
			out.writeInt(colour);
		}

		return out.toByteArray();
	}
}
