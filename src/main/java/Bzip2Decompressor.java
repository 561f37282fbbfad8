/**
 * Holds fixed-size decoder state arrays and counters, plus three static routines that act on other
 * objects. The constructor allocates the state arrays, and their dimensions match the bzip2 block
 * format: a 258-symbol alphabet, six tables, groups of 50 and up to 18002 selectors. clearSubtree
 * walks a tree of SoundSource nodes, stops each one and rewinds its stream. processWidgets scans a
 * flat widget array for the children of one parent and clips each child against the parent's
 * bounds. It recurses into containers and turns mouse, scroll, key and change-counter state into
 * events on the client queues. clearCaches drops static arrays that other classes hold.
 */
public final class Bzip2Decompressor {

	/**
	 * Allocated by the constructor with 4096 bytes, the same value it gives windowSize.
	 */
	byte[] window;

	/**
	 * These sizing fields are final, so only the constructor can set them. The arrays are
	 * allocated with literal sizes rather than these fields, so editing a field here leaves the
	 * array lengths unchanged.
	 */
	final int	groupCount;
	final int	alphaSize;
	final int	tableCount;
	final int	groupSize;
	final int	windowSize;

	/**
	 * The constructor does not allocate tempBuffer or outputBuffer, so both stay null until
	 * something else assigns them.
	 */
	byte[]	tempBuffer;
	int		bitBuffer;
	int		bitCount;
	int		selectorCount;
	int		runLength;
	byte[]	outputBuffer;  

	/**
	 * 48 is the character code of '0'.
	 */
	public final static int	ASCII_ZERO	= 48;

	byte		currentByte;
	int			bitPosition;
	int			groupPosition;
	int			blockLength;
	int			origPtr;
	int			usedCount;
	int			nblock;
	int			runCount;

	/**
	 * Equals the length of both selectors and selectorMtf as allocated in the constructor.
	 */
	final int	maxSelectors;

	int		symbolCount;  

	/**
	 * Allocated one entry longer than byteFrequency, with 257 entries against 256.
	 */
	int[]		cumulativeFreq;
	/**
	 * codeLengths, limit, base and perm all have the shape tableCount by alphaSize (6 by 258), and
	 * minLengths holds one entry per table.
	 */
	byte[][]	codeLengths;
	boolean[]	symbolInUse;
	boolean[]	groupInUse;
	byte[]		seqToUnseq;
	int			lastByte;
	int			blockCrc;
	byte[]		selectors;
	byte[]		selectorMtf;

	/**
	 * The char literal widens to the int 216.
	 */
	public static final int STREAM_END_BYTE		= '\u00d8';
	int[][]					limit;
	int[][]					base;
	int[][]					perm;
	int[]					minLengths;
	int						blockIndex;
	int[]					byteFrequency;
	int[]					mtfGroups;

	public final static int BLOCK_HEADER_BYTE	= 105;
	
	/**
	 * Stops the given node, rewinds its stream to position 0 if it has one, then repeats this for
	 * every child returned by firstChild and nextChild. Each recursive call passes a depth of 35,
	 * so only the top-level call can fail the depth check. Any RuntimeException, including the
	 * deliberate IllegalStateException, leaves as the single wrapped type that ErrorWrapper2
	 * produces.
	 */
	static final void clearSubtree(SoundSource node, byte depth) {
		try {
			node.playing = false;

			if (null != node.stream) {
				// The exception is thrown after playing is cleared but before the position is
				// reset and before any children are visited. A top-level call with depth 4 or less
				// on a node with a stream therefore leaves that stream's position untouched.
				if (depth <= 4) {
					throw new IllegalStateException();
				}
				node.stream.position = 0;
			}

			for (SoundSource child = node.firstChild(); child != null; child = node
					.nextChild()) {
				clearSubtree(child, (byte) 35);
			}

		} catch (RuntimeException runtimeexception) {
            // Failures are rethrown through ErrorWrapper2 tagged with this method, so the caller
            // sees one wrapped exception type.
            throw ErrorWrapper2.wrap(runtimeexception, new StringBuilder().append("dm.aj(").append(')').toString());
		}
	}

	/**
	 * Assigns every final sizing field and allocates the fixed state arrays. Scalar fields that
	 * are not listed, and the two byte buffers, keep Java defaults.
	 */
	Bzip2Decompressor() {
		try {
			this.windowSize	= 4096;
			this.groupCount	= 16;
			this.alphaSize = 258;
			this.tableCount = 6;
			this.groupSize	= 50;
			this.maxSelectors = 18002;
			bitBuffer = 0;
			runLength = 0;

			byteFrequency = new int[256];

			cumulativeFreq = new int[257];

			symbolInUse = new boolean[256];
			groupInUse = new boolean[16];

			seqToUnseq = new byte[256];

			window = new byte[4096];

			mtfGroups = new int[16];

			selectors = new byte[18002];

			selectorMtf = new byte[18002];

			codeLengths = new byte[6][258];

			limit = new int[6][258];
			base = new int[6][258];

			perm = new int[6][258];
			minLengths = new int[6];
		} catch (RuntimeException runtimeexception) {
            throw ErrorWrapper2.wrap(runtimeexception, new StringBuilder().append("dm.<init>(").append(')').toString());
		}
	}

	/**
	 * Visits each entry of in whose parent id matches parentWidgetId and computes its clip
	 * rectangle from the passed bounds and offsets. It then records drag, hover, tooltip and
	 * scroll state on the static client fields and queues hook events for the widget. Containers
	 * recurse with their own id as the new parent and their clip as the new bounds. The same array
	 * is searched again, followed by any childDefinitions array and any open sub-interface.
	 */
	static final void processWidgets(Widget[] in, int parentWidgetId, int minX, int minY,
			int maxX, int maxY, int offsetX, int offsetY, int guardValue) { 
		try {
			for (int i = 0; i < in.length; i++) {
				// Returns at once when guardValue is at or above -1630037462. The two recursive
				// calls pass -1931711301 and -1974269972, both below that bound, so nested scans
				// run.
				if (guardValue >= -1630037462) {
					return;
				}
				Widget w = in[i];
				// Null slots are skipped, and so is any widget failing the gate below, so an array
				// with gaps is acceptable.
				if (w == null) {

				} else {
					// A widget is processed if it is old-format or has format 0, or has params, or
					// has nonzero settings flags, or is the current drag parent.
					if (!w.isNewFormat || w.format * -1120377625 == 0
							|| w.hasParams || WidgetSettings.getFlags(w, 1741899020) != 0 
							|| client.dragParent == w) {
						// Only entries whose parent id matches parentWidgetId are handled at this
						// level, which is how a single flat array can hold a whole tree.
						if (207084995 * w.packedColour == parentWidgetId) {

							if (w.isNewFormat
									&& WidgetVisibility.isHidden(w, 803573586)) {
							} else {
								// The widget's absolute position is its stored offset plus the
								// parent's offsets; xpos and ypos feed every clip, hit test and
								// event coordinate below.
								int xpos = 99091979 * w.scaleA
										+ offsetX;
								int ypos = w.scaleD * -559211941 + offsetY;

								int x1, y1;
								int x2, y2;
								// Format 2 ignores its own size and inherits the parent clip
								// unchanged.
								if (-1120377625 * w.format == 2) {
									x1 = minX;
									y1 = minY;
									x2 = maxX;
									y2 = maxY;
								} else if (9 == w.format * -1120377625) {
									int s1L = xpos;
									int s1T = ypos;
									int s1R = xpos + w.ambientLevel
											* -573812283;
									int s1B = w.sizeHeight
											* 258121965 + ypos;
									if (s1R < s1L) {
										int swapX = s1L;
										s1L = s1R;
										s1R = swapX;
									}

									if (s1B < s1T) {
										int swapY = s1T;
										s1T = s1B;
										s1B = swapY;
									}
									s1R++;
									s1B++;
									int s2L = minX;
									int s2T = minY;
									int s2R = maxX;
									int s2B = maxY;
									x1 = s1L > s2L ? s1L : s2L;
									y1 = s1T > s2T ? s1T : s2T;
									x2 = s1R < s2R ? s1R : s2R;
									y2 = s1B < s2B ? s1B : s2B;
								} else {
									x1 = xpos;
									y1 = ypos;
									x2 = -573812283 * w.ambientLevel + xpos;
									y2 = w.sizeHeight * 258121965 + ypos;

									x1 = x1 > minX ? x1 : minX;
									y1 = y1 > minY ? y1 : minY;
									x2 = x2 < maxX ? x2 : maxX;
									y2 = y2 < maxY ? y2 : maxY;
								}

								// The drag-source widget's absolute position is stored each time
								// it is reached, so the drag can be drawn relative to where the
								// widget currently sits.
								if (client.clickedWidget == w) {
									client.clickedWidgetDrawn = true;
									client.clickedWidgetX = xpos * 1423644605;
									client.clickedWidgetY = ypos * 2131108009;
								}

								// A new-format widget whose clip is empty is skipped entirely,
								// including its children and every event. Old-format widgets carry
								// on with the empty clip.
								if (w.isNewFormat) {
									if (x1 >= x2) {
										continue;
									}

									if (y1 >= y2) {
										continue;
									}
								}



								boolean hovered = false;
								// Content types 1337 and 1338 short-circuit all other handling:
								// the first only invalidates the widget, and the second hands its
								// position to CustomWidgets.
								if (1337 == w.contentType * 1738095913) {
									WidgetRedraw.invalidate(w, (byte) 87);
								} else if (1738095913 * w.contentType == 1338) {
									CustomWidgets.process(xpos, ypos, (byte) -61);
								} else {
									// A format-0 widget is a container. An old-format hidden
									// container is skipped unless it is the current hover target,
									// so hovering can reveal its children.
									if (0 == -1120377625 * w.format) {
										if (!w.isNewFormat
												&& WidgetVisibility.isHidden(w, -1043902114)) {
											boolean notHoveredWidget = SlotRef.hoverTarget != w;
											if (notHoveredWidget) {
												continue;
											}
										}

										// Children are clipped to this container's clip and
										// positioned at its origin minus its two scroll fields, so
										// scrolling moves the contents without moving the clip.
										processWidgets(in, w.definitionId * 1359690359, x1,
												y1, x2, y2, xpos - w.firstGroup
														* 652002735, ypos - -327656757
														* w.secondGroup, -1931711301);
										if (null != w.childDefinitions) {
											processWidgets(w.childDefinitions,
													w.definitionId
															* 1359690359, x1,
													y1, x2, y2, xpos - 652002735
															* w.firstGroup, ypos - -327656757
															* w.secondGroup, -1974269972);
										}
										// An interface opened under this container's id is
										// processed with the same clip and the unscrolled origin.
										SubInterface linked = (SubInterface) client.openWidgets
												.get(1359690359 * w.definitionId);
										if (linked != null) {
											InterfaceProcessor.processInterface(linked.interfaceId * 1168975481, x1, y1, x2,
													y2, xpos, ypos, 66807506);
										}
									}

									if (w.isNewFormat) {
										// The hit test is half-open: a mouse on x1 or y1 counts as
										// inside, while one on x2 or y2 does not.
										hovered = 1763332163 * Cursor.mouseX >= x1
												&& Cursor.mouseY * 542352915 >= y1
												&& 1763332163 * Cursor.mouseX < x2
												&& 542352915 * Cursor.mouseY < y2;

										boolean pressed = false;
										if (1 == -587100911 * Cursor.currentButton
												&& hovered) {
											pressed = true;
										}
										boolean clicked = false;
										// The click test uses the recorded click coordinates, not
										// the current mouse position, so a click that started
										// inside still counts after the mouse has moved.
										if (1 == -1452468081 * Cursor.clickButton
												&& -1129759015 * Cursor.clickX >= x1
												&& -557985661 * Cursor.clickY >= y1
												&& Cursor.clickX * -1129759015 < x2
												&& -557985661 * Cursor.clickY < y2) {
											clicked = true;
										}
										if (clicked) {
											int x3 = 0
													+ (-1129759015 * Cursor.clickX - xpos);
											int y3 = 0
													+ (-557985661 * Cursor.clickY - ypos);
											// A drag starts only when no drag is already active,
											// input is not blocked and the widget has a drag
											// parent. The offset stores where inside the widget
											// the click landed.
											if (client.clickedWidget == null
													&& !client.inputBlocked
													&& null != w
													&& DragLayers.findParent(w, (byte) 1) != null) {
												client.clickedWidget = w;
												client.dragParent = DragLayers.findParent(w,
														(byte) 1);
												client.dragOffsetX = x3 * -310603195;
												client.dragOffsetY = y3 * 170421007;
												DragState.holdCycles = 0;
												client.dragActive = false;
											}
										}
										// While something else is being dragged, a hovered widget
										// whose settings have bit 20 set becomes the drop target.
										// A later sibling overwrites an earlier one.
										if (null != client.clickedWidget) {
											if (w != client.clickedWidget) {
												if (hovered) {
													boolean dropAllowed = 0 != (WidgetSettings
															.getFlags(w, 2045329518) >> 20 & 1);
													if (dropAllowed) {
														client.dropTarget = w;
													}

												}
											}
										}
										if (client.dragParent == w) {
											client.dragParentDrawn = true;
											client.dragParentX = xpos
													* -1980617329;
											client.dragParentY = ypos
													* 1176496855;
										}
										// Scroll events are queued before the suppression step
										// below, so a wheel still reaches a hovered widget during
										// a drag. Hover, press and click hooks are suppressed.
										if (w.hasParams) {
											if (hovered
													&& 0 != -35832165
															* client.scrollDelta
													&& w.spareParams != null) {
												ClientUtil2 event = new ClientUtil2();
												event.source = w;
												event.mouseY = client.scrollDelta * -1657364069;
												event.args = w.spareParams;
												client.eventQueue.add(event);
											}
											if (client.clickedWidget != null
													|| InterfaceProcessor.activeSelection != null
													|| client.inputBlocked) {
												hovered = false;
												pressed = false;
												clicked = false;
											}
											// extraFlag marks a press that began on this widget.
											// The start hook fires once, on the frame the click
											// lands. Because the held check comes next, a widget
											// that is clicked and still pressed gets both start
											// and held events in that same frame.
											if (!w.extraFlag
													&& clicked) {
												w.extraFlag = true;
												if (null != w.secondHookParams) {
													ClientUtil2 event = new ClientUtil2();
													event.source = w;
													event.mouseX = (-1129759015
															* Cursor.clickX - xpos) * 39630385;
													event.mouseY = (-557985661
															* Cursor.clickY - ypos) * -1336354559;
													event.args = w.secondHookParams;
													client.eventQueue.add(event);
												}
											}
											if (w.extraFlag && pressed) {
												if (null != w.thirdHookParams) {
													ClientUtil2 event = new ClientUtil2();
													event.source = w;
													event.mouseX = (1763332163
															* Cursor.mouseX - xpos) * 39630385;
													event.mouseY = (542352915
															* Cursor.mouseY - ypos) * -1336354559;
													event.args = w.thirdHookParams;
													client.eventQueue.add(event);
												}
											}
											// Release fires once, when the press ends, and goes to
											// exitEventQueue rather than eventQueue. The press
											// hook just below fires on every pressed frame whether
											// or not the press began here.
											if (w.extraFlag && !pressed) {
												w.extraFlag = false;
												if (w.fourthHookParams != null) {
													ClientUtil2 event = new ClientUtil2();
													event.source = w;
													event.mouseX = 39630385
															* (1763332163
																	* Cursor.mouseX - xpos);
													event.mouseY = (Cursor.mouseY
															* 542352915 - ypos)
															* -1336354559;
													event.args = w.fourthHookParams;
													client.exitEventQueue.add(event);
												}
											}
											if (pressed) {
												if (null != w.eleventhHookParams) {
													ClientUtil2 event = new ClientUtil2();
													event.source = w;
													event.mouseX = (Cursor.mouseX
															* 1763332163 - xpos) * 39630385;
													event.mouseY = (542352915
															* Cursor.mouseY - ypos) * -1336354559;
													event.args = w.eleventhHookParams;
													client.eventQueue.add(event);
												}
											}
											// spareFlag tracks hover across frames. Entry fires
											// once, the while-hovered hook fires every hovered
											// frame including the entry frame, and exit goes to
											// exitEventQueue.
											if (!w.spareFlag && hovered) {
												w.spareFlag = true;
												if (null != w.fifthHookParams) {
													ClientUtil2 event = new ClientUtil2();
													event.source = w;
													event.mouseX = 39630385 * (Cursor.mouseX
															* 1763332163 - xpos);
													event.mouseY = -1336354559 * (542352915
															* Cursor.mouseY - ypos);
													event.args = w.fifthHookParams;
													client.eventQueue.add(event);
												}
											}
											if (w.spareFlag && hovered) {
												if (w.sixthHookParams != null) {
													ClientUtil2 event = new ClientUtil2();
													event.source = w;
													event.mouseX = (1763332163
															* Cursor.mouseX - xpos) * 39630385;
													event.mouseY = (Cursor.mouseY
															* 542352915 - ypos) * -1336354559;
													event.args = w.sixthHookParams;
													client.eventQueue.add(event);
												}
											}
											if (w.spareFlag && !hovered) {
												w.spareFlag = false;
												if (null != w.tenthHookParams) {
													ClientUtil2 event = new ClientUtil2();
													event.source = w;
													event.mouseX = (1763332163
															* Cursor.mouseX - xpos) * 39630385;
													event.mouseY = (Cursor.mouseY
															* 542352915 - ypos) * -1336354559;
													event.args = w.tenthHookParams;
													client.exitEventQueue.add(event);
												}
											}

											// This hook is queued on every frame the widget is
											// processed, with no condition.
											if (null != w.ninthHookParams) {
												ClientUtil2 event = new ClientUtil2();
												event.source = w;
												event.args = w.ninthHookParams;
												client.frameEventQueue.add(event);
											}
											// Fires only when the client counter has moved past
											// the count this widget last saw. A widget with no
											// filter list triggers on any change.
											if (null != w.eighthHookParams
													&& client.changeCountA
															* -1308277417 > -1049066193
															* w.primaryDelta) {
												boolean triggeredA = false;
												if (null != w.firstIntList) {

													// The changes arrays act as 32-slot ring buffers. If
													// more than 32 changes have happened since the last
													// check, older entries are gone, so the code
													// triggers without scanning.
													if (-1308277417
															* client.changeCountA
															- -1049066193
															* w.primaryDelta <= 32) {
														for (int index = w.primaryDelta
																* -1049066193; index < -1308277417
																* client.changeCountA; index++) {
															// index & 0x1f maps the running count onto a slot.
															// With last seen 40 and counter 43, slots 8, 9 and
															// 10 are scanned, and the first match in the filter
															// list ends the search.
															int changed = client.changesA[index & 0x1f];
															for (int j = 0; j < w.firstIntList.length; j++) {
																if (w.firstIntList[j] == changed) {
																	triggeredA = true;
																	break;
																}
															}
															if (triggeredA) {
																break;
															}
														}
													} else {
														triggeredA = true;
													}
												} else {
													triggeredA = true;
												}
												if (triggeredA) {
													ClientUtil2 event = new ClientUtil2();
													event.source = w;
													event.args = w.eighthHookParams;

													client.eventQueue.add(event);
												}
												// The last-seen count is moved forward whether or
												// not anything triggered, so the same changes are
												// never checked twice.
												w.primaryDelta = client.changeCountA * 33720409;
											}

											// Same ring-buffer scheme as above, applied to counter
											// B, changesB and secondIntList.
											if (w.fourteenthHookParams != null
													&& client.changeCountB * -627054417 > 402151647
															* w.secondaryDelta) {
												boolean triggeredB = false;
												if (w.secondIntList != null) {

													if (-627054417
															* client.changeCountB
															- 402151647
															* w.secondaryDelta <= 32) {
														for (int index = w.secondaryDelta * 402151647; index < -627054417
																* client.changeCountB; index++) {
															int changed = client.changesB[index & 0x1f];
															for (int j = 0; j < w.secondIntList.length; j++) {
																if (changed == w.secondIntList[j]) {
																	triggeredB = true;
																	break;
																}
															}
															if (triggeredB) {
																break;
															}
														}
													} else {
														triggeredB = true;
													}
												} else {
													triggeredB = true;
												}
												if (triggeredB) {
													ClientUtil2 event = new ClientUtil2();
													event.source = w;
													event.args = w.fourteenthHookParams;

													client.eventQueue.add(event);
												}
												w.secondaryDelta = -541599183 * client.changeCountB;
											}

											// Same scheme again for counter C, changesC and
											// thirdIntList.
											if (null != w.fifteenthHookParams
													&& -479770149
															* client.changeCountC > 118731391
															* w.extraDelta) {
												boolean triggeredC = false;
												if (w.thirdIntList != null) {

													if (-479770149
															* client.changeCountC
															- 118731391
															* w.extraDelta <= 32) {
														for (int index = w.extraDelta * 118731391; index < -479770149
																* client.changeCountC; index++) {
															int changed = client.changesC[index & 0x1f];
															for (int j = 0; j < w.thirdIntList.length; j++) {
																if (w.thirdIntList[j] == changed) {
																	triggeredC = true;
																	break;
																}
															}
															if (triggeredC) {
																break;
															}
														}
													} else {
														triggeredC = true;
													}
												} else {
													triggeredC = true;
												}
												if (triggeredC) {
													ClientUtil2 event = new ClientUtil2();
													event.source = w;
													event.args = w.fifteenthHookParams;

													client.eventQueue.add(event);
												}
												w.extraDelta = -1894792539 * client.changeCountC;
											}

											// These four hooks share a single baseDelta stamp,
											// each firing when its client counter is newer than
											// that stamp.
											if (-1237505201 * client.lastChangeA > 278677567 * w.baseDelta
													&& null != w.thirteenthHookParams) {
												ClientUtil2 event = new ClientUtil2();
												event.source = w;
												event.args = w.thirteenthHookParams;
												client.eventQueue.add(event);
											}
											if (1060475991 * client.friendsUpdateCycle > w.baseDelta * 278677567
													&& w.sixteenthHookParams != null) {
												ClientUtil2 event = new ClientUtil2();
												event.source = w;
												event.args = w.sixteenthHookParams;
												client.eventQueue.add(event);
											}
											if (-378308933 * client.lastChangeC > 278677567 * w.baseDelta
													&& null != w.seventeenthHookParams) {
												ClientUtil2 event = new ClientUtil2();
												event.source = w;
												event.args = w.seventeenthHookParams;
												client.eventQueue.add(event);
											}
											if (2089897799
													* client.lastChangeD > w.baseDelta * 278677567
													&& null != w.otherParams) {
												ClientUtil2 event = new ClientUtil2();
												event.source = w;
												event.args = w.otherParams;
												client.eventQueue.add(event);
											}
											// The stamp is refreshed only after all four checks,
											// so one stale stamp can trigger several of them in
											// the same frame.
											w.baseDelta = client.cycle * 1342727213;
											if (w.twelfthHookParams != null) {
												// One event is queued for each buffered key,
												// carrying that key's code and character.
												for (int index = 0; index < client.keyEventCount * 795131931; index++) {
													ClientUtil2 event = new ClientUtil2();
													event.source = w;
													event.keyCode = client.keyCodes[index]
															* -675818293;
													event.keyChar = client.keyChars[index]
															* -1690285695;
													event.args = w.twelfthHookParams;
													client.eventQueue
															.add(event);
												}
											}
										}
									}
									// For old-format widgets a drag, selection or blocked input
									// skips the rest of this widget, while later siblings in this
									// array are still processed this frame.
									if (!w.isNewFormat) {
										if (client.clickedWidget != null
												|| InterfaceProcessor.activeSelection != null
												|| client.inputBlocked) {
											continue;
										}
										// Hover applies to widgets that have a hover target or a hover sprite
										if ((0 <= w.cacheStamp * 327049281
												|| 0 != w.spriteSecondary * -1588518535)
												&& 1763332163 * Cursor.mouseX >= x1
												&& 542352915 * Cursor.mouseY >= y1
												&& 1763332163 * Cursor.mouseX < x2
												&& 542352915 * Cursor.mouseY < y2) {
											// A non-negative cacheStamp is used as an index into
											// the same array, so it must be a valid index of in,
											// or this line throws.
											if (327049281
													* w.cacheStamp >= 0) {
												SlotRef.hoverTarget = in[327049281
														* w.cacheStamp];
											} else {
												SlotRef.hoverTarget = w;
											}
										}
										// Format 8 widgets under the mouse become the tooltip
										// widget, and later siblings override earlier ones.
										if (w.format * -1120377625 == 8
												&& 1763332163 * Cursor.mouseX >= x1
												&& 542352915 * Cursor.mouseY >= y1
												&& Cursor.mouseX * 1763332163 < x2
												&& Cursor.mouseY * 542352915 < y2) {
											client.tooltipWidget = w;
										}
										// A scrollbar is handled only when the content is taller
										// than the visible height. The bar is 16 pixels wide, sits
										// at the widget's right edge, and has a 16-pixel arrow at
										// the top and at the bottom.
										if (62438959 * w.secondaryAnim > 258121965 * w.sizeHeight) {
											int scrollX = xpos + w.ambientLevel
													* -573812283;
											int scrollHeight = w.sizeHeight
													* 258121965;
											int contentHeight = 62438959
													* w.secondaryAnim;
											int mouseX = 1763332163
													* Cursor.mouseX;
											int mouseY = 542352915
													* Cursor.mouseY;
											// While a thumb drag is in progress, the horizontal
											// grab area is widened by the margin, so the drag is
											// kept when the mouse drifts sideways off the bar. The
											// flag is cleared and then set again only if the drag
											// is still hitting the track.
											if (client.scrollbarDragging) {
												client.scrollbarGrabMargin = -718482592;
											} else {
												client.scrollbarGrabMargin = 0;
											}
											client.scrollbarDragging = false;
											if (0 != -587100911 * Cursor.currentButton) {
												// The top and bottom arrows move the scroll field by
												// a fixed step on every frame the button is held.
												if (mouseX >= scrollX
														&& mouseX < scrollX + 16
														&& mouseY >= ypos
														&& mouseY < ypos
																+ 16) {
													w.secondGroup -= -1883051124;
													WidgetRedraw.invalidate(w, (byte) 76);
												} else if (mouseX >= scrollX
														&& mouseX < scrollX + 16
														&& mouseY >= scrollHeight
																+ ypos
																- 16
														&& mouseY < scrollHeight
																+ ypos) {
													w.secondGroup += -1883051124;
													WidgetRedraw.invalidate(w, (byte) 112);
												} else if (mouseX >= scrollX
														- -820703341
														* client.scrollbarGrabMargin
														&& mouseX < scrollX
																+ 16
																+ -820703341
																* client.scrollbarGrabMargin
														&& mouseY >= ypos
																+ 16
														&& mouseY < ypos
																+ scrollHeight
																- 16) {

													// With a height of 100 and content of 400, the thumb
													// is 100*68/400 = 17 and the track space is
													// 100-32-17 = 51. Thumb offset 0 scrolls to 0, and
													// offset 51 scrolls to 300, which is content minus
													// height.
													int thumbHeight = scrollHeight
															* (scrollHeight - 32)
															/ contentHeight;
													if (thumbHeight < 8) {
														thumbHeight = 8;
													}
													int thumbOffset = mouseY
															- ypos
															- 16
															- thumbHeight
															/ 2;
													int trackSpace = scrollHeight
															- 32
															- thumbHeight;
													w.secondGroup = 602979043 * ((contentHeight
															- scrollHeight)
															* thumbOffset
															/ trackSpace);
													WidgetRedraw.invalidate(w, (byte) 112);
													client.scrollbarDragging = true;
												}
											}
											// The wheel applies anywhere from the widget's left
											// edge to the scrollbar's right edge, with the bottom
											// edge included, unlike the half-open tests elsewhere.
											if (0 != -35832165
													* client.scrollDelta) {
												if (mouseX >= scrollX
														- -573812283
														* w.ambientLevel
														&& mouseY >= ypos
														&& mouseX < scrollX
																+ 16
														&& mouseY <= ypos
																+ scrollHeight) {
													w.secondGroup += 941940957
															* client.scrollDelta;
													WidgetRedraw.invalidate(w, (byte) 74);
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
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, new StringBuilder().append("dm.cu(")
					.append(')').toString());
		}
	}

	/**
	 * Sets six static arrays on other classes to null, so any code that reads them afterwards sees
	 * null until they are assigned again.
	 */
	static void clearCaches(byte flag) {
		try {
			FlagTable.xOffsets = null;
			ArchiveDecoder.offsetX = null;
			ArchiveDecoder.widths = null;
			BlockMeta.heights = null;
			BlockMeta.palette = null;
			ModelFactory.pixelIndices = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, new StringBuilder().append("dm.c(")
					.append(')').toString());
		}
	}
}
