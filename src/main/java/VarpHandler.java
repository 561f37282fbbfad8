/**
 * Varp change notice for client-side var writes (menu toggles).
 */
public class VarpHandler {
	/**
	 * Records varp index in the 32-entry ring of changed vars (client.changesA, count
	 * client.changeCountA) that the var-change listeners of components scan each frame.
	 */
	static void onVarpChanged(int index, int guard) {
		// & 31 wraps the write position, so once 32 changes pile up, the oldest slot is
		// overwritten.
		client.changesA[client.changeCountA * -1308277417 & 31] = index;
		// The count is held under a factor, so it advances by adding a constant instead of with
		// ++.
		client.changeCountA += -1483901337;
	}
}
