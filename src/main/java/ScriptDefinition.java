/*
 * Decodes scripts from an archive into parallel opcode and operand arrays, keeps them in a
 * 128-entry LRU cache, and draws the client's title screens. load checks the cache first, then
 * reads a 12-byte trailer for the instruction count and four header shorts, then decodes the body
 * from offset 0. drawTitleScreen draws the world list when GameScreen.loginScreenActive is set,
 * and otherwise the loading bar, the login forms and two animated flame strips. Both paths draw
 * into BlockMeta.screenBuffer, read shared GameScreen state and lazily loaded sprite arrays, and
 * end by copying the buffer to Applet2.canvas. releaseAll hands every CacheEntry2 resource back to
 * ResourcePool.shared and empties the active list.
 */
import java.awt.Graphics;

public class ScriptDefinition extends RingNode {

	public static final int OPCODE_A = 38;

	public static final int paletteSize = 128;

	public static final int duLimit = 80;

	public static final int jLimit = 7;

	/**
	 * String operand per instruction, set only where the opcode is 3; every other slot stays null.
	 */
	String[] stringOperands;

	/**
	 * Arrow sprites for the sort headers, loaded once from "sl_arrows". Indices 0 and 1 are the
	 * plain left and right arrows; 2 and 3 replace them when a column is the sort key with
	 * direction 0 or 1.
	 */
	static SpriteBuffer[] arrowSprites;

	static final int panelTop = 39;

	static final int ntLimit = 5;

	static final int wLimit = 23;

	static final int tabLimit = 17;

	int flagsB;

	int flagsA;

	/**
	 * Opcode per instruction. It shares its index with intOperands and stringOperands, and all
	 * three arrays are sized by the trailer's instruction count.
	 */
	int[] opcodes;

	/**
	 * Integer operand per instruction, read as 4 bytes or 1 byte depending on the opcode; it stays
	 * 0 for opcode 3.
	 */
	int[] intOperands;

	int revision;

	static final int pageCapacity = 19;

	int flagsC;

	int intArgCount;

	String name;

	/**
	 * Holds decoded scripts keyed by id, so a repeated load returns the same instance without
	 * reading the archive again.
	 */
	static LruCache cache = new LruCache(128);

	static int ngCounter;

	static int hcCounter;


	/**
	 * Only sets up an empty object; load fills the fields after construction.
	 */
	ScriptDefinition() {
	}


	/**
	 * Releases and nulls primary and secondary on each entry while walking the list with
	 * first/next, then clears the list. Clearing only after the loop keeps the iteration intact.
	 * Any RuntimeException is rethrown through ErrorWrapper2.wrap with a short tag.
	 */
	static void releaseAll(int guard) {
		try {
			for (CacheEntry2 entry = (CacheEntry2) CacheEntry2.active.first(); entry != null; entry = (CacheEntry2) CacheEntry2.active.next()) {
				if (entry.primary != null) {
					if (guard <= -989293993) {
						throw new IllegalStateException();
					}

					ResourcePool.shared.release(entry.primary);
					// Nulling the slot after release means a later pass will not release the same
					// resource again.
					entry.primary = null;
				}

				if (entry.secondary != null) {
					if (guard <= -989293993) {
						throw new IllegalStateException();
					}

					ResourcePool.shared.release(entry.secondary);
					entry.secondary = null;
				}
			}

			CacheEntry2.active.clear();
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, new StringBuilder().append("n.y(").append(')').toString());
		}
	}


	/**
	 * Returns null when the archive has no file for this id, and nothing is cached in that case. A
	 * cache hit skips decoding entirely.
	 */
	static ScriptDefinition load(int id) {
		ScriptDefinition cached = (ScriptDefinition) cache.get(id);
		if (cached != null) {
			return cached;
		}

		byte[] data = CacheEntry2.archive.readFile(id, 0, -512563589);
		if (data == null) {
			return null;
		}

		ScriptDefinition script = new ScriptDefinition();
		PacketBuffer buf = new PacketBuffer(data);
		// The trailer is the last 12 bytes: a 4-byte count followed by four 2-byte shorts. For a
		// 100-byte file it starts at offset 88, and the body is bytes 0 through 87.
		buf.position = buf.buffer.length - 12;
		// The count sizes all three arrays. The body must hold no more instructions than this, or
		// the idx++ store overruns the arrays; if it holds fewer, the trailing slots keep opcode
		// 0.
		int count = buf.readInt((byte) 4);
		script.flagsB = buf.readUnsignedShort(-1152639179) * 1421768555;
		script.flagsA = buf.readUnsignedShort(-1478085644) * -1967410445;
		script.intArgCount = buf.readUnsignedShort(-1446862851) * 2020234705;
		script.flagsC = buf.readUnsignedShort(-1758240633) * 843936289;
		// Rewinds to parse the body, which starts with the script's name.
		buf.position = 0;
		script.name = buf.readNullableCString2((byte) 20);
		script.opcodes = new int[count];
		script.intOperands = new int[count];
		script.stringOperands = new String[count];
		int idx = 0;

		// The loop stops at the trailer, so trailer bytes are never decoded as instructions.
		while (buf.position < buf.buffer.length - 12) {
			int op = buf.readUnsignedShort(-1652927632);
			if (op == 3) {
				script.stringOperands[idx] = buf.readCStringChecked(-638808584);
			} else if (op < 100 && (op != 21 && op != 38 && 39 != op)) {
				script.intOperands[idx] = buf.readInt((byte) 4);
			} else {
				script.intOperands[idx] = buf.readUnsignedByteAlt((byte) 7);
			}

			script.opcodes[idx++] = op;
		}

		// The value comes first and the key second in this call.
		cache.put(script, id);
		return script;
	}

	/**
	 * Draws a single frame into the shared screen buffer and then copies it to the canvas. canvas
	 * is used for main text and canvasText for small labels and tooltips.
	 */
	static void drawTitleScreen(BitmapFont canvas, BitmapFont canvasText, int guard) {
		try {
			if (GameScreen.loginScreenActive) {
				// Each sprite set is loaded at most once and kept in a static. If loading returns
				// null, it is tried again on the next frame.
				if (null == GameScreen.buttonSprites) {
					if (guard == -1715210492) {
						return;
					}

					GameScreen.buttonSprites = ClientHelpers.loadSpriteArray(GameScreen.archive, "sl_back", "", 1425442000);
				}

				if (SpriteCache.cacheEntries == null) {
					if (guard == -1715210492) {
						throw new IllegalStateException();
					}

					SpriteCache.cacheEntries = SpriteLoader.loadSprites(GameScreen.archive, "sl_flags", "", 1552645569);
				}

				if (null == arrowSprites) {
					arrowSprites = SpriteLoader.loadSprites(GameScreen.archive, "sl_arrows", "", 1552645569);
				}

				if (GameState.starSprites == null) {
					if (guard == -1715210492) {
						throw new IllegalStateException();
					}

					GameState.starSprites = SpriteLoader.loadSprites(GameScreen.archive, "sl_stars", "", 1552645569);
				}

				// Clears everything below the 23-pixel header. The two header gradients are 125
				// and 640 wide, which together span the 765-pixel screen.
				RasterBase.fillRect(0, 23, 765, 480, 0);
				RasterBase.fillGradient(0, 0, 125, 23, 12425273, 9135624);
				RasterBase.fillGradient(125, 0, 640, 23, 5197647, 2697513);
				canvas.drawCentered(Constants2.listTitle, 62, 15, 0, -1);
				if (GameState.starSprites != null) {
					if (guard == -1715210492) {
						throw new IllegalStateException();
					}

					// Legend: two star sprites, each followed by its label at x 152.
					GameState.starSprites[1].drawClippedAlt(140, 1);
					canvasText.drawLeft(Constants2.starTopLabel, 152, 10, 16777215, -1);
					GameState.starSprites[0].drawClippedAlt(140, 12);
					canvasText.drawLeft(Constants2.starBottomLabel, 152, 21, 16777215, -1);
				}

				if (null != arrowSprites) {
					if (guard == -1715210492) {
						return;
					}

					// Four sort columns sit at x 280, 390, 500 and 610. Each has an arrow pair at
					// x and x+15 and a label at x+32. Example: with sortKeys[0] = 1 and
					// sortDirections[0] = 1, the column at 390 shows arrows 0 and 3, and the other
					// three columns show 0 and 1.
					int x1 = 280;
					if (GameScreen.sortKeys[0] == 0) {
						if (guard == -1715210492) {
							return;
						}

						if (0 == GameScreen.sortDirections[0]) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							arrowSprites[2].drawClippedAlt(x1, 4);
						} else {
							arrowSprites[0].drawClippedAlt(x1, 4);
						}
					} else {
						arrowSprites[0].drawClippedAlt(x1, 4);
					}

					if (0 == GameScreen.sortKeys[0]) {
						if (guard == -1715210492) {
							return;
						}

						if (GameScreen.sortDirections[0] == 1) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							arrowSprites[3].drawClippedAlt(x1 + 15, 4);
						} else {
							arrowSprites[1].drawClippedAlt(x1 + 15, 4);
						}
					} else {
						arrowSprites[1].drawClippedAlt(x1 + 15, 4);
					}

					canvas.drawLeft(Constants2.sortLabel1, x1 + 32, 17, 16777215, -1);
					int x2 = 390;
					if (1 == GameScreen.sortKeys[0]) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						if (GameScreen.sortDirections[0] == 0) {
							if (guard == -1715210492) {
								return;
							}

							arrowSprites[2].drawClippedAlt(x2, 4);
						} else {
							arrowSprites[0].drawClippedAlt(x2, 4);
						}
					} else {
						arrowSprites[0].drawClippedAlt(x2, 4);
					}

					if (1 == GameScreen.sortKeys[0]) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						if (GameScreen.sortDirections[0] == 1) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							arrowSprites[3].drawClippedAlt(x2 + 15, 4);
						} else {
							arrowSprites[1].drawClippedAlt(x2 + 15, 4);
						}
					} else {
						arrowSprites[1].drawClippedAlt(x2 + 15, 4);
					}

					canvas.drawLeft(Constants2.sortLabel2, 32 + x2, 17, 16777215, -1);
					int x3 = 500;
					if (GameScreen.sortKeys[0] == 2 && 0 == GameScreen.sortDirections[0]) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						arrowSprites[2].drawClippedAlt(x3, 4);
					} else {
						arrowSprites[0].drawClippedAlt(x3, 4);
					}

					if (2 == GameScreen.sortKeys[0]) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						if (1 == GameScreen.sortDirections[0]) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							arrowSprites[3].drawClippedAlt(x3 + 15, 4);
						} else {
							arrowSprites[1].drawClippedAlt(15 + x3, 4);
						}
					} else {
						arrowSprites[1].drawClippedAlt(15 + x3, 4);
					}

					canvas.drawLeft(Constants2.sortLabel3, 32 + x3, 17, 16777215, -1);
					int x4 = 610;
					if (GameScreen.sortKeys[0] == 3) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						if (0 == GameScreen.sortDirections[0]) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							arrowSprites[2].drawClippedAlt(x4, 4);
						} else {
							arrowSprites[0].drawClippedAlt(x4, 4);
						}
					} else {
						arrowSprites[0].drawClippedAlt(x4, 4);
					}

					if (3 == GameScreen.sortKeys[0]) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						if (1 == GameScreen.sortDirections[0]) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							arrowSprites[3].drawClippedAlt(x4 + 15, 4);
						} else {
							arrowSprites[1].drawClippedAlt(x4 + 15, 4);
						}
					} else {
						arrowSprites[1].drawClippedAlt(x4 + 15, 4);
					}

					canvas.drawLeft(Constants2.sortLabel4, x4 + 32, 17, 16777215, -1);
				}

				// Cancel box at x 708 to 758; its label is centred at 733, the middle of the
				// 50-pixel box.
				RasterBase.fillRect(708, 4, 50, 16, 0);
				canvasText.drawCentered(Constants2.cancelLabel, 733, 16, 16777215, -1);
				// Reset before the grid pass, which stores a slot here only when the mouse is over
				// a cell with a visible population.
				GameScreen.hoveredSlot = 150130279;
				if (null != GameScreen.buttonSprites) {
					if (guard == -1715210492) {
						throw new IllegalStateException();
					}

					// Cells are 88×19 pixels. The starting grid of 765/89 = 8 columns by 480/20 =
					// 24 rows is the most that fits with one-pixel spacing.
					int cellW = 88;
					int cellH = 19;
					int cols = 765 / (cellW + 1);
					int rows = 480 / (1 + cellH);

					// shrink the grid until no whole row or column is left over
					int prevRows;
					int prevCols;
					// Each pass drops a column, then up to two rows, as long as the smaller grid
					// still holds the N slots that the drawing loop will draw. For N = 50, the
					// grid shrinks from 8×24 to 4×13 (52 cells), where removing either a column
					// (39) or a row (48) would fall below 50.
					do {
						prevRows = rows;
						prevCols = cols;
						if (rows * (cols - 1) >= -275255859 * GameScreen.worldCount) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							cols--;
						}

						if (cols * (rows - 1) >= GameScreen.worldCount * -275255859) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							rows--;
						}

						if (cols * (rows - 1) >= GameScreen.worldCount * -275255859) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							rows--;
						}
					} while (rows != prevRows || prevCols != cols);

					if (guard == -1715210492) {
						throw new IllegalStateException();
					}

					// Gaps are shared evenly among the cells and capped at 5. For a 4×13 grid:
					// gapX = (765−352)/5 = 82, capped to 5; gapY = (480−247)/14 = 16, capped to 5.
					int gapX = (765 - cellW * cols) / (cols + 1);
					if (gapX > 5) {
						gapX = 5;
					}

					int gapY = (480 - rows * cellH) / (rows + 1);
					if (gapY > 5) {
						if (guard == -1715210492) {
							return;
						}

						gapY = 5;
					}

					// Centres the grid. For 4×13 this gives startX = (765−352−15)/2 = 199 and
					// startY = (480−247−60)/2 = 86, with 23 added to clear the header.
					int startX = (765 - cols * cellW - gapX * (cols - 1)) / 2;
					int startY = (480 - rows * cellH - gapY * (rows - 1)) / 2;
					int curY = startY + 23;
					int curX = startX;
					int rowIdx = 0;
					int hovered = 0;

					for (int slot = 0; slot < -275255859 * GameScreen.worldCount; ++slot) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						LocalItem rec = TimerState.worlds[slot];
						int showText = 1;
						// A population value of -1 shows the unavailable label and one above 1980
						// shows the overflow label. Both set showText to 0, which makes the cell
						// impossible to hover.
						String label = Integer.toString(rec.population * 151365129);
						if (151365129 * rec.population == -1) {
							label = Constants2.unavailableLabel;
							showText = 0;
						} else if (rec.population * 151365129 > 1980) {
							label = Constants2.overflowLabel;
							showText = 0;
						}

						hitCheck:
						{
							// A hovered cell must lie inside the cell's rectangle with its
							// population visible. It is drawn with a blend of 128 toward white,
							// records the slot for the tooltip, and skips the plain draw below.
							if (1763332163 * Cursor.mouseX >= curX) {
								if (guard == -1715210492) {
									throw new IllegalStateException();
								}

								if (542352915 * Cursor.mouseY >= curY) {
									if (guard == -1715210492) {
										throw new IllegalStateException();
									}

									if (1763332163 * Cursor.mouseX < curX + cellW) {
										if (guard == -1715210492) {
											throw new IllegalStateException();
										}

										if (Cursor.mouseY * 542352915 < cellH + curY && showText != 0) {
											if (guard == -1715210492) {
												return;
											}

											GameScreen.hoveredSlot = slot * -150130279;
											Sprite[] sprites = GameScreen.buttonSprites;
											int spriteIdx;
											// Button sprite 1 is used for entries with members set
											// and sprite 0 for the rest.
											if (rec.members) {
												if (guard == -1715210492) {
													return;
												}

												spriteIdx = 1;
											} else {
												spriteIdx = 0;
											}

											sprites[spriteIdx].drawBlended(curX, curY, 128, 16777215);
											hovered = 1;
											break hitCheck;
										}
									}
								}
							}

							Sprite[] sprites = GameScreen.buttonSprites;
							int spriteIdx;
							if (rec.members) {
								if (guard == -1715210492) {
									throw new IllegalStateException();
								}

								spriteIdx = 1;
							} else {
								spriteIdx = 0;
							}

							sprites[spriteIdx].draw(curX, curY);
						}

						if (SpriteCache.cacheEntries != null) {
							SpriteBuffer[] entries = SpriteCache.cacheEntries;
							int spriteIdx;
							if (rec.members) {
								if (guard == -1715210492) {
									throw new IllegalStateException();
								}

								spriteIdx = 8;
							} else {
								spriteIdx = 0;
							}

							// The flag index starts at 8 for members entries and 0 otherwise, then
							// adds the entry's location, so members flags come from the second
							// block of the flag array.
							entries[spriteIdx + rec.location * -1811710809].drawClippedAlt(curX + 29, curY);
						}

						canvas.drawCentered(Integer.toString(1108731491 * rec.id), 15 + curX, curY + cellH / 2 + 5, 0, -1);
						canvasText.drawCentered(label, curX + 60, 5 + (cellH / 2 + curY), 268435455, -1);
						// Slots fill column by column: each slot moves down one cell, and after
						// rows cells the position returns to the top of the next column.
						curY += gapY + cellH;
						if (++rowIdx >= rows) {
							curY = startY + 23;
							curX += gapX + cellW;
							rowIdx = 0;
						}
					}

					if (hovered != 0) {
						if (guard == -1715210492) {
							return;
						}

						// The tooltip is 6 pixels wider than the activity text and 8 taller than
						// the font. It is centred on the mouse, starts 25 pixels below it, and is
						// filled first, then outlined, then given its text.
						int tipW = canvasText.getTextWidth(TimerState.worlds[GameScreen.hoveredSlot * 1151963817].activity) + 6;
						int tipH = 8 + canvasText.height;
						RasterBase.fillRect(1763332163 * Cursor.mouseX - tipW / 2, Cursor.mouseY * 542352915 + 20 + 5, tipW, tipH, 16777120);
						RasterBase.drawRect(1763332163 * Cursor.mouseX - tipW / 2, 5 + (20 + Cursor.mouseY * 542352915), tipW, tipH, 0);
						canvasText.drawCentered(TimerState.worlds[1151963817 * GameScreen.hoveredSlot].activity, Cursor.mouseX * 1763332163, canvasText.height + (5 + (20 + Cursor.mouseY * 542352915)) + 4, 0, -1);
					}
				}

				// If the canvas has no usable Graphics, the exception is absorbed and a repaint is
				// requested instead.
				try {
					Graphics graphics = Applet2.canvas.getGraphics();
					BlockMeta.screenBuffer.drawTo(graphics, 0, 0, 136958154);
				} catch (Exception e) {
					Applet2.canvas.repaint();
				}

			} else {
				skip:
				{
					// The loading bar is drawn only when gameState is 0 or 5; any other state
					// skips it.
					if (1944893999 * client.gameState != 0) {
						if (5 != client.gameState * 1944893999) {
							break skip;
						}

						if (guard == -1715210492) {
							return;
						}
					}

					int pad = 20;
					canvas.drawCentered(Constants2.loadingTitle, 382, 245 - pad, 16777215, -1);
					int barTop = 253 - pad;
					RasterBase.drawRect(230, barTop, 304, 34, 9179409);
					RasterBase.drawRect(231, 1 + barTop, 302, 32, 0);
					// The filled part plus the black remainder always span 300 pixels starting at
					// x 232, so the progress value is a pixel width from 0 to 300.
					RasterBase.fillRect(232, barTop + 2, 1949785943 * GameScreen.progressValue, 30, 9179409);
					RasterBase.fillRect(1949785943 * GameScreen.progressValue + 232, 2 + barTop, 300 - 1949785943 * GameScreen.progressValue, 30, 0);
					canvas.drawCentered(GameScreen.statusText, 382, 276 - pad, 16777215, -1);
				}

				if (client.gameState * 1944893999 == 20) {
					if (guard == -1715210492) {
						throw new IllegalStateException();
					}

					// State 20 shows the entered credentials without cursors. The username is cut
					// from the end until it is at most 200 pixels wide, and the password is shown
					// as one asterisk per character.
					GameScreen.loginBackground.drawClippedAlt(382 - GameScreen.loginBackground.clipWidth / 2, 271 - GameScreen.loginBackground.clipHeight / 2);
					int lineY = 211;
					canvas.drawCentered(GameScreen.messageLine1, 382, lineY, 16776960, 0);
					lineY += 15;
					canvas.drawCentered(GameScreen.messageLine2, 382, lineY, 16776960, 0);
					lineY += 15;
					canvas.drawCentered(GameScreen.messageLine3, 382, lineY, 16776960, 0);
					lineY += 15;
					lineY += 10;
					canvas.drawLeft(Constants2.usernameLabel, 272, lineY, 16777215, 0);
					int maxTextW = 200;
					String shown;

					for (shown = GameScreen.usernameInput; canvas.getTextWidth(shown) > maxTextW; shown = shown.substring(0, shown.length() - 1)) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}
					}

					canvas.drawLeft(TextFilter.format(shown), 312, lineY, 16777215, 0);
					lineY += 15;
					canvas.drawLeft(Constants2.passwordLabel + SampleMixer.repeatChar('*', GameScreen.passwordInput.length(), -1404971692), 274, lineY, 16777215, 0);
					lineY += 15;
				}

				// State 10 holds the interactive screens, chosen by loginState: 0 is the intro
				// with two buttons, 2 is the editable form, and 3 is a notice with one cancel
				// button.
				if (1944893999 * client.gameState == 10) {
					if (guard == -1715210492) {
						throw new IllegalStateException();
					}

					GameScreen.loginBackground.drawClippedAlt(202, 171);
					if (-462001869 * GameScreen.loginState == 0) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						int lineY = 251;
						canvas.drawCentered(Constants2.introText, 382, lineY, 16776960, 0);
						lineY += 30;
						int btnX = 302;
						int btnY = 291;
						GameScreen.arrowSprite.drawClippedAlt(btnX - 73, btnY - 20);
						canvas.drawInBox(Constants2.introLeftLabel, btnX - 73, btnY - 20, 144, 40, 16777215, 0, 1, 1, 0);
						int btnX2 = 462;
						GameScreen.arrowSprite.drawClippedAlt(btnX2 - 73, btnY - 20);
						canvas.drawInBox(Constants2.introRightLabel, btnX2 - 73, btnY - 20, 144, 40, 16777215, 0, 1, 1, 0);
					} else if (2 == GameScreen.loginState * -462001869) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						int lineY = 211;
						canvas.drawCentered(GameScreen.messageLine1, 382, lineY, 16776960, 0);
						lineY += 15;
						canvas.drawCentered(GameScreen.messageLine2, 382, lineY, 16776960, 0);
						lineY += 15;
						canvas.drawCentered(GameScreen.messageLine3, 382, lineY, 16776960, 0);
						lineY += 15;
						lineY += 10;
						canvas.drawLeft(Constants2.usernameLabel, 272, lineY, 16777215, 0);
						int maxTextW = 200;

						String shown;
						// Unlike the state-20 view, this cuts characters from the front, so the
						// end of the text being typed stays visible.
						for (shown = GameScreen.usernameInput; canvas.getTextWidth(shown) > maxTextW; shown = shown.substring(1)) {
							if (guard == -1715210492) {
								return;
							}
						}

						StringBuilder usernameLine = new StringBuilder().append(TextFilter.format(shown));
						int usernameFocused;
						// activeField 0 means the username has focus and 1 means the password;
						// only the focused line gets the yellow bar cursor.
						if (GameScreen.activeField * 744225913 == 0) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							usernameFocused = 1;
						} else {
							usernameFocused = 0;
						}

						// the text cursor blinks every 20 cycles
						int blinkOn;
						// cycle % 40 < 20 makes the cursor visible for the first 20 cycles of
						// every 40.
						if (-374780141 * client.cycle % 40 < 20) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							blinkOn = 1;
						} else {
							blinkOn = 0;
						}

						canvas.drawLeft(usernameLine.append((usernameFocused & blinkOn) != 0 ? GameScreen.formatColorTag(16776960, -1046031464) + ClientHelpers.pipeSeparator : "").toString(), 312, lineY, 16777215, 0);
						lineY += 15;
						String masked = SampleMixer.repeatChar('*', GameScreen.passwordInput.length(), 1501681117);
						StringBuilder passwordLine = new StringBuilder().append(Constants2.passwordLabel).append(masked);
						int passwordFocused;
						if (GameScreen.activeField * 744225913 == 1) {
							if (guard == -1715210492) {
								return;
							}

							passwordFocused = 1;
						} else {
							passwordFocused = 0;
						}

						int passwordBlinkOn;
						if (-374780141 * client.cycle % 40 < 20) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							passwordBlinkOn = 1;
						} else {
							passwordBlinkOn = 0;
						}

						String cursor;
						if ((passwordFocused & passwordBlinkOn) != 0) {
							if (guard == -1715210492) {
								return;
							}

							cursor = GameScreen.formatColorTag(16776960, -1046031464) + ClientHelpers.pipeSeparator;
						} else {
							cursor = "";
						}

						canvas.drawLeft(passwordLine.append(cursor).toString(), 274, lineY, 16777215, 0);
						lineY += 15;
						int btnX = 302;
						int btnY = 321;
						GameScreen.arrowSprite.drawClippedAlt(btnX - 73, btnY - 20);
						canvas.drawCentered(Constants2.confirmLabel, btnX, 5 + btnY, 16777215, 0);
						int btnX2 = 462;
						GameScreen.arrowSprite.drawClippedAlt(btnX2 - 73, btnY - 20);
						canvas.drawCentered(Constants2.cancelLabel, btnX2, btnY + 5, 16777215, 0);
					} else if (-462001869 * GameScreen.loginState == 3) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						canvas.drawCentered(Constants2.noticeTitle, 382, 211, 16776960, 0);
						int lineY = 236;
						canvas.drawCentered(Constants2.noticeLine1, 382, lineY, 16777215, 0);
						lineY += 15;
						canvas.drawCentered(Constants2.noticeLine2, 382, lineY, 16777215, 0);
						lineY += 15;
						canvas.drawCentered(Constants2.noticeLine3, 382, lineY, 16777215, 0);
						lineY += 15;
						canvas.drawCentered(Constants2.noticeLine4, 382, lineY, 16777215, 0);
						lineY += 15;
						int btnX = 382;
						int btnY = 321;
						GameScreen.arrowSprite.drawClippedAlt(btnX - 73, btnY - 20);
						canvas.drawCentered(Constants2.cancelLabel, btnX, 5 + btnY, 16777215, 0);
					}
				}

				// Outstanding ticks advance the fire animation once and are then zeroed, so they
				// are not applied again on the next frame.
				if (305144973 * GameScreen.pendingTicks > 0) {
					if (guard == -1715210492) {
						throw new IllegalStateException();
					}

					GameScreen.updateFireAnimation(305144973 * GameScreen.pendingTicks);
					GameScreen.pendingTicks = 0;
				}

				// Builds the 256-entry flame palette. A positive fireTimerA takes priority over
				// fireTimerB. For a timer t: above 768, blend weight 1024−t (t = 1000 gives 24);
				// from 257 to 768, the target palette unchanged; at 256 or below, blend back with
				// weight 256−t. When neither timer is positive, the base intBuffer palette is
				// copied.
				int palLen = 256;
				if (GameScreen.fireTimerA * 709015041 > 0) {
					if (guard == -1715210492) {
						return;
					}

					for (int idx = 0; idx < palLen; ++idx) {
						if (GameScreen.fireTimerA * 709015041 > 768) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							GameScreen.blendedPalette[idx] = ColorUtil.blend(ErrorWrapper2.intBuffer[idx], GameScreen.paletteTarget[idx], 1024 - GameScreen.fireTimerA * 709015041, 1494618640);
						} else if (709015041 * GameScreen.fireTimerA > 256) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							GameScreen.blendedPalette[idx] = GameScreen.paletteTarget[idx];
						} else {
							GameScreen.blendedPalette[idx] = ColorUtil.blend(GameScreen.paletteTarget[idx], ErrorWrapper2.intBuffer[idx], 256 - 709015041 * GameScreen.fireTimerA, 1409803213);
						}
					}
				} else if (GameScreen.fireTimerB * 1227984677 > 0) {
					if (guard == -1715210492) {
						throw new IllegalStateException();
					}

					for (int idx = 0; idx < palLen; ++idx) {
						if (GameScreen.fireTimerB * 1227984677 > 768) {
							GameScreen.blendedPalette[idx] = ColorUtil.blend(ErrorWrapper2.intBuffer[idx], GameScreen.paletteB[idx], 1024 - 1227984677 * GameScreen.fireTimerB, -2050051582);
						} else if (GameScreen.fireTimerB * 1227984677 > 256) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							GameScreen.blendedPalette[idx] = GameScreen.paletteB[idx];
						} else {
							GameScreen.blendedPalette[idx] = ColorUtil.blend(GameScreen.paletteB[idx], ErrorWrapper2.intBuffer[idx], 256 - GameScreen.fireTimerB * 1227984677, 541322356);
						}
					}
				} else {
					for (int idx = 0; idx < palLen; idx++) {
						if (guard == -1715210492) {
							return;
						}

						GameScreen.blendedPalette[idx] = ErrorWrapper2.intBuffer[idx];
					}
				}

				// The clip limits the background draw to the flame area; resetting it afterwards
				// lets later draws reach the whole screen.
				RasterBase.setClip(0, 9, 128, 7 + palLen);
				GameScreen.loginButton.draw(0, 0);
				RasterBase.resetClip();
				int srcPos = 0;
				// 6885 is 9 × 765, which is column 0 of screen row 9. Flame rows 1 to 254
				// therefore land on screen rows 9 to 262.
				int dstPos = 6885;

				// alpha-blend the left flame onto the screen pixels
				for (int row = 1; row < palLen - 1; ++row) {
					if (guard == -1715210492) {
						return;
					}

					// The offset shifts each row left by a column offset that shrinks toward the
					// bottom rows, plus 22, and is never negative. The row reads source columns
					// rowOffset to 127 and writes 128−rowOffset pixels.
					int rowOffset = GameScreen.columnOffsets[row] * (palLen - row) / palLen + 22;
					if (rowOffset < 0) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						rowOffset = 0;
					}

					srcPos += rowOffset;

					for (int col = rowOffset; col < 128; ++col) {
						if (guard == -1715210492) {
							return;
						}

						// An intensity of 0 leaves the screen pixel untouched. Otherwise the
						// intensity is both the palette index and the blend alpha out of 256.
						int srcVal = DrawState.flameIntensity[srcPos++];
						if (0 != srcVal) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							int alpha = srcVal;
							int invAlpha = 256 - srcVal;
							int pixel = GameScreen.blendedPalette[srcVal];
							int dstVal = BlockMeta.screenBuffer.pixels[dstPos];
							// Red and blue are blended together under mask 0xFF00FF and green
							// under 0xFF00. The sum of the two masked products is shifted right 8.
							// An intensity of 128, for example, mixes the flame and the screen
							// roughly half and half.
							BlockMeta.screenBuffer.pixels[dstPos++] = ((pixel & 0xFF00FF) * alpha + invAlpha * (dstVal & 0xFF00FF) & -16711936) + (alpha * (pixel & 0xFF00) + invAlpha * (dstVal & 0xFF00) & 16711680) >> 8;
						} else {
							++dstPos;
						}
					}

					// Adding this to the 128−rowOffset pixels already written moves dstPos exactly
					// 765 in total, to column 0 of the next row.
					dstPos += 765 + rowOffset - 128;
				}

				RasterBase.setClip(637, 9, 765, 7 + palLen);
				LogSink.titleRight.draw(382, 0);
				RasterBase.resetClip();
				int srcIdx = 0;
				// 7546 is 9 × 765 + 661, so the right strip covers columns 661 to 763 of rows 9 to
				// 262.
				int dstStart = 7546;

				// alpha-blend the right flame onto the screen pixels
				for (int row = 1; row < palLen - 1; ++row) {
					if (guard == -1715210492) {
						throw new IllegalStateException();
					}

					// Here the offset shifts the row right instead, and the written width
					// 103−rowOffset keeps the strip's right edge fixed.
					int rowOffset = GameScreen.columnOffsets[row] * (palLen - row) / palLen;
					int count = 103 - rowOffset;
					int dst = dstStart + rowOffset;

					for (int col = 0; col < count; ++col) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						int srcVal = DrawState.flameIntensity[srcIdx++];
						if (0 != srcVal) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							int alpha = srcVal;
							int invAlpha = 256 - srcVal;
							int pixel = GameScreen.blendedPalette[srcVal];
							int dstVal = BlockMeta.screenBuffer.pixels[dst];
							BlockMeta.screenBuffer.pixels[dst++] = ((pixel & 0xFF00FF) * alpha + (dstVal & 0xFF00FF) * invAlpha & -16711936) + (invAlpha * (dstVal & 0xFF00) + (pixel & 0xFF00) * alpha & 16711680) >> 8;
						} else {
							++dst;
						}
					}

					// Each source row is 128 entries wide, so the unread tail is skipped. dstStart
					// advances exactly 765 per row whatever the offset.
					srcIdx += 128 - count;
					dstStart = dst + (765 - count - rowOffset);
				}

				// The mute toggle sprite at the bottom right follows menuToggled.
				ButtonSprites.muteSprites[GameScreen.menuToggled ? 1 : 0].drawClippedAlt(725, 463);
				if (1944893999 * client.gameState > 5) {
					if (guard == -1715210492) {
						return;
					}

					// The world-switch button appears only when gameState is above 5 and worldMode
					// is 0. Its second line depends on whether AudioState.worldListFetch is
					// non-null. If its sprite is missing, this frame only loads it, and the button
					// is drawn from the next frame.
					if (-1434729973 * client.worldMode == 0) {
						if (guard == -1715210492) {
							throw new IllegalStateException();
						}

						if (null != ButtonImage.selectButton) {
							if (guard == -1715210492) {
								throw new IllegalStateException();
							}

							int x = 5;
							int y = 463;
							int w = 100;
							int h = 35;
							ButtonImage.selectButton.drawClippedAlt(x, y);
							canvas.drawCentered(Constants2.currentWorldLabel + " " + client.worldId * 169971893, w / 2 + x, h / 2 + y - 2, 16777215, 0);
							if (null != AudioState.worldListFetch) {
								if (guard == -1715210492) {
									throw new IllegalStateException();
								}

								canvasText.drawCentered(Constants2.switchActiveLabel, w / 2 + x, 12 + (y + h / 2), 16777215, 0);
							} else {
								canvasText.drawCentered(Constants2.switchIdleLabel, x + w / 2, 12 + (y + h / 2), 16777215, 0);
							}
						} else {
							ButtonImage.selectButton = GameScreen.loadSprite(GameScreen.archive, "sl_button", "", -69011552);
						}
					}
				}

				// Same copy-or-repaint fallback as at the end of the world list path.
				try {
					Graphics graphics = Applet2.canvas.getGraphics();
					BlockMeta.screenBuffer.drawTo(graphics, 0, 0, 862178690);
				} catch (Exception e) {
					Applet2.canvas.repaint();
				}

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, new StringBuilder().append("n.d(").append(')').toString());
		}
	}
}
