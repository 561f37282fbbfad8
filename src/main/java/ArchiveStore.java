/**
 * Keeps an archive of groups, where each group is a packed blob that unpacks into one or more
 * files, and serves those files by numeric id or by hashed name. A parse method decompresses an
 * index and rebuilds every per-group table, and each table is sized by the highest group id. A
 * read first checks the decoded entry in files. If the entry is missing, it decodes the group's
 * blob from groupCache, and when that blob is absent it calls requestGroup once and retries. The
 * decompress methods read the container format that both index and group blobs use. The clear
 * methods null decoded entries but leave the blobs in groupCache alone.
 */
public abstract class ArchiveStore {
    /**
     * Number of files the index lists for each group, indexed by group id. The decode loops walk
     * this many ids from fileIds, and that can be fewer than the slots in the group's files row.
     */
    int[] fileCounts;
    public static final int KEY_FL = 0x47;
    /**
     * Group name hashes indexed by group id, filled only when the index flags byte is nonzero.
     * nameIndex is built over this array, so a hash lookup yields a group id.
     */
    int[] nameHashes;
    /**
     * Group ids in index order, rebuilt as running sums of deltas. This array is dense while the
     * per-group tables have gaps, so whole-archive checks walk it instead of 0 to files.length.
     */
    int[] groupIds;
    public static final int KEY_BS = 0x70;
    int[] crcs;
    /**
     * Caps the lengths declared in the container, but only when its scaled value is nonzero. The
     * static initializer sets it to 0, which leaves only the negative-length check active by
     * default.
     */
    static int sizeLimit;
    /**
     * Per group, the file ids from the index, rebuilt from deltas. Entry i names the slot in files
     * that receives part i of the unpacked group, so the decoders depend on this order matching
     * the data.
     */
    int[][] fileIds;
    /**
     * Per group, one int per listed file, read when flags is nonzero and stored at the file's id,
     * so unlisted slots stay 0. Each group's NameHashTable in groupNameIndices is built from this
     * row.
     */
    int[][] fileKeys;
    /**
     * Maps a group name hash to a group id through indexOf. It is assigned only while parsing an
     * index whose flags byte is nonzero, so every by-name method needs such an index.
     */
    NameHashTable nameIndex;
    /**
     * Packed, still compressed and possibly keyed group data, by group id. The decoders read it,
     * and a non-null slot is what the readiness checks report. The only write in this class is the
     * clear done by decoding when discardAfterRead is set.
     */
    Object[] groupCache;
    /**
     * Decoded file entries per group, indexed by file id, with maxFileId + 1 slots per group. A
     * null slot means not decoded yet or cleared. A null row means the id was never listed by the
     * index.
     */
    Object[][] files;
    /**
     * The one GzipInflater made in the static initializer; all three decompress variants use it
     * for the gzip case.
     */
    static GzipInflater decoder;
    /**
     * Set from a checksum of the raw index bytes times a constant. The decode error messages
     * multiply it again before printing it.
     */
    public int revision;
    /**
     * When set, a group's packed blob is dropped from groupCache right after it decompresses, so
     * decoding that group again needs requestGroup to supply the blob anew.
     */
    boolean discardAfterRead;
    /**
     * When set, entries are kept as plain byte arrays, and readers built on readFileFull or the
     * keyed getters clear the slot after returning it. Otherwise entries are wrapped with
     * CompressedBlob.wrapIfCompressed.
     */
    boolean keepRaw;
    /**
     * Per group, a NameHashTable over that group's fileKeys row that maps a file name hash to a
     * file id; it is built only when the flags byte is nonzero.
     */
    NameHashTable[] groupNameIndices;
    /**
     * Set from the count in the index times a constant, and each loop multiplies it by another
     * constant to get its bound. Read it only through such expressions, never as a plain count.
     */
    int groupCount;
    public static final int KEY_CV = 0x40;
    public static final int KEY_DK = 0x3f;
    public static final int KEY_DH = 0xcf;
    /**
     * Per-group int read from the index right after the name hashes. In this class it only appears
     * in decode error messages.
     */
    int[] versions;
    static int sharedFlag;
    
    /**
     * Reports whether the packed blob for groupId is held. It calls requestGroup once if the blob
     * is missing and looks again, and it never decodes. Only i equal to 1462660928 changes
     * anything: it makes both true paths throw IllegalStateException. groupId is not range
     * checked, so an id outside groupCache throws, and the catch wraps that.
     */
    public boolean isGroupCached(final int groupId, final int i) {
        try {
            if (null != this.groupCache[groupId]) {
                if (i == 1462660928) {
                    throw new IllegalStateException();
                }
                return true;
            }
            else {
                // requestGroup runs synchronously, so the second look sees anything it stored. If
                // it stores nothing, the answer is false.
                this.requestGroup(groupId, -641248219);
                if (this.groupCache[groupId] != null) {
                    if (i == 1462660928) {
                        throw new IllegalStateException();
                    }
                    return true;
                }
                return false;
            }
        }
        catch (RuntimeException exception) {
            // Every wrapped method rethrows any escaping RuntimeException through
            // ErrorWrapper2.wrap with a short tag, so callers get the wrapper instead of the
            // original exception type.
            throw ErrorWrapper2.wrap(exception, "el.s(" + ')');
        }
    }
    
    void onGroupChange(final int groupId) {
    }
    
    /**
     * Single-index accessor. With exactly one group, i is a file id inside group 0. Otherwise i is
     * a group id whose row must have exactly one slot, and slot 0 is read. For example,
     * files.length 3 and files[2].length 1 give readFile(2, 0). Row length counts slots (maxFileId
     * + 1), not listed files, and any other shape throws RuntimeException.
     */
    public byte[] getGroupFile(final int i) {
        if (this.files.length == 1) {
            return this.readFile(0, i, -1892955848);
        }
        if (this.files[i].length == 1) {
            return this.readFile(i, 0, -1232997415);
        }
        throw new RuntimeException();
    }
    
    /**
     * Delegates to readFileFull without keys and ignores its own check argument. So it returns
     * null for bad ids or for a group that cannot be produced, and with keepRaw set it clears the
     * slot it returns.
     */
    public byte[] readFile(final int groupId, final int fileId, final int check) {
        try {
            return this.readFileFull(groupId, fileId, null, -489256866);
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.d(" + ')');
        }
    }
    
    /**
     * Answers availability without decoding: true if the entry is already decoded, or if the group
     * blob is held after at most one requestGroup. Ids out of range or a null row give false
     * instead of an exception. True means a later read can decode, not that it has already done
     * so.
     */
    public boolean hasFile(final int groupId, final int fileId) {
        if (groupId < 0 || groupId >= this.files.length || this.files[groupId] == null || fileId < 0 || fileId >= this.files[groupId].length) {
            return false;
        }
        if (this.files[groupId][fileId] != null) {
            return true;
        }
        // A held blob counts as available even though the entry is still null; the decoding
        // happens on the next read.
        if (null != this.groupCache[groupId]) {
            return true;
        }
        this.requestGroup(groupId, -1620475751);
        if (null != this.groupCache[groupId]) {
            return true;
        }
        return false;
    }
    
    /**
     * Gives the same answers as hasFile, with the bound checks written as nested ifs. i must be
     * above 1144108105, because any value at or below it throws IllegalStateException as soon as a
     * non-negative groupId is seen. A negative groupId returns false before the check is ever
     * consulted.
     */
    public boolean isFileReady(final int groupId, final int fileId, final int i) {
        try {
            if (groupId >= 0) {
                if (i <= 1144108105) {
                    throw new IllegalStateException();
                }
                if (groupId < this.files.length && this.files[groupId] != null) {
                    if (i <= 1144108105) {
                        throw new IllegalStateException();
                    }
                    if (fileId >= 0) {
                        if (i <= 1144108105) {
                            throw new IllegalStateException();
                        }
                        if (fileId < this.files[groupId].length) {
                            if (this.files[groupId][fileId] != null) {
                                if (i <= 1144108105) {
                                    throw new IllegalStateException();
                                }
                                return true;
                            }
                            else {
                                if (null != this.groupCache[groupId]) {
                                    if (i <= 1144108105) {
                                        throw new IllegalStateException();
                                    }
                                    return true;
                                }
                                else {
                                    this.requestGroup(groupId, -787272452);
                                    if (null != this.groupCache[groupId]) {
                                        return true;
                                    }
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.n(" + ')');
        }
    }
    
    /**
     * Returns the slot count of the group's row, not fileCounts. For example, ids 0 and 5 give 6.
     * An id past files or a null row makes the lookup throw, and the catch wraps it.
     */
    public int getFileCount(final int groupId, final int check) {
        try {
            return this.files[groupId].length;
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.r(" + ')');
        }
    }
    
    /**
     * Walks every id in groupIds and requests each missing blob. It keeps going after a miss, so
     * every missing group gets one request per call, and it returns true only if all blobs are
     * present afterwards. An i at or above 1757002434 throws on the first missing blob, whether
     * before or after its request.
     */
    public boolean allGroupsReady(final int i) {
        try {
            boolean b = true;
            for (int idx = 0; idx < this.groupIds.length; ++idx) {
                final int groupId = this.groupIds[idx];
                if (null == this.groupCache[groupId]) {
                    if (i >= 1757002434) {
                        throw new IllegalStateException();
                    }
                    this.requestGroup(groupId, -696016775);
                    if (null == this.groupCache[groupId]) {
                        if (i >= 1757002434) {
                            throw new IllegalStateException();
                        }
                        b = false;
                    }
                }
            }
            return b;
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.x(" + ')');
        }
    }
    
    /**
     * Follows the same single-index rule as getGroupFile. When the per-group branch is taken,
     * check must be -370401730 or IllegalStateException is thrown. With one group the check is
     * never looked at.
     */
    public byte[] getFileData(final int index, final int check) {
        try {
            if (this.files.length == 1) {
                return this.readFile(0, index, -279435365);
            }
            if (this.files[index].length == 1) {
                if (check != -370401730) {
                    throw new IllegalStateException();
                }
                return this.readFile(index, 0, -1379406963);
            }
            else {
                throw new RuntimeException();
            }
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.b(" + ')');
        }
    }
    
    /**
     * Returns a file, decoding its group if needed. After a failed first decode it calls
     * requestGroup and tries once more, and it returns null if still missing or if ids are out of
     * range. Unlike readFileFull it leaves the entry cached even with keepRaw. i must exceed
     * 1188078273, or the first guard reached throws.
     */
    public byte[] loadFile(final int groupId, final int fileId, final int i) {
        try {
            if (groupId >= 0) {
                if (i <= 1188078273) {
                    throw new IllegalStateException();
                }
                if (groupId < this.files.length) {
                    if (i <= 1188078273) {
                        throw new IllegalStateException();
                    }
                    if (this.files[groupId] != null) {
                        if (i <= 1188078273) {
                            throw new IllegalStateException();
                        }
                        if (fileId >= 0) {
                            if (i <= 1188078273) {
                                throw new IllegalStateException();
                            }
                            if (fileId < this.files[groupId].length) {
                                if (this.files[groupId][fileId] == null) {
                                    if (i <= 1188078273) {
                                        throw new IllegalStateException();
                                    }
                                    // tryDecodeGroup returns false only when the blob is absent.
                                    // Both tags passed here are above 32, so its own guards do not
                                    // fire.
                                    if (!this.tryDecodeGroup(groupId, null, (byte)81)) {
                                        this.requestGroup(groupId, -69463963);
                                        if (!this.tryDecodeGroup(groupId, null, (byte)76)) {
                                            if (i <= 1188078273) {
                                                throw new IllegalStateException();
                                            }
                                            return null;
                                        }
                                    }
                                }
                                // asBytes gets whatever the slot holds: a plain array when keepRaw
                                // is set, or otherwise the object returned by wrapIfCompressed.
                                return CompressedBlob.asBytes(this.files[groupId][fileId], false);
                            }
                            if (i <= 1188078273) {
                                throw new IllegalStateException();
                            }
                        }
                    }
                }
            }
            return null;
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.j(" + ')');
        }
    }
    
    /**
     * Applies the single-index rule on top of loadFile. On the one-group path b must be nonzero,
     * or IllegalStateException is thrown. Any other shape throws RuntimeException.
     */
    public byte[] getFileFromGroup(final int index, final byte b) {
        try {
            if (1 == this.files.length) {
                if (b == 0) {
                    throw new IllegalStateException();
                }
                return this.loadFile(0, index, 1408249555);
            }
            else {
                if (this.files[index].length == 1) {
                    return this.loadFile(index, 0, 1329001195);
                }
                throw new RuntimeException();
            }
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.p(" + ')');
        }
    }
    
    /**
     * Has an empty body here. Each reader calls it once when a blob is missing and then reads
     * groupCache again or retries the decode. A subclass override that stores the blob before
     * returning makes that same call succeed; otherwise the reader returns null or false.
     */
    void requestGroup(final int groupId, final int check) {
        try {}
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.l(" + ')');
        }
    }
    
    /**
     * Splits a group's packed blob into its file entries. It returns false only when no blob is
     * held, and true without work when every listed id already has an entry. If any listed entry
     * is missing, the whole group is decoded again and every listed slot is overwritten.
     */
    boolean decodeGroup(final int groupId, final int[] keys) {
        if (this.groupCache[groupId] == null) {
            return false;
        }
        final int fileCount = this.fileCounts[groupId];
        final int[] ids = this.fileIds[groupId];
        final Object[] entries = this.files[groupId];
        boolean complete = true;
        // Only the ids listed in fileIds are checked. Slots between listed ids never get filled
        // and do not count as missing.
        for (int i = 0; i < fileCount; ++i) {
            if (entries[ids[i]] == null) {
                complete = false;
                break;
            }
        }
        if (complete) {
            return true;
        }
        byte[] packed;
        // Four zero words are treated like no keys. Otherwise the bytes from offset 5 to the end
        // go through encryptXteaChecked2 before decompress. Offset 5 is past the type byte and the
        // four-byte compressed length that decompress reads first. keys must have at least four
        // elements.
        if (null != keys && (keys[0] != 0 || 0 != keys[1] || keys[2] != 0 || 0 != keys[3])) {
            packed = CompressedBlob.asBytes(this.groupCache[groupId], true);
            final PacketBuffer keyedBuffer = new PacketBuffer(packed);
            keyedBuffer.encryptXteaChecked2(keys, 5, keyedBuffer.buffer.length, 450104294);
        }
        else {
            packed = CompressedBlob.asBytes(this.groupCache[groupId], false);
        }
        byte[] unpacked;
        try {
            // The container header is read from packed itself, so keyed data must already be
            // transformed at this point.
            unpacked = ArchiveStore.decompress(packed);
        }
        catch (RuntimeException ex) {
            // Builds a message from whether keys were passed, the group id, the packed length,
            // checksums over the whole blob and over all but its last two bytes, the group version
            // and the scaled revision.
            throw ErrorWrapper2.wrap(ex, "" + (keys != null) + "," + groupId + "," + packed.length + "," + PacketBuffer.checksumRange(packed, packed.length) + "," + PacketBuffer.checksumRange(packed, packed.length - 2) + "," + this.versions[groupId] + "," + this.revision * 1023914623);
        }
        // The blob is dropped only after decompress has succeeded; a failure throws above and
        // leaves the blob in place for another try.
        if (this.discardAfterRead) {
            this.groupCache[groupId] = null;
        }
        if (fileCount > 1) {
            // The unpacked data ends with a chunk count byte. Before that byte sits a table of
            // chunkCount rows of fileCount ints, and the file bytes fill the range from 0 up to
            // tableStart. For example, a length of 100 with two files and one chunk gives end 99
            // and tableStart 99 - 2*1*4 = 91.
            final int end = unpacked.length - 1;
            final int chunkCount = unpacked[end] & 0xFF;
            final int tableStart = end - fileCount * chunkCount * 4;
            if (tableStart < 0) {
                throw new RuntimeException();
            }
            final PacketBuffer packetBuffer = new PacketBuffer(unpacked);
            final int[] sizes = new int[fileCount];
            packetBuffer.position = tableStart;
            // Within a row the ints are deltas: chunkSize runs along the row and restarts at 0 for
            // each chunk, so file j's piece is the sum of deltas 0 to j. A row of 40, 11 gives
            // pieces 40 and 51, so sizes become [40, 51] and fill all 91 data bytes.
            for (int i = 0; i < chunkCount; ++i) {
                int chunkSize = 0;
                for (int j = 0; j < fileCount; ++j) {
                    chunkSize += packetBuffer.readInt((byte)4);
                    final int[] totals = sizes;
                    final int slot = j;
                    totals[slot] += chunkSize;
                }
            }
            final byte[][] parts = new byte[fileCount][];
            for (int k = 0; k < fileCount; ++k) {
                // Each total must lie between 0 and tableStart before its array is made. The entry
                // is then reset to 0 so it can serve as that file's write cursor in the copy pass.
                if (sizes[k] < 0 || sizes[k] > tableStart) {
                    throw new RuntimeException();
                }
                parts[k] = new byte[sizes[k]];
                sizes[k] = 0;
            }
            // The second pass rereads the same table and copies each piece from the running offset
            // into its file. In the example, bytes 0 to 39 go to file 0 and bytes 40 to 90 go to
            // file 1. With several chunks, a file's bytes are gathered from several places.
            packetBuffer.position = tableStart;
            int offset = 0;
            for (int l = 0; l < chunkCount; ++l) {
                int length = 0;
                for (int j = 0; j < fileCount; ++j) {
                    length += packetBuffer.readInt((byte)4);
                    System.arraycopy(unpacked, offset, parts[j], sizes[j], length);
                    final int[] totals = sizes;
                    final int slot = j;
                    totals[slot] += length;
                    offset += length;
                }
            }
            // Part i is stored at slot ids[i], not at slot i. With fileIds [0, 5], the second part
            // lands in entries[5].
            for (int i = 0; i < fileCount; ++i) {
                if (!this.keepRaw) {
                    entries[ids[i]] = CompressedBlob.wrapIfCompressed(parts[i], false);
                }
                else {
                    entries[ids[i]] = parts[i];
                }
            }
        }
        else if (!this.keepRaw) {
            entries[ids[0]] = CompressedBlob.wrapIfCompressed(unpacked, false);
        }
        else {
            entries[ids[0]] = unpacked;
        }
        return true;
    }
    
    /**
     * Nulls every decoded entry in the group but leaves groupCache alone, so the next read decodes
     * again from a held blob. A null row throws NullPointerException.
     */
    public void clearGroup(final int groupId) {
        for (int i = 0; i < this.files[groupId].length; ++i) {
            this.files[groupId][i] = null;
        }
    }
    
    /**
     * Bounds-checked read without keys. It decodes on demand with one requestGroup retry and
     * returns null when the group cannot be produced. The entry stays cached even with keepRaw
     * set.
     */
    public byte[] getFile(final int groupId, final int fileId) {
        if (groupId < 0 || groupId >= this.files.length || this.files[groupId] == null || fileId < 0 || fileId >= this.files[groupId].length) {
            return null;
        }
        // Because of short-circuiting, tryDecodeGroup only runs when the entry is missing; an
        // already decoded entry is returned even if its blob was discarded.
        if (this.files[groupId][fileId] == null && !this.tryDecodeGroup(groupId, null, (byte)57)) {
            this.requestGroup(groupId, -873986662);
            if (!this.tryDecodeGroup(groupId, null, (byte)34)) {
                return null;
            }
        }
        return CompressedBlob.asBytes(this.files[groupId][fileId], false);
    }
    
    /**
     * Reads the container header: the type byte, the compressed length, and, for compressed types,
     * the decompressed length. The result array is made at the declared decompressed size.
     */
    static final byte[] decompress(final byte[] data) {
        final PacketBuffer packetBuffer = new PacketBuffer(data);
        // compression type: 0 stored, 1 bzip2, otherwise gzip
        final int compression = packetBuffer.readUnsignedByteAlt((byte)32);
        final int compressedLength = packetBuffer.readInt((byte)4);
        // A negative length always throws. The upper cap applies only while the scaled sizeLimit
        // is nonzero, and with the default 0 any non-negative length passes.
        if (compressedLength < 0 || (ArchiveStore.sizeLimit * -2076625532 != 0 && compressedLength > 1453845379 * ArchiveStore.sizeLimit)) {
            throw new RuntimeException();
        }
        // Stored data is copied out as it is. The result has exactly compressedLength bytes, and
        // no second length is read.
        if (compression == 0) {
            final byte[] stored = new byte[compressedLength];
            packetBuffer.readBytes(stored, 0, compressedLength, 1351131138);
            return stored;
        }
        final int decompressedLength = packetBuffer.readInt((byte)4);
        if (decompressedLength < 0 || (ArchiveStore.sizeLimit * 1453845379 != 0 && decompressedLength > 1453845379 * ArchiveStore.sizeLimit)) {
            throw new RuntimeException();
        }
        final byte[] result = new byte[decompressedLength];
        // The bzip2 input starts at offset 9 of data, past the type byte and the two lengths. The
        // gzip case instead reads from packetBuffer, which the two reads have left at that same
        // offset.
        if (1 == compression) {
            Bzip2Decoder.decompressSecondary(result, decompressedLength, data, compressedLength, 9);
        }
        else {
            ArchiveStore.decoder.inflateGzip(packetBuffer, result, -1170825609);
        }
        return result;
    }
    
    /**
     * Nulls every decoded entry in every present group and keeps the blobs. b must be below 1,
     * because 1 or more throws on the first group; with no groups nothing is checked and nothing
     * happens.
     */
    public void clearAll(final byte b) {
        try {
            for (int i = 0; i < this.files.length; ++i) {
                if (b >= 1) {
                    throw new IllegalStateException();
                }
                if (this.files[i] != null) {
                    if (b >= 1) {
                        throw new IllegalStateException();
                    }
                    for (int j = 0; j < this.files[i].length; ++j) {
                        if (b >= 1) {
                            break;
                        }
                        this.files[i][j] = null;
                    }
                }
            }
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.f(" + ')');
        }
    }
    
    /**
     * The decode path that every reader here uses. It does the same work as decodeGroup, but b
     * must be above 32, or the first guard reached throws, and every caller in this class passes a
     * value above 32. It returns false whenever the blob is null, which is checked before
     * completeness, so readers check the entry first.
     */
    boolean tryDecodeGroup(final int groupId, final int[] keys, final byte b) {
        try {
            if (this.groupCache[groupId] == null) {
                return false;
            }
            final int fileCount = this.fileCounts[groupId];
            final int[] ids = this.fileIds[groupId];
            final Object[] entries = this.files[groupId];
            boolean complete = true;
            for (int i = 0; i < fileCount; ++i) {
                // Present entries are skipped, and the first missing listed id ends the scan with
                // a full decode to follow.
                if (entries[ids[i]] != null) {
                    continue;
                }
                if (b <= 32) {
                    throw new IllegalStateException();
                }
                complete = false;
                break;
            }
            if (complete) {
                if (b <= 32) {
                    throw new IllegalStateException();
                }
                return true;
            }
            else {
                byte[] packed;
                // The labeled block lets the all-zero-key case break out with plain bytes and skip
                // the keyed transform. Any nonzero word falls through to that transform.
                keySelection: {
                    if (null == keys) {
                        packed = CompressedBlob.asBytes(this.groupCache[groupId], false);
                    }
                    else {
                        if (b <= 32) {
                            throw new IllegalStateException();
                        }
                        if (keys[0] == 0) {
                            if (b <= 32) {
                                throw new IllegalStateException();
                            }
                            if (0 == keys[1]) {
                                if (b <= 32) {
                                    throw new IllegalStateException();
                                }
                                if (keys[2] == 0) {
                                    if (b <= 32) {
                                        throw new IllegalStateException();
                                    }
                                    if (0 == keys[3]) {
                                        packed = CompressedBlob.asBytes(this.groupCache[groupId], false);
                                        break keySelection;
                                    }
                                }
                            }
                        }
                        // asBytes is called with true on this path. The transform then covers
                        // offsets 5 to the end, leaving the type byte and compressed length
                        // readable for decompress.
                        packed = CompressedBlob.asBytes(this.groupCache[groupId], true);
                        final PacketBuffer keyedBuffer = new PacketBuffer(packed);
                        keyedBuffer.encryptXteaChecked2(keys, 5, keyedBuffer.buffer.length, 847507316);
                    }
                }
                byte[] unpacked;
                try {
                    // A decompress failure is rethrown with group details here, and then wrapped
                    // again by the outer catch with this method's tag.
                    unpacked = ArchiveStore.decompress(packed);
                }
                catch (RuntimeException ex) {
                    final StringBuilder append = new StringBuilder().append("");
                    boolean hasKeys;
                    if (keys != null) {
                        if (b <= 32) {
                            throw new IllegalStateException();
                        }
                        hasKeys = true;
                    }
                    else {
                        hasKeys = false;
                    }
                    throw ErrorWrapper2.wrap(ex, append.append(hasKeys).append(",").append(groupId).append(",").append(packed.length).append(",").append(PacketBuffer.checksumRange(packed, packed.length)).append(",").append(PacketBuffer.checksumRange(packed, packed.length - 2)).append(",").append(this.versions[groupId]).append(",").append(this.revision * 1023914623).toString());
                }
                // With discardAfterRead set, the blob goes only after a successful decompress, so
                // a later decode of this group needs requestGroup first.
                if (this.discardAfterRead) {
                    if (b <= 32) {
                        throw new IllegalStateException();
                    }
                    this.groupCache[groupId] = null;
                }
                if (fileCount > 1) {
                    if (b <= 32) {
                        throw new IllegalStateException();
                    }
                    // the last byte holds the chunk count; the chunk size table sits before it
                    final int end = unpacked.length - 1;
                    final int chunkCount = unpacked[end] & 0xFF;
                    // For example, three files, two chunks and an unpacked length of 61 give end
                    // 60 and a table starting at 60 - 3*2*4 = 36, so the file bytes are 0 to 35.
                    // If the count byte claims more rows than fit, tableStart goes negative and
                    // this throws.
                    final int tableStart = end - fileCount * chunkCount * 4;
                    if (tableStart < 0) {
                        throw new RuntimeException();
                    }
                    final PacketBuffer packetBuffer = new PacketBuffer(unpacked);
                    final int[] sizes = new int[fileCount];
                    packetBuffer.position = tableStart;
                    // Rows of 5, 2, 1 and 4, 0, 4 give pieces 5, 7, 8 and then 4, 4, 8, because
                    // each row's sum restarts at 0. The totals become sizes [9, 11, 16], which is
                    // 36 bytes.
                    for (int i = 0; i < chunkCount; ++i) {
                        if (b <= 32) {
                            throw new IllegalStateException();
                        }
                        int chunkSize = 0;
                        for (int j = 0; j < fileCount; ++j) {
                            if (b <= 32) {
                                throw new IllegalStateException();
                            }
                            chunkSize += packetBuffer.readInt((byte)4);
                            final int[] totals = sizes;
                            final int slot = j;
                            totals[slot] += chunkSize;
                        }
                    }
                    final byte[][] parts = new byte[fileCount][];
                    // A total below 0 or above tableStart throws before anything is allocated for
                    // it. Valid totals become array sizes, and then the slot turns into a write
                    // cursor.
                    for (int k = 0; k < fileCount; ++k) {
                        if (b <= 32) {
                            throw new IllegalStateException();
                        }
                        if (sizes[k] < 0 || sizes[k] > tableStart) {
                            throw new RuntimeException();
                        }
                        parts[k] = new byte[sizes[k]];
                        sizes[k] = 0;
                    }
                    packetBuffer.position = tableStart;
                    int offset = 0;
                    // Copying follows the table order. Chunk 0 gives file 0 bytes 0 to 4, file 1
                    // bytes 5 to 11 and file 2 bytes 12 to 19. Chunk 1 then appends bytes 20 to
                    // 23, 24 to 27 and 28 to 35 to the same three files.
                    for (int l = 0; l < chunkCount; ++l) {
                        int length = 0;
                        for (int j = 0; j < fileCount; ++j) {
                            if (b <= 32) {
                                throw new IllegalStateException();
                            }
                            length += packetBuffer.readInt((byte)4);
                            System.arraycopy(unpacked, offset, parts[j], sizes[j], length);
                            final int[] totals = sizes;
                            final int slot = j;
                            totals[slot] += length;
                            offset += length;
                        }
                    }
                    // Parts are stored under their listed ids, and with keepRaw set the plain
                    // arrays go straight into the slots.
                    for (int i = 0; i < fileCount; ++i) {
                        if (!this.keepRaw) {
                            if (b <= 32) {
                                throw new IllegalStateException();
                            }
                            entries[ids[i]] = CompressedBlob.wrapIfCompressed(parts[i], false);
                        }
                        else {
                            entries[ids[i]] = parts[i];
                        }
                    }
                }
                else if (!this.keepRaw) {
                    if (b <= 32) {
                        throw new IllegalStateException();
                    }
                    entries[ids[0]] = CompressedBlob.wrapIfCompressed(unpacked, false);
                }
                else {
                    entries[ids[0]] = unpacked;
                }
                return true;
            }
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.a(" + ')');
        }
    }
    
    /**
     * Reads the same container as decompress. It differs only in the constants applied to
     * sizeLimit in the cap checks, and those have no effect while sizeLimit is 0.
     */
    static final byte[] decompressWithFlag(final byte[] data) {
        final PacketBuffer packetBuffer = new PacketBuffer(data);
        final int compression = packetBuffer.readUnsignedByteAlt((byte)44);
        final int compressedLength = packetBuffer.readInt((byte)4);
        if (compressedLength < 0 || (ArchiveStore.sizeLimit * 1453845379 != 0 && compressedLength > -1768798544 * ArchiveStore.sizeLimit)) {
            throw new RuntimeException();
        }
        if (compression == 0) {
            final byte[] stored = new byte[compressedLength];
            packetBuffer.readBytes(stored, 0, compressedLength, 1594367907);
            return stored;
        }
        final int decompressedLength = packetBuffer.readInt((byte)4);
        if (decompressedLength < 0 || (ArchiveStore.sizeLimit * 905207001 != 0 && decompressedLength > 1453845379 * ArchiveStore.sizeLimit)) {
            throw new RuntimeException();
        }
        final byte[] result = new byte[decompressedLength];
        if (1 == compression) {
            Bzip2Decoder.decompressSecondary(result, decompressedLength, data, compressedLength, 9);
        }
        else {
            ArchiveStore.decoder.inflateGzip(packetBuffer, result, -1073574952);
        }
        return result;
    }
    
    /**
     * Lowercases the name, hashes it with NumericStrings.hashText and looks the hash up in the
     * group's table, so the match ignores case. It needs an index parsed with a nonzero flags
     * byte; otherwise groupNameIndices is null and the call throws, and the throw is wrapped.
     */
    public int indexOfFile(final int groupId, final String name, final short check) {
        try {
            final String lowerCase = name.toLowerCase();
            return this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase));
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.u(" + ')');
        }
    }
    
    /**
     * Two-level lookup: the group name goes through nameIndex, then the file name through that
     * group's table, and then readFile is called. The group result indexes groupNameIndices
     * without a range check, so it must name a listed group. A bad file index is allowed, because
     * readFile returns null for it.
     */
    public byte[] getFileByName(final String groupName, final String fileName, final int check) {
        try {
            final String lowerCase = groupName.toLowerCase();
            final String lowerCase2 = fileName.toLowerCase();
            final int groupId = this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
            return this.readFile(groupId, this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase2)), 154551589);
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.z(" + ')');
        }
    }
    
    /**
     * Uses the same two lookups as getFileByName but feeds isFileReady instead. The value
     * 1471991188 passes that method's guard, so the answer depends only on the entry and the blob.
     */
    public boolean hasFileByName(final String groupName, final String fileName, final int check) {
        try {
            final String lowerCase = groupName.toLowerCase();
            final String lowerCase2 = fileName.toLowerCase();
            final int groupId = this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
            return this.isFileReady(groupId, this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase2)), 1471991188);
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.v(" + ')');
        }
    }
    
    /**
     * Resolves the group and calls onFileRemoved, which is empty in this class, so no entries
     * change here. A name that resolves to a negative index returns early. The check value leads
     * to the same return on both paths.
     */
    public void clearGroupByName(final String name, final int check) {
        try {
            final String lowerCase = name.toLowerCase();
            final int groupId = this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
            if (groupId < 0) {
                if (check != -227836326) {
                    return;
                }
                return;
            }
            else {
                this.onFileRemoved(groupId, (byte)57);
            }
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.w(" + ')');
        }
    }
    
    /**
     * Both flags are fixed here, while the tables stay null until a parse method runs. Every
     * accessor therefore needs a parsed index first.
     */
    ArchiveStore(final boolean discardAfterRead, final boolean keepRaw) {
        try {
            this.discardAfterRead = discardAfterRead;
            this.keepRaw = keepRaw;
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.<init>(" + ')');
        }
    }
    
    /**
     * Rebuilds all tables from a compressed index blob. The reads come in this order: a format
     * byte (5 to 7 accepted), an extra int read from format 6 on, a flags byte, the group count,
     * delta-coded group ids, optional group name hashes, versions, crcs, file counts, delta-coded
     * file ids per group, and optional per-file hashes. Format 7 reads counts and ids as smart
     * values, and older formats read them as unsigned shorts.
     */
    void parseIndexHeader(final byte[] data) {
        // revision is taken from the raw, still compressed bytes, before decompress runs.
        this.revision = PacketBuffer.checksumRange(data, data.length) * -1075704449;
        final PacketBuffer packetBuffer = new PacketBuffer(ArchiveStore.decompress(data));
        final int format = packetBuffer.readUnsignedByteAlt((byte)-53);
        // Any other format throws RuntimeException with an empty message. By then revision has
        // already changed, but no table has.
        if (format < 5 || format > 7) {
            throw new RuntimeException("");
        }
        // From format 6 onward, an int sits here that is read and dropped.
        if (format >= 6) {
            packetBuffer.readInt((byte)4);
        }
        final int flags = packetBuffer.readUnsignedByteAlt((byte)58);
        if (format >= 7) {
            this.groupCount = packetBuffer.readSmartUnsigned(1884959268) * -1935776067;
        }
        else {
            this.groupCount = packetBuffer.readUnsignedShort(-1714910446) * -414060874;
        }
        int lastId = 0;
        int max = -1;
        this.groupIds = new int[-1214646693 * this.groupCount];
        if (format >= 7) {
            for (int i = 0; i < 651050705 * this.groupCount; ++i) {
                // Ids are running sums of deltas. For example, deltas 0, 3, 1 give ids 0, 3, 4,
                // and max becomes 4.
                this.groupIds[i] = (lastId += packetBuffer.readSmartUnsigned(1884959268));
                if (this.groupIds[i] > max) {
                    max = this.groupIds[i];
                }
            }
        }
        else {
            for (int j = 0; j < 13911189 * this.groupCount; ++j) {
                this.groupIds[j] = (lastId += packetBuffer.readUnsignedShort(-1836663636));
                if (this.groupIds[j] > max) {
                    max = this.groupIds[j];
                }
            }
        }
        // With max 4, every per-group array gets 5 slots indexed by group id. Unlisted ids such as
        // 1 and 2 keep null rows in files and fileIds, which the accessors treat as missing.
        this.versions = new int[1 + max];
        this.crcs = new int[1 + max];
        this.fileCounts = new int[1 + max];
        this.fileIds = new int[max + 1][];
        this.groupCache = new Object[1 + max];
        this.files = new Object[1 + max][];
        // With a zero flags byte, nameHashes and nameIndex are not reassigned here, so they keep
        // any earlier value.
        if (0 != flags) {
            this.nameHashes = new int[1 + max];
            for (int k = 0; k < this.groupCount * 1040290718; ++k) {
                this.nameHashes[this.groupIds[k]] = packetBuffer.readInt((byte)4);
            }
            this.nameIndex = new NameHashTable(this.nameHashes);
        }
        // Versions, crcs and file counts are each read as one value per group, in groupIds order,
        // and stored by group id.
        for (int l = 0; l < this.groupCount * -743959525; ++l) {
            this.versions[this.groupIds[l]] = packetBuffer.readInt((byte)4);
        }
        for (int i = 0; i < 13911189 * this.groupCount; ++i) {
            this.crcs[this.groupIds[i]] = packetBuffer.readInt((byte)4);
        }
        // File counts are unsigned shorts in every format.
        for (int i = 0; i < -1778982312 * this.groupCount; ++i) {
            this.fileCounts[this.groupIds[i]] = packetBuffer.readUnsignedShort(-1570231504);
        }
        if (format >= 7) {
            for (int i = 0; i < 13911189 * this.groupCount; ++i) {
                final int groupId = this.groupIds[i];
                final int count = this.fileCounts[groupId];
                int lastFileId = 0;
                int maxFileId = -1;
                // File ids restart at 0 for each group. maxFileId starts at -1, so a group with no
                // files gets a files row of length 0.
                this.fileIds[groupId] = new int[count];
                for (int j = 0; j < count; ++j) {
                    final int[] ids = this.fileIds[groupId];
                    final int fileId = lastFileId + packetBuffer.readSmartUnsigned(1884959268);
                    lastFileId = fileId;
                    ids[j] = fileId;
                    final int current = lastFileId;
                    if (current > maxFileId) {
                        maxFileId = current;
                    }
                }
                // For example, file deltas 0, 2, 3 give ids 0, 2, 5 and a row of 6 slots. Slots 1,
                // 3 and 4 are never filled by decoding.
                this.files[groupId] = new Object[1 + maxFileId];
            }
        }
        else {
            for (int i = 0; i < this.groupCount * 1876715564; ++i) {
                final int groupId = this.groupIds[i];
                final int count = this.fileCounts[groupId];
                int lastFileId = 0;
                int maxFileId = -1;
                this.fileIds[groupId] = new int[count];
                for (int j = 0; j < count; ++j) {
                    final int[] ids = this.fileIds[groupId];
                    final int slot = j;
                    final int fileId = lastFileId + packetBuffer.readUnsignedShort(-2080567470);
                    lastFileId = fileId;
                    ids[slot] = fileId;
                    final int current = lastFileId;
                    if (current > maxFileId) {
                        maxFileId = current;
                    }
                }
                this.files[groupId] = new Object[maxFileId + 1];
            }
        }
        // Per-file hashes follow all file ids. Each is stored at its file id in a fileKeys row as
        // long as the files row, so a lookup in the built table yields a file id.
        if (flags != 0) {
            this.fileKeys = new int[max + 1][];
            this.groupNameIndices = new NameHashTable[max + 1];
            for (int i = 0; i < this.groupCount * 1834701735; ++i) {
                final int groupId = this.groupIds[i];
                final int count = this.fileCounts[groupId];
                this.fileKeys[groupId] = new int[this.files[groupId].length];
                for (int j = 0; j < count; ++j) {
                    this.fileKeys[groupId][this.fileIds[groupId][j]] = packetBuffer.readInt((byte)4);
                }
                this.groupNameIndices[groupId] = new NameHashTable(this.fileKeys[groupId]);
            }
        }
    }
    
    /**
     * Performs the same sequence of reads as parseIndexHeader into the same tables. Only the
     * constants that scale revision, groupCount and the loop bounds are different.
     */
    void parseIndexAlt(final byte[] data) {
        this.revision = PacketBuffer.checksumRange(data, data.length) * -1872423993;
        final PacketBuffer packetBuffer = new PacketBuffer(ArchiveStore.decompress(data));
        final int format = packetBuffer.readUnsignedByteAlt((byte)-86);
        if (format < 5 || format > 7) {
            throw new RuntimeException("");
        }
        if (format >= 6) {
            packetBuffer.readInt((byte)4);
        }
        // A nonzero flags byte turns on both name tables: the group hashes read next, and the
        // per-file hashes at the end.
        final int flags = packetBuffer.readUnsignedByteAlt((byte)112);
        if (format >= 7) {
            this.groupCount = packetBuffer.readSmartUnsigned(1884959268) * 979184265;
        }
        else {
            this.groupCount = packetBuffer.readUnsignedShort(-1788631249) * -1935776067;
        }
        int lastId = 0;
        int max = -1;
        this.groupIds = new int[2118485589 * this.groupCount];
        if (format >= 7) {
            for (int i = 0; i < 13911189 * this.groupCount; ++i) {
                // With format 7, both deltas and count are read with readSmartUnsigned; earlier
                // formats use fixed unsigned shorts.
                this.groupIds[i] = (lastId += packetBuffer.readSmartUnsigned(1884959268));
                if (this.groupIds[i] > max) {
                    max = this.groupIds[i];
                }
            }
        }
        else {
            for (int j = 0; j < 13911189 * this.groupCount; ++j) {
                this.groupIds[j] = (lastId += packetBuffer.readUnsignedShort(-1506507038));
                if (this.groupIds[j] > max) {
                    max = this.groupIds[j];
                }
            }
        }
        this.versions = new int[1 + max];
        this.crcs = new int[1 + max];
        this.fileCounts = new int[1 + max];
        this.fileIds = new int[max + 1][];
        this.groupCache = new Object[1 + max];
        this.files = new Object[1 + max][];
        if (0 != flags) {
            this.nameHashes = new int[1 + max];
            for (int k = 0; k < this.groupCount * 13911189; ++k) {
                this.nameHashes[this.groupIds[k]] = packetBuffer.readInt((byte)4);
            }
            this.nameIndex = new NameHashTable(this.nameHashes);
        }
        for (int l = 0; l < this.groupCount * 1759462478; ++l) {
            this.versions[this.groupIds[l]] = packetBuffer.readInt((byte)4);
        }
        for (int i = 0; i < 13911189 * this.groupCount; ++i) {
            this.crcs[this.groupIds[i]] = packetBuffer.readInt((byte)4);
        }
        for (int i = 0; i < 13911189 * this.groupCount; ++i) {
            this.fileCounts[this.groupIds[i]] = packetBuffer.readUnsignedShort(-1623294369);
        }
        if (format >= 7) {
            for (int i = 0; i < 13911189 * this.groupCount; ++i) {
                final int groupId = this.groupIds[i];
                final int count = this.fileCounts[groupId];
                int lastFileId = 0;
                int maxFileId = -1;
                this.fileIds[groupId] = new int[count];
                for (int j = 0; j < count; ++j) {
                    final int[] ids = this.fileIds[groupId];
                    final int fileId = lastFileId + packetBuffer.readSmartUnsigned(1884959268);
                    lastFileId = fileId;
                    ids[j] = fileId;
                    final int current = lastFileId;
                    if (current > maxFileId) {
                        maxFileId = current;
                    }
                }
                this.files[groupId] = new Object[1 + maxFileId];
            }
        }
        else {
            for (int i = 0; i < this.groupCount * 13911189; ++i) {
                final int groupId = this.groupIds[i];
                final int count = this.fileCounts[groupId];
                int lastFileId = 0;
                int maxFileId = -1;
                this.fileIds[groupId] = new int[count];
                for (int j = 0; j < count; ++j) {
                    final int[] ids = this.fileIds[groupId];
                    final int slot = j;
                    final int fileId = lastFileId + packetBuffer.readUnsignedShort(-1258040198);
                    lastFileId = fileId;
                    ids[slot] = fileId;
                    final int current = lastFileId;
                    if (current > maxFileId) {
                        maxFileId = current;
                    }
                }
                this.files[groupId] = new Object[maxFileId + 1];
            }
        }
        // When flags is zero, fileKeys and groupNameIndices keep whatever they held, so by-name
        // lookups may use tables from an earlier index.
        if (flags != 0) {
            this.fileKeys = new int[max + 1][];
            this.groupNameIndices = new NameHashTable[max + 1];
            for (int i = 0; i < this.groupCount * 13911189; ++i) {
                final int groupId = this.groupIds[i];
                final int count = this.fileCounts[groupId];
                this.fileKeys[groupId] = new int[this.files[groupId].length];
                for (int j = 0; j < count; ++j) {
                    this.fileKeys[groupId][this.fileIds[groupId][j]] = packetBuffer.readInt((byte)4);
                }
                this.groupNameIndices[groupId] = new NameHashTable(this.fileKeys[groupId]);
            }
        }
    }
    
    void onGroupAdded(final int groupId) {
    }
    
    void onGroupRemoved(final int groupId) {
    }
    
    /**
     * Returns files.length, which is the highest group id plus one, not the number of listed
     * groups. Ids 0, 3, 4 give 5 here, with only three groups.
     */
    public int getGroupCount(final short check) {
        try {
            return this.files.length;
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.o(" + ')');
        }
    }
    
    /**
     * Keyless read through readFileFull, so with keepRaw set the returned slot is cleared and the
     * next read decodes the group again.
     */
    public byte[] readFileRaw(final int groupId, final int fileId) {
        return this.readFileFull(groupId, fileId, null, -2044569444);
    }
    
    public byte[] readFileAlt(final int groupId, final int fileId) {
        return this.readFileFull(groupId, fileId, null, -434281509);
    }
    
    /**
     * Reads with keys. A null key array or four zero words means no transform. With keepRaw set,
     * the slot is nulled after it is read, so a second call for the same file has to decode again,
     * and with discardAfterRead also set it needs requestGroup first.
     */
    public byte[] getFileWithKeys(final int groupId, final int fileId, final int[] keys) {
        if (groupId < 0 || groupId >= this.files.length || this.files[groupId] == null || fileId < 0 || fileId >= this.files[groupId].length) {
            return null;
        }
        if (null == this.files[groupId][fileId] && !this.tryDecodeGroup(groupId, keys, (byte)63)) {
            this.requestGroup(groupId, -2056236303);
            if (!this.tryDecodeGroup(groupId, keys, (byte)97)) {
                return null;
            }
        }
        final byte[] data = CompressedBlob.asBytes(this.files[groupId][fileId], false);
        // The data is taken before the slot is cleared. Clearing only drops the reference kept in
        // files.
        if (this.keepRaw) {
            this.files[groupId][fileId] = null;
        }
        return data;
    }
    
    /**
     * Behaves like getFileWithKeys, with different tags passed to tryDecodeGroup, both above 32.
     */
    public byte[] getFileWithKeysAlt(final int groupId, final int fileId, final int[] keys) {
        if (groupId < 0 || groupId >= this.files.length || this.files[groupId] == null || fileId < 0 || fileId >= this.files[groupId].length) {
            return null;
        }
        if (null == this.files[groupId][fileId] && !this.tryDecodeGroup(groupId, keys, (byte)72)) {
            this.requestGroup(groupId, -1347052193);
            if (!this.tryDecodeGroup(groupId, keys, (byte)82)) {
                return null;
            }
        }
        final byte[] data = CompressedBlob.asBytes(this.files[groupId][fileId], false);
        if (this.keepRaw) {
            this.files[groupId][fileId] = null;
        }
        return data;
    }
    
    /**
     * Another keyed read with the same steps. The keys are applied only when the entry is missing
     * and the group has to be decoded.
     */
    public byte[] getFileKeyed(final int groupId, final int fileId, final int[] keys) {
        if (groupId < 0 || groupId >= this.files.length || this.files[groupId] == null || fileId < 0 || fileId >= this.files[groupId].length) {
            return null;
        }
        if (null == this.files[groupId][fileId] && !this.tryDecodeGroup(groupId, keys, (byte)76)) {
            this.requestGroup(groupId, -1763498339);
            if (!this.tryDecodeGroup(groupId, keys, (byte)82)) {
                return null;
            }
        }
        final byte[] data = CompressedBlob.asBytes(this.files[groupId][fileId], false);
        if (this.keepRaw) {
            this.files[groupId][fileId] = null;
        }
        return data;
    }
    
    /**
     * Keyed read whose tags 33 and 36 are just above the threshold of 32 that tryDecodeGroup
     * rejects.
     */
    public byte[] getFileKeyedAlt(final int groupId, final int fileId, final int[] keys) {
        if (groupId < 0 || groupId >= this.files.length || this.files[groupId] == null || fileId < 0 || fileId >= this.files[groupId].length) {
            return null;
        }
        if (null == this.files[groupId][fileId] && !this.tryDecodeGroup(groupId, keys, (byte)33)) {
            this.requestGroup(groupId, -573392814);
            if (!this.tryDecodeGroup(groupId, keys, (byte)36)) {
                return null;
            }
        }
        final byte[] data = CompressedBlob.asBytes(this.files[groupId][fileId], false);
        if (this.keepRaw) {
            this.files[groupId][fileId] = null;
        }
        return data;
    }
    
    /**
     * Lowercases and hashes the name and returns the nameIndex result. It needs nameIndex, which
     * exists only after an index with nonzero flags.
     */
    public int getGroupIdByName(final String name, final int check) {
        try {
            final String lowerCase = name.toLowerCase();
            return this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.t(" + ')');
        }
    }
    
    /**
     * Counts the slots in files, which is the highest group id plus one, including ids the index
     * never listed.
     */
    public int countGroups() {
        return this.files.length;
    }
    
    /**
     * True when the blob is held, after at most one requestGroup. It throws for an id outside
     * groupCache.
     */
    public boolean isGroupLoaded(final int groupId) {
        if (null != this.groupCache[groupId]) {
            return true;
        }
        this.requestGroup(groupId, -454736342);
        return this.groupCache[groupId] != null;
    }
    
    public boolean isGroupReady(final int groupId) {
        if (null != this.groupCache[groupId]) {
            return true;
        }
        this.requestGroup(groupId, -622949759);
        return this.groupCache[groupId] != null;
    }
    
    /**
     * Checks only blobs in groupCache, not decoded entries. Every missing group gets one
     * requestGroup, even after the result is already false.
     */
    public boolean allFilesLoaded() {
        boolean b = true;
        for (int i = 0; i < this.groupIds.length; ++i) {
            final int groupId = this.groupIds[i];
            if (null == this.groupCache[groupId]) {
                this.requestGroup(groupId, -1730155073);
                if (null == this.groupCache[groupId]) {
                    b = false;
                }
            }
        }
        return b;
    }
    
    public boolean allFilesReady() {
        boolean b = true;
        for (int i = 0; i < this.groupIds.length; ++i) {
            final int groupId = this.groupIds[i];
            if (null == this.groupCache[groupId]) {
                this.requestGroup(groupId, -39272658);
                if (null == this.groupCache[groupId]) {
                    b = false;
                }
            }
        }
        return b;
    }
    
    /**
     * Does the same split as decodeGroup: it returns false with no blob, true when every listed
     * entry exists, and otherwise decodes and overwrites all listed slots.
     */
    boolean decodeGroupKeyed(final int groupId, final int[] keys) {
        if (this.groupCache[groupId] == null) {
            return false;
        }
        final int fileCount = this.fileCounts[groupId];
        final int[] ids = this.fileIds[groupId];
        final Object[] entries = this.files[groupId];
        boolean complete = true;
        for (int i = 0; i < fileCount; ++i) {
            if (entries[ids[i]] == null) {
                complete = false;
                break;
            }
        }
        if (complete) {
            return true;
        }
        byte[] packed;
        // The transform runs only if keys is non-null and at least one of its first four words is
        // nonzero.
        if (null != keys && (keys[0] != 0 || 0 != keys[1] || keys[2] != 0 || 0 != keys[3])) {
            packed = CompressedBlob.asBytes(this.groupCache[groupId], true);
            final PacketBuffer keyedBuffer = new PacketBuffer(packed);
            keyedBuffer.encryptXteaChecked2(keys, 5, keyedBuffer.buffer.length, 1902539070);
        }
        else {
            packed = CompressedBlob.asBytes(this.groupCache[groupId], false);
        }
        byte[] unpacked;
        try {
            unpacked = ArchiveStore.decompress(packed);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper2.wrap(ex, "" + (keys != null) + "," + groupId + "," + packed.length + "," + PacketBuffer.checksumRange(packed, packed.length) + "," + PacketBuffer.checksumRange(packed, packed.length - 2) + "," + this.versions[groupId] + "," + this.revision * 1023914623);
        }
        // The blob is released after decompression, whether or not the later splitting succeeds.
        if (this.discardAfterRead) {
            this.groupCache[groupId] = null;
        }
        if (fileCount > 1) {
            final int end = unpacked.length - 1;
            // The count byte is read unsigned, so up to 255 chunks are possible. The table takes
            // fileCount times chunkCount times 4 bytes before that byte.
            final int chunkCount = unpacked[end] & 0xFF;
            final int tableStart = end - fileCount * chunkCount * 4;
            if (tableStart < 0) {
                throw new RuntimeException();
            }
            final PacketBuffer packetBuffer = new PacketBuffer(unpacked);
            final int[] sizes = new int[fileCount];
            packetBuffer.position = 2056275903 * tableStart;
            for (int i = 0; i < chunkCount; ++i) {
                int chunkSize = 0;
                for (int j = 0; j < fileCount; ++j) {
                    chunkSize += packetBuffer.readInt((byte)4);
                    final int[] totals = sizes;
                    final int slot = j;
                    totals[slot] += chunkSize;
                }
            }
            final byte[][] parts = new byte[fileCount][];
            for (int k = 0; k < fileCount; ++k) {
                if (sizes[k] < 0 || sizes[k] > tableStart) {
                    throw new RuntimeException();
                }
                parts[k] = new byte[sizes[k]];
                sizes[k] = 0;
            }
            packetBuffer.position = 2056275903 * tableStart;
            int offset = 0;
            for (int l = 0; l < chunkCount; ++l) {
                int length = 0;
                for (int j = 0; j < fileCount; ++j) {
                    length += packetBuffer.readInt((byte)4);
                    System.arraycopy(unpacked, offset, parts[j], sizes[j], length);
                    final int[] totals = sizes;
                    final int slot = j;
                    totals[slot] += length;
                    offset += length;
                }
            }
            for (int i = 0; i < fileCount; ++i) {
                if (!this.keepRaw) {
                    entries[ids[i]] = CompressedBlob.wrapIfCompressed(parts[i], false);
                }
                else {
                    entries[ids[i]] = parts[i];
                }
            }
        }
        else if (!this.keepRaw) {
            entries[ids[0]] = CompressedBlob.wrapIfCompressed(unpacked, false);
        }
        else {
            entries[ids[0]] = unpacked;
        }
        return true;
    }
    
    /**
     * Single-index read through readFile. With more than one group, i must name a group with
     * exactly one slot, or RuntimeException is thrown.
     */
    public byte[] loadGroupFile(final int i) {
        if (this.files.length == 1) {
            return this.readFile(0, i, 705575929);
        }
        if (this.files[i].length == 1) {
            return this.readFile(i, 0, 510755425);
        }
        throw new RuntimeException();
    }
    
    /**
     * Behaves like loadGroupFile. The value passed on to readFile has no effect on it.
     */
    public byte[] loadGroupFileAlt(final int i) {
        if (this.files.length == 1) {
            return this.readFile(0, i, -638360004);
        }
        if (this.files[i].length == 1) {
            return this.readFile(i, 0, -1302699116);
        }
        throw new RuntimeException();
    }
    
    /**
     * Clears the group's entries only when check is above 1158388447; any other value breaks
     * before the first slot, and nothing is cleared.
     */
    public void clearGroupFiles(final int groupId, final int check) {
        try {
            for (int i = 0; i < this.files[groupId].length; ++i) {
                if (check <= 1158388447) {
                    break;
                }
                this.files[groupId][i] = null;
            }
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.c(" + ')');
        }
    }
    
    /**
     * Bounds-checked keyless read that keeps the entry cached, like getFile. It returns null for
     * bad ids and for a group whose blob cannot be obtained.
     */
    public byte[] getFileOrNull(final int groupId, final int fileId) {
        if (groupId < 0 || groupId >= this.files.length || this.files[groupId] == null || fileId < 0 || fileId >= this.files[groupId].length) {
            return null;
        }
        if (this.files[groupId][fileId] == null && !this.tryDecodeGroup(groupId, null, (byte)47)) {
            this.requestGroup(groupId, -1922178461);
            if (!this.tryDecodeGroup(groupId, null, (byte)40)) {
                return null;
            }
        }
        return CompressedBlob.asBytes(this.files[groupId][fileId], false);
    }
    
    /**
     * Returns the group's own array, not a copy, so writes by the caller change where later
     * decodes store parts.
     */
    public int[] getFileIds(final int groupId, final int check) {
        try {
            return this.fileIds[groupId];
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.i(" + ')');
        }
    }
    
    public byte[] getFileOrNullAlt(final int groupId, final int fileId) {
        if (groupId < 0 || groupId >= this.files.length || this.files[groupId] == null || fileId < 0 || fileId >= this.files[groupId].length) {
            return null;
        }
        if (this.files[groupId][fileId] == null && !this.tryDecodeGroup(groupId, null, (byte)42)) {
            this.requestGroup(groupId, -900623244);
            if (!this.tryDecodeGroup(groupId, null, (byte)58)) {
                return null;
            }
        }
        return CompressedBlob.asBytes(this.files[groupId][fileId], false);
    }
    
    /**
     * Single-index read through loadFile, so the entry stays cached even with keepRaw set.
     */
    public byte[] loadSingleFile(final int i) {
        if (1 == this.files.length) {
            return this.loadFile(0, i, 1763960038);
        }
        if (this.files[i].length == 1) {
            return this.loadFile(i, 0, 2109894546);
        }
        throw new RuntimeException();
    }
    
    /**
     * Follows the same rule as loadSingleFile. Both values passed to loadFile are above its guard
     * threshold.
     */
    public byte[] loadSingleFileAlt(final int i) {
        if (1 == this.files.length) {
            return this.loadFile(0, i, 1783591496);
        }
        if (this.files[i].length == 1) {
            return this.loadFile(i, 0, 1723101760);
        }
        throw new RuntimeException();
    }
    
    public byte[] loadSingleFileB(final int i) {
        if (1 == this.files.length) {
            return this.loadFile(0, i, 2019980272);
        }
        if (this.files[i].length == 1) {
            return this.loadFile(i, 0, 1896291846);
        }
        throw new RuntimeException();
    }
    
    public byte[] loadSingleFileC(final int i) {
        if (1 == this.files.length) {
            return this.loadFile(0, i, 1908927872);
        }
        if (this.files[i].length == 1) {
            return this.loadFile(i, 0, 1498191805);
        }
        throw new RuntimeException();
    }
    
    void onSlotFree(final int groupId) {
    }
    
    void onSlotUsed(final int groupId) {
    }
    
    void onSlotTouched(final int groupId) {
    }
    
    /**
     * The keyed read that most getters delegate to. It validates the ids, decodes with keys
     * through tryDecodeGroup, makes one requestGroup retry, reads the entry through asBytes and
     * then clears the slot with keepRaw set. i equal to -921403201 throws at the first guard it
     * reaches.
     */
    public byte[] readFileFull(final int groupId, final int fileId, final int[] keys, final int i) {
        try {
            if (groupId >= 0) {
                if (i == -921403201) {
                    throw new IllegalStateException();
                }
                if (groupId < this.files.length && this.files[groupId] != null) {
                    if (i == -921403201) {
                        throw new IllegalStateException();
                    }
                    if (fileId >= 0) {
                        if (fileId < this.files[groupId].length) {
                            // The keys matter only here, when the group is decoded. An entry
                            // already decoded, with or without keys, is returned as it is.
                            if (null == this.files[groupId][fileId] && !this.tryDecodeGroup(groupId, keys, (byte)87)) {
                                this.requestGroup(groupId, -945364383);
                                if (!this.tryDecodeGroup(groupId, keys, (byte)35)) {
                                    if (i == -921403201) {
                                        throw new IllegalStateException();
                                    }
                                    return null;
                                }
                            }
                            final byte[] data = CompressedBlob.asBytes(this.files[groupId][fileId], false);
                            // The slot is cleared after asBytes, so the returned data is
                            // unaffected, but the next read of this file triggers a full group
                            // decode.
                            if (this.keepRaw) {
                                this.files[groupId][fileId] = null;
                            }
                            return data;
                        }
                        if (i == -921403201) {
                            throw new IllegalStateException();
                        }
                    }
                }
            }
            return null;
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.k(" + ')');
        }
    }
    
    /**
     * Empty here, so the by-name clear methods that call it change nothing in this class.
     */
    void onFileRemoved(final int groupId, final byte b) {
        try {}
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.m(" + ')');
        }
    }
    
    /**
     * Returns the slot count of the group's row, not fileCounts. It is not wrapped, so a bad id
     * surfaces as the plain array exception.
     */
    public int getFileCountOf(final int groupId) {
        return this.files[groupId].length;
    }
    
    public int getFileCountAlt(final int groupId) {
        return this.files[groupId].length;
    }
    
    /**
     * Returns files.length: the highest listed group id plus one.
     */
    public int groupTotal() {
        return this.files.length;
    }
    
    void resetGroupAltHook(final int groupId) {
    }
    
    /**
     * Nulls all of the group's slots and keeps its blob, so the next read decodes again without
     * requestGroup if the blob is still held.
     */
    public void clearGroupData(final int groupId) {
        for (int i = 0; i < this.files[groupId].length; ++i) {
            this.files[groupId][i] = null;
        }
    }
    
    /**
     * Performs the same sequence of reads as parseIndexHeader, with its own constants scaling
     * revision, groupCount and loop bounds.
     */
    void parseIndexNew(final byte[] data) {
        // revision is computed from the compressed input, before decompress can fail.
        this.revision = PacketBuffer.checksumRange(data, data.length) * 2129865524;
        final PacketBuffer packetBuffer = new PacketBuffer(ArchiveStore.decompress(data));
        final int format = packetBuffer.readUnsignedByteAlt((byte)27);
        if (format < 5 || format > 7) {
            throw new RuntimeException("");
        }
        if (format >= 6) {
            packetBuffer.readInt((byte)4);
        }
        final int flags = packetBuffer.readUnsignedByteAlt((byte)16);
        if (format >= 7) {
            this.groupCount = packetBuffer.readSmartUnsigned(1884959268) * -1935776067;
        }
        else {
            this.groupCount = packetBuffer.readUnsignedShort(-1297931927) * -1935776067;
        }
        int lastId = 0;
        int max = -1;
        this.groupIds = new int[13911189 * this.groupCount];
        if (format >= 7) {
            for (int i = 0; i < 1343754275 * this.groupCount; ++i) {
                this.groupIds[i] = (lastId += packetBuffer.readSmartUnsigned(1884959268));
                if (this.groupIds[i] > max) {
                    max = this.groupIds[i];
                }
            }
        }
        else {
            for (int j = 0; j < 13911189 * this.groupCount; ++j) {
                this.groupIds[j] = (lastId += packetBuffer.readUnsignedShort(-1738875249));
                if (this.groupIds[j] > max) {
                    max = this.groupIds[j];
                }
            }
        }
        this.versions = new int[1 + max];
        this.crcs = new int[1 + max];
        this.fileCounts = new int[1 + max];
        this.fileIds = new int[max + 1][];
        this.groupCache = new Object[1 + max];
        this.files = new Object[1 + max][];
        // The group name hashes come straight after the group ids and before versions, so a
        // nonzero flags byte shifts every later field.
        if (0 != flags) {
            this.nameHashes = new int[1 + max];
            for (int k = 0; k < this.groupCount * -1027679223; ++k) {
                this.nameHashes[this.groupIds[k]] = packetBuffer.readInt((byte)4);
            }
            this.nameIndex = new NameHashTable(this.nameHashes);
        }
        for (int l = 0; l < this.groupCount * 1727580071; ++l) {
            this.versions[this.groupIds[l]] = packetBuffer.readInt((byte)4);
        }
        for (int i = 0; i < -1824307924 * this.groupCount; ++i) {
            this.crcs[this.groupIds[i]] = packetBuffer.readInt((byte)4);
        }
        for (int i = 0; i < 1341009481 * this.groupCount; ++i) {
            this.fileCounts[this.groupIds[i]] = packetBuffer.readUnsignedShort(-1360156955);
        }
        if (format >= 7) {
            for (int i = 0; i < 175704793 * this.groupCount; ++i) {
                final int groupId = this.groupIds[i];
                final int count = this.fileCounts[groupId];
                int lastFileId = 0;
                int maxFileId = -1;
                this.fileIds[groupId] = new int[count];
                for (int j = 0; j < count; ++j) {
                    final int[] ids = this.fileIds[groupId];
                    final int fileId = lastFileId + packetBuffer.readSmartUnsigned(1884959268);
                    lastFileId = fileId;
                    ids[j] = fileId;
                    final int current = lastFileId;
                    if (current > maxFileId) {
                        maxFileId = current;
                    }
                }
                this.files[groupId] = new Object[1 + maxFileId];
            }
        }
        else {
            for (int i = 0; i < this.groupCount * 13911189; ++i) {
                final int groupId = this.groupIds[i];
                final int count = this.fileCounts[groupId];
                int lastFileId = 0;
                int maxFileId = -1;
                this.fileIds[groupId] = new int[count];
                for (int j = 0; j < count; ++j) {
                    final int[] ids = this.fileIds[groupId];
                    final int slot = j;
                    final int fileId = lastFileId + packetBuffer.readUnsignedShort(-1540163033);
                    lastFileId = fileId;
                    ids[slot] = fileId;
                    final int current = lastFileId;
                    if (current > maxFileId) {
                        maxFileId = current;
                    }
                }
                this.files[groupId] = new Object[maxFileId + 1];
            }
        }
        if (flags != 0) {
            this.fileKeys = new int[max + 1][];
            this.groupNameIndices = new NameHashTable[max + 1];
            for (int i = 0; i < this.groupCount * -1185029664; ++i) {
                final int groupId = this.groupIds[i];
                final int count = this.fileCounts[groupId];
                this.fileKeys[groupId] = new int[this.files[groupId].length];
                for (int j = 0; j < count; ++j) {
                    this.fileKeys[groupId][this.fileIds[groupId][j]] = packetBuffer.readInt((byte)4);
                }
                this.groupNameIndices[groupId] = new NameHashTable(this.fileKeys[groupId]);
            }
        }
    }
    
    /**
     * Returns the number of group slots, not the listed group count.
     */
    public int numGroups() {
        return this.files.length;
    }
    
    /**
     * Same as clearGroupByName without a check argument: it resolves the group, skips negative
     * results and calls the empty onFileRemoved.
     */
    public void clearGroupByNameAlt(final String name) {
        final String lowerCase = name.toLowerCase();
        final int groupId = this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
        if (groupId < 0) {
            return;
        }
        this.onFileRemoved(groupId, (byte)48);
    }
    
    /**
     * Nulls every slot in the group's row. A null row throws NullPointerException.
     */
    public void resetGroup(final int groupId) {
        for (int i = 0; i < this.files[groupId].length; ++i) {
            this.files[groupId][i] = null;
        }
    }
    
    public void resetGroupAlt(final int groupId) {
        for (int i = 0; i < this.files[groupId].length; ++i) {
            this.files[groupId][i] = null;
        }
    }
    
    /**
     * Single-index read through readFile, following the same shape rule as getGroupFile.
     */
    public byte[] getGroupFileAlt(final int i) {
        if (this.files.length == 1) {
            return this.readFile(0, i, -812050742);
        }
        if (this.files[i].length == 1) {
            return this.readFile(i, 0, -390193813);
        }
        throw new RuntimeException();
    }
    
    /**
     * True if the entry is decoded, or if the blob is held after at most one requestGroup.
     * Out-of-range ids give false.
     */
    public boolean isFileLoaded(final int groupId, final int fileId) {
        if (groupId < 0 || groupId >= this.files.length || this.files[groupId] == null || fileId < 0 || fileId >= this.files[groupId].length) {
            return false;
        }
        if (this.files[groupId][fileId] != null) {
            return true;
        }
        if (null != this.groupCache[groupId]) {
            return true;
        }
        this.requestGroup(groupId, -502964554);
        return null != this.groupCache[groupId];
    }
    
    /**
     * Nulls every decoded entry in every non-null row and leaves groupCache alone, so held blobs
     * can be decoded again.
     */
    public void clearAllFiles() {
        for (int i = 0; i < this.files.length; ++i) {
            if (this.files[i] != null) {
                for (int j = 0; j < this.files[i].length; ++j) {
                    this.files[i][j] = null;
                }
            }
        }
    }
    
    /**
     * Clears the same way as clearAllFiles: it skips null rows and keeps the blobs.
     */
    public void resetAll() {
        for (int i = 0; i < this.files.length; ++i) {
            if (this.files[i] != null) {
                for (int j = 0; j < this.files[i].length; ++j) {
                    this.files[i][j] = null;
                }
            }
        }
    }
    
    public int getFileCountB(final int groupId) {
        return this.files[groupId].length;
    }
    
    /**
     * Does the same decode as decodeGroup: it needs the blob, skips when every listed id has an
     * entry, and otherwise rebuilds all listed entries from the chunk table.
     */
    boolean decodeGroupAlt(final int groupId, final int[] keys) {
        if (this.groupCache[groupId] == null) {
            return false;
        }
        final int fileCount = this.fileCounts[groupId];
        final int[] ids = this.fileIds[groupId];
        final Object[] entries = this.files[groupId];
        boolean complete = true;
        for (int i = 0; i < fileCount; ++i) {
            if (entries[ids[i]] == null) {
                complete = false;
                break;
            }
        }
        if (complete) {
            return true;
        }
        byte[] packed;
        // A keys array shorter than four elements throws here, but only when keys is non-null.
        if (null != keys && (keys[0] != 0 || 0 != keys[1] || keys[2] != 0 || 0 != keys[3])) {
            packed = CompressedBlob.asBytes(this.groupCache[groupId], true);
            final PacketBuffer keyedBuffer = new PacketBuffer(packed);
            keyedBuffer.encryptXteaChecked2(keys, 5, keyedBuffer.buffer.length, 501276797);
        }
        else {
            packed = CompressedBlob.asBytes(this.groupCache[groupId], false);
        }
        byte[] unpacked;
        try {
            unpacked = ArchiveStore.decompress(packed);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper2.wrap(ex, "" + (keys != null) + "," + groupId + "," + packed.length + "," + PacketBuffer.checksumRange(packed, packed.length) + "," + PacketBuffer.checksumRange(packed, packed.length - 2) + "," + this.versions[groupId] + "," + this.revision * 1023914623);
        }
        if (this.discardAfterRead) {
            this.groupCache[groupId] = null;
        }
        // Only groups with more than one listed file carry the trailing chunk table. A one-file
        // group uses the whole buffer as its file.
        if (fileCount > 1) {
            final int end = unpacked.length - 1;
            final int chunkCount = unpacked[end] & 0xFF;
            final int tableStart = end - fileCount * chunkCount * 4;
            if (tableStart < 0) {
                throw new RuntimeException();
            }
            final PacketBuffer packetBuffer = new PacketBuffer(unpacked);
            final int[] sizes = new int[fileCount];
            packetBuffer.position = tableStart;
            for (int i = 0; i < chunkCount; ++i) {
                int chunkSize = 0;
                for (int j = 0; j < fileCount; ++j) {
                    chunkSize += packetBuffer.readInt((byte)4);
                    final int[] totals = sizes;
                    final int slot = j;
                    totals[slot] += chunkSize;
                }
            }
            final byte[][] parts = new byte[fileCount][];
            for (int k = 0; k < fileCount; ++k) {
                if (sizes[k] < 0 || sizes[k] > tableStart) {
                    throw new RuntimeException();
                }
                parts[k] = new byte[sizes[k]];
                sizes[k] = 0;
            }
            packetBuffer.position = tableStart;
            int offset = 0;
            for (int l = 0; l < chunkCount; ++l) {
                int length = 0;
                for (int j = 0; j < fileCount; ++j) {
                    length += packetBuffer.readInt((byte)4);
                    System.arraycopy(unpacked, offset, parts[j], sizes[j], length);
                    final int[] totals = sizes;
                    final int slot = j;
                    totals[slot] += length;
                    offset += length;
                }
            }
            for (int i = 0; i < fileCount; ++i) {
                if (!this.keepRaw) {
                    entries[ids[i]] = CompressedBlob.wrapIfCompressed(parts[i], false);
                }
                else {
                    entries[ids[i]] = parts[i];
                }
            }
        }
        else if (!this.keepRaw) {
            entries[ids[0]] = CompressedBlob.wrapIfCompressed(unpacked, false);
        }
        else {
            entries[ids[0]] = unpacked;
        }
        return true;
    }
    
    public int getFileCountC(final int groupId) {
        return this.files[groupId].length;
    }
    
    /**
     * Despite its name, this looks up nameIndex, the group name table, so the result is a group
     * id.
     */
    public int getFileIdByName(final String name) {
        final String lowerCase = name.toLowerCase();
        return this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
    }
    
    public int getFileIdByNameAlt(final String name) {
        final String lowerCase = name.toLowerCase();
        return this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
    }
    
    /**
     * Looks up a file id inside one group by name, ignoring case. The group must have a table,
     * which requires a nonzero flags byte and a listed group.
     */
    public int getFileIndexIn(final int groupId, final String name) {
        final String lowerCase = name.toLowerCase();
        return this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase));
    }
    
    public int getFileIndexInAlt(final int groupId, final String name) {
        final String lowerCase = name.toLowerCase();
        return this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase));
    }
    
    public int getFileIndexInB(final int groupId, final String name) {
        final String lowerCase = name.toLowerCase();
        return this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase));
    }
    
    public int getFileIndexInC(final int groupId, final String name) {
        final String lowerCase = name.toLowerCase();
        return this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase));
    }
    
    /**
     * Runs the two-level lookup and then readFile. An unknown file name yields whatever indexOf
     * returns, and readFile turns a negative index into null.
     */
    public byte[] getFileByNameB(final String groupName, final String fileName) {
        final String lowerCase = groupName.toLowerCase();
        final String lowerCase2 = fileName.toLowerCase();
        final int groupId = this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
        return this.readFile(groupId, this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase2)), -732870007);
    }
    
    public byte[] getFileByNameC(final String groupName, final String fileName) {
        final String lowerCase = groupName.toLowerCase();
        final String lowerCase2 = fileName.toLowerCase();
        final int groupId = this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
        return this.readFile(groupId, this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase2)), -119234940);
    }
    
    /**
     * Runs the two-level lookup and then isFileReady. The value passed is above that method's
     * guard threshold.
     */
    public boolean hasFileByNameB(final String groupName, final String fileName) {
        final String lowerCase = groupName.toLowerCase();
        final String lowerCase2 = fileName.toLowerCase();
        final int groupId = this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
        return this.isFileReady(groupId, this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase2)), 1258322824);
    }
    
    public boolean hasFileByNameC(final String groupName, final String fileName) {
        final String lowerCase = groupName.toLowerCase();
        final String lowerCase2 = fileName.toLowerCase();
        final int groupId = this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
        return this.isFileReady(groupId, this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase2)), 1524349199);
    }
    
    public boolean hasFileByNameD(final String groupName, final String fileName) {
        final String lowerCase = groupName.toLowerCase();
        final String lowerCase2 = fileName.toLowerCase();
        final int groupId = this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
        return this.isFileReady(groupId, this.groupNameIndices[groupId].indexOf(NumericStrings.hashText(lowerCase2)), 2035075551);
    }
    
    /**
     * Performs the same sequence of reads as parseIndexHeader, inside a wrapping catch. A b of 1
     * stops the parse partway, either returning with tables half rebuilt or throwing
     * IllegalStateException, while other values parse fully.
     */
    void parseIndex(final byte[] data, final byte b) {
        try {
            this.revision = PacketBuffer.checksumRange(data, data.length) * -1075704449;
            final PacketBuffer packetBuffer = new PacketBuffer(ArchiveStore.decompress(data));
            final int format = packetBuffer.readUnsignedByteAlt((byte)18);
            if (format >= 5) {
                // A b of 1 returns here, after revision is set but before any table is touched.
                if (b == 1) {
                    return;
                }
                if (format <= 7) {
                    if (format >= 6) {
                        if (b == 1) {
                            return;
                        }
                        packetBuffer.readInt((byte)4);
                    }
                    final int flags = packetBuffer.readUnsignedByteAlt((byte)36);
                    if (format >= 7) {
                        if (b == 1) {
                            return;
                        }
                        this.groupCount = packetBuffer.readSmartUnsigned(1884959268) * -1935776067;
                    }
                    else {
                        this.groupCount = packetBuffer.readUnsignedShort(-1570314281) * -1935776067;
                    }
                    int lastId = 0;
                    int max = -1;
                    this.groupIds = new int[13911189 * this.groupCount];
                    if (format >= 7) {
                        if (b == 1) {
                            throw new IllegalStateException();
                        }
                        for (int i = 0; i < 13911189 * this.groupCount; ++i) {
                            this.groupIds[i] = (lastId += packetBuffer.readSmartUnsigned(1884959268));
                            if (this.groupIds[i] > max) {
                                if (b == 1) {
                                    throw new IllegalStateException();
                                }
                                max = this.groupIds[i];
                            }
                        }
                    }
                    else {
                        for (int j = 0; j < 13911189 * this.groupCount; ++j) {
                            if (b == 1) {
                                throw new IllegalStateException();
                            }
                            this.groupIds[j] = (lastId += packetBuffer.readUnsignedShort(-1090716801));
                            if (this.groupIds[j] > max) {
                                if (b == 1) {
                                    return;
                                }
                                max = this.groupIds[j];
                            }
                        }
                    }
                    // Each per-group table is replaced by a new array, so entries decoded before
                    // and blobs held before are gone after a successful parse.
                    this.versions = new int[1 + max];
                    this.crcs = new int[1 + max];
                    this.fileCounts = new int[1 + max];
                    this.fileIds = new int[max + 1][];
                    this.groupCache = new Object[1 + max];
                    this.files = new Object[1 + max][];
                    if (0 != flags) {
                        if (b == 1) {
                            throw new IllegalStateException();
                        }
                        this.nameHashes = new int[1 + max];
                        for (int k = 0; k < this.groupCount * 13911189; ++k) {
                            this.nameHashes[this.groupIds[k]] = packetBuffer.readInt((byte)4);
                        }
                        this.nameIndex = new NameHashTable(this.nameHashes);
                    }
                    for (int l = 0; l < this.groupCount * 13911189; ++l) {
                        this.versions[this.groupIds[l]] = packetBuffer.readInt((byte)4);
                    }
                    for (int i = 0; i < 13911189 * this.groupCount; ++i) {
                        this.crcs[this.groupIds[i]] = packetBuffer.readInt((byte)4);
                    }
                    for (int i = 0; i < 13911189 * this.groupCount; ++i) {
                        if (b == 1) {
                            throw new IllegalStateException();
                        }
                        this.fileCounts[this.groupIds[i]] = packetBuffer.readUnsignedShort(-1690236365);
                    }
                    if (format >= 7) {
                        if (b == 1) {
                            throw new IllegalStateException();
                        }
                        for (int i = 0; i < 13911189 * this.groupCount; ++i) {
                            final int groupId = this.groupIds[i];
                            final int count = this.fileCounts[groupId];
                            int lastFileId = 0;
                            int maxFileId = -1;
                            this.fileIds[groupId] = new int[count];
                            for (int j = 0; j < count; ++j) {
                                if (b == 1) {
                                    return;
                                }
                                final int[] ids = this.fileIds[groupId];
                                final int fileId = lastFileId + packetBuffer.readSmartUnsigned(1884959268);
                                lastFileId = fileId;
                                ids[j] = fileId;
                                final int current = lastFileId;
                                if (current > maxFileId) {
                                    if (b == 1) {
                                        return;
                                    }
                                    maxFileId = current;
                                }
                            }
                            this.files[groupId] = new Object[1 + maxFileId];
                        }
                    }
                    else {
                        for (int i = 0; i < this.groupCount * 13911189; ++i) {
                            final int groupId = this.groupIds[i];
                            final int count = this.fileCounts[groupId];
                            int lastFileId = 0;
                            int maxFileId = -1;
                            this.fileIds[groupId] = new int[count];
                            for (int j = 0; j < count; ++j) {
                                if (b == 1) {
                                    throw new IllegalStateException();
                                }
                                final int[] ids = this.fileIds[groupId];
                                final int slot = j;
                                final int fileId = lastFileId + packetBuffer.readUnsignedShort(-1834860772);
                                lastFileId = fileId;
                                ids[slot] = fileId;
                                final int current = lastFileId;
                                if (current > maxFileId) {
                                    if (b == 1) {
                                        throw new IllegalStateException();
                                    }
                                    maxFileId = current;
                                }
                            }
                            this.files[groupId] = new Object[maxFileId + 1];
                        }
                    }
                    if (flags != 0) {
                        if (b == 1) {
                            throw new IllegalStateException();
                        }
                        this.fileKeys = new int[max + 1][];
                        this.groupNameIndices = new NameHashTable[max + 1];
                        for (int i = 0; i < this.groupCount * 13911189; ++i) {
                            if (b == 1) {
                                throw new IllegalStateException();
                            }
                            final int groupId = this.groupIds[i];
                            final int count = this.fileCounts[groupId];
                            this.fileKeys[groupId] = new int[this.files[groupId].length];
                            for (int j = 0; j < count; ++j) {
                                if (b == 1) {
                                    return;
                                }
                                this.fileKeys[groupId][this.fileIds[groupId][j]] = packetBuffer.readInt((byte)4);
                            }
                            this.groupNameIndices[groupId] = new NameHashTable(this.fileKeys[groupId]);
                        }
                    }
                    // The only normal exit for a format from 5 to 7 when b is not 1.
                    return;
                }
                if (b == 1) {
                    throw new IllegalStateException();
                }
            }
            // Formats below 5 or above 7 end here with an empty-message RuntimeException, and the
            // catch below then wraps it.
            throw new RuntimeException("");
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.y(" + ')');
        }
    }
    
    /**
     * Resolves the group and calls onFileRemoved when it is found. With the empty hook here, no
     * entries change.
     */
    public void clearGroupByNameB(final String name) {
        final String lowerCase = name.toLowerCase();
        final int groupId = this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
        if (groupId < 0) {
            return;
        }
        this.onFileRemoved(groupId, (byte)53);
    }
    
    public void clearGroupByNameC(final String name) {
        final String lowerCase = name.toLowerCase();
        final int groupId = this.nameIndex.indexOf(NumericStrings.hashText(lowerCase));
        if (groupId < 0) {
            return;
        }
        this.onFileRemoved(groupId, (byte)97);
    }
    
    public void resetGroupB(final int groupId) {
        for (int i = 0; i < this.files[groupId].length; ++i) {
            this.files[groupId][i] = null;
        }
    }
    
    /**
     * Returns the group's fileIds array by reference, without a range check or wrapping.
     */
    public int[] getFileIdsAlt(final int groupId) {
        return this.fileIds[groupId];
    }
    
    /**
     * Reads the same container as decompress: the type byte, then the compressed length, then the
     * decompressed length for types other than 0. Bzip2 input starts at offset 9, and gzip reads
     * on from the buffer.
     */
    static final byte[] decompressAlt(final byte[] data) {
        final PacketBuffer packetBuffer = new PacketBuffer(data);
        final int compression = packetBuffer.readUnsignedByteAlt((byte)21);
        final int compressedLength = packetBuffer.readInt((byte)4);
        if (compressedLength < 0 || (ArchiveStore.sizeLimit * 1453845379 != 0 && compressedLength > 1453845379 * ArchiveStore.sizeLimit)) {
            throw new RuntimeException();
        }
        if (compression == 0) {
            final byte[] stored = new byte[compressedLength];
            packetBuffer.readBytes(stored, 0, compressedLength, 73096075);
            return stored;
        }
        final int decompressedLength = packetBuffer.readInt((byte)4);
        if (decompressedLength < 0 || (ArchiveStore.sizeLimit * 1453845379 != 0 && decompressedLength > 1453845379 * ArchiveStore.sizeLimit)) {
            throw new RuntimeException();
        }
        final byte[] result = new byte[decompressedLength];
        if (1 == compression) {
            Bzip2Decoder.decompressSecondary(result, decompressedLength, data, compressedLength, 9);
        }
        else {
            ArchiveStore.decoder.inflateGzip(packetBuffer, result, -1057827664);
        }
        return result;
    }
    
    /**
     * Rescales the low 7 bits of value by scale/128 and clamps the result to 2 to 126, keeping
     * bits 7 to 15. A value of -1 returns 12345678 at once. check must be -13122767 whenever the
     * -1 case or a clamp is hit, and otherwise IllegalStateException is thrown.
     */
    static final int clampScale(final int value, final int scale, final int check) {
        try {
            if (value == -1) {
                if (check != -13122767) {
                    throw new IllegalStateException();
                }
                return 12345678;
            }
            else {
                // For example, value 0x1C40 and scale 64 give low bits 64, so 64*64/128 = 32. The
                // result is 0x1C00 + 32 = 0x1C20. A large scale can overflow the product before
                // the division.
                int scaled = scale * (value & 0x7F) / 128;
                if (scaled < 2) {
                    if (check != -13122767) {
                        throw new IllegalStateException();
                    }
                    scaled = 2;
                }
                else if (scaled > 126) {
                    if (check != -13122767) {
                        throw new IllegalStateException();
                    }
                    scaled = 126;
                }
                // The mask keeps only bits 7 to 15, so bits above 15 of value are dropped from the
                // result.
                return (value & 0xFF80) + scaled;
            }
        }
        catch (RuntimeException exception) {
            throw ErrorWrapper2.wrap(exception, "el.r(" + ')');
        }
    }
    
    static {
        // The shared decoder must exist before any decompress call, and a sizeLimit of 0 turns off
        // the length cap.
        ArchiveStore.decoder = new GzipInflater();
        ArchiveStore.sizeLimit = 0;
    }
}
