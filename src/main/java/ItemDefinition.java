/**
 * Item definition (config group 10, see Definitions): name, price, stack and members flags,
 * ground and inventory actions, the inventory model with its view angles (pitch, yaw, roll,
 * offsets, zoom) and lighting offsets (frameWidth ambient, frameHeight contrast), worn body and
 * head models per gender, recolours, stack-size variants and the note link.
 *
 * File format (plain opcode list, 0 ends it): 1 u16 inventory model · 2 string name ·
 * 3 i32 price · 4 stackable · 5 members · 6 u16 zoom, u16 pitch, u16 yaw, u16 roll, s16 offsetX,
 * s16 offsetY · 7 s8 ambient, s8 contrast · 10-14 string ground action 0-4 ·
 * 20-24 string inventory action 0-4 · 30 u8 n, n × (u16 colour, u16 replacement) ·
 * 31 u16 male model 1, u16 male model 2, u16 female model 1, u16 female model 2 ·
 * 32 u16 male head model, u16 female head model · 33 u8 n, n × (u16 item id, u16 from amount) ·
 * 34 u16 note template, u16 linked item. A model id of 65535 is -1; strings are cp1252.
 */
public class ItemDefinition extends RingNode {
	static LruCache cache = new LruCache(64);
	static LruCache modelCache = new LruCache(50);
	int id;
	/**
	 * Items with no file or no opcode 2 show the text "null".
	 */
	String name = "null";
	int price = 1 * 1489093145;
	int stackable;
	boolean members;
	String[] groundActions = new String[5];
	String[] inventoryActions = new String[5];
	int inventoryModel;
	/**
	 * This default is used when opcode 6 is absent.
	 */
	int zoom = 2000;
	int pitch;
	int yaw;
	int roll;
	int offsetX;
	int offsetY;
	int frameWidth;
	int frameHeight;
	short[] recolourFrom;
	short[] recolourTo;
	int maleModel = -1;
	int maleModel2 = -1;
	int femaleModel = -1;
	int femaleModel2 = -1;
	int maleHeadModel = -1;
	int femaleHeadModel = -1;
	int[] countIds;
	int[] countAmounts;
	int noteTemplate = -1 * 1189087495;
	/**
	 * The -1 defaults are kept in the multiplied form that opcode 34 writes.
	 */
	int noteLinkId = -1 * -1135001437;

	/** The item definition for id, cached; an id with no file gets an empty one. */
	static ItemDefinition getItemDefinition(int id, byte guard) {
		ItemDefinition item = (ItemDefinition) cache.get(id);
		if (item != null) {
			return item;
		}
		byte[] data = Definitions.archive.readFile(10, id, 0);
		item = new ItemDefinition();
		item.id = id * -803945653;
		if (data != null) {
			item.decode(new PacketBuffer(data));
		}
		// The entry is cached even when empty, so an id without a file costs one archive read.
		cache.put(item, id);
		return item;
	}

	void decode(PacketBuffer buffer) {
		for (;;) {
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				inventoryModel = buffer.readUnsignedShort(0);
			} else if (opcode == 2) {
				name = buffer.readCStringChecked(0);
			} else if (opcode == 3) {
				price = buffer.readInt((byte) 0) * 1489093145;
			} else if (opcode == 4) {
				// Nothing clears this flag once it is set.
				stackable = 1 * 1390741523;
			} else if (opcode == 5) {
				members = true;
			} else if (opcode == 6) {
				zoom = buffer.readUnsignedShort(0);
				pitch = buffer.readUnsignedShort(0);
				yaw = buffer.readUnsignedShort(0);
				roll = buffer.readUnsignedShort(0);
				// The offsets are signed, unlike the four values before them.
				offsetX = buffer.readShort(0);
				offsetY = buffer.readShort(0);
			} else if (opcode == 7) {
				// Signed bytes, so each is in the range -128 to 127.
				frameWidth = buffer.readByte((byte) 0) * 1291967921;
				frameHeight = buffer.readByte((byte) 0) * -1592720491;
			} else if (opcode >= 10 && opcode <= 14) {
				// Opcodes 10-14 map to slots 0-4, so opcode 12 sets groundActions[2].
				groundActions[opcode - 10] = buffer.readCStringChecked(0);
			} else if (opcode >= 20 && opcode <= 24) {
				inventoryActions[opcode - 20] = buffer.readCStringChecked(0);
			} else if (opcode == 30) {
				short[][] recolours = IdentityKit.readRecolours(buffer);
				recolourFrom = recolours[0];
				recolourTo = recolours[1];
			} else if (opcode == 31) {
				maleModel = NpcDefinition.readId(buffer);
				maleModel2 = NpcDefinition.readId(buffer);
				femaleModel = NpcDefinition.readId(buffer);
				femaleModel2 = NpcDefinition.readId(buffer);
			} else if (opcode == 32) {
				maleHeadModel = NpcDefinition.readId(buffer);
				femaleHeadModel = NpcDefinition.readId(buffer);
			} else if (opcode == 33) {
				int n = buffer.readUnsignedByte();
				countIds = new int[n];
				countAmounts = new int[n];
				for (int i = 0; i < n; i++) {
					countIds[i] = buffer.readUnsignedShort(0);
					countAmounts[i] = buffer.readUnsignedShort(0);
				}
			} else if (opcode == 34) {
				noteTemplate = buffer.readUnsignedShort(0) * 1189087495;
				noteLinkId = buffer.readUnsignedShort(0) * -1135001437;
			} else {
				throw new IllegalStateException("item opcode " + opcode);
			}
		}
	}

	/** The item shown for a stack of count: the last variant whose amount count reaches, or this item. */
	final ItemDefinition getCountVariant(int count, int guard) {
		ItemDefinition shown = this;
		// A count of 1 or less always shows this item.
		if (countIds != null && count > 1) {
			for (int i = 0; i < countIds.length; i++) {
				// There is no break, so the last reached entry in file order wins and amounts must
				// rise. With amounts 2, 3, 5 and a count of 4, the second variant is shown.
				if (count >= countAmounts[i]) {
					// Only this item's table is used; the variant's own countIds are not followed.
					shown = getItemDefinition(countIds[i], (byte) 0);
				}
			}
		}
		return shown;
	}

	/** The unlit, recoloured inventory model for a stack of count, or null while not loaded. */
	final ModelBuilder getFrame(int count, int guard) {
		ItemDefinition shown = getCountVariant(count, guard);
		ModelBuilder builder = ModelBuilder.load(Definitions.modelArchive, shown.inventoryModel, 0);
		if (builder == null) {
			return null;
		}
		shown.recolour(builder);
		return builder;
	}

	/** The lit inventory model for a stack of count (cached by item id), or null while not loaded. */
	final Model getModel(int count, int guard) {
		ItemDefinition shown = getCountVariant(count, guard);
		// The key is the variant's id, so all counts that map to one variant share one model.
		Model model = (Model) modelCache.get(shown.id * -1459409309);
		if (model == null) {
			// The count of 1 stops a second variant lookup on the variant.
			ModelBuilder builder = shown.getFrame(1, guard);
			if (builder == null) {
				return null;
			}
			// Ambient and contrast are offsets from 64 and 768, so an ambient of 20 gives 84.
			model = builder.build(64 + shown.frameWidth * -1386853551, 768 + shown.frameHeight * -374853699, -50, -10, -50);
			// Only built models are cached, so a null result is retried on the next call.
			modelCache.put(model, shown.id * -1459409309);
		}
		return model;
	}

	void recolour(ModelBuilder builder) {
		if (recolourFrom != null) {
			for (int i = 0; i < recolourFrom.length; i++) {
				builder.recolour(recolourFrom[i], recolourTo[i]);
			}
		}
	}

	final boolean isModelReady(boolean female, int guard) {
		return female ? ready(femaleModel, femaleModel2) : ready(maleModel, maleModel2);
	}

	final boolean isHeadReady(boolean female, byte guard) {
		return ready(female ? femaleHeadModel : maleHeadModel, -1);
	}

	static boolean ready(int first, int second) {
		boolean ready = true;
		// An id of -1 means no model and counts as ready.
		if (first != -1 && !Definitions.modelArchive.isFileReady(first, 0, 2000000000)) {
			ready = false;
		}
		if (second != -1 && !Definitions.modelArchive.isFileReady(second, 0, 2000000000)) {
			ready = false;
		}
		return ready;
	}

	/** The worn body model for the gender, recoloured, or null when the item has none. */
	final ModelBuilder getModel(boolean female, int guard) {
		return female ? worn(femaleModel, femaleModel2) : worn(maleModel, maleModel2);
	}

	final ModelBuilder getHeadModel(boolean female, int guard) {
		return worn(female ? femaleHeadModel : maleHeadModel, -1);
	}

	ModelBuilder worn(int first, int second) {
		// Without a first model nothing is worn, even if a second one is set.
		if (first == -1) {
			return null;
		}
		ModelBuilder builder = ModelBuilder.load(Definitions.modelArchive, first, 0);
		if (builder == null) {
			return null;
		}
		if (second != -1) {
			ModelBuilder other = ModelBuilder.load(Definitions.modelArchive, second, 0);
			if (other == null) {
				// If the second model is missing, the whole result is null rather than half a
				// model.
				return null;
			}
			builder = new ModelBuilder(new ModelBuilder[] {builder, other}, 2);
		}
		// The recolour comes after the merge, so it covers both parts.
		recolour(builder);
		return builder;
	}
}
