/**
 * Input pass over a whole interface group (Bzip2Decompressor.processWidgets does the work).
 */
public class InterfaceProcessor {

	/**
	 * The component of a pending selection; while it is set no component takes hover or clicks.
	 */
	static Widget activeSelection;

	/**
	 * Runs the input pass over group interfaceId. A group that is not loaded yet is skipped.
	 */
	static final void processInterface(int interfaceId, int clipLeft, int clipTop, int clipRight, int clipBottom, int x, int y, int guard) {
		try {
			// A false result skips the group this cycle, and the next call tries again.
			if (Archive.loadIndexFile(interfaceId, -1027710400)) {
				Bzip2Decompressor.processWidgets(Widget.instances[interfaceId], -1, clipLeft, clipTop, clipRight, clipBottom, x, y, -1931711301);
			}
		} catch (RuntimeException e) {
			// Runtime errors are rethrown wrapped with a short tag naming this method.
			throw ErrorWrapper2.wrap(e, "ip.p(" + ')');
		}
	}
}
