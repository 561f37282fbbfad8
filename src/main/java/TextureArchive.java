/**
 * Static holder: archive 9, whose index CRC is sent at login.
 */
public class TextureArchive {
	/**
	 * A static field, null until assigned.
	 */
	static Archive archive9;
}
