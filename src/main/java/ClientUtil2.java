/*
 * Client rendering and network helpers, all static. The largest part draws one level of a widget
 * tree and collects right-click menu options in the same pass. It recurses into containers and
 * renders the 3D game scene and the minimap for two content types. While client.debugMenuIds is
 * set, it numbers action labels through prefixNumbers. Around it sit a cache request queue keyed
 * by index and file id, a polled world-list download parsed into TimerState.worlds, a UTF-8 length
 * count and a chat packet writer. Most methods take a check argument that must avoid a guard
 * value, and each rewraps runtime failures through ErrorWrapper2.wrap.
 */
import java.net.URL;

public class ClientUtil2 extends LinkNode {

	int keyCode;
	Widget source;
	int mouseX;
	Widget dropTarget;
	int opIndex;
	int mouseY;
	final static int SIZE_LIMIT = 35;
	int keyChar;
	String opBase;
	final static int FLAG_ENABLED = 1;
	static StreamMixer effectsMixer;
	public final static int RENDER_MODE = 111;
	Object[] args;

	/**
	 * Registers a file request for (indexId, fileId) unless one is already known. A key found in
	 * cacheList or priorityList ends the call. A key found in lookupCache is promoted into
	 * cacheList only when the call is urgent. Otherwise a new CacheEntry goes to cacheList when
	 * urgent, or to pendingQueue plus lookupCache when not, after deferredList has been checked.
	 * Callers must pass a nonzero check: with 0 the method throws IllegalStateException or returns
	 * at the first guard it meets, so nothing is ever added.
	 */
	static void addCacheEntry(Archive request, int indexId, int fileId, int crc, byte padding, boolean urgent, byte check) {
		try {
			// The index id goes in bits 16 and up and the file id in the low bits, so index 2,
			// file 5 gives 2 * 65536 + 5 = 131077. The key stays unique only while fileId is below
			// 65536.
			long key = fileId + (indexId << 16);
			// A request already held in cacheList or, next, in priorityList is left as it is.
			if (CacheLoader.cacheList.get(key) != null) {
				if (check == 0) throw new IllegalStateException();
				return;
			}
			if (CacheLoader.priorityList.get(key) != null) {
				if (check == 0) throw new IllegalStateException();
				return;
			}
			// lookupCache indexes the entries that the non-urgent path below places in
			// pendingQueue, so a hit here means the file is queued but not yet promoted.
			CacheEntry entry = (CacheEntry) CacheLoader.lookupCache.get(key);
			if (null != entry) {
				if (check == 0) return;
				// Promotion detaches the entry from its current ring list before it joins
				// cacheList. It moves one step of count from removedCount to addCount, the reverse
				// of the step added to removedCount when the entry was queued.
				if (urgent) {
					entry.detachRing();
					CacheLoader.cacheList.put(entry, key);
					CacheLoader.removedCount -= 2129437563;
					CacheLoader.addCount += 1483699035;
				}
				return;
			}
			// Only non-urgent requests consult deferredList, and a key found there is dropped. An
			// urgent request with the same key still gets a fresh entry in cacheList.
			if (!urgent) {
				if (check == 0) throw new IllegalStateException();
				if (null != CacheLoader.deferredList.get(key)) {
					if (check == 0) throw new IllegalStateException();
					return;
				}
			}
			// The new entry keeps the requesting archive, the checksum and the padding byte as its
			// flags.
			entry = new CacheEntry();
			entry.request = request;
			entry.checksum = crc * -1488331715;
			entry.flags = padding;
			// Urgent entries go straight into cacheList and raise addCount. The rest wait in
			// pendingQueue and are indexed by key in lookupCache, so a later urgent call can find
			// and promote them; they raise removedCount. addCount is also read in drawWidgets to
			// decide when client.isLoading ends.
			if (urgent) {
				if (check == 0) return;
				CacheLoader.cacheList.put(entry, key);
				CacheLoader.addCount += 1483699035;
			} else {
				CacheLoader.pendingQueue.add(entry);
				CacheLoader.lookupCache.put(entry, key);
				CacheLoader.removedCount += 2129437563;
			}
			return;
		} catch (RuntimeException ex) {
			// Any runtime failure is rethrown through ErrorWrapper2.wrap with a short tag naming
			// this method; every method of the class ends the same way.
			throw ErrorWrapper2.wrap(ex, new StringBuilder().append("y.k(").append(')').toString());
		}
	}

	/**
	 * Builds a fresh five-element array whose entry i reads "i: " followed by actions[i] when that
	 * is non-null. For example, {"Take", null, ...} gives "0: Take" and "1: ". A null actions
	 * array still yields the five bare prefixes, so in debug mode a location with no actions gets
	 * five numbered menu entries. A non-null array must have at least five entries. check must be
	 * -1986468191, or the method throws before reading the array.
	 */
	final static String[] prefixNumbers(String[] actions, int check) {
		try {
			String[] result = new String[5];
			for (int i = 0; i < 5; i++) {
				result[i] = i + ": ";
				if (null != actions) {
					if (check != -1986468191) throw new IllegalStateException();
					if (actions[i] != null) {
						if (check != -1986468191) throw new IllegalStateException();
						result[i] = result[i] + actions[i];
					}
				}
			}
			return result;
		} catch (RuntimeException ex) {
			throw ErrorWrapper2.wrap(ex, new StringBuilder().append("y.ce(").append(')').toString());
		}
	}

	/**
	 * Polls a world-list download. The first call starts a ModelLoader3 fetch of
	 * client.worldListUrl on TaskThread.instance, and each later call asks it for the response. A
	 * null response means the download is still running, so the call returns and must be repeated.
	 * When data arrives, the records are parsed into TimerState.worlds, sorted, the login screen
	 * flag is set and the fetch is cleared. Any Exception, such as a malformed URL or a short
	 * buffer, is printed and also clears the fetch, so the next call starts a new download.
	 */
	static void loadWorldList(int check) {
		try {
			try {
				if (AudioState.worldListFetch == null) {
					AudioState.worldListFetch = new ModelLoader3(TaskThread.instance, new URL(client.worldListUrl));
				} else {
					byte[] data = AudioState.worldListFetch.getResponse(-722331296);
					if (null != data) {
						if (check <= -705830437) throw new IllegalStateException();
						PacketBuffer buffer = new PacketBuffer(data);
						// The record count is an unsigned short, so at most 65535 worlds;
						// GameScreen.worldCount keeps it and sizes the array.
						GameScreen.worldCount = buffer.readUnsignedShort(-1812240140) * -622409979;
						TimerState.worlds = new LocalItem[GameScreen.worldCount * -275255859];
						for (int i = 0; i < GameScreen.worldCount * -275255859; i++) {
							if (check <= -705830437) throw new IllegalStateException();
							LocalItem world = TimerState.worlds[i] = new LocalItem();
							// Each record is an unsigned short whose low 15 bits are the world id
							// and whose top bit marks members, then host and activity strings, an
							// unsigned byte location and a signed short population. Flags 32769
							// give id 1 with members true.
							int flags = buffer.readUnsignedShort(-1283898324);
							world.id = (flags & 32767) * 286772043;
							boolean members;
							if (0 != (flags & 32768)) {
								if (check <= -705830437) throw new IllegalStateException();
								members = true;
							} else members = false;
							world.members = members;
							world.host = buffer.readCStringChecked(184165657);
							world.activity = buffer.readCStringChecked(-1175788311);
							world.location = buffer.readUnsignedByteAlt((byte) 42) * 1366977303;
							world.population = buffer.readShort(-565392240) * 1838139449;
							// index remembers the record's position in download order, because the
							// sort below reorders the array.
							world.index = 93694401 * i;
						}
						// Sorts the whole array, positions 0 through length - 1, by the keys and
						// directions held in GameScreen.sortKeys and GameScreen.sortDirections.
						GameScreen.sortRows(TimerState.worlds, 0, TimerState.worlds.length - 1, GameScreen.sortKeys, GameScreen.sortDirections);
						GameScreen.loginScreenActive = true;
						// Clearing the fetch after a successful parse means the next call
						// downloads the list again.
						AudioState.worldListFetch = null;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				AudioState.worldListFetch = null;
			}
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper2.wrap(ex, new StringBuilder().append("y.b(").append(')').toString());
		}
	}

	/**
	 * Draws every entry of components whose parent value matches parentId, inside the clip box
	 * with right and bottom exclusive, shifted by offsetX/offsetY. It also adds right-click menu
	 * options for whatever lies under the mouse. With rectIndex -1, each matched component claims
	 * a new slot in client.rectX/Y/Width/Height, and nested calls pass that slot down so a whole
	 * subtree shares it. Containers (format 0) recurse with their own id and scroll offsets.
	 * contentType 1337 renders the game scene and 1338 the minimap. check must be below 32, or the
	 * first guard reached returns or throws.
	 */
	final static void drawWidgets(Widget[] components, int parentId, int clipLeft, int clipTop, int clipRight, int clipBottom, int offsetX, int offsetY, int rectIndex, byte check) {
		try {
			// The parent's clip is set before any child, so drawing and the inner-box
			// intersections below start from it. TriangleRasterizer.renderWithDefaults follows
			// this clip change, the viewport clip and the clip restored after child recursion.
			RasterBase.setClip(clipLeft, clipTop, clipRight, clipBottom);
			TriangleRasterizer.renderWithDefaults();
			for (int index = 0; index < components.length; index++) {
				if (check >= 32) return;
				Widget component = components[index];
				// Null slots in the list are skipped.
				if (null == component) {
					if (check >= 32) throw new IllegalStateException();
					continue;
				}
				// A component belongs to this pass only if its packedColour value equals parentId.
				// In a pass whose parentId is -1412584499, client.draggedWidget is also accepted
				// whatever its parent value.
				if (parentId != component.packedColour * 207084995) {
					if (-1412584499 != parentId) continue;
					if (check >= 32) throw new IllegalStateException();
					if (component != client.draggedWidget) continue;
				}
				int boundsIndex;
				// With no slot inherited, the component's rectangle (position plus offset, width,
				// height) is stored at index rectCount, and the count is advanced. boundsIndex is
				// the slot just written. Children receive boundsIndex, so
				// client.widgetRedraw[boundsIndex] later governs the whole subtree.
				if (-1 == rectIndex) {
					if (check >= 32) throw new IllegalStateException();
					client.rectX[client.rectCount * 1279939141] = offsetX + 99091979 * component.scaleA;
					client.rectY[1279939141 * client.rectCount] = component.scaleD * -559211941 + offsetY;
					client.rectWidth[client.rectCount * 1279939141] = -573812283 * component.ambientLevel;
					client.rectHeight[client.rectCount * 1279939141] = 258121965 * component.sizeHeight;
					boundsIndex = (client.rectCount -= 315559795) * 1279939141 - 1;
				} else boundsIndex = rectIndex;
				// rectIndex and drawCycle record which bounds slot the component used and in which
				// client cycle it was last laid out.
				component.rectIndex = boundsIndex * 157610851;
				component.drawCycle = client.cycle * 83535005;
				if (component.isNewFormat) {
					if (check >= 32) throw new IllegalStateException();
					// Hidden new-format components are skipped before any layout or menu work.
					// Old-format ones are tested later, and only if they are containers.
					if (WidgetVisibility.isHidden(component, 2123771535)) {
						if (check >= 32) throw new IllegalStateException();
						continue;
					}
				}
				// Components with a positive contentType are refreshed by
				// SubInterface.updateContent before their position is read.
				if (1738095913 * component.contentType > 0) {
					if (check >= 32) throw new IllegalStateException();
					SubInterface.updateContent(component, -699214334);
				}
				// drawX/drawY is the on-screen top-left corner. alpha starts as the component's
				// own transparency value and is changed only for a dragged widget.
				int drawX = component.scaleA * 99091979 + offsetX;
				int drawY = component.scaleD * -559211941 + offsetY;
				int alpha = component.ambientRgb * -124481775;
				// A dragged widget reached through its normal parent, without optionFlag, is not
				// drawn in this pass. The list and parent offsets are saved in
				// ModelLoader.dragComponents, ConfigConstants.sequence and
				// SelectionState.dragParentOffsetY, and the loop moves on.
				if (component == client.draggedWidget) {
					if (check >= 32) return;
					if (parentId != -1412584499 && !component.optionFlag) {
						if (check >= 32) throw new IllegalStateException();
						ModelLoader.dragComponents = components;
						ConfigConstants.sequence = -1858811627 * offsetX;
						SelectionState.dragParentOffsetY = offsetY * -2097077713;
						continue;
					}
					// Once a drag has started, the widget follows the cursor minus the grab offset
					// and is then clamped to stay inside client.dragParent. Example: a parent at x
					// 100 with width 200, a widget of width 50 and a cursor giving dragX 270.
					// Since 270 + 50 exceeds 300, dragX becomes 250.
					if (client.isDragging) {
						if (check >= 32) throw new IllegalStateException();
						if (client.dragStarted) {
							if (check >= 32) throw new IllegalStateException();
							int cursorX = Cursor.mouseX * 1763332163;
							int cursorY = Cursor.mouseY * 542352915;
							int dragX = cursorX - -574312307 * client.dragOffsetX;
							int dragY = cursorY - client.dragOffsetY * -867228689;
							if (dragX < client.dragParentX * 355225967) {
								if (check >= 32) throw new IllegalStateException();
								dragX = client.dragParentX * 355225967;
							}
							if (-573812283 * component.ambientLevel + dragX > client.dragParentX * 355225967 + -573812283 * client.dragParent.ambientLevel) {
								if (check >= 32) return;
								dragX = client.dragParent.ambientLevel * -573812283 + client.dragParentX * 355225967 - -573812283 * component.ambientLevel;
							}
							// Vertical clamping works the same way against dragParentY and the
							// parent's height, first for the top edge and then for the bottom.
							if (dragY < 349874407 * client.dragParentY) {
								if (check >= 32) throw new IllegalStateException();
								dragY = 349874407 * client.dragParentY;
							}
							if (component.sizeHeight * 258121965 + dragY > client.dragParent.sizeHeight * 258121965 + client.dragParentY * 349874407) {
								if (check >= 32) return;
								dragY = 258121965 * client.dragParent.sizeHeight + client.dragParentY * 349874407 - 258121965 * component.sizeHeight;
							}
							drawX = dragX;
							drawY = dragY;
						}
					}
					// Without optionFlag the dragged widget is drawn at alpha 128, which the
					// rectangle and sprite code below turns into a blend of 256 - 128 = 128.
					if (!component.optionFlag) {
						if (check >= 32) throw new IllegalStateException();
						alpha = 128;
					}
				}
				int innerLeft;
				int innerTop;
				int innerRight;
				int innerBottom;
				// The inner box limits menus, children and later clips. Format 2 item grids keep
				// the parent's whole box, so slots are not cut at the grid's own edge. Format 9
				// lines use their normalised bounding box, and every other format intersects its
				// own rectangle with the parent box.
				if (2 == -1120377625 * component.format) {
					if (check >= 32) throw new IllegalStateException();
					innerLeft = clipLeft;
					innerTop = clipTop;
					innerRight = clipRight;
					innerBottom = clipBottom;
				} else if (component.format * -1120377625 == 9) {
					if (check >= 32) throw new IllegalStateException();
					// Line widths and heights may be negative, so the corners are swapped into
					// order first.
					int lineLeft = drawX;
					int lineTop = drawY;
					int lineRight = drawX + component.ambientLevel * -573812283;
					int lineBottom = drawY + 258121965 * component.sizeHeight;
					if (lineRight < lineLeft) {
						if (check >= 32) throw new IllegalStateException();
						int swap = lineLeft;
						lineLeft = lineRight;
						lineRight = swap;
					}
					if (lineBottom < lineTop) {
						if (check >= 32) throw new IllegalStateException();
						int swap = lineTop;
						lineTop = lineBottom;
						lineBottom = swap;
					}
					// The +1 makes the end exclusive while still covering the last pixel: a line
					// from x 10 with width 0 gets the box 10 to 11.
					lineRight++;
					lineBottom++;
					innerLeft = lineLeft > clipLeft ? lineLeft : clipLeft;
					innerTop = lineTop > clipTop ? lineTop : clipTop;
					int right;
					if (lineRight < clipRight) {
						if (check >= 32) throw new IllegalStateException();
						right = lineRight;
					} else right = clipRight;
					innerRight = right;
					innerBottom = lineBottom < clipBottom ? lineBottom : clipBottom;
				} else {
					// Intersection of the component rectangle with the clip box. A component at x
					// 40 with width 100, in a clip of 0 to 120, gets the box 40 to 120.
					int rightEdge = -573812283 * component.ambientLevel + drawX;
					int bottomEdge = drawY + component.sizeHeight * 258121965;
					int left;
					if (drawX > clipLeft) {
						if (check >= 32) throw new IllegalStateException();
						left = drawX;
					} else left = clipLeft;
					innerLeft = left;
					int top;
					if (drawY > clipTop) {
						if (check >= 32) return;
						top = drawY;
					} else top = clipTop;
					innerTop = top;
					innerRight = rightEdge < clipRight ? rightEdge : clipRight;
					int bottom;
					if (bottomEdge < clipBottom) {
						if (check >= 32) return;
						bottom = bottomEdge;
					} else bottom = clipBottom;
					innerBottom = bottom;
				}
				// A new-format component whose inner box is empty is skipped entirely, with no
				// menu, drawing or recursion. Old-format components continue even when their box
				// is empty.
				if (component.isNewFormat) {
					if (check >= 32) throw new IllegalStateException();
					if (innerLeft >= innerRight) continue;
					if (check >= 32) throw new IllegalStateException();
					if (innerTop >= innerBottom) {
						if (check >= 32) throw new IllegalStateException();
						continue;
					}
				}
				// A nonzero contentType selects special content. Only 1337 and 1338 are handled
				// here; other values fall through to the generic path below.
				if (component.contentType * 1738095913 != 0) {
					// contentType 1337 is the game viewport. The scene, entities, overhead icons
					// and text, hint arrows, click crosses and the viewport menu are all produced
					// inside this block. It ends by restoring the parent clip and skipping the
					// generic code.
					if (1337 == 1738095913 * component.contentType) {
						if (check >= 32) throw new IllegalStateException();
						// The viewport's top-left corner is published through
						// client.viewportX/viewportY, and drawing is clipped to the viewport
						// rectangle.
						client.viewportX = drawX * 492282579;
						client.viewportY = drawY * 1883507405;
						int viewportWidth = component.ambientLevel * -573812283;
						int viewportHeight = component.sizeHeight * 258121965;
						RasterBase.setClip(drawX, drawY, viewportWidth + drawX, viewportHeight + drawY);
						TriangleRasterizer.renderWithDefaults();
						// renderCycle advances once per rendered viewport; the flashing text
						// colours and wave effects further down are timed by it.
						client.renderCycle -= 1923652883;
						// Players and loc entities are each updated twice, first with true and
						// then with false, before projectiles and graphics are placed.
						SceneEntities.updatePlayers(true, (byte) -22);
						SceneEntities.updateLocEntities(true, -572577692);
						SceneEntities.updatePlayers(false, (byte) -112);
						SceneEntities.updateLocEntities(false, -567051888);
						// Projectiles are walked in list order. One stays linked while it is on
						// the current plane and client.cycle has not passed its endCycle. Before
						// its startCycle it is kept but not drawn. One on another plane or past
						// its end is unlinked.
						for (PlayerHolder projectile = (PlayerHolder) client.projectiles.first(); projectile != null; projectile = (PlayerHolder) client.projectiles.next()) {
							if (check >= 32) throw new IllegalStateException();
							if (-550317133 * SceneState.currentPlane == -1216680363 * projectile.plane) {
								if (check >= 32) throw new IllegalStateException();
								if (-374780141 * client.cycle <= projectile.endCycle * 184719069) {
									if (-374780141 * client.cycle >= -1213122589 * projectile.startCycle) {
										if (check >= 32) return;
										// A positive targetIndex names NPC targetIndex - 1. The
										// projectile aims at that NPC, with a height of the tile
										// height there less endHeight, but only when both of the
										// NPC's local coordinates lie in 0..13311.
										if (1292619201 * projectile.targetIndex > 0) {
											if (check >= 32) throw new IllegalStateException();
											Npc npc = client.npcs[1292619201 * projectile.targetIndex - 1];
											if (npc != null) {
												if (check >= 32) throw new IllegalStateException();
												if (-344898115 * npc.localX >= 0) {
													if (check >= 32) return;
													if (-344898115 * npc.localX < 13312) {
														if (check >= 32) throw new IllegalStateException();
														if (npc.localY * -331795885 >= 0 && npc.localY * -331795885 < 13312) {
															if (check >= 32) return;
															projectile.setTarget(-344898115 * npc.localX, -331795885 * npc.localY, TerrainHeight.getTileHeight(-344898115 * npc.localX, npc.localY * -331795885, -1216680363 * projectile.plane, (byte) 64) - -477950913 * projectile.endHeight, -374780141 * client.cycle, -1426652890);
														}
													}
												}
											}
										}
										// A negative targetIndex names player -targetIndex - 1, so
										// -5 means player 4. The local player's own index is taken
										// from PlayerHolder.localPlayer instead of client.players.
										if (1292619201 * projectile.targetIndex < 0) {
											if (check >= 32) throw new IllegalStateException();
											int playerIndex = -(projectile.targetIndex * 1292619201) - 1;
											Actor2 target;
											if (client.playerIndex * 1896070749 == playerIndex) {
												if (check >= 32) throw new IllegalStateException();
												target = PlayerHolder.localPlayer;
											} else target = client.players[playerIndex];
											if (null != target) {
												if (check >= 32) throw new IllegalStateException();
												if (-344898115 * target.localX >= 0) {
													if (check >= 32) return;
													if (target.localX * -344898115 < 13312) {
														if (check >= 32) throw new IllegalStateException();
														if (target.localY * -331795885 >= 0) {
															if (check >= 32) throw new IllegalStateException();
															if (-331795885 * target.localY < 13312) projectile.setTarget(-344898115 * target.localX, target.localY * -331795885, TerrainHeight.getTileHeight(target.localX * -344898115, -331795885 * target.localY, -1216680363 * projectile.plane, (byte) 84) - -477950913 * projectile.endHeight, client.cycle * -374780141, -1581323224);
														}
													}
												}
											}
										}
										// Each started projectile moves by frameDelta and is
										// re-added to the scene at its new position and rotation.
										// Scene entities are cleared after drawing, so this re-add
										// happens every frame.
										projectile.advance(client.frameDelta * -157718745, 1090042064);
										GameState.SceneQuery.addEntity(SceneState.currentPlane * -550317133, (int) projectile.posX, (int) projectile.posY, (int) projectile.posZ, 60, projectile, -172108611 * projectile.rotation, -1, false);
									}
									continue;
								}
								if (check >= 32) throw new IllegalStateException();
							}
							projectile.unlink();
						}
						// Graphics objects follow the same keep-or-unlink rule, with limit
						// compared to the plane. An unexhausted object is advanced and re-added
						// once client.cycle reaches endOffset, and kept undrawn before that. It is
						// unlinked once exhausted or when it is on another plane.
						for (GraphicsObject graphic = (GraphicsObject) client.graphicsObjects.first(); null != graphic; graphic = (GraphicsObject) client.graphicsObjects.next()) {
							if (check >= 32) throw new IllegalStateException();
							if (-550317133 * SceneState.currentPlane == -1164127099 * graphic.limit) {
								if (check >= 32) throw new IllegalStateException();
								if (!graphic.exhausted) {
									if (-374780141 * client.cycle >= graphic.endOffset * 405820135) {
										if (check >= 32) return;
										graphic.advanceChecked(-157718745 * client.frameDelta, (byte) 32);
										if (graphic.exhausted) {
											if (check >= 32) throw new IllegalStateException();
											graphic.unlink();
											continue;
										}
										GameState.SceneQuery.addEntity(graphic.limit * -1164127099, graphic.stride * -275516213, -1865556947 * graphic.length, 464876773 * graphic.flags, 60, graphic, 0, -1, false);
									}
									continue;
								}
								if (check >= 32) throw new IllegalStateException();
							}
							graphic.unlink();
						}
						// Without a custom camera, the camera orbits the local player. Pitch is
						// the largest of targetPitch, pitchFloor / 256 and, while axis 4 shakes,
						// shakeAmplitude[4] + 128. Yaw is the sum of cameraYaw and cameraYawOffset
						// masked into 0..2047.
						if (!client.customCamera) {
							if (check >= 32) throw new IllegalStateException();
							int pitch = client.targetPitch * 1593598931;
							if (client.pitchFloor * -98076617 / 256 > pitch) {
								if (check >= 32) return;
								pitch = -98076617 * client.pitchFloor / 256;
							}
							if (client.cameraShaking[4] && 128 + client.shakeAmplitude[4] > pitch) {
								if (check >= 32) throw new IllegalStateException();
								pitch = client.shakeAmplitude[4] + 128;
							}
							int yaw = -86463791 * client.cameraYaw + -1381624831 * client.cameraYawOffset & 2047;
							// The orbit centre is VarpDefinition.cameraTargetX and
							// ArchiveStore.sharedFlag across the ground, with a height of the tile
							// height under the player minus 50.
							int targetX = VarpDefinition.cameraTargetX * 1026073177;
							int targetHeight = TerrainHeight.getTileHeight(PlayerHolder.localPlayer.localX * -344898115, PlayerHolder.localPlayer.localY * -331795885, SceneState.currentPlane * -550317133, (byte) 30) - 50;
							int targetY = ArchiveStore.sharedFlag * 2013952393;
							// Distance grows with pitch: 600 + 3 * pitch, so pitch 128 gives 984.
							// The offset vector (0, 0, distance) is rotated by pitch and then by
							// yaw using the 2048-step sine and cosine tables, with each product
							// shifted right by 16.
							int distance = 3 * pitch + 600;
							// (2048 - pitch) & 2047 reverses the angle, so pitch 128 becomes 1920.
							// An angle of 0 skips its rotation step.
							int pitchAngle = 2048 - pitch & 2047;
							int yawAngle = 2048 - yaw & 2047;
							int cameraOffsetX = 0;
							int cameraOffsetHeight = 0;
							int cameraOffsetDepth = distance;
							if (0 != pitchAngle) {
								if (check >= 32) throw new IllegalStateException();
								int sin = TriangleRasterizer.sinTable[pitchAngle];
								int cos = TriangleRasterizer.cosTable[pitchAngle];
								int rotated = cos * cameraOffsetHeight - sin * cameraOffsetDepth >> 16;
								cameraOffsetDepth = cameraOffsetDepth * cos + cameraOffsetHeight * sin >> 16;
								cameraOffsetHeight = rotated;
							}
							if (yawAngle != 0) {
								if (check >= 32) throw new IllegalStateException();
								int sin = TriangleRasterizer.sinTable[yawAngle];
								int cos = TriangleRasterizer.cosTable[yawAngle];
								int rotated = cos * cameraOffsetX + cameraOffsetDepth * sin >> 16;
								cameraOffsetDepth = cos * cameraOffsetDepth - cameraOffsetX * sin >> 16;
								cameraOffsetX = rotated;
							}
							// The camera sits at the centre minus the rotated offset. Its x,
							// height, z, pitch and yaw are kept in CameraPosition.cameraX,
							// PackedBits.cursor, halfWidth.cameraZ, SceneLoader.cameraPitch and
							// Skeleton.counterA, which drawScene reads below.
							CameraPosition.cameraX = 1705420745 * (targetX - cameraOffsetX);
							PackedBits.cursor = -1323892333 * (targetHeight - cameraOffsetHeight);
							halfWidth.cameraZ = 1479034313 * (targetY - cameraOffsetDepth);
							SceneLoader.cameraPitch = pitch * -1329637017;
							Skeleton.counterA = -1416143271 * yaw;
						}
						int renderPlane;
						// renderPlane is the plane limit passed to drawScene. hideRoofs pins it to
						// the current plane. Otherwise it starts at 3 and drops to the current
						// plane when flag bit 4 is set on the player's own tile or, while pitch is
						// below 310, on any tile crossed between camera and player.
						if (!client.customCamera) {
							if (check >= 32) throw new IllegalStateException();
							int planeValue;
							if (ClientSettings.preferences.hideRoofs) planeValue = SceneState.currentPlane * -550317133; else {
								int roofPlane = 3;
								if (39432791 * SceneLoader.cameraPitch < 310) {
									if (check >= 32) throw new IllegalStateException();
									int cameraTileX = 1600266873 * CameraPosition.cameraX >> 7;
									int cameraTileY = halfWidth.cameraZ * 1750131833 >> 7;
									int playerTileX = PlayerHolder.localPlayer.localX * -344898115 >> 7;
									int playerTileY = -331795885 * PlayerHolder.localPlayer.localY >> 7;
									if (0 != (Landscape.tileFlags[SceneState.currentPlane * -550317133][cameraTileX][cameraTileY] & 4)) {
										if (check >= 32) throw new IllegalStateException();
										roofPlane = SceneState.currentPlane * -550317133;
									}
									int deltaX;
									if (playerTileX > cameraTileX) {
										if (check >= 32) throw new IllegalStateException();
										deltaX = playerTileX - cameraTileX;
									} else deltaX = cameraTileX - playerTileX;
									int deltaY;
									if (playerTileY > cameraTileY) {
										if (check >= 32) throw new IllegalStateException();
										deltaY = playerTileY - cameraTileY;
									} else deltaY = cameraTileY - playerTileY;
									// walk the tiles between camera and player, looking for a roofed tile
									if (deltaX > deltaY) {
										if (check >= 32) throw new IllegalStateException();
										// step is the change along the minor axis per major step
										// in 16.16 fixed point, and the accumulator starts at one
										// half for rounding. With deltaX 4 and deltaY 1, step is
										// 16384, so y moves on the second of the four x steps,
										// when the accumulator reaches 65536.
										int step = 65536 * deltaY / deltaX;
										int accumulator = 32768;
										while (playerTileX != cameraTileX) {
											if (check >= 32) throw new IllegalStateException();
											if (cameraTileX < playerTileX) {
												if (check >= 32) return;
												cameraTileX++;
											} else if (cameraTileX > playerTileX) {
												if (check >= 32) throw new IllegalStateException();
												cameraTileX--;
											}
											if ((Landscape.tileFlags[-550317133 * SceneState.currentPlane][cameraTileX][cameraTileY] & 4) != 0) {
												if (check >= 32) throw new IllegalStateException();
												roofPlane = SceneState.currentPlane * -550317133;
											}
											accumulator += step;
											if (accumulator >= 65536) {
												if (check >= 32) throw new IllegalStateException();
												accumulator -= 65536;
												if (cameraTileY < playerTileY) {
													if (check >= 32) return;
													cameraTileY++;
												} else if (cameraTileY > playerTileY) {
													if (check >= 32) throw new IllegalStateException();
													cameraTileY--;
												}
												if ((Landscape.tileFlags[-550317133 * SceneState.currentPlane][cameraTileX][cameraTileY] & 4) != 0) {
													if (check >= 32) return;
													roofPlane = SceneState.currentPlane * -550317133;
												}
											}
										}
									} else {
										// Mirror of the branch above with y as the major axis;
										// this branch also takes equal deltas.
										int step = 65536 * deltaX / deltaY;
										int accumulator = 32768;
										while (playerTileY != cameraTileY) {
											if (check >= 32) return;
											if (cameraTileY < playerTileY) {
												if (check >= 32) throw new IllegalStateException();
												cameraTileY++;
											} else if (cameraTileY > playerTileY) {
												if (check >= 32) return;
												cameraTileY--;
											}
											if ((Landscape.tileFlags[-550317133 * SceneState.currentPlane][cameraTileX][cameraTileY] & 4) != 0) {
												if (check >= 32) throw new IllegalStateException();
												roofPlane = -550317133 * SceneState.currentPlane;
											}
											accumulator += step;
											if (accumulator >= 65536) {
												if (check >= 32) throw new IllegalStateException();
												accumulator -= 65536;
												if (cameraTileX < playerTileX) {
													if (check >= 32) return;
													cameraTileX++;
												} else if (cameraTileX > playerTileX) {
													if (check >= 32) throw new IllegalStateException();
													cameraTileX--;
												}
												if (0 != (Landscape.tileFlags[-550317133 * SceneState.currentPlane][cameraTileX][cameraTileY] & 4)) {
													if (check >= 32) return;
													roofPlane = SceneState.currentPlane * -550317133;
												}
											}
										}
									}
								}
								// The player's own tile is tested whatever the pitch.
								if ((Landscape.tileFlags[-550317133 * SceneState.currentPlane][PlayerHolder.localPlayer.localX * -344898115 >> 7][PlayerHolder.localPlayer.localY * -331795885 >> 7] & 4) != 0) {
									if (check >= 32) return;
									roofPlane = SceneState.currentPlane * -550317133;
								}
								planeValue = roofPlane;
							}
							renderPlane = planeValue;
						} else {
							// With a custom camera, only the camera's tile matters. When the
							// camera is less than 800 units from the ground height there and that
							// tile has flag bit 4, the plane is the current one; otherwise it is
							// 3.
							int planeValue;
							if (ClientSettings.preferences.hideRoofs) {
								if (check >= 32) throw new IllegalStateException();
								planeValue = SceneState.currentPlane * -550317133;
							} else if (TerrainHeight.getTileHeight(CameraPosition.cameraX * 1600266873, 1750131833 * halfWidth.cameraZ, SceneState.currentPlane * -550317133, (byte) 93) - PackedBits.cursor * -1357036389 < 800) {
								if (check >= 32) throw new IllegalStateException();
								if ((Landscape.tileFlags[-550317133 * SceneState.currentPlane][CameraPosition.cameraX * 1600266873 >> 7][1750131833 * halfWidth.cameraZ >> 7] & 4) != 0) {
									if (check >= 32) throw new IllegalStateException();
									planeValue = -550317133 * SceneState.currentPlane;
								} else planeValue = 3;
							} else planeValue = 3;
							renderPlane = planeValue;
						}
						// The unshaken camera is saved so that the shake below affects only this
						// frame. It is written back after the scene and overlays are drawn.
						int savedX = CameraPosition.cameraX * 1600266873;
						int savedHeight = -1357036389 * PackedBits.cursor;
						int savedY = halfWidth.cameraZ * 1750131833;
						int savedPitch = SceneLoader.cameraPitch * 39432791;
						int savedYaw = Skeleton.counterA * -1896216087;
						// Each shaking axis gets a random part in [-shakeRandom, shakeRandom + 1)
						// plus a sine wave of shakeCycle times shakeSpeed / 100, scaled by
						// shakeAmplitude; the sum is cast to int. Axes 0 to 4 shake x, height, z,
						// yaw (wrapped to 0..2047) and pitch. A shaken pitch that reads below 128
						// or above 383 is replaced by a fixed stored value.
						for (int axis = 0; axis < 5; axis++) {
							if (check >= 32) return;
							if (client.cameraShaking[axis]) {
								if (check >= 32) return;
								int shake = (int) (Math.random() * (client.shakeRandom[axis] * 2 + 1) - client.shakeRandom[axis] + Math.sin(client.shakeCycle[axis] * (client.shakeSpeed[axis] / 100.0)) * client.shakeAmplitude[axis]);
								if (axis == 0) {
									if (check >= 32) throw new IllegalStateException();
									CameraPosition.cameraX += shake * 1705420745;
								}
								if (1 == axis) {
									if (check >= 32) throw new IllegalStateException();
									PackedBits.cursor += shake * -1323892333;
								}
								if (2 == axis) {
									if (check >= 32) return;
									halfWidth.cameraZ += shake * 1479034313;
								}
								if (3 == axis) Skeleton.counterA = -1416143271 * (Skeleton.counterA * -1896216087 + shake & 2047);
								if (axis == 4) {
									if (check >= 32) throw new IllegalStateException();
									SceneLoader.cameraPitch += shake * -1329637017;
									if (SceneLoader.cameraPitch * 39432791 < 128) {
										if (check >= 32) throw new IllegalStateException();
										SceneLoader.cameraPitch = 1605153664;
									}
									if (SceneLoader.cameraPitch * 39432791 > 383) SceneLoader.cameraPitch = 1850130713;
								}
							}
						}
						// When the pointer is inside the viewport, Model.mouseInViewport is set
						// with viewport-relative coordinates. Either way hoverCount is zeroed
						// before the scene is drawn, and the menu loop after drawing reads
						// Model.hoverUids up to hoverCount.
						int pointerX = 1763332163 * Cursor.mouseX;
						int pointerY = 542352915 * Cursor.mouseY;
						if (pointerX >= drawX) {
							if (check >= 32) throw new IllegalStateException();
							if (pointerX < drawX + viewportWidth) {
								if (check >= 32) throw new IllegalStateException();
								if (pointerY >= drawY && pointerY < drawY + viewportHeight) {
									Model.mouseInViewport = true;
									Model.hoverCount = 0;
									Model.viewportMouseX = Cursor.mouseX * 1763332163 - drawX;
									Model.viewportMouseY = 542352915 * Cursor.mouseY - drawY;
								} else {
									Model.mouseInViewport = false;
									Model.hoverCount = 0;
								}
							} else {
								Model.mouseInViewport = false;
								Model.hoverCount = 0;
							}
						} else {
							Model.mouseInViewport = false;
							Model.hoverCount = 0;
						}
						NumberParser.flushConnections((byte) 3);
						// The viewport area is filled with colour 0 before drawScene draws over
						// it.
						RasterBase.fillRect(drawX, drawY, viewportWidth, viewportHeight, 0);
						NumberParser.flushConnections((byte) 3);
						GameState.SceneQuery.drawScene(CameraPosition.cameraX * 1600266873, -1357036389 * PackedBits.cursor, halfWidth.cameraZ * 1750131833, 39432791 * SceneLoader.cameraPitch, -1896216087 * Skeleton.counterA, renderPlane);
						NumberParser.flushConnections((byte) 3);
						// Scene entities are cleared after drawing, which is why projectiles and
						// graphics objects are re-added each frame.
						GameState.SceneQuery.clearEntities();
						// overheadTextCount restarts each frame. The actor loop below queues
						// texts, and the loop after it lays them out and draws them.
						client.overheadTextCount = 0;
						// Index -1 is the local player. Indices 0 to playerCount - 1 map through
						// playerIndices, and higher ones through npcIndices after subtracting
						// playerCount; with playerCount 3, index 3 reads npcIndices[0].
						for (int actorIndex = -1; actorIndex < -2108028599 * client.npcCount + client.playerCount * -830762073; actorIndex++) {
							if (check >= 32) throw new IllegalStateException();
							Actor actor;
							if (-1 == actorIndex) {
								if (check >= 32) throw new IllegalStateException();
								actor = PlayerHolder.localPlayer;
							} else if (actorIndex < client.playerCount * -830762073) actor = client.players[client.playerIndices[actorIndex]]; else actor = client.npcs[client.npcIndices[actorIndex - client.playerCount * -830762073]];
							if (null == actor) continue;
							if (check >= 32) return;
							// Invisible actors, and NPCs whose transformed definition is null, get
							// no overlays at all.
							if (!actor.isVisible(-2128055023)) continue;
							if (actor instanceof Npc) {
								if (check >= 32) throw new IllegalStateException();
								NpcDefinition definition = ((Npc) actor).definition;
								if (null != definition.transformIds) {
									if (check >= 32) throw new IllegalStateException();
									definition = definition.getTransformDefinition(1182788441);
								}
								if (definition == null) {
									if (check >= 32) throw new IllegalStateException();
									continue;
								}
							}
							// Players, the local one included, get a prayer icon 30 pixels above
							// the point from applyLocationOffset and a skull stacked 25 pixels
							// higher. When there is no prayer icon, the skull takes the first
							// position.
							if (actorIndex < -830762073 * client.playerCount) {
								if (check >= 32) return;
								int iconOffset = 30;
								Actor2 player = (Actor2) actor;
								drawIcons: {
									if (-331014125 * player.prayerIcon == -1) {
										if (check >= 32) throw new IllegalStateException();
										if (680564603 * player.skullIcon == -1) break drawIcons;
										if (check >= 32) throw new IllegalStateException();
									}
									// applyLocationOffset leaves the screen point in
									// client.overheadX/overheadY. An overheadX of -1 or less means
									// no point was found, and nothing is drawn for it.
									GraphicsObject.applyLocationOffset(actor, actor.height * 1246476667 + 15, (byte) 76);
									if (client.overheadX * -189843017 > -1) {
										if (check >= 32) throw new IllegalStateException();
										if (-331014125 * player.prayerIcon != -1) {
											if (check >= 32) throw new IllegalStateException();
											ArrayTable.prayerIcons[player.prayerIcon * -331014125].draw(drawX + -189843017 * client.overheadX - 12, client.overheadY * -834177983 + drawY - iconOffset);
											iconOffset += 25;
										}
										if (680564603 * player.skullIcon != -1) {
											if (check >= 32) throw new IllegalStateException();
											GameScreen.unusedButtons[680564603 * player.skullIcon].draw(client.overheadX * -189843017 + drawX - 12, client.overheadY * -834177983 + drawY - iconOffset);
											iconOffset += 25;
										}
									}
								}
								// Hint arrow type 10 marks one player by index; requiring
								// actorIndex of 0 or above leaves out the local player.
								if (actorIndex >= 0) {
									if (check >= 32) throw new IllegalStateException();
									if (client.hintArrowType * 1163119259 == 10) {
										if (check >= 32) return;
										if (-1535389217 * client.hintArrowPlayer == client.playerIndices[actorIndex]) {
											if (check >= 32) throw new IllegalStateException();
											GraphicsObject.applyLocationOffset(actor, 15 + 1246476667 * actor.height, (byte) -16);
											if (-189843017 * client.overheadX > -1) {
												if (check >= 32) throw new IllegalStateException();
												TextureCache.tiles[1].draw(client.overheadX * -189843017 + drawX - 12, -834177983 * client.overheadY + drawY - iconOffset);
											}
										}
									}
								}
							} else {
								// NPC head icons come from GameScreen.unusedButtons at the index
								// given by the definition's frameRate, and are drawn only when
								// that index is in range.
								NpcDefinition definition = ((Npc) actor).definition;
								if (definition.transformIds != null) definition = definition.getTransformDefinition(1756621050);
								if (-39794221 * definition.frameRate >= 0) {
									if (check >= 32) throw new IllegalStateException();
									if (definition.frameRate * -39794221 < GameScreen.unusedButtons.length) {
										if (check >= 32) throw new IllegalStateException();
										GraphicsObject.applyLocationOffset(actor, 15 + actor.height * 1246476667, (byte) 4);
										if (client.overheadX * -189843017 > -1) {
											if (check >= 32) return;
											GameScreen.unusedButtons[definition.frameRate * -39794221].draw(drawX + -189843017 * client.overheadX - 12, client.overheadY * -834177983 + drawY - 30);
										}
									}
								}
								// Hint arrow type 1 marks one NPC and blinks: it shows while
								// client.cycle % 20 is below 10, so it is on for 10 cycles and off
								// for 10.
								if (1163119259 * client.hintArrowType == 1) {
									if (check >= 32) throw new IllegalStateException();
									if (1518859933 * client.hintArrowNpc == client.npcIndices[actorIndex - client.playerCount * -830762073] && client.cycle * -374780141 % 20 < 10) {
										if (check >= 32) return;
										GraphicsObject.applyLocationOffset(actor, actor.height * 1246476667 + 15, (byte) -86);
										if (client.overheadX * -189843017 > -1) {
											if (check >= 32) throw new IllegalStateException();
											TextureCache.tiles[0].draw(client.overheadX * -189843017 + drawX - 12, drawY + -834177983 * client.overheadY - 28);
										}
									}
								}
							}
							addText: {
								if (null != actor.overheadText) {
									// Player text is shown in chat modes 0 and 3, only for friends
									// and the local player in mode 1, and never in other modes.
									// NPC text ignores the mode.
									if (actorIndex < -830762073 * client.playerCount && client.publicChatMode * 1221472669 != 0) {
										if (check >= 32) throw new IllegalStateException();
										if (1221472669 * client.publicChatMode != 3) {
											if (check >= 32) return;
											if (1 != 1221472669 * client.publicChatMode) break addText;
											// only friends and the local player are shown in this chat mode
											String playerName = ((Actor2) actor).name;
											int visible;
											if (playerName != null) {
												// Names are compared case-insensitively after
												// TextNormalizer.normalize with
												// BlockMeta.nameFormat. A player with a null name is
												// treated as not visible.
												String normalizedName = TextNormalizer.normalize(playerName, BlockMeta.nameFormat, 1413295424);
												int friendIndex = 0;
												while (true) {
													if (friendIndex >= -602597113 * client.friendCount) {
														if (normalizedName.equalsIgnoreCase(TextNormalizer.normalize(PlayerHolder.localPlayer.name, BlockMeta.nameFormat, 809108291))) {
															if (check >= 32) throw new IllegalStateException();
															visible = 1;
															break;
														}
														visible = 0;
														break;
													}
													if (check >= 32) return;
													if (normalizedName.equalsIgnoreCase(TextNormalizer.normalize(client.friends[friendIndex].name, BlockMeta.nameFormat, 182238319))) {
														if (check >= 32) return;
														visible = 1;
														break;
													}
													friendIndex++;
												}
											} else {
												if (check >= 32) throw new IllegalStateException();
												visible = 0;
											}
											if (visible == 0) break addText;
											if (check >= 32) throw new IllegalStateException();
										}
									}
									GraphicsObject.applyLocationOffset(actor, actor.height * 1246476667, (byte) 0);
									if (-189843017 * client.overheadX > -1) {
										if (check >= 32) throw new IllegalStateException();
										// At most maxOverheadText texts are queued per frame. Each
										// keeps half its bold-font width, the font height,
										// position, colour, effect and cycle for the layout pass.
										if (client.overheadTextCount * -1543043711 < client.maxOverheadText * 1095917935) {
											if (check >= 32) throw new IllegalStateException();
											client.overheadTextHalfWidth[client.overheadTextCount * -1543043711] = Toggle.boldFont.getTextWidth(actor.overheadText) / 2;
											client.overheadTextHeight[client.overheadTextCount * -1543043711] = Toggle.boldFont.height;
											client.overheadTextX[-1543043711 * client.overheadTextCount] = -189843017 * client.overheadX;
											client.overheadTextY[-1543043711 * client.overheadTextCount] = -834177983 * client.overheadY;
											client.overheadTextColor[-1543043711 * client.overheadTextCount] = actor.textColor * -2120378171;
											client.overheadTextEffect[client.overheadTextCount * -1543043711] = 1355470655 * actor.textEffect;
											client.overheadTextCycle[client.overheadTextCount * -1543043711] = 1314462927 * actor.textCycle;
											client.overheadTexts[client.overheadTextCount * -1543043711] = actor.overheadText;
											client.overheadTextCount -= 759743871;
										}
									}
								}
							}
							// A health bar shows while healthBarCycle lies ahead of client.cycle.
							// It is 30 pixels wide and 5 high. The first fill covers barWidth,
							// derived from health over maxHealth and capped at 30; the second
							// covers the remaining 30 - barWidth in another colour.
							if (actor.healthBarCycle * -10790807 > -374780141 * client.cycle) {
								GraphicsObject.applyLocationOffset(actor, 1246476667 * actor.height + 15, (byte) -107);
								if (client.overheadX * -189843017 > -1) {
									if (check >= 32) throw new IllegalStateException();
									int barWidth = actor.health * 1233543962 / (actor.maxHealth * 805425487);
									if (barWidth > 30) {
										if (check >= 32) throw new IllegalStateException();
										barWidth = 30;
									}
									RasterBase.fillRect(client.overheadX * -189843017 + drawX - 15, -834177983 * client.overheadY + drawY - 3, barWidth, 5, 65280);
									RasterBase.fillRect(drawX + -189843017 * client.overheadX - 15 + barWidth, -834177983 * client.overheadY + drawY - 3, 30 - barWidth, 5, 16711680);
								}
							}
							// Up to four hit markers are drawn at half the actor's height. For
							// slots 1 to 3, the stored overhead point is shifted differently
							// before drawing so the markers do not overlap, and the damage number
							// is centred on the sprite.
							for (int hitIndex = 0; hitIndex < 4; hitIndex++) {
								if (actor.hitCycles[hitIndex] > -374780141 * client.cycle) {
									if (check >= 32) throw new IllegalStateException();
									GraphicsObject.applyLocationOffset(actor, actor.height * 1246476667 / 2, (byte) -91);
									if (client.overheadX * -189843017 > -1) {
										if (check >= 32) throw new IllegalStateException();
										if (hitIndex == 1) {
											if (check >= 32) throw new IllegalStateException();
											client.overheadY -= 1491348244;
										}
										if (hitIndex == 2) {
											if (check >= 32) throw new IllegalStateException();
											client.overheadX -= 1694059625;
											client.overheadY -= 745674122;
										}
										if (3 == hitIndex) {
											if (check >= 32) throw new IllegalStateException();
											client.overheadX += 1694059625;
											client.overheadY -= 745674122;
										}
										ErrorWrapper.hitmarkSprites[actor.hitTypes[hitIndex]].draw(drawX + client.overheadX * -189843017 - 12, drawY + client.overheadY * -834177983 - 12);
										GraphicsObject.smallFont.drawCentered(Integer.toString(actor.hitDamages[hitIndex]), drawX + -189843017 * client.overheadX - 1, 3 + (client.overheadY * -834177983 + drawY), 16777215, 0);
									}
								}
							}
						}
						for (int textIndex = 0; textIndex < -1543043711 * client.overheadTextCount; textIndex++) {
							if (check >= 32) throw new IllegalStateException();
							int textX = client.overheadTextX[textIndex];
							int textY = client.overheadTextY[textIndex];
							int halfTextWidth = client.overheadTextHalfWidth[textIndex];
							int textHeight = client.overheadTextHeight[textIndex];
							// push the text up until it no longer overlaps earlier texts
							int moved = 1;
							// The scan repeats until a full pass moves nothing, because a move can
							// create a new overlap with a text already checked in that pass. Two
							// boxes collide when they overlap horizontally and their vertical
							// bands come within 2 pixels; the text then moves to the other's top.
							// Example: another text at y 100 with height 12 pushes a colliding
							// text up to y 88.
							while (moved != 0) {
								if (check >= 32) throw new IllegalStateException();
								moved = 0;
								for (int other = 0; other < textIndex; other++) {
									if (check >= 32) throw new IllegalStateException();
									if (textY + 2 > client.overheadTextY[other] - client.overheadTextHeight[other]) {
										if (check >= 32) throw new IllegalStateException();
										if (textY - textHeight < 2 + client.overheadTextY[other]) {
											if (check >= 32) throw new IllegalStateException();
											if (textX - halfTextWidth < client.overheadTextHalfWidth[other] + client.overheadTextX[other]) {
												if (check >= 32) throw new IllegalStateException();
												if (textX + halfTextWidth > client.overheadTextX[other] - client.overheadTextHalfWidth[other]) {
													if (check >= 32) throw new IllegalStateException();
													if (client.overheadTextY[other] - client.overheadTextHeight[other] < textY) {
														if (check >= 32) throw new IllegalStateException();
														textY = client.overheadTextY[other] - client.overheadTextHeight[other];
														moved = 1;
													}
												}
											}
										}
									}
								}
							}
							// The adjusted y is stored back, so later texts test against the final
							// position.
							client.overheadX = client.overheadTextX[textIndex] * -1318718457;
							client.overheadTextY[textIndex] = textY;
							client.overheadY = textY * -784426047;
							String text = client.overheadTexts[textIndex];
							// When chatEffects reads 0, colour and effect come from each text's
							// own settings. Otherwise every text is drawn centred in one fixed
							// colour.
							if (0 == 110451821 * client.chatEffects) {
								if (check >= 32) throw new IllegalStateException();
								int color = 16776960;
								// Colour codes 0 to 5 index client.chatColors. Codes 6, 7 and 8
								// alternate between two colours every 10 render cycles. Codes 9,
								// 10 and 11 fade through three 50-step stages of phase = 150 -
								// overheadTextCycle, so a text whose cycle is 150 sits at phase 0.
								if (client.overheadTextColor[textIndex] < 6) {
									if (check >= 32) return;
									color = client.chatColors[client.overheadTextColor[textIndex]];
								}
								if (6 == client.overheadTextColor[textIndex]) {
									if (check >= 32) throw new IllegalStateException();
									int flash;
									if (client.renderCycle * 1403800293 % 20 < 10) {
										if (check >= 32) throw new IllegalStateException();
										flash = 16711680;
									} else flash = 16776960;
									color = flash;
								}
								if (client.overheadTextColor[textIndex] == 7) {
									int flash;
									if (client.renderCycle * 1403800293 % 20 < 10) {
										if (check >= 32) return;
										flash = 255;
									} else flash = 65535;
									color = flash;
								}
								if (8 == client.overheadTextColor[textIndex]) {
									if (check >= 32) throw new IllegalStateException();
									int flash;
									if (1403800293 * client.renderCycle % 20 < 10) {
										if (check >= 32) return;
										flash = 45056;
									} else flash = 8454016;
									color = flash;
								}
								if (9 == client.overheadTextColor[textIndex]) {
									if (check >= 32) throw new IllegalStateException();
									int phase = 150 - client.overheadTextCycle[textIndex];
									if (phase < 50) color = 16711680 + phase * 1280; else if (phase < 100) {
										if (check >= 32) throw new IllegalStateException();
										color = 16776960 - (phase - 50) * 327680;
									} else if (phase < 150) color = 5 * (phase - 100) + 65280;
								}
								if (client.overheadTextColor[textIndex] == 10) {
									if (check >= 32) return;
									int phase = 150 - client.overheadTextCycle[textIndex];
									if (phase < 50) {
										if (check >= 32) throw new IllegalStateException();
										color = 16711680 + phase * 5;
									} else if (phase < 100) {
										if (check >= 32) throw new IllegalStateException();
										color = 16711935 - (phase - 50) * 327680;
									} else if (phase < 150) {
										if (check >= 32) return;
										color = 255 + (phase - 100) * 327680 - (phase - 100) * 5;
									}
								}
								if (client.overheadTextColor[textIndex] == 11) {
									if (check >= 32) throw new IllegalStateException();
									int phase = 150 - client.overheadTextCycle[textIndex];
									if (phase < 50) color = 16777215 - phase * 327685; else if (phase < 100) {
										if (check >= 32) throw new IllegalStateException();
										color = (phase - 50) * 327685 + 65280;
									} else if (phase < 150) {
										if (check >= 32) throw new IllegalStateException();
										color = 16777215 - 327680 * (phase - 100);
									}
								}
								// Effect 0 draws centred, 1 and 2 draw waving text timed by
								// renderCycle, 3 shakes with the phase, 4 scrolls and 5 slides.
								if (0 == client.overheadTextEffect[textIndex]) {
									if (check >= 32) throw new IllegalStateException();
									Toggle.boldFont.drawCentered(text, -189843017 * client.overheadX + drawX, -834177983 * client.overheadY + drawY, color, 0);
								}
								if (1 == client.overheadTextEffect[textIndex]) Toggle.boldFont.drawWave(text, drawX + client.overheadX * -189843017, drawY + client.overheadY * -834177983, color, 0, 1403800293 * client.renderCycle);
								if (2 == client.overheadTextEffect[textIndex]) {
									if (check >= 32) throw new IllegalStateException();
									Toggle.boldFont.drawWave2(text, client.overheadX * -189843017 + drawX, client.overheadY * -834177983 + drawY, color, 0, 1403800293 * client.renderCycle);
								}
								if (client.overheadTextEffect[textIndex] == 3) {
									if (check >= 32) return;
									Toggle.boldFont.drawShake(text, drawX + client.overheadX * -189843017, client.overheadY * -834177983 + drawY, color, 0, client.renderCycle * 1403800293, 150 - client.overheadTextCycle[textIndex]);
								}
								if (client.overheadTextEffect[textIndex] == 4) {
									if (check >= 32) return;
									// Effect 4 scrolls the text leftward through a 100-pixel
									// window centred on the point. scroll grows from 0 toward the
									// text width plus 100 over 150 phases. With width 50 at phase
									// 75, scroll is 75, so the text starts 25 pixels left of
									// centre. The clip is narrowed with restrictClip and then
									// reset to the viewport.
									int scroll = (150 - client.overheadTextCycle[textIndex]) * (Toggle.boldFont.getTextWidth(text) + 100) / 150;
									RasterBase.restrictClip(drawX + client.overheadX * -189843017 - 50, drawY, 50 + (-189843017 * client.overheadX + drawX), viewportHeight + drawY);
									Toggle.boldFont.drawLeft(text, 50 + (-189843017 * client.overheadX + drawX) - scroll, drawY + client.overheadY * -834177983, color, 0);
									RasterBase.setClip(drawX, drawY, drawX + viewportWidth, drawY + viewportHeight);
								}
								if (client.overheadTextEffect[textIndex] == 5) {
									if (check >= 32) throw new IllegalStateException();
									// Effect 5 slides vertically. During the first 25 phases slide
									// runs from -25 up to -1, it is 0 in the middle, and after
									// phase 125 it grows from 1. All of it is clipped to a band
									// around the text line.
									int phase = 150 - client.overheadTextCycle[textIndex];
									int slide = 0;
									if (phase < 25) {
										if (check >= 32) throw new IllegalStateException();
										slide = phase - 25;
									} else if (phase > 125) {
										if (check >= 32) return;
										slide = phase - 125;
									}
									RasterBase.restrictClip(drawX, -834177983 * client.overheadY + drawY - Toggle.boldFont.height - 1, viewportWidth + drawX, client.overheadY * -834177983 + drawY + 5);
									Toggle.boldFont.drawCentered(text, drawX + client.overheadX * -189843017, slide + (drawY + -834177983 * client.overheadY), color, 0);
									RasterBase.setClip(drawX, drawY, viewportWidth + drawX, drawY + viewportHeight);
								}
							} else Toggle.boldFont.drawCentered(text, drawX + client.overheadX * -189843017, client.overheadY * -834177983 + drawY, 16776960, 0);
						}
						// Hint arrow type 2 points at a world tile: hintArrowX/Y minus the scene
						// base, shifted left by 7 into fine units, plus the offsets. It blinks on
						// the same 20-cycle rhythm.
						if (1163119259 * client.hintArrowType != 2) {
							if (check >= 32) return;
						} else {
							LocDefinition.applyOffset(client.hintArrowOffsetX * 2131029923 + (client.hintArrowX * 1000898453 - 670470189 * Actor2.baseX << 7), -905272273 * client.hintArrowOffsetY + (-1560459699 * client.hintArrowY - -1567957809 * LocalItem.baseY << 7), -528169585 * client.hintArrowHeight, 1833388492);
							if (-189843017 * client.overheadX > -1) {
								if (check >= 32) return;
								if (-374780141 * client.cycle % 20 < 10) {
									if (check >= 32) throw new IllegalStateException();
									TextureCache.tiles[0].draw(-189843017 * client.overheadX + drawX - 12, drawY + -834177983 * client.overheadY - 28);
								}
							}
						}
						((TextureCache) TriangleRasterizer.context).flushPending(-157718745 * client.frameDelta, (byte) 104);
						// Click crosses: state 1 uses crossSprites at clickCycle / 100, and state
						// 2 the same frame plus 4, drawn 8 pixels up and left of the click point.
						// clickCycle 250 gives frame 2, or frame 6 in state 2.
						if (client.clickState * -1432537815 == 1) {
							if (check >= 32) throw new IllegalStateException();
							Unpacker.crossSprites[client.clickCycle * -1021926777 / 100].draw(client.clickX * -677301579 - 8, -1637997453 * client.clickY - 8);
						}
						if (2 == -1432537815 * client.clickState) {
							if (check >= 32) throw new IllegalStateException();
							Unpacker.crossSprites[-1021926777 * client.clickCycle / 100 + 4].draw(-677301579 * client.clickX - 8, client.clickY * -1637997453 - 8);
						}
						// areaFlag is recomputed each frame from the local player's absolute tile,
						// which is the local position >> 7 plus the scene base. It is set inside x
						// 3053..3156, y 3056..3136 or inside x 3072..3118, y 9492..9535. Once set,
						// it is cleared again inside x 3139..3199, y 3008..3062.
						client.areaFlag = 0;
						int tileX = (-344898115 * PlayerHolder.localPlayer.localX >> 7) + 670470189 * Actor2.baseX;
						int tileY = (-331795885 * PlayerHolder.localPlayer.localY >> 7) + LocalItem.baseY * -1567957809;
						if (tileX >= 3053) {
							if (check >= 32) throw new IllegalStateException();
							if (tileX <= 3156) {
								if (check >= 32) throw new IllegalStateException();
								if (tileY >= 3056) {
									if (check >= 32) return;
									if (tileY <= 3136) client.areaFlag = 1203991537;
								}
							}
						}
						if (tileX >= 3072) {
							if (check >= 32) throw new IllegalStateException();
							if (tileX <= 3118) {
								if (check >= 32) throw new IllegalStateException();
								if (tileY >= 9492 && tileY <= 9535) {
									if (check >= 32) throw new IllegalStateException();
									client.areaFlag = 1203991537;
								}
							}
						}
						if (1 == client.areaFlag * 1293098257) {
							if (check >= 32) throw new IllegalStateException();
							if (tileX >= 3139) {
								if (check >= 32) throw new IllegalStateException();
								if (tileX <= 3199 && tileY >= 3008) {
									if (check >= 32) throw new IllegalStateException();
									if (tileY <= 3062) {
										if (check >= 32) return;
										client.areaFlag = 0;
									}
								}
							}
						}
						// The FPS and the used heap (total minus free memory, in KB) are drawn
						// right-aligned at drawX + 507. The memory line changes colour above 32768
						// KB in low-memory mode, or above 65536 KB otherwise; 40000 KB changes it
						// only in low-memory mode.
						if (client.showFps) {
							if (check >= 32) return;
							int statsX = 512 + drawX - 5;
							int statsY = 20 + drawY;
							GraphicsObject.smallFont.drawRight("Fps:" + client.fps * 344259301, statsX, statsY, 16776960, -1);
							statsY += 15;
							Runtime runtime = Runtime.getRuntime();
							int memoryKb = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
							int memoryColor = 16776960;
							if (memoryKb > 32768) {
								if (check >= 32) throw new IllegalStateException();
								if (client.lowMemory) {
									if (check >= 32) throw new IllegalStateException();
									memoryColor = 16711680;
								}
							}
							if (memoryKb > 65536) {
								if (check >= 32) throw new IllegalStateException();
								if (!client.lowMemory) {
									if (check >= 32) return;
									memoryColor = 16711680;
								}
							}
							GraphicsObject.smallFont.drawRight("Mem:" + memoryKb + "k", statsX, statsY, memoryColor, -1);
							statsY += 15;
						}
						// Restoring the saved camera undoes this frame's shake.
						CameraPosition.cameraX = 1705420745 * savedX;
						PackedBits.cursor = savedHeight * -1323892333;
						halfWidth.cameraZ = 1479034313 * savedY;
						SceneLoader.cameraPitch = savedPitch * -1329637017;
						Skeleton.counterA = savedYaw * -1416143271;
						// isLoading ends once CacheLoader.readyCount and addCount combine to 0 in
						// this test. Until then the viewport is filled with colour 0 under the
						// loading label, and no viewport menu options are built.
						if (client.isLoading) {
							if (check >= 32) throw new IllegalStateException();
							if (0 + (-721898659 * CacheLoader.readyCount + -615807789 * CacheLoader.addCount) == 0) {
								if (check >= 32) return;
								client.isLoading = false;
							}
						}
						if (client.isLoading) {
							if (check >= 32) throw new IllegalStateException();
							RasterBase.fillRect(drawX, drawY, viewportWidth, viewportHeight, 0);
							ArchiveDecoder.drawLabelBox(Constants2.loadingText, false, 1404018560);
						}
						// Viewport options are built only while not loading, with no menu open and
						// the pointer inside the viewport. Walk here (opcode 23, with
						// viewport-relative coordinates) is offered only when no item or spell is
						// selected.
						if (!client.isLoading) {
							if (check >= 32) return;
							if (!client.menuOpen) {
								if (check >= 32) throw new IllegalStateException();
								if (pointerX >= drawX) {
									if (check >= 32) throw new IllegalStateException();
									if (pointerX < viewportWidth + drawX) {
										if (check >= 32) throw new IllegalStateException();
										if (pointerY >= drawY) {
											if (check >= 32) throw new IllegalStateException();
											if (pointerY < viewportHeight + drawY) {
												if (check >= 32) return;
												if (1461274891 * client.itemSelectionState == 0) {
													if (check >= 32) throw new IllegalStateException();
													if (!client.spellSelected) {
														if (check >= 32) return;
														NpcDefinition.addMenuOption(Constants2.walkHereAction, "", 23, 0, pointerX - drawX, pointerY - drawY, (byte) -9);
													}
												}
												int lastUid = -1;
												for (int hoverIndex = 0; hoverIndex < Model.hoverCount; hoverIndex++) {
													// Each hover uid packs scene x in bits 0-6, y in
													// bits 7-13, the entity id in bits 14-28 and the
													// type in bits 29-30. Example: (2 << 29) | (100 <<
													// 14) | (5 << 7) | 3 gives x 3, y 5, id 100, type 2.
													// Equal uids in a row are handled once; repeats
													// separated by another uid are handled again.
													int uid = Model.hoverUids[hoverIndex];
													int sceneX = uid & 127;
													int sceneY = uid >> 7 & 127;
													int entityType = uid >> 29 & 3;
													int entityId = uid >> 14 & 32767;
													if (lastUid == uid) {
														if (check >= 32) throw new IllegalStateException();
														continue;
													}
													lastUid = uid;
													// Type 2 is a location, used only when getTagConfig
													// on its tile returns 0 or more. Its definition is
													// transformed when it has transforms and skipped if
													// that yields null. With an item selected it offers
													// Use (opcode 1), and with a spell allowing flag 4
													// the spell (opcode 2). Otherwise actions 4 down to
													// 0 map to opcodes 1001, 6, 5, 4 and 3, then Examine
													// (1002) carries the location id shifted left by 14.
													if (2 == entityType) {
														if (check >= 32) throw new IllegalStateException();
														if (GameState.SceneQuery.getTagConfig(SceneState.currentPlane * -550317133, sceneX, sceneY, uid) >= 0) {
															if (check >= 32) throw new IllegalStateException();
															LocDefinition location = LocDefinition.getLocDefinition(entityId, (byte) -40);
															if (location.transforms != null) {
																if (check >= 32) throw new IllegalStateException();
																location = location.transform((byte) -1);
															}
															if (location == null) {
																if (check >= 32) return;
																continue;
															}
															if (1 == client.itemSelectionState * 1461274891) {
																if (check >= 32) throw new IllegalStateException();
																NpcDefinition.addMenuOption(Constants2.useAction, client.selectedItemName + " " + ClientHelpers.arrowSeparator + " " + GameScreen.formatColorTag(65535, -1046031464) + location.name, 1, uid, sceneX, sceneY, (byte) -48);
															} else if (client.spellSelected) {
																if (4 == (BlockMeta.spellTargetFlags * 1178239169 & 4)) {
																	if (check >= 32) return;
																	NpcDefinition.addMenuOption(client.selectedSpellAction, client.selectedSpellName + " " + ClientHelpers.arrowSeparator + " " + GameScreen.formatColorTag(65535, -1046031464) + location.name, 2, uid, sceneX, sceneY, (byte) 68);
																}
															} else {
																String[] actions = location.actions;
																// In debug menu mode, actions are numbered through
																// prefixNumbers; a null list then still yields five
																// entries.
																if (client.debugMenuIds) {
																	if (check >= 32) throw new IllegalStateException();
																	actions = prefixNumbers(actions, -1986468191);
																}
																if (null != actions) {
																	if (check >= 32) throw new IllegalStateException();
																	for (int actionIndex = 4; actionIndex >= 0; actionIndex--) {
																		if (check >= 32) return;
																		if (null != actions[actionIndex]) {
																			if (check >= 32) throw new IllegalStateException();
																			int opcode = 0;
																			if (actionIndex == 0) {
																				if (check >= 32) return;
																				opcode = 3;
																			}
																			if (actionIndex == 1) opcode = 4;
																			if (2 == actionIndex) {
																				if (check >= 32) throw new IllegalStateException();
																				opcode = 5;
																			}
																			if (3 == actionIndex) opcode = 6;
																			if (actionIndex == 4) {
																				if (check >= 32) throw new IllegalStateException();
																				opcode = 1001;
																			}
																			NpcDefinition.addMenuOption(actions[actionIndex], GameScreen.formatColorTag(65535, -1046031464) + location.name, opcode, uid, sceneX, sceneY, (byte) 64);
																		}
																	}
																}
																NpcDefinition.addMenuOption(Constants2.examineAction, GameScreen.formatColorTag(65535, -1046031464) + location.name, 1002, location.id * 1904797155 << 14, sceneX, sceneY, (byte) 28);
															}
														}
													}
													// Type 1 is an NPC. When it has scale 1 and stands
													// on a tile centre (both fine coordinates & 127
													// equal 64), options for every other scale-1 NPC and
													// every player at exactly the same spot are added
													// first, then its own.
													if (1 == entityType) {
														if (check >= 32) throw new IllegalStateException();
														Npc npc = client.npcs[entityId];
														if (1 == -577239989 * npc.definition.scale) {
															if (check >= 32) return;
															if ((npc.localX * -344898115 & 127) == 64) {
																if (check >= 32) throw new IllegalStateException();
																if (64 == (-331795885 * npc.localY & 127)) {
																	for (int otherIndex = 0; otherIndex < client.npcCount * -2108028599; otherIndex++) {
																		if (check >= 32) throw new IllegalStateException();
																		Npc other = client.npcs[client.npcIndices[otherIndex]];
																		if (other != null && other != npc) {
																			if (check >= 32) throw new IllegalStateException();
																			if (1 == other.definition.scale * -577239989) {
																				if (check >= 32) throw new IllegalStateException();
																				if (-344898115 * other.localX == npc.localX * -344898115) {
																					if (check >= 32) throw new IllegalStateException();
																					if (npc.localY * -331795885 == -331795885 * other.localY) {
																						if (check >= 32) throw new IllegalStateException();
																						SlotRef.addNpcMenuOptions(other.definition, client.npcIndices[otherIndex], sceneX, sceneY, -2003935764);
																					}
																				}
																			}
																		}
																	}
																	for (int otherIndex = 0; otherIndex < -830762073 * client.playerCount; otherIndex++) {
																		if (check >= 32) throw new IllegalStateException();
																		Actor2 player = client.players[client.playerIndices[otherIndex]];
																		if (player != null && player.localX * -344898115 == -344898115 * npc.localX) {
																			if (check >= 32) throw new IllegalStateException();
																			if (player.localY * -331795885 == -331795885 * npc.localY) {
																				if (check >= 32) throw new IllegalStateException();
																				halfHeight.addPlayerMenuOptions(player, client.playerIndices[otherIndex], sceneX, sceneY, -383555194);
																			}
																		}
																	}
																}
															}
														}
														SlotRef.addNpcMenuOptions(npc.definition, entityId, sceneX, sceneY, -1469928719);
													}
													// Type 0 is a player, handled the same way: at a
													// tile centre, scale-1 NPCs and other players
													// sharing its exact spot get options before its own.
													if (0 == entityType) {
														if (check >= 32) throw new IllegalStateException();
														Actor2 player = client.players[entityId];
														if ((-344898115 * player.localX & 127) == 64 && 64 == (-331795885 * player.localY & 127)) {
															if (check >= 32) throw new IllegalStateException();
															for (int otherIndex = 0; otherIndex < client.npcCount * -2108028599; otherIndex++) {
																Npc npc = client.npcs[client.npcIndices[otherIndex]];
																if (npc != null && 1 == -577239989 * npc.definition.scale) {
																	if (check >= 32) return;
																	if (-344898115 * npc.localX == -344898115 * player.localX) {
																		if (check >= 32) return;
																		if (-331795885 * npc.localY == player.localY * -331795885) {
																			if (check >= 32) throw new IllegalStateException();
																			SlotRef.addNpcMenuOptions(npc.definition, client.npcIndices[otherIndex], sceneX, sceneY, -2095113447);
																		}
																	}
																}
															}
															for (int otherIndex = 0; otherIndex < client.playerCount * -830762073; otherIndex++) {
																if (check >= 32) throw new IllegalStateException();
																Actor2 other = client.players[client.playerIndices[otherIndex]];
																if (other != null && player != other) {
																	if (check >= 32) return;
																	if (player.localX * -344898115 == -344898115 * other.localX) {
																		if (check >= 32) return;
																		if (-331795885 * player.localY == -331795885 * other.localY) {
																			if (check >= 32) throw new IllegalStateException();
																			halfHeight.addPlayerMenuOptions(other, client.playerIndices[otherIndex], sceneX, sceneY, -1541057175);
																		}
																	}
																}
															}
														}
														halfHeight.addPlayerMenuOptions(player, entityId, sceneX, sceneY, 1851972278);
													}
													// Type 3 is the ground item pile on that tile of the
													// current plane; each item in the pile gets options,
													// in the pile's order.
													if (entityType == 3) {
														LinkedQueue itemPile = client.groundItems[-550317133 * SceneState.currentPlane][sceneX][sceneY];
														if (itemPile != null) {
															if (check >= 32) return;
															for (GroundItem groundItem = (GroundItem) itemPile.getFront(); null != groundItem; groundItem = (GroundItem) itemPile.getNext()) {
																if (check >= 32) throw new IllegalStateException();
																ItemDefinition item = ItemDefinition.getItemDefinition(groundItem.id * -1007002963, (byte) -47);
																// Use with an item is opcode 16, and a spell
																// allowing flag 1 is opcode 17. Otherwise ground
																// actions 4 down to 0 map to opcodes 22 to 18. A
																// missing action at index 2, or a null action list,
																// still yields Take with opcode 20, and Examine
																// (1004) always follows.
																if (1 == 1461274891 * client.itemSelectionState) {
																	if (check >= 32) return;
																	NpcDefinition.addMenuOption(Constants2.useAction, client.selectedItemName + " " + ClientHelpers.arrowSeparator + " " + GameScreen.formatColorTag(16748608, -1046031464) + item.name, 16, groundItem.id * -1007002963, sceneX, sceneY, (byte) -31);
																} else if (client.spellSelected) {
																	if (check >= 32) return;
																	if (1 == (BlockMeta.spellTargetFlags * 1178239169 & 1)) NpcDefinition.addMenuOption(client.selectedSpellAction, client.selectedSpellName + " " + ClientHelpers.arrowSeparator + " " + GameScreen.formatColorTag(16748608, -1046031464) + item.name, 17, groundItem.id * -1007002963, sceneX, sceneY, (byte) 98);
																} else {
																	String[] groundActions = item.groundActions;
																	if (client.debugMenuIds) {
																		if (check >= 32) return;
																		groundActions = prefixNumbers(groundActions, -1986468191);
																	}
																	for (int actionIndex = 4; actionIndex >= 0; actionIndex--) {
																		if (check >= 32) throw new IllegalStateException();
																		if (null != groundActions) {
																			if (check >= 32) throw new IllegalStateException();
																			if (groundActions[actionIndex] != null) {
																				if (check >= 32) throw new IllegalStateException();
																				int opcode = 0;
																				if (0 == actionIndex) opcode = 18;
																				if (1 == actionIndex) {
																					if (check >= 32) return;
																					opcode = 19;
																				}
																				if (2 == actionIndex) opcode = 20;
																				if (actionIndex == 3) {
																					if (check >= 32) throw new IllegalStateException();
																					opcode = 21;
																				}
																				if (4 == actionIndex) opcode = 22;
																				NpcDefinition.addMenuOption(groundActions[actionIndex], GameScreen.formatColorTag(16748608, -1046031464) + item.name, opcode, groundItem.id * -1007002963, sceneX, sceneY, (byte) -34);
																				continue;
																			}
																		}
																		if (actionIndex == 2) {
																			if (check >= 32) throw new IllegalStateException();
																			NpcDefinition.addMenuOption(Constants2.takeAction, GameScreen.formatColorTag(16748608, -1046031464) + item.name, 20, groundItem.id * -1007002963, sceneX, sceneY, (byte) -21);
																		}
																	}
																	NpcDefinition.addMenuOption(Constants2.examineAction, GameScreen.formatColorTag(16748608, -1046031464) + item.name, 1004, groundItem.id * -1007002963, sceneX, sceneY, (byte) -66);
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// Restoring the parent clip and skipping the rest keeps the viewport out
						// of the ordinary hit testing and format drawing.
						RasterBase.setClip(clipLeft, clipTop, clipRight, clipBottom);
						continue;
					}
					// contentType 1338 draws the minimap at the component's corner using the
					// shared bounds slot, then also skips the generic path.
					if (component.contentType * 1738095913 == 1338) {
						Actor2.drawMinimap(drawX, drawY, boundsIndex, -717387106);
						RasterBase.setClip(clipLeft, clipTop, clipRight, clipBottom);
						continue;
					}
				}
				// Generic hit testing requires the pointer inside the inner box (right and bottom
				// exclusive) with no menu open. relativeX/Y are measured from the component's own
				// corner.
				int mouseX = Cursor.mouseX * 1763332163;
				int mouseY = Cursor.mouseY * 542352915;
				if (!client.menuOpen && mouseX >= innerLeft) {
					if (check >= 32) throw new IllegalStateException();
					if (mouseY >= innerTop) {
						if (check >= 32) return;
						if (mouseX < innerRight) {
							if (check >= 32) throw new IllegalStateException();
							if (mouseY < innerBottom) {
								int relativeX = mouseX - drawX;
								int relativeY = mouseY - drawY;
								// textureFlag picks a button kind. 1 adds its actionLabel as
								// opcode 24; 2 adds a target verb as opcode 25 unless a spell is
								// already selected; 3 adds Close as opcode 26; 4 uses opcode 28
								// and 5 opcode 29; 6 uses opcode 30, only while no
								// pleaseWaitWidget exists.
								if (1 == 81596245 * component.textureFlag) {
									if (check >= 32) throw new IllegalStateException();
									NpcDefinition.addMenuOption(component.actionLabel, "", 24, 0, 0, 1359690359 * component.definitionId, (byte) 60);
								}
								if (2 == 81596245 * component.textureFlag) {
									if (check >= 32) throw new IllegalStateException();
									if (!client.spellSelected) {
										String verb = BlockMeta.getTargetVerb(component, (byte) -103);
										if (verb != null) {
											if (check >= 32) throw new IllegalStateException();
											NpcDefinition.addMenuOption(verb, GameScreen.formatColorTag(65280, -1046031464) + component.defaultCategory, 25, 0, -1, component.definitionId * 1359690359, (byte) -41);
										}
									}
								}
								if (component.textureFlag * 81596245 == 3) {
									if (check >= 32) throw new IllegalStateException();
									NpcDefinition.addMenuOption(Constants2.closeAction, "", 26, 0, 0, component.definitionId * 1359690359, (byte) 3);
								}
								if (81596245 * component.textureFlag == 4) {
									if (check >= 32) throw new IllegalStateException();
									NpcDefinition.addMenuOption(component.actionLabel, "", 28, 0, 0, component.definitionId * 1359690359, (byte) -17);
								}
								if (component.textureFlag * 81596245 == 5) NpcDefinition.addMenuOption(component.actionLabel, "", 29, 0, 0, component.definitionId * 1359690359, (byte) -63);
								if (component.textureFlag * 81596245 == 6 && null == client.pleaseWaitWidget) {
									if (check >= 32) throw new IllegalStateException();
									NpcDefinition.addMenuOption(component.actionLabel, "", 30, 0, -1, 1359690359 * component.definitionId, (byte) 37);
								}
								// Format 2 is an item grid of sizeHeight rows by ambientLevel
								// columns. Each slot is 32 pixels plus primaryLight horizontal and
								// secondaryLight vertical spacing, and the first 20 slots add
								// their xOffsets/yOffsets. With primaryLight 10, column 2 starts
								// at x 84 before offsets.
								if (component.format * -1120377625 == 2) {
									if (check >= 32) throw new IllegalStateException();
									int slot = 0;
									for (int row = 0; row < component.sizeHeight * 258121965; row++) {
										if (check >= 32) return;
										for (int column = 0; column < -573812283 * component.ambientLevel; column++) {
											if (check >= 32) throw new IllegalStateException();
											int slotX = column * (2099864337 * component.primaryLight + 32);
											int slotY = (-531971865 * component.secondaryLight + 32) * row;
											if (slot < 20) {
												if (check >= 32) throw new IllegalStateException();
												slotX += component.xOffsets[slot];
												slotY += component.yOffsets[slot];
											}
											slotMenu: {
												if (relativeX >= slotX) {
													if (check >= 32) throw new IllegalStateException();
													if (relativeY >= slotY) {
														if (check >= 32) throw new IllegalStateException();
														if (relativeX < 32 + slotX) {
															if (check >= 32) throw new IllegalStateException();
															if (relativeY < slotY + 32) {
																if (check >= 32) throw new IllegalStateException();
																// The slot under the pointer becomes
																// client.hoveredSlot/hoveredSlotWidget even when it
																// is empty. tileIds hold item id + 1, so 0 means
																// empty and 5 means item 4.
																client.hoveredSlot = slot * -367890643;
																client.hoveredSlotWidget = component;
																if (component.tileIds[slot] > 0) {
																	if (check >= 32) throw new IllegalStateException();
																	ItemDefinition item = ItemDefinition.getItemDefinition(component.tileIds[slot] - 1, (byte) -76);
																	// With an item selected and bit 30 of the component
																	// flags set, Use (opcode 31) is offered. The
																	// exception is the very slot of the same widget the
																	// selected item came from, which gets no option.
																	// Either way, no further options follow for this
																	// slot.
																	if (1 == client.itemSelectionState * 1461274891) {
																		int usable;
																		if ((WidgetSettings.getFlags(component, 1426429126) >> 30 & 1) != 0) {
																			if (check >= 32) throw new IllegalStateException();
																			usable = 1;
																		} else usable = 0;
																		if (usable != 0) {
																			if (check >= 32) throw new IllegalStateException();
																			if (component.definitionId * 1359690359 == ScriptInterpreter.selectedItemWidget * 1526946437) {
																				if (check >= 32) throw new IllegalStateException();
																				if (slot == 1460982717 * MapLoader.loadState) break slotMenu;
																				if (check >= 32) throw new IllegalStateException();
																			}
																			NpcDefinition.addMenuOption(Constants2.useAction, client.selectedItemName + " " + ClientHelpers.arrowSeparator + " " + GameScreen.formatColorTag(16748608, -1046031464) + item.name, 31, item.id * -1459409309, slot, 1359690359 * component.definitionId, (byte) -88);
																			break slotMenu;
																		}
																	}
																	// With a spell selected and bit 30 set, only the
																	// spell option can be added (opcode 32, when
																	// spellTargetFlags has bit 16), and the slot's
																	// normal options are skipped.
																	if (client.spellSelected) {
																		if (check >= 32) throw new IllegalStateException();
																		int targetable;
																		if (0 != (WidgetSettings.getFlags(component, 1566990801) >> 30 & 1)) {
																			if (check >= 32) throw new IllegalStateException();
																			targetable = 1;
																		} else targetable = 0;
																		if (targetable != 0) {
																			if (check >= 32) throw new IllegalStateException();
																			if (16 == (BlockMeta.spellTargetFlags * 1178239169 & 16)) {
																				if (check >= 32) throw new IllegalStateException();
																				NpcDefinition.addMenuOption(client.selectedSpellAction, client.selectedSpellName + " " + ClientHelpers.arrowSeparator + " " + GameScreen.formatColorTag(16748608, -1046031464) + item.name, 32, item.id * -1459409309, slot, 1359690359 * component.definitionId, (byte) -15);
																			}
																			break slotMenu;
																		}
																	}
																	// Normal item options follow. Under bit 30, actions
																	// 4 and 3 become opcodes 37 and 36, and a missing
																	// action 4 falls back to Drop with opcode 37. Use
																	// (38) comes next if SubInterface.hasUseFlag agrees.
																	// Again under bit 30, actions 2, 1 and 0 become
																	// opcodes 35, 34 and 33. Then the widget's own
																	// menuOptions 4 to 0 become opcodes 43 to 39, and
																	// Examine (1005) always ends the list.
																	String[] inventoryActions = item.inventoryActions;
																	if (client.debugMenuIds) {
																		if (check >= 32) throw new IllegalStateException();
																		inventoryActions = prefixNumbers(inventoryActions, -1986468191);
																	}
																	int operable;
																	if ((WidgetSettings.getFlags(component, 660668123) >> 30 & 1) != 0) {
																		if (check >= 32) throw new IllegalStateException();
																		operable = 1;
																	} else operable = 0;
																	if (operable != 0) {
																		if (check >= 32) throw new IllegalStateException();
																		for (int actionIndex = 4; actionIndex >= 3; actionIndex--) {
																			if (check >= 32) throw new IllegalStateException();
																			if (inventoryActions != null) {
																				if (check >= 32) return;
																				if (inventoryActions[actionIndex] != null) {
																					int opcode;
																					if (3 == actionIndex) {
																						if (check >= 32) return;
																						opcode = 36;
																					} else opcode = 37;
																					NpcDefinition.addMenuOption(inventoryActions[actionIndex], GameScreen.formatColorTag(16748608, -1046031464) + item.name, opcode, item.id * -1459409309, slot, 1359690359 * component.definitionId, (byte) 46);
																					continue;
																				}
																			}
																			if (4 == actionIndex) {
																				if (check >= 32) return;
																				NpcDefinition.addMenuOption(Constants2.dropAction, GameScreen.formatColorTag(16748608, -1046031464) + item.name, 37, -1459409309 * item.id, slot, 1359690359 * component.definitionId, (byte) -14);
																			}
																		}
																	}
																	if (SubInterface.hasUseFlag(WidgetSettings.getFlags(component, 565809043), 1501749150)) {
																		if (check >= 32) return;
																		NpcDefinition.addMenuOption(Constants2.useAction, GameScreen.formatColorTag(16748608, -1046031464) + item.name, 38, -1459409309 * item.id, slot, component.definitionId * 1359690359, (byte) 25);
																	}
																	if (0 != (WidgetSettings.getFlags(component, 1206348523) >> 30 & 1)) {
																		if (check >= 32) return;
																		if (null != inventoryActions) {
																			if (check >= 32) throw new IllegalStateException();
																			for (int actionIndex = 2; actionIndex >= 0; actionIndex--) {
																				if (check >= 32) throw new IllegalStateException();
																				if (null != inventoryActions[actionIndex]) {
																					if (check >= 32) throw new IllegalStateException();
																					int opcode = 0;
																					if (0 == actionIndex) opcode = 33;
																					if (actionIndex == 1) {
																						if (check >= 32) throw new IllegalStateException();
																						opcode = 34;
																					}
																					if (2 == actionIndex) {
																						if (check >= 32) throw new IllegalStateException();
																						opcode = 35;
																					}
																					NpcDefinition.addMenuOption(inventoryActions[actionIndex], GameScreen.formatColorTag(16748608, -1046031464) + item.name, opcode, -1459409309 * item.id, slot, 1359690359 * component.definitionId, (byte) 24);
																				}
																			}
																		}
																	}
																	String[] componentActions = component.menuOptions;
																	if (client.debugMenuIds) {
																		if (check >= 32) throw new IllegalStateException();
																		componentActions = prefixNumbers(componentActions, -1986468191);
																	}
																	if (null != componentActions) for (int actionIndex = 4; actionIndex >= 0; actionIndex--) if (componentActions[actionIndex] != null) {
																		if (check >= 32) return;
																		int opcode = 0;
																		if (0 == actionIndex) {
																			if (check >= 32) throw new IllegalStateException();
																			opcode = 39;
																		}
																		if (actionIndex == 1) {
																			if (check >= 32) return;
																			opcode = 40;
																		}
																		if (2 == actionIndex) {
																			if (check >= 32) return;
																			opcode = 41;
																		}
																		if (actionIndex == 3) {
																			if (check >= 32) return;
																			opcode = 42;
																		}
																		if (4 == actionIndex) {
																			if (check >= 32) throw new IllegalStateException();
																			opcode = 43;
																		}
																		NpcDefinition.addMenuOption(componentActions[actionIndex], GameScreen.formatColorTag(16748608, -1046031464) + item.name, opcode, item.id * -1459409309, slot, 1359690359 * component.definitionId, (byte) 54);
																	}
																	NpcDefinition.addMenuOption(Constants2.examineAction, GameScreen.formatColorTag(16748608, -1046031464) + item.name, 1005, -1459409309 * item.id, slot, 1359690359 * component.definitionId, (byte) 82);
																}
															}
														}
													}
												}
											}
											slot++;
										}
									}
								}
								// For new-format components with a spell selected, only the spell
								// option (opcode 58) can be added. It needs
								// Constants2.canTargetComponent to accept the flags and
								// spellTargetFlags to have bit 32. Otherwise actions 9 down to 5
								// (opcode 1007) and 4 down to 0 (opcode 57) carry actionIndex + 1,
								// the target verb uses opcode 25, and Continue (opcode 30) follows
								// when SectorStore.hasFlag accepts the flags.
								if (component.isNewFormat) {
									if (check >= 32) throw new IllegalStateException();
									if (client.spellSelected) {
										if (Constants2.canTargetComponent(WidgetSettings.getFlags(component, 104814474), (byte) 32) && (BlockMeta.spellTargetFlags * 1178239169 & 32) == 32) {
											if (check >= 32) throw new IllegalStateException();
											NpcDefinition.addMenuOption(client.selectedSpellAction, client.selectedSpellName + " " + ClientHelpers.arrowSeparator + " " + component.caption, 58, 0, 920826089 * component.stateId, component.definitionId * 1359690359, (byte) 13);
										}
									} else {
										for (int actionIndex = 9; actionIndex >= 5; actionIndex--) {
											String action = ComponentActions.getAction(component, actionIndex, -61001511);
											if (null != action) {
												if (check >= 32) return;
												NpcDefinition.addMenuOption(action, component.caption, 1007, actionIndex + 1, 920826089 * component.stateId, 1359690359 * component.definitionId, (byte) -14);
											}
										}
										String verb = BlockMeta.getTargetVerb(component, (byte) -88);
										if (verb != null) NpcDefinition.addMenuOption(verb, component.caption, 25, 0, 920826089 * component.stateId, 1359690359 * component.definitionId, (byte) -17);
										for (int actionIndex = 4; actionIndex >= 0; actionIndex--) {
											if (check >= 32) throw new IllegalStateException();
											String action = ComponentActions.getAction(component, actionIndex, 587654304);
											if (action != null) {
												if (check >= 32) throw new IllegalStateException();
												NpcDefinition.addMenuOption(action, component.caption, 57, actionIndex + 1, component.stateId * 920826089, component.definitionId * 1359690359, (byte) 21);
											}
										}
										if (SectorStore.hasFlag(WidgetSettings.getFlags(component, 1817001739), (byte) 8)) NpcDefinition.addMenuOption(Constants2.continueAction, "", 30, 0, component.stateId * 920826089, component.definitionId * 1359690359, (byte) -24);
									}
								}
							}
						}
					}
				}
				// Format 0 containers: old-format ones hidden by WidgetVisibility are skipped
				// unless they are SlotRef.hoverTarget. Before children are drawn, their vertical
				// scroll secondGroup is checked against content height (secondaryAnim) minus view
				// height, and against 0.
				if (0 == -1120377625 * component.format) {
					if (check >= 32) throw new IllegalStateException();
					if (!component.isNewFormat) {
						if (check >= 32) return;
						if (WidgetVisibility.isHidden(component, -10159119)) {
							if (check >= 32) throw new IllegalStateException();
							if (SlotRef.hoverTarget != component) {
								if (check >= 32) return;
								continue;
							}
						}
					}
					if (!component.isNewFormat) {
						if (check >= 32) throw new IllegalStateException();
						if (-327656757 * component.secondGroup > 62438959 * component.secondaryAnim - 258121965 * component.sizeHeight) component.secondGroup = component.secondaryAnim * 1074710957 - -1835998169 * component.sizeHeight;
						if (-327656757 * component.secondGroup < 0) {
							if (check >= 32) throw new IllegalStateException();
							component.secondGroup = 0;
						}
					}
					// Children are drawn by recursing with this component's id as the parent, its
					// inner box as the clip, and its position less the scroll offsets (firstGroup
					// across, secondGroup down). The shared bounds slot is passed too.
					// childDefinitions, when present, are drawn the same way after the flat list.
					drawWidgets(components, 1359690359 * component.definitionId, innerLeft, innerTop, innerRight, innerBottom, drawX - 652002735 * component.firstGroup, drawY - -327656757 * component.secondGroup, boundsIndex, (byte) -84);
					if (null != component.childDefinitions) {
						if (check >= 32) return;
						drawWidgets(component.childDefinitions, component.definitionId * 1359690359, innerLeft, innerTop, innerRight, innerBottom, drawX - component.firstGroup * 652002735, drawY - component.secondGroup * -327656757, boundsIndex, (byte) -99);
					}
					// An open sub-interface keyed by this component's id is drawn inside the same
					// box. For type 0, with the pointer inside the box and no menu open or locked,
					// entry 0 of the menu is overwritten with Cancel (opcode 1006) and
					// menuOptionCount is set to a fixed value.
					SubInterface subInterface = (SubInterface) client.openWidgets.get(1359690359 * component.definitionId);
					if (subInterface != null) {
						if (check >= 32) return;
						if (0 == -1866122877 * subInterface.type) {
							if (check >= 32) throw new IllegalStateException();
							if (1763332163 * Cursor.mouseX >= innerLeft) {
								if (check >= 32) throw new IllegalStateException();
								if (542352915 * Cursor.mouseY >= innerTop) {
									if (check >= 32) throw new IllegalStateException();
									if (1763332163 * Cursor.mouseX < innerRight) {
										if (check >= 32) throw new IllegalStateException();
										if (542352915 * Cursor.mouseY < innerBottom) {
											if (check >= 32) return;
											if (!client.menuOpen) {
												if (check >= 32) return;
												if (!client.menuLocked) {
													if (check >= 32) throw new IllegalStateException();
													client.menuActions[0] = Constants2.cancelAction;
													client.menuTargets[0] = "";
													client.menuOpcodes[0] = 1006;
													client.menuOptionCount = 2126515303;
												}
											}
										}
									}
								}
							}
						}
						WidgetDrawer.drawInterface(subInterface.interfaceId * 1168975481, innerLeft, innerTop, innerRight, innerBottom, drawX, drawY, boundsIndex, (byte) 0);
					}
					// The parent clip is reapplied because the recursion left its own clip in
					// place.
					RasterBase.setClip(clipLeft, clipTop, clipRight, clipBottom);
					TriangleRasterizer.renderWithDefaults();
				}
				// Drawing is skipped when this subtree's slot is not flagged in
				// client.widgetRedraw and redrawMode is 1 or less. Layout, menus and recursion
				// above have still run this frame.
				if (!client.widgetRedraw[boundsIndex]) {
					if (check >= 32) throw new IllegalStateException();
					if (client.redrawMode * 1921548373 <= 1) {
						if (check >= 32) throw new IllegalStateException();
						continue;
					}
				}
				if (0 == -1120377625 * component.format) {
					if (check >= 32) throw new IllegalStateException();
					if (!component.isNewFormat) {
						if (check >= 32) return;
						// An old-format container whose content is taller than its view gets a
						// 16-pixel scrollbar at its right edge: arrow sprites at top and bottom,
						// and the track between. The thumb height is height * (height - 32) /
						// contentHeight, at least 8. It is placed at scroll * (height - 32 -
						// thumb) / (contentHeight - height). For height 100, content 400 and
						// scroll 150, the thumb is 17 high at offset 150 * 51 / 300 = 25.
						if (62438959 * component.secondaryAnim > component.sizeHeight * 258121965) {
							if (check >= 32) return;
							int scrollbarX = component.ambientLevel * -573812283 + drawX;
							int scrollY = component.secondGroup * -327656757;
							int height = component.sizeHeight * 258121965;
							int scrollHeight = component.secondaryAnim * 62438959;
							Sprite.scrollbarSprites[0].draw(scrollbarX, drawY);
							Sprite.scrollbarSprites[1].draw(scrollbarX, height + drawY - 16);
							RasterBase.fillRect(scrollbarX, drawY + 16, 16, height - 32, client.scrollbarTrackColor * -669842973);
							int thumbHeight = height * (height - 32) / scrollHeight;
							if (thumbHeight < 8) {
								if (check >= 32) return;
								thumbHeight = 8;
							}
							int thumbY = scrollY * (height - 32 - thumbHeight) / (scrollHeight - height);
							RasterBase.fillRect(scrollbarX, drawY + 16 + thumbY, 16, thumbHeight, 1568644483 * client.scrollbarFillColor);
							// The thumb is bevelled with two light lines along its top and left
							// and two dark lines along its right and bottom.
							RasterBase.drawVerticalLine(scrollbarX, drawY + 16 + thumbY, thumbHeight, 2067003467 * client.scrollbarLightColor);
							RasterBase.drawVerticalLine(1 + scrollbarX, thumbY + (drawY + 16), thumbHeight, 2067003467 * client.scrollbarLightColor);
							RasterBase.drawHorizontalLine(scrollbarX, 16 + drawY + thumbY, 16, 2067003467 * client.scrollbarLightColor);
							RasterBase.drawHorizontalLine(scrollbarX, thumbY + (drawY + 17), 16, client.scrollbarLightColor * 2067003467);
							RasterBase.drawVerticalLine(15 + scrollbarX, drawY + 16 + thumbY, thumbHeight, client.scrollbarDarkColor * 1024625205);
							RasterBase.drawVerticalLine(14 + scrollbarX, thumbY + (17 + drawY), thumbHeight - 1, 1024625205 * client.scrollbarDarkColor);
							RasterBase.drawHorizontalLine(scrollbarX, 15 + drawY + thumbY + thumbHeight, 16, 1024625205 * client.scrollbarDarkColor);
							RasterBase.drawHorizontalLine(scrollbarX + 1, thumbY + (14 + drawY) + thumbHeight, 15, 1024625205 * client.scrollbarDarkColor);
						}
					}
				}
				// Format 1 draws nothing of its own.
				if (1 == -1120377625 * component.format) {
					if (check >= 32) return;
				} else if (component.format * -1120377625 == 2) {
					if (check >= 32) return;
					int slot = 0;
					for (int row = 0; row < 258121965 * component.sizeHeight; row++) for (int column = 0; column < -573812283 * component.ambientLevel; column++) {
						if (check >= 32) return;
						int slotX = drawX + column * (32 + component.primaryLight * 2099864337);
						int slotY = (32 + -531971865 * component.secondaryLight) * row + drawY;
						if (slot < 20) {
							if (check >= 32) throw new IllegalStateException();
							slotX += component.xOffsets[slot];
							slotY += component.yOffsets[slot];
						}
						drawSlot: {
							if (component.tileIds[slot] > 0) {
								if (check >= 32) throw new IllegalStateException();
								int itemId = component.tileIds[slot] - 1;
								visible: {
									if (32 + slotX > clipLeft && slotX < clipRight) {
										if (check >= 32) return;
										if (slotY + 32 > clipTop) {
											if (check >= 32) return;
											if (slotY < clipBottom) break visible;
										}
									}
									if (DragState.dragWidget != component) break drawSlot;
									if (check >= 32) throw new IllegalStateException();
									if (client.dragSlot * 844153071 != slot) break drawSlot;
									if (check >= 32) throw new IllegalStateException();
								}
								Sprite sprite;
								// The item selected for Use (same slot of the same widget) is
								// fetched with different getItemSprite arguments than the other
								// slots.
								if (1461274891 * client.itemSelectionState == 1 && slot == MapLoader.loadState * 1460982717 && ScriptInterpreter.selectedItemWidget * 1526946437 == 1359690359 * component.definitionId) sprite = Unpacker.getItemSprite(itemId, component.tileFlags[slot], 2, 0, false, 26704063); else sprite = Unpacker.getItemSprite(itemId, component.tileFlags[slot], 1, 3153952, false, 1740244134);
								if (sprite != null) {
									if (check >= 32) return;
									// The dragged slot follows the mouse at half transparency.
									// Movement under 5 pixels on an axis, or any movement before 5
									// drag cycles, is ignored, so a click does not visibly shift
									// the item.
									if (DragState.dragWidget == component) {
										if (check >= 32) return;
										if (client.dragSlot * 844153071 == slot) {
											if (check >= 32) return;
											int dragDeltaX = 1763332163 * Cursor.mouseX - 128265571 * client.dragStartX;
											int dragDeltaY = Cursor.mouseY * 542352915 - -504434599 * client.dragStartY;
											if (dragDeltaX < 5) {
												if (check >= 32) throw new IllegalStateException();
												if (dragDeltaX > -5) {
													if (check >= 32) throw new IllegalStateException();
													dragDeltaX = 0;
												}
											}
											if (dragDeltaY < 5) {
												if (check >= 32) return;
												if (dragDeltaY > -5) {
													if (check >= 32) throw new IllegalStateException();
													dragDeltaY = 0;
												}
											}
											if (-1221652015 * client.dragCycles < 5) {
												if (check >= 32) throw new IllegalStateException();
												dragDeltaX = 0;
												dragDeltaY = 0;
											}
											sprite.drawAlpha(dragDeltaX + slotX, slotY + dragDeltaY, 128);
											if (-1 != parentId) {
												// scroll the parent while an item is dragged past its edges
												Widget parent = components[parentId & 65535];
												// Dragging above the visible top scrolls up while
												// the parent's scroll is above 0. Dragging below the
												// bottom scrolls down while the scroll is below
												// content height minus view height.
												if (slotY + dragDeltaY < RasterBase.clipTop) {
													if (check >= 32) throw new IllegalStateException();
													if (parent.secondGroup * -327656757 > 0) {
														if (check >= 32) return;
														// Scroll speed is the overshoot past the clip edge
														// times frameDelta / 3, capped per frame and by the
														// scroll left. dragStartY moves by the same amount,
														// so the item stays under the cursor while the
														// content moves.
														int scrollAmount = (RasterBase.clipTop - slotY - dragDeltaY) * (-157718745 * client.frameDelta) / 3;
														if (scrollAmount > client.frameDelta * -1577187450) {
															if (check >= 32) throw new IllegalStateException();
															scrollAmount = -1577187450 * client.frameDelta;
														}
														if (scrollAmount > -327656757 * parent.secondGroup) {
															if (check >= 32) return;
															scrollAmount = -327656757 * parent.secondGroup;
														}
														parent.secondGroup -= scrollAmount * 602979043;
														client.dragStartY += scrollAmount * -712943639;
														WidgetRedraw.invalidate(parent, (byte) 99);
													}
												}
												if (32 + (slotY + dragDeltaY) > RasterBase.clipBottom && -327656757 * parent.secondGroup < 62438959 * parent.secondaryAnim - 258121965 * parent.sizeHeight) {
													if (check >= 32) throw new IllegalStateException();
													int scrollAmount = (dragDeltaY + slotY + 32 - RasterBase.clipBottom) * (-157718745 * client.frameDelta) / 3;
													if (scrollAmount > -1577187450 * client.frameDelta) {
														if (check >= 32) return;
														scrollAmount = -1577187450 * client.frameDelta;
													}
													if (scrollAmount > parent.secondaryAnim * 62438959 - 258121965 * parent.sizeHeight - parent.secondGroup * -327656757) {
														if (check >= 32) throw new IllegalStateException();
														scrollAmount = parent.secondaryAnim * 62438959 - parent.sizeHeight * 258121965 - -327656757 * parent.secondGroup;
													}
													parent.secondGroup += 602979043 * scrollAmount;
													client.dragStartY -= scrollAmount * -712943639;
													WidgetRedraw.invalidate(parent, (byte) 64);
												}
											}
											break drawSlot;
										}
									}
									// The widget and slot recorded as clicked
									// (WidgetDrawer.selectedWidget and clickSlot) are drawn half
									// transparent.
									if (WidgetDrawer.selectedWidget == component) {
										if (check >= 32) throw new IllegalStateException();
										if (-1708837253 * client.clickSlot == slot) {
											if (check >= 32) throw new IllegalStateException();
											sprite.drawAlpha(slotX, slotY, 128);
											break drawSlot;
										}
									}
									sprite.draw(slotX, slotY);
								} else WidgetRedraw.invalidate(component, (byte) 103);
							} else if (component.modelIds != null) {
								if (check >= 32) return;
								if (slot < 20) {
									if (check >= 32) throw new IllegalStateException();
									Sprite sprite = component.getModelAt(slot, 1234383976);
									if (null != sprite) {
										if (check >= 32) throw new IllegalStateException();
										sprite.draw(slotX, slotY);
									} else if (Widget.isMissing) {
										if (check >= 32) throw new IllegalStateException();
										WidgetRedraw.invalidate(component, (byte) 73);
									}
								}
							}
						}
						slot++;
					}
				} else if (3 == -1120377625 * component.format) {
					int color;
					if (LocDefinition.isActive(component, -1075076579)) {
						if (check >= 32) return;
						color = -207126527 * component.spritePrimary;
						if (SlotRef.hoverTarget == component) {
							if (check >= 32) throw new IllegalStateException();
							if (-1755629031 * component.spriteTertiary != 0) {
								if (check >= 32) return;
								color = -1755629031 * component.spriteTertiary;
							}
						}
					} else {
						color = component.mainValue * -1837183223;
						if (component == SlotRef.hoverTarget) {
							if (check >= 32) throw new IllegalStateException();
							if (0 != component.spriteSecondary * -1588518535) {
								if (check >= 32) throw new IllegalStateException();
								color = -1588518535 * component.spriteSecondary;
							}
						}
					}
					if (alpha == 0) {
						if (component.toggleFlag) {
							if (check >= 32) return;
							RasterBase.fillRect(drawX, drawY, -573812283 * component.ambientLevel, 258121965 * component.sizeHeight, color);
						} else RasterBase.drawRect(drawX, drawY, -573812283 * component.ambientLevel, component.sizeHeight * 258121965, color);
					} else if (component.toggleFlag) {
						if (check >= 32) return;
						RasterBase.fillRectAlpha(drawX, drawY, -573812283 * component.ambientLevel, 258121965 * component.sizeHeight, color, 256 - (alpha & 255));
					} else RasterBase.drawRectAlpha(drawX, drawY, -573812283 * component.ambientLevel, 258121965 * component.sizeHeight, color, 256 - (alpha & 255));
				} else if (4 == component.format * -1120377625) {
					if (check >= 32) throw new IllegalStateException();
					BitmapFont font = component.loadFont((byte) 64);
					if (font == null) {
						if (check >= 32) throw new IllegalStateException();
						if (Widget.isMissing) {
							if (check >= 32) throw new IllegalStateException();
							WidgetRedraw.invalidate(component, (byte) 113);
						}
					} else {
						String text = component.title;
						int color;
						if (LocDefinition.isActive(component, -1075076579)) {
							color = component.spritePrimary * -207126527;
							if (SlotRef.hoverTarget == component) {
								if (check >= 32) throw new IllegalStateException();
								if (component.spriteTertiary * -1755629031 != 0) {
									if (check >= 32) throw new IllegalStateException();
									color = component.spriteTertiary * -1755629031;
								}
							}
							if (component.subtitle.length() > 0) {
								if (check >= 32) throw new IllegalStateException();
								text = component.subtitle;
							}
						} else {
							color = component.mainValue * -1837183223;
							if (component == SlotRef.hoverTarget && 0 != -1588518535 * component.spriteSecondary) {
								if (check >= 32) throw new IllegalStateException();
								color = component.spriteSecondary * -1588518535;
							}
						}
						itemLabel: {
							// A new-format text tied to an item shows its name ("null" when
							// missing) plus a quantity. A non-stackable item with count 1 shows
							// the name alone, as does count -1.
							if (component.isNewFormat) {
								if (check >= 32) return;
								if (component.itemId * 1088506441 != -1) {
									if (check >= 32) throw new IllegalStateException();
									ItemDefinition item = ItemDefinition.getItemDefinition(component.itemId * 1088506441, (byte) -37);
									text = item.name;
									if (text == null) {
										if (check >= 32) return;
										text = "null";
									}
									if (item.stackable * 840434203 != 1) {
										if (check >= 32) throw new IllegalStateException();
										if (1 == 1790391807 * component.doCount) break itemLabel;
										if (check >= 32) throw new IllegalStateException();
									}
									if (-1 != component.doCount * 1790391807) {
										if (check >= 32) throw new IllegalStateException();
										String prefix = new StringBuilder().append(GameScreen.formatColorTag(16748608, -1046031464)).append(text).append(ClientHelpers.colorTagClose).append(" ").append('x').toString();
										String quantity = Integer.toString(component.doCount * 1790391807);
										// Digits are grouped by inserting listSeparator every
										// three places from the right, so 1234567 becomes 1, 234
										// and 567 joined by the separator. With a one-character
										// separator, more than 9 characters show the leading part
										// with millionSuffix, and more than 6 show the thousands
										// part with thousandSuffix, each followed by the full
										// figure in parentheses. For example, 12,345,678 shows 12
										// with the million suffix.
										for (int split = quantity.length() - 3; split > 0; split -= 3) {
											if (check >= 32) throw new IllegalStateException();
											quantity = quantity.substring(0, split) + ClientHelpers.listSeparator + quantity.substring(split);
										}
										String suffix;
										if (quantity.length() > 9) {
											if (check >= 32) throw new IllegalStateException();
											StringBuilder builder = new StringBuilder().append(" ").append(GameScreen.formatColorTag(65408, -1046031464)).append(quantity.substring(0, quantity.length() - 8));
											suffix = builder.append(Constants2.millionSuffix).append(" ").append(ClientHelpers.openParenSpacer).append(quantity).append(ClientHelpers.closeParen).append(ClientHelpers.colorTagClose).toString();
										} else if (quantity.length() > 6) {
											StringBuilder builder = new StringBuilder().append(" ").append(GameScreen.formatColorTag(16777215, -1046031464)).append(quantity.substring(0, quantity.length() - 4));
											suffix = builder.append(Constants2.thousandSuffix).append(" ").append(ClientHelpers.openParenSpacer).append(quantity).append(ClientHelpers.closeParen).append(ClientHelpers.colorTagClose).toString();
										} else suffix = " " + GameScreen.formatColorTag(16776960, -1046031464) + quantity + ClientHelpers.colorTagClose;
										text = prefix + suffix;
									}
								}
							}
						}
						// The please-wait widget always shows Constants2.pleaseWaitText in its
						// main colour.
						if (component == client.pleaseWaitWidget) {
							if (check >= 32) return;
							text = Constants2.pleaseWaitText;
							color = -1837183223 * component.mainValue;
						}
						// Old-format text passes through halfWidth.formatText before drawing.
						if (!component.isNewFormat) {
							if (check >= 32) throw new IllegalStateException();
							text = halfWidth.formatText(text, component, -910615662);
						}
						int shadow;
						if (component.textFlag) {
							if (check >= 32) throw new IllegalStateException();
							shadow = 0;
						} else shadow = -1;
						// textFlag gives shadow 0 rather than -1; tintG, tintB and tintR go to
						// drawInBox along with the box size.
						font.drawInBox(text, drawX, drawY, -573812283 * component.ambientLevel, 258121965 * component.sizeHeight, color, shadow, component.tintG * -2130554369, component.tintB * -1622189695, component.tintR * -516808645);
					}
				} else if (component.format * -1120377625 == 5) {
					// Format 5 sprites. The old format picks the active or inactive sprite. The
					// new format uses an item sprite when itemId is set, and the component's own
					// otherwise. A missing sprite asks for a redraw when Widget.isMissing is set.
					if (!component.isNewFormat) {
						Sprite sprite = component.getRenderModel(LocDefinition.isActive(component, -1075076579), 1488586849);
						if (null != sprite) {
							if (check >= 32) throw new IllegalStateException();
							sprite.draw(drawX, drawY);
						} else if (Widget.isMissing) WidgetRedraw.invalidate(component, (byte) 99);
					} else {
						Sprite sprite;
						if (-1 != 1088506441 * component.itemId) {
							if (check >= 32) return;
							sprite = Unpacker.getItemSprite(1088506441 * component.itemId, component.doCount * 1790391807, component.ambientLevel2 * -65377649, component.translucency * -1418423995, false, 711209972);
						} else sprite = component.getRenderModel(false, 1488586849);
						if (null != sprite) {
							if (check >= 32) throw new IllegalStateException();
							int spriteWidth = sprite.width;
							int spriteHeight = sprite.height;
							// auxFlag tiles the sprite over the box, rounding the counts up: width
							// 100 with a 32-pixel sprite needs (32 - 1 + 100) / 32 = 4 columns.
							// Each tile is rotated about its centre when auxValue is nonzero, and
							// otherwise alpha-blended or drawn plainly. The clip is narrowed for
							// the tiling and reset afterwards.
							if (component.auxFlag) {
								if (check >= 32) throw new IllegalStateException();
								RasterBase.restrictClip(drawX, drawY, component.ambientLevel * -573812283 + drawX, component.sizeHeight * 258121965 + drawY);
								int tilesX = (spriteWidth - 1 + component.ambientLevel * -573812283) / spriteWidth;
								int tilesY = (component.sizeHeight * 258121965 + (spriteHeight - 1)) / spriteHeight;
								for (int tileColumn = 0; tileColumn < tilesX; tileColumn++) {
									if (check >= 32) throw new IllegalStateException();
									for (int tileRow = 0; tileRow < tilesY; tileRow++) {
										if (check >= 32) throw new IllegalStateException();
										if (component.auxValue * -2080025995 != 0) {
											if (check >= 32) throw new IllegalStateException();
											sprite.drawRotated(drawX + tileColumn * spriteWidth + spriteWidth / 2, drawY + tileRow * spriteHeight + spriteHeight / 2, -2080025995 * component.auxValue, 4096);
										} else if (alpha != 0) sprite.drawAlpha(tileColumn * spriteWidth + drawX, drawY + tileRow * spriteHeight, 256 - (alpha & 255)); else sprite.draw(tileColumn * spriteWidth + drawX, tileRow * spriteHeight + drawY);
									}
								}
								RasterBase.setClip(clipLeft, clipTop, clipRight, clipBottom);
							} else {
								// Without tiling, a nonzero auxValue rotates the sprite about the
								// box centre and a nonzero alpha draws it scaled and blended.
								// Otherwise it is drawn as is when it already matches the box
								// size, or scaled to fit.
								int scale = -988000256 * component.ambientLevel / spriteWidth;
								if (0 != component.auxValue * -2080025995) sprite.drawRotated(drawX + -573812283 * component.ambientLevel / 2, component.sizeHeight * 258121965 / 2 + drawY, -2080025995 * component.auxValue, scale); else if (alpha != 0) {
									if (check >= 32) throw new IllegalStateException();
									sprite.drawScaledAlpha(drawX, drawY, component.ambientLevel * -573812283, component.sizeHeight * 258121965, 256 - (alpha & 255));
								} else {
									if (component.ambientLevel * -573812283 == spriteWidth) {
										if (check >= 32) throw new IllegalStateException();
										if (258121965 * component.sizeHeight == spriteHeight) {
											sprite.draw(drawX, drawY);
											// This continue skips only the scaled draw; nothing
											// else remains for this component.
											continue;
										}
										if (check >= 32) throw new IllegalStateException();
									}
									sprite.drawScaled(drawX, drawY, component.ambientLevel * -573812283, component.sizeHeight * 258121965);
								}
							}
						} else if (Widget.isMissing) {
							if (check >= 32) throw new IllegalStateException();
							WidgetRedraw.invalidate(component, (byte) 122);
						}
					}
				} else if (6 == component.format * -1120377625) {
					if (check >= 32) throw new IllegalStateException();
					boolean active = LocDefinition.isActive(component, -1075076579);
					int animationId;
					if (active) {
						if (check >= 32) return;
						animationId = -1185142099 * component.tertiaryId;
					} else animationId = component.secondaryId * 530755815;
					Model model = null;
					int heightOffset = 0;
					if (-1 != component.itemId * 1088506441) {
						if (check >= 32) throw new IllegalStateException();
						ItemDefinition item = ItemDefinition.getItemDefinition(1088506441 * component.itemId, (byte) -30);
						if (null != item) {
							if (check >= 32) throw new IllegalStateException();
							model = item.getCountVariant(1790391807 * component.doCount, 1824903580).getModel(1, 31759781);
							if (model != null) {
								if (check >= 32) throw new IllegalStateException();
								model.calculateBounds();
								heightOffset = 12333105 * model.modelHeight / 2;
							} else WidgetRedraw.invalidate(component, (byte) 85);
						}
					} else if (5 == component.modelType * -590261781) {
						if (0 == component.modelId * 329286141) {
							if (check >= 32) throw new IllegalStateException();
							model = client.appearance.getModel(null, -1, null, -1, 2063842330);
						} else model = PlayerHolder.localPlayer.getChild(-558998717);
					} else if (animationId == -1) {
						if (check >= 32) throw new IllegalStateException();
						model = component.getSpriteImageChecked(null, -1, active, PlayerHolder.localPlayer.appearance, -2033452758);
						if (null == model) {
							if (check >= 32) return;
							if (Widget.isMissing) {
								if (check >= 32) throw new IllegalStateException();
								WidgetRedraw.invalidate(component, (byte) 120);
							}
						}
					} else {
						model = component.getSpriteImageChecked(FrameLoader.getSequence(animationId, 1271208539), 64270875 * component.layerCount, active, PlayerHolder.localPlayer.appearance, -432975388);
						if (null == model) {
							if (check >= 32) return;
							if (Widget.isMissing) {
								if (check >= 32) throw new IllegalStateException();
								WidgetRedraw.invalidate(component, (byte) 70);
							}
						}
					}
					// The rasterizer centre moves to the box centre, and zoom is split into sin
					// and cos parts of the firstRatio angle times extraValue, shifted right by 16.
					// computeCentre is called once drawing is done.
					TriangleRasterizer.setCentre(drawX + component.ambientLevel * -573812283 / 2, drawY + 258121965 * component.sizeHeight / 2);
					int sinZoom = TriangleRasterizer.sinTable[component.firstRatio * 787815607] * (component.extraValue * -1726614621) >> 16;
					int cosZoom = TriangleRasterizer.cosTable[component.firstRatio * 787815607] * (-1726614621 * component.extraValue) >> 16;
					if (null != model) {
						if (check >= 32) return;
						if (!component.isNewFormat) {
							if (check >= 32) throw new IllegalStateException();
							model.draw(0, component.secondRatio * -1579724859, 0, 787815607 * component.firstRatio, 0, sinZoom, cosZoom);
						} else {
							model.calculateBounds();
							// New-format models get their bounds computed and are drawn
							// orthographically when modelFlag is set. heightOffset is added to the
							// sin part, and secondShift to both parts.
							if (component.modelFlag) {
								if (check >= 32) throw new IllegalStateException();
								model.drawOrtho(0, component.secondRatio * -1579724859, 1097828541 * component.thirdRatio, 787815607 * component.firstRatio, 862165991 * component.firstShift, heightOffset + sinZoom + component.secondShift * 542321595, cosZoom + 542321595 * component.secondShift, component.extraValue * -1726614621);
							} else model.draw(0, component.secondRatio * -1579724859, 1097828541 * component.thirdRatio, 787815607 * component.firstRatio, 862165991 * component.firstShift, sinZoom + heightOffset + component.secondShift * 542321595, cosZoom + component.secondShift * 542321595);
						}
					}
					TriangleRasterizer.computeCentre();
				} else {
					// Format 7 is a text grid of item labels. Cells are 115 plus primaryLight wide
					// and 12 plus secondaryLight high, so with both 0, column 1 of row 2 starts at
					// (115, 24). tintG 0 aligns left, 1 centres at half of ambientLevel into the
					// cell, and any other value aligns right.
					if (component.format * -1120377625 == 7) {
						if (check >= 32) throw new IllegalStateException();
						BitmapFont font = component.loadFont((byte) 64);
						if (font == null) {
							if (check >= 32) return;
							if (Widget.isMissing) {
								if (check >= 32) throw new IllegalStateException();
								WidgetRedraw.invalidate(component, (byte) 90);
							}
							continue;
						}
						int slot = 0;
						for (int row = 0; row < component.sizeHeight * 258121965; row++) {
							if (check >= 32) throw new IllegalStateException();
							for (int column = 0; column < -573812283 * component.ambientLevel; column++) {
								if (check >= 32) return;
								if (component.tileIds[slot] > 0) {
									if (check >= 32) return;
									ItemDefinition item = ItemDefinition.getItemDefinition(component.tileIds[slot] - 1, (byte) -2);
									String label;
									itemLabel: {
										// Non-stackable items whose tileFlags entry is 1 show only
										// their name; the rest use the same quantity formatting as
										// format 4.
										if (1 != 840434203 * item.stackable) {
											if (check >= 32) throw new IllegalStateException();
											if (1 == component.tileFlags[slot]) {
												label = GameScreen.formatColorTag(16748608, -1046031464) + item.name + ClientHelpers.colorTagClose;
												break itemLabel;
											}
											if (check >= 32) throw new IllegalStateException();
										}
										String prefix = new StringBuilder().append(GameScreen.formatColorTag(16748608, -1046031464)).append(item.name).append(ClientHelpers.colorTagClose).append(" ").append('x').toString();
										String quantity = Integer.toString(component.tileFlags[slot]);
										for (int split = quantity.length() - 3; split > 0; split -= 3) {
											if (check >= 32) throw new IllegalStateException();
											quantity = quantity.substring(0, split) + ClientHelpers.listSeparator + quantity.substring(split);
										}
										String suffix;
										if (quantity.length() > 9) {
											if (check >= 32) return;
											suffix = " " + GameScreen.formatColorTag(65408, -1046031464) + quantity.substring(0, quantity.length() - 8) + Constants2.millionSuffix + " " + ClientHelpers.openParenSpacer + quantity + ClientHelpers.closeParen + ClientHelpers.colorTagClose;
										} else if (quantity.length() > 6) {
											if (check >= 32) return;
											suffix = " " + GameScreen.formatColorTag(16777215, -1046031464) + quantity.substring(0, quantity.length() - 4) + Constants2.thousandSuffix + " " + ClientHelpers.openParenSpacer + quantity + ClientHelpers.closeParen + ClientHelpers.colorTagClose;
										} else suffix = " " + GameScreen.formatColorTag(16776960, -1046031464) + quantity + ClientHelpers.colorTagClose;
										label = prefix + suffix;
									}
									int textX = drawX + column * (2099864337 * component.primaryLight + 115);
									int textY = drawY + row * (component.secondaryLight * -531971865 + 12);
									if (component.tintG * -2130554369 == 0) {
										if (check >= 32) return;
										font.drawLeft(label, textX, textY, -1837183223 * component.mainValue, component.textFlag ? 0 : -1);
									} else if (-2130554369 * component.tintG == 1) {
										if (check >= 32) throw new IllegalStateException();
										int shadow;
										if (component.textFlag) {
											if (check >= 32) throw new IllegalStateException();
											shadow = 0;
										} else shadow = -1;
										font.drawCentered(label, textX + -573812283 * component.ambientLevel / 2, textY, -1837183223 * component.mainValue, shadow);
									} else {
										int shadow;
										if (component.textFlag) {
											if (check >= 32) throw new IllegalStateException();
											shadow = 0;
										} else shadow = -1;
										font.drawRight(label, component.ambientLevel * -573812283 + textX - 1, textY, component.mainValue * -1837183223, shadow);
									}
								}
								slot++;
							}
						}
					}
					// Format 8 tooltips are drawn only on client.tooltipWidget.
					if (8 == -1120377625 * component.format) {
						if (check >= 32) throw new IllegalStateException();
						if (client.tooltipWidget == component) {
							if (check >= 32) return;
							// The tooltip appears once the hover count equals tooltipDelay, where
							// client.doCycle stops counting.
							if (client.tooltipHoverCycle * 1660545115 == -708851791 * client.tooltipDelay) {
								if (check >= 32) return;
								// The box is the widest line plus 6 wide and the line count times
								// (font height + 1), plus 7, high. It sits 5 pixels below the
								// component, right-aligned 5 pixels inside it, then is pushed
								// right to at least drawX + 5 and back inside the clip on the
								// right and bottom. Two lines in a font of height 12 give a height
								// of 2 * 13 + 7 = 33.
								int boxWidth = 0;
								int boxHeight = 0;
								BitmapFont font = GraphicsObject.smallFont;
								String remaining = halfWidth.formatText(component.title, component, -2086859884);
								while (remaining.length() > 0) {
									int breakIndex = remaining.indexOf(ClientHelpers.lineBreakTag);
									String line;
									if (-1 != breakIndex) {
										if (check >= 32) throw new IllegalStateException();
										line = remaining.substring(0, breakIndex);
										remaining = remaining.substring(breakIndex + 4);
									} else {
										line = remaining;
										remaining = "";
									}
									int lineWidth = font.getTextWidth(line);
									if (lineWidth > boxWidth) {
										if (check >= 32) throw new IllegalStateException();
										boxWidth = lineWidth;
									}
									boxHeight += 1 + font.height;
								}
								boxWidth += 6;
								boxHeight += 7;
								int boxX = component.ambientLevel * -573812283 + drawX - 5 - boxWidth;
								int boxY = 5 + (drawY + component.sizeHeight * 258121965);
								if (boxX < drawX + 5) {
									if (check >= 32) throw new IllegalStateException();
									boxX = drawX + 5;
								}
								if (boxX + boxWidth > clipRight) {
									if (check >= 32) throw new IllegalStateException();
									boxX = clipRight - boxWidth;
								}
								if (boxHeight + boxY > clipBottom) boxY = clipBottom - boxHeight;
								// The title is formatted and split at lineBreakTag twice, once to
								// measure and once to draw. Each line starts 3 pixels in from the
								// box edge and one font height plus 1 below the previous one.
								RasterBase.fillRect(boxX, boxY, boxWidth, boxHeight, 16777120);
								RasterBase.drawRect(boxX, boxY, boxWidth, boxHeight, 0);
								String text = component.title;
								int lineY = boxY + font.height + 2;
								String lines = halfWidth.formatText(text, component, -1758011801);
								while (lines.length() > 0) {
									if (check >= 32) return;
									int breakIndex = lines.indexOf(ClientHelpers.lineBreakTag);
									String line;
									if (breakIndex != -1) {
										line = lines.substring(0, breakIndex);
										lines = lines.substring(breakIndex + 4);
									} else {
										line = lines;
										lines = "";
									}
									font.drawLeft(line, 3 + boxX, lineY, 0, -1);
									lineY += 1 + font.height;
								}
							}
						}
					}
					// Format 9 lines: animCount 1 draws a plain line from the corner to the corner
					// plus (width, height).
					if (-1120377625 * component.format == 9) {
						if (1 == 793876713 * component.animCount) {
							if (check >= 32) throw new IllegalStateException();
							RasterBase.drawLine(drawX, drawY, component.ambientLevel * -573812283 + drawX, 258121965 * component.sizeHeight + drawY, -1837183223 * component.mainValue);
						} else {
							int absWidth;
							if (-573812283 * component.ambientLevel >= 0) {
								if (check >= 32) throw new IllegalStateException();
								absWidth = component.ambientLevel * -573812283;
							} else absWidth = -(-573812283 * component.ambientLevel);
							int absHeight;
							if (component.sizeHeight * 258121965 >= 0) {
								if (check >= 32) throw new IllegalStateException();
								absHeight = 258121965 * component.sizeHeight;
							} else absHeight = -(258121965 * component.sizeHeight);
							// Otherwise length is the larger absolute extent, and a length of 0
							// means there is nothing to draw.
							int length = absWidth;
							if (length < absHeight) length = absHeight;
							if (length == 0) {
								if (check >= 32) throw new IllegalStateException();
								continue;
							}
							// thick line drawn as two triangles offset along the line's normal
							int normalX = (-573812283 * component.ambientLevel << 16) / length;
							int normalY = (component.sizeHeight * 258121965 << 16) / length;
							if (normalY <= normalX) {
								if (check >= 32) return;
								normalX = -normalX;
							} else normalY = -normalY;
							int offsetA = 793876713 * component.animCount * normalY >> 17;
							int offsetB = 1 + component.animCount * 793876713 * normalY >> 17;
							int offsetC = normalX * (component.animCount * 793876713) >> 17;
							int offsetD = 1 + normalX * (component.animCount * 793876713) >> 17;
							int x1 = drawX + offsetA;
							int x2 = drawX - offsetB;
							int x3 = component.ambientLevel * -573812283 + drawX - offsetB;
							int x4 = offsetA + (drawX + -573812283 * component.ambientLevel);
							int y1 = drawY + offsetC;
							int y2 = drawY - offsetD;
							int y3 = 258121965 * component.sizeHeight + drawY - offsetD;
							int y4 = 258121965 * component.sizeHeight + drawY + offsetC;
							// The quad's corners are filled as two triangles, (1, 2, 3) and (1, 3,
							// 4), in mainValue's colour.
							TriangleRasterizer.prepareTriangle(x1, x2, x3);
							TriangleRasterizer.fillTriangle(y1, y2, y3, x1, x2, x3, -1837183223 * component.mainValue);
							TriangleRasterizer.prepareTriangle(x1, x3, x4);
							TriangleRasterizer.fillTriangle(y1, y3, y4, x1, x3, x4, -1837183223 * component.mainValue);
						}
					}
				}
			}
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper2.wrap(ex, new StringBuilder().append("y.cx(").append(')').toString());
		}
	}

	/**
	 * Counts one byte for chars up to 127, two for chars up to 2047 and three for the rest, each
	 * char on its own, so each half of a surrogate pair counts three. "aé€" gives 1 + 2 + 3 = 6.
	 * check must be below 2 whenever an ASCII char occurs, or IllegalStateException is thrown.
	 */
	public static int utf8Length(CharSequence text, byte check) {
		try {
			int length = text.length();
			int byteCount = 0;
			for (int i = 0; i < length; i++) {
				char character = text.charAt(i);
				if (character <= 127) {
					if (check >= 2) throw new IllegalStateException();
					byteCount++;
				} else if (character <= 2047) byteCount += 2; else byteCount += 3;
			}
			return byteCount;
		} catch (RuntimeException ex) {
			throw ErrorWrapper2.wrap(ex, new StringBuilder().append("y.y(").append(')').toString());
		}
	}

	/**
	 * An empty message sends nothing; check must be -504244055 on that path, or
	 * IllegalStateException is thrown. Otherwise packet 177 carries a length byte from
	 * PacketBuffer.cstringSize followed by the string.
	 */
	final static void sendMessage(String message, int check) {
		try {
			// message must be non-null, since equals is called on it; the resulting
			// NullPointerException would be wrapped like any other runtime failure.
			if (message.equals("")) {
				if (check != -504244055) throw new IllegalStateException();
				return;
			}
			client.outBuffer.writeByte2(177, -1738766764);
			client.outBuffer.writeByte(PacketBuffer.cstringSize(message), 2139728666);
			client.outBuffer.writeStringChecked(message, (byte) 83);
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper2.wrap(ex, new StringBuilder().append("y.dr(").append(')').toString());
		}
	}

	ClientUtil2() {
		super();
	}

}
