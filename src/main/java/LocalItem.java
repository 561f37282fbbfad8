/**
 * One entry of the world list (ClientUtil2.loadWorldList fills TimerState.worlds with them). The
 * class also holds two region statics: baseY, the scene's base tile y, and regionKeys, the region
 * ids of the current map.
 */
public class LocalItem {
	/**
	 * Static, so shared by every entry: it belongs to the scene, not to a world.
	 */
	static int baseY;
	static int[] regionKeys;
	int id;
	boolean members;
	String host;
	String activity;
	/** The location byte: index of the flag sprite, plus 8 for members worlds. */
	int location;
	int population;
	/** Position in the downloaded list, before sorting. */
	int index;
}
