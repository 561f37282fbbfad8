/**
 * Misplaced statics: archive13 (index 13, its CRC is sent at login) and worldListFetch, the
 * world-list request that ClientUtil2.loadWorldList polls until its data arrives.
 */
public class AudioState {
	static Archive archive13;
	/**
	 * It is a single static field, so only one world-list request is tracked at a time.
	 */
	static ModelLoader3 worldListFetch;
}
