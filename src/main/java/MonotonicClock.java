/**
 * Supplies a millisecond time that never moves backwards, through two identical synchronized
 * methods that share the static lastTime and offset fields. Both fields are read and written only
 * through the fixed multipliers shown, so any new access must use the same multipliers. skipNodes
 * separately walks a chain of widget definitions.
 */
public class MonotonicClock {
	static long offset;
	static Sprite[] entries;
	static long lastTime;
	static final int defaultValue = 0;
	
	/**
	 * Follows packedColour links as many times as BitMath.extractRotation returns for the widget's
	 * flags. It returns null when that count is 0 or when a link is missing, and flag 1 throws.
	 */
	static Widget skipNodes(Widget object,
			byte flag) {
		try {
			int steps = BitMath.extractRotation(WidgetSettings.getFlags(object,1778973712),(byte) -13);
			if(0 == steps) {
				if(1 == flag)
					throw new IllegalStateException();
				return null;
			}	for(int step = 0; step < steps; step++) {
				if(1 == flag)
					throw new IllegalStateException();
				object = Widget.getDefinition(207084995 * object.packedColour);
				if(null == object)
					return null;
			} return object;
		} catch (RuntimeException exception) {
			throw ErrorWrapper2.wrap(exception,"dk.dm("
					+ ')');
		}
	}	
	// Backwards jumps of the system clock are added to the offset, so the result never decreases.
	public static synchronized long monotonicTime() {
		long current = System.currentTimeMillis();
		if(current < -3823706850090719651L * lastTime) offset += 5172082053666588801L * (-3823706850090719651L * lastTime - current);
		lastTime = 106332645382594037L * current;
		return current + 4511484678111229825L * offset;
	}
	MonotonicClock() throws Throwable {
		try {
			throw new Error();
		} catch (RuntimeException exception) {
			throw ErrorWrapper2.wrap(exception,"dk.<init>(" + ')');
		}
	}
	public static synchronized long monotonicTimeSync() {
		long current = System.currentTimeMillis();
		if(current < -3823706850090719651L * lastTime) offset += 5172082053666588801L * (-3823706850090719651L * lastTime - current);
		lastTime = 106332645382594037L * current;
		return current + 4511484678111229825L * offset;
	}
}
