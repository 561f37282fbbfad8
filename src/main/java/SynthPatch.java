/**
 * Holds 128 parallel per-slot entries decoded from one archive file. A slot is occupied when its
 * pending id was nonzero at decode time. Resolving a slot stores the loaded AudioSample and sets its
 * pending id to 0.
 */
public class SynthPatch extends LinkNode
{

	
	/**
	 * Returns null when the store has no data for id, so callers must check for it; otherwise the
	 * constructor decodes the whole file at once.
	 */
	static SynthPatch loadFromArchive(ArchiveStore store, int id)
	{
		byte[] rawData = store.getFileData(id, -370401730);
		if (null == rawData) {
			return null;
		} else {
			return new SynthPatch(rawData);
		}
	}

	/** The title flames' random spark field, 128 x 256 (built and freed by SceneObject.setGameState). */
	static int[] noise;
	/**
	 * One sample per slot, set by the two resolve methods as loads succeed.
	 */
	AudioSample[] tiles;
	short[] tileHeights;
	byte[] tileShades;
	byte[] tileFlags;
	ByteChunk[] tileEffects;
	byte[] tileOverlays;
	/**
	 * Per-slot ids as decoded; 0 means the slot is empty or already resolved.
	 */
	int[] pendingIds;

	
	/**
	 * Loads a sample for each slot that mask allows (a null mask allows all) and that still has a
	 * nonzero id. Returns false if any lookup gave null. Adjacent slots with one id share a
	 * lookup, even a failed one, and unresolved slots keep their id so a later call retries them.
	 * This needs pendingIds and a guard above 6.
	 */
	boolean resolveTiles(SceneArchive archive, byte[] mask, int[] keys, byte guard)
	{
		try
		{
			boolean allLoaded = true;
			int lastId = 0;
			AudioSample nibArchive = null;
			for (int index = 0; index < 128; ++index)
			{
				if (guard <= 6)
				{
					throw new IllegalStateException();
				}
				if (mask != null)
				{
					if (guard <= 6)
					{
						throw new IllegalStateException();
					}
					if (mask[index] == 0)
					{
						continue;
					}
					if (guard <= 6)
					{
						throw new IllegalStateException();
					}
				}
				int id = this.pendingIds[index];
				if (id == 0)
				{
					if (guard <= 6)
					{
						throw new IllegalStateException();
					}
				}
				else
				{
					if (id != lastId)
					{
						if (guard <= 6)
						{
							throw new IllegalStateException();
						}
						lastId = id;
						// The stored id is one more than the packed value: the low bit picks the
						// loader and the value shifted right by 2 is the asset. Id 9 becomes 8,
						// even, so loadAsset(2); id 10 becomes 9, odd, so loadAlternateAsset(2).
						id -= 1;
						if ((id & 1) == 0)
						{
							nibArchive = archive.loadAsset(id >> 2, keys, 1782917636);
						}
						else
						{
							nibArchive = archive.loadAlternateAsset(id >> 2, keys, (byte) -43);
						}
						if (null == nibArchive)
						{
							allLoaded = false;
						}
					}
					if (nibArchive != null)
					{
						if (guard <= 6)
						{
							throw new IllegalStateException();
						}
						this.tiles[index] = nibArchive;
						this.pendingIds[index] = 0;
					}
				}
			}
			return allLoaded;
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper2.wrap(e, "ed.m("
					+ ')');
		}
	}

	
	/**
	 * Drops the pending ids, after which the resolve methods throw on the first slot the mask lets
	 * through; the three methods at the end of the class do the same.
	 */
	void clearPendingIds(int guard)
	{
		try
		{
			this.pendingIds = null;
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper2.wrap(e, "ed.d("
					+ ')');
		}
	}

	static final int bitShift = 7;
	static final int groupSize = 16;
	static int[] sharedTable;
	int loopCount;

	
	/**
	 * Runs the same loop as resolveTiles, without the guard checks or the wrapping.
	 */
	boolean resolveTilesMasked(SceneArchive archive, byte[] mask, int[] keys)
	{
		boolean allLoaded = true;
		int lastId = 0;
		AudioSample nibArchive = null;
		for (int index = 0; index < 128; ++index)
		{
			if (mask == null || mask[index] != 0)
			{
				int id = this.pendingIds[index];
				if (id != 0)
				{
					if (id != lastId)
					{
						lastId = id;
						id -= 1;
						if ((id & 1) == 0)
						{
							nibArchive = archive.loadAsset(id >> 2, keys, 504105930);
						}
						else
						{
							nibArchive = archive.loadAlternateAsset(id >> 2, keys, (byte) -22);
						}
						if (null == nibArchive)
						{
							allLoaded = false;
						}
					}
					if (nibArchive != null)
					{
						this.tiles[index] = nibArchive;
						this.pendingIds[index] = 0;
					}
				}
			}
		}
		return allLoaded;
	}

	/**
	 * Decodes in a fixed order: three zero-terminated run lists with their value offsets, chunk
	 * shapes, curve sizes and id runs; then per-slot heights, ids and run-coded values; then chunk
	 * and curve contents. Each read starts where the previous one ended.
	 */
	SynthPatch(byte[] entry)
	{
		super();
		try
		{
			this.tiles = new AudioSample[128];
			this.tileHeights = new short[128];
			this.tileShades = new byte[128];
			this.tileFlags = new byte[128];
			this.tileEffects = new ByteChunk[128];
			this.tileOverlays = new byte[128];
			this.pendingIds = new int[128];
			PacketBuffer buf = new PacketBuffer(entry);
			int length = 0;
			// Run lengths are the bytes up to a 0 terminator. There is one more value than there
			// are runs, because the last run has no length and lasts to slot 127.
			while (0 != buf.buffer[length + buf.position])
			{
				++length;
			}
			byte[] overlayRuns = new byte[length];
			for (int i = 0; i < length; ++i)
			{
				overlayRuns[i] = buf.readByte((byte) -1);
			}
			buf.position++;
			++length;
			// Only the start of the overlay values is kept here; they are read by offset once the
			// occupied slots are known.
			int overlayOffset = buf.position;
			buf.position += length;
			length = 0;
			while (0 != buf.buffer[buf.position + length])
			{
				++length;
			}
			byte[] flagRuns = new byte[length];
			for (int i = 0; i < length; ++i)
			{
				flagRuns[i] = buf.readByte((byte) 36);
			}
			buf.position++;
			++length;
			int flagOffset = buf.position;
			buf.position += length;
			length = 0;
			while (buf.buffer[buf.position + length] != 0)
			{
				++length;
			}
			byte[] effectRuns = new byte[length];
			for (int i = 0; i < length; ++i)
			{
				effectRuns[i] = buf.readByte((byte) 18);
			}
			buf.position++;
			++length;
			// effectIndices[0] stays 0 and [1] is 1. Each later byte either starts a new chunk (0)
			// or names an existing one, with values up to the current chunk shifted down by one,
			// so a nonzero value never repeats it. With current 2, value 1 selects chunk 0.
			byte[] effectIndices = new byte[length];
			int chunkCount;
			if (length > 1)
			{
				effectIndices[1] = 1;
				int current = 1;
				chunkCount = 2;
				for (int i = 2; i < length; ++i)
				{
					int value = buf.readUnsignedByteAlt((byte) -17);
					if (0 == value)
					{
						current = chunkCount++;
					}
					else
					{
						if (value <= current)
						{
							--value;
						}
						current = value;
					}
					effectIndices[i] = (byte) current;
				}
			}
			else
			{
				// With no effect runs, length is 1, which gives a single chunk.
				chunkCount = length;
			}
			ByteChunk[] chunks = new ByteChunk[chunkCount];
			for (int i = 0; i < chunks.length; ++i)
			{
				ByteChunk chunk = chunks[i] = new ByteChunk();
				int scratchPairs = buf.readUnsignedByteAlt((byte) -57);
				if (scratchPairs > 0)
				{
					chunk.scratch = new byte[2 * scratchPairs];
				}
				int bytePairs = buf.readUnsignedByteAlt((byte) 20);
				if (bytePairs > 0)
				{
					// Holds position/value pairs. Index 1 starts at 64, which the later odd-index
					// reads leave alone.
					chunk.bytes = new byte[2 + bytePairs * 2];
					chunk.bytes[1] = 64;
				}
			}
			int shadePoints = 0;
			shadePoints = buf.readUnsignedByteAlt((byte) -65);
			byte[] shadeCurve = null;
			if (shadePoints > 0)
			{
				shadeCurve = new byte[shadePoints * 2];
			}
			int flagPoints = 0;
			flagPoints = buf.readUnsignedByteAlt((byte) -54);
			byte[] flagCurve = null;
			if (flagPoints > 0)
			{
				flagCurve = new byte[flagPoints * 2];
			}
			int idRunCount = 0;
			while (0 != buf.buffer[idRunCount + buf.position])
			{
				++idRunCount;
			}
			byte[] idRuns = new byte[idRunCount];
			for (int i = 0; i < idRunCount; ++i)
			{
				idRuns[i] = buf.readByte((byte) 36);
			}
			buf.position++;
			++idRunCount;
			int heightLow = 0;
			// Heights are delta-coded: 128 running sums give the low byte, then 128 more are
			// shifted by 8. Deltas 5 and 3 give 5 and 8.
			for (int i = 0; i < 128; ++i)
			{
				heightLow += buf.readUnsignedByteAlt((byte) -69);
				this.tileHeights[i] = (short) heightLow;
			}
			int heightHigh = 0;
			for (int i = 0; i < 128; ++i)
			{
				heightHigh += buf.readUnsignedByteAlt((byte) 92);
				this.tileHeights[i] += heightHigh << 8;
			}
			int idLeft = 0;
			int idIndex = 0;
			int currentId = 0;
			// A new id is read whenever a run ends. With idRuns {3, 5}, ids are read at slots 0, 3
			// and 8, and the last one covers 8 to 127.
			for (int i = 0; i < 128; ++i)
			{
				if (0 == idLeft)
				{
					if (idIndex < idRuns.length)
					{
						idLeft = idRuns[idIndex++];
					}
					else
					{
						idLeft = -1;
					}
					currentId = buf.readVarLong(16711935);
				}
				// Sets bit 15 when id minus 1 has bit 1 set: id 3 gives 2, shifted to 32768. Id 0
				// also sets it, because -1 has every bit set.
				this.tileHeights[i] += (currentId - 1 & 2) << 14;
				this.pendingIds[i] = currentId;
				--idLeft;
			}
			int overlayLeft = 0;
			int overlayIndex = 0;
			int overlay = 0;
			for (int i = 0; i < 128; ++i)
			{
				// Overlay, flag and effect runs count only occupied slots; empty slots keep their
				// zero or null defaults.
				if (0 != this.pendingIds[i])
				{
					if (overlayLeft == 0)
					{
						if (overlayIndex < overlayRuns.length)
						{
							overlayLeft = overlayRuns[overlayIndex++];
						}
						else
						{
							overlayLeft = -1;
						}
						overlay = buf.buffer[overlayOffset++] - 1;
					}
					this.tileOverlays[i] = (byte) overlay;
					overlayLeft--;
				}
			}
			int flagLeft = 0;
			int flagIndex = 0;
			int flag = 0;
			for (int i = 0; i < 128; ++i)
			{
				if (this.pendingIds[i] != 0)
				{
					if (0 == flagLeft)
					{
						if (flagIndex < flagRuns.length)
						{
							flagLeft = flagRuns[flagIndex++];
						}
						else
						{
							flagLeft = -1;
						}
						// Addition binds before the shift, so a stored 0 gives (0 + 16) << 2 = 64.
						flag = buf.buffer[flagOffset++] + 16 << 2;
					}
					this.tileFlags[i] = (byte) flag;
					flagLeft--;
				}
			}
			int effectLeft = 0;
			int effectIndex = 0;
			ByteChunk effect = null;
			for (int i = 0; i < 128; ++i)
			{
				if (0 != this.pendingIds[i])
				{
					if (0 == effectLeft)
					{
						// Picks the chunk before the run index advances, so the first run uses
						// chunk 0.
						effect = chunks[effectIndices[effectIndex]];
						if (effectIndex < effectRuns.length)
						{
							effectLeft = effectRuns[effectIndex++];
						}
						else
						{
							effectLeft = -1;
						}
					}
					this.tileEffects[i] = effect;
					--effectLeft;
				}
			}
			int shadeLeft = 0;
			int shadeIndex = 0;
			int shade = 0;
			for (int i = 0; i < 128; ++i)
			{
				// Shade runs reuse idRuns. A byte is read only when the run's first slot has a
				// positive id; otherwise the previous shade carries on.
				if (0 == shadeLeft)
				{
					if (shadeIndex < idRuns.length)
					{
						shadeLeft = idRuns[shadeIndex++];
					}
					else
					{
						shadeLeft = -1;
					}
					if (this.pendingIds[i] > 0)
					{
						shade = buf.readUnsignedByteAlt((byte) -77) + 1;
					}
				}
				this.tileShades[i] = (byte) shade;
				--shadeLeft;
			}
			this.loopCount = (buf.readUnsignedByteAlt((byte) -49) + 1) * -1439359297;
			for (int i = 0; i < chunkCount; ++i)
			{
				ByteChunk chunk = chunks[i];
				if (null != chunk.scratch)
				{
					for (int j = 1; j < chunk.scratch.length; j += 2)
					{
						chunk.scratch[j] = buf.readByte((byte) -39);
					}
				}
				if (null != chunk.bytes)
				{
					// Stops before the last pair, so the final odd entry stays 0; with 2 pairs
					// (length 6), only bytes[3] is read.
					for (int j = 3; j < chunk.bytes.length - 2; j += 2)
					{
						chunk.bytes[j] = buf.readByte((byte) -49);
					}
				}
			}
			if (shadeCurve != null)
			{
				for (int i = 1; i < shadeCurve.length; i += 2)
				{
					shadeCurve[i] = buf.readByte((byte) 35);
				}
			}
			if (flagCurve != null)
			{
				for (int i = 1; i < flagCurve.length; i += 2)
				{
					flagCurve[i] = buf.readByte((byte) 52);
				}
			}
			for (int i = 0; i < chunkCount; ++i)
			{
				ByteChunk chunk = chunks[i];
				if (null != chunk.bytes)
				{
					int total = 0;
					// Positions are running sums of 1 plus each byte, so they strictly increase:
					// bytes 0 and 4 give 1 and 6.
					for (int j = 2; j < chunk.bytes.length; j += 2)
					{
						total += 1 + buf.readUnsignedByteAlt((byte) 9);
						chunk.bytes[j] = (byte) total;
					}
				}
			}
			for (int i = 0; i < chunkCount; ++i)
			{
				ByteChunk chunk = chunks[i];
				if (chunk.scratch != null)
				{
					int total = 0;
					for (int j = 2; j < chunk.scratch.length; j += 2)
					{
						total += 1 + buf.readUnsignedByteAlt((byte) -112);
						chunk.scratch[j] = (byte) total;
					}
				}
			}
			if (shadeCurve != null)
			{
				int point = buf.readUnsignedByteAlt((byte) 101);
				shadeCurve[0] = (byte) point;
				for (int i = 2; i < shadeCurve.length; i += 2)
				{
					point += 1 + buf.readUnsignedByteAlt((byte) 27);
					shadeCurve[i] = (byte) point;
				}
				byte start = shadeCurve[0];
				byte startValue = shadeCurve[1];
				// Slots before the first point get (32 + shade * value) >> 6, which is a rounded
				// divide by 64: shade 100 with value 32 gives 50.
				for (int i = 0; i < start; ++i)
				{
					this.tileShades[i] = (byte) (32 + this.tileShades[i] * startValue >> 6);
				}
				for (int i = 2; i < shadeCurve.length; i += 2)
				{
					byte end = shadeCurve[i];
					byte endValue = shadeCurve[i + 1];
					point = end - start;
					point *= startValue;
					// Half the span rounds, and the sign step floors negative quotients. Going
					// from 64 at slot 0 to 0 at slot 4, point starts at 258 and the scales are 64,
					// 48, 32, 16.
					point += (end - start) / 2;
					// linear interpolation of the scale between two curve points
					for (int j = start; j < end; ++j)
					{
						int span = end - start;
						int sign = point >>> 31;
						int scale = (point + sign) / span - sign;
						this.tileShades[j] = (byte) (32 + scale * this.tileShades[j] >> 6);
						point += endValue - startValue;
					}
					start = end;
					startValue = endValue;
				}
				for (int i = start; i < 128; ++i)
				{
					this.tileShades[i] = (byte) (32 + this.tileShades[i] * startValue >> 6);
				}
			}
			if (null != flagCurve)
			{
				int point = buf.readUnsignedByteAlt((byte) -28);
				flagCurve[0] = (byte) point;
				for (int i = 2; i < flagCurve.length; i += 2)
				{
					point += 1 + buf.readUnsignedByteAlt((byte) 30);
					flagCurve[i] = (byte) point;
				}
				byte start = flagCurve[0];
				// Curve values are doubled and added to the unsigned flag, then clamped: base 64
				// plus value 40 gives 144, which is clamped to 128.
				int startValue = flagCurve[1] << 1;
				for (int i = 0; i < start; ++i)
				{
					int value = startValue + (this.tileFlags[i] & 255);
					if (value < 0)
					{
						value = 0;
					}
					if (value > 128)
					{
						value = 128;
					}
					this.tileFlags[i] = (byte) value;
				}
				for (int i = 2; i < flagCurve.length; i += 2)
				{
					byte end = flagCurve[i];
					int endValue = flagCurve[i + 1] << 1;
					point = startValue;
					point *= end - start;
					point += (end - start) / 2;
					// linear interpolation of the offset between two curve points, clamped to 0..128
					for (int j = start; j < end; ++j)
					{
						int span = end - start;
						int sign = point >>> 31;
						int value = (point + sign) / span - sign;
						value += this.tileFlags[j] & 255;
						if (value < 0)
						{
							value = 0;
						}
						if (value > 128)
						{
							value = 128;
						}
						this.tileFlags[j] = (byte) value;
						point += endValue - startValue;
					}
					start = end;
					startValue = endValue;
				}
				for (int i = start; i < 128; ++i)
				{
					int value = startValue + (this.tileFlags[i] & 255);
					if (value < 0)
					{
						value = 0;
					}
					if (value > 128)
					{
						value = 128;
					}
					this.tileFlags[i] = (byte) value;
				}
			}
			// Each field is read across all chunks before the next one. Later fields appear only
			// for chunks that pass a test on an earlier field.
			for (int i = 0; i < chunkCount; ++i)
			{
				chunks[i].offset = buf.readUnsignedByteAlt((byte) -19) * 676910257;
			}
			for (int i = 0; i < chunkCount; ++i)
			{
				ByteChunk chunk = chunks[i];
				if (null != chunk.scratch)
				{
					chunk.limit = buf.readUnsignedByteAlt((byte) 34) * 994770593;
				}
				if (null != chunk.bytes)
				{
					chunk.mark = buf.readUnsignedByteAlt((byte) -79) * 1223709283;
				}
				if (chunk.offset * -554896303 > 0)
				{
					chunk.scratchIndex = buf.readUnsignedByteAlt((byte) -94) * 461270239;
				}
			}
			for (int i = 0; i < chunkCount; ++i)
			{
				chunks[i].bitIndex = buf.readUnsignedByteAlt((byte) -10) * -488563953;
			}
			for (int i = 0; i < chunkCount; ++i)
			{
				ByteChunk chunk = chunks[i];
				if (chunk.bitIndex * -1538231313 > 0)
				{
					chunk.count = buf.readUnsignedByteAlt((byte) 9) * 507704817;
				}
			}
			for (int i = 0; i < chunkCount; ++i)
			{
				ByteChunk chunk = chunks[i];
				if (-315532527 * chunk.count > 0)
				{
					chunk.position = buf.readUnsignedByteAlt((byte) 44) * -570475671;
				}
			}
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper2.wrap(e, "ed.<init>("
					+ ')');
		}
	}

	void resetPendingIds()
	{
		this.pendingIds = null;
	}

	void discardPendingIds()
	{
		this.pendingIds = null;
	}

	void releasePendingIds()
	{
		this.pendingIds = null;
	}

	/**
	 * Passes both texts on, with null in the fourth place.
	 */
	static final void addChatMessage(int commandId, String firstText, String secondText, int guard)
	{
		try
		{
			FrameLoader.addChatLine(commandId, firstText, secondText, null, (byte) 86);
		}
		catch (RuntimeException e)
		{
			throw ErrorWrapper2.wrap(e, "ed.dq("
					+ ')');
		}
	}
}
