/**
 * Static holder: a scratch row of 104 ints, one per tile across the scene.
 */
public class RowBuffers {
	static int[] scratchRow;
}
