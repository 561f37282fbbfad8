import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The player's saved preferences. The file "preferences.dat" in the cache folder holds one byte,
 * 1 if roofs are hidden, else 0.
 */
public class ClientPreferences {
	boolean hideRoofs;

	static ClientPreferences load() {
		ClientPreferences preferences = new ClientPreferences();
		try (FileInputStream in = new FileInputStream(new File(client.cacheFolder, "preferences.dat"))) {
			// Any other byte, or -1 from an empty file, leaves roofs shown.
			preferences.hideRoofs = in.read() == 1;
		} catch (Exception e) {
			// No file yet: the defaults stay.
		}
		return preferences;
	}

	void save() {
		try (FileOutputStream out = new FileOutputStream(new File(client.cacheFolder, "preferences.dat"))) {
			// Replaces the whole file with this one byte.
			out.write(hideRoofs ? 1 : 0);
		} catch (Exception e) {
			// The preferences stay in memory for this session.
		}
	}
}
