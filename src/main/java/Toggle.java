/**
 * One saved call frame of the script interpreter (ScriptInterpreter.runScript): the caller's script, the pc of
 * its call instruction and its local arrays. The statics are unrelated shared state: the music
 * loop flag, the game socket and the bold font used for overhead text.
 */
public class Toggle {

	ScriptDefinition script;

	int returnPc;

	int[] intLocals;

	String[] stringLocals;

	/**
	 * Whether the current music track loops (set by ScriptInterpreter.playSong).
	 */
	static boolean songLoops;

	static Connection connection;

	static BitmapFont boldFont;

	/**
	 * Closes every open modal sub-interface (node type 0), as the close button (menu action 26) and
	 * script op 3103 ask.
	 */
	static final void closeModals(int guard) {
		try {
			for (SubInterface node = (SubInterface) client.openWidgets.first(); node != null; node = (SubInterface) client.openWidgets.next()) {
				// type is held under a factor. Multiplying by it gives the plain node type, so
				// only type 0 nodes are closed.
				if (0 == -1866122877 * node.type) {
					Skeleton.closeSubInterface(node, true, -1439733215);
				}
			}
		} catch (RuntimeException e) {
			// Any runtime failure is rethrown through ErrorWrapper2.wrap with this method's tag.
			throw ErrorWrapper2.wrap(e, "tg.r(" + ')');
		}
	}
}
