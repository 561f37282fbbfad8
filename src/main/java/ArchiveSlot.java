/**
 * Static holder: archive 5, whose index CRC is sent at login.
 */
public class ArchiveSlot {
	/**
	 * Stays null until assigned, and the CRC read at login needs it set first.
	 */
	static Archive archive5;
}
