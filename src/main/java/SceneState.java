/**
 * Static holder of the plane the local player stands on (read and stored with -550317133 /
 * its inverse by the callers).
 */
public class SceneState {

	/**
	 * This is one static value, so every caller sees the same current plane.
	 */
	static int currentPlane;

}
