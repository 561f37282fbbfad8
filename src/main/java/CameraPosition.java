/**
 * Static holder of the camera's x position in scene units.
 */
public class CameraPosition {

	static int cameraX;

}
