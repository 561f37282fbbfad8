/**
 * Holds skill constants, a members flag array and a cumulative experience table built once at
 * class load, plus a per-tick countdown for overhead text. tickCooldowns visits the local player
 * in slot 2047 first, then each index in client.playerIndices, then each listed NPC. For any of
 * these with a positive textCycle, it lowers the count and clears overheadText when the count
 * reads zero. Any sig other than 76946783 throws at the first non-null actor.
 */
public class SkillTables {

	public static final boolean[] membersFlags = new boolean[] {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, false};
static final int BAR_WIDTH = 64;
static final int MIN_LEVEL = 1;
static final int SKILL_COUNT = 49;
public static int songVolume;
public static final int MAX_SKILL_LEVEL = 25;
static final int PRAYER_COUNT = 42;
public static int[] xpTable = new int[99];

	static {
		int sum = 0;

		for (int i = 0; i < 99; i++) {
			int level = i + 1;

			// Entry i is a quarter of the running sum of floor(level + 300 * 2^(level / 7)) over
			// levels 1 to i+1. Level 1 adds 332, so xpTable[0] is 83; level 2 adds 367, making the
			// sum 699 and xpTable[1] 174.
			double exp = (level + 300.0 * Math.pow(2.0, level / 7.0));
			sum += (int) exp;
			xpTable[i] = sum / 4;
		}
	}

	SkillTables() throws Throwable {
		try {
			throw new Error();
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "di.<init>(" + ')');
		}
	}

	static final void tickCooldowns(int sig) {
		try {
			for (int i = -1; i < client.playerCount * -830762073; i++) {
				int playerIndex;
				if (i == -1) {
					playerIndex = 2047;
				} else {
					playerIndex = client.playerIndices[i];
				}

				Actor actor = client.players[playerIndex];
				if (null != actor) {
					if (sig != 76946783) {
						throw new IllegalStateException();
					}

					if (actor.textCycle * 1314462927 > 0) {
						if (sig != 76946783) {
							throw new IllegalStateException();
						}

						actor.textCycle -= 376072751;
						if (1314462927 * actor.textCycle == 0) {
							actor.overheadText = null;
						}
					}
				}
			}

			for (int i = 0; i < client.npcCount * -2108028599; i++) {
				if (sig != 76946783) {
					throw new IllegalStateException();
				}

				int npcIndex = client.npcIndices[i];
				Npc errorLogger = client.npcs[npcIndex];
				if (null != errorLogger) {
					if (sig != 76946783) {
						throw new IllegalStateException();
					}

					if (1314462927 * errorLogger.textCycle > 0) {
						if (sig != 76946783) {
							throw new IllegalStateException();
						}

						errorLogger.textCycle -= 376072751;
						if (1314462927 * errorLogger.textCycle == 0) {
							if (sig != 76946783) {
								throw new IllegalStateException();
							}

							errorLogger.overheadText = null;
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "di.av(" + ')');
		}
	}
}
