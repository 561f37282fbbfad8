/**
 * Work done on the in-game idle path (GameScreen.sendKeepAlive runs it every cycle): both audio
 * devices are polled so their buffers stay fed, as the login code does around its blocking reads.
 */
public class IdleTasks {
	static void run(byte dummy) {
		// Each device is polled only when it exists; either may be null.
		if (DrawState.renderer != null) {
			DrawState.renderer.poll(-243754854);
		}

		if (NumberParser.effectsDevice != null) {
			NumberParser.effectsDevice.poll(-803271992);
		}
	}
}
