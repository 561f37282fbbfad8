import java.awt.Image;

/**
 * Static holder: the scene being shown, the loading-bar image, the title star sprites and the
 * corner heights the map builder fills.
 */
public class GameState {

	/**
	 * Four planes, each 104 by 104 tiles.
	 */
	static SceneRenderer SceneQuery = new SceneRenderer(4, 104, 104);

	static Image progressImage;

	static SpriteBuffer[] starSprites;

	static int[][] cornerHeights;

}
