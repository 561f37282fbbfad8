/**
 * Start-up and text helpers used by the title screen.
 */
public class ClientUtil {
	/** A string of count copies of c, e.g. the masked password. */
	static String repeat(char c, int count, int guard) {
		// A negative count throws NegativeArraySizeException; zero gives an empty string.
		char[] chars = new char[count];
		for (int i = 0; i < count; i++) {
			chars[i] = c;
		}
		return new String(chars);
	}

	static String repeat(int c, int count, int guard) {
		// The cast keeps only the low 16 bits of c.
		return repeat((char) c, count, guard);
	}

	/** Runs once when the client leaves state 0: frees what only the AWT loading bar used. */
	static void onStartupComplete(byte guard) {
		// Dropping the references lets the loading bar's image and fonts be collected.
		GameState.progressImage = null;
		ScriptInterpreter.font = null;
		SceneObject.fontMetrics = null;
		GameShell.fullRedraw = true;
	}
}
