import java.util.Arrays;

/**
 * The 3D scene of the loaded region: per plane and tile a wall, a wall decoration, an object, a
 * ground decoration and a ground item pile, plus the actors, projectiles and graphics added for
 * one frame. drawScene draws the ground and then everything, farthest first, through Model.
 * Uids: 0 means none; bits 14-28 of a loc's uid hold its id. Flags: shape in bits 0-4, rotation
 * in bits 6-7.
 */
public class SceneRenderer {

	static boolean lowDetail;

	// Tile the last marked screen point fell on, -1 when none.
	static int selectedTileX = -1;

	static int selectedTileY = -1;

	/**
	 * Every per-tile array is allocated with these sizes. A plane, x or y outside them throws on
	 * any add, remove or get.
	 */
	int planes;

	int width;

	int length;

	/**
	 * A tile holds up to two wall models. Both share the height, uid and flags stored beside them,
	 * and drawScene queues each one at the tile centre.
	 */
	Renderable[][][] wallA;

	Renderable[][][] wallB;

	int[][][] wallHeight;

	int[][][] wallUid;

	int[][][] wallFlags;

	// Sides (Landscape.wallRotations / wallCornerRotations masks) each wall model covers.
	int[][][] wallSidesA;

	int[][][] wallSidesB;

	/**
	 * decorationB is drawn only when decorationA is set. Both use the same offsets, height and
	 * uid.
	 */
	Renderable[][][] decorationA;

	Renderable[][][] decorationB;

	int[][][] decorationHeight;

	int[][][] decorationUid;

	int[][][] decorationFlags;

	int[][][] decorationSides;

	int[][][] decorationOrientation;

	int[][][] decorationOffsetX;

	int[][][] decorationOffsetY;

	/**
	 * An object is stored on its origin tile only. The other tiles it covers stay empty, so a uid
	 * lookup must use the origin.
	 */
	Renderable[][][] object;

	int[][][] objectHeight;

	int[][][] objectUid;

	int[][][] objectFlags;

	int[][][] objectSizeX;

	int[][][] objectSizeY;

	int[][][] objectYaw;

	Renderable[][][] groundDecoration;

	int[][][] groundDecorationHeight;

	int[][][] groundDecorationUid;

	int[][][] groundDecorationFlags;

	/**
	 * Only itemTop decides whether a pile is queued, so a second or third item without a top item
	 * is never drawn.
	 */
	Renderable[][][] itemTop;

	Renderable[][][] itemSecond;

	Renderable[][][] itemThird;

	int[][][] itemHeight;

	int[][][] itemUid;

	// Renderables added for the current frame only.
	int entityCount;

	/**
	 * The entity arrays are parallel and start at 256 slots. addEntity doubles all of them
	 * together.
	 */
	int[] entityPlane = new int[256];

	int[] entityX = new int[256];

	int[] entityY = new int[256];

	int[] entityHeight = new int[256];

	int[] entityOrientation = new int[256];

	int[] entityUid = new int[256];

	Renderable[] entities = new Renderable[256];

	// Screen point to find the tile of on the next draw, and its plane; -1 when none.
	int markPlane = -1;

	int markX;

	int markY;

	// Turn that marks a ground item pile in the draw list.
	static final int PILE = Integer.MIN_VALUE;

	// Draw list of one plane: renderable, place, turn and uid.
	int drawCount;

	/**
	 * The draw arrays are parallel and start at 1024 slots. queue doubles all of them together.
	 */
	Renderable[] drawRenderables = new Renderable[1024];

	int[] drawX = new int[1024];

	int[] drawY = new int[1024];

	int[] drawZ = new int[1024];

	int[] drawOrientation = new int[1024];

	int[] drawUid = new int[1024];

	/**
	 * Each sort key holds the depth in the high 32 bits and the draw index in the low 32 bits.
	 * Sorting the longs therefore sorts by depth, then by queue order.
	 */
	long[] drawOrder = new long[1024];

	/**
	 * Every per-tile array is sized here once and never resized, so a scene of another size needs
	 * a new instance.
	 */
	SceneRenderer(int planes, int width, int length) {
		this.planes = planes;
		this.width = width;
		this.length = length;
		this.wallA = new Renderable[planes][width][length];
		this.wallB = new Renderable[planes][width][length];
		this.wallHeight = new int[planes][width][length];
		this.wallUid = new int[planes][width][length];
		this.wallFlags = new int[planes][width][length];
		this.wallSidesA = new int[planes][width][length];
		this.wallSidesB = new int[planes][width][length];
		this.decorationA = new Renderable[planes][width][length];
		this.decorationB = new Renderable[planes][width][length];
		this.decorationHeight = new int[planes][width][length];
		this.decorationUid = new int[planes][width][length];
		this.decorationFlags = new int[planes][width][length];
		this.decorationSides = new int[planes][width][length];
		this.decorationOrientation = new int[planes][width][length];
		this.decorationOffsetX = new int[planes][width][length];
		this.decorationOffsetY = new int[planes][width][length];
		this.object = new Renderable[planes][width][length];
		this.objectHeight = new int[planes][width][length];
		this.objectUid = new int[planes][width][length];
		this.objectFlags = new int[planes][width][length];
		this.objectSizeX = new int[planes][width][length];
		this.objectSizeY = new int[planes][width][length];
		this.objectYaw = new int[planes][width][length];
		this.groundDecoration = new Renderable[planes][width][length];
		this.groundDecorationHeight = new int[planes][width][length];
		this.groundDecorationUid = new int[planes][width][length];
		this.groundDecorationFlags = new int[planes][width][length];
		this.itemTop = new Renderable[planes][width][length];
		this.itemSecond = new Renderable[planes][width][length];
		this.itemThird = new Renderable[planes][width][length];
		this.itemHeight = new int[planes][width][length];
		this.itemUid = new int[planes][width][length];
	}

	void addWall(int plane, int x, int y, int height, Renderable first, Renderable second, int sidesA, int sidesB, int uid, int flags) {
		// Nothing is stored when both models are null, so the tile keeps any wall it had.
		// Otherwise both slots are replaced, even with null.
		if (first == null && second == null) {
			return;
		}
		this.wallA[plane][x][y] = first;
		this.wallB[plane][x][y] = second;
		this.wallHeight[plane][x][y] = height;
		this.wallUid[plane][x][y] = uid;
		this.wallFlags[plane][x][y] = flags;
		this.wallSidesA[plane][x][y] = sidesA;
		this.wallSidesB[plane][x][y] = sidesB;
	}

	/**
	 * sides is the wall side mask, or 256 for a decoration in a tile corner; offsets move it
	 * from the tile centre.
	 */
	void addWallDecoration(int plane, int x, int y, int height, Renderable first, Renderable second, int sides, int orientation, int offsetX, int offsetY, int uid, int flags) {
		// Only the first model is required. A null second model still replaces the tile's old
		// second one.
		if (first == null) {
			return;
		}
		this.decorationA[plane][x][y] = first;
		this.decorationB[plane][x][y] = second;
		this.decorationHeight[plane][x][y] = height;
		this.decorationUid[plane][x][y] = uid;
		this.decorationFlags[plane][x][y] = flags;
		this.decorationSides[plane][x][y] = sides;
		this.decorationOrientation[plane][x][y] = orientation;
		this.decorationOffsetX[plane][x][y] = offsetX;
		this.decorationOffsetY[plane][x][y] = offsetY;
	}

	/** An object covering sizeX by sizeY tiles from (x, y), turned by yaw (2048ths). */
	void addObject(int plane, int x, int y, int height, int sizeX, int sizeY, Renderable renderable, int yaw, int uid, int flags) {
		// A null renderable leaves the tile unchanged. The object is stored on (x, y) alone,
		// whatever its size.
		if (renderable == null) {
			return;
		}
		this.object[plane][x][y] = renderable;
		this.objectHeight[plane][x][y] = height;
		this.objectUid[plane][x][y] = uid;
		this.objectFlags[plane][x][y] = flags;
		this.objectSizeX[plane][x][y] = sizeX;
		this.objectSizeY[plane][x][y] = sizeY;
		this.objectYaw[plane][x][y] = yaw;
	}

	void addGroundDecoration(int plane, int x, int y, int height, Renderable renderable, int uid, int flags) {
		if (renderable == null) {
			return;
		}
		this.groundDecoration[plane][x][y] = renderable;
		this.groundDecorationHeight[plane][x][y] = height;
		this.groundDecorationUid[plane][x][y] = uid;
		this.groundDecorationFlags[plane][x][y] = flags;
	}

	/** The top three items of a tile's pile, drawn stacked with the top one lowest. */
	void addGroundItemPile(int plane, int x, int y, int height, Renderable top, int uid, Renderable second, Renderable third) {
		// There is no null check. A null top stops the pile from being drawn, while the second and
		// third items stay stored.
		this.itemTop[plane][x][y] = top;
		this.itemSecond[plane][x][y] = second;
		this.itemThird[plane][x][y] = third;
		this.itemHeight[plane][x][y] = height;
		this.itemUid[plane][x][y] = uid;
	}

	/**
	 * The height stays, and the next addGroundItemPile overwrites it.
	 */
	void removeGroundItemPile(int plane, int x, int y) {
		this.itemTop[plane][x][y] = null;
		this.itemSecond[plane][x][y] = null;
		this.itemThird[plane][x][y] = null;
		this.itemUid[plane][x][y] = 0;
	}

	void removeWall(int plane, int x, int y) {
		// Height and sides stay as they were. They are only read while a model is present.
		this.wallA[plane][x][y] = null;
		this.wallB[plane][x][y] = null;
		this.wallUid[plane][x][y] = 0;
		this.wallFlags[plane][x][y] = 0;
	}

	void removeWallDecoration(int plane, int x, int y) {
		this.decorationA[plane][x][y] = null;
		this.decorationB[plane][x][y] = null;
		this.decorationUid[plane][x][y] = 0;
		this.decorationFlags[plane][x][y] = 0;
	}

	void removeObject(int plane, int x, int y) {
		this.object[plane][x][y] = null;
		this.objectUid[plane][x][y] = 0;
		this.objectFlags[plane][x][y] = 0;
	}

	void removeGroundDecoration(int plane, int x, int y) {
		this.groundDecoration[plane][x][y] = null;
		this.groundDecorationUid[plane][x][y] = 0;
		this.groundDecorationFlags[plane][x][y] = 0;
	}

	int getWallUid(int plane, int x, int y) {
		return this.wallUid[plane][x][y];
	}

	int getWallDecorationUid(int plane, int x, int y) {
		return this.decorationUid[plane][x][y];
	}

	int getObjectUid(int plane, int x, int y) {
		return this.objectUid[plane][x][y];
	}

	int getGroundDecorationUid(int plane, int x, int y) {
		return this.groundDecorationUid[plane][x][y];
	}

	/** Flags of the loc with this uid on the tile, or -1 when no loc there has it. */
	int getTagConfig(int plane, int x, int y, int uid) {
		// 0 marks an empty slot, so it is refused here rather than matching one. Slots are tested
		// in the order wall, decoration, object, ground decoration, and the first equal uid wins.
		if (uid == 0) {
			return -1;
		}
		if (this.wallUid[plane][x][y] == uid) {
			return this.wallFlags[plane][x][y];
		}
		if (this.decorationUid[plane][x][y] == uid) {
			return this.decorationFlags[plane][x][y];
		}
		if (this.objectUid[plane][x][y] == uid) {
			return this.objectFlags[plane][x][y];
		}
		if (this.groundDecorationUid[plane][x][y] == uid) {
			return this.groundDecorationFlags[plane][x][y];
		}
		return -1;
	}

	/**
	 * Adds an actor, projectile or graphic at scene point (x, y) for this frame only; height is
	 * its ground height, orientation its turn.
	 */
	void addEntity(int plane, int x, int y, int height, int size, Renderable renderable, int orientation, int uid, boolean flag) {
		// size and flag are not used. Only the renderable, place, turn and uid are kept.
		if (renderable == null) {
			return;
		}
		// All seven arrays grow together, because one entry is the same index across all of them.
		// 256 slots become 512, then 1024.
		if (this.entityCount == this.entities.length) {
			int grown = this.entityCount * 2;
			this.entityPlane = Arrays.copyOf(this.entityPlane, grown);
			this.entityX = Arrays.copyOf(this.entityX, grown);
			this.entityY = Arrays.copyOf(this.entityY, grown);
			this.entityHeight = Arrays.copyOf(this.entityHeight, grown);
			this.entityOrientation = Arrays.copyOf(this.entityOrientation, grown);
			this.entityUid = Arrays.copyOf(this.entityUid, grown);
			this.entities = Arrays.copyOf(this.entities, grown);
		}
		this.entityPlane[this.entityCount] = plane;
		this.entityX[this.entityCount] = x;
		this.entityY[this.entityCount] = y;
		this.entityHeight[this.entityCount] = height;
		this.entityOrientation[this.entityCount] = orientation;
		this.entityUid[this.entityCount] = uid;
		this.entities[this.entityCount] = renderable;
		++this.entityCount;
	}

	/** As addEntity, for an actor whose attached model spans the tiles minX..maxX, minY..maxY. */
	void addEntityWithBounds(int plane, int x, int y, int height, int size, Renderable renderable, int orientation, int uid, int minX, int minY, int maxX, int maxY) {
		// The bounds are dropped, and the renderable is drawn like any other entity at (x, y).
		addEntity(plane, x, y, height, size, renderable, orientation, uid, false);
	}

	/** Drops the renderables added for the frame just drawn. */
	void clearEntities() {
		// The references are cleared so no renderable is held after its frame. The numeric arrays
		// are simply overwritten by the next adds.
		for (int i = 0; i < this.entityCount; ++i) {
			this.entities[i] = null;
		}
		this.entityCount = 0;
	}

	/** On the next drawScene, find the tile of plane under screen point (x, y) of the viewport. */
	void markTile(int plane, int x, int y) {
		this.markPlane = plane;
		this.markX = x;
		this.markY = y;
		// These are reset here so that a point that hits no tile leaves -1 rather than the
		// previous result.
		selectedTileX = -1;
		selectedTileY = -1;
	}

	/**
	 * Draws planes 0 to maxPlane as seen from the camera at (cameraX, cameraHeight, cameraZ),
	 * pitched and turned by pitch and yaw (2048ths of a turn): per plane the ground, then every
	 * renderable within 25 tiles, farthest first.
	 */
	void drawScene(int cameraX, int cameraHeight, int cameraZ, int pitch, int yaw, int maxPlane) {
		// Both angles index 2048-entry tables, so they are wrapped into 0 to 2047 first. For
		// example, -1 becomes 2047.
		pitch &= 2047;
		yaw &= 2047;
		int pitchSin = TriangleRasterizer.sinTable[pitch];
		int pitchCos = TriangleRasterizer.cosTable[pitch];
		int yawSin = TriangleRasterizer.sinTable[yaw];
		int yawCos = TriangleRasterizer.cosTable[yaw];
		// A tile is 128 scene units. For example, cameraX 3264 is tile 25.
		int tileX = cameraX >> 7;
		int tileY = cameraZ >> 7;
		// The window reaches 25 tiles on each side of the camera tile, clipped to the scene, so it
		// covers at most 51 by 51 tiles.
		int minX = Math.max(0, tileX - 25);
		int maxX = Math.min(this.width - 1, tileX + 25);
		int minY = Math.max(0, tileY - 25);
		int maxY = Math.min(this.length - 1, tileY + 25);
		// A maxPlane above the scene stops at the last plane. Each plane's ground and renderables
		// are drawn before the next plane starts, so higher planes paint over lower ones.
		for (int plane = 0; plane <= maxPlane && plane < this.planes; ++plane) {
			drawGround(plane, minX, minY, maxX, maxY, cameraX, cameraHeight, cameraZ, pitchSin, pitchCos, yawSin, yawCos);
			// The draw list holds one plane at a time.
			this.drawCount = 0;
			for (int x = minX; x <= maxX; ++x) {
				for (int y = minY; y <= maxY; ++y) {
					// Tile centre in scene units: tile 3 gives 3 × 128 + 64 = 448.
					int centreX = x * 128 + 64;
					int centreY = y * 128 + 64;
					// Queue order within a tile only breaks depth ties. Equal depths draw in
					// reverse queue order, so entries queued earlier end up on top.
					if (this.groundDecoration[plane][x][y] != null) {
						queue(this.groundDecoration[plane][x][y], centreX, this.groundDecorationHeight[plane][x][y], centreY, 0, this.groundDecorationUid[plane][x][y]);
					}
					if (this.wallA[plane][x][y] != null) {
						queue(this.wallA[plane][x][y], centreX, this.wallHeight[plane][x][y], centreY, 0, this.wallUid[plane][x][y]);
					}
					if (this.wallB[plane][x][y] != null) {
						queue(this.wallB[plane][x][y], centreX, this.wallHeight[plane][x][y], centreY, 0, this.wallUid[plane][x][y]);
					}
					if (this.decorationA[plane][x][y] != null) {
						int decorationX = centreX + this.decorationOffsetX[plane][x][y];
						int decorationY = centreY + this.decorationOffsetY[plane][x][y];
						queue(this.decorationA[plane][x][y], decorationX, this.decorationHeight[plane][x][y], decorationY, 0, this.decorationUid[plane][x][y]);
						if (this.decorationB[plane][x][y] != null) {
							queue(this.decorationB[plane][x][y], decorationX, this.decorationHeight[plane][x][y], decorationY, 0, this.decorationUid[plane][x][y]);
						}
					}
					if (this.object[plane][x][y] != null) {
						// The object sits at the centre of its footprint. Size 2 at tile 3 gives 3
						// × 128 + 2 × 64 = 512.
						queue(this.object[plane][x][y], x * 128 + this.objectSizeX[plane][x][y] * 64, this.objectHeight[plane][x][y], y * 128 + this.objectSizeY[plane][x][y] * 64, this.objectYaw[plane][x][y], this.objectUid[plane][x][y]);
					}
					if (this.itemTop[plane][x][y] != null) {
						// PILE in the turn slot tells the draw loop to also draw itemSecond and
						// itemThird of this tile.
						queue(this.itemTop[plane][x][y], centreX, this.itemHeight[plane][x][y], centreY, PILE, this.itemUid[plane][x][y]);
					}
				}
			}
			// Entities are filtered by plane here. Their x and y are scene units, not tiles.
			for (int i = 0; i < this.entityCount; ++i) {
				if (this.entityPlane[i] == plane) {
					queue(this.entities[i], this.entityX[i], this.entityHeight[i], this.entityY[i], this.entityOrientation[i], this.entityUid[i]);
				}
			}
			for (int i = 0; i < this.drawCount; ++i) {
				int relativeX = this.drawX[i] - cameraX;
				int relativeZ = this.drawZ[i] - cameraZ;
				// Camera-space depth: the yaw rotation first, then the pitch. The >> 16 removes
				// the fixed-point scale of the table products, as in drawGround.
				int depth = relativeZ * yawCos - relativeX * yawSin >> 16;
				depth = (this.drawY[i] - cameraHeight) * pitchSin + depth * pitchCos >> 16;
				// A negative depth gives a negative key and sorts first. The index fits the low 32
				// bits because it is non-negative and below drawCount.
				this.drawOrder[i] = (long) depth << 32 | (long) i;
			}
			// Only the live part is sorted. Entries past drawCount are left over from earlier
			// planes.
			Arrays.sort(this.drawOrder, 0, this.drawCount);
			// The largest key comes first, so the farthest renderable is drawn first and nearer
			// ones paint over it.
			for (int n = this.drawCount - 1; n >= 0; --n) {
				// The int cast keeps the low 32 bits, which hold the draw index.
				int i = (int) this.drawOrder[n];
				Renderable renderable = this.drawRenderables[i];
				int relativeX = this.drawX[i] - cameraX;
				int relativeY = this.drawY[i] - cameraHeight;
				int relativeZ = this.drawZ[i] - cameraZ;
				if (this.drawOrientation[i] == PILE) {
					// A ground item pile: the second and third items stand on the ones below.
					int x = this.drawX[i] >> 7;
					int y = this.drawZ[i] >> 7;
					renderable.forwardFrame(0, pitchSin, pitchCos, yawSin, yawCos, relativeX, relativeY, relativeZ, this.drawUid[i]);
					// A missing second item leaves the third in the second item's place. All three
					// items carry the pile's uid.
					int stacked = relativeY - renderable.modelHeight * 12333105;
					if (this.itemSecond[plane][x][y] != null) {
						this.itemSecond[plane][x][y].forwardFrame(0, pitchSin, pitchCos, yawSin, yawCos, relativeX, stacked, relativeZ, this.drawUid[i]);
						stacked -= this.itemSecond[plane][x][y].modelHeight * 12333105;
					}
					if (this.itemThird[plane][x][y] != null) {
						this.itemThird[plane][x][y].forwardFrame(0, pitchSin, pitchCos, yawSin, yawCos, relativeX, stacked, relativeZ, this.drawUid[i]);
					}
				} else {
					renderable.forwardFrame(this.drawOrientation[i], pitchSin, pitchCos, yawSin, yawCos, relativeX, relativeY, relativeZ, this.drawUid[i]);
				}
				// The slot is cleared so the list holds no renderable between frames.
				this.drawRenderables[i] = null;
			}
		}
		// A mark serves one draw only. If no tile matched, selectedTileX stays -1.
		this.markPlane = -1;
	}

	/**
	 * The scene y goes into drawZ and the height into drawY, matching the camera-space axes used
	 * in drawScene.
	 */
	void queue(Renderable renderable, int x, int height, int y, int orientation, int uid) {
		// All seven arrays grow together, since one entry is the same index across them.
		if (this.drawCount == this.drawRenderables.length) {
			int grown = this.drawCount * 2;
			this.drawRenderables = Arrays.copyOf(this.drawRenderables, grown);
			this.drawX = Arrays.copyOf(this.drawX, grown);
			this.drawY = Arrays.copyOf(this.drawY, grown);
			this.drawZ = Arrays.copyOf(this.drawZ, grown);
			this.drawOrientation = Arrays.copyOf(this.drawOrientation, grown);
			this.drawUid = Arrays.copyOf(this.drawUid, grown);
			this.drawOrder = Arrays.copyOf(this.drawOrder, grown);
		}
		this.drawRenderables[this.drawCount] = renderable;
		this.drawX[this.drawCount] = x;
		this.drawY[this.drawCount] = height;
		this.drawZ[this.drawCount] = y;
		this.drawOrientation[this.drawCount] = orientation;
		this.drawUid[this.drawCount] = uid;
		++this.drawCount;
	}

	// Projected corners of the tile being drawn; x is Integer.MIN_VALUE when behind the camera.
	static int[] cornerX = new int[4];

	static int[] cornerY = new int[4];

	static int[] cornerDepth = new int[4];

	/**
	 * Draws the ground of one plane, farthest rows first, from the tile heights of
	 * TextureCache.tables: each tile that has an underlay or overlay is two triangles in the colour
	 * of its floor, lit by its slope. Also finds the tile under the marked screen point.
	 */
	void drawGround(int plane, int minX, int minY, int maxX, int maxY, int cameraX, int cameraHeight, int cameraZ, int pitchSin, int pitchCos, int yawSin, int yawCos) {
		// Without heights or floors, nothing is drawn and no tile is selected.
		if (TextureCache.tables == null || Landscape.tileUnderlays == null) {
			return;
		}
		// heights is read at x + 1 and y + 1 for the far corners. It needs width + 1 by length + 1
		// entries whenever the window reaches the scene edge.
		int[][] heights = TextureCache.tables[plane];
		int count = 0;
		// There is one slot per tile of the window, allocated again on every call.
		long[] order = new long[(maxX - minX + 1) * (maxY - minY + 1)];
		for (int x = minX; x <= maxX; ++x) {
			for (int y = minY; y <= maxY; ++y) {
				int relativeX = x * 128 + 64 - cameraX;
				int relativeZ = y * 128 + 64 - cameraZ;
				int depth = relativeZ * yawCos - relativeX * yawSin >> 16;
				depth = (heights[x][y] - cameraHeight) * pitchSin + depth * pitchCos >> 16;
				// The tile is packed as x << 8 | y in the low bits, which holds only while x and y
				// are below 256. For example, tile (3, 5) packs to 773.
				order[count++] = (long) depth << 32 | (long) (x << 8 | y);
			}
		}
		Arrays.sort(order, 0, count);
		// The ground is filled opaque.
		TriangleRasterizer.alpha = 0;
		for (int n = count - 1; n >= 0; --n) {
			// The cast keeps the low 32 bits before x and y are unpacked.
			int x = (int) order[n] >> 8 & 255;
			int y = (int) order[n] & 255;
			int colour = FloorDefinition.tileColour(plane, x, y);
			// A tile with no floor is not drawn, but on the marked plane it is still projected so
			// the mark can select it.
			boolean visible = colour != -1;
			if (!visible && plane != this.markPlane) {
				continue;
			}
			// Corner 0 is at (x, y), 1 at (x + 1, y), 2 at (x + 1, y + 1) and 3 at (x, y + 1).
			for (int corner = 0; corner < 4; ++corner) {
				int cx = x + (corner == 1 || corner == 2 ? 1 : 0);
				int cy = y + (corner >= 2 ? 1 : 0);
				int relativeX = cx * 128 - cameraX;
				int relativeY = heights[cx][cy] - cameraHeight;
				int relativeZ = cy * 128 - cameraZ;
				int rx = relativeZ * yawSin + relativeX * yawCos >> 16;
				int rz = relativeZ * yawCos - relativeX * yawSin >> 16;
				int ry = relativeY * pitchCos - rz * pitchSin >> 16;
				rz = relativeY * pitchSin + rz * pitchCos >> 16;
				cornerDepth[corner] = rz;
				// Corners closer than 50 units are not projected, which keeps the divide below
				// away from zero depth.
				if (rz < 50) {
					cornerX[corner] = Integer.MIN_VALUE;
				} else {
					// Perspective divide with a factor of 512 (the << 9). For example, rx 100 at
					// depth 512 lands 100 pixels from spanOrigin.
					cornerX[corner] = TriangleRasterizer.spanOrigin + (rx << 9) / rz;
					cornerY[corner] = TriangleRasterizer.baseLine + (ry << 9) / rz;
				}
			}
			// One unprojected corner skips the whole tile, both for drawing and for the mark.
			if (cornerX[0] == Integer.MIN_VALUE || cornerX[1] == Integer.MIN_VALUE || cornerX[2] == Integer.MIN_VALUE || cornerX[3] == Integer.MIN_VALUE) {
				continue;
			}
			// Each of the two drawn triangles is tested in both windings, so the mark matches
			// whatever the tile's orientation on screen.
			if (plane == this.markPlane && (Model.contains(this.markX, this.markY, cornerX[0], cornerY[0], cornerX[3], cornerY[3], cornerX[2], cornerY[2]) || Model.contains(this.markX, this.markY, cornerX[0], cornerY[0], cornerX[2], cornerY[2], cornerX[1], cornerY[1]) || Model.contains(this.markX, this.markY, cornerX[0], cornerY[0], cornerX[2], cornerY[2], cornerX[3], cornerY[3]) || Model.contains(this.markX, this.markY, cornerX[0], cornerY[0], cornerX[1], cornerY[1], cornerX[2], cornerY[2]))) {
				// Tiles come farthest first, so the nearest tile that contains the point is the
				// one left selected.
				selectedTileX = x;
				selectedTileY = y;
			}
			if (!visible) {
				continue;
			}
			// Lightness falls as the ground slopes away from the light in the south-west.
			int slope = heights[x + 1][y] - heights[x][y] + heights[x + 1][y + 1] - heights[x][y + 1] + heights[x][y + 1] - heights[x][y] + heights[x + 1][y + 1] - heights[x + 1][y];
			// A flat tile gives 64. A tile 40 units higher along its x + 1 edge sums to 80 and
			// gives 64 - 10 = 54.
			int lightness = 64 - slope / 8;
			// The lightness is clamped to 2 to 126 whatever the slope.
			if (lightness < 2) {
				lightness = 2;
			} else if (lightness > 126) {
				lightness = 126;
			}
			int rgb = TriangleRasterizer.palette[ModelBuilder.litColour(colour, lightness, false)];
			// The quad is split along the diagonal from corner 0 to corner 2, and both halves use
			// one colour.
			TriangleRasterizer.prepareTriangle(cornerX[0], cornerX[3], cornerX[2]);
			TriangleRasterizer.fillTriangle(cornerY[0], cornerY[3], cornerY[2], cornerX[0], cornerX[3], cornerX[2], rgb);
			TriangleRasterizer.prepareTriangle(cornerX[0], cornerX[2], cornerX[1]);
			TriangleRasterizer.fillTriangle(cornerY[0], cornerY[2], cornerY[1], cornerX[0], cornerX[2], cornerX[1], rgb);
		}
	}

}
