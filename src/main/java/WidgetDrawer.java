/**
 * Draws a whole interface group: its top-level components (layer -1) and, through
 * ClientUtil2.drawWidgets, everything below them.
 */
public class WidgetDrawer {

	/**
	 * The component whose item slot (client.clickSlot) was clicked; the slot is drawn at half alpha
	 * while the click flashes (client.doCycle ends it).
	 */
	static Widget selectedWidget;

	/**
	 * Draws group interfaceId into the clip rectangle, with (x, y) as the screen origin. A group
	 * that is not loaded yet is skipped this frame.
	 */
	static final void drawInterface(int interfaceId, int clipLeft, int clipTop, int clipRight, int clipBottom, int x, int y, int rectIndex, byte guard) {
		try {
			// A group whose index file is not loaded yet draws nothing this frame; the next frame
			// tries again.
			if (Archive.loadIndexFile(interfaceId, -1027710400)) {
				// Parent -1 selects the group's top-level components, and drawWidgets goes down
				// from them.
				ClientUtil2.drawWidgets(Widget.instances[interfaceId], -1, clipLeft, clipTop, clipRight, clipBottom, x, y, rectIndex, (byte) -84);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "wd.d(" + ')');
		}
	}
}
