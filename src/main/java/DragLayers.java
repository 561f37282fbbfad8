/**
 * Finds the component that moves when a component is dragged.
 */
public class DragLayers {

	/**
	 * The drag depth (click-mask bits 17-19) counts layers up from the component: depth 1 drags
	 * its parent. Depth 0, or a missing ancestor (layer -1 is the top), means the component cannot be dragged.
	 */
	static final Widget findParent(Widget component, byte guard) {
		try {
			// Three bits give depths 0 to 7.
			int depth = WidgetSettings.getFlags(component, 1741899020) >> 17 & 7;
			if (depth == 0) {
				return null;
			}

			for (int level = 0; level < depth; ++level) {
				// This field carries the parent's id here; -1 marks a top-level layer.
				int parentId = component.packedColour * 207084995;
				// A parent that resolves to nothing ends the walk with null, not with the last
				// layer reached.
				component = parentId == -1 ? null : Widget.getDefinition(parentId);
				if (component == null) {
					return null;
				}
			}

			return component;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "dl.f(" + ')');
		}
	}
}
