/*
 * Builds a table of AnimationFrame objects from an ArchiveStore and answers per-slot queries on
 * it. Two static helpers sit beside it: one serves a file request from RequestWorker's queue or
 * from the store, and one writes a key/value pair into an ArrayTable, growing it as needed. Since
 * slots is filled only in the constructor, every query depends on a completed construction.
 */
import java.awt.Frame;

/**
 * Holds one AnimationFrame per file of an archive. Loaders whose files start with the same two-byte
 * key share a single Skeleton.
 */
public class ResourceIndex extends RingNode {
   /**
    * Indexed by file id, not by load order; ids with no file stay null, and querying such a slot
    * fails with a NullPointerException.
    */
   AnimationFrame[] slots;
	public static final int VERSION=27;
	static final int BLOCK_SHIFT=22;
	static final int BLOCK_SIZE=2097152;
	protected static Frame parentWindow;

	/**
	 * Returns the slot's hasFlag5 value; isComplete, isPending and isReady read the same field,
	 * but only this one wraps failures through ErrorWrapper2, and the byte argument is not read.
	 */
	public boolean isLoaded(int i,byte dummy) {
		try {
			return slots[i].hasFlag5;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"dy.y("+')');
		}
	}

	/**
	 * Serves a request for one file: a copy already held in RequestWorker's queue is preferred,
	 * otherwise the file is read from the store, and in both cases request.onResponse gets the
	 * data.
	 */
	static void queueRequest(int key,SectorStore store,Archive request,int mode) {
		try {
			byte[] data=null;
			// The scan holds the queue's monitor so entries cannot change mid-walk; only the data
			// reference is taken out, and the callback runs after the lock is released.
			synchronized(RequestWorker.requestQueue) {
    			for(PendingRequest pending=(PendingRequest)RequestWorker.requestQueue.first();pending!=null;pending=(PendingRequest)RequestWorker.requestQueue.next()) {
				    if(mode==519763151) throw new IllegalStateException();
				    if(pending.key==key) {
					    if(mode==519763151) throw new IllegalStateException();
					    // A match needs the same key, the same store and a zero product with type;
					    // since the multiplier is odd, that holds only when type is 0. The first
					    // such entry wins.
					    if(store==pending.store&&841082369*pending.type==0) {
						    if(mode==519763151) throw new IllegalStateException();
						    data=pending.data;
						    break;
					    }
				    }
    			}
			}
			if(data!=null) {
				if(mode==519763151) throw new IllegalStateException();
				request.onResponse(store,key,data,true,(byte)1);
			} else {
				// With no queued copy the file is read here, on the caller's thread, and
				// onResponse receives the same flags as in the queued case.
				data=store.readFile(key,2126047850);
				request.onResponse(store,key,data,true,(byte)1);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"dy.n("+')');
		}
	}

	public boolean isComplete(int i) {
		return slots[i].hasFlag5;
	}

	public boolean isPending(int i) {
		return slots[i].hasFlag5;
	}

	public boolean isReady(int i) {
		return slots[i].hasFlag5;
	}

	/**
	 * slots is sized by the store's file count but indexed by file id, so every id must be below
	 * that count or the loop fails on the store.
	 */
	public ResourceIndex(ArchiveStore store,ArchiveStore secondary,int archiveId,boolean override) {
		try {
			LinkedQueue queue=new LinkedQueue();
			slots=new AnimationFrame[store.getFileCount(archiveId, -635134644)];
			int[] fileIds=store.getFileIds(archiveId, -204169725);
			for(int j=0;j<fileIds.length;j++) {
				byte[] pixels=store.readFile(archiveId,fileIds[j], -1691714804);
				Skeleton clienttable=null;
				// Big-endian key from the first two bytes, e.g. 0x01 and 0x2C give 300; every file
				// must hold at least two bytes.
				int blockKey=(pixels[0]&255)<<8|pixels[1]&255;
				// Linear search over the skeletons made so far in this constructor; the queue is
				// local, so sharing never spans two ResourceIndex objects.
				for(Skeleton candidate=(Skeleton)queue.first();candidate!=null;candidate=(Skeleton)queue.next()) {
					if(blockKey==-562798629*candidate.opcode) {
						clienttable=candidate;
						break;
					}
				}
				if(clienttable==null) {
					byte[] skeletonData;
					// override swaps the two index arguments to loadFile, so the key is passed
					// either as the second or as the first index.
					if(override) {
						skeletonData=secondary.loadFile(0,blockKey, 1977523454);
					} else {
						skeletonData=secondary.loadFile(blockKey,0, 1199929214);
					}
					clienttable=new Skeleton(blockKey,skeletonData);
					// Cached so later files with the same key reuse this Skeleton instead of
					// loading it again.
					queue.add(clienttable);
				}
				slots[fileIds[j]]=new AnimationFrame(pixels,clienttable);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"dy.<init>("+')');
		}
	}

	/**
	 * Writes key and value at position index of the ArrayTable registered under tableId, creating
	 * the table and growing its two parallel arrays when needed.
	 */
	static void storeEntry(int tableId,int index,int key,int value,int dummy) {
		try {
			ArrayTable arraytable=(ArrayTable)ArrayTable.table.get(tableId);
			// A missing table is created and registered under tableId; with any dummy other than
			// -375412351 the call returns without creating or storing anything.
			if(null==arraytable) {
				if(dummy !=-375412351) return;
				arraytable=new ArrayTable();
				ArrayTable.table.put(arraytable,tableId);
			}
			// Growth example: keys of length 2 and index 4 give new arrays of length 5; entries 0
			// to 1 are copied, 2 to 3 get key -1 and value 0, and 4 is set below.
			if(arraytable.keys.length<=index) {
				if(dummy !=-375412351) return;
				int[] newKeys=new int[index+1];
				int[] newValues=new int[index+1];
				for(int copy=0;copy<arraytable.keys.length;copy++) {
					if(dummy !=-375412351) throw new IllegalStateException();
					newKeys[copy]=arraytable.keys[copy];
					newValues[copy]=arraytable.values[copy];
				}
				for(int fill=arraytable.keys.length;fill<index;fill++) {
					if(dummy !=-375412351) throw new IllegalStateException();
					newKeys[fill]=-1;
					newValues[fill]=0;
				}
				arraytable.keys=newKeys;
				arraytable.values=newValues;
			}
			// Without growth this overwrites an existing entry; a negative index fails here and is
			// wrapped.
			arraytable.keys[index]=key;
			arraytable.values[index]=value;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"dy.k("+')');
		}
	}
}
