/**
 * Holds seven values set by its constructor, each multiplied by a fixed constant except enabled.
 * It also holds setAnimation, which decides whether an actor replays, keeps or replaces its
 * current sequence. Every guard in setAnimation returns or throws IllegalStateException unless
 * check equals 2122542223.
 */
public final class TimerState {

	int rowCount;

	int colCount;

	static final int MAX_ITEMS = 67;

	int offsetX;

	int offsetY;

	boolean enabled = true;

	int depth;

	static final int HASH_SEED = 286331153;

	int sizeHint;

	static LocalItem[] worlds;

	static final int CLIP_LIMIT = 262144;

	public static final int SLOT_COUNT = 13;

	TimerState(int colCount,int rowCount,int depth,int offsetX,int offsetY,int sizeHint,boolean enabled){
		try {
			this.colCount = colCount * 519641109;
			this.rowCount = rowCount * -629989537;
			this.depth = depth * 575836199;
			this.offsetX = -980918943 * offsetX;
			this.offsetY = offsetY * -566902439;
			this.sizeHint = sizeHint * -830047829;
			this.enabled = enabled;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "ci.<init>(" + ')');
		}
	}

	static void setAnimation(Actor actor,int sequenceId,int delay,int check){
		try {
			// When the requested sequence is already playing and is not -1, nothing is replaced.
			// With replayMode 1 the frame, cycle, delay and loop count are rewound; with mode 2
			// only the loop count is cleared; any other mode leaves the sequence running.
			if (sequenceId == actor.animation * -1297342091) {
				if (check != 2122542223) {
					return;
				}

				if (sequenceId != -1) {
					if (check != 2122542223) {
						return;
					}

					int restartMode = FrameLoader.getSequence(sequenceId, 1965060007).replayMode * 524931827;
					if (1 == restartMode) {
						actor.animationFrameIndex = 0;
						actor.animationFrameCycle = 0;
						actor.animationDelay = delay * -759150611;
						actor.sequenceLoopCount = 0;
					}

					if (2 == restartMode) {
						if (check != 2122542223) {
							throw new IllegalStateException();
						}

						actor.sequenceLoopCount = 0;
					}

					return;
				}
			}

			// Requesting -1 skips the priority test and always takes effect.
			if (-1 != sequenceId) {
				if (check != 2122542223) {
					throw new IllegalStateException();
				}

				if (actor.animation * -1297342091 != -1) {
					if (check != 2122542223) {
						throw new IllegalStateException();
					}

					// A running sequence with higher priority is not replaced.
					if (FrameLoader.getSequence(sequenceId, 1830438803).priority * 431390995 < FrameLoader.getSequence(-1297342091 * actor.animation, 1370931035).priority * 431390995) {
						return;
					}

					if (check != 2122542223) {
						return;
					}
				}
			}

			// Starting a sequence resets the frame counters and sets pathStep from pathLength.
			actor.animation = -1426528547 * sequenceId;
			actor.animationFrameIndex = 0;
			actor.animationFrameCycle = 0;
			actor.animationDelay = delay * -759150611;
			actor.sequenceLoopCount = 0;
			actor.pathStep = actor.pathLength * -2031130493;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "ci.ah(" + ')');
		}
	}

}
