/**
 * Paces the main loop: waitTicks sleeps until the next deadline and returns how many logic ticks
 * are due. NanoTimer is the implementation.
 */
public abstract class FrameTimer {
	/**
	 * period is the tick length in ms, and GameShell passes 20 and 1. The result is the number of
	 * ticks due and may be 0.
	 */
	abstract int waitTicks(int period, int sleepTimeout);

	abstract int waitTicksChecked(int period, int sleepTimeout, int dummy);

	abstract int waitTicksFast(int period, int sleepTimeout);

	public abstract void resetTimer(int dummy);

	public abstract void reset();

	public abstract void restart();
}
