/*
 * Tracks the loading of one cache archive: an index read through primaryOwner and per-group
 * payloads read through fallbackOwner, with network requests through ClientUtil2.addCacheEntry
 * when a local read is missing or fails its check. prepareRequest and its variants record the
 * expected checksum and revision, then queue the index read. The index response is checked and
 * parsed, and resetPendingChecked then queues a read for every group that has files. Group
 * responses flip received flags, optionally fill groupCache, and set complete once the last queued
 * group answers. The progress getters read those flags plus CacheLoader's current download, and
 * the store methods queue writes through RequestWorker.requestQueue.
 */
import java.util.zip.CRC32;

public class Archive extends ArchiveStore {
	/**
	 * The cache file.
	 */
	int fileId;
	/**
	 * The first store object.
	 */
	SectorStore primaryOwner;
	/**
	 * The crc32 instance.
	 */
	static CRC32 crc;
	/**
	 * Whether this request is completed.
	 */
	volatile boolean complete;
	/**
	 * Whether the high priority flag is set.
	 */
	boolean urgent;
	/**
	 * The received array.
	 */
	volatile boolean[] received;
	/**
	 * Set from the checksum argument by requestRange and the prepare methods; index responses
	 * compare a product of this field with the CRC of the raw payload.
	 */
	int expectedCrc;
	/**
	 * Holds a product of the last group index queued by resetPendingChecked, or a fixed start
	 * value when none was queued; group responses compare a product of it with their index to
	 * decide completion.
	 */
	int pendingIndex;
	/**
	 * Set from the revision argument alongside expectedCrc; compared with the revision read from a
	 * format-6 index.
	 */
	int expectedVersion;
	/**
	 * The second store object.
	 */
	SectorStore fallbackOwner;

	/**
	 * Resets the received flags and schedules a read for every group that has files.
	 */
	void clearPending() {
		// Reallocated rather than cleared, so its length always tracks the current groupCache
		// length.
		this.received = new boolean[this.groupCache.length];
		for (int index = 0; index < received.length; ++index) {
			received[index] = false;
		}
		// Without a fallback store there are no local group reads to wait for, so loading counts
		// as finished at once.
		if (this.fallbackOwner == null) {
			complete = true;
		} else {
			// Reset before the loop so the value left afterwards reflects only groups queued in
			// this pass.
			this.pendingIndex = -138345139;
			// Every group with a positive file count gets a read queued, in ascending order, so
			// pendingIndex ends up tied to the highest such group.
			for (int i = 0; i < received.length; ++i) {
				if (fileCounts[i] > 0) {
					RequestWorker.enqueueSync(i, fallbackOwner, this);
					this.pendingIndex = 138345139 * i;
				}
			}

			// When this test matches, no group read will come back to set complete, so it is set
			// here instead.
			if (-1 == -1695571411 * pendingIndex) {
				complete = true;
			}
		}
	}
	
	/**
	 * Handles a finished read from either store; the logic matches onResponse without its extra
	 * argument checks.
	 */
	public void onVerifiedPayload(SectorStore owner, int i, byte data[], boolean keep)
    {
        if(owner == primaryOwner)
        {
            // An index arriving after loading finished is treated as an error, not parsed again.
            if(complete)
                throw new RuntimeException();
            // A null payload means the store had no index, so it is requested again through
            // addCacheEntry.
            if(null == data)
            {
                ClientUtil2.addCacheEntry(this, 255, fileId * -2123673333, expectedCrc * -858265827, (byte)0, true, (byte)-44);
                return;
            }
            // The CRC covers the whole compressed payload, before decompression.
            crc.reset();
            crc.update(data, 0, data.length);
            int crcValue = (int)crc.getValue();
            PacketBuffer buffer = new PacketBuffer(ArchiveStore.decompress(data));
            // Only formats 5 and 6 are accepted; only format 6 carries a 4-byte revision, so a
            // format-5 index is compared against revision 0.
            int format = buffer.readUnsignedByteAlt((byte)46);
            if(format != 5 && 6 != format)
                throw new RuntimeException("");
            int revision = 0;
            if(format >= 6)
                revision = buffer.readInt((byte)4);
            // A CRC or revision mismatch discards the local copy and requests the index again,
            // leaving the current index untouched.
            if(-1384522695 * expectedCrc != crcValue || expectedVersion * -134259538 != revision)
            {
                ClientUtil2.addCacheEntry(this, 255, fileId * -1517236469, -265291885 * expectedCrc, (byte)0, true, (byte)105);
                return;
            }
            // The index must be parsed first, because resetPendingChecked sizes received from
            // groupCache and reads fileCounts.
            parseIndex(data, (byte)7);
            resetPendingChecked((byte)-69);
        } else
        {
            // Completion is tied to the last queued group's answer even when that answer fails the
            // checks below; requests with keep set never finish loading this way.
            if(!keep && 524436603 * pendingIndex == i)
                complete = true;
            // Two bytes or fewer leaves nothing beyond the trailer, so the group counts as
            // missing.
            if(data == null || data.length <= 2)
            {
                received[i] = false;
                // A missing group is fetched again only for an urgent archive or when the caller
                // wants the data kept.
                if(urgent || keep)
                    ClientUtil2.addCacheEntry(this, -348011448 * fileId, i, versions[i], (byte)2, keep, (byte)41);
                return;
            }
            // The last two bytes are a big-endian trailer, not payload, so they are left out of
            // the CRC; trailer bytes 0x01 0x2C read as 300.
            crc.reset();
            crc.update(data, 0, data.length - 2);
            int dataCrc = (int)crc.getValue();
            int dataVersion = ((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff);
            if(versions[i] != dataCrc || dataVersion != crcs[i])
            {
                received[i] = false;
                if(urgent || keep)
                    ClientUtil2.addCacheEntry(this, fileId * -1517236469, i, versions[i], (byte)2, keep, (byte)-60);
                return;
            }
            // The group is marked received even when keep is false; only kept data is wrapped into
            // groupCache.
            received[i] = true;
            if(keep)
                groupCache[i] = CompressedBlob.wrapIfCompressed(data, false);
        }
    }

	/**
	 * Same handling as onVerifiedPayload: index from primaryOwner, groups from any other owner.
	 */
	public void onPayloadReceived(SectorStore owner, int i, byte data[], boolean keep)
    {
        if(owner == primaryOwner)
        {
            if(complete)
                throw new RuntimeException();
            if(null == data)
            {
                ClientUtil2.addCacheEntry(this, 255, fileId * -33960518, expectedCrc * -1188695433, (byte)0, true, (byte)-35);
                return;
            }
            crc.reset();
            crc.update(data, 0, data.length);
            int crcValue = (int)crc.getValue();
            PacketBuffer buffer = new PacketBuffer(ArchiveStore.decompress(data));
            int format = buffer.readUnsignedByteAlt((byte)-35);
            if(format != 5 && 6 != format)
                throw new RuntimeException("");
            int revision = 0;
            if(format >= 6)
                revision = buffer.readInt((byte)4);
            if(expectedCrc * 7149371 != crcValue || expectedVersion * -2026753792 != revision)
            {
                ClientUtil2.addCacheEntry(this, -1729755551, fileId * 644388289, -858265827 * expectedCrc, (byte)0, true, (byte)119);
                return;
            }
            parseIndex(data, (byte)-69);
            resetPendingChecked((byte)-6);
        } else
        {
            // As in the other handlers, the last queued group's answer sets complete before its
            // data is checked.
            if(!keep && 1507800372 * pendingIndex == i)
                complete = true;
            if(data == null || data.length <= 2)
            {
                received[i] = false;
                if(urgent || keep)
                    ClientUtil2.addCacheEntry(this, 314150021 * fileId, i, versions[i], (byte)2, keep, (byte)-38);
                return;
            }
            crc.reset();
            crc.update(data, 0, data.length - 2);
            int dataCrc = (int)crc.getValue();
            int dataVersion = ((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff);
            // The CRC is compared with versions[i] and the two-byte trailer with crcs[i]; either
            // mismatch marks the group missing.
            if(versions[i] != dataCrc || dataVersion != crcs[i])
            {
                received[i] = false;
                if(urgent || keep)
                    ClientUtil2.addCacheEntry(this, fileId * -351390219, i, versions[i], (byte)2, keep, (byte)46);
                return;
            }
            received[i] = true;
            if(keep)
                groupCache[i] = CompressedBlob.wrapIfCompressed(data, false);
        }
    }
	
	/**
	 * Records the expected checksum and revision before anything is queued, so the later index
	 * check sees the new values.
	 */
	public void requestRange(int checksum, int revision, short s)
	{
	    try {
			expectedCrc = -555871435 * checksum;
			expectedVersion = 1414423853 * revision;
			if(null != primaryOwner) {
				// With a primary store, a value of s at 1024 or more returns after recording the
				// expectations but before queueing the read.
				if (s >= 1024) {
					return;
				}
				ResourceIndex.queueRequest(fileId * -1517236469, primaryOwner, this, 1137035092);
			} else
				ClientUtil2.addCacheEntry(this, 255, -1517236469 * fileId, -858265827 * expectedCrc, (byte) 0, true, (byte) -5);
	    } catch (RuntimeException runtimeexception) {
	        // Runtime failures are rethrown through ErrorWrapper2 with a fixed tag naming this
	        // method.
	        throw ErrorWrapper2.wrap(runtimeexception, "ee.ch(" + ')');
	    }
	}
	
	@Override
	void onFileRemoved(int i, byte dummy)
	{
	    try {
	        // Computed in int arithmetic and then widened: the multiplication binds before the
	        // shift and the group index is added into the low 16 bits, so a scaled id of 2 with i
	        // = 5 gives 131077.
	        long key = (-1517236469 * fileId << 16) + i;
	        CacheEntry cacheentry = (CacheEntry)CacheLoader.lookupCache.get(key);
	        if(cacheentry == null) {
	        	if (dummy <= 16) {
	        		return;
	        	}
	        } else {
	        	// An existing cache entry is pushed back onto the loader's pending queue; an
	        	// absent one is not created here.
	        	CacheLoader.pendingQueue.add(cacheentry);
	        }
	    } catch (RuntimeException runtimeexception) {
	        throw ErrorWrapper2.wrap(runtimeexception, "ee.m(" + ')');
	    }
	}
	
	/**
	 * Saves freshly downloaded data to the local stores and, for the index, parses it at once.
	 */
	public void storeBlock(int i, byte buffer[], boolean isIndex, boolean keep) {
		if(isIndex)
		{
			// Storing an index after loading finished is treated as an error.
			if(complete)
				throw new RuntimeException();
			if(this.primaryOwner != null)
			{
				int indexId = fileId * -1517236469;
				SectorStore owner = this.primaryOwner;
				PendingRequest request = new PendingRequest();
				request.type = 0;
				request.key = indexId;
				request.data = buffer;
				request.store = owner;
				// The queue is shared with RequestWorker, so the add holds its lock.
				synchronized (RequestWorker.requestQueue) {
					RequestWorker.requestQueue.add(request);
				}
				SampleMixer.markStarted((byte)2);
			}
			// Parsing runs even without a primary store, so the downloaded index is still used
			// when it cannot be saved.
			parseIndex(buffer, (byte)-95);
			resetPendingChecked((byte)-8);
		}
		else
		{
			// The buffer is changed in place: its last two bytes are overwritten with crcs[i] in
			// big-endian order, the same trailer the read handlers check; crcs[i] = 300 writes
			// 0x01, 0x2C.
			buffer[buffer.length - 2] = (byte)(crcs[i] >> 8);
			buffer[buffer.length - 1] = (byte)crcs[i];
			if(null != this.fallbackOwner)
			{
				SectorStore owner = this.fallbackOwner;
				PendingRequest request = new PendingRequest();
				request.type = 0;
				request.key = i;
				request.data = buffer;
				request.store = owner;
				synchronized (RequestWorker.requestQueue) {
					RequestWorker.requestQueue.add(request);
				}
				SampleMixer.markStarted((byte)2);
				// Only with a fallback store is the group flagged received, since only then does a
				// copy exist to read back.
				received[i] = true;
			}
			// The same buffer, trailer included, is what gets wrapped into groupCache.
			if(keep)
			{
			    groupCache[i] = CompressedBlob.wrapIfCompressed(buffer, false);
			}
		}
	}

	/**
	 * Same steps as storeBlock, including the in-place trailer write on group buffers.
	 */
	public void writeBlock(int i, byte buffer[], boolean isIndex, boolean keep) {
		if(isIndex)
		{
			if(complete)
				throw new RuntimeException();
			if(this.primaryOwner != null)
			{
				int indexId = fileId * -1517236469;
				SectorStore owner = this.primaryOwner;
				PendingRequest request = new PendingRequest();
				request.type = 0;
				request.key = indexId;
				request.data = buffer;
				request.store = owner;
				synchronized (RequestWorker.requestQueue) {
					RequestWorker.requestQueue.add(request);
				}
				SampleMixer.markStarted((byte)2);
			}
			parseIndex(buffer, (byte)20);
			resetPendingChecked((byte)-45);
		}
		else
		{
			buffer[buffer.length - 2] = (byte)(crcs[i] >> 8);
			buffer[buffer.length - 1] = (byte)crcs[i];
			if(null != this.fallbackOwner)
			{
				SectorStore owner = this.fallbackOwner;
				PendingRequest request = new PendingRequest();
				request.type = 0;
				request.key = i;
				request.data = buffer;
				request.store = owner;
				synchronized (RequestWorker.requestQueue) {
					RequestWorker.requestQueue.add(request);
				}
				SampleMixer.markStarted((byte)2);
				received[i] = true;
			}
			if(keep)
			{
			    groupCache[i] = CompressedBlob.wrapIfCompressed(buffer, false);
			}
		}
	}
	
	/**
	 * Reads a group from the fallback store when it was already received there; otherwise requests
	 * it through addCacheEntry.
	 */
	@Override
	void requestGroup(int index, int dummy)
	{
	    try {
			if(this.fallbackOwner != null && received != null) {
				if (dummy >= -31814502) {
					throw new IllegalStateException();
				}
				if (received[index]) {
					if (dummy >= -31814502) {
						throw new IllegalStateException();
					}
					ResourceIndex.queueRequest(index, fallbackOwner, this, -257184476);
					return;
				}
			}
			// Falls back to a request through addCacheEntry when there is no fallback store, no
			// received array yet, or the group is not received.
			ClientUtil2.addCacheEntry(this, fileId * -1517236469, index, versions[index], (byte)2, true, (byte)3);
	    } catch (RuntimeException runtimeexception) {
	        throw ErrorWrapper2.wrap(runtimeexception, "ee.l(" + ')');
	    }
	}
	
	/**
	 * Same handling as onResponse for index and group payloads, without its extra argument checks.
	 */
	public void onBlockData(SectorStore owner, int i, byte data[], boolean keep)
	{
		if(owner == primaryOwner)
		{
			if(complete)
				throw new RuntimeException();
			if(null == data)
			{
				ClientUtil2.addCacheEntry(this, -2024676216, fileId * -71813935, -858265827 * expectedCrc, (byte)0, true, (byte)36);
				return;
			}
			crc.reset();
			crc.update(data, 0, data.length);
			int crcValue = (int)crc.getValue();
			PacketBuffer buffer = new PacketBuffer(ArchiveStore.decompress(data));
			int format = buffer.readUnsignedByteAlt((byte)19);
			if(format != 5 && 6 != format)
				throw new RuntimeException("");
			int revision = 0;
			if(format >= 6)
				revision = buffer.readInt((byte)4);
			// On a mismatch the index is requested again and the current index, received flags and
			// completion state are left as they were.
			if(-1261895973 * expectedCrc != crcValue || expectedVersion * -1370534875 != revision)
			{
				ClientUtil2.addCacheEntry(this, -1469720066, fileId * -1517236469, 266954283 * expectedCrc, (byte)0, true, (byte)-64);
				return;
			}
			parseIndex(data, (byte)5);
			resetPendingChecked((byte)-69);
		} else
		{
			if(!keep && 891026469 * pendingIndex == i)
				complete = true;
			if(data == null || data.length <= 2)
			{
				received[i] = false;
				if(urgent || keep)
					ClientUtil2.addCacheEntry(this, 199893075 * fileId, i, versions[i], (byte)2, keep, (byte)-38);
				return;
			}
			crc.reset();
			crc.update(data, 0, data.length - 2);
			int dataCrc = (int)crc.getValue();
			int dataVersion = ((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff);
			if(versions[i] != dataCrc || dataVersion != crcs[i])
			{
				received[i] = false;
				if(urgent || keep)
					ClientUtil2.addCacheEntry(this, -447177942 * fileId, i, versions[i], (byte)2, keep, (byte)-54);
				return;
			}
			received[i] = true;
			if(keep)
				groupCache[i] = CompressedBlob.wrapIfCompressed(data, false);
		}
	}
	
	/**
	 * Every call in this class passes a negative byte, so the dummy checks never fire from these
	 * callers.
	 */
	void resetPendingChecked(byte dummy)
	{
        try {
    		// A fresh array sized to groupCache replaces any earlier flags, so group reads from
    		// before a new index are forgotten.
    		received = new boolean[groupCache.length];
    		for (int i = 0; i < received.length; i++) {
                if (dummy >= 1) {
                    throw new IllegalStateException();
                }
    			received[i] = false;
    		}
    		if (fallbackOwner == null) {
                if (dummy >= 1) {
                    throw new IllegalStateException();
                }
    			complete = true;
    		} else {
    			// Same sentinel as clearPending; it survives only when no group has files.
    			pendingIndex = -138345139;
    			for (int index = 0; index < this.received.length; ++index) {
    				if (fileCounts[index] > 0) {
                        if (dummy >= 1) {
                            throw new IllegalStateException();
                        }
    					RequestWorker.enqueueSync(index, fallbackOwner, this);
    					pendingIndex = 138345139 * index;
    				}
    			}
    			// A match means nothing was queued, so no group response will ever set complete.
    			if (-1 == pendingIndex * 524436603) {
                    if (dummy >= 1) {
                        return;
                    }
    				complete = true;
    			}
    		}
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper2.wrap(runtimeexception, "ee.cy(" + ')');
        }
	}
	
	/**
	 * Registers the new archive with CacheLoader under its scaled file id once every field is set.
	 */
	public Archive(SectorStore fallback, SectorStore primary, int cacheFile, boolean groupFlag, boolean fileFlag, boolean priority) {
		super(groupFlag, fileFlag);
	    try {
			complete = false;
			urgent = false;
			// Starts at the same value resetPendingChecked uses when no group is queued.
			pendingIndex = -138345139;
			fallbackOwner = fallback;
			primaryOwner = primary;
			fileId = 783287459 * cacheFile;
			// Overrides the false set above with the caller's priority, which decides whether
			// failed group reads are fetched again.
			urgent = priority;
			CacheLoader.storeComponent(this, -1517236469 * fileId);
	    } catch (RuntimeException runtimeexception) {
	        throw ErrorWrapper2.wrap(runtimeexception, "ee.<init>(" + ')');
	    }
	}
	
	/**
	 * Returns 100 once complete, 99 once an index has filled groupCache, and otherwise the share
	 * of the index download in progress, capped at 99.
	 */
	public int getProgressPercent()
	{
		if(complete)
			return 100;
		if(this.groupCache != null)
			return 99;
		int percent = 0;
		// The index key adds a fixed offset to the scaled file id instead of shifting, unlike the
		// group keys.
		long key = -1517236469 * fileId + 16711680;
		if(CacheLoader.currentNode != null && key == CacheLoader.currentNode.key)
			percent = 1 + CacheLoader.pendingBuffer.position * -513404835 / (CacheLoader.pendingBuffer.buffer.length - CacheLoader.currentNode.flags);
		if(percent >= 100)
			percent = 99;
		return percent;
	}
	
	/**
	 * Returns 100 for a group already cached or received, a 1–100 figure while that group is the
	 * loader's current download, and 0 otherwise.
	 */
	int getBlockProgress(int index, int dummy)
	{
	    try {
			if(null != this.groupCache[index])
				return 100;
			if(received[index])
				return 100;
			long key = (-1517236469 * fileId << 16) + index;
			if(CacheLoader.currentNode != null) {
			    if (dummy <= -254112863) {
			        throw new IllegalStateException();
			    }
			    if (CacheLoader.currentNode.key == key) {
			        // The fraction is position over buffer length minus the node's flags; position
			        // 50, length 110 and flags 10 give 1 + 4950 / 100 = 50.
			        return 1 + CacheLoader.pendingBuffer.position * 99 / (CacheLoader.pendingBuffer.buffer.length - CacheLoader.currentNode.flags);
			    }
                if (dummy <= -254112863) {
                    throw new IllegalStateException();
                }
			}
			return 0;
	    } catch (RuntimeException runtimeexception) {
	        throw ErrorWrapper2.wrap(runtimeexception, "ee.cl(" + ')');
	    }
	}
	
	/**
	 * Same reset as resetPendingChecked, but with its own starting value and scale for
	 * pendingIndex.
	 */
	void restartPending()
	{
	    this.received = new boolean[this.groupCache.length];
	    for(int i = 0; i < this.received.length; i++) {
	    	this.received[i] = false;
	    }
	    if(this.fallbackOwner == null)
	    	complete = true;
	    else {
	    	pendingIndex = 426401095;
	    	for(int j = 0; j < received.length; j++)
	    		if (fileCounts[j] > 0) {
	    			RequestWorker.enqueueSync(j, fallbackOwner, this);
	    			pendingIndex = 1594482300 * j;
	    		}
	    	if (-1 == 524436603 * pendingIndex) {
	    		complete = true;
			}
	    }
	}
	
	/**
	 * Same steps as storeBlock, with failures rethrown through ErrorWrapper2; the in-place trailer
	 * write on group buffers still applies.
	 */
	public void storeBlockChecked(int i, byte data[], boolean isIndex, boolean keep, int dummy) {
		try {
			if (isIndex) {
				if (dummy <= -1851925485) {
		          throw new IllegalStateException();
		        }
				if(complete) {
				  if (dummy <= -1851925485) {
			          throw new IllegalStateException();
			        }
				  throw new RuntimeException();
				}
				if(this.primaryOwner != null) {
					if (dummy <= -1851925485) {
				          throw new IllegalStateException();
				    }
					int indexId = fileId * -1517236469;
					SectorStore owner = this.primaryOwner;
					PendingRequest request = new PendingRequest();
					request.type = 0;
					request.key = indexId;
					request.data = data;
					request.store = owner;
					synchronized (RequestWorker.requestQueue) {
						RequestWorker.requestQueue.add(request);
					}
					SampleMixer.markStarted((byte)2);
				}
				parseIndex(data, (byte)-7);
				resetPendingChecked((byte)-95);
			} else {
				data[data.length - 2] = (byte)(crcs[i] >> 8);
				data[data.length - 1] = (byte)crcs[i];
				if(null != this.fallbackOwner) {
					if (dummy <= -1851925485) {
				          throw new IllegalStateException();
				    }
					SectorStore owner = this.fallbackOwner;
					PendingRequest request = new PendingRequest();
					request.type = 0;
					request.key = i;
					request.data = data;
					request.store = owner;
					synchronized (RequestWorker.requestQueue) {
						RequestWorker.requestQueue.add(request);
					}
					SampleMixer.markStarted((byte)2);
					received[i] = true;
				}
				if(keep) {
					if (dummy <= -1851925485) {
				          throw new IllegalStateException();
				    }
				    groupCache[i] = CompressedBlob.wrapIfCompressed(data, false);
				}
			}
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper2.wrap(runtimeexception, "ee.cg(" + ')');
		}
	}
	
	/**
	 * Same as prepareRequest: records the expectations, then queues the index read or requests it
	 * through addCacheEntry.
	 */
	public void prepareStream(int checksum, int revision)
	{
		expectedCrc = checksum * -555871435;
		expectedVersion = 1414423853 * revision;
		if(null != primaryOwner)
			ResourceIndex.queueRequest(fileId * -1517236469, primaryOwner, this, -1211235177);
		else
			ClientUtil2.addCacheEntry(this, 255, -1517236469 * fileId, expectedCrc * -858265827, (byte)0, true, (byte)-84);
	}

	/**
	 * Follows the same pattern as prepareRequest but with its own multipliers for the stored
	 * values and the request arguments.
	 */
	public void prepareIndexRequest(int checksum, int revision)
	{
		expectedCrc = checksum * 230306053;
		expectedVersion = -565521849 * revision;
		if(null != primaryOwner)
			ResourceIndex.queueRequest(fileId * 1481692598, primaryOwner, this, -2108657037);
		else
			ClientUtil2.addCacheEntry(this, 1968857105, -2146184732 * fileId, expectedCrc * 1492292486, (byte)0, true, (byte)-5);
	}
	
	@Override
	void onGroupChange(int i)
	{
		// Same key layout as onFileRemoved: scaled file id in the high bits, group index in the
		// low 16 bits.
		long key = (-1517236469 * fileId << 16) + i;
		CacheEntry cacheentry = (CacheEntry)CacheLoader.lookupCache.get(key);
		// Only an entry the loader already knows is re-queued; nothing happens for an unknown
		// group.
		if(cacheentry != null)
			CacheLoader.pendingQueue.add(cacheentry);
	}

	void onGroupRequested(int i)
	{
		long key = (-1517236469 * fileId << 16) + i;
		CacheEntry cacheentry = (CacheEntry)CacheLoader.lookupCache.get(key);
		if(cacheentry != null)
			CacheLoader.pendingQueue.add(cacheentry);
	}

	void onGroupPrioritized(int i)
	{
		long key = (-1517236469 * fileId << 16) + i;
		CacheEntry cacheentry = (CacheEntry)CacheLoader.lookupCache.get(key);
		if(cacheentry != null)
			CacheLoader.pendingQueue.add(cacheentry);
	}
	
	/**
	 * Follows getBlockProgress but returns its own constant for cached groups and uses a different
	 * multiplier for the download fraction.
	 */
	int getBlockStatus(int index)
	{
		if(null != this.groupCache[index])
			return -1737991372;
		if(this.received[index])
			return 100;
		long key = (-1517236469 * this.fileId << 16) + index;
		if(CacheLoader.currentNode != null && CacheLoader.currentNode.key == key)
			return 1 + CacheLoader.pendingBuffer.position * -1370927300 / (CacheLoader.pendingBuffer.buffer.length - CacheLoader.currentNode.flags);
		else
			return 0;
	}
	
	/**
	 * Main response handler; the index path and group path match onVerifiedPayload when dummy is
	 * 1.
	 */
	public void onResponse(SectorStore owner, int i, byte data[], boolean keep, byte dummy) {
	    try {
			if (owner == primaryOwner) {
			    if (dummy != 1) {
			        throw new IllegalStateException();
			    }
				if(complete) {
					if (dummy != 1) {
				        throw new IllegalStateException();
				    }
					throw new RuntimeException();
				}
				if(null == data) {
					if (dummy != 1) {
				        throw new IllegalStateException();
				    }
					ClientUtil2.addCacheEntry(this, 255, fileId * -1517236469, expectedCrc * -858265827, (byte)0, true, (byte)-21);
					return;
				}
				crc.reset();
				crc.update(data, 0, data.length);
				int crcValue = (int)crc.getValue();
				PacketBuffer buffer = new PacketBuffer(ArchiveStore.decompress(data));
				int version = buffer.readUnsignedByteAlt((byte)-41);
				if(version != 5 && 6 != version) {
					if (dummy != 1) {
				        return;
				    }
					throw new RuntimeException("");
				}
				int revision = 0;
				if(version >= 6) {
					revision = buffer.readInt((byte)4);
				}
				if(expectedCrc * -858265827 != crcValue || expectedVersion * 1582183077 != revision) {
					if (dummy != 1) {
				        throw new IllegalStateException();
				    }
					ClientUtil2.addCacheEntry(this, 255, fileId * -1517236469, -858265827 * expectedCrc, (byte)0, true, (byte)-71);
					return;
				}
				parseIndex(data, (byte)0);
				resetPendingChecked((byte)-38);
			} else {
				if(!keep && 524436603 * pendingIndex == i) {
					if (dummy != 1) {
				        return;
				    }
					complete = true;
				}
				if(data == null || data.length <= 2) {
					if (dummy != 1) {
				        throw new IllegalStateException();
				    }
					received[i] = false;
					// The nested checks let a failed group fall through to a new request only when
					// the archive is urgent or keep is set; otherwise the method returns.
					if (!urgent) {
					  if (dummy != 1) {
				        throw new IllegalStateException();
				      }
			          if (!keep) {
			            return;
			          }
					}
					ClientUtil2.addCacheEntry(this, -1517236469 * fileId, i, versions[i], (byte)2, keep, (byte)30);
					return;
				}
				crc.reset();
				crc.update(data, 0, data.length - 2);
				int dataCrc = (int)crc.getValue();
				int dataVersion = ((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff);
				// A local group copy whose CRC or trailer fails to match is treated as missing, so
				// with keep or urgent it is downloaded again.
				if(versions[i] != dataCrc || dataVersion != crcs[i]) {
					if (dummy != 1) {
				        throw new IllegalStateException();
				    }
					received[i] = false;
					if (!urgent) {
					  if (dummy != 1) {
				        throw new IllegalStateException();
				      }
			          if (!keep) {
			            return;
			          }
					}
					ClientUtil2.addCacheEntry(this, fileId * -1517236469, i, versions[i], (byte)2, keep, (byte)-17);
					return;
				}
				// Reached only after both checks pass, so received is true only for verified data.
				received[i] = true;
				if(keep) {
					if (dummy != 1) {
				        return;
				    }
					groupCache[i] = CompressedBlob.wrapIfCompressed(data, false);
				}
			}
	    } catch (RuntimeException runtimeexception) {
	        throw ErrorWrapper2.wrap(runtimeexception, "ee.ce(" + ')');
	    }
	}
	
	@Override
	void onSlotTouched(int slot)
    {
        // Same rule as requestGroup: read locally when received, otherwise request through
        // addCacheEntry.
        if(this.fallbackOwner != null && null != received && received[slot])
            ResourceIndex.queueRequest(slot, fallbackOwner, this, 654860440);
        else
            ClientUtil2.addCacheEntry(this, -1517236469 * fileId, slot, versions[slot], (byte)2, true, (byte)49);
    }
	
	@Override
	void onSlotUsed(int slot)
    {
        // Same rule as onSlotTouched: a local read when the slot was received, otherwise a request
        // through addCacheEntry.
        if(this.fallbackOwner != null && null != received && received[slot])
            ResourceIndex.queueRequest(slot, fallbackOwner, this, 1047308357);
        else
            ClientUtil2.addCacheEntry(this, -1517236469 * fileId, slot, versions[slot], (byte)2, true, (byte)-10);
    }
	
	public void prepareRequest(int checksum, int revision)
	{
		expectedCrc = checksum * -555871435;
		expectedVersion = 1414423853 * revision;
		if(null != primaryOwner)
			ResourceIndex.queueRequest(fileId * -1517236469, primaryOwner, this, -1199604873);
		else
			ClientUtil2.addCacheEntry(this, 255, -1517236469 * fileId, expectedCrc * -858265827, (byte)0, true, (byte)-27);
	}
	
	/**
	 * Returns the same three cases as getBlockProgress, but computes the download fraction with a
	 * different multiplier and no exception wrapping.
	 */
	int getBlockPercent(int i)
	{
		int j = 0;
		if(null != this.groupCache[i])
			j = 100;
		else if(this.received[i])
			j = 100;
		else {
			long key = (-1517236469 * this.fileId << 16) + i;
			if(CacheLoader.currentNode != null && CacheLoader.currentNode.key == key)
				j = 1 + CacheLoader.pendingBuffer.position * -513404835 / (CacheLoader.pendingBuffer.buffer.length - CacheLoader.currentNode.flags);
		}
		return j;
	}
	
	/**
	 * Same rule as onSlotTouched: a local read for a received slot, otherwise a request through
	 * addCacheEntry.
	 */
	void onSlotEvicted(int slot)
    {
        if(this.fallbackOwner != null && null != received && received[slot])
            ResourceIndex.queueRequest(slot, fallbackOwner, this, -77703983);
        else
            ClientUtil2.addCacheEntry(this, -1517236469 * fileId, slot, versions[slot], (byte)2, true, (byte)74);
    }
	
	@Override
	void onSlotFree(int slot)
    {
        // Same rule as onSlotTouched, with its own constant passed to the queue call.
        if(this.fallbackOwner != null && null != received && received[slot])
            ResourceIndex.queueRequest(slot, fallbackOwner, this, 868435002);
        else
            ClientUtil2.addCacheEntry(this, -1517236469 * fileId, slot, versions[slot], (byte)2, true, (byte)-30);
    }
	
	/**
	 * Same result as getProgressPercent, but with a 99 multiplier on the download fraction and
	 * failures rethrown through ErrorWrapper2.
	 */
	public int getProgress(byte dummy) {
	    try {
			if(complete) {
			    if (dummy <= 1) {
			        throw new IllegalStateException();
			    }
			    return 100;
			}
			if(this.groupCache != null)
				return 99;
			int percent = 0;
			long key = -1517236469 * fileId + 16711680;
			if(CacheLoader.currentNode != null) {
			    if (dummy <= 1) {
			        throw new IllegalStateException();
			    }
			    if(key == CacheLoader.currentNode.key)
			        percent = 1 + CacheLoader.pendingBuffer.position * 99 / (CacheLoader.pendingBuffer.buffer.length - CacheLoader.currentNode.flags);
			}
			if(percent >= 100) {
			    if (dummy <= 1) {
			        throw new IllegalStateException();
			    }
				percent = 99;
			}
			return percent;
	    } catch (RuntimeException runtimeexception) {
	        throw ErrorWrapper2.wrap(runtimeexception, "ee.cw(" + ')');
	    }
	}
	
	/**
	 * Averages getBlockProgress over the groups that have files, each weighted 100; progress 100,
	 * 50 and 0 over three groups gives 150 * 100 / 300 = 50.
	 */
	public int getWeightedProgress(int dummy) {
	    try {
			int total = 0;
			int sum = 0;
			for(int index = 0; index < this.groupCache.length; index++) {
				if (fileCounts[index] > 0) {
				    if (dummy <= -131600874) {
				        throw new IllegalStateException();
				    }
					total += 100;
					// The argument passed here is positive, so getBlockProgress never takes its
					// exception branch from this call.
					sum += getBlockProgress(index, 867873154);
				}
			}
			// An archive with no groups holding files reports 100, which also keeps the division
			// below from dividing by zero.
			if (0 == total) {
			    if (dummy <= -131600874) {
			        throw new IllegalStateException();
			    }
				return 100;
			}
			return sum * 100 / total;
	    } catch (RuntimeException runtimeexception) {
	        throw ErrorWrapper2.wrap(runtimeexception, "ee.cc(" + ')');
	    }
	}
	
	/**
	 * Uses the same loop as getWeightedProgress, but returns its own constant for the empty case
	 * and scales the sum by another multiplier.
	 */
	public int getAveragePercent()
	{
		int total = 0;
		int sum = 0;
		for(int index = 0; index < this.groupCache.length; index++)
			if (fileCounts[index] > 0) {
				total += 100;
				sum += getBlockProgress(index, 1552183140);
			}
		if (0 == total)
			return 1156440504;
		return sum * 2112545340 / total;
	}
	
	/**
	 * Same loop again; an empty archive gives 100, and the sum is scaled by its own multiplier.
	 */
	public int getOverallPercent()
	{
		int total = 0;
		int sum = 0;
		for(int index = 0; index < this.groupCache.length; index++)
			if (fileCounts[index] > 0) {
				total += 100;
				sum += getBlockProgress(index, 1535668519);
			}
		if (0 == total)
			return 100;
		return sum * -55972811 / total;
	}
	
	/**
	 * Decodes every widget definition in one group of Widget.definitionStore, returning false only
	 * while that group is not yet cached; FlagTable.flags records the groups already handled.
	 */
	public static boolean loadIndexFile(int groupId, int dummy)
	{
	    try {
			if(FlagTable.flags[groupId]) {
			    if (dummy <= -1886207457) {
			        throw new IllegalStateException();
			    }
				return true;
			}
			if(!Widget.definitionStore.isGroupCached(groupId, -77481191)) {
			    if (dummy <= -1886207457) {
			        throw new IllegalStateException();
			    }
				return false;
			}
			// A group with no files is flagged done without allocating an instance array.
			int fileCount = Widget.definitionStore.getFileCount(groupId, -734490252);
			if(0 == fileCount) {
			    if (dummy <= -1886207457) {
			        throw new IllegalStateException();
			    }
				FlagTable.flags[groupId] = true;
				return true;
			}
			// An existing array is reused, so widgets decoded on earlier calls are kept and not
			// decoded again.
			if(null == Widget.instances[groupId]) {
			    if (dummy <= -1886207457) {
			        throw new IllegalStateException();
			    }
				Widget.instances[groupId] = new Widget[fileCount];
			}
			for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
			    if (dummy <= -1886207457) {
			        throw new IllegalStateException();
			    }
				if (null == Widget.instances[groupId][fileIndex]) {
				    if (dummy <= -1886207457) {
				        throw new IllegalStateException();
				    }
					// A file whose read returns null is left null in the array, and the group is
					// still flagged done at the end.
					byte[] data = Widget.definitionStore.readFile(groupId, fileIndex, -57308989);
					if (null != data) {
					    if (dummy <= -1886207457) {
					        throw new IllegalStateException();
					    }
						Widget.instances[groupId][fileIndex] = new Widget();
						Widget.instances[groupId][fileIndex].definitionId = ((groupId << 16) + fileIndex) * 299679559;
						// The first byte chooses the decoder: -1 selects decodeFormatB, any other
						// value decodeFormatA, and in both cases the whole buffer from offset 0 is
						// passed.
						if (-1 == data[0]) {
							Widget.instances[groupId][fileIndex].decodeFormatB(new PacketBuffer(data), 883706765);
						} else {
							Widget.instances[groupId][fileIndex].decodeFormatA(new PacketBuffer(data), 812652697);
						}
					}
				}
			}
			FlagTable.flags[groupId] = true;
			return true;
	    } catch (RuntimeException runtimeexception) {
	        throw ErrorWrapper2.wrap(runtimeexception, "ee.k(" + ')');
	    }
	}

	static int[] sharedBuffer;

	static {
		// One CRC32 serves every instance, so each use starts with reset and runs to getValue
		// without other work between.
		crc = new CRC32();
	}
}
