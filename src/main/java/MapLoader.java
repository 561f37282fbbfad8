/**
 * Sets up and fills the static tables that a scene load reads. allocateSceneArrays swaps in fresh,
 * zeroed per-plane tile tables and row buffers. loadRegion decodes a region-change packet from
 * client.incomingPacket and stores four-int keys per region in SceneArchive.xteaKeys. It then
 * fills the parallel region-id and "m"/"l" group-id arrays, sizes the RegionStore and MapStore
 * slot arrays to the key count, and passes the base chunk coordinates to GameScreen.shiftScene.
 * resetSceneState puts the music playback fields back to fixed values.
 */
public class MapLoader
{

	public static final int TILE_SPAN = 32;

	public static final int ZONE_SPAN = 38;

	public static final int MINIMAP_SPAN = TILE_SPAN - 1;

	static final int TILE_UNITS = 128;
	static final int MAX_LOCS = 200;

	static int loadState;
	static int currentPort;

	
	/**
	 * Replaces each table with a new zeroed array, so nothing from the previous scene survives;
	 * code still holding an old reference keeps the old data. Tables sized 105 per axis have one
	 * entry more per axis than the 104-tile tables.
	 */
	static void allocateSceneArrays(byte guard)
	{
		try
		{
			Landscape.landscapeStamp = -1801373891;
			Landscape.tileFlags = new byte[4][104][104];
			Landscape.tileUnderlays = new byte[4][104][104];
			Landscape.tileOverlayIds = new byte[4][104][104];
			Landscape.tileShapes = new byte[4][104][104];
			Landscape.tileRotations = new byte[4][104][104];
			TextureCache.tables = new int[4][105][105];
			Landscape.tileShadows = new byte[4][105][105];
			GameState.cornerHeights = new int[105][105];
			Landscape.rowsA = new int[104];
			Landscape.rowsB = new int[104];
			RowBuffers.scratchRow = new int[104];
			ActorAnimator.indices = new int[104];
			BitMath.powerTable = new int[104];
		}
		catch (RuntimeException e)
		{
			// Rethrows any runtime failure wrapped with a short method tag.
			throw ErrorWrapper2.wrap(e, "ef.y("
					+ ')');
		}
	}

	
	/**
	 * Reads one of two packet layouts, chosen by templated. Parsing runs to the end only when
	 * guard is 1; any other value returns or throws partway. In both layouts the five slot arrays
	 * are sized to the key count, so slots past the regions actually listed stay 0 or null.
	 */
	static final void loadRegion(boolean templated, byte guard)
	{
		try
		{
			client.templatedRegion = templated;
			// The viewport shows the loading box until the files the new scene asks for are in.
			client.isLoading = true;
			if (!client.templatedRegion)
			{
				if (guard != 1)
				{
					return;
				}
				// The field order differs from the templated branch and must match the sender byte
				// for byte; reordering these reads shifts every later value.
				int leadingParam = client.incomingPacket.readSignedShortB(-2069223774);
				int chunkY = client.incomingPacket.readShortLE(-465416362);
				// Counts the whole 16-byte key groups left. The five bytes read after the keys are
				// fewer than 16, so integer division drops them: 149 remaining bytes give 9
				// regions.
				int regionCount = (632082177 * client.packetSize - client.incomingPacket.position) / 16;
				SceneArchive.xteaKeys = new int[regionCount][4];
				for (int region = 0; region < regionCount; ++region)
				{
					if (guard != 1)
					{
						throw new IllegalStateException();
					}
					for (int key = 0; key < 4; ++key)
					{
						if (guard != 1)
						{
							throw new IllegalStateException();
						}
						SceneArchive.xteaKeys[region][key] = client.incomingPacket.readIntMixed2(927756740);
					}
				}
				int trailingParam = client.incomingPacket.readSignedShortE(1222885093);
				int chunkX = client.incomingPacket.readSignedShortB(-1869194730);
				int extraParam = client.incomingPacket.readComplementByte((byte) 97);
				LocalItem.regionKeys = new int[regionCount];
				MapGroupTable.decodeTable = new int[regionCount];
				LandscapeTable.landscapeGroupIds = new int[regionCount];
				RegionStore.regionData = new byte[regionCount][];
				MapStore.mapFiles = new byte[regionCount][];
				boolean skipSpecial = false;
				// Marks two areas where some regions are left out of the lists: region column 48
				// or 49 with row 48, and column 48 with row 148.
				if ((chunkX / 8 == 48 || 49 == chunkX / 8) && 48 == chunkY / 8)
				{
					if (guard != 1)
					{
						return;
					}
					skipSpecial = true;
				}
				if (48 == chunkX / 8)
				{
					if (guard != 1)
					{
						throw new IllegalStateException();
					}
					if (148 == chunkY / 8)
					{
						if (guard != 1)
						{
							throw new IllegalStateException();
						}
						skipSpecial = true;
					}
				}
				int index = 0;
				// Covers each region within 6 chunks of the base on each axis, so 2 or 3 per axis.
				// For chunkX 400 that is 394/8 to 406/8, regions 49 to 50; chunkX 404 gives 49 to
				// 51. The packet must carry a key for every region listed, or index overruns the
				// arrays.
				for (int regionX = (chunkX - 6) / 8; regionX <= (6 + chunkX) / 8; ++regionX)
				{
					if (guard != 1)
					{
						throw new IllegalStateException();
					}
					for (int regionY = (chunkY - 6) / 8; regionY <= (6 + chunkY) / 8; ++regionY)
					{
						if (guard != 1)
						{
							throw new IllegalStateException();
						}
						// Packs the pair as x * 256 + y; regionX 50 with regionY 49 gives 12849.
						int regionId = regionY + (regionX << 8);
						// Skipped regions don't advance index, so the lists stay packed and the
						// tail slots keep their zero defaults.
						if (skipSpecial)
						{
							if (guard != 1)
							{
								throw new IllegalStateException();
							}
							if (regionY == 49)
							{
								continue;
							}
							if (guard != 1)
							{
								return;
							}
							if (149 == regionY)
							{
								continue;
							}
							if (guard != 1)
							{
								throw new IllegalStateException();
							}
							if (regionY == 147)
							{
								continue;
							}
							if (guard != 1)
							{
								throw new IllegalStateException();
							}
							if (regionX == 50)
							{
								continue;
							}
							if (guard != 1)
							{
								throw new IllegalStateException();
							}
							if (regionX == 49)
							{
								if (guard != 1)
								{
									throw new IllegalStateException();
								}
								if (47 == regionY)
								{
									if (guard != 1)
									{
										return;
									}
									continue;
								}
							}
						}
						LocalItem.regionKeys[index] = regionId;
						// Map and landscape group ids go in the same slot as the region id, which
						// keeps all three arrays aligned by index.
						MapGroupTable.decodeTable[index] = ArchiveSet.regionArchive.getGroupIdByName(
								"m" + regionX + "_" + regionY, 2015273617);
						LandscapeTable.landscapeGroupIds[index] = ArchiveSet.regionArchive.getGroupIdByName(
								"l" + regionX + "_" + regionY,
								673519103);
						++index;
					}
				}
				GameScreen.shiftScene(chunkX, chunkY, extraParam, leadingParam, trailingParam, (short) -3622);
			}
			else
			{
				int chunkX = client.incomingPacket.readShortLE(-1756334089);
				int leadingParam = client.incomingPacket.readSignedShortB(-1580559416);
				int trailingParam = client.incomingPacket.readShortLE(1700315512);
				int chunkY = client.incomingPacket.readUnsignedShort(1182722492);
				int extraParam = client.incomingPacket.readNegUnsignedByte((byte) 57);
				// Switches to bit reads for the 4 x 13 x 13 template grid. Each cell has a 1-bit
				// flag, followed by a 26-bit chunk descriptor when the flag is set; empty cells
				// store -1.
				client.incomingPacket.markBitPosition(1338493261);
				for (int plane = 0; plane < 4; ++plane)
				{
					for (int column = 0; column < 13; ++column)
					{
						if (guard != 1)
						{
							throw new IllegalStateException();
						}
						for (int row = 0; row < 13; ++row)
						{
							if (guard != 1)
							{
								throw new IllegalStateException();
							}
							if (client.incomingPacket.readBitsChecked(1, -276845828) == 1)
							{
								if (guard != 1)
								{
									return;
								}
								client.templateChunks[plane][column][row] = client.incomingPacket.readBitsChecked(26, -484240773);
							}
							else
							{
								client.templateChunks[plane][column][row] = -1;
							}
						}
					}
				}
				// Returns to a byte boundary so that the keys after the grid line up.
				client.incomingPacket.alignToByteDown(1171544092);
				// No fields follow the keys in this layout, so the whole remainder counts toward
				// keys.
				int regionCount = (632082177 * client.packetSize - client.incomingPacket.position) / 16;
				SceneArchive.xteaKeys = new int[regionCount][4];
				for (int region = 0; region < regionCount; ++region)
				{
					for (int key = 0; key < 4; ++key)
					{
						if (guard != 1)
						{
							return;
						}
						SceneArchive.xteaKeys[region][key] = client.incomingPacket.readIntMixed2(927756740);
					}
				}
				LocalItem.regionKeys = new int[regionCount];
				MapGroupTable.decodeTable = new int[regionCount];
				LandscapeTable.landscapeGroupIds = new int[regionCount];
				RegionStore.regionData = new byte[regionCount][];
				MapStore.mapFiles = new byte[regionCount][];
				int index = 0;
				for (int plane = 0; plane < 4; ++plane)
				{
					if (guard != 1)
					{
						throw new IllegalStateException();
					}
					for (int column = 0; column < 13; ++column)
					{
						if (guard != 1)
						{
							throw new IllegalStateException();
						}
						for (int row = 0; row < 13; ++row)
						{
							if (guard != 1)
							{
								throw new IllegalStateException();
							}
							int chunk = client.templateChunks[plane][column][row];
							if (chunk != -1)
							{
								if (guard != 1)
								{
									throw new IllegalStateException();
								}
								// Takes chunk x from bits 14 to 23 and chunk y from bits 3 to 13,
								// and divides each by 8. Chunk 400, 392 gives region 50, 49, which
								// is id 12849.
								int regionX = (chunk >> 14 & 1023) / 8;
								int regionY = (chunk >> 3 & 2047) / 8;
								int regionId = regionY + (regionX << 8);
								boolean duplicate = false;
								// Scans the regions listed so far, so each region appears once
								// even when many cells copy from it.
								for (int i = 0; i < index; ++i)
								{
									if (guard != 1)
									{
										throw new IllegalStateException();
									}
									if (regionId == LocalItem.regionKeys[i])
									{
										if (guard != 1)
										{
											return;
										}
										duplicate = true;
										break;
									}
								}
								if (!duplicate)
								{
									if (guard != 1)
									{
										return;
									}
									LocalItem.regionKeys[index] = regionId;
									// regionX is at most 127 and regionY at most 255, so unpacking
									// the stored id gives back the same pair.
									regionX = LocalItem.regionKeys[index] >> 8 & 255;
									regionY = LocalItem.regionKeys[index] & 255;
									MapGroupTable.decodeTable[index] = ArchiveSet.regionArchive.getGroupIdByName(
											"m" + regionX + "_"
													+ regionY,
											437762952);
									LandscapeTable.landscapeGroupIds[index] = ArchiveSet.regionArchive.getGroupIdByName(
											"l" + regionX + "_"
													+ regionY,
											-529060164);
									++index;
								}
							}
						}
					}
				}
				GameScreen.shiftScene(chunkX, chunkY, extraParam, leadingParam, trailingParam, (short) -12478);
			}
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper2.wrap(e, "ef.ag("
					+ ')');
		}
	}

	/**
	 * Always throws Error. The catch handles only RuntimeException, so the Error reaches the
	 * caller unwrapped and no instance is ever built.
	 */
	MapLoader() throws Throwable
	{
		try
		{
			throw new Error();
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper2.wrap(e, "ef.<init>("
					+ ')');
		}
	}

	
	/**
	 * Drops the track archive and sets playback, volume and looping to fixed values; only fadeRate
	 * depends on state, which is stored scaled.
	 */
	public static void resetSceneState(int state, int guard)
	{
		try
		{
			MusicState.playbackState = 1489507755;
			SceneArchive.trackArchive = null;
			MusicState.trackGroupId = -152803961;
			DrawState.musicFile = -2015013983;
			SkillTables.songVolume = 0;
			Toggle.songLoops = false;
			MusicState.fadeRate = state * 1139502995;
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper2.wrap(e, "ef.k("
					+ ')');
		}
	}
}
