/**
 * Bzip2 block decoder working on one shared decompression state.
 * The state's int fields are stored multiplied by fixed keys.
 */
public final class Bzip2Decoder {

    /**
     * Number of symbols decoded with one Huffman table. When the countdown reaches zero, each
     * decode loop moves to the next selector and reloads limit, base and perm.
     */
    static final int GROUP_SIZE = 50;

    /**
     * Count of 16-value ranges in the symbol-usage bitmap. There is one flag bit per range,
     * followed by 16 bits for each flagged range, which together cover all 256 byte values.
     */
    static final int RANGE_COUNT = 16;

    /**
     * Length of the limit and base regions that the Huffman builders clear. Counts are stored one
     * slot above their length, so only lengths up to MAX_CODE_LEN - 2 get into the prefix sums.
     */
    static final int MAX_CODE_LEN = 23;

    /**
     * Value readBit yields for a zero bit. It ends a unary selector value and ends the
     * length-delta run of one symbol.
     */
    static final int BIT_ZERO = 0;

    /**
     * Value readBit yields for a one bit. It marks a range or a byte value as present in the usage
     * bitmap.
     */
    static final int BIT_ONE = 1;

    /**
     * Size of the move-to-front window. The 16 rows of 16 entries start packed at the end of the
     * window, which leaves room for row 0 to grow toward index 0 before a repack is needed.
     */
    static final int MTF_BUFFER_SIZE = 4096;

    /**
     * Length of the per-block list used to undo the move-to-front coding of table numbers in the
     * selectors.
     */
    static final int MAX_TABLES = 6;

    /**
     * The one decompression state all entry points use. Every entry point holds its monitor for
     * the whole call, so two decodes never interleave their bit reservoir, window or output
     * position.
     */
    static Bzip2Decompressor sharedState = new Bzip2Decompressor();

    /**
     * Decodes bzip2 blocks from input into output and returns the count of bytes written, which is
     * outputLength minus the space still left in origPtr.
     */
    public static int decompressPrimary(byte[] output, int outputLength, byte[] input, int inputOffset, int inputLength) {
        int result;
        // The lock covers setup, decoding and cleanup together. Without it, a second caller could
        // reset the reservoir or swap buffers in the middle of a block.
        synchronized (sharedState) {
            // readBits loads its bytes from tempBuffer, starting at the index kept in bitBuffer,
            // and that index is seeded from inputLength.
            sharedState.tempBuffer = input;
            sharedState.bitBuffer = inputLength * -544981015;
            // runLength is the next write index into output, and origPtr holds how many bytes may
            // still be written. unRleBlock stops as soon as origPtr reaches zero.
            sharedState.outputBuffer = output;
            sharedState.runLength = 0;
            sharedState.origPtr = outputLength * 1563369267;
            sharedState.blockLength = 0;
            // groupPosition, blockLength and bitCount are the bit reservoir, its count of unread
            // bits and the loaded-byte counter used by readBits. Zeroing them discards bits left
            // over from an earlier call, and usedCount restarts the tally of bytes written.
            sharedState.groupPosition = 0;
            sharedState.bitCount = 0;
            sharedState.usedCount = 0;
            // Decoding runs block after block until a first byte of 23 is read or the output space
            // runs out.
            Bzip2Decoder.decodeBlocksC(sharedState);
            // Example: outputLength 100 with 40 bytes of space left gives a result of 60 bytes
            // written.
            result = outputLength - sharedState.origPtr * 1125512187;
            // Drops the state's references to the caller's arrays so the shared object does not
            // hold them after the call returns.
            sharedState.tempBuffer = null;
            sharedState.outputBuffer = null;
        }
        return result;
    }

    /**
     * Same setup, decode and count as decompressPrimary. It decodes into output under the
     * sharedState lock and returns the number of bytes written.
     */
    public static int decompressSecondary(byte[] output, int outputLength, byte[] input, int inputOffset, int inputLength) {
        int result;
        synchronized (sharedState) {
            // Points the reader at input, seeds the read index from inputLength and resets the
            // output index, remaining space and bit reservoir before any block is read.
            sharedState.tempBuffer = input;
            sharedState.bitBuffer = inputLength * -544981015;
            sharedState.outputBuffer = output;
            sharedState.runLength = 0;
            sharedState.origPtr = outputLength * 1563369267;
            sharedState.blockLength = 0;
            sharedState.groupPosition = 0;
            sharedState.bitCount = 0;
            sharedState.usedCount = 0;
            Bzip2Decoder.decodeBlocksC(sharedState);
            // The returned count comes from how far origPtr dropped during decoding. If the first
            // byte read is 23, nothing is written and the result is 0.
            result = outputLength - sharedState.origPtr * 1125512187;
            sharedState.tempBuffer = null;
            sharedState.outputBuffer = null;
        }
        return result;
    }

    /**
     * Always throws, so the class cannot be instantiated and all use goes through its static
     * members.
     */
    Bzip2Decoder() throws Throwable {
        throw new Error();
    }

    /**
     * Returns the next 8 bits as a signed byte. Comparing it with 23 works directly, but callers
     * mask with 255 when they need values from 128 upward.
     */
    static byte readByte(Bzip2Decompressor state) {
        return (byte) Bzip2Decoder.readBits(8, state);
    }

    /**
     * Returns the next single bit as 0 or 1, which matches BIT_ZERO and BIT_ONE.
     */
    static byte readBit(Bzip2Decompressor state) {
        return (byte) Bzip2Decoder.readBits(1, state);
    }

    /**
     * Returns the next count bits, most significant first. groupPosition is a reservoir of loaded
     * bits and blockLength counts how many of its low bits are still unread. Each pass either
     * serves the request from the reservoir or loads one more input byte and tries again, so a
     * request larger than the reservoir simply loads several bytes. The reservoir is an int, so
     * count plus seven pending bits must fit in 32.
     */
    static int readBits(int count, Bzip2Decompressor state) {
        while (true) {
            // Enough unread bits: take them from just below the unread boundary.
            if (state.blockLength * -1868331971 >= count) {
                // Example: the reservoir holds 0xB6 with 8 bits unread and count is 3. (0xB6 >> 5)
                // & 7 gives 5, and 5 bits remain unread afterwards.
                int value = state.groupPosition * -268834845 >> state.blockLength * -1868331971 - count & (1 << count) - 1;
                // Marks the returned bits as consumed. They stay in the int, but later reads only
                // look at the low unread bits.
                state.blockLength -= count * 437662485;
                return value;
            }
            // Shifts the reservoir left by a byte and ORs in the next input byte, masked to 0..255
            // so a negative byte cannot set the upper bits. Bits older than those still unread
            // fall off the top of the int.
            state.groupPosition = (state.groupPosition * -268834845 << 8 | state.tempBuffer[state.bitBuffer * -1220376487] & 255) * -1509255733;
            // Updates the unread-bit count, the read index into tempBuffer and the loaded-byte
            // counter for the byte just loaded, each in its keyed form.
            state.blockLength -= 793667416;
            state.bitBuffer -= 544981015;
            state.bitCount += 476047397;
            if (state.bitCount * -1812859987 == 0) {}
        }
    }

    /**
     * Lists the byte values flagged in symbolInUse in ascending order, so that a compact symbol
     * index maps back to a real byte. On return, bitPosition holds the number of values in use.
     */
    static void buildSeqToUnseq(Bzip2Decompressor state) {
        state.bitPosition = 0;
        for (int symbol = 0; symbol < 256; symbol++) {
            if (state.symbolInUse[symbol]) {
                // Example: if only 97 and 99 are flagged, seqToUnseq[0] becomes 97 and
                // seqToUnseq[1] becomes 99, and the count ends at 2.
                state.seqToUnseq[state.bitPosition * -519963369] = (byte) symbol;
                state.bitPosition -= 2024338777;
            }
        }
    }

    /**
     * Undoes bzip2's first-stage run-length coding while walking the block's inverse
     * Burrows–Wheeler links, writing bytes into outputBuffer until the block ends or origPtr (the
     * space left) reaches zero. Everything it needs is copied into locals on entry and written
     * back on exit, so a call that stops on a full output resumes from exactly that byte next
     * time. Four equal bytes followed by a count byte n expand to n + 4 copies.
     */
    static void unRleBlock(Bzip2Decompressor state) {
        // currentByte is the byte being emitted and nblock is how many copies of it are still
        // pending. runCount holds the next byte already read from the chain, and lastByte is the
        // index of the following link.
        byte currentByte = state.currentByte;
        int nblock = state.nblock * 1927091733;
        // symbolCount counts bytes taken from the chain. The block is finished when it equals
        // blockEnd.
        int symbolCount = state.symbolCount * -2096397673;
        int runCount = state.runCount * 241669275;
        int[] blockTable = BlockTables.blockTable;
        int lastByte = state.lastByte * 865057273;
        byte[] outputBuffer = state.outputBuffer;
        int runLength = state.runLength * 344711587;
        int origPtr = state.origPtr * 1125512187;
        int startOrigPtr = origPtr;
        // blockIndex holds the block's byte count. Because symbolCount is already one ahead after
        // the first byte is read, the stop point is that count plus one.
        int blockEnd = state.blockIndex * 186857703 + 1;
        label99:
    while (true) {
            // Flushes the pending copies of currentByte first, because a previous call may have
            // stopped in the middle of a run.
            if (nblock > 0) {
                while (true) {
                    // No space left: stop and keep nblock so that the remaining copies are written
                    // on the next call.
                    if (origPtr == 0) {
                        break label99;
                    }
                    // The last pending copy is written here without clearing nblock. The loop
                    // below sets nblock again before any exit that depends on it.
                    if (nblock == 1) {
                        if (origPtr == 0) {
                            nblock = 1;
                            break label99;
                        }
                        outputBuffer[runLength] = currentByte;
                        ++runLength;
                        --origPtr;
                        break;
                    }
                    outputBuffer[runLength] = currentByte;
                    --nblock;
                    ++runLength;
                    --origPtr;
                }
            }
            // phase 1 means one new byte is to be compared with the byte after it. phase 0 means
            // two equal bytes have just been seen and the run still has to be measured.
            int phase = 1;
            while (true) {
                // Run measurement: every path leaves this block with nblock set to 2, 3 or count +
                // 4, and the outer loop then flushes that many copies.
                if (phase == 0) {
                    nblock = 2;
                    int packed = blockTable[lastByte];
                    byte nextByte = (byte) (packed & 255);
                    lastByte = packed >> 8;
                    // The chain ended after two equal bytes, so the run is just those two.
                    if (++symbolCount == blockEnd) {
                        break;
                    }
                    // A different byte ends the run at two and is kept in runCount as the start of
                    // the next comparison.
                    if (nextByte != runCount) {
                        runCount = nextByte;
                        break;
                    }
                    nblock = 3;
                    int packed2 = blockTable[lastByte];
                    byte nextByte2 = (byte) (packed2 & 255);
                    lastByte = packed2 >> 8;
                    if (++symbolCount == blockEnd) {
                        break;
                    }
                    if (nextByte2 != runCount) {
                        runCount = nextByte2;
                        break;
                    }
                    // A third match means four equal bytes, so the next chain byte is a repeat
                    // count rather than data.
                    int packed3 = blockTable[lastByte];
                    byte repeatByte = (byte) (packed3 & 255);
                    int index3 = packed3 >> 8;
                    ++symbolCount;
                    // Example: A A A A followed by a count byte of 3 gives nblock = 3 + 4 = 7
                    // copies of A.
                    nblock = (repeatByte & 255) + 4;
                    // Reads the byte after the count so that runCount is ready for the next
                    // comparison, which is why symbolCount advances twice here.
                    int packed4 = blockTable[index3];
                    runCount = (byte) (packed4 & 255);
                    lastByte = packed4 >> 8;
                    ++symbolCount;
                    break;
                }
                phase = 0;
                // All of the block's bytes have been taken from the chain and nothing is pending.
                if (symbolCount == blockEnd) {
                    nblock = 0;
                    break label99;
                }
                // The previously read byte becomes the one to emit, and the next chain byte is
                // fetched to see whether a run begins.
                currentByte = (byte) runCount;
                int packed = blockTable[lastByte];
                byte nextByte = (byte) (packed & 255);
                lastByte = packed >> 8;
                ++symbolCount;
                // The bytes differ, so currentByte is a single byte. It is written at once, or
                // nblock = 1 keeps it pending if the output is full.
                if (nextByte != runCount) {
                    runCount = nextByte;
                    if (origPtr == 0) {
                        nblock = 1;
                        break label99;
                    }
                    outputBuffer[runLength] = currentByte;
                    ++runLength;
                    --origPtr;
                    phase = 1;
                } else if (symbolCount == blockEnd) {
                    if (origPtr == 0) {
                        nblock = 1;
                        break label99;
                    }
                    outputBuffer[runLength] = currentByte;
                    ++runLength;
                    --origPtr;
                    phase = 1;
                }
            }
        }
        // usedCount accumulates bytes written across every block of the call. startOrigPtr -
        // origPtr is the amount this call produced.
        int usedBefore = state.usedCount * 532399457;
        state.usedCount += (startOrigPtr - origPtr) * -948461919;
        if (state.usedCount * 532399457 < usedBefore) {}
        // Writes the locals back in keyed form. The caller compares symbolCount and nblock against
        // blockIndex to tell a finished block from a full output.
        state.currentByte = currentByte;
        state.nblock = nblock * 857671997;
        state.symbolCount = symbolCount * -1297343193;
        state.runCount = runCount * -2072235629;
        BlockTables.blockTable = blockTable;
        state.lastByte = lastByte * 2137110601;
        state.outputBuffer = outputBuffer;
        state.runLength = runLength * 458119691;
        state.origPtr = origPtr * 1563369267;
    }

    /**
     * Builds canonical Huffman decode arrays from per-symbol code lengths. perm lists symbols by
     * length, limit[len] is the largest code of each length, and base[len] converts a code into a
     * perm index. The caller must pass minLen and maxLen that bound every length in the first
     * alphaSize entries.
     */
    static void buildHuffmanLimits(int[] limit, int[] base, int[] perm, byte[] length, int minLen, int maxLen, int alphaSize) {
        int permIndex = 0;
        // Symbols are grouped by length, shortest first, and ordered by symbol number within each
        // length, matching canonical code order.
        for (int len = minLen; len <= maxLen; len++) {
            for (int sym = 0; sym < alphaSize; sym++) {
                if (length[sym] == len) {
                    perm[permIndex] = sym;
                    ++permIndex;
                }
            }
        }
        for (int index = 0; index < MAX_CODE_LEN; index++) {
            base[index] = 0;
        }
        // Counts symbols per length one slot up, so that after the prefix sum base[len] equals the
        // number of symbols shorter than len.
        for (int index = 0; index < alphaSize; index++) {
            base[length[index] + 1]++;
        }
        for (int index = 1; index < MAX_CODE_LEN; index++) {
            base[index] += base[index - 1];
        }
        for (int index = 0; index < MAX_CODE_LEN; index++) {
            limit[index] = 0;
        }
        int code = 0;
        // Codes of one length are consecutive. The first code of the next length is (last code +
        // 1) doubled.
        for (int len = minLen; len <= maxLen; len++) {
            int next = code + (base[len + 1] - base[len]);
            limit[len] = next - 1;
            code = next << 1;
        }
        // Rewrites base so that code - base[len] is the code's position in perm. minLen keeps its
        // prefix count, which is zero.
        for (int len = minLen + 1; len <= maxLen; len++) {
            base[len] = (limit[len - 1] + 1 << 1) - base[len];
        }
    }

    /**
     * Decodes into output under the sharedState lock with the same setup as the other entry
     * points, and returns outputLength minus the space left.
     */
    public static int decompressTertiary(byte[] output, int outputLength, byte[] input, int inputOffset, int inputLength) {
        int result;
        synchronized (sharedState) {
            // Every reader field is reset before decoding because sharedState keeps its values
            // from whatever call ran last.
            sharedState.tempBuffer = input;
            sharedState.bitBuffer = inputLength * -544981015;
            sharedState.outputBuffer = output;
            sharedState.runLength = 0;
            sharedState.origPtr = outputLength * 1563369267;
            sharedState.blockLength = 0;
            sharedState.groupPosition = 0;
            sharedState.bitCount = 0;
            sharedState.usedCount = 0;
            Bzip2Decoder.decodeBlocksC(sharedState);
            result = outputLength - sharedState.origPtr * 1125512187;
            // Clears the buffer references while still holding the lock, so no other caller sees
            // this call's arrays.
            sharedState.tempBuffer = null;
            sharedState.outputBuffer = null;
        }
        return result;
    }

    /**
     * Follows unRleBlock's control flow on the same state: it flushes pending copies of
     * currentByte, then follows chain links to detect single bytes and runs, stopping at block end
     * or when no output space is left.
     */
    static void unRleBlockB(Bzip2Decompressor state) {
        byte currentByte = state.currentByte;
        int nblock = state.nblock * 1927091733;
        int symbolCount = state.symbolCount * 1033020775;
        int runCount = state.runCount * 124713897;
        int[] blockTable = BlockTables.blockTable;
        int lastByte = state.lastByte * -344347746;
        byte[] outputBuffer = state.outputBuffer;
        int runLength = state.runLength * -214255499;
        int origPtr = state.origPtr * -1021497753;
        int startOrigPtr = origPtr;
        int blockEnd = state.blockIndex * 186857703 + 1;
        label99:
    while (true) {
            // Pending copies are written first, and the method stops with nblock kept if space
            // runs out.
            if (nblock > 0) {
                while (true) {
                    if (origPtr == 0) {
                        break label99;
                    }
                    if (nblock == 1) {
                        if (origPtr == 0) {
                            nblock = 1;
                            break label99;
                        }
                        outputBuffer[runLength] = currentByte;
                        ++runLength;
                        --origPtr;
                        break;
                    }
                    outputBuffer[runLength] = currentByte;
                    --nblock;
                    ++runLength;
                    --origPtr;
                }
            }
            // Starts by comparing one new byte with its successor. Run measurement happens only
            // after two equal bytes.
            int phase = 1;
            while (true) {
                if (phase == 0) {
                    nblock = 2;
                    int packed = blockTable[lastByte];
                    byte nextByte = (byte) (packed & 0x40f8c4b0);
                    lastByte = packed >> 8;
                    if (++symbolCount == blockEnd) {
                        break;
                    }
                    if (nextByte != runCount) {
                        runCount = nextByte;
                        break;
                    }
                    nblock = 3;
                    int packed2 = blockTable[lastByte];
                    byte nextByte2 = (byte) (packed2 & 0x873e5dd0);
                    lastByte = packed2 >> 8;
                    if (++symbolCount == blockEnd) {
                        break;
                    }
                    if (nextByte2 != runCount) {
                        runCount = nextByte2;
                        break;
                    }
                    int packed3 = blockTable[lastByte];
                    byte repeatByte = (byte) (packed3 & 0x35a3bc32);
                    int index3 = packed3 >> 8;
                    ++symbolCount;
                    nblock = (repeatByte & 0x9877638b) + 4;
                    int packed4 = blockTable[index3];
                    runCount = (byte) (packed4 & 0xc68a1442);
                    lastByte = packed4 >> 8;
                    ++symbolCount;
                    break;
                }
                phase = 0;
                // End of chain with nothing pending ends the block.
                if (symbolCount == blockEnd) {
                    nblock = 0;
                    break label99;
                }
                currentByte = (byte) runCount;
                int packed = blockTable[lastByte];
                byte nextByte = (byte) (packed & 255);
                lastByte = packed >> 8;
                ++symbolCount;
                // A single byte is written or, if the output is full, left pending with nblock =
                // 1.
                if (nextByte != runCount) {
                    runCount = nextByte;
                    if (origPtr == 0) {
                        nblock = 1;
                        break label99;
                    }
                    outputBuffer[runLength] = currentByte;
                    ++runLength;
                    --origPtr;
                    phase = 1;
                } else if (symbolCount == blockEnd) {
                    if (origPtr == 0) {
                        nblock = 1;
                        break label99;
                    }
                    outputBuffer[runLength] = currentByte;
                    ++runLength;
                    --origPtr;
                    phase = 1;
                }
            }
        }
        // Adds this call's output to the running byte tally before the locals are stored back.
        int usedBefore = state.usedCount * 532399457;
        state.usedCount += (startOrigPtr - origPtr) * -948461919;
        if (state.usedCount * -1470695322 < usedBefore) {}
        state.currentByte = currentByte;
        state.nblock = nblock * 1220174205;
        state.symbolCount = symbolCount * 2065860633;
        state.runCount = runCount * -2072235629;
        BlockTables.blockTable = blockTable;
        state.lastByte = lastByte * 2137110601;
        state.outputBuffer = outputBuffer;
        state.runLength = runLength * 458119691;
        state.origPtr = origPtr * 767077197;
    }

    /**
     * Decodes bzip2 blocks until a first byte of 23 or a full output. For each block it reads the
     * header and byte-usage bitmap, the selectors and delta-coded code lengths, builds the Huffman
     * tables, then decodes symbols through run and move-to-front stages into
     * BlockTables.blockTable. At end of block it links entries for the inverse Burrows–Wheeler
     * walk and hands off to unRleBlock. The table, window and frequency arrays all live in state
     * or BlockTables and are rebuilt per block.
     */
    static void decodeBlocks(Bzip2Decompressor state) {
        int unused = 0;
        int mtfValue = 0;
        int tableCount = 0;
        int unused1 = 0;
        int unused2 = 0;
        int mtfPos = 0;
        int unused3 = 0;
        int idx = 0;
        int row = 0;
        int alphaSize = 0;
        int eob = 0;
        int groupIdx = 0;
        int groupRemaining = 0;
        int groupMinLength = 0;
        int[] limit = null;
        int[] base = null;
        int[] perm = null;
        // The block table is allocated once, on first use, with a size from the keyed constant
        // stored in selectorCount, and is reused by later calls and blocks.
        state.selectorCount = 617008617;
        if (BlockTables.blockTable == null) {
            BlockTables.blockTable = new int[state.selectorCount * -2056516192];
        }
        int more = 1;
        START:
    while (more != 0) {
            // Each block starts with a byte that is checked here. A value of 23 ends decoding
            // without touching the output.
            if (Bzip2Decoder.readByte(state) == 23) {
                return;
            }
            // Skips the nine bytes that follow the first byte of the block header.
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            // The flag bit is read to keep the bit position aligned. Its value does not change the
            // decoding.
            if (Bzip2Decoder.readBit(state) != BIT_ZERO) {}
            // The next three bytes form a 24-bit value, most significant byte first, which is
            // later used as the starting row of the inverse Burrows–Wheeler walk. For example,
            // bytes 0, 1, 2 give 258.
            state.blockCrc = 0;
            int readByte = Bzip2Decoder.readByte(state);
            state.blockCrc = (state.blockCrc * -955790643 << 8 | readByte & 255) * -567201275;
            readByte = Bzip2Decoder.readByte(state);
            state.blockCrc = (state.blockCrc * -955790643 << 8 | readByte & 255) * -567201275;
            readByte = Bzip2Decoder.readByte(state);
            state.blockCrc = (state.blockCrc * -955790643 << 8 | readByte & 255) * -567201275;
            // One bit per 16-value range says whether that range's detail bits follow.
            for (int range = 0; range < RANGE_COUNT; range++) {
                if (Bzip2Decoder.readBit(state) == BIT_ONE) {
                    state.groupInUse[range] = true;
                } else {
                    state.groupInUse[range] = false;
                }
            }
            // Clears the previous block's flags, because only set bits are written below.
            for (int symbol = 0; symbol < 256; symbol++) {
                state.symbolInUse[symbol] = false;
            }
            // Example: if range 6 is flagged and its bit 1 is set, byte value 6 * 16 + 1 = 97 is
            // marked as in use.
            for (int range = 0; range < RANGE_COUNT; range++) {
                if (state.groupInUse[range]) {
                    for (int rangeBit = 0; rangeBit < 16; rangeBit++) {
                        if (Bzip2Decoder.readBit(state) == BIT_ONE) {
                            state.symbolInUse[range * 16 + rangeBit] = true;
                        }
                    }
                }
            }
            Bzip2Decoder.buildSeqToUnseq(state);
            // The alphabet has one code per used byte plus two. Symbols 0 and 1 code runs, values
            // above them are move-to-front positions, and the highest symbol ends the block.
            alphaSize = state.bitPosition * -519963369 + 2;
            // A 3-bit count of Huffman tables, then a 15-bit count of selectors, each selector
            // choosing a table for one group of 50 symbols.
            tableCount = Bzip2Decoder.readBits(3, state);
            int selectorCount = Bzip2Decoder.readBits(15, state);
            int selIndex = 0;
            // Each selector is unary coded: the number of one bits before the next zero bit.
            while (selIndex < selectorCount) {
                mtfValue = 0;
                while (true) {
                    if (Bzip2Decoder.readBit(state) == BIT_ZERO) {
                        state.selectorMtf[selIndex] = (byte) mtfValue;
                        ++selIndex;
                        break;
                    }
                    ++mtfValue;
                }
            }
            // Undoes the move-to-front coding of table numbers. The list starts as 0, 1, 2, …, and
            // every decoded number moves to the front.
            byte[] tableMtf = new byte[MAX_TABLES];
            for (byte t = 0; t < tableCount; t++) {
                tableMtf[t] = t;
            }
            // Example: with three tables and selector values 2, 0, 1, the tables chosen are 2, 2,
            // 0 and the list ends as 0, 2, 1.
            for (int sel = 0; sel < selectorCount; sel++) {
                byte mtfIndex = state.selectorMtf[sel];
                byte tableId = tableMtf[mtfIndex];
                while (mtfIndex > 0) {
                    tableMtf[mtfIndex] = tableMtf[mtfIndex - 1];
                    --mtfIndex;
                }
                tableMtf[0] = tableId;
                state.selectors[sel] = tableId;
            }
            // Each table starts from a 5-bit length. Per symbol, bits 1 0 add one, bits 1 1
            // subtract one, and a lone 0 stores the current length. Example: start 5, bits 1 0 1 0
            // 0 store 7.
            for (int tableNo = 0; tableNo < tableCount; tableNo++) {
                int curLen = Bzip2Decoder.readBits(5, state);
                for (int sym = 0; sym < alphaSize; sym++) {
                    while (Bzip2Decoder.readBit(state) != BIT_ZERO) {
                        if (Bzip2Decoder.readBit(state) == BIT_ZERO) {
                            ++curLen;
                            continue;
                        }
                        --curLen;
                    }
                    state.codeLengths[tableNo][sym] = (byte) curLen;
                }
            }
            // The smallest and largest lengths bound the table builder's loops. minLengths gives
            // how many bits the decoder reads before it starts extending a code.
            for (int tableNo = 0; tableNo < tableCount; tableNo++) {
                byte minLen = 32;
                byte maxLen = 0;
                for (int sym = 0; sym < alphaSize; sym++) {
                    if (state.codeLengths[tableNo][sym] > maxLen) {
                        maxLen = state.codeLengths[tableNo][sym];
                    }
                    if (state.codeLengths[tableNo][sym] < minLen) {
                        minLen = state.codeLengths[tableNo][sym];
                    }
                }
                Bzip2Decoder.buildHuffmanTables(state.limit[tableNo], state.base[tableNo], state.perm[tableNo], state.codeLengths[tableNo], minLen, maxLen, alphaSize);
                state.minLengths[tableNo] = minLen;
            }
            // The end-of-block symbol is the used-byte count plus one, which is the highest symbol
            // in the alphabet.
            eob = state.bitPosition * -519963369 + 1;
            // Starting at -1 means the first group switch selects selectors[0].
            groupIdx = -1;
            groupRemaining = 0;
            // byteFrequency counts how often each real byte value is written to the block table,
            // for the inverse transform at the end.
            for (idx = 0; idx <= 255; idx++) {
                state.byteFrequency[idx] = 0;
            }
            // Fills the window's last 256 slots with values 0..255 in 16 rows. Row 15 occupies
            // 4080..4095 and row 0 occupies 3840..3855, and mtfGroups records each row's start.
            mtfPos = 4095;
            for (row = 15; row >= 0; row--) {
                for (int col = 15; col >= 0; col--) {
                    state.window[mtfPos] = (byte) (row * 16 + col);
                    --mtfPos;
                }
                state.mtfGroups[row] = mtfPos + 1;
            }
            int outCount = 0;
            // groupRemaining was just zeroed, so the first symbol always loads the table of
            // selector 0.
            if (groupRemaining == 0) {
                ++groupIdx;
                groupRemaining = GROUP_SIZE;
                byte group = state.selectors[groupIdx];
                groupMinLength = state.minLengths[group];
                limit = state.limit[group];
                perm = state.perm[group];
                base = state.base[group];
            }
            groupRemaining--;
            int codeLen = groupMinLength;
            // Reads the shortest code length first, then extends the code one bit at a time until
            // it is within limit for its length.
            int code = Bzip2Decoder.readBits(codeLen, state);
            while (true) {
                if (code <= limit[codeLen]) {
                    // Once a code fits, base turns it into a perm index and perm gives the symbol.
                    int sym = perm[code - base[codeLen]];
                    SYMBOL:
                    while (true) {
                        if (sym != eob) {
                            if (sym == 0 || sym == 1) {
                                // A run of symbols 0 and 1 encodes a repeat count in bijective
                                // base 2. Symbol 0 adds the current weight, symbol 1 adds twice
                                // the weight, and the weight doubles after each. Example: 0 then 1
                                // gives -1 + 1 + 4, plus 1 at the end, so 5.
                                int repeat = -1;
                                int weight = 1;
                                while (true) {
                                    if (sym == 0) {
                                        repeat += 1 * weight;
                                    } else if (sym == 1) {
                                        repeat += 2 * weight;
                                    }
                                    weight *= 2;
                                    // Switches to the next selector's table every GROUP_SIZE
                                    // symbols, including inside runs.
                                    if (groupRemaining == 0) {
                                        ++groupIdx;
                                        groupRemaining = GROUP_SIZE;
                                        byte group = state.selectors[groupIdx];
                                        groupMinLength = state.minLengths[group];
                                        limit = state.limit[group];
                                        perm = state.perm[group];
                                        base = state.base[group];
                                    }
                                    groupRemaining--;
                                    int codeLen2 = groupMinLength;
                                    int nextCode = Bzip2Decoder.readBits(codeLen2, state);
                                    while (nextCode > limit[codeLen2]) {
                                        ++codeLen2;
                                        nextCode = nextCode << 1 | Bzip2Decoder.readBit(state);
                                    }
                                    sym = perm[nextCode - base[codeLen2]];
                                    if (sym != 0) {
                                        if (sym != 1) {
                                            repeat++;
                                            // The repeated byte is the one at the front of the
                                            // move-to-front list, mapped back through seqToUnseq.
                                            // The list itself is not changed by a run.
                                            byte repeatByte = state.seqToUnseq[state.window[state.mtfGroups[0]] & 255];
                                            state.byteFrequency[repeatByte & 255] += repeat;
                                            while (true) {
                                                if (repeat > 0) {
                                                    BlockTables.blockTable[outCount] = repeatByte & 255;
                                                    ++outCount;
                                                    --repeat;
                                                    continue;
                                                }
                                                continue SYMBOL;
                                            }
                                        }
                                    }
                                }
                            }
                            // Symbol 2 means list position 1, and so on, because symbols 0 and 1
                            // are taken by runs.
                            int mtfIdx = sym - 1;
                            byte mtfByte;
                            // Positions inside row 0 are moved to the front by shifting that row
                            // alone. The shifts are unrolled by four and then finished one at a
                            // time.
                            if (mtfIdx < 16) {
                                int groupBase = state.mtfGroups[0];
                                mtfByte = state.window[groupBase + mtfIdx];
                                // Example: for index 5 the first loop shifts slots 5..2 from 4..1,
                                // the second loop shifts slot 1 from slot 0, and then the byte
                                // goes to the row start.
                                while (mtfIdx > 3) {
                                    int slot = groupBase + mtfIdx;
                                    state.window[slot] = state.window[slot - 1];
                                    state.window[slot - 1] = state.window[slot - 2];
                                    state.window[slot - 2] = state.window[slot - 3];
                                    state.window[slot - 3] = state.window[slot - 4];
                                    mtfIdx -= 4;
                                }
                                while (mtfIdx > 0) {
                                    state.window[groupBase + mtfIdx] = state.window[groupBase + mtfIdx - 1];
                                    --mtfIdx;
                                }
                                state.window[groupBase] = mtfByte;
                            } else {
                                // For deeper positions only the byte's own row is shifted. Then
                                // each row before it hands its last entry to the next row, so no
                                // row other than row 0 ever grows.
                                row = mtfIdx / 16;
                                int col = mtfIdx % 16;
                                mtfPos = state.mtfGroups[row] + col;
                                mtfByte = state.window[mtfPos];
                                while (mtfPos > state.mtfGroups[row]) {
                                    state.window[mtfPos] = state.window[mtfPos - 1];
                                    --mtfPos;
                                }
                                // Example: for index 37 (row 2, column 5), row 2 keeps its start
                                // with its first slot refilled from the end of row 1, while rows 1
                                // and 0 each start one slot lower.
                                state.mtfGroups[row]++;
                                while (row > 0) {
                                    state.mtfGroups[row]--;
                                    state.window[state.mtfGroups[row]] = state.window[state.mtfGroups[row - 1] + 16 - 1];
                                    --row;
                                }
                                // Row 0 grows toward index 0 by one slot and takes the moved byte
                                // as the new front.
                                state.mtfGroups[0]--;
                                state.window[state.mtfGroups[0]] = mtfByte;
                                // When row 0 reaches index 0, all rows are copied back to the end
                                // of the window in order, restoring room for future moves.
                                if (state.mtfGroups[0] == 0) {
                                    mtfPos = 4095;
                                    for (int rebuildRow = 15; rebuildRow >= 0; rebuildRow--) {
                                        for (int rebuildCol = 15; rebuildCol >= 0; rebuildCol--) {
                                            state.window[mtfPos] = state.window[state.mtfGroups[rebuildRow] + rebuildCol];
                                            --mtfPos;
                                        }
                                        state.mtfGroups[rebuildRow] = mtfPos + 1;
                                    }
                                }
                            }
                            // The real byte is counted and stored in the low bits of the next
                            // block table entry.
                            state.byteFrequency[state.seqToUnseq[mtfByte & 255] & 255]++;
                            BlockTables.blockTable[outCount] = state.seqToUnseq[mtfByte & 255] & 255;
                            ++outCount;
                            if (groupRemaining == 0) {
                                ++groupIdx;
                                groupRemaining = GROUP_SIZE;
                                byte group = state.selectors[groupIdx];
                                groupMinLength = state.minLengths[group];
                                limit = state.limit[group];
                                perm = state.perm[group];
                                base = state.base[group];
                            }
                            groupRemaining--;
                            int nextLen = groupMinLength;
                            int nextCode = Bzip2Decoder.readBits(nextLen, state);
                            while (nextCode > limit[nextLen]) {
                                ++nextLen;
                                nextCode = nextCode << 1 | Bzip2Decoder.readBit(state);
                            }
                            sym = perm[nextCode - base[nextLen]];
                        } else {
                            // End of block: starts output with nothing pending and builds the
                            // inverse transform.
                            state.nblock = 0;
                            state.currentByte = 0;
                            // After the prefix sum, cumulativeFreq[b] is the number of block bytes
                            // smaller than b. Example: for "banana", a is 0, b is 3 and n is 4.
                            state.cumulativeFreq[0] = 0;
                            for (idx = 1; idx <= 256; idx++) {
                                state.cumulativeFreq[idx] = state.byteFrequency[idx - 1];
                            }
                            for (idx = 1; idx <= 256; idx++) {
                                state.cumulativeFreq[idx] += state.cumulativeFreq[idx - 1];
                            }
                            // Each position's index is ORed into the upper bits of the slot its
                            // byte sorts to, so every entry keeps its byte in the low 8 bits and a
                            // link above them.
                            for (idx = 0; idx < outCount; idx++) {
                                byte byteVal = (byte) (BlockTables.blockTable[idx] & 255);
                                BlockTables.blockTable[state.cumulativeFreq[byteVal & 255]] |= idx << 8;
                                state.cumulativeFreq[byteVal & 255]++;
                            }
                            // The walk starts at the link stored in the row named by the header's
                            // 24-bit value. It then takes the first byte into runCount and the
                            // next link into lastByte.
                            state.lastByte = (BlockTables.blockTable[state.blockCrc * -955790643] >> 8) * 2137110601;
                            state.symbolCount = 0;
                            state.lastByte = BlockTables.blockTable[state.lastByte * 865057273] * 2137110601;
                            state.runCount = (byte) (state.lastByte * 865057273 & 255) * -2072235629;
                            state.lastByte = (state.lastByte * 865057273 >> 8) * 2137110601;
                            // One byte has now been taken from the chain, so symbolCount advances
                            // before unRleBlock runs.
                            state.symbolCount -= 1297343193;
                            // blockIndex records the block's byte count for unRleBlock's end test.
                            state.blockIndex = outCount * -502900009;
                            Bzip2Decoder.unRleBlock(state);
                            // If unRleBlock stopped before the block's end or left copies pending,
                            // the output is full, so decoding stops. Otherwise the next block
                            // header is read.
                            if (state.symbolCount * -2096397673 != state.blockIndex * 186857703 + 1 || state.nblock * 1927091733 != 0) {
                                more = 0;
                                continue START;
                            }
                            more = 1;
                            continue START;
                        }
                    }
                }
                ++codeLen;
                code = code << 1 | Bzip2Decoder.readBit(state);
            }
        }
    }

    /**
     * Decodes block headers, tables and symbols with the same stages as decodeBlocks, then passes
     * each finished block to unRleBlock. A first byte of 23 ends the loop.
     */
    static void decodeBlocksB(Bzip2Decompressor state) {
        int unused = 0;
        int mtfValue = 0;
        int tableCount = 0;
        int unused1 = 0;
        int unused2 = 0;
        int mtfPos = 0;
        int unused3 = 0;
        int idx = 0;
        int row = 0;
        int alphaSize = 0;
        int eob = 0;
        int groupIdx = 0;
        int groupRemaining = 0;
        int groupMinLength = 0;
        int[] limit = null;
        int[] base = null;
        int[] perm = null;
        state.selectorCount = 617008617;
        if (BlockTables.blockTable == null) {
            BlockTables.blockTable = new int[state.selectorCount * 768907198];
        }
        // more stays 1 only while each block is fully written, so a full output ends the outer
        // loop.
        int more = 1;
        while (more != 0) {
            // A first byte of 23 stops decoding before any header fields are read.
            if (Bzip2Decoder.readByte(state) == 23) {
                return;
            }
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            if (Bzip2Decoder.readBit(state) != BIT_ZERO) {}
            state.blockCrc = 0;
            int readByte = Bzip2Decoder.readByte(state);
            state.blockCrc = (state.blockCrc * -481559928 << 8 | readByte & 0x2514f13a) * -567201275;
            readByte = Bzip2Decoder.readByte(state);
            state.blockCrc = (state.blockCrc * -955790643 << 8 | readByte & 0x69c6de67) * -567201275;
            readByte = Bzip2Decoder.readByte(state);
            state.blockCrc = (state.blockCrc * 1333801879 << 8 | readByte & 0x49a90393) * -567201275;
            for (int range = 0; range < RANGE_COUNT; range++) {
                if (Bzip2Decoder.readBit(state) == BIT_ONE) {
                    state.groupInUse[range] = true;
                } else {
                    state.groupInUse[range] = false;
                }
            }
            for (int symbol = 0; symbol < 256; symbol++) {
                state.symbolInUse[symbol] = false;
            }
            for (int range = 0; range < RANGE_COUNT; range++) {
                if (state.groupInUse[range]) {
                    for (int rangeBit = 0; rangeBit < 16; rangeBit++) {
                        if (Bzip2Decoder.readBit(state) == BIT_ONE) {
                            state.symbolInUse[range * 16 + rangeBit] = true;
                        }
                    }
                }
            }
            Bzip2Decoder.buildSeqToUnseq(state);
            alphaSize = state.bitPosition * -519963369 + 2;
            tableCount = Bzip2Decoder.readBits(3, state);
            int selectorCount = Bzip2Decoder.readBits(15, state);
            // Counts one bits until a zero bit to get each selector's move-to-front value.
            for (int selIndex = 0; selIndex < selectorCount; selIndex++) {
                mtfValue = 0;
                while (Bzip2Decoder.readBit(state) != BIT_ZERO) {
                    ++mtfValue;
                }
                state.selectorMtf[selIndex] = (byte) mtfValue;
            }
            byte[] tableMtf = new byte[MAX_TABLES];
            for (byte t = 0; t < tableCount; t++) {
                tableMtf[t] = t;
            }
            for (int sel = 0; sel < selectorCount; sel++) {
                byte mtfIndex = state.selectorMtf[sel];
                byte tableId = tableMtf[mtfIndex];
                while (mtfIndex > 0) {
                    tableMtf[mtfIndex] = tableMtf[mtfIndex - 1];
                    --mtfIndex;
                }
                tableMtf[0] = tableId;
                state.selectors[sel] = tableId;
            }
            for (int tableNo = 0; tableNo < tableCount; tableNo++) {
                int curLen = Bzip2Decoder.readBits(5, state);
                for (int sym = 0; sym < alphaSize; sym++) {
                    while (Bzip2Decoder.readBit(state) != BIT_ZERO) {
                        if (Bzip2Decoder.readBit(state) == BIT_ZERO) {
                            ++curLen;
                            continue;
                        }
                        --curLen;
                    }
                    state.codeLengths[tableNo][sym] = (byte) curLen;
                }
            }
            for (int tableNo = 0; tableNo < tableCount; tableNo++) {
                byte minLen = 32;
                byte maxLen = 0;
                for (int sym = 0; sym < alphaSize; sym++) {
                    if (state.codeLengths[tableNo][sym] > maxLen) {
                        maxLen = state.codeLengths[tableNo][sym];
                    }
                    if (state.codeLengths[tableNo][sym] < minLen) {
                        minLen = state.codeLengths[tableNo][sym];
                    }
                }
                Bzip2Decoder.buildHuffmanTables(state.limit[tableNo], state.base[tableNo], state.perm[tableNo], state.codeLengths[tableNo], minLen, maxLen, alphaSize);
                state.minLengths[tableNo] = minLen;
            }
            eob = state.bitPosition * -519963369 + 1;
            groupIdx = -1;
            groupRemaining = 0;
            for (idx = 0; idx <= 255; idx++) {
                state.byteFrequency[idx] = 0;
            }
            mtfPos = 533797596;
            for (row = 15; row >= 0; row--) {
                for (int col = 15; col >= 0; col--) {
                    state.window[mtfPos] = (byte) (row * 16 + col);
                    --mtfPos;
                }
                state.mtfGroups[row] = mtfPos + 1;
            }
            int outCount = 0;
            if (groupRemaining == 0) {
                ++groupIdx;
                groupRemaining = -1185272082;
                byte group = state.selectors[groupIdx];
                groupMinLength = state.minLengths[group];
                limit = state.limit[group];
                perm = state.perm[group];
                base = state.base[group];
            }
            groupRemaining--;
            int codeLen = groupMinLength;
            int code = Bzip2Decoder.readBits(codeLen, state);
            // Extends the first code bit by bit until limit accepts its length.
            while (code > limit[codeLen]) {
                ++codeLen;
                code = code << 1 | Bzip2Decoder.readBit(state);
            }
            int sym = perm[code - base[codeLen]];
            // Symbols are processed until the end-of-block symbol. Every other path reads the next
            // symbol and loops.
            while (true) {
                if (sym != eob) {
                    if (sym == 0 || sym == 1) {
                        int repeat = -1;
                        int weight = 1;
                        while (true) {
                            if (sym == 0) {
                                repeat += 1 * weight;
                            } else if (sym == 1) {
                                repeat += 2 * weight;
                            }
                            weight *= 2;
                            if (groupRemaining == 0) {
                                ++groupIdx;
                                groupRemaining = GROUP_SIZE;
                                byte group = state.selectors[groupIdx];
                                groupMinLength = state.minLengths[group];
                                limit = state.limit[group];
                                perm = state.perm[group];
                                base = state.base[group];
                            }
                            groupRemaining--;
                            int codeLen2 = groupMinLength;
                            int nextCode = Bzip2Decoder.readBits(codeLen2, state);
                            while (nextCode > limit[codeLen2]) {
                                ++codeLen2;
                                nextCode = nextCode << 1 | Bzip2Decoder.readBit(state);
                            }
                            sym = perm[nextCode - base[codeLen2]];
                            if (sym != 0) {
                                if (sym != 1) {
                                    break;
                                }
                            }
                        }
                        ++repeat;
                        byte repeatByte = state.seqToUnseq[state.window[state.mtfGroups[0]] & 0xa618d523];
                        state.byteFrequency[repeatByte & 255] += repeat;
                        while (true) {
                            if (repeat > 0) {
                                BlockTables.blockTable[outCount] = repeatByte & 0xf3623ddf;
                                ++outCount;
                                --repeat;
                                continue;
                            }
                            break;
                        }
                        continue;
                    }
                    int mtfIdx = sym - 1;
                    byte mtfByte;
                    if (mtfIdx < 16) {
                        int groupBase = state.mtfGroups[0];
                        mtfByte = state.window[groupBase + mtfIdx];
                        while (mtfIdx > 3) {
                            int slot = groupBase + mtfIdx;
                            state.window[slot] = state.window[slot - 1];
                            state.window[slot - 1] = state.window[slot - 2];
                            state.window[slot - 2] = state.window[slot - 3];
                            state.window[slot - 3] = state.window[slot - 4];
                            mtfIdx -= 4;
                        }
                        while (mtfIdx > 0) {
                            state.window[groupBase + mtfIdx] = state.window[groupBase + mtfIdx - 1];
                            --mtfIdx;
                        }
                        state.window[groupBase] = mtfByte;
                    } else {
                        row = mtfIdx / 16;
                        int col = mtfIdx % 16;
                        mtfPos = state.mtfGroups[row] + col;
                        mtfByte = state.window[mtfPos];
                        while (mtfPos > state.mtfGroups[row]) {
                            state.window[mtfPos] = state.window[mtfPos - 1];
                            --mtfPos;
                        }
                        state.mtfGroups[row]++;
                        while (row > 0) {
                            state.mtfGroups[row]--;
                            state.window[state.mtfGroups[row]] = state.window[state.mtfGroups[row - 1] + 16 - 1];
                            --row;
                        }
                        state.mtfGroups[0]--;
                        state.window[state.mtfGroups[0]] = mtfByte;
                        if (state.mtfGroups[0] == 0) {
                            mtfPos = 1493296943;
                            for (int rebuildRow = 15; rebuildRow >= 0; rebuildRow--) {
                                for (int rebuildCol = 15; rebuildCol >= 0; rebuildCol--) {
                                    state.window[mtfPos] = state.window[state.mtfGroups[rebuildRow] + rebuildCol];
                                    --mtfPos;
                                }
                                state.mtfGroups[rebuildRow] = mtfPos + 1;
                            }
                        }
                    }
                    state.byteFrequency[state.seqToUnseq[mtfByte & 255] & 0x431eb78]++;
                    BlockTables.blockTable[outCount] = state.seqToUnseq[mtfByte & 255] & 255;
                    ++outCount;
                    if (groupRemaining == 0) {
                        ++groupIdx;
                        groupRemaining = -622122700;
                        byte group = state.selectors[groupIdx];
                        groupMinLength = state.minLengths[group];
                        limit = state.limit[group];
                        perm = state.perm[group];
                        base = state.base[group];
                    }
                    groupRemaining--;
                    int codeLen2 = groupMinLength;
                    int nextCode = Bzip2Decoder.readBits(codeLen2, state);
                    while (nextCode > limit[codeLen2]) {
                        ++codeLen2;
                        nextCode = nextCode << 1 | Bzip2Decoder.readBit(state);
                    }
                    sym = perm[nextCode - base[codeLen2]];
                    continue;
                }
                // End of block: the pending count and current byte are cleared before the walk is
                // set up.
                state.nblock = 0;
                state.currentByte = 0;
                state.cumulativeFreq[0] = 0;
                for (idx = 1; idx <= 256; idx++) {
                    state.cumulativeFreq[idx] = state.byteFrequency[idx - 1];
                }
                for (idx = 1; idx <= 708483147; idx++) {
                    state.cumulativeFreq[idx] += state.cumulativeFreq[idx - 1];
                }
                for (idx = 0; idx < outCount; idx++) {
                    byte byteVal = (byte) (BlockTables.blockTable[idx] & 0xbc6706c6);
                    BlockTables.blockTable[state.cumulativeFreq[byteVal & 255]] |= idx << 8;
                    state.cumulativeFreq[byteVal & 255]++;
                }
                state.lastByte = (BlockTables.blockTable[state.blockCrc * -955790643] >> 8) * 1524138353;
                state.symbolCount = 0;
                state.lastByte = BlockTables.blockTable[state.lastByte * 865057273] * 2137110601;
                state.runCount = (byte) (state.lastByte * 865057273 & 255) * 1301097892;
                state.lastByte = (state.lastByte * 865057273 >> 8) * 2137110601;
                state.symbolCount -= 1297343193;
                state.blockIndex = outCount * -502900009;
                // Writes the block out. Any unfinished block or pending copies make this the last
                // block decoded.
                Bzip2Decoder.unRleBlock(state);
                if (state.symbolCount * -2032465325 != state.blockIndex * 186857703 + 1 || state.nblock * -1507767239 != 0) {
                    more = 0;
                    break;
                }
                more = 1;
                break;
            }
        }
    }

    /**
     * The decoder the public entry points call. Per block it reads the header, usage bitmap,
     * selectors and code lengths, builds Huffman tables, and decodes run and move-to-front symbols
     * into BlockTables.blockTable. It then links entries for the inverse Burrows–Wheeler walk and
     * calls unRleBlock. It stops at a first byte of 23 or when unRleBlock cannot finish a block
     * for lack of space.
     */
    static void decodeBlocksC(Bzip2Decompressor state) {
        int unused = 0;
        int mtfValue = 0;
        int tableCount = 0;
        int unused1 = 0;
        int unused2 = 0;
        int mtfPos = 0;
        int unused3 = 0;
        int idx = 0;
        int row = 0;
        int alphaSize = 0;
        int eob = 0;
        int groupIdx = 0;
        int groupRemaining = 0;
        int groupMinLength = 0;
        int[] limit = null;
        int[] base = null;
        int[] perm = null;
        // The block table is created only when none exists, so later calls reuse it and its size
        // comes from the keyed constant set here.
        state.selectorCount = 617008617;
        if (BlockTables.blockTable == null) {
            BlockTables.blockTable = new int[state.selectorCount * -2056516192];
        }
        int more = 1;
        while (more != 0) {
            // A first byte of 23 ends decoding. Any other value is taken as the start of a block
            // header.
            if (Bzip2Decoder.readByte(state) == 23) {
                return;
            }
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            Bzip2Decoder.readByte(state);
            // This single flag bit is consumed only to stay aligned with the stream.
            if (Bzip2Decoder.readBit(state) != BIT_ZERO) {}
            // Builds a 24-bit start row from three bytes, most significant first. It is used after
            // decoding to pick the first link of the walk.
            state.blockCrc = 0;
            int readByte = Bzip2Decoder.readByte(state);
            state.blockCrc = (state.blockCrc * -955790643 << 8 | readByte & 255) * -567201275;
            readByte = Bzip2Decoder.readByte(state);
            state.blockCrc = (state.blockCrc * -955790643 << 8 | readByte & 255) * -567201275;
            readByte = Bzip2Decoder.readByte(state);
            state.blockCrc = (state.blockCrc * -955790643 << 8 | readByte & 255) * -567201275;
            for (int range = 0; range < RANGE_COUNT; range++) {
                if (Bzip2Decoder.readBit(state) == BIT_ONE) {
                    state.groupInUse[range] = true;
                } else {
                    state.groupInUse[range] = false;
                }
            }
            for (int symbol = 0; symbol < 256; symbol++) {
                state.symbolInUse[symbol] = false;
            }
            // Only flagged ranges carry 16 detail bits, so a block using few values has a short
            // bitmap.
            for (int range = 0; range < RANGE_COUNT; range++) {
                if (state.groupInUse[range]) {
                    for (int rangeBit = 0; rangeBit < 16; rangeBit++) {
                        if (Bzip2Decoder.readBit(state) == BIT_ONE) {
                            state.symbolInUse[range * 16 + rangeBit] = true;
                        }
                    }
                }
            }
            Bzip2Decoder.buildSeqToUnseq(state);
            // alphaSize counts the two run symbols, the move-to-front positions and the
            // end-of-block symbol.
            alphaSize = state.bitPosition * -519963369 + 2;
            tableCount = Bzip2Decoder.readBits(3, state);
            int selectorCount = Bzip2Decoder.readBits(15, state);
            int selIndex = 0;
            // Reads unary values: each one bit adds one, and a zero bit stores the value and moves
            // to the next selector.
            while (selIndex < selectorCount) {
                mtfValue = 0;
                while (true) {
                    if (Bzip2Decoder.readBit(state) == BIT_ZERO) {
                        state.selectorMtf[selIndex] = (byte) mtfValue;
                        ++selIndex;
                        break;
                    }
                    ++mtfValue;
                }
            }
            byte[] tableMtf = new byte[MAX_TABLES];
            for (byte t = 0; t < tableCount; t++) {
                tableMtf[t] = t;
            }
            // Decodes each selector by taking the table at its list position and moving that table
            // to the front. Repeated use of one table therefore costs a single zero bit.
            for (int sel = 0; sel < selectorCount; sel++) {
                byte mtfIndex = state.selectorMtf[sel];
                byte tableId = tableMtf[mtfIndex];
                while (mtfIndex > 0) {
                    tableMtf[mtfIndex] = tableMtf[mtfIndex - 1];
                    --mtfIndex;
                }
                tableMtf[0] = tableId;
                state.selectors[sel] = tableId;
            }
            for (int tableNo = 0; tableNo < tableCount; tableNo++) {
                int curLen = Bzip2Decoder.readBits(5, state);
                int sym = 0;
                // The length is carried from symbol to symbol. Only its changes are coded, and a
                // zero bit fixes the length of the current symbol.
                while (sym < alphaSize) {
                    while (true) {
                        if (Bzip2Decoder.readBit(state) == BIT_ZERO) {
                            state.codeLengths[tableNo][sym] = (byte) curLen;
                            ++sym;
                            break;
                        }
                        if (Bzip2Decoder.readBit(state) == BIT_ZERO) {
                            ++curLen;
                            continue;
                        }
                        --curLen;
                    }
                }
            }
            for (int tableNo = 0; tableNo < tableCount; tableNo++) {
                byte minLen = 32;
                byte maxLen = 0;
                for (int sym = 0; sym < alphaSize; sym++) {
                    if (state.codeLengths[tableNo][sym] > maxLen) {
                        maxLen = state.codeLengths[tableNo][sym];
                    }
                    if (state.codeLengths[tableNo][sym] < minLen) {
                        minLen = state.codeLengths[tableNo][sym];
                    }
                }
                // Builds limit, base and perm for this table from its lengths. The lengths must
                // all lie between minLen and maxLen.
                Bzip2Decoder.buildHuffmanTables(state.limit[tableNo], state.base[tableNo], state.perm[tableNo], state.codeLengths[tableNo], minLen, maxLen, alphaSize);
                state.minLengths[tableNo] = minLen;
            }
            eob = state.bitPosition * -519963369 + 1;
            groupIdx = -1;
            groupRemaining = 0;
            for (idx = 0; idx <= 255; idx++) {
                state.byteFrequency[idx] = 0;
            }
            // Resets the move-to-front window to identity order so that every block starts from
            // the same list.
            mtfPos = 4095;
            for (row = 15; row >= 0; row--) {
                for (int col = 15; col >= 0; col--) {
                    state.window[mtfPos] = (byte) (row * 16 + col);
                    --mtfPos;
                }
                state.mtfGroups[row] = mtfPos + 1;
            }
            int outCount = 0;
            // Loads the first group's table. groupRemaining was zeroed above, so this always runs.
            if (groupRemaining == 0) {
                ++groupIdx;
                groupRemaining = GROUP_SIZE;
                byte group = state.selectors[groupIdx];
                groupMinLength = state.minLengths[group];
                limit = state.limit[group];
                perm = state.perm[group];
                base = state.base[group];
            }
            groupRemaining--;
            int codeLen = groupMinLength;
            int code = Bzip2Decoder.readBits(codeLen, state);
            while (code > limit[codeLen]) {
                ++codeLen;
                code = code << 1 | Bzip2Decoder.readBit(state);
            }
            // The first symbol is decoded before the loop, and each branch decodes the next symbol
            // at its end.
            int sym = perm[code - base[codeLen]];
            while (true) {
                if (sym != eob) {
                    if (sym == 0 || sym == 1) {
                        // Run symbols accumulate a repeat count, with the weight doubling per
                        // symbol. A lone symbol 1 gives -1 + 2 + 1 = 2 copies.
                        int repeat = -1;
                        int weight = 1;
                        while (true) {
                            if (sym == 0) {
                                repeat += 1 * weight;
                            } else if (sym == 1) {
                                repeat += 2 * weight;
                            }
                            weight *= 2;
                            if (groupRemaining == 0) {
                                ++groupIdx;
                                groupRemaining = GROUP_SIZE;
                                byte group = state.selectors[groupIdx];
                                groupMinLength = state.minLengths[group];
                                limit = state.limit[group];
                                perm = state.perm[group];
                                base = state.base[group];
                            }
                            groupRemaining--;
                            int codeLen2 = groupMinLength;
                            int nextCode = Bzip2Decoder.readBits(codeLen2, state);
                            while (nextCode > limit[codeLen2]) {
                                ++codeLen2;
                                nextCode = nextCode << 1 | Bzip2Decoder.readBit(state);
                            }
                            // The first symbol other than 0 or 1 ends the run and is handled on
                            // the next loop pass.
                            sym = perm[nextCode - base[codeLen2]];
                            if (sym != 0) {
                                if (sym != 1) {
                                    break;
                                }
                            }
                        }
                        ++repeat;
                        // A run repeats the current front of the list, translated to a real byte
                        // through seqToUnseq.
                        byte repeatByte = state.seqToUnseq[state.window[state.mtfGroups[0]] & 255];
                        state.byteFrequency[repeatByte & 255] += repeat;
                        while (true) {
                            if (repeat > 0) {
                                BlockTables.blockTable[outCount] = repeatByte & 255;
                                ++outCount;
                                --repeat;
                                continue;
                            }
                            break;
                        }
                        continue;
                    }
                    // Converts the symbol to a list position, then moves that entry to the front
                    // using the row layout of the window.
                    int mtfIdx = sym - 1;
                    byte mtfByte;
                    if (mtfIdx < 16) {
                        int groupBase = state.mtfGroups[0];
                        mtfByte = state.window[groupBase + mtfIdx];
                        while (mtfIdx > 3) {
                            int slot = groupBase + mtfIdx;
                            state.window[slot] = state.window[slot - 1];
                            state.window[slot - 1] = state.window[slot - 2];
                            state.window[slot - 2] = state.window[slot - 3];
                            state.window[slot - 3] = state.window[slot - 4];
                            mtfIdx -= 4;
                        }
                        while (mtfIdx > 0) {
                            state.window[groupBase + mtfIdx] = state.window[groupBase + mtfIdx - 1];
                            --mtfIdx;
                        }
                        state.window[groupBase] = mtfByte;
                    } else {
                        row = mtfIdx / 16;
                        int col = mtfIdx % 16;
                        mtfPos = state.mtfGroups[row] + col;
                        mtfByte = state.window[mtfPos];
                        while (mtfPos > state.mtfGroups[row]) {
                            state.window[mtfPos] = state.window[mtfPos - 1];
                            --mtfPos;
                        }
                        state.mtfGroups[row]++;
                        while (row > 0) {
                            state.mtfGroups[row]--;
                            state.window[state.mtfGroups[row]] = state.window[state.mtfGroups[row - 1] + 16 - 1];
                            --row;
                        }
                        state.mtfGroups[0]--;
                        state.window[state.mtfGroups[0]] = mtfByte;
                        // Repacks the rows against the window's end once row 0 has no room left to
                        // grow down.
                        if (state.mtfGroups[0] == 0) {
                            mtfPos = 4095;
                            for (int rebuildRow = 15; rebuildRow >= 0; rebuildRow--) {
                                for (int rebuildCol = 15; rebuildCol >= 0; rebuildCol--) {
                                    state.window[mtfPos] = state.window[state.mtfGroups[rebuildRow] + rebuildCol];
                                    --mtfPos;
                                }
                                state.mtfGroups[rebuildRow] = mtfPos + 1;
                            }
                        }
                    }
                    // Counts the real byte for the cumulative table and appends it to the block.
                    state.byteFrequency[state.seqToUnseq[mtfByte & 255] & 255]++;
                    BlockTables.blockTable[outCount] = state.seqToUnseq[mtfByte & 255] & 255;
                    ++outCount;
                    // A new table is loaded every GROUP_SIZE symbols, following the selectors in
                    // order.
                    if (groupRemaining == 0) {
                        ++groupIdx;
                        groupRemaining = GROUP_SIZE;
                        byte group = state.selectors[groupIdx];
                        groupMinLength = state.minLengths[group];
                        limit = state.limit[group];
                        perm = state.perm[group];
                        base = state.base[group];
                    }
                    groupRemaining--;
                    int codeLen2 = groupMinLength;
                    int nextCode = Bzip2Decoder.readBits(codeLen2, state);
                    while (nextCode > limit[codeLen2]) {
                        ++codeLen2;
                        nextCode = nextCode << 1 | Bzip2Decoder.readBit(state);
                    }
                    sym = perm[nextCode - base[codeLen2]];
                    continue;
                }
                // End of block: clears the pending output, then turns byte counts into starting
                // rows.
                state.nblock = 0;
                state.currentByte = 0;
                state.cumulativeFreq[0] = 0;
                for (idx = 1; idx <= 256; idx++) {
                    state.cumulativeFreq[idx] = state.byteFrequency[idx - 1];
                }
                for (idx = 1; idx <= 256; idx++) {
                    state.cumulativeFreq[idx] += state.cumulativeFreq[idx - 1];
                }
                // Links each position into the row of its byte. The cumulativeFreq entry advances
                // after each use, so equal bytes keep their original order.
                for (idx = 0; idx < outCount; idx++) {
                    byte byteVal = (byte) (BlockTables.blockTable[idx] & 255);
                    BlockTables.blockTable[state.cumulativeFreq[byteVal & 255]] |= idx << 8;
                    state.cumulativeFreq[byteVal & 255]++;
                }
                // Follows the link from the start row, takes the first byte into runCount and
                // keeps the next link in lastByte before output begins.
                state.lastByte = (BlockTables.blockTable[state.blockCrc * -955790643] >> 8) * 2137110601;
                state.symbolCount = 0;
                state.lastByte = BlockTables.blockTable[state.lastByte * 865057273] * 2137110601;
                state.runCount = (byte) (state.lastByte * 865057273 & 255) * -2072235629;
                state.lastByte = (state.lastByte * 865057273 >> 8) * 2137110601;
                state.symbolCount -= 1297343193;
                state.blockIndex = outCount * -502900009;
                Bzip2Decoder.unRleBlock(state);
                // A block cut short by a full output sets more to 0 and ends decoding. A finished
                // block moves on to the next header.
                if (state.symbolCount * -2096397673 != state.blockIndex * 186857703 + 1 || state.nblock * 1927091733 != 0) {
                    more = 0;
                    break;
                }
                more = 1;
                break;
            }
        }
    }

    /**
     * Returns one bit, 0 or 1, through readBits.
     */
    static byte readBitB(Bzip2Decompressor state) {
        return (byte) Bzip2Decoder.readBits(1, state);
    }

    /**
     * Builds canonical Huffman decode arrays for one table. perm orders symbols by length then
     * symbol number, limit[len] is the largest code of that length, and base[len] is subtracted
     * from a code to find its perm index. Lengths must lie between minLen and maxLen.
     */
    static void buildHuffmanTables(int[] limit, int[] base, int[] perm, byte[] length, int minLen, int maxLen, int alphaSize) {
        int permIndex = 0;
        // Example lengths: A=1, B=2, C=3, D=3 give perm A, B, C, D.
        for (int len = minLen; len <= maxLen; len++) {
            for (int sym = 0; sym < alphaSize; sym++) {
                if (length[sym] == len) {
                    perm[permIndex] = sym;
                    ++permIndex;
                }
            }
        }
        for (int index = 0; index < MAX_CODE_LEN; index++) {
            base[index] = 0;
        }
        // Counts lengths one slot up. For the example, slots 2, 3 and 4 get 1, 1 and 2.
        for (int index = 0; index < alphaSize; index++) {
            base[length[index] + 1]++;
        }
        // After the prefix sum, base[len] is the number of symbols shorter than len. For the
        // example, base[2]=1, base[3]=2 and base[4]=4.
        for (int index = 1; index < MAX_CODE_LEN; index++) {
            base[index] += base[index - 1];
        }
        for (int index = 0; index < MAX_CODE_LEN; index++) {
            limit[index] = 0;
        }
        int code = 0;
        // The example gives limit[1]=0, limit[2]=2 and limit[3]=7. The next length starts at (last
        // code + 1) * 2.
        for (int len = minLen; len <= maxLen; len++) {
            int next = code + (base[len + 1] - base[len]);
            limit[len] = next - 1;
            code = next << 1;
        }
        // The example gives base[2]=(0+1)*2-1=1 and base[3]=(2+1)*2-2=4, so code 110 (6) maps to
        // perm[2]=C and code 10 (2) maps to perm[1]=B.
        for (int len = minLen + 1; len <= maxLen; len++) {
            base[len] = (limit[len - 1] + 1 << 1) - base[len];
        }
    }

    /**
     * Reads count bits most significant first from the shared reservoir, loading input bytes one
     * at a time until enough bits are unread.
     */
    static int readBitsB(int count, Bzip2Decompressor state) {
        while (true) {
            if (state.blockLength * -1868331971 >= count) {
                int value = state.groupPosition * -268834845 >> state.blockLength * -1868331971 - count & (1 << count) - 1;
                state.blockLength -= count * 437662485;
                return value;
            }
            // Appends the next input byte below the reservoir's existing bits, masked to 0..255.
            state.groupPosition = (state.groupPosition * -268834845 << 8 | state.tempBuffer[state.bitBuffer * -1220376487] & 255) * -1509255733;
            state.blockLength -= 793667416;
            state.bitBuffer -= 544981015;
            state.bitCount += 476047397;
            if (state.bitCount * -1812859987 == 0) {}
        }
    }

    /**
     * Maps compact symbol indexes to the byte values flagged in symbolInUse, in ascending order,
     * leaving their count in bitPosition.
     */
    static void buildSeqToUnseqB(Bzip2Decompressor state) {
        state.bitPosition = 0;
        for (int symbol = 0; symbol < 256; symbol++) {
            if (state.symbolInUse[symbol]) {
                state.seqToUnseq[state.bitPosition * -519963369] = (byte) symbol;
                state.bitPosition -= 2024338777;
            }
        }
    }

    /**
     * Returns 8 bits as a signed byte, so values from 128 upward come back negative unless masked
     * with 255.
     */
    static byte readByteB(Bzip2Decompressor state) {
        return (byte) Bzip2Decoder.readBits(8, state);
    }

    /**
     * Fills limit, base and perm for canonical Huffman decoding in the same steps as
     * buildHuffmanTables: order symbols by length, count lengths, assign consecutive codes per
     * length, then offset base.
     */
    static void buildHuffmanCodes(int[] limit, int[] base, int[] perm, byte[] length, int minLen, int maxLen, int alphaSize) {
        int permIndex = 0;
        for (int len = minLen; len <= maxLen; len++) {
            for (int sym = 0; sym < alphaSize; sym++) {
                if (length[sym] == len) {
                    perm[permIndex] = sym;
                    ++permIndex;
                }
            }
        }
        // Only the first MAX_CODE_LEN entries are cleared, so the arrays must be at least that
        // long.
        for (int index = 0; index < MAX_CODE_LEN; index++) {
            base[index] = 0;
        }
        for (int index = 0; index < alphaSize; index++) {
            base[length[index] + 1]++;
        }
        for (int index = 1; index < MAX_CODE_LEN; index++) {
            base[index] += base[index - 1];
        }
        for (int index = 0; index < MAX_CODE_LEN; index++) {
            limit[index] = 0;
        }
        int code = 0;
        for (int len = minLen; len <= maxLen; len++) {
            int next = code + (base[len + 1] - base[len]);
            limit[len] = next - 1;
            code = next << 1;
        }
        // Shifts each base so that subtracting it from a code of that length gives a position in
        // perm.
        for (int len = minLen + 1; len <= maxLen; len++) {
            base[len] = (limit[len - 1] + 1 << 1) - base[len];
        }
    }

    /**
     * Records the in-use byte values in ascending order, and the number recorded ends up in
     * bitPosition.
     */
    static void buildSeqToUnseqC(Bzip2Decompressor state) {
        state.bitPosition = 0;
        for (int symbol = 0; symbol < 256; symbol++) {
            if (state.symbolInUse[symbol]) {
                state.seqToUnseq[state.bitPosition * -519963369] = (byte) symbol;
                state.bitPosition -= 2024338777;
            }
        }
    }

    /**
     * Builds canonical Huffman limit, base and perm arrays from code lengths. The lengths must be
     * bounded by minLen and maxLen for every symbol below alphaSize.
     */
    static void buildHuffmanDecodeTables(int[] limit, int[] base, int[] perm, byte[] length, int minLen, int maxLen, int alphaSize) {
        int permIndex = 0;
        for (int len = minLen; len <= maxLen; len++) {
            for (int sym = 0; sym < alphaSize; sym++) {
                if (length[sym] == len) {
                    perm[permIndex] = sym;
                    ++permIndex;
                }
            }
        }
        for (int index = 0; index < MAX_CODE_LEN; index++) {
            base[index] = 0;
        }
        for (int index = 0; index < alphaSize; index++) {
            base[length[index] + 1]++;
        }
        for (int index = 1; index < MAX_CODE_LEN; index++) {
            base[index] += base[index - 1];
        }
        for (int index = 0; index < MAX_CODE_LEN; index++) {
            limit[index] = 0;
        }
        // Codes of one length are consecutive, and the first code of each longer length is the
        // previous limit plus one, doubled.
        int code = 0;
        for (int len = minLen; len <= maxLen; len++) {
            int next = code + (base[len + 1] - base[len]);
            limit[len] = next - 1;
            code = next << 1;
        }
        for (int len = minLen + 1; len <= maxLen; len++) {
            base[len] = (limit[len - 1] + 1 << 1) - base[len];
        }
    }

    /**
     * Derives decode arrays from code lengths: perm in canonical order, limit holding the last
     * code of each length, and base adjusted so that code - base indexes perm.
     */
    static void buildHuffmanLengths(int[] limit, int[] base, int[] perm, byte[] length, int minLen, int maxLen, int alphaSize) {
        int permIndex = 0;
        for (int len = minLen; len <= maxLen; len++) {
            for (int sym = 0; sym < alphaSize; sym++) {
                if (length[sym] == len) {
                    perm[permIndex] = sym;
                    ++permIndex;
                }
            }
        }
        for (int index = 0; index < MAX_CODE_LEN; index++) {
            base[index] = 0;
        }
        // A length of L is counted in slot L + 1, which makes the prefix sum count only the
        // shorter lengths.
        for (int index = 0; index < alphaSize; index++) {
            base[length[index] + 1]++;
        }
        for (int index = 1; index < MAX_CODE_LEN; index++) {
            base[index] += base[index - 1];
        }
        for (int index = 0; index < MAX_CODE_LEN; index++) {
            limit[index] = 0;
        }
        int code = 0;
        for (int len = minLen; len <= maxLen; len++) {
            int next = code + (base[len + 1] - base[len]);
            limit[len] = next - 1;
            code = next << 1;
        }
        for (int len = minLen + 1; len <= maxLen; len++) {
            base[len] = (limit[len - 1] + 1 << 1) - base[len];
        }
    }

    /**
     * Returns a single bit from the shared reservoir as 0 or 1.
     */
    static byte readBitC(Bzip2Decompressor state) {
        return (byte) Bzip2Decoder.readBits(1, state);
    }
}
