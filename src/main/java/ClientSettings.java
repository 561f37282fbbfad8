/**
 * Holds the preferences loaded at start-up.
 */
public class ClientSettings {
	/**
	 * Set from ClientPreferences.load, which never returns null.
	 */
	static ClientPreferences preferences;
}
