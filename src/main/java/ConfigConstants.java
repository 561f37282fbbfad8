/**
 * Where the dragged component's layer was drawn this frame.
 */
public class ConfigConstants {

	/**
	 * Screen x of the layer holding the dragged component (its y is SelectionState.dragParentOffsetY).
	 */
	static int sequence;
}
