/**
 * Loc (scene object) definition, config group 6, looked up with getLocDefinition: models per
 * shape, name and actions, footprint (sizeX, sizeY), collision (clipType, blocksProjectiles),
 * interaction, animation, wall decoration displacement, minimap icon and varbit/varp transforms.
 * Also the projection of a scene point to the viewport (applyOffset) and the legacy component
 * state test (isActive).
 *
 * File format (plain opcode list, 0 ends it): 1 u8 n, n × (u16 model id, u8 shape) ·
 * 2 string name · 3 u8 sizeX · 4 u8 sizeY · 5 u8 clipType · 6 projectiles pass ·
 * 7 u8 interactType · 8 supports items · 9 u16 animation · 10 u8 decoration displacement ·
 * 11 u16 map scene icon · 12-16 string action 0-4 · 17 u8 n, n × (u16 colour, u16 replacement) ·
 * 18 u16 varbit, u16 varp, u8 n, n × u16 loc ids (65535 stands for -1). Strings are cp1252.
 */
public class LocDefinition extends RingNode {
	static LruCache cache = new LruCache(64);
	/**
	 * Lit models, keyed as getBaseModel builds the key from id, shape and orientation.
	 */
	static LruCache modelCache = new LruCache(500);
	int id;
	String name = "null";
	String[] actions = new String[5];
	int[] modelIds;
	int[] modelShapes;
	short[] recolourFrom;
	short[] recolourTo;
	/**
	 * These defaults stay when the file leaves out the opcode.
	 */
	int sizeX = 1 * -956143713;
	int sizeY = 1 * 1843576215;
	int clipType = 2 * 547318093;
	boolean blocksProjectiles = true;
	int interactType = 1 * -350175911;
	int supportsItems;
	int animationId = -1 * 127877013;
	int decorDisplacement = 16 * 1934881783;
	int mapSceneId = -1 * -84644843;
	int varbitId = -1;
	int varpId = -1;
	int[] transforms;

	/** The loc definition for id, cached; an id with no file gets an empty one. */
	static LocDefinition getLocDefinition(int id, byte guard) {
		LocDefinition loc = (LocDefinition) cache.get(id);
		if (loc != null) {
			return loc;
		}
		// A missing file still yields a cached definition with all defaults, so the archive is not
		// asked again.
		byte[] data = Definitions.archive.readFile(6, id, 0);
		loc = new LocDefinition();
		loc.id = id * -107116597;
		if (data != null) {
			loc.decode(new PacketBuffer(data));
		}
		cache.put(loc, id);
		return loc;
	}

	void decode(PacketBuffer buffer) {
		for (;;) {
			// An unknown opcode throws, as the length of its data cannot be known to skip it.
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				int n = buffer.readUnsignedByte();
				// A later opcode 1 replaces both lists rather than adding to them.
				modelIds = new int[n];
				modelShapes = new int[n];
				for (int i = 0; i < n; i++) {
					modelIds[i] = buffer.readUnsignedShort(0);
					modelShapes[i] = buffer.readUnsignedByte();
				}
			} else if (opcode == 2) {
				name = buffer.readCStringChecked(0);
			} else if (opcode == 3) {
				sizeX = buffer.readUnsignedByte() * -956143713;
			} else if (opcode == 4) {
				sizeY = buffer.readUnsignedByte() * 1843576215;
			} else if (opcode == 5) {
				clipType = buffer.readUnsignedByte() * 547318093;
			} else if (opcode == 6) {
				blocksProjectiles = false;
			} else if (opcode == 7) {
				interactType = buffer.readUnsignedByte() * -350175911;
			} else if (opcode == 8) {
				supportsItems = 1 * 2047007271;
			} else if (opcode == 9) {
				animationId = NpcDefinition.readId(buffer) * 127877013;
			} else if (opcode == 10) {
				decorDisplacement = buffer.readUnsignedByte() * 1934881783;
			} else if (opcode == 11) {
				mapSceneId = NpcDefinition.readId(buffer) * -84644843;
			} else if (opcode >= 12 && opcode <= 16) {
				// Opcode 12 fills action 0, so 14 sets actions[2].
				actions[opcode - 12] = buffer.readCStringChecked(0);
			} else if (opcode == 17) {
				short[][] recolours = IdentityKit.readRecolours(buffer);
				recolourFrom = recolours[0];
				recolourTo = recolours[1];
			} else if (opcode == 18) {
				varbitId = NpcDefinition.readId(buffer);
				varpId = NpcDefinition.readId(buffer);
				// The count is one byte, so at most 255 transforms.
				transforms = new int[buffer.readUnsignedByte()];
				for (int i = 0; i < transforms.length; i++) {
					transforms[i] = NpcDefinition.readId(buffer);
				}
			} else {
				throw new IllegalStateException("loc opcode " + opcode);
			}
		}
	}

	/**
	 * The definition this loc currently shows: transforms indexed by the varbit (or else varp)
	 * value. A value outside the list, or an id of -1, gives null (nothing shown).
	 */
	final LocDefinition transform(byte guard) {
		int value = -1;
		if (varbitId != -1) {
			// A varbit wins over a varp when both are set.
			value = PackedBits.readFlag(varbitId);
		} else if (varpId != -1) {
			value = PackedBits.dataWords[varpId];
		}
		// Both ids come only from opcode 18, which also fills transforms, so transforms exists
		// whenever value can be 0 or more.
		if (value < 0 || value >= transforms.length || transforms[value] == -1) {
			return null;
		}
		return getLocDefinition(transforms[value], (byte) 0);
	}

	/**
	 * The lit model of the given shape and orientation (quarter turns; 4-7 turn like 0-3),
	 * unplaced and cached, or null when the loc has no model of that shape or it is not loaded.
	 */
	final Model getBaseModel(int shape, int orientation) {
		if (modelIds == null) {
			return null;
		}
		int index = -1;
		// The first model of the shape is used; later ones with the same shape are ignored.
		for (int i = 0; i < modelIds.length; i++) {
			if (modelShapes[i] == shape) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return null;
		}
		// Orientation 4-7 folds onto 0-3, so both share one model: id 5, shape 10, orientation 6
		// gives 5120 + 80 + 2 = 5202.
		long key = ((long) (id * 1904797155) << 10) + (shape << 3) + (orientation & 3);
		Model model = (Model) modelCache.get(key);
		if (model == null) {
			// A null builder is not cached, so a later call tries again.
			ModelBuilder builder = ModelBuilder.load(Definitions.modelArchive, modelIds[index], 0);
			if (builder == null) {
				return null;
			}
			// Recolouring comes before build, which lights the faces from these colours.
			if (recolourFrom != null) {
				for (int i = 0; i < recolourFrom.length; i++) {
					builder.recolour(recolourFrom[i], recolourTo[i]);
				}
			}
			builder.rotate(orientation & 3);
			model = builder.build(64, 768, -50, -10, -50);
			modelCache.put(model, key);
		}
		return model;
	}

	/**
	 * The static model placed at scene point (x, z) with ground height height: a copy of the
	 * cached model whose vertices follow the ground in heights.
	 */
	final Model getModel(int shape, int orientation, int[][] heights, int x, int height, int z, int guard) {
		Model base = getBaseModel(shape, orientation);
		if (base == null) {
			return null;
		}
		// The cached model is shared, so it is copied before contouring moves its vertices.
		Model model = base.copyForAnimation();
		model.contourGround(heights, x, height, z);
		return model;
	}

	/** The same, posed at frame of sequence (null sequence: unposed). */
	final Model getModel(int shape, int orientation, int[][] heights, int x, int height, int z, AnimationSequence sequence, int frame, int guard) {
		Model base = getBaseModel(shape, orientation);
		if (base == null) {
			return null;
		}
		Model model = sequence == null ? base : sequence.apply(base, frame, (short) 0);
		// apply may hand back base itself; it is copied then, so the cached model is never
		// contoured.
		if (model == base) {
			model = base.copyForAnimation();
		}
		model.contourGround(heights, x, height, z);
		return model;
	}

	/**
	 * Projects scene point (x, y) at height above the ground to viewport coordinates in
	 * client.overheadX / overheadY, with the camera of the drawn scene; both are -1 when the
	 * point is off the region or behind the near plane.
	 */
	static final void applyOffset(int x, int y, int height, int guard) {
		// At 128 scene units a tile, 128 to 13056 is tiles 1 to 102.
		if (x < 128 || y < 128 || x > 13056 || y > 13056) {
			client.overheadX = -1 * -1318718457;
			client.overheadY = -1 * -784426047;
			return;
		}
		// Heights grow downwards, so raising the point by height subtracts it from the ground
		// height.
		int dz = TerrainHeight.getTileHeight(x, y, SceneState.currentPlane * -550317133, (byte) 0) - height - PackedBits.cursor * -1357036389;
		int dx = x - CameraPosition.cameraX * 1600266873;
		int dy = y - halfWidth.cameraZ * 1750131833;
		int pitch = SceneLoader.cameraPitch * 39432791;
		int yaw = Skeleton.counterA * -1896216087;
		int sinPitch = TriangleRasterizer.sinTable[pitch];
		int cosPitch = TriangleRasterizer.cosTable[pitch];
		int sinYaw = TriangleRasterizer.sinTable[yaw];
		int cosYaw = TriangleRasterizer.cosTable[yaw];
		// Turn by yaw about the vertical axis, then by pitch; the table values are 16.16 fixed
		// point, hence >> 16.
		int t = dy * sinYaw + dx * cosYaw >> 16;
		dy = dy * cosYaw - dx * sinYaw >> 16;
		dx = t;
		t = dz * cosPitch - dy * sinPitch >> 16;
		dy = dz * sinPitch + dy * cosPitch >> 16;
		dz = t;
		// As in Model.project, a point nearer than 50 is not projected.
		if (dy >= 50) {
			// << 9 is a focal length of 512: a point 512 deep lands dx pixels from the centre.
			client.overheadX = (TriangleRasterizer.spanOrigin + (dx << 9) / dy) * -1318718457;
			client.overheadY = (TriangleRasterizer.baseLine + (dz << 9) / dy) * -784426047;
		} else {
			client.overheadX = -1 * -1318718457;
			client.overheadY = -1 * -784426047;
		}
	}

	/**
	 * The active state of a legacy component: every condition holds, where condition i compares
	 * the value of its script i (GraphicsObject.evaluateScriptOperand) with keyValues[i] by
	 * keyCodes[i]: 1 at least, 2 at most, 3 equal, 4 not equal. No conditions: not active.
	 */
	static final boolean isActive(Widget component, int guard) {
		// No conditions counts as not active rather than as all conditions holding.
		if (component.keyCodes == null) {
			return false;
		}
		for (int i = 0; i < component.keyCodes.length; i++) {
			int value = GraphicsObject.evaluateScriptOperand(component, i, 0);
			int required = component.keyValues[i];
			int code = component.keyCodes[i];
			// A code other than 1 to 4 fails no condition.
			if (code == 1 && value < required || code == 2 && value > required || code == 3 && value != required || code == 4 && value == required) {
				return false;
			}
		}
		return true;
	}
}
