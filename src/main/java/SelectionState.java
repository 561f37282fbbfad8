/**
 * The Y offset of the dragged component's parent, read as dragParentOffsetY * 53830863.
 */
public class SelectionState {
	/**
	 * Writers must store it scaled so that this read holds.
	 */
	static int dragParentOffsetY;
}
