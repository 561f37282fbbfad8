/**
 * Static holder: the sprite archive that interface components load their sprites and fonts
 * from (set by Widget.init).
 */
public class Archives {
	/**
	 * Stays null until assigned, and components loading sprites or fonts need it set first.
	 */
	static ArchiveStore audioArchive;
}
