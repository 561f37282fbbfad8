/**
 * Static holder: the screen's front buffer, the sprite heights and palette of the last decoded
 * sprite file (with ArchiveDecoder's and FlagTable's arrays), the name format and the targets of
 * the selected spell.
 */
public class BlockMeta {

	/** The 765-wide front buffer all 2D and 3D drawing lands in. */
	static ScreenUpdater screenBuffer;

	/**
	 * Sprite heights of the last decoded sprite file; palette below comes from the same file.
	 */
	static int[] heights;

	static int[] palette;

	/** Format passed to TextUtil.normalize for player names; 0 is the only one. */
	static int nameFormat;

	/**
	 * What the selected spell may target: 1 ground items, 2 NPCs, 4 locs, 16 inventory slots,
	 * 32 components.
	 */
	static int spellTargetFlags;

	/**
	 * The verb ("Cast", "Use") a targeting component offers, or null when it targets nothing or
	 * has no verb.
	 */
	static String getTargetVerb(Widget component, byte guard) {
		try {
			// Bits 11-16 of the click mask hold the spell target flags; with none set, the
			// component offers no verb.
			if ((WidgetSettings.getFlags(component, 1426429126) >> 11 & 63) == 0) {
				return null;
			} else if (component.textureName == null || component.textureName.trim().length() == 0) {
				return null;
			} else {
				return component.textureName;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "BlockMeta.getTargetVerb()");
		}
	}
}
