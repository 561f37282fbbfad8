/**
 * Static holder: the pixel indices of the last decoded sprite file, the members of the chat
 * channel, and spell selection.
 */
public class ModelFactory {

	static byte[][] pixelIndices;

	static FriendEntry[] channelMembers;

	static Object cached;

	/**
	 * Selects the spell in component childId of interface widgetId; flags are its target flags
	 * (BlockMeta.spellTargetFlags).
	 */
	static void selectSpell(int widgetId, int childId, int flags, int guard) {
		try {
			client.spellSelected = true;
			// Each value is stored multiplied by a fixed constant. Readers of these fields must
			// not treat them as plain ids.
			ModelCache.spellWidgetId = widgetId * -1366568805;
			client.spellChildId = childId * -1003899849;
			BlockMeta.spellTargetFlags = flags * 706350913;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "ModelFactory.selectSpell()");
		}
	}
}
