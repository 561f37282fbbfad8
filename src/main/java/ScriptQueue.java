/**
 * Player options chosen by a script instead of the menu.
 */
public class ScriptQueue {

	/**
	 * Runs option op (1-8) on the visible player called name, as if it had been picked from the
	 * menu (menu actions 44-51). The entry goes into the first unused menu slot, so the open menu
	 * is left as it is. Nothing happens when no such player is in view.
	 */
	static final void handlePlayerAction(int op, String name, short guard) {
		try {
			// Both names go through the same normalize call, and the match ignores case, so
			// differences in format or case do not stop a match.
			String wanted = TextNormalizer.normalize(name, BlockMeta.nameFormat, 1271698056);
			for (int i = 0; i < client.playerCount * -830762073; ++i) {
				int index = client.playerIndices[i];
				if (client.players[index] != null && client.players[index].name != null
						&& wanted.equalsIgnoreCase(TextNormalizer.normalize(client.players[index].name, BlockMeta.nameFormat, 1271698056))) {
					// The option count is never raised here, so the entry stays out of the open
					// menu.
					int slot = client.menuOptionCount * -19378345;
					client.menuOpcodes[slot] = 43 + op;
					client.menuIds[slot] = index;
					client.menuArgs1[slot] = 0;
					client.menuArgs2[slot] = 0;
					ScriptInterpreter.handleAction(slot, (byte) 104);
					// Only the first matching player is acted on.
					return;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "sq.h(" + ')');
		}
	}
}
