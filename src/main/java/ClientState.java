/**
 * Holds per-instance values set by its constructor, together with two static helpers. init
 * installs four archives into shared static fields and sizes the widget and flag tables. addFriend
 * normalizes a name and checks it against the friend list, the ignore list and the local player,
 * in that order. It writes a friend request into client.outBuffer only if all of those checks
 * pass; each refusal is reported through SynthPatch.addChatMessage and returns without sending.
 */
public final class ClientState extends LinkNode {

	int stateCode;

	CrcUtil session;

	int sizeX;

	int sizeK;

	TimerState configIndex;

	CacheEntry cacheRef;

	int baseIndex;

	DrawState2 loader;

	ClientReset lookup;

	TextNormalizer pendingFlags;

	int limit;

	TaskThread[] slots = new TaskThread[5];

	int[] ints = new int[5];

	int mode = 0;

	int width;

	boolean flagF;

	boolean flagA;

	static final int MAX_LEVEL = 25;

	boolean flagT;

	int zeta;

	int vee;

	int auxValue;

	ClientState parent;

	int sizeM;

	ClientState(int baseIndex,int sizeM,int sizeX){
		try {
			// Each argument is stored multiplied by a fixed constant rather than as passed, and
			// sizeK is the stored baseIndex multiplied again, with int overflow.
			this.sizeK = (this.baseIndex = baseIndex * 959346035) * -1913648157;
			this.sizeM = sizeM * 1666101765;
			this.sizeX = sizeX * -148005859;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "cn.<init>(" + ')');
		}
	}

	/**
	 * Stores the archives and sizes Widget.instances and FlagTable.flags by
	 * definitionArchive's group count, replacing any earlier arrays and their contents. Call
	 * before those tables are used.
	 */
	public static void init(ArchiveStore definitionArchive,ArchiveStore secondArchive,ArchiveStore thirdArchive,ArchiveStore modelArchive,byte dummy){
		try {
			Widget.definitionStore = definitionArchive;
			ErrorWrapper.archive = secondArchive;
			Archives.audioArchive = thirdArchive;
			Widget.modelStore = modelArchive;
			// Both lengths come from definitionArchive's group count, so it must already hold its
			// groups when this runs.
			Widget.instances = new Widget[Widget.definitionStore.getGroupCount((short) -28773)][];
			FlagTable.flags = new boolean[Widget.definitionStore.getGroupCount((short) -1466)];
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "cn.y(" + ')');
		}
	}

	static final void addFriend(String name,int check){
		try {
			// A null name sends nothing. Every guard here throws IllegalStateException when check
			// is at or above -1799335307 and does nothing otherwise, so callers pass a lower
			// value.
			if (name == null) {
				if (check >= -1799335307) {
					throw new IllegalStateException();
				}

			} else {
				// At 200 or more friends, the full-list message is shown here, or, when zapMode
				// reads 1, by the final else branch. In both cases no request is sent.
				if (-602597113 * client.friendCount >= 200) {
					if (1 != client.zapMode * -1062600963) {
						SynthPatch.addChatMessage(0, "", Constants2.friendListFullText, 119573700);
						return;
					}

					if (check >= -1799335307) {
						throw new IllegalStateException();
					}
				}

				if (client.friendCount * -602597113 < 200) {
					// Names are compared only after normalizing with BlockMeta.nameFormat; if the
					// typed name normalizes to null, nothing is sent and no message is shown.
					String normalizedName = TextNormalizer.normalize(name, BlockMeta.nameFormat, 1870007666);
					if (normalizedName == null) {
						if (check >= -1799335307) {
							throw new IllegalStateException();
						}

					} else {
						int index = 0;

						String otherName;
						FriendEntry friend;
						// The friend scan compares each entry's current and previous names. Only
						// when index passes friendCount does control reset index to 0 and move on
						// to the ignore scan, whose own exit leads to the self-check and the send.
						while (true) {
							if (index >= client.friendCount * -602597113) {
								index = 0;

								while (true) {
									if (index >= client.ignoreCount * -1067814639) {
										// Once both lists pass, naming the local player is refused
										// with selfNameText.
										if (TextNormalizer.normalize(PlayerHolder.localPlayer.name, BlockMeta.nameFormat, 371551407).equals(normalizedName)) {
											if (check >= -1799335307) {
												throw new IllegalStateException();
											}

											SynthPatch.addChatMessage(0, "", Constants2.selfNameText, -1362965770);
											return;
										}

										// The request carries the name as typed, not normalized,
										// after a length byte from PacketBuffer.cstringSize.
										client.outBuffer.writeByte2(224, -1738766764);
										client.outBuffer.writeByte(PacketBuffer.cstringSize(name), 2145000230);
										client.outBuffer.writeStringChecked(name, (byte) 126);
										return;
									}

									if (check >= -1799335307) {
										throw new IllegalStateException();
									}

									// Ignore entries are checked like friends, on both names. A
									// match shows the typed name between ignoredPrefix and
									// ignoredSuffix.
									IgnoreEntry ignored = client.ignores[index];
									otherName = TextNormalizer.normalize(ignored.name, BlockMeta.nameFormat, 136149943);
									if (otherName != null) {
										if (check >= -1799335307) {
											throw new IllegalStateException();
										}

										if (otherName.equals(normalizedName)) {
											if (check >= -1799335307) {
												throw new IllegalStateException();
											}

											SynthPatch.addChatMessage(0, "", Constants2.ignoredPrefix + name + Constants2.ignoredSuffix, -796864393);
											return;
										}
									}

									if (ignored.previousName != null) {
										if (check >= -1799335307) {
											throw new IllegalStateException();
										}

										otherName = TextNormalizer.normalize(ignored.previousName, BlockMeta.nameFormat, -78752714);
										if (otherName != null) {
											if (check >= -1799335307) {
												throw new IllegalStateException();
											}

											if (otherName.equals(normalizedName)) {
												if (check >= -1799335307) {
													throw new IllegalStateException();
												}

												SynthPatch.addChatMessage(0, "", Constants2.ignoredPrefix + name + Constants2.ignoredSuffix, 768300181);
												return;
											}
										}
									}

									++index;
								}
							}

							if (check >= -1799335307) {
								throw new IllegalStateException();
							}

							friend = client.friends[index];
							otherName = TextNormalizer.normalize(friend.name, BlockMeta.nameFormat, -484344468);
							if (null != otherName) {
								if (check >= -1799335307) {
									throw new IllegalStateException();
								}

								// A match on the current name reports alreadyFriendSuffix at once.
								if (otherName.equals(normalizedName)) {
									if (check >= -1799335307) {
										throw new IllegalStateException();
									}

									SynthPatch.addChatMessage(0, "", name + Constants2.alreadyFriendSuffix, 1457033843);
									return;
								}
							}

							if (friend.previousName != null) {
								if (check >= -1799335307) {
									throw new IllegalStateException();
								}

								otherName = TextNormalizer.normalize(friend.previousName, BlockMeta.nameFormat, -281812396);
								if (otherName != null) {
									if (check >= -1799335307) {
										throw new IllegalStateException();
									}

									if (otherName.equals(normalizedName)) {
										// A match on a previous name leaves the loop through this
										// break, and the same already-a-friend message is shown
										// after the loop.
										break;
									}
								}
							}

							++index;
						}

						if (check >= -1799335307) {
							throw new IllegalStateException();
						}

						SynthPatch.addChatMessage(0, "", name + Constants2.alreadyFriendSuffix, -1401982027);
					}
				} else {
					if (check >= -1799335307) {
						throw new IllegalStateException();
					}

					SynthPatch.addChatMessage(0, "", Constants2.friendListFullText, 119573700);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "cn.dt(" + ')');
		}
	}

}
