import java.applet.Applet;
import java.net.URL;

/**
 * Calls a JavaScript function of the page that hosts the applet, through the applet context
 * ("javascript:name()"). Without a hosting page (no applet context) it throws, and the callers
 * ignore the failure.
 */
public class ScriptCall {
	static void invoke(Applet applet, String function, int dummy) throws Throwable {
		// The name is appended unchanged and called with no arguments.
		applet.getAppletContext().showDocument(new URL("javascript:" + function + "()"));
	}
}
