/**
 * Static client helpers that work almost entirely through shared static state on client,
 * GameScreen, Cursor, SceneState and the music and scene classes, not through return values. They
 * cover text markup strings, refreshing one tile's ground item pile, opening a cache archive,
 * login and world-select mouse and keyboard handling, widget-tree script hooks, song changes and
 * decoding a map region's object list. Each method that can fail wraps any RuntimeException
 * through ErrorWrapper2.wrap with a short tag before rethrowing. The trailing int or byte guard
 * parameters must hold the values callers pass, because other values make the methods throw
 * IllegalStateException or return partway. The constructor throws an Error, so the class is only
 * used statically.
 */
public class ClientHelpers {

	static String lineBreakTag;
	static String listSeparator;
	static String pipeSeparator;
	static String openParenSpacer;
	static String trueText = "true";
	static final int THREE = 3;
	/**
	 * Holds the host of the world last picked from the world list in updateLoginInput.
	 */
	static String pendingName;
	static String arrowSeparator;
	static final int SIXTEEN = 16;
	static String closeParen;
	static final int TWO_FIFTY_SIX = 256;
	static String colorTagClose;
	static client sharedInstance;
	static Node cacheHolder;
	static final int THIRTY_EIGHT = 38;

	static {
		// Separator and markup strings are assigned once, at class initialization.
		listSeparator = ",";
		pipeSeparator = "|";
		openParenSpacer = " (";
		closeParen = ")";
		arrowSeparator = "->";
		lineBreakTag = "<br>";
		colorTagClose = "</col>";
	}

	// Moves the most valuable item of a tile's pile to the front and hands the top three distinct items to the scene
	static final void updateGroundItemPile(int tileX, int tileY, byte guard) {
		try {
			// The pile is looked up by the current plane, then tile X and tile Y; a null entry
			// means nothing lies on the tile.
			LinkedQueue pile = client.groundItems[SceneState.currentPlane * -550317133][tileX][tileY];
			if(null == pile) {
				if(guard >= 50) {
					throw new IllegalStateException();
				}

				// With no pile left, the scene's ground item entry for this tile is cleared so
				// nothing stale is drawn.
				GameState.SceneQuery.removeGroundItemPile(SceneState.currentPlane * -550317133, tileX, tileY);
			} else {
				// Starting far below zero lets an item with value zero still be chosen. Because
				// the comparison below is strict, the earlier item keeps the top spot on a tie.
				int highestValue = -99999999;
				GroundItem topItem = null;
				for(GroundItem item = (GroundItem) pile.first(); null != item; item = (GroundItem) pile.next()) {
					if(guard >= 50) {
						throw new IllegalStateException();
					}

					// guard must stay below 50 throughout; at 50 or more the method throws or
					// returns without updating the scene.
					ItemDefinition definition = ItemDefinition.getItemDefinition(item.id * -1007002963, (byte) -128);
					int value = -2059896279 * definition.price;
					if(1 == 840434203 * definition.stackable) {
						if(guard >= 50) {
							return;
						}

						// Stackable items are ranked by price times quantity plus one. For
						// example, price 10 with quantity 4 gives 10 * 5 = 50, so a large stack
						// can outrank a single pricier item.
						value *= item.quantity * 1010389291 + 1;
					}

					if(value > highestValue) {
						if(guard >= 50) {
							return;
						}

						highestValue = value;
						topItem = item;
					}
				}

				// topItem is null only when the pile has no entries, and that case is treated like
				// a missing pile.
				if(topItem == null) {
					if(guard >= 50) {
						return;
					}

					GameState.SceneQuery.removeGroundItemPile(SceneState.currentPlane * -550317133, tileX, tileY);
				} else {
					pile.addFirst(topItem);
					// The second pass looks for up to two more items whose ids differ from the top
					// item and from each other. Duplicates of an id already picked are skipped, so
					// the scene gets three distinct item types at most.
					GroundItem secondItem = null;
					GroundItem thirdItem = null;
					for(GroundItem candidate = (GroundItem) pile.first(); candidate != null; candidate = (GroundItem) pile.next()) {
						if(guard >= 50) {
							throw new IllegalStateException();
						}

						if(-1007002963 * topItem.id != candidate.id * -1007002963) {
							if(guard >= 50) {
								throw new IllegalStateException();
							}

							if(secondItem == null) {
								if(guard >= 50) {
									throw new IllegalStateException();
								}

								// Right after secondItem is set, the id check below compares the
								// candidate with itself and fails, so the same item can't also
								// become thirdItem.
								secondItem = candidate;
							}

							if(-1007002963 * candidate.id != -1007002963 * secondItem.id) {
								if(guard >= 50) {
									throw new IllegalStateException();
								}

								// Only the first qualifying candidate is kept. For ids in pile
								// order [A (top), B, A, C, D], secondItem is B, thirdItem is C and
								// D is ignored.
								if(thirdItem == null) {
									if(guard >= 50) {
										return;
									}

									thirdItem = candidate;
								}
							}
						}
					}

					// Height is sampled at the tile centre, 128 * tile + 64. The tag adds tileX +
					// (tileY << 7) to a fixed base, so for tile (10, 20) the offset is 10 + 2560.
					// Different tiles get different tags only while tileX stays below 128.
					GameState.SceneQuery.addGroundItemPile(SceneState.currentPlane * -550317133, tileX, tileY, TerrainHeight.getTileHeight(64 + 128 * tileX, tileY * 128 + 64, SceneState.currentPlane * -550317133, (byte) 122), topItem, 1610612736 + (tileX + (tileY << 7)), secondItem, thirdItem);
				}
			}
		} catch(RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "m.bg(" + ')');
		}
	}

	/**
	 * Builds an inline image tag, for example id 5 gives "<img=5>".
	 */
	static String imageTag(int id) {
		return "<img=" + id + ">";
	}

	/**
	 * Opens archive number index. A disk-backed SectorStore is built only when the cache data file
	 * is open; otherwise the Archive gets a null store and has only the shared requester.
	 */
	static Archive openArchive(int index, boolean releaseGroups, boolean releaseFiles, boolean lazyLoad, int guard) {
		try {
			SectorStore store = null;
			if(null != CacheFiles.dataFile) {
				if(guard == -1083460200) {
					throw new IllegalStateException();
				}

				// The same index picks the matching index file from IndexFileTable, so index must
				// be within that array.
				store = new SectorStore(index, CacheFiles.dataFile, IndexFileTable.indexFiles[index], 1000000);
			}

			return new Archive(store, CacheRequests.requester, index, releaseGroups, releaseFiles, lazyLoad);
		} catch(RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "m.f(" + ')');
		}
	}

	/**
	 * The colour is written in lower-case hex with no padding, so 0xff0000 gives "<col=ff0000>"
	 * and 255 gives "<col=ff>".
	 */
	static String colorTag(int id) {
		return "<col=" + Integer.toHexString(id) + ">";
	}

	/**
	 * Handles one tick of pointer and key input for the pre-game screens. When loginScreenActive
	 * is set, only that list screen's clicks are handled and the method returns. Otherwise it goes
	 * through the music toggle, the game-state checks, the world list button and then the branch
	 * for the current loginState. guard must not equal -1093522171.
	 */
	static void updateLoginInput(GameShell shell, int guard) {
		try {
			if(GameScreen.loginScreenActive) {
				if(-1452468081 * Cursor.clickButton == 1) {
					if(guard == -1093522171) {
						throw new IllegalStateException();
					}

					// Four header columns start at x = 280, 390, 500 and 610. Each has a narrow
					// box (x to x + 14) that calls pushSortKey(column, 0) and a wide box (x + 15
					// to x + 80) that calls pushSortKey(column, 1), both between y 4 and 18. A
					// click at (300, 10) misses the narrow box of column 0, since 300 > 294, and
					// hits its wide box, giving pushSortKey(0, 1).
					int buttonX = 280;
					if(-1129759015 * Cursor.clickX >= buttonX) {
						if(guard == -1093522171) {
							return;
						}

						if(-1129759015 * Cursor.clickX <= buttonX + 14) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(-557985661 * Cursor.clickY >= 4 && -557985661 * Cursor.clickY <= 18) {
								if(guard == -1093522171) {
									return;
								}

								GameScreen.pushSortKey(0, 0);
								return;
							}
						}
					}

					if(Cursor.clickX * -1129759015 >= 15 + buttonX) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(Cursor.clickX * -1129759015 <= 80 + buttonX) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(-557985661 * Cursor.clickY >= 4) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								if(-557985661 * Cursor.clickY <= 18) {
									if(guard == -1093522171) {
										return;
									}

									GameScreen.pushSortKey(0, 1);
									return;
								}
							}
						}
					}

					buttonX = 390;
					if(Cursor.clickX * -1129759015 >= buttonX) {
						if(guard == -1093522171) {
							return;
						}

						if(Cursor.clickX * -1129759015 <= 14 + buttonX) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(-557985661 * Cursor.clickY >= 4) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								if(-557985661 * Cursor.clickY <= 18) {
									if(guard == -1093522171) {
										throw new IllegalStateException();
									}

									GameScreen.pushSortKey(1, 0);
									return;
								}
							}
						}
					}

					if(Cursor.clickX * -1129759015 >= 15 + buttonX) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(Cursor.clickX * -1129759015 <= 80 + buttonX && -557985661 * Cursor.clickY >= 4) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(Cursor.clickY * -557985661 <= 18) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								GameScreen.pushSortKey(1, 1);
								return;
							}
						}
					}

					buttonX = 500;
					if(Cursor.clickX * -1129759015 >= buttonX) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(Cursor.clickX * -1129759015 <= 14 + buttonX && (-557985661 * Cursor.clickY >= 4 && -557985661 * Cursor.clickY <= 18)) {
							GameScreen.pushSortKey(2, 0);
							return;
						}
					}

					if(Cursor.clickX * -1129759015 >= 15 + buttonX) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(Cursor.clickX * -1129759015 <= 80 + buttonX) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(Cursor.clickY * -557985661 >= 4) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								if(Cursor.clickY * -557985661 <= 18) {
									if(guard == -1093522171) {
										return;
									}

									GameScreen.pushSortKey(2, 1);
									return;
								}
							}
						}
					}

					buttonX = 610;
					if(Cursor.clickX * -1129759015 >= buttonX) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(Cursor.clickX * -1129759015 <= 14 + buttonX && -557985661 * Cursor.clickY >= 4) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(-557985661 * Cursor.clickY <= 18) {
								if(guard == -1093522171) {
									return;
								}

								GameScreen.pushSortKey(3, 0);
								return;
							}
						}
					}

					if(Cursor.clickX * -1129759015 >= 15 + buttonX) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(-1129759015 * Cursor.clickX <= buttonX + 80) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(-557985661 * Cursor.clickY >= 4) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								if(-557985661 * Cursor.clickY <= 18) {
									if(guard == -1093522171) {
										throw new IllegalStateException();
									}

									GameScreen.pushSortKey(3, 1);
									return;
								}
							}
						}
					}

					// The box from (708, 4) to (758, 20) leaves the list screen without choosing a
					// world and redraws the title images.
					if(-1129759015 * Cursor.clickX >= 708) {
						if(guard == -1093522171) {
							return;
						}

						if(-557985661 * Cursor.clickY >= 4) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(Cursor.clickX * -1129759015 <= 758) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								if(-557985661 * Cursor.clickY <= 20) {
									if(guard == -1093522171) {
										return;
									}

									GameScreen.loginScreenActive = false;
									GameScreen.loginButton.draw(0, 0);
									LogSink.titleRight.draw(382, 0);
									HuffmanCodec.sharedCache.draw(382 - HuffmanCodec.sharedCache.clipWidth / 2, 18);
									return;
								}
							}
						}
					}

					// If no header or close box took the click, a click while a row is hovered
					// selects that world. The hovered slot indexes TimerState.worlds.
					if(-1 != GameScreen.hoveredSlot * 1151963817) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						LocalItem world = TimerState.worlds[GameScreen.hoveredSlot * 1151963817];
						// The members setting is pushed to MembersState only when it actually
						// changes.
						if(world.members != client.membersWorld) {
							if(guard == -1093522171) {
								return;
							}

							client.membersWorld = world.members;
							MembersState.setMembers(world.members, (short) 6771);
						}

						pendingName = world.host;
						client.worldId = -1067204169 * world.id;
						int port;
						// Ports depend on client.environment. Environment 0 uses the fixed ports
						// 43594 and 443. Any other environment derives them from the world id, so
						// world 5 gives 40005 and 50005.
						if(client.environment * 339613847 == 0) {
							if(guard == -1093522171) {
								return;
							}

							port = 43594;
						} else {
							port = world.id * 1108731491 + 40000;
						}

						SceneObject.gamePort = 1195591561 * port;
						if(0 == 339613847 * client.environment) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							port = 443;
						} else {
							port = 50000 + 1108731491 * world.id;
						}

						GroundItem.secondaryPort = -1713338919 * port;
						// MapLoader.currentPort starts out as the game port, not the secondary
						// port.
						MapLoader.currentPort = -1601140195 * SceneObject.gamePort;
						GameScreen.loginScreenActive = false;
						GameScreen.loginButton.draw(0, 0);
						LogSink.titleRight.draw(382, 0);
						HuffmanCodec.sharedCache.draw(382 - HuffmanCodec.sharedCache.clipWidth / 2, 18);
					}
				}

				// While the list screen is active, the method always stops here, even on a tick
				// with no click.
				return;
			}

			if(1 == Cursor.clickButton * -1452468081) {
				if(guard == -1093522171) {
					throw new IllegalStateException();
				}

				// A click at x >= 715 and y >= 453 flips menuToggled. Turning it off starts the
				// "scape main" song at volume 255, and turning it on calls
				// MapLoader.resetSceneState(2, ...).
				if(-1129759015 * Cursor.clickX >= 715) {
					if(guard == -1093522171) {
						throw new IllegalStateException();
					}

					if(-557985661 * Cursor.clickY >= 453) {
						if(guard == -1093522171) {
							return;
						}

						GameScreen.menuToggled = !GameScreen.menuToggled;
						if(!GameScreen.menuToggled) {
							if(guard == -1093522171) {
								return;
							}

							ArchiveStore archive = SceneObject.archive;
							int groupId = archive.getGroupIdByName("scape main", -452479174);
							ScriptInterpreter.playSong(archive, groupId, archive.indexOfFile(groupId, "", (short) 30298), 255, false, 871799837);
						} else {
							MapLoader.resetSceneState(2, -1749230173);
						}
					}
				}
			}

			// In game state 5 nothing more is handled, not even the pendingTicks update below.
			if(5 == client.gameState * 1944893999) {
				if(guard == -1093522171) {
					return;
				}

				return;
			}

			GameScreen.pendingTicks -= 472105403;
			// The login-box handling below runs only in game state 10.
			if(1944893999 * client.gameState != 10) {
				if(guard == -1093522171) {
					throw new IllegalStateException();
				}

				return;
			}

			if(0 == -1434729973 * client.worldMode) {
				if(guard == -1093522171) {
					return;
				}

				if(1 == Cursor.clickButton * -1452468081) {
					if(guard == -1093522171) {
						return;
					}

					// The world list button covers x 5 to 105 and y 463 to 498. Clicking it calls
					// loadWorldList, and the call also repeats on every tick while
					// AudioState.worldListFetch is non-null.
					short buttonX = 5;
					short buttonY = 463;
					short buttonWidth = 100;
					short buttonHeight = 35;
					if(-1129759015 * Cursor.clickX >= buttonX) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(-1129759015 * Cursor.clickX <= buttonX + buttonWidth && -557985661 * Cursor.clickY >= buttonY) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(Cursor.clickY * -557985661 <= buttonHeight + buttonY) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								ClientUtil2.loadWorldList(40171032);
								return;
							}
						}
					}
				}

				if(AudioState.worldListFetch != null) {
					if(guard == -1093522171) {
						throw new IllegalStateException();
					}

					ClientUtil2.loadWorldList(-698685435);
				}
			}

			// The click is copied into locals once, so every hit test below uses the same
			// position.
			int button = -1452468081 * Cursor.clickButton;
			int mouseX = Cursor.clickX * -1129759015;
			int mouseY = -557985661 * Cursor.clickY;
			if(GameScreen.loginState * -462001869 == 0) {
				if(guard == -1093522171) {
					throw new IllegalStateException();
				}

				// Both buttons are 150 by 40, centred on (302, 291) and (462, 291), and each hit
				// test checks the centre plus or minus 75 horizontally and 20 vertically.
				short leftButtonX = 302;
				short buttonY = 291;
				if(button == 1) {
					if(guard == -1093522171) {
						throw new IllegalStateException();
					}

					if(mouseX >= leftButtonX - 75) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(mouseX <= leftButtonX + 75) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(mouseY >= buttonY - 20) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								if(mouseY <= buttonY + 20) {
									if(guard == -1093522171) {
										return;
									}

									GameScreen.loginState = -36491791;
									GameScreen.activeField = 0;
								}
							}
						}
					}
				}

				short rightButtonX = 462;
				if(button == 1) {
					if(guard == -1093522171) {
						return;
					}

					if(mouseX >= rightButtonX - 75) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(mouseX <= rightButtonX + 75) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(mouseY >= buttonY - 20) {
								if(guard == -1093522171) {
									return;
								}

								if(mouseY <= buttonY + 20) {
									if(guard == -1093522171) {
										return;
									}

									// The right-hand button shows the credential prompt and moves
									// loginState on. The left one changes loginState without
									// setting any messages.
									GameScreen.messageLine1 = Strings.enterCredentials1;
									GameScreen.messageLine2 = Strings.enterCredentials2;
									GameScreen.messageLine3 = Strings.enterCredentials3;
									GameScreen.loginState = -1455983626;
									GameScreen.activeField = 0;
								}
							}
						}
					}
				}
			} else if(-462001869 * GameScreen.loginState == 2) {
				if(guard == -1093522171) {
					throw new IllegalStateException();
				}

				// The two input rows are hit-tested by y alone, and any x counts. Row one covers y
				// 246 to 260 and row two covers y 261 to 275, each upper bound exclusive.
				short fieldY = 231;
				fieldY += 30;
				if(button == 1) {
					if(guard == -1093522171) {
						throw new IllegalStateException();
					}

					if(mouseY >= fieldY - 15) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(mouseY < fieldY) {
							GameScreen.activeField = 0;
						}
					}
				}

				fieldY += 15;
				if(button == 1) {
					if(guard == -1093522171) {
						return;
					}

					if(mouseY >= fieldY - 15) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(mouseY < fieldY) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							GameScreen.activeField = 1731309001;
						}
					}
				}

				// This increment is never read, because the buttons below use their own fixed y of
				// 321.
				fieldY += 15;
				short leftButtonX = 302;
				short buttonY = 321;
				if(button == 1 && mouseX >= leftButtonX - 75) {
					if(guard == -1093522171) {
						throw new IllegalStateException();
					}

					if(mouseX <= leftButtonX + 75) {
						if(guard == -1093522171) {
							return;
						}

						if(mouseY >= buttonY - 20 && mouseY <= 20 + buttonY) {
							if(guard == -1093522171) {
								return;
							}

							// The username is trimmed and stored before it is checked, so leading
							// and trailing spaces never reach the login request. A login is only
							// started, through setGameState(20), when both inputs are non-empty.
							GameScreen.usernameInput = GameScreen.usernameInput.trim();
							if(GameScreen.usernameInput.length() == 0) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								GameScreen.setLoginMessages(Strings.enterUsername1, Strings.enterUsername2, Strings.enterUsername3);
								return;
							}

							if(GameScreen.passwordInput.length() == 0) {
								if(guard == -1093522171) {
									return;
								}

								GameScreen.setLoginMessages(Strings.enterPassword1, Strings.enterPassword2, Strings.enterPassword3);
								return;
							}

							GameScreen.setLoginMessages(Strings.connecting1, Strings.connecting2, Strings.connecting3);
							SceneObject.setGameState(20, 2111446159);
							return;
						}
					}
				}

				short rightButtonX = 462;
				if(1 == button && mouseX >= rightButtonX - 75) {
					if(guard == -1093522171) {
						return;
					}

					if(mouseX <= rightButtonX + 75) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(mouseY >= buttonY - 20) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(mouseY <= 20 + buttonY) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								// The right-hand button goes back to state 0 and clears both
								// inputs.
								GameScreen.loginState = 0;
								GameScreen.usernameInput = "";
								GameScreen.passwordInput = "";
							}
						}
					}
				}

				// Every queued key is handled in one tick. A character counts as typed only if it
				// appears in GameScreen.allowedChars.
				while(Keyboard.pollKey((short) -243)) {
					boolean validChar = false;
					for(int index = 0; index < GameScreen.allowedChars.length(); ++index) {
						if(CharInput.lastChar == GameScreen.allowedChars.charAt(index)) {
							validChar = true;
							break;
						}
					}

					if(744225913 * GameScreen.activeField == 0) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						// Key code 85 removes the last character when there is one. Key code 84 or
						// 80 moves focus to the other field.
						if(85 == 1823764749 * KeyCodes.lastKeyCode && GameScreen.usernameInput.length() > 0) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							GameScreen.usernameInput = GameScreen.usernameInput.substring(0, GameScreen.usernameInput.length() - 1);
						}

						if(84 != 1823764749 * KeyCodes.lastKeyCode) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(KeyCodes.lastKeyCode * 1823764749 == 80) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								GameScreen.activeField = 1731309001;
							}
						} else {
							GameScreen.activeField = 1731309001;
						}

						if(validChar) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							// The username is capped at 320 characters; further valid characters
							// are dropped.
							if(GameScreen.usernameInput.length() < 320) {
								GameScreen.usernameInput = GameScreen.usernameInput + CharInput.lastChar;
							}
						}
					} else if(1 == GameScreen.activeField * 744225913) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(1823764749 * KeyCodes.lastKeyCode == 85) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							if(GameScreen.passwordInput.length() > 0) {
								if(guard == -1093522171) {
									return;
								}

								GameScreen.passwordInput = GameScreen.passwordInput.substring(0, GameScreen.passwordInput.length() - 1);
							}
						}

						// The focus change happens before the submit check, so after a key code 84
						// submit the focus is already back on the first field.
						if(84 != 1823764749 * KeyCodes.lastKeyCode) {
							if(guard == -1093522171) {
								return;
							}

							if(KeyCodes.lastKeyCode * 1823764749 == 80) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								GameScreen.activeField = 0;
							}
						} else {
							GameScreen.activeField = 0;
						}

						// In the second field, key code 84 also submits, with the same checks and
						// order as the left-hand button. In the first field it only moves focus.
						if(1823764749 * KeyCodes.lastKeyCode == 84) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							GameScreen.usernameInput = GameScreen.usernameInput.trim();
							if(GameScreen.usernameInput.length() == 0) {
								if(guard == -1093522171) {
									return;
								}

								GameScreen.setLoginMessages(Strings.enterUsername1, Strings.enterUsername2, Strings.enterUsername3);
								return;
							}

							if(GameScreen.passwordInput.length() == 0) {
								if(guard == -1093522171) {
									throw new IllegalStateException();
								}

								GameScreen.setLoginMessages(Strings.enterPassword1, Strings.enterPassword2, Strings.enterPassword3);
								return;
							}

							GameScreen.setLoginMessages(Strings.connecting1, Strings.connecting2, Strings.connecting3);
							SceneObject.setGameState(20, 2143583165);
							return;
						}

						if(validChar) {
							if(guard == -1093522171) {
								return;
							}

							// The password is capped at 20 characters.
							if(GameScreen.passwordInput.length() < 20) {
								GameScreen.passwordInput = GameScreen.passwordInput + CharInput.lastChar;
							}
						}
					}
				}
			} else if(3 == GameScreen.loginState * -462001869) {
				if(guard == -1093522171) {
					throw new IllegalStateException();
				}

				// State 3 has a single button centred on (382, 321) that returns to state 0.
				short buttonX = 382;
				short buttonY = 321;
				if(1 == button && mouseX >= buttonX - 75 && mouseX <= buttonX + 75) {
					if(guard == -1093522171) {
						throw new IllegalStateException();
					}

					if(mouseY >= buttonY - 20) {
						if(guard == -1093522171) {
							throw new IllegalStateException();
						}

						if(mouseY <= buttonY + 20) {
							if(guard == -1093522171) {
								throw new IllegalStateException();
							}

							GameScreen.loginState = 0;
						}
					}
				}
			}

			return;
		} catch(RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "m.m(" + ')');
		}
	}

	static String colorTagSpan(int id) {
		return "<col=" + Integer.toHexString(id) + ">";
	}

	/**
	 * Always throws an Error. The RuntimeException catch doesn't catch it, so the Error reaches
	 * the caller unwrapped.
	 */
	ClientHelpers() throws Throwable {
		try {
			throw new Error();
		} catch(RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "m.<init>(" + ')');
		}
	}

	static String colorTagAlt(int id) {
		return "<col=" + Integer.toHexString(id) + ">";
	}

	/**
	 * Walks a widget array depth-first. For each container widget (format 0), its own child
	 * definitions and any sub-interface opened on it are visited before the widget's hook runs.
	 * Null entries are skipped. guard must be -491805666 or the first iteration throws.
	 */
	static final void refreshWidgetTree(Widget[] widgets, int eventType, int guard) {
		try {
			for(int i = 0; i < widgets.length; ++i) {
				if(guard != -491805666) {
					throw new IllegalStateException();
				}

				Widget widget = widgets[i];
				if(null == widget) {
					if(guard == -491805666) {
						continue;
					}

					throw new IllegalStateException();
				}

				if(-1120377625 * widget.format == 0) {
					if(guard != -491805666) {
						return;
					}

					if(widget.childDefinitions != null) {
						if(guard != -491805666) {
							throw new IllegalStateException();
						}

						refreshWidgetTree(widget.childDefinitions, eventType, -491805666);
					}

					// Open sub-interfaces are looked up by the widget's definition id. Their
					// widget group is visited only after Archive.loadIndexFile reports it loaded;
					// otherwise the sub-interface is skipped on this call.
					SubInterface subInterface = (SubInterface) client.openWidgets.get(widget.definitionId * 1359690359);
					if(subInterface != null) {
						if(guard != -491805666) {
							throw new IllegalStateException();
						}

						int interfaceId = subInterface.interfaceId * 1168975481;
						if(!Archive.loadIndexFile(interfaceId, 1951010933)) {
							if(guard != -491805666) {
								return;
							}
						} else {
							refreshWidgetTree(Widget.instances[interfaceId], eventType, -491805666);
						}
					}
				}

				// Event type 0 runs the widget's first hook script. Event type 1 runs its
				// eighteenth hook script. Other values run no script, though the tree is still
				// walked.
				if(0 == eventType) {
					if(guard != -491805666) {
						throw new IllegalStateException();
					}

					if(widget.firstHookParams != null) {
						ClientUtil2 event = new ClientUtil2();
						event.source = widget;
						event.args = widget.firstHookParams;
						ScriptInterpreter.runScript(event);
					}
				}

				if(eventType == 1) {
					if(guard != -491805666) {
						throw new IllegalStateException();
					}

					if(widget.eighteenthHookParams != null) {
						if(guard != -491805666) {
							return;
						}

						// A widget with a non-negative stateId runs its script only if the parent
						// found through its definitionId still holds this exact widget at that
						// child index. A missing parent, a missing child array, an index out of
						// range or a replaced child all skip the script.
						if(920826089 * widget.stateId >= 0) {
							Widget parent = Widget.getDefinition(widget.definitionId * 1359690359);
							if(null == parent) {
								continue;
							}

							if(guard != -491805666) {
								throw new IllegalStateException();
							}

							if(parent.childDefinitions == null) {
								continue;
							}

							if(guard != -491805666) {
								throw new IllegalStateException();
							}

							if(widget.stateId * 920826089 >= parent.childDefinitions.length) {
								continue;
							}

							if(guard != -491805666) {
								return;
							}

							if(widget != parent.childDefinitions[widget.stateId * 920826089]) {
								if(guard != -491805666) {
									throw new IllegalStateException();
								}

								continue;
							}
						}

						ClientUtil2 event = new ClientUtil2();
						event.source = widget;
						event.args = widget.eighteenthHookParams;
						ScriptInterpreter.runScript(event);
					}
				}
			}

		} catch(RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "m.ct(" + ')');
		}
	}

	/**
	 * Finds the group by name, then the file within that group by name, and decodes that entry
	 * into a sprite array.
	 */
	public static Sprite[] loadSpriteArray(ArchiveStore archive, String group, String file, int guard) {
		try {
			int groupId = archive.getGroupIdByName(group, 1879685661);
			return ArchiveDecoder.decodeFrameArrayD(archive, groupId, archive.indexOfFile(groupId, file, (short) 3738));
		} catch(RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "m.x(" + ')');
		}
	}

	static void changeSong(int song, int guard) {
		try {
			// Song -1 with no track pending resets the scene state and records -1. When a track is
			// pending, -1 falls through and is only recorded at the end.
			if(song == -1) {
				if(guard == 1615491096) {
					return;
				}

				if(!client.trackPending) {
					if(guard == 1615491096) {
						return;
					}

					MapLoader.resetSceneState(2, -1749230173);
					client.currentSong = song * 1044983863;
					return;
				}
			}

			if(-1 != song) {
				if(guard == 1615491096) {
					throw new IllegalStateException();
				}

				// A new track is set up only when it differs from the current song, the music
				// volume is non-zero and no track is pending. Requesting the song already playing
				// only writes the same id back.
				if(song != -570587769 * client.currentSong) {
					if(guard == 1615491096) {
						throw new IllegalStateException();
					}

					if(0 != -1269043507 * client.musicVolume) {
						if(guard == 1615491096) {
							return;
						}

						if(!client.trackPending) {
							if(guard == 1615491096) {
								return;
							}

							Archive archive = SceneObject.archive;
							int volume = client.musicVolume * -1269043507;
							// Playback is staged through shared fields: archive, group id, file 0,
							// the current volume and no looping. Nothing here starts the audio
							// itself.
							MusicState.playbackState = 1489507755;
							SceneArchive.trackArchive = archive;
							MusicState.trackGroupId = 152803961 * song;
							DrawState.musicFile = 0;
							SkillTables.songVolume = 2350297 * volume;
							Toggle.songLoops = false;
							MusicState.fadeRate = -2015961306;
						}
					}
				}
			}

			// The requested id is recorded even when no playback was staged, for example when the
			// volume is 0.
			client.currentSong = song * 1044983863;
		} catch(RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "m.an(" + ')');
		}
	}

	/**
	 * Decodes a region's object list. Object ids and positions are both stored as smart-encoded
	 * deltas, and a delta of 0 ends the current list. Each object placed on a tile inside the
	 * loaded area is passed to client.spawnObject with the collision map for its level.
	 */
	static final void decodeMapRegion(byte[] data, int baseX, int baseY, SceneRenderer scene, CollisionMap[] collisionMaps, int guard) {
		try {
			PacketBuffer buffer = new PacketBuffer(data);
			// Starting at -1 means a first id delta of 1 gives object id 0. Ids accumulate across
			// the whole list.
			int objectId = -1;

			while(true) {
				int idDelta = buffer.readSmartF(-2145447273);
				if(0 == idDelta) {
					if(guard >= 100739899) {
						throw new IllegalStateException();
					}

					return;
				}

				objectId += idDelta;
				// Positions restart at 0 for each object id, so one id's positions never depend on
				// the previous id's.
				int position = 0;

				while(true) {
					int positionDelta = buffer.readSmartF(156490754);
					if(positionDelta == 0) {
						if(guard >= 100739899) {
							throw new IllegalStateException();
						}
						break;
					}

					// Deltas are stored one higher than the step because 0 is the terminator. A
					// first delta of 1 therefore gives position 0.
					position += positionDelta - 1;
					// The position packs local y in bits 0 to 5, local x in bits 6 to 11 and the
					// level above those. For example, 4161 = 4096 + 64 + 1 gives level 1, x 1 and
					// y 1.
					int localY = position & 63;
					int localX = position >> 6 & 63;
					int level = position >> 12;
					int attributes = buffer.readUnsignedByteAlt((byte) 51);
					// The attribute byte holds the type in its upper six bits and the orientation
					// in its lower two. For example, 42 gives type 10 and orientation 2.
					int type = attributes >> 2;
					int orientation = attributes & 3;
					int x = localX + baseX;
					int y = baseY + localY;
					// Only tiles with x and y from 1 to 102 get an object. Objects on the edge
					// rows and columns are read and then dropped.
					if(x > 0) {
						if(guard >= 100739899) {
							throw new IllegalStateException();
						}

						if(y > 0) {
							if(guard >= 100739899) {
								throw new IllegalStateException();
							}

							if(x < 103) {
								if(guard >= 100739899) {
									throw new IllegalStateException();
								}

								if(y < 103) {
									if(guard >= 100739899) {
										throw new IllegalStateException();
									}

									int collisionLevel = level;
									// Bridge tiles put the object's collision one level down
									if((Landscape.tileFlags[1][x][y] & 2) == 2) {
										if(guard >= 100739899) {
											return;
										}

										collisionLevel = level - 1;
									}

									// A bridge tile on level 0 gives a collision level of -1,
									// which leaves the collision map null, so the object is
									// spawned without collision.
									CollisionMap collisionMap = null;
									if(collisionLevel >= 0) {
										if(guard >= 100739899) {
											throw new IllegalStateException();
										}

										collisionMap = collisionMaps[collisionLevel];
									}

									client.spawnObject(level, x, y, objectId, orientation, type, scene, collisionMap, 793806335);
								}
							}
						}
					}
				}
			}
		} catch(RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "m.n(" + ')');
		}
	}
}
