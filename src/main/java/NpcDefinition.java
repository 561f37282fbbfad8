import java.nio.charset.Charset;

/**
 * NPC definition (config group 9, looked up by ModelLoader3.getDefinition): body and head models
 * with recolours, name, menu actions, size in tiles (scale), head icon (frameRate), render
 * priority, and the varbit/varp-driven transforms. Also holds two statics its callers use: the
 * menu-entry insert (addMenuOption) and the cp1252 string decoder.
 *
 * File format (plain opcode list, 0 ends it): 1 u8 n, n × u16 model ids · 2 string name ·
 * 3 u8 size · 4 u8 n, n × u16 head model ids · 10-14 string action 0-4 ·
 * 15 u8 n, n × (u16 colour, u16 replacement) · 16 u16 head icon · 17 not interactable ·
 * 18 drawn before players (priority) · 19 u16 varbit, u16 varp, u8 n, n × u16 NPC ids
 * (65535 stands for -1) · 20 no slow turning while walking (canMove false) · 21 u16 stand
 * animation · 22 u16 walk animation. Strings are zero-terminated cp1252.
 */
public class NpcDefinition extends RingNode {
	static LruCache definitionCache = new LruCache(64);
	static LruCache modelDataCache = new LruCache(50);
	static final Charset CP1252 = Charset.forName("windows-1252");
	int id;
	String name = "null";
	String[] actions = new String[5];
	int scale = 1 * -1089034909;
	int frameRate = -1 * -1102350757;
	boolean priority;
	boolean interactable = true;
	boolean canMove = true;
	int[] modelIds;
	int[] headModelIds;
	short[] recolourFrom;
	short[] recolourTo;
	int varbitId = -1;
	int varpId = -1;
	int[] transformIds;
	int standAnimation = -1;
	int walkAnimation = -1;

	void decode(PacketBuffer buffer) {
		for (;;) {
			// Opcode 0 ends the definition.
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				modelIds = IdentityKit.readIds(buffer);
			} else if (opcode == 2) {
				name = buffer.readCStringChecked(0);
			} else if (opcode == 3) {
				scale = buffer.readUnsignedByte() * -1089034909;
			} else if (opcode == 4) {
				headModelIds = IdentityKit.readIds(buffer);
			} else if (opcode >= 10 && opcode <= 14) {
				// Opcodes 10 to 14 fill action slots 0 to 4.
				actions[opcode - 10] = buffer.readCStringChecked(0);
			} else if (opcode == 15) {
				short[][] recolours = IdentityKit.readRecolours(buffer);
				recolourFrom = recolours[0];
				recolourTo = recolours[1];
			} else if (opcode == 16) {
				frameRate = buffer.readUnsignedShort(0) * -1102350757;
			} else if (opcode == 17) {
				interactable = false;
			} else if (opcode == 18) {
				priority = true;
			} else if (opcode == 20) {
				canMove = false;
			} else if (opcode == 21) {
				standAnimation = buffer.readUnsignedShort(0);
			} else if (opcode == 22) {
				walkAnimation = buffer.readUnsignedShort(0);
			} else if (opcode == 19) {
				varbitId = readId(buffer);
				varpId = readId(buffer);
				// The count is one unsigned byte, so there are at most 255 transforms.
				transformIds = new int[buffer.readUnsignedByte()];
				for (int i = 0; i < transformIds.length; i++) {
					transformIds[i] = readId(buffer);
				}
			} else {
				// Fields carry no length, so an unknown opcode leaves no way to find the next
				// field.
				throw new IllegalStateException("npc opcode " + opcode);
			}
		}
	}

	static int readId(PacketBuffer buffer) {
		int id = buffer.readUnsignedShort(0);
		// 65535, the largest u16, is read as -1 (no id).
		return id == 65535 ? -1 : id;
	}

	/**
	 * The definition this NPC currently shows: transformIds indexed by the varbit (or else varp)
	 * value. A value outside the list, or an id of -1, gives null (nothing shown).
	 */
	final NpcDefinition getTransformDefinition(int guard) {
		// With neither varbit nor varp set, value stays -1 and the result is null.
		int value = -1;
		if (varbitId != -1) {
			value = PackedBits.readFlag(varbitId);
		} else if (varpId != -1) {
			value = PackedBits.dataWords[varpId];
		}
		// Callers must only call this when transformIds is non-null. The bounds check makes a
		// value past the list show nothing instead of throwing.
		if (value < 0 || value >= transformIds.length || transformIds[value] == -1) {
			return null;
		}
		return ModelLoader3.getDefinition(transformIds[value], -1508158969);
	}

	/** False when the NPC transforms into nothing at present. */
	final boolean isValid(int guard) {
		// An NPC that does not transform is always valid.
		return transformIds == null || getTransformDefinition(guard) != null;
	}

	/**
	 * The lit body model posed by the given sequences (either may be null), or null while a part
	 * is not loaded. A transforming NPC shows its current form. Unposed models are cached by id.
	 */
	final Model getAnimatedModel(AnimationSequence primary, int primaryFrame, AnimationSequence secondary, int secondaryFrame, int guard) {
		if (transformIds != null) {
			NpcDefinition current = getTransformDefinition(guard);
			// The current form supplies its own models, recolours and cache entry; this
			// definition's modelIds are not used.
			return current == null ? null : current.getAnimatedModel(primary, primaryFrame, secondary, secondaryFrame, guard);
		}
		// Only the unposed model is cached, keyed by this definition's id. Poses are applied on
		// every call.
		Model model = (Model) modelDataCache.get(id * -1972562829);
		if (model == null) {
			// Returning null while any part is still loading lets the caller try again later, and
			// nothing partial is cached.
			if (!IdentityKit.allReady(modelIds)) {
				return null;
			}
			ModelBuilder builder = merge(modelIds);
			if (builder == null) {
				return null;
			}
			model = builder.build(64, 850, -30, -50, -30);
			modelDataCache.put(model, id * -1972562829);
		}
		// With both sequences, the primary pose is combined with the secondary. Either one alone
		// is applied by itself.
		if (primary != null && secondary != null) {
			return primary.animateWith(model, primaryFrame, secondary, secondaryFrame, (byte) 0);
		}
		if (primary != null) {
			return primary.apply(model, primaryFrame, (short) 0);
		}
		if (secondary != null) {
			return secondary.apply(model, secondaryFrame, (short) 0);
		}
		return model;
	}

	/** The unlit head model (chat heads), or null while not loaded or when there is none. */
	final ModelBuilder getHeadModel(int guard) {
		if (transformIds != null) {
			NpcDefinition current = getTransformDefinition(guard);
			return current == null ? null : current.getHeadModel(guard);
		}
		if (!IdentityKit.allReady(headModelIds)) {
			return null;
		}
		return merge(headModelIds);
	}

	ModelBuilder merge(int[] ids) {
		// No ids, because opcode 1 or 4 was absent, means no model.
		if (ids == null || ids.length == 0) {
			return null;
		}
		ModelBuilder[] parts = new ModelBuilder[ids.length];
		for (int i = 0; i < ids.length; i++) {
			parts[i] = ModelBuilder.load(Definitions.modelArchive, ids[i], 0);
			// One part that fails to load voids the whole merge.
			if (parts[i] == null) {
				return null;
			}
		}
		ModelBuilder builder = new ModelBuilder(parts, parts.length);
		// Recolours apply to the merged model. Both arrays come from one opcode 15 list, so they
		// have the same length.
		if (recolourFrom != null) {
			for (int i = 0; i < recolourFrom.length; i++) {
				builder.recolour(recolourFrom[i], recolourTo[i]);
			}
		}
		return builder;
	}

	/**
	 * Inserts a menu entry (option text, target text, action opcode, id, and the two action
	 * arguments, such as scene x and y or slot and component id) at the end of the menu. A full
	 * menu takes no more entries.
	 */
	static final void addMenuOption(String action, String target, int opcode, int id, int arg1, int arg2, byte guard) {
		int count = client.menuOptionCount * -19378345;
		// Once the opcode array is full, further entries are dropped without notice.
		if (count >= client.menuOpcodes.length) {
			return;
		}
		client.menuActions[count] = action;
		client.menuTargets[count] = target;
		client.menuOpcodes[count] = opcode;
		client.menuIds[count] = id;
		client.menuArgs1[count] = arg1;
		client.menuArgs2[count] = arg2;
		client.menuOptionCount += 2126515303;
	}

	/** Decodes len bytes of Windows-1252 text from off (the inverse of ArchiveDecoder.encodeCp1252Into). */
	static String decodeString(byte[] bytes, int off, int len, byte guard) {
		// An off or len outside bytes throws IndexOutOfBoundsException. Each byte becomes exactly
		// one character.
		return new String(bytes, off, len, CP1252);
	}
}
