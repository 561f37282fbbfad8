/**
 * Static holder of the camera pitch (128 to 383).
 */
public class SceneLoader {

	static int cameraPitch;

}
