/**
 * Static holder: the platform record sent in the login block, and the menu options of a player.
 */
public class halfHeight {
	static SystemInfo systemInfo;

	/**
	 * Adds the menu options of a player (index into client.players) at scene tile x, y, in the
	 * opcodes ScriptInterpreter.handleAction serves: use item (14), cast spell (15, spell target flag 8) or the
	 * eight player actions (44-51), which the server names in client.playerActions. The label is
	 * the player's name and combat level.
	 */
	static final void addPlayerMenuOptions(Actor2 player, int index, int x, int y, int guard) {
		// The level is shown as "(combat N)" after the name, and the whole label is prefixed with
		// the white colour tag.
		String target = GameScreen.formatColorTag(16777215, -1046031464) + player.name + " (combat " + player.statValue * -74898749 + ")";
		// A selected item takes precedence over a selected spell; the eight player actions are
		// offered only when neither is selected.
		if (client.itemSelectionState * 1461274891 == 1) {
			NpcDefinition.addMenuOption(Constants2.useAction, client.selectedItemName + " " + ClientHelpers.arrowSeparator + " " + target, 14, index, x, y, (byte) 0);
		} else if (client.spellSelected) {
			if ((BlockMeta.spellTargetFlags * 1178239169 & 8) == 8) {
				NpcDefinition.addMenuOption(client.selectedSpellAction, client.selectedSpellName + " " + ClientHelpers.arrowSeparator + " " + target, 15, index, x, y, (byte) 0);
			}
		} else {
			// Slot i always maps to opcode 44 + i; a null slot adds no option.
			for (int i = 7; i >= 0; i--) {
				if (client.playerActions[i] != null) {
					NpcDefinition.addMenuOption(client.playerActions[i], target, 44 + i, index, x, y, (byte) 0);
				}
			}
		}
	}
}
