/**
 * The click mask of a component: bit 0 continue, bits 1-10 ops 1-10, bits 11-16 spell target
 * kinds, bits 17-19 drag depth, bit 20 drop target, bit 21 spell target, bit 30 item ops, bit 31
 * item use.
 */
public class WidgetSettings {

	static final int getFlags(Widget component, int guard) {
		// Callers test single bits of the mask, as startItemDrag does with bit 28.
		return component.flagBits * 527954337;
	}
}
