/**
 * Static holder: archive 7, whose index CRC is sent at login.
 */
public class ArchiveRef {
	/**
	 * Stays null until assigned, and the CRC read at login needs it set first.
	 */
	static Archive archive7;
}
