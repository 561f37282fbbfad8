import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * Client scripts on interface events: the stand-in's interface scripts
 * on load, on a click through the input pass, on the timer, on a varp's change and on a skill's
 * rise, and a looping script stopped and reported, through the client's own ticks and frames
 * against the stand-ins on loopback; and the interpreter's rules: a script's load, arithmetic on
 * ints and strings, each branch, a call with arguments and returns, the step limit and a
 * division by zero; and the client variable, enum and string-argument ops, with
 * the public chat mode the overhead-text filter reads.
 */
public class ScriptTest {
	AutoCloseable[] open = new AutoCloseable[2];

	@After
	public void tearDown() throws Exception {
		GameFrameTest.close(open);
	}

	static Widget component(int index) {
		return Widget.instances[ContentWorld.ROOT_INTERFACE][index];
	}

	/** Captures what reportErrorStack prints while run runs. */
	static String reported(Runnable run) {
		// System.out is put back in finally, even if run throws.
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(console, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}

		return console.toString();
	}

	@Test
	public void runsTheInterfaceScriptsOnTheirEvents() throws Exception {
		client shell = GameFrameTest.logIn(open);
		MenuTest.until(shell, () -> "Varp 1: 5, 2+3=5".equals(component(ContentScripts.ONLOAD_TEXT).title));
		assertEquals("7+5=12, 7*5=35 [called]", component(ContentScripts.CALLER_TEXT).title);
		String timer = component(ContentScripts.TIMER_TEXT).title;
		MenuTest.until(shell, () -> !timer.equals(component(ContentScripts.TIMER_TEXT).title));

		// A left click on the button runs its op listener: colour, text and the sprite hidden.
		Widget button = component(ContentScripts.PRESS_BUTTON);
		// Points 5 px inside the component's corner: a move, a frame, then the press.
		MenuTest.mouse(button.scaleA * 99091979 + 5, button.scaleD * -559211941 + 5, 0);
		shell.doDraw();
		MenuTest.mouse(button.scaleA * 99091979 + 5, button.scaleD * -559211941 + 5, 1);
		shell.doCycle();
		assertEquals(ContentScripts.PRESSED_COLOUR, component(ContentScripts.RECTANGLE).mainValue * -1837183223);
		assertEquals("Pressed (op 1)", button.title);
		assertTrue(component(ContentScripts.SPRITE).hidden);

		// The level text shows once skill 0 rises past 10; varp 2's listener shows its value.
		Widget level = component(ContentScripts.LEVEL_TEXT);
		assertTrue(!LocDefinition.isActive(level, 0));
		MenuTest.until(shell, () -> LocDefinition.isActive(level, 0) && "Varp 2: 7".equals(component(ContentScripts.VARP_TEXT).title));
		assertEquals("Level: 12", halfWidth.formatText(level.subtitle, level, 0));

		// The loop is stopped at the step limit and reported; the client goes on.
		Widget loop = component(ContentScripts.LOOP_BUTTON);
		MenuTest.mouse(loop.scaleA * 99091979 + 5, loop.scaleD * -559211941 + 5, 0);
		shell.doDraw();
		MenuTest.mouse(loop.scaleA * 99091979 + 5, loop.scaleD * -559211941 + 5, 1);
		assertTrue(reported(shell::doCycle).contains("| loop 6"));
		MenuTest.mouse(0, 0, 0);
		MenuTest.until(shell, () -> LoginTest.gameState() == 30);

		// The stand-in's client variable set and read back, a string enum and a listener's string argument.
		Widget varcText = component(ContentScripts.VARC_ENUM_TEXT);
		Widget modes = component(ContentScripts.CHAT_MODE_BUTTON);
		MenuTest.until(shell, () -> "Varc 5: 37, enum: two".equals(varcText.title) && "Public chat: on".equals(modes.title));
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			// The chat-mode button: public chat off as the overhead-text filter reads it; the stand-in logs the modes.
			MenuTest.mouse(modes.scaleA * 99091979 + 5, modes.scaleD * -559211941 + 5, 0);
			shell.doDraw();
			MenuTest.mouse(modes.scaleA * 99091979 + 5, modes.scaleD * -559211941 + 5, 1);
			MenuTest.until(shell, () -> log.toString().contains("tester sets chat modes: public 2, filter 0, trade 0") && "Public chat: off".equals(modes.title));
			assertEquals(2, 1221472669 * client.publicChatMode);

			// The others: zero-filled and other arrays, weight, friend check (own name as given and with a "_"), filter and trade modes; channel and own
			// name; size and listeners (string and int arguments); the three packets on their own opcodes.
			client.weight = 9 * -990505865;
			client.channelName = "mychannel";
			ModelFactory.channelMembers = new FriendEntry[0];
			int id = ContentScripts.id(ContentScripts.VARC_ENUM_TEXT);
			scripts(ContentScripts.script("varc and enum", 0, 0, 0, 0, op(0, 3), op(44, ContentScripts.TYPE_INT), op(0, 2), op(45, 0), op(0, 3), op(44, 1 << 16 | 1), op(0, 2), op(45, 1),
					op(3319), op(3, "Tester"), op(3609), op(3, "_Tester"), op(3609), op(2, 46), op(5005), op(5013), op(2, 45), op(2, 44), op(2, 43), op(2, 42), op(2, 41), op(2, 40),
					op(3610), op(3, "/"), op(5012), op(37, 3), op(48, 5), op(0, 100), op(0, 20), op(0, id), op(2001),
					op(0, 7), op(0, 3), op(3, "x"), op(3, "is"), op(0, id), op(2412), op(0, 8), op(3, ""), op(0, id), op(2413),
					op(3, "a"), op(3105), op(3, "b"), op(3617), op(0, 1), op(0, 2), op(3, "c"), op(5002), op(21)));
			// Runs the only script loaded, group 100.
			run(100);
			assertArrayEquals(new int[] { 0, -1, 9, 1, 0, 0, 1 }, java.util.Arrays.copyOfRange(PackedBits.dataWords, 40, 47));
			assertEquals("Mychannel/tester", client.strVars[5]);
			assertEquals(100, -573812283 * varcText.ambientLevel);
			assertEquals(20, 258121965 * varcText.sizeHeight);
			assertArrayEquals(new Object[] { 7, 3, "x" }, varcText.thirteenthHookParams);
			assertArrayEquals(new Object[] { 8 }, varcText.fourteenthHookParams);
			MenuTest.until(shell, () -> log.toString().contains("tester: enters name a") && log.toString().contains("tester: kicks b")
					&& log.toString().contains("tester: reports player c, values 1 2"));
		} finally {
			System.setOut(out);
		}
	}

	/** Scripts by id from an archive of their own, as ScriptDefinition.load reads them. */
	static void scripts(byte[]... files) {
		Map<Integer, byte[]> groups = new HashMap<>();
		for (int id = 0; id < files.length; id++) {
			groups.put(100 + id, files[id]);
		}

		CacheEntry2.archive = new ArchiveStore(false, false) {
			@Override
			public byte[] readFile(int group, int file, int check) {
				return groups.get(group);
			}
		};
		ScriptDefinition.cache.clear();
	}

	static void run(int id, Object... args) {
		ClientUtil2 event = new ClientUtil2();
		// runScript takes args[0] as the script id and the rest as its arguments.
		Object[] all = new Object[args.length + 1];
		all[0] = id;
		System.arraycopy(args, 0, all, 1, args.length);
		event.args = all;
		ScriptInterpreter.runScript(event);
	}

	static Object[] op(int opcode, Object... operand) {
		return ContentScripts.op(opcode, operand);
	}

	@Test
	public void loadsScriptsAndRunsTheirOps() {
		scripts(ContentScripts.script("ops", 1, 0, 1, 0,
				// int arithmetic: (9 - 4) * 3 / 2 into varp 0, the argument into varp 1
				op(ContentScripts.PUSH_INT, 9), op(ContentScripts.PUSH_INT, 4), op(4001), op(ContentScripts.PUSH_INT, 3), op(ContentScripts.MULTIPLY),
				op(ContentScripts.PUSH_INT, 2), op(4003), op(ContentScripts.SET_VARP, 0), op(ContentScripts.LOAD_INT, 0), op(ContentScripts.SET_VARP, 1),
				// strings: "n=" + 15 into string var 3
				op(ContentScripts.PUSH_STRING, "n="), op(ContentScripts.PUSH_INT, 15), op(ContentScripts.INT_TO_STRING), op(ContentScripts.JOIN, 2), op(48, 3),
				op(ContentScripts.RETURN)));
		// Operands are indexed by instruction: index 10 is the string push and index 13 the join's
		// count of 2.
		ScriptDefinition script = ScriptDefinition.load(100);
		assertEquals("ops", script.name);
		assertEquals(9, script.intOperands[0]);
		assertEquals(4001, script.opcodes[2]);
		assertEquals("n=", script.stringOperands[10]);
		assertEquals(2, script.intOperands[13]);
		assertEquals(1, script.flagsB * -454623933);
		assertEquals(1, script.intArgCount * 1137320753);

		// (9 - 4) * 3 / 2 = 15 / 2 = 7 in integer division; 42 is the script's int argument.
		run(100, 42);
		assertEquals(7, PackedBits.dataWords[0]);
		assertEquals(42, PackedBits.dataWords[1]);
		assertEquals("n=15", client.strVars[3]);
	}

	@Test
	public void branchesCallsAndStops() {
		// Branch i (7 !=, 8 ==, 9 <, 10 >, 31 <=, 32 >=) on 2 against 3 sets varp 10 + i to 1 when
		// it jumps, over the lines that set it to 2.
		int[] branches = { 7, 8, 9, 10, 31, 32 };
		// Eight instructions per branch, plus the final return.
		Object[][] jumped = new Object[branches.length * 8 + 1][];
		for (int i = 0; i < branches.length; i++) {
			jumped[i * 8] = op(ContentScripts.PUSH_INT, 2);
			jumped[i * 8 + 1] = op(ContentScripts.PUSH_INT, 3);
			// Jumps are relative to the next instruction. A taken branch skips 3 to the lines that
			// set 1; a fall-through sets 2 and then jumps 2 past them.
			jumped[i * 8 + 2] = op(branches[i], 3);
			jumped[i * 8 + 3] = op(ContentScripts.PUSH_INT, 2);
			jumped[i * 8 + 4] = op(ContentScripts.SET_VARP, 10 + i);
			jumped[i * 8 + 5] = op(ContentScripts.JUMP, 2);
			jumped[i * 8 + 6] = op(ContentScripts.PUSH_INT, 1);
			jumped[i * 8 + 7] = op(ContentScripts.SET_VARP, 10 + i);
		}

		jumped[branches.length * 8] = op(ContentScripts.RETURN);
		// Scripts load as 100 branches, 101 caller, 102 callee, 103 forever and 104 divide.
		scripts(ContentScripts.script("branches", 0, 0, 0, 0, jumped),
				// caller: calls 102 with 6, 4 and "x"; its returns (sum, difference, the string
				// doubled) go to varps 20, 21 and string var 4
				ContentScripts.script("caller", 0, 0, 0, 0, op(ContentScripts.PUSH_INT, 6), op(ContentScripts.PUSH_INT, 4), op(ContentScripts.PUSH_STRING, "x"),
						op(ContentScripts.CALL, 102), op(48, 4), op(ContentScripts.SET_VARP, 21), op(ContentScripts.SET_VARP, 20), op(ContentScripts.RETURN)),
				ContentScripts.script("callee", 2, 1, 2, 1, op(ContentScripts.LOAD_INT, 0), op(ContentScripts.LOAD_INT, 1), op(ContentScripts.ADD),
						op(ContentScripts.LOAD_INT, 0), op(ContentScripts.LOAD_INT, 1), op(4001), op(ContentScripts.LOAD_STRING, 0), op(ContentScripts.LOAD_STRING, 0),
						op(ContentScripts.JOIN, 2), op(ContentScripts.RETURN)),
				ContentScripts.script("forever", 0, 0, 0, 0, op(ContentScripts.JUMP, -1)),
				ContentScripts.script("divide", 0, 0, 0, 0, op(ContentScripts.PUSH_INT, 1), op(ContentScripts.PUSH_INT, 0), op(4003), op(ContentScripts.SET_VARP, 30), op(ContentScripts.RETURN)));
		run(100);
		int[] taken = new int[branches.length];
		for (int i = 0; i < branches.length; i++) {
			taken[i] = PackedBits.dataWords[10 + i];
		}

		// 2 against 3: != is taken, == is not, < is taken, > is not, <= is taken, >= is not.
		assertArrayEquals(new int[] { 1, 2, 1, 2, 1, 2 }, taken);

		// The caller pops the string first, then the difference, then the sum: 6 + 4 = 10, 6 - 4 =
		// 2, "x" + "x" = "xx".
		run(101);
		assertEquals(10, PackedBits.dataWords[20]);
		assertEquals(2, PackedBits.dataWords[21]);
		assertEquals("xx", client.strVars[4]);

		// JUMP -1 lands on itself, so only the step limit ends the script, and it is reported.
		assertTrue(reported(() -> run(103)).contains("| forever 6"));
		// Preset to -5 so an unchanged value shows the division threw before the set ran.
		PackedBits.dataWords[30] = -5;
		String report = reported(() -> run(104));
		assertTrue(report, report.contains("ArithmeticException") && report.contains("| divide 4003"));
		assertEquals(-5, PackedBits.dataWords[30]);
	}
}
