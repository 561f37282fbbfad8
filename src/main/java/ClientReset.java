/**
 * Returns the client to its starting state and reads values from ArrayTable.table. In one pass,
 * resetClientState clears the packet buffers and counters, chat lines, players, NPCs, the ground
 * item grid, varp words, the root widget group, open sub-interfaces, menus and widget redraw
 * flags. It also draws fresh random camera and minimap offsets. Near its end it installs an empty
 * ArrayTable.table, so getVarValue returns 0 for every id until entries are stored again.
 */
public final class ClientReset {

	public DataEntry entry;
	public int value;
	int left;
	int top;
	static final int HEADER_SIZE = 33;
	int right;
	int bottom;
	static int lastFrameId;
	static final int STATE_LIMIT = 585;
	public static final int BLOCK_SIZE = 512;
	public static final int MAX_NAME_LENGTH = 254;

	/**
	 * Passing sig 304113204 throws at the first pass of the chat loop, after the packet and menu
	 * state above has already been reset. The rest of the client is left untouched.
	 */
	static void resetClientState(int sig) {
		try {
			client.stateTime = -1150062935114194155L;
			client.stateCycle = 807553463;
			Skeleton.cache.size = 0;
			client.pendingReset = true;
			client.fullRedraw = true;
			client.lastSyncTime = 8478835929858794865L;
			FileInfo.queue = new LinkedQueue();
			// Both packet buffers are rewound to position 0, so reading and writing start fresh.
			client.outBuffer.position = 0;
			client.incomingPacket.position = 0;
			client.packetType = -553178857;
			client.lastPacketType = 1438935687;
			client.secondLastPacketType = -1694039157;
			client.thirdLastPacketType = -655387737;
			client.packetLength = 0;
			client.idleCycles = 0;
			client.pingCycles = 0;
			client.timeoutCycles = 0;
			client.menuOptionCount = 0;
			client.menuOpen = false;
			Cursor.state = 0;

			for (int i = 0; i < 100; i++) {
				if (sig == 304113204) {
					throw new IllegalStateException();
				}

				client.chatTexts[i] = null;
			}

			client.chatLineCount = 0;
			client.interactionMode = 0;
			client.itemSelected = false;
			client.hintArrowType = 0;
			// Each offset is a random int around zero before its multiplier is applied. For
			// example, (int)(random * 100) - 50 spans -50 to 49, because Math.random is below 1.
			client.minimapAngle = ((int) (Math.random() * 100.0) - 50) * 2122243561;
			client.cameraPitchOffset = ((int) (Math.random() * 110.0) - 55) * -1250174307;
			client.cameraYaw = ((int) (Math.random() * 80.0) - 40) * 510258737;
			client.minimapRotationOffset = ((int) (Math.random() * 120.0) - 60) * -776636811;
			client.minimapScaleOffset = ((int) (Math.random() * 30.0) - 20) * 462184597;
			// Here the draw of -10 to 9 is masked into 0 to 2047 before multiplying; for example,
			// -3 becomes 2045.
			client.cameraYawOffset = ((int) (Math.random() * 20.0) - 10 & 2047) * 65661953;
			client.destinationX = 0;
			client.destinationY = -1417161237;
			client.flagTicks = 0;
			client.flagState = 0;
			client.playerCount = 0;
			client.npcCount = 0;

			for (int i = 0; i < 2048; i++) {
				client.players[i] = null;
				client.playerBuffers[i] = null;
			}

			for (int i = 0; i < 32768; i++) {
				client.npcs[i] = null;
			}

			// Slot 2047 holds the local player. SkillTables.tickCooldowns reads that same slot
			// first.
			PlayerHolder.localPlayer = client.players[2047] = new Actor2();
			client.projectiles.clear();
			client.graphicsObjects.clear();

			int i;
			int j;
			for (i = 0; i < 4; i++) {
				if (sig == 304113204) {
					return;
				}

				for (j = 0; j < 104; j++) {
					if (sig == 304113204) {
						return;
					}

					for (int k = 0; k < 104; k++) {
						client.groundItems[i][j][k] = null;
					}
				}
			}

			client.pendingSpawns = new LinkedQueue();
			client.soundCount = 0;
			client.musicCount = 0;

			// Loads each varp definition cache-or-archive, the way
			// BufferPool.getInventoryDefinition does, caching a blank one when no data exists.
			// PackedBits entries i are zeroed only for definitions whose kind reads as 0; the
			// others keep their values across the reset.
			for (i = 0; i < VarpDefinition.count * 531552487; i++) {
				if (sig == 304113204) {
					return;
				}

				VarpDefinition graphics = (VarpDefinition) VarpDefinition.cache.get(i);
				VarpDefinition resolved;
				if (graphics != null) {
					if (sig == 304113204) {
						throw new IllegalStateException();
					}

					resolved = graphics;
				} else {
					byte[] data = VarpDefinition.archive.readFile(16, i, -1793536570);
					graphics = new VarpDefinition();
					if (null != data) {
						if (sig == 304113204) {
							throw new IllegalStateException();
						}

						graphics.decode(new PacketBuffer(data), 2110543992);
					}

					VarpDefinition.cache.put(graphics, i);
					resolved = graphics;
				}

				VarpDefinition definition = resolved;
				if (definition != null) {
					if (sig == 304113204) {
						throw new IllegalStateException();
					}

					if (0 == definition.kind * 1743425775) {
						if (sig == 304113204) {
							throw new IllegalStateException();
						}

						PackedBits.primaryWords[i] = 0;
						PackedBits.dataWords[i] = 0;
					}
				}
			}

			for (j = 0; j < client.widgetValues.length; j++) {
				if (sig == 304113204) {
					throw new IllegalStateException();
				}

				client.widgetValues[j] = -1;
			}

			// Applies only to a root group whose FlagTable.flags entry is set. For such a group it
			// clears the stored group files and drops each instance whose format does not read as
			// 2. It nulls the whole instance array only if none were kept, and then clears the
			// flag. When the group has no instance array, the flag stays set.
			if (-1 != 2146572551 * client.rootWidgetId) {
				int widgetId = 2146572551 * client.rootWidgetId;
				if (widgetId == -1) {
					if (sig == 304113204) {
						throw new IllegalStateException();
					}
				} else if (!FlagTable.flags[widgetId]) {
					if (sig == 304113204) {
						throw new IllegalStateException();
					}
				} else {
					Widget.definitionStore.clearGroupFiles(widgetId, 1438027528);
					if (null == Widget.instances[widgetId]) {
						if (sig == 304113204) {
							return;
						}
					} else {
						boolean allRemovable = true;

						for (int slot = 0; slot < Widget.instances[widgetId].length; slot++) {
							if (sig == 304113204) {
								throw new IllegalStateException();
							}

							if (null != Widget.instances[widgetId][slot]) {
								if (sig == 304113204) {
									throw new IllegalStateException();
								}

								if (2 != -1120377625 * Widget.instances[widgetId][slot].format) {
									if (sig == 304113204) {
										return;
									}

									Widget.instances[widgetId][slot] = null;
								} else {
									allRemovable = false;
								}
							}
						}

						if (allRemovable) {
							if (sig == 304113204) {
								throw new IllegalStateException();
							}

							Widget.instances[widgetId] = null;
						}

						FlagTable.flags[widgetId] = false;
					}
				}
			}

			// Each open sub-interface is closed while walking the old table. That table is swapped
			// for a new NodeHashTable(8) only after the loop.
			for (SubInterface int2 = (SubInterface) client.openWidgets.first(); null != int2; int2 = (SubInterface) client.openWidgets.next()) {
				if (sig == 304113204) {
					throw new IllegalStateException();
				}

				Skeleton.closeSubInterface(int2, true, -1439733215);
			}

			client.rootWidgetId = 1961622345;
			client.openWidgets = new NodeHashTable(8);
			client.draggedWidget = null;
			client.menuOpen = false;
			client.menuOptionCount = 0;
			client.appearance.load(null, new int[] { 0, 0, 0, 0, 0 }, false, -1, 2016240762);

			for (j = 0; j < 8; j++) {
				if (sig == 304113204) {
					throw new IllegalStateException();
				}

				client.playerActions[j] = null;
				client.playerActionPriority[j] = false;
			}

			// Replaced rather than emptied, so getVarValue returns 0 for any id until entries are
			// added.
			ArrayTable.table = new NodeHashTable(32);
			client.widgetsDirty = true;

			for (j = 0; j < 100; j++) {
				client.widgetRedraw[j] = true;
			}

			client.clickedWidget = null;
			PendingRequest.count = 0;
			ModelFactory.cached = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "dd.t(" + ')');
		}
	}

	ClientReset() {
		try {
			return;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "dd.<init>(" + ')');
		}
	}

	/**
	 * Returns 0 for an unknown id, a negative index or an index past the end of values. When the
	 * entry exists and index is not negative, a sig of 227 or more throws, wrapped by
	 * ErrorWrapper2.
	 */
	static int getVarValue(int id, int index, short sig) {
		try {
			ArrayTable var = (ArrayTable) ArrayTable.table.get(id);
			if (null == var) {
				return 0;
			}
			if (index >= 0) {
				if (sig >= 227) {
					throw new IllegalStateException();
				}
				if (index < var.values.length) {
					return var.values[index];
				}
				if (sig >= 227) {
					throw new IllegalStateException();
				}
			}
			return 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "dd.m(" + ')');
		}
	}
}
