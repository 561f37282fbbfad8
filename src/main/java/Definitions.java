/**
 * Holders the definition lookups share: the config archive (index 2) whose groups hold the
 * definition files, the models archive (index 7), and the identity-kit lookup. Also the string
 * locals of the running client script, the clan-channel rank and the lower-case OS name.
 *
 * Config groups, file id = definition id: 3 identity kits, 5 inventories, 6 locs, 8 enums, 9 NPCs,
 * 10 items, 12 animation sequences, 13 spot animations, 14 varbits, 16 varps.
 */
public class Definitions {
	static ArchiveStore archive;
	static ArchiveStore modelArchive;
	static String[] stringOperands;
	static int channelRank;
	/**
	 * The two-argument getProperty supplies a default when os.name is unset, so osName is not
	 * null.
	 */
	static String osName = System.getProperty("os.name", "").toLowerCase();
	static LruCache kitCache = new LruCache(64);

	/**
	 * Points every definition lookup at the archives (config, models, animation frames, frame
	 * skeletons) and counts the identity kits. Run once the archives are open, before any lookup.
	 */
	static void init(ArchiveStore config, ArchiveStore models, ArchiveStore frames, ArchiveStore skeletons) {
		// Every lookup in this class reads archive. Before init it is null and a lookup throws.
		archive = config;
		modelArchive = models;
		InventoryDefinition.archive = config;
		EnumDefinition.store = config;
		AnimationSequence.frameArchive = frames;
		AnimationSequence.skeletonArchive = skeletons;
		// Only the file count of group 3 is taken here. The kits themselves load lazily through
		// getKit.
		IdentityKit.count = config.getFileCount(3, 0) * -1283687801;
	}

	/**
	 * Identity kit id from config group 3, cached; an id with no file gets an empty kit.
	 */
	static IdentityKit getKit(int id, int guard) {
		IdentityKit kit = (IdentityKit) kitCache.get(id);
		if (kit != null) {
			return kit;
		}
		byte[] data = archive.readFile(3, id, 0);
		kit = new IdentityKit();
		if (data != null) {
			kit.decode(new PacketBuffer(data));
		}
		// Empty kits are cached too, so a missing id costs one archive read while it stays cached.
		kitCache.put(kit, id);
		return kit;
	}
}
