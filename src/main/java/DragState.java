/**
 * Item-slot drag state shared by the input and drawing passes.
 */
public class DragState {

	/**
	 * The component whose item slot is being dragged.
	 */
	static Widget dragWidget;

	/**
	 * Cycles the mouse has been held since a component drag started.
	 */
	static int holdCycles;
}
