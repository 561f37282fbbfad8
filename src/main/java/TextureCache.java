/**
 * Caches pixel arrays for TextureEffect entries, which are loaded at construction from group 0 of
 * one archive and indexed by file id. Missing pixels are built on demand from a second archive.
 * The pixel getters return cached pixels or build them, then append the entry to queue and mark it
 * enabled. A new build either spends the pending budget or evicts the queue head. The flush
 * methods scroll each enabled entry that has a nonzero scrollMode and clear its flag. The reset
 * methods and rate setters drop all pixels, start an empty queue and refill pending from capacity.
 */
public class TextureCache implements TextureProvider {

	LinkedQueue queue;

	/**
	 * Budget of builds before eviction starts; it is set from capacity at construction and by each
	 * reset, and adjusted by every build that does not evict.
	 */
	int pending;

	int state;

	final static int BUFFER_SIZE = 1003;

	final static int MAX_SLOTS = 21;

	final static int MODE_LOOP = 2;

	TextureEffect[] entries;

	final static int WIDTH_LIMIT = 81;

	double rate;

	final static int DEFAULT_LIMIT = 41;

	ArchiveStore archive;

	int capacity;

	static int[][][] tables;

	public static ByteStorage[] samples;

	static Sprite[] tiles;

	/**
	 * A key's first call builds pixels, appends the entry and returns them; later calls find
	 * pixels set and only re-append and re-enable it. An empty slot or a failed buildPixels
	 * returns null.
	 */
	@Override
	public int[] getRegionTiles(int key) {
		TextureEffect textureeffect = entries[key];
		if (textureeffect != null) {
			if (textureeffect.pixels != null) {
				queue.addLast(textureeffect);
				textureeffect.enabled = true;
				return textureeffect.pixels;
			}
			if (textureeffect.buildPixels(rate, state * 700_597_243, archive)) {
				// When this product is zero, the entry at the head of the queue loses its pixels
				// to make room; otherwise the budget is spent instead.
				if (-1_899_500_731 * pending == 0)
					((TextureEffect) queue.removeFirst()).clearPixels();
				else
					pending -= -819_531_891;
				queue.addLast(textureeffect);
				textureeffect.enabled = true;
				return textureeffect.pixels;
			}
		}
		return null;
	}

	/**
	 * restart, resetCounters and rewind do the same work as reset, but each applies a different
	 * multiplier to capacity when refilling pending.
	 */
	public void restart() {
		for (int i = 0; i < entries.length; i++) {
			if (null != entries[i])
				entries[i].clearPixels();
		}
		queue = new LinkedQueue();
		pending = (-1_814_220_188 * capacity);
	}

	/**
	 * A guard at or below -956_143_713 returns at the first non-null entry and leaves queue and
	 * pending untouched. setRate passes 552_105_241 and setRateAndReset passes -217_613_215; both
	 * are above the limit, so the full reset runs.
	 */
	public void resetAll(int guard) {
		try {
			for (int i = 0; i < entries.length; i++) {
				if (null != entries[i]) {
					if (guard <= -956_143_713)
						return;
					entries[i].clearPixels();
				}
			}
			queue = new LinkedQueue();
			pending = (-1_254_784_661 * capacity);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "ds.u(" + ')');
		}
	}

	/**
	 * Same lookup as getRegionTiles, but any path that returns pixels throws IllegalStateException
	 * unless guard is below -35_587_885. A missing entry or a failed build returns null without
	 * that check.
	 */
	@Override
	public int[] getTexels(int key, int guard) {
		try {
			TextureEffect textureeffect = entries[key];
			if (textureeffect != null) {
				if (textureeffect.pixels != null) {
					if (guard >= -35_587_885)
						throw new IllegalStateException();
					queue.addLast(textureeffect);
					textureeffect.enabled = true;
					return textureeffect.pixels;
				}
				if (textureeffect.buildPixels(rate, state * -586_781_965, archive)) {
					if (guard >= -35_587_885)
						throw new IllegalStateException();
					if (-1_899_500_731 * pending == 0) {
						if (guard >= -35_587_885)
							throw new IllegalStateException();
						((TextureEffect) queue.removeFirst()).clearPixels();
					} else
						pending -= -819_531_891;
					queue.addLast(textureeffect);
					textureeffect.enabled = true;
					return textureeffect.pixels;
				}
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "ds.y(" + ')');
		}
	}

	public void resetCounters() {
		for (int i = 0; i < entries.length; i++) {
			if (null != entries[i])
				entries[i].clearPixels();
		}
		queue = new LinkedQueue();
		pending = (1_411_688_565 * capacity);
	}

	@Override
	public int[] getRegionObjects(int key) {
		TextureEffect textureeffect = entries[key];
		if (textureeffect != null) {
			if (textureeffect.pixels != null) {
				queue.addLast(textureeffect);
				textureeffect.enabled = true;
				return textureeffect.pixels;
			}
			if (textureeffect.buildPixels(rate, state * 1_326_153_693, archive)) {
				if (-1_084_061_542 * pending == 0)
					((TextureEffect) queue.removeFirst()).clearPixels();
				else
					pending -= 1_258_526_433;
				queue.addLast(textureeffect);
				textureeffect.enabled = true;
				return textureeffect.pixels;
			}
		}
		return null;
	}

	public void rewind() {
		for (int i = 0; i < entries.length; i++) {
			if (null != entries[i])
				entries[i].clearPixels();
		}
		queue = new LinkedQueue();
		pending = (-630_076_660 * capacity);
	}

	/**
	 * Returns the entry's count, or 0 for an empty slot; getBridgeFlag, getTileFlags,
	 * getLevelFlags and getPlaneFlag return the same value.
	 */
	@Override
	public int getBaseColor(int id, int state) {
		try {
			if (entries[id] != null)
				return entries[id].count;
			return 0;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "ds.m(" + ')');
		}
	}

	/**
	 * The answer depends only on state, not on id; isDecorated and isLowDetail make the same test.
	 */
	@Override
	public boolean isBridge(int id) {
		return 64 == state * -586_781_965;
	}

	@Override
	public boolean isOccupied(int id) {
		return 1_376_700_962 == state * -2_089_909_871;
	}

	public void setRate(double rate) {
		try {
			this.rate = rate;
			resetAll(552_105_241);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "ds.t(" + ')');
		}
	}

	public void setRateAndRefresh(double rate) {
		this.rate = rate;
		resetAll(724_989_241);
	}

	@Override
	public int getBridgeFlag(int id) {
		if (entries[id] != null)
			return entries[id].count;
		return 0;
	}

	@Override
	public boolean isInteractive(int id) {
		return 1_710_827_505 == state * 663_283_880;
	}

	/**
	 * Only entries fetched since the last flush are scrolled, once each; clearing enabled makes
	 * the next flush skip them until they are fetched again. flushItems and flushAll behave the
	 * same way.
	 */
	public void flushPendingItems(int delta) {
		for (int i = 0; i < entries.length; i++) {
			TextureEffect textureeffect = entries[i];
			if (textureeffect != null && textureeffect.scrollMode != 0) {
				if (textureeffect.enabled) {
					textureeffect.scrollPixels128(delta);
					textureeffect.enabled = false;
				}
			}
		}
	}

	@Override
	public boolean isLowDetail(int id, int state) {
		try {
			return 64 == this.state * -586_781_965;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "ds.k(" + ')');
		}
	}

	@Override
	public int getTileFlags(int id) {
		if (entries[id] != null)
			return entries[id].count;
		return 0;
	}

	/**
	 * Unlike the count getters there is no null test, so an empty slot raises
	 * NullPointerException, as it also does in isRoof and isRoofEdge.
	 */
	@Override
	public boolean isOpaque(int id, int state) {
		try {
			return entries[id].tiled;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "ds.d(" + ')');
		}
	}

	@Override
	public boolean isDecorated(int id) {
		return 64 == state * -586_781_965;
	}

	public void flushItems(int delta) {
		for (int i = 0; i < entries.length; i++) {
			TextureEffect textureeffect = entries[i];
			if (textureeffect != null && textureeffect.scrollMode != 0) {
				if (textureeffect.enabled) {
					textureeffect.scrollPixels128(delta);
					textureeffect.enabled = false;
				}
			}
		}
	}

	/**
	 * A guard of 0 throws on the first iteration, and any other guard behaves like flushAll. An
	 * empty entries array performs no check.
	 */
	public void flushPending(int delta, byte guard) {
		try {
			for (int i = 0; i < entries.length; i++) {
				if (guard == 0)
					throw new IllegalStateException();
				TextureEffect textureeffect = entries[i];
				if (textureeffect != null) {
					if (guard == 0)
						throw new IllegalStateException();
					if (textureeffect.scrollMode != 0) {
						if (guard == 0)
							return;
						if (textureeffect.enabled) {
							if (guard == 0)
								throw new IllegalStateException();
							textureeffect.scrollPixels128(delta);
							textureeffect.enabled = false;
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "ds.z(" + ')');
		}
	}

	@Override
	public boolean isRoof(int id) {
		return entries[id].tiled;
	}

	@Override
	public int getLevelFlags(int id) {
		if (entries[id] != null)
			return entries[id].count;
		return 0;
	}

	/**
	 * Uses the same multiplier as the constructor and resetAll, so pending returns to its
	 * construction value for the current capacity.
	 */
	public void reset() {
		for (int i = 0; i < entries.length; i++) {
			if (null != entries[i])
				entries[i].clearPixels();
		}
		queue = new LinkedQueue();
		pending = (-1_254_784_661 * capacity);
	}

	@Override
	public boolean isRoofEdge(int id) {
		return entries[id].tiled;
	}

	public void setRateAndReset(double rate) {
		this.rate = rate;
		resetAll(-217_613_215);
	}

	public void flushAll(int delta) {
		for (int i = 0; i < entries.length; i++) {
			TextureEffect textureeffect = entries[i];
			if (textureeffect != null && textureeffect.scrollMode != 0) {
				if (textureeffect.enabled) {
					textureeffect.scrollPixels128(delta);
					textureeffect.enabled = false;
				}
			}
		}
	}

	@Override
	public boolean isMovable(int id) {
		return 152_874_478 == state * -586_781_965;
	}

	@Override
	public int getPlaneFlag(int id) {
		if (entries[id] != null)
			return entries[id].count;
		return 0;
	}

	/**
	 * Defaults are set first and then overwritten from the arguments. groupArchive is read only
	 * here, while dataArchive is kept for buildPixels.
	 */
	public TextureCache(ArchiveStore groupArchive, ArchiveStore dataArchive,
			int initialCapacity, double initialRate, int initialState) {
		try {
			this.queue = new LinkedQueue();
			this.pending = 0;
			this.rate = 1.0;
			this.state = 1_138_695_552;
			this.archive = dataArchive;
			this.capacity = 836_729_063 * initialCapacity;
			this.pending = -1_254_784_661 * this.capacity;
			this.rate = initialRate;
			this.state = 42_450_491 * initialState;
			// The array is sized by the group's file count and filled at each listed file id, so
			// ids not listed stay null.
			int[] fileIds = groupArchive.getFileIds(0, -204_169_725);
			int fileCount = fileIds.length;
			this.entries = new TextureEffect[groupArchive.getFileCount(0,
					-508_935_369)];
			for (int i = 0; i < fileCount; i++)
				this.entries[fileIds[i]] = new TextureEffect(new PacketBuffer(
						groupArchive.readFile(0, fileIds[i], -553_912_201)));
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "ds.<init>(" + ')');
		}
	}
}
