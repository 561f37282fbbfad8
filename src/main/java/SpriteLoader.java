/**
 * Loads sprite sets by name.
 */
public class SpriteLoader {

	/**
	 * Looks up the group and file by name and decodes every palette sprite in it; null if the
	 * file is not loaded yet.
	 */
	public static SpriteBuffer[] loadSprites(ArchiveStore archive, String group, String file, int guard) {
		try {
			int groupId = archive.getGroupIdByName(group, 1879685661);
			// The file name is looked up within the group found by name.
			return ArchiveDecoder.decodeItemArrayAlt(archive, groupId, archive.indexOfFile(groupId, file, (short) 3738));
		} catch (RuntimeException e) {
			// The rethrown error carries the method name.
			throw ErrorWrapper2.wrap(e, "SpriteLoader.loadSprites()");
		}
	}
}
