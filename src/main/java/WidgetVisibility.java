/**
 * Whether a component is hidden. An old-layout component with the flag set shows only while hovered.
 */
public class WidgetVisibility {

	static final boolean isHidden(Widget component, int guard) {
		// Returns only the stored flag; the hover rule is not applied here.
		return component.hidden;
	}
}
