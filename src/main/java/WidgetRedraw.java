/**
 * Asks for a component to be painted again.
 */
public class WidgetRedraw {

	/**
	 * Marks the screen rectangle the component was drawn into this cycle as dirty. drawWidgets
	 * records both the rectangle index and the cycle on each component it visits; a component not
	 * drawn this cycle has no rectangle to mark.
	 */
	static final void invalidate(Widget component, byte guard) {
		try {
			// A null component, or one drawn on another cycle, marks nothing, because its
			// rectIndex then belongs to an older frame.
			if (component != null && component.drawCycle == client.cycle * 83535005) {
				client.widgetRedraw[component.rectIndex * -12310965] = true;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "wr.i(" + ')');
		}
	}
}
