/**
 * Adds NPCs and players to the scene for the current render cycle, reads one tile's terrain record
 * from a packet buffer, and checks a name against the ignore list. Both update methods walk the
 * client's index arrays and skip any entity whose tile lies outside the 0 to 103 range on either
 * axis. For an entity centred on a tile, they stamp client.tileRenderStamps with the current
 * render cycle, so a later centred entity on that tile is skipped in the same cycle.
 * decodeMapSquare fills the Landscape tile arrays and the TextureCache height tables, reading
 * opcodes until a height opcode ends the record.
 */
final public class SceneEntities extends LinkNode {
	int plane;
	final static int SIZE = 35;
	int minX;
	int minY;
	int maxX;
	int maxY;
	int startCycle;
	int width;
	int height;
	int orientation;
	int y;
	int x;
	static int[] sharedTable;
	int id;
	final static int MAX_HEIGHT = 51;
	final static int ORIGIN = 0;
	final static int TILE_SHIFT = 16;

	/**
	 * Adds each NPC that is visible, whose definition's priority flag equals priority, and whose
	 * definition is valid. Visits the first npcCount slots of client.npcIndices in order, so which
	 * of two centred NPCs on the same tile is placed depends on that order.
	 */
	static final void updateLocEntities(boolean priority, int guard) {
		try {
			for(int index = 0; index < -2108028599 * client.npcCount; ++index) {
				if(guard == 1807281557) {
					throw new IllegalStateException();
				}

				Npc entity = client.npcs[client.npcIndices[index]];
				// Builds the scene tag from the NPC index shifted left 14 and adds a constant. For
				// example, index 3 gives 49152 + 536870912.
				int tag = (client.npcIndices[index] << 14) + 536870912;
				if(null != entity) {
					if(guard == 1807281557) {
						throw new IllegalStateException();
					}

					if(entity.isVisible(149274054)) {
						if(guard == 1807281557) {
							throw new IllegalStateException();
						}

						if(entity.definition.priority == priority) {
							if(guard == 1807281557) {
								throw new IllegalStateException();
							}

							if(entity.definition.isValid(-500254150)) {
								if(guard == 1807281557) {
									throw new IllegalStateException();
								}

								// Converts local coordinates to tiles by shifting right 7, which
								// divides by 128. For example, local 6720 gives tile 52 with
								// remainder 64, the tile centre.
								int tileX = -344898115 * entity.localX >> 7;
								int tileY = -331795885 * entity.localY >> 7;
								if(tileX >= 0) {
									if(guard == 1807281557) {
										throw new IllegalStateException();
									}

									if(tileX < 104) {
										if(guard == 1807281557) {
											throw new IllegalStateException();
										}

										if(tileY >= 0) {
											if(guard == 1807281557) {
												throw new IllegalStateException();
											}

											if(tileY < 104) {
												if(guard == 1807281557) {
													throw new IllegalStateException();
												}

												// Only size-1 NPCs sitting exactly on the tile
												// centre go through the stamp check. Larger or
												// off-centre NPCs are added without it.
												if(entity.size * -1290379939 == 1) {
													if(guard == 1807281557) {
														throw new IllegalStateException();
													}

													if(64 == (-344898115 * entity.localX & 127)) {
														if(guard == 1807281557) {
															return;
														}

														if((entity.localY * -331795885 & 127) == 64) {
															if(guard == 1807281557) {
																return;
															}

															// only one centred single-tile entity is added per tile and stamp
															if(client.tileRenderStamps[tileX][tileY] == 1403800293 * client.renderCycle) {
																if(guard == 1807281557) {
																	return;
																}
																continue;
															}

															// Claims the tile for this cycle. A later centred
															// NPC on the same tile then matches the stamp and is
															// skipped by the continue.
															client.tileRenderStamps[tileX][tileY] = 1403800293 * client.renderCycle;
														}
													}
												}

												if(!entity.definition.interactable) {
													if(guard == 1807281557) {
														throw new IllegalStateException();
													}

													// flips the tag's top bit for non-interactable entities
													tag -= Integer.MIN_VALUE;
												}

												// Reads the terrain height at the position offset by
												// a size-derived term less 64. That same term, plus
												// 60, is passed as the entity's extent.
												GameState.SceneQuery.addEntity(-550317133 * SceneState.currentPlane, entity.localX * -344898115, -331795885 * entity.localY, TerrainHeight.getTileHeight(-979937472 * entity.size - 64 + -344898115 * entity.localX, -64 + -979937472 * entity.size + -331795885 * entity.localY, -550317133 * SceneState.currentPlane, (byte)101), -979937472 * entity.size - 64 + 60, entity, entity.orientation * -142247343, tag, entity.sceneFlag);
											}
										}
									}
								}
							}
						}
					}
				}
			}

		} catch (RuntimeException ex) {
			// Rethrows any runtime exception wrapped with a tag that names this method.
			throw ErrorWrapper2.wrap(ex, "w.af(" + ')');
		}
	}

	/**
	 * Adds players to the scene. With localOnly, it handles only the local player under a fixed
	 * tag. Otherwise it handles each of the first playerCount players, tagged by index shifted
	 * left 14.
	 */
	static final void updatePlayers(boolean localOnly, byte guard) {
		try {
			// clears the destination once the local player stands on it
			if(PlayerHolder.localPlayer.localX * -344898115 >> 7 == 1059776309 * client.destinationX) {
				if(guard >= 1) {
					return;
				}

				if(client.destinationY * -379964089 == PlayerHolder.localPlayer.localY * -331795885 >> 7) {
					client.destinationX = 0;
				}
			}

			int count = client.playerCount * -830762073;
			if(localOnly) {
				if(guard >= 1) {
					throw new IllegalStateException();
				}

				count = 1;
			}

			for(int index = 0; index < count; ++index) {
				if(guard >= 1) {
					return;
				}

				Actor2 player;
				int tag;
				if(localOnly) {
					player = PlayerHolder.localPlayer;
					tag = 33538048;
				} else {
					player = client.players[client.playerIndices[index]];
					tag = client.playerIndices[index] << 14;
				}

				if(null != player) {
					if(guard >= 1) {
						throw new IllegalStateException();
					}

					if(player.isVisible(4295932)) {
						// Clears lowPriority on every visible player, so the rules below re-derive
						// it each call.
						player.lowPriority = false;
						if(client.lowDetail) {
							if(guard >= 1) {
								throw new IllegalStateException();
							}

							// In low detail with more than 50 players, any non-local player whose
							// idle animation equals its movement animation is marked low priority.
							if(-830762073 * client.playerCount > 50) {
								if(!localOnly) {
									if(guard >= 1) {
										throw new IllegalStateException();
									}

									if(player.idleAnimation * -119341317 == -1665198877 * player.movementAnimation) {
										if(guard >= 1) {
											return;
										}

										player.lowPriority = true;
									}
								}
							}
						}

						// Above 200 players, the same idle-equals-movement rule applies whatever
						// the detail setting.
						if(-830762073 * client.playerCount > 200) {
							if(!localOnly) {
								if(guard >= 1) {
									throw new IllegalStateException();
								}

								if(player.idleAnimation * -119341317 == -1665198877 * player.movementAnimation) {
									if(guard >= 1) {
										return;
									}

									player.lowPriority = true;
								}
							}
						}

						int tileX = player.localX * -344898115 >> 7;
						int tileY = player.localY * -331795885 >> 7;
						if(tileX >= 0) {
							if(guard >= 1) {
								throw new IllegalStateException();
							}

							if(tileX < 104) {
								if(guard >= 1) {
									throw new IllegalStateException();
								}

								if(tileY >= 0) {
									if(guard >= 1) {
										throw new IllegalStateException();
									}

									if(tileY < 104) {
										if(guard >= 1) {
											throw new IllegalStateException();
										}

										// Uses the bounded add while the cycle lies in the
										// half-open window from attachedStartCycle to
										// attachedEndCycle. For example, with a start of 100 and
										// an end of 150, cycle 149 is added with bounds and cycle
										// 150 falls through to the normal add. The bounded path
										// skips the tile stamp check.
										if(player.attachedModel != null) {
											if(guard >= 1) {
												throw new IllegalStateException();
											}

											if(client.cycle * -374780141 >= 588709279 * player.attachedStartCycle) {
												if(guard >= 1) {
													throw new IllegalStateException();
												}

												if(client.cycle * -374780141 < player.attachedEndCycle * -58753787) {
													if(guard >= 1) {
														throw new IllegalStateException();
													}

													player.lowPriority = false;
													// Stores the terrain height on the player first, and
													// the add call then reads it back from sceneHeight.
													player.sceneHeight = TerrainHeight.getTileHeight(-344898115 * player.localX, -331795885 * player.localY, SceneState.currentPlane * -550317133, (byte)16) * -1843250227;
													GameState.SceneQuery.addEntityWithBounds(-550317133 * SceneState.currentPlane, -344898115 * player.localX, -331795885 * player.localY, 969222405 * player.sceneHeight, 60, player, player.orientation * -142247343, tag, player.attachedMinX * 27203275, player.attachedMinY * -1065383175, 274639179 * player.attachedMaxX, 960257695 * player.attachedMaxY);
													continue;
												}
											}
										}

										// Applies the same centred-tile stamp rule as for NPCs,
										// but to players of any size.
										if(64 == (player.localX * -344898115 & 127)) {
											if(guard >= 1) {
												return;
											}

											if(64 == (player.localY * -331795885 & 127)) {
												if(guard >= 1) {
													throw new IllegalStateException();
												}

												if(client.tileRenderStamps[tileX][tileY] == 1403800293 * client.renderCycle) {
													if(guard >= 1) {
														return;
													}
													continue;
												}

												client.tileRenderStamps[tileX][tileY] = client.renderCycle * 1403800293;
											}
										}

										// Recomputes sceneHeight before the normal add, so the
										// value stays current each cycle.
										player.sceneHeight = TerrainHeight.getTileHeight(-344898115 * player.localX, -331795885 * player.localY, -550317133 * SceneState.currentPlane, (byte)22) * -1843250227;
										GameState.SceneQuery.addEntity(SceneState.currentPlane * -550317133, -344898115 * player.localX, -331795885 * player.localY, 969222405 * player.sceneHeight, 60, player, -142247343 * player.orientation, tag, player.sceneFlag);
									}
								}
							}
						}
					}
				}
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper2.wrap(ex, "w.az(" + ')');
		}
	}

	/**
	 * Starts with startCycle at zero and a fixed id value.
	 */
	SceneEntities() {
		try {
			this.startCycle = 0;
			this.id = 2021375715;
		} catch (RuntimeException ex) {
			throw ErrorWrapper2.wrap(ex, "w.<init>(" + ')');
		}
	}

	/**
	 * Returns false for a null name. Otherwise it normalizes the name and compares it, ignoring
	 * case, with both the current and previous normalized names of each of the first ignoreCount
	 * ignore entries. It returns true at the first match and false when nothing matches, including
	 * an empty list.
	 */
	static boolean isInNameList(String name, byte dummy) {
		try {
			if(name == null) {
				if(dummy >= 1) {
					throw new IllegalStateException();
				} else {
					return false;
				}
			} else {
				String processedName = TextNormalizer.normalize(name, BlockMeta.nameFormat, 1271698056);

				for(int i = 0; i < client.ignoreCount * -1067814639; ++i) {
					IgnoreEntry nameEntry = client.ignores[i];
					if(processedName.equalsIgnoreCase(TextNormalizer.normalize(nameEntry.name, BlockMeta.nameFormat, 1840023849))) {
						if(dummy >= 1) {
							throw new IllegalStateException();
						}

						return true;
					}

					if(processedName.equalsIgnoreCase(TextNormalizer.normalize(nameEntry.previousName, BlockMeta.nameFormat, 1029005949))) {
						return true;
					}
				}

				return false;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper2.wrap(ex, "w.dd(" + ')');
		}
	}

	/**
	 * Reads one tile's opcode stream for the given plane, x and y. Opcodes 0 and 1 set the height
	 * and end the record. 2 to 49 read an overlay byte and derive shape and rotation. 50 to 81 set
	 * the flags. Anything higher sets the underlay.
	 */
	static final void decodeMapSquare(PacketBuffer buffer, int plane, int x, int y, int baseX, int baseY, int rotation, int guard) {
		try {
			if(x >= 0) {
				if(guard >= -1532892087) {
					throw new IllegalStateException();
				}

				if(x < 104) {
					if(guard >= -1532892087) {
						throw new IllegalStateException();
					}

					if(y >= 0) {
						if(guard >= -1532892087) {
							throw new IllegalStateException();
						}

						if(y < 104) {
							if(guard >= -1532892087) {
								throw new IllegalStateException();
							}

							// Resets the flags before decoding, so a record without a flag opcode
							// leaves them at zero.
							Landscape.tileFlags[plane][x][y] = 0;

							while(true) {
								int opcode = buffer.readUnsignedByteAlt((byte)66);
								if(0 == opcode) {
									if(guard >= -1532892087) {
										throw new IllegalStateException();
									}

									if(0 == plane) {
										if(guard >= -1532892087) {
											return;
										}

										// the ground plane's height comes from noise when none is given
										int[] heights = TextureCache.tables[0][x];
										int row = y;
										int noiseX = 932731 + (x + baseX);
										int noiseY = 556238 + y + baseY;
										// Sums three noise samples weighted 1, one half and one
										// quarter, each centred by subtracting 128. The sum is
										// scaled by 0.3, raised by 35, then clamped to 10 through
										// 60. If all three samples return 128, the height is 35,
										// which is stored as -280.
										int height = (int)((double)(GameScreen.blendColorsAlt(45365 + noiseX, noiseY + 91923, 4, 2142116974) - 128 + (GameScreen.blendColorsAlt(noiseX + 10294, 37821 + noiseY, 2, 1800938256) - 128 >> 1) + (GameScreen.blendColorsAlt(noiseX, noiseY, 1, 1651549626) - 128 >> 2)) * 0.3D) + 35;
										if(height < 10) {
											if(guard >= -1532892087) {
												return;
											}

											height = 10;
										} else if(height > 60) {
											if(guard >= -1532892087) {
												throw new IllegalStateException();
											}

											height = 60;
										}

										heights[row] = -height * 8;
										return;
									}

									// Without explicit data, a higher plane is stored 240 below
									// the plane under it in these negative height values.
									TextureCache.tables[plane][x][y] = TextureCache.tables[plane - 1][x][y] - 240;
									return;
								}

								if(opcode == 1) {
									if(guard >= -1532892087) {
										throw new IllegalStateException();
									}

									int rawHeight = buffer.readUnsignedByteAlt((byte)26);
									// A raw height byte of 1 is treated as 0.
									if(rawHeight == 1) {
										if(guard >= -1532892087) {
											throw new IllegalStateException();
										}

										rawHeight = 0;
									}

									if(plane == 0) {
										if(guard >= -1532892087) {
											throw new IllegalStateException();
										}

										// Stores raw heights scaled by 8 and negated. For example,
										// raw 5 gives -40 on plane 0, and plane 1 above that gets
										// -80.
										TextureCache.tables[0][x][y] = -rawHeight * 8;
										return;
									}

									TextureCache.tables[plane][x][y] = TextureCache.tables[plane - 1][x][y] - rawHeight * 8;
									return;
								}

								if(opcode <= 49) {
									if(guard >= -1532892087) {
										throw new IllegalStateException();
									}

									Landscape.tileOverlayIds[plane][x][y] = buffer.readByte((byte)15);
									// Derives shape and rotation from the opcode. For example,
									// opcode 7 gives shape (7-2)/4 = 1, and with rotation 2 the
									// rotation is (2+5)&3 = 3.
									Landscape.tileShapes[plane][x][y] = (byte)((opcode - 2) / 4);
									Landscape.tileRotations[plane][x][y] = (byte)(rotation + (opcode - 2) & 3);
								} else if(opcode <= 81) {
									if(guard >= -1532892087) {
										throw new IllegalStateException();
									}

									Landscape.tileFlags[plane][x][y] = (byte)(opcode - 49);
								} else {
									Landscape.tileUnderlays[plane][x][y] = (byte)(opcode - 81);
								}
							}
						}
					}
				}
			}

			// the tile lies outside the region: its data is read and dropped
			while(true) {
				// Consumes the record with the same layout but stores nothing. Opcodes 2 to 49
				// skip their overlay byte, opcode 1 skips its height byte, and higher opcodes
				// carry no extra bytes.
				int opcode = buffer.readUnsignedByteAlt((byte)-61);
				if(0 == opcode) {
					if(guard >= -1532892087) {
						throw new IllegalStateException();
					}
					break;
				}

				if(1 == opcode) {
					if(guard >= -1532892087) {
						throw new IllegalStateException();
					}

					buffer.readUnsignedByteAlt((byte)43);
					break;
				}

				if(opcode <= 49) {
					if(guard >= -1532892087) {
						throw new IllegalStateException();
					}

					buffer.readUnsignedByteAlt((byte)-9);
				}
			}

		} catch (RuntimeException ex) {
			// Wraps any runtime exception with this method's tag.
			throw ErrorWrapper2.wrap(ex, "w.k(" + ')');
		}
	}
}
