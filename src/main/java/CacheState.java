/**
 * The chosen private-chat mode, and the handler of the script-driven component options (menu
 * actions 57 and 1007).
 */
public class CacheState {

	static PlayMode mode;

	/**
	 * Runs the op listener (script op 1421) of the component behind a chosen option: the event
	 * carries the component, the option number (1-10) and the option's target text.
	 */
	static final void processMenuOption(int op, int widgetId, int childIndex, String target, byte guard) {
		try {
			Widget component = Widget.getChildDefinition(widgetId, childIndex);
			// A component without auxParams has no op listener, so the option does nothing.
			if (component != null && component.auxParams != null) {
				ClientUtil2 event = new ClientUtil2();
				event.source = component;
				// Stored times the inverse of the multiplier its readers use, like the Cursor
				// fields.
				event.opIndex = op * 337318217;
				event.opBase = target;
				event.args = component.auxParams;
				ScriptInterpreter.runScript(event);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "cs.p(" + ')');
		}
	}
}
