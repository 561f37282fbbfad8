/**
 * An interface group opened inside a component (a sub-interface), kept in client.subInterfaces
 * under the component's id. type 0 is modal: it blocks the menu behind it and is closed by
 * Toggle.closeModals. Also holds two small component helpers used while drawing.
 */
public class SubInterface extends LinkNode {

	int interfaceId;

	int type;

	/**
	 * Normal and selected sprite ids of the two gender buttons of the design screen (content
	 * types 324 and 325), taken from the button the first time it is drawn; -1 until then.
	 */
	static int[] designSprites = new int[] { -1, -1, -1, -1 };

	/**
	 * Refreshes a component whose content the client supplies. The gender buttons (324 male, 325
	 * female) show their selected sprite while the design's gender matches them.
	 */
	static final void updateContent(Widget component, int guard) {
		try {
			int contentType = component.contentType * 1738095913;
			if (contentType == 324 || contentType == 325) {
				// Slot 0 holds the male pair and slot 2 the female pair, each normal then
				// selected.
				int slot = (contentType - 324) * 2;
				// The sprites are taken only once, so later changes to the button's sprites are
				// ignored.
				if (designSprites[slot] == -1) {
					designSprites[slot] = component.resourceId * 599451103;
					designSprites[slot + 1] = component.altResourceId * 428691053;
				}

				boolean selected = client.appearance.female == (contentType == 325);
				component.resourceId = (selected ? designSprites[slot + 1] : designSprites[slot]) * 1963136543;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "nd.u(" + ')');
		}
	}

	/**
	 * Bit 31 of a component click mask: its items may be used on other things.
	 */
	static final boolean hasUseFlag(int mask, int guard) {
		// The shift carries the sign bit, and & 1 keeps bit 31 alone, so any negative mask is
		// true.
		return 0 != (mask >> 31 & 1);
	}
}
