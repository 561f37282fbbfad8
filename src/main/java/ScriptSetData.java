/**
 * Sound effects started by scripts (op 3200).
 */
public class ScriptSetData {

	/**
	 * Queues sound effect id to play loops times after delay cycles, heard everywhere (position 0).
	 * GraphicsObject.updateSounds loads and starts it. A full queue drops the request.
	 */
	static final void playEffect(int id, int loops, int delay, byte guard) {
		try {
			int count = client.queuedCount * 781319975;
			// Only the length of queuedIds is checked, so every other queue array must be at least
			// as long.
			if (count < client.queuedIds.length) {
				client.queuedIds[count] = id;
				client.queuedLoops[count] = loops;
				client.queuedDelays[count] = delay;
				client.queuedEntries[count] = null;
				client.queuedPositions[count] = 0;
				client.queuedCount += -426147689;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "ss.p(" + ')');
		}
	}
}
