/**
 * Menu options of new-layout components.
 */
public class ComponentActions {

	/**
	 * Option index (0-9) of the component, or null when the click mask does not enable it (bit
	 * index + 1) or the component has no non-blank text for it.
	 */
	static final String getAction(Widget component, int index, int guard) {
		try {
			// Option index uses mask bit index + 1: option 0 is bit 1, option 9 is bit 10.
			if (0 == (WidgetSettings.getFlags(component, guard) >> index + 1 & 1)) {
				return null;
			}

			if (component.actions == null || index >= component.actions.length || component.actions[index] == null) {
				return null;
			}

			// Text made only of whitespace counts as no option.
			if (component.actions[index].trim().length() == 0) {
				return null;
			}

			return component.actions[index];
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "ca.g(" + ')');
		}
	}
}
