/**
 * Statics that callers reach under this name. Error wrapping itself is ErrorWrapper2.wrap.
 */
public class ErrorWrapper {
	/** The archive ModelBuilder.load reads component models from. */
	static ArchiveStore archive;

	/** Hitmark sprites, indexed by hit type. */
	static Sprite[] hitmarkSprites;
}
