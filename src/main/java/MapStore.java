/**
 * Static holder: one byte array per region of the current map load, filled as its region file
 * is read (allocated by MapLoader next to LandscapeTable.landscapeGroupIds).
 */
public class MapStore {
	/**
	 * An entry stays null until its region file has been read.
	 */
	static byte[][] mapFiles;
}
