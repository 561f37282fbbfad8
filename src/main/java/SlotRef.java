/**
 * Varbit definition: the bit range startBit..endBit of varp word wordIndex (PackedBits reads and
 * writes through it). Config group 14, see Definitions. Also holds the component the mouse is over
 * and the NPC menu options.
 *
 * File format (plain opcode list, 0 ends it): 1 u16 wordIndex, u8 startBit, u8 endBit.
 */
public class SlotRef extends RingNode {
	static Widget hoverTarget;
	int wordIndex;
	int startBit;
	int endBit;

	void decode(PacketBuffer buffer) {
		// Opcodes are read until 0, and a repeated opcode 1 overwrites the earlier fields.
		for (;;) {
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				wordIndex = buffer.readUnsignedShort(0) * -1147081939;
				startBit = buffer.readUnsignedByte() * -1539797639;
				endBit = buffer.readUnsignedByte() * -1645383731;
			} else {
				// Unknown opcodes throw rather than being skipped, because their length is
				// unknown.
				throw new IllegalStateException("varbit opcode " + opcode);
			}
		}
	}

	/**
	 * Adds the menu options of an NPC (index into client.npcs) at scene tile x, y: use item (7),
	 * cast spell (8, spell target flag 2), the five actions (9-13) and examine (1003). An NPC whose
	 * transform resolves to null, or that is not interactable, gets none.
	 */
	static final void addNpcMenuOptions(NpcDefinition definition, int index, int x, int y, int guard) {
		// The transform is resolved first, so the checks, the name and the actions below all come
		// from the resolved definition.
		if (definition.transformIds != null) {
			definition = definition.getTransformDefinition(1182788441);
		}
		if (definition == null || !definition.interactable) {
			return;
		}
		String target = GameScreen.formatColorTag(16776960, -1046031464) + definition.name;
		// An item selection wins over a selected spell. A spell without target flag 2 adds
		// nothing, not even examine.
		if (client.itemSelectionState * 1461274891 == 1) {
			NpcDefinition.addMenuOption(Constants2.useAction, client.selectedItemName + " " + ClientHelpers.arrowSeparator + " " + target, 7, index, x, y, (byte) 0);
		} else if (client.spellSelected) {
			if ((BlockMeta.spellTargetFlags * 1178239169 & 2) == 2) {
				NpcDefinition.addMenuOption(client.selectedSpellAction, client.selectedSpellName + " " + ClientHelpers.arrowSeparator + " " + target, 8, index, x, y, (byte) 0);
			}
		} else {
			String[] actions = definition.actions;
			if (client.debugMenuIds) {
				// Debug mode swaps in prefixed labels before the null check.
				actions = ClientUtil2.prefixNumbers(actions, -1986468191);
			}
			if (actions != null) {
				// The options are added from last to first, and actions must hold at least five
				// entries.
				for (int i = 4; i >= 0; i--) {
					if (actions[i] != null) {
						NpcDefinition.addMenuOption(actions[i], target, 9 + i, index, x, y, (byte) 0);
					}
				}
			}
			NpcDefinition.addMenuOption(Constants2.examineAction, target, 1003, index, x, y, (byte) 0);
		}
	}
}
