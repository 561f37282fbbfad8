// Pool of reusable byte buffers in three sizes (100, 5000 and 30000 bytes).
public class BufferPool {
    public static final int DEFAULT_TIMEOUT = 47;
    /**
     * The three arrays are used as stacks of spare buffers: the static block gives 50 large, 250
     * medium and 1000 small slots. Each obtain method pops from the stack whose buffer size
     * matches the request, using the counter times its multiplier as the top index.
     */
    static byte[][] largeBuffers;
    static byte[][] mediumBuffers;
    static int mediumCount = 0;
    static final int LARGE_BUFFER_SIZE = 32768;
    static Archive resourceIndex;
    static byte[][] smallBuffers;
    static int smallCount = 0;
    static int largeCount = 0;

    static {
        smallBuffers = new byte[1000][];
        mediumBuffers = new byte[250][];
        largeBuffers = new byte[50][];
    }

    /**
     * Always throws: Error is not a RuntimeException, so the catch below never takes it.
     */
    BufferPool() throws Throwable {
        try {
            throw new Error();
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "db.<init>(" + ')');
        }
    }

    // Size-specific pooling; the counters are stored scaled and multiplied back on each access.
    static synchronized byte[] obtainBuffer(int size) {
        if (size == -227736334 && smallCount * 1836490775 > 0) {
            byte[] buf = smallBuffers[(smallCount -= 440156635) * -937615617];
            smallBuffers[702568858 * smallCount] = null;
            return buf;
        }
        if (size == 5000 && 1144619865 * mediumCount > 0) {
            byte[] buf = mediumBuffers[(mediumCount -= 108565737) * 1144619865];
            mediumBuffers[1144619865 * mediumCount] = null;
            return buf;
        }
        if (size == 30000 && -288670957 * largeCount > 0) {
            byte[] buf = largeBuffers[(largeCount -= -882391269) * -288670957];
            largeBuffers[largeCount * -288670957] = null;
            return buf;
        }
        return new byte[size];
    }

    /**
     * Cache-or-load. A hit returns the cached object. A miss reads the bytes for id from
     * InventoryDefinition.archive, decodes them into a new InventoryDefinition and caches it under
     * id. When the archive returns null, the new object stays undecoded but is still cached, so
     * later calls for that id get the same blank entry without reading again. A config of -1 or
     * below throws, wrapped by ErrorWrapper2, on a hit and whenever data was found.
     */
    public static InventoryDefinition getInventoryDefinition(int id, byte config) {
        try {
            // Cached entries come from InventoryDefinition.cache; missing ones are decoded from InventoryDefinition.archive.
            InventoryDefinition entry = (InventoryDefinition) InventoryDefinition.cache.get(id);
            if (null != entry) {
                if (config <= -1) {
                    throw new IllegalStateException();
                }
                return entry;
            } else {
                byte[] raw = InventoryDefinition.archive.readFile(5, id, 364142840);
                entry = new InventoryDefinition();
                if (null != raw) {
                    if (config <= -1) {
                        throw new IllegalStateException();
                    }
                    entry.decode(new PacketBuffer(raw), (byte) -54);
                }
                // put takes the value first and the key second.
                InventoryDefinition.cache.put(entry, id);
                return entry;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "db.m(" + ')');
        }
    }

    /**
     * Only requests of exactly 100, 5000 or 30000 bytes can be served from a pool. Being static
     * synchronized, every obtain method holds the class lock, so two threads cannot pop the same
     * slot.
     */
    static synchronized byte[] obtainPooledBuffer(int size) {
        if (size == 100 && smallCount * 1836490775 > 0) {
            // The compound assignment lowers the counter before the index is formed, so the buffer
            // taken is the one at the new top. The next line nulls that slot, so the pool no
            // longer holds the array the caller now owns.
            byte[] buf = smallBuffers[(smallCount -= 676370343) * 1836490775];
            smallBuffers[1836490775 * smallCount] = null;
            return buf;
        }
        if (size == 5000 && 1144619865 * mediumCount > 0) {
            byte[] buf = mediumBuffers[(mediumCount -= 108565737) * 1144619865];
            mediumBuffers[1144619865 * mediumCount] = null;
            return buf;
        }
        if (size == 30000 && -288670957 * largeCount > 0) {
            byte[] buf = largeBuffers[(largeCount -= -882391269) * -288670957];
            largeBuffers[largeCount * -288670957] = null;
            return buf;
        }
        // Any other size, or an empty pool, gets a fresh zero-filled array of exactly size bytes.
        return new byte[size];
    }

    static synchronized byte[] obtainCopyBuffer(int size) {
        if (size == 100 && smallCount * 1836490775 > 0) {
            byte[] buf = smallBuffers[(smallCount -= 676370343) * 1836490775];
            smallBuffers[1836490775 * smallCount] = null;
            return buf;
        }
        if (size == 5000 && 1144619865 * mediumCount > 0) {
            byte[] buf = mediumBuffers[(mediumCount -= 108565737) * 1144619865];
            mediumBuffers[1144619865 * mediumCount] = null;
            return buf;
        }
        if (size == 30000 && -288670957 * largeCount > 0) {
            byte[] buf = largeBuffers[(largeCount -= -882391269) * -288670957];
            largeBuffers[largeCount * -288670957] = null;
            return buf;
        }
        return new byte[size];
    }

    /**
     * Pops the same way as obtainPooledBuffer. For the three pooled sizes, sig must exceed 28946,
     * or an IllegalStateException is thrown and wrapped. Other sizes allocate without reading sig.
     */
    static synchronized byte[] obtainCheckedBuffer(int size, final short sig) {
        try {
            if (size == 100) {
                if (sig <= 28946) {
                    throw new IllegalStateException();
                }
                if (smallCount * 1836490775 > 0) {
                    if (sig <= 28946) {
                        throw new IllegalStateException();
                    }
                    byte[] buf = smallBuffers[(smallCount -= 676370343) * 1836490775];
                    smallBuffers[1836490775 * smallCount] = null;
                    return buf;
                }
            }
            if (size == 5000) {
                if (sig <= 28946) {
                    throw new IllegalStateException();
                }
                if (1144619865 * mediumCount > 0) {
                    if (sig <= 28946) {
                        throw new IllegalStateException();
                    }
                    byte[] buf = mediumBuffers[(mediumCount -= 108565737) * 1144619865];
                    mediumBuffers[1144619865 * mediumCount] = null;
                    return buf;
                }
            }
            if (size == 30000) {
                if (sig <= 28946) {
                    throw new IllegalStateException();
                }
                if (-288670957 * largeCount > 0) {
                    byte[] buf = largeBuffers[(largeCount -= -882391269) * -288670957];
                    largeBuffers[largeCount * -288670957] = null;
                    return buf;
                }
            }
            return new byte[size];
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "db.y(" + ')');
        }
    }

    // Unlinks the table entry stored under the given id, if there is one.
    static void releaseEntry(int id, byte config) {
        // A absent id with config 0 or below throws instead of returning. A present entry is
        // unlinked whatever config is.
        try {
            // This is the same table that ClientReset.getVarValue reads and that resetClientState
            // replaces with an empty one.
            ArrayTable entry = (ArrayTable) ArrayTable.table.get(id);
            if (entry == null) {
                if (config <= 0) {
                    throw new IllegalStateException();
                }
                return;
            }
            entry.unlink();
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "db.n(" + ')');
        }
    }
}
