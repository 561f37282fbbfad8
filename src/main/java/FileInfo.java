/**
 * Static holder: the frame height of the last decoded sprite file, and a queue cleared at reset.
 */
public class FileInfo {

	/**
	 * A single value, so each decoded sprite file replaces the previous one's.
	 */
	static int maxHeight;

	static LinkedQueue queue;
}
