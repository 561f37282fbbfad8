/**
 * Builds a prefix code from a table of per-symbol bit lengths and uses it to pack bytes into a bit
 * stream and unpack them again, alongside static helpers for drawing minimap tiles and loading a
 * SynthPatch from an archive. The constructor gives each symbol with a nonzero length a code word,
 * left-aligned in an int, and threads the same code into decodeTree, where a 1 bit jumps to the
 * index stored at the current node, a 0 bit steps to the next index, and a negative entry is the
 * bitwise NOT of a symbol. The encode methods read codeWords and codeLengths and write code bits
 * most significant first. The decode methods walk decodeTree in that same bit order, so bits
 * written by encodeBits decode with decodeFast on the same instance. renderTile writes the wall,
 * object and wall decoration of one tile into the minimap pixel array and hands sprite placement
 * to drawWallSpriteOverride.
 */
public class HuffmanCodec {

	/**
	 * Bit length of each symbol's code, indexed by symbol; 0 means the symbol has no code and the
	 * encoders throw on it. The constructor stores the caller's array itself, so later writes to
	 * that array change what the encoders read but not the codes or tree already built.
	 */
	byte[] codeLengths;
	static final int ALT_KEY = 46;
	/**
	 * Flattened decode tree: at node n a 1 bit moves to the index held in decodeTree[n] and a 0
	 * bit moves to n + 1, and a negative entry is ~symbol. Index 0 is the root, and slots never
	 * written stay 0.
	 */
	int[] decodeTree;
	/**
	 * Code word per symbol, left-aligned so the first code bit is bit 31 and every bit below the
	 * code's length is 0; the encoders rely on those zero low bits when the next code is ORed into
	 * a partly filled byte.
	 */
	int[] codeWords;
	static SpriteBuffer sharedCache;
	static final int FLAG_B = 49;
	public static final int MAGIC = 242;

	/**
     * Encodes {@code input[inOff..inOff+inLen)} into {@code output} starting at byte offset
     * {@code outOff}. Returns the number of bytes written (i.e. {@code ((totalBits + 7) >> 3) - outOff}).
     */
    public int encodeBits(byte[] input, int inOff, int inLen, byte[] output, int outOff) {
        // Each code is appended behind the bits already written, so totalBits counts bit positions
        // from the start of output, not from outOff. The byte at outOff is overwritten rather than
        // merged, because at bitOffset 0 the pending bits are masked away. bitBuffer holds the
        // value of the last byte written, plus higher bits that the byte cast drops.
        int bitBuffer  = 0;
        int totalBits  = outOff << 3;           // starting bit position
        int inputEnd   = inLen + inOff;

        int inputIdx   = inOff;

        while (true) {
            if (inputIdx >= inputEnd) {
                // Rounds the bit count up to whole bytes and subtracts the start: outOff 0 with
                // three 3-bit codes gives totalBits 9, and (9 + 7) >> 3 = 2 bytes. An empty input
                // returns 0.
                return ((7 + totalBits) >> 3) - outOff;   // bytes used
            }

            // The & 0xFF turns the signed byte into an index 0..255, so the tables need an entry
            // for every byte value that occurs in the input, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            int symbol = input[inputIdx] & 0xFF;
            int codeWord  = codeWords[symbol];
            int codeLen   = codeLengths[symbol];

            // A length of 0 marks a symbol the constructor gave no code. Encoding stops with an
            // empty-message RuntimeException, and output may already hold the bytes of the earlier
            // symbols.
            if (codeLen == 0) {
                throw new RuntimeException("");
            }

            int byteIdx      = totalBits >> 3;
            int bitOffset    = totalBits & 7;
            // -bitOffset >> 31 is all ones for bitOffset 1..7 and 0 for bitOffset 0. The previous
            // byte's bits are therefore kept only while the current byte is partly filled, so a
            // stale value cannot leak into a fresh byte.
            int maskedBuf    = bitBuffer & -bitOffset >> 31;          // keep pending bits unless byte-aligned
            // Index of the byte holding the code's last bit: with bitOffset 5 and codeLen 6 the
            // bits cover positions 5..10, and (5 + 6 - 1) >> 3 = 1, so two bytes are written.
            int lastByteIdx  = byteIdx + ((bitOffset + codeLen - 1) >> 3);

            // Write 32-bit codeword into output across up to 5 bytes
            output[byteIdx] = (byte) (bitBuffer = maskedBuf | codeWord >>> bitOffset + 24);   // byte 0
            // Each further byte takes the next 8 code bits by shifting 8 fewer, and the nesting
            // stops at lastByteIdx, so only bytes that hold code bits are written. A fifth byte is
            // reached only when bitOffset + codeLen exceeds 32, for example codeLen 30 at
            // bitOffset 3, and it gets the code's low bits shifted left by 8 - bitOffset.
            if (byteIdx < lastByteIdx) {
                byteIdx++;
                output[byteIdx] = (byte) (bitBuffer = codeWord >>> bitOffset + 16);   // byte 1
                if (byteIdx < lastByteIdx) {
                    byteIdx++;
                    output[byteIdx] = (byte) (bitBuffer = codeWord >>> bitOffset + 8);   // byte 2
                    if (byteIdx < lastByteIdx) {
                        byteIdx++;
                        output[byteIdx] = (byte) (bitBuffer = codeWord >>> bitOffset);       // byte 3
                        if (byteIdx < lastByteIdx) {
                            byteIdx++;
                            output[byteIdx] = (byte) (bitBuffer = codeWord << 8 - bitOffset);     // byte 4
                        }
                    }
                }
            }

            // Advancing by the code length rather than by the bytes written leaves the last byte
            // partly filled, so the next code continues inside it.
            totalBits += codeLen;
            inputIdx++;
        }
    }
    
	/**
	 * Packs input symbols into output with the same steps and return value as encodeBits,
	 * overwriting from outOff and throwing an empty-message RuntimeException on any symbol whose
	 * code length is 0.
	 */
	public int encodeBitsCopy(byte[] input, int inOff, int inLen, byte[] output, int outOff) {
        int bitBuf    = 0;
        int totalBits = outOff << 3;
        int inputLen  = inLen + inOff;

        int inputIndex = inOff;

        while (true) {
            if (inputIndex >= inputLen) {
                // All done → return number of bytes used: ceil(totalBits / 8) - outOff
                return ((7 + totalBits) >> 3) - outOff;
            }

            int symbol      = input[inputIndex] & 0xFF;
            int codeWord    = codeWords[symbol];
            int codeLength  = codeLengths[symbol];

            if (codeLength == 0) {
                throw new RuntimeException("");
            }

            int currentByteIndex = totalBits >> 3;
            int bitOffset        = totalBits & 7;
            // Keeps the last written byte's bits only when bitOffset is 1..7, since (-bitOffset)
            // >> 31 is then -1 and otherwise 0.
            int trimmedBitBuf    = bitBuf & (-bitOffset) >> 31;
            // With bitOffset 7 and a 2-bit code, (7 + 2 - 1) >> 3 = 1: the first bit lands in bit
            // 0 of the current byte and the second bit in bit 7 of the next byte.
            int lastByteNeeded   = currentByteIndex + ((bitOffset + codeLength - 1) >> 3);

            // Pack codeWord down into output byte‐stream
            output[currentByteIndex] = (byte) (bitBuf = trimmedBitBuf | (codeWord >>> (bitOffset + 24)));
            if (currentByteIndex < lastByteNeeded) {
                currentByteIndex++;
                output[currentByteIndex] = (byte) (bitBuf = codeWord >>> (bitOffset + 16));
                if (currentByteIndex < lastByteNeeded) {
                    currentByteIndex++;
                    output[currentByteIndex] = (byte) (bitBuf = codeWord >>> (bitOffset + 8));
                    if (currentByteIndex < lastByteNeeded) {
                        currentByteIndex++;
                        output[currentByteIndex] = (byte) (bitBuf = codeWord >>> bitOffset);
                        if (currentByteIndex < lastByteNeeded) {
                            currentByteIndex++;
                            output[currentByteIndex] = (byte) (bitBuf = codeWord << (8 - bitOffset));
                        }
                    }
                }
            }
            
            // Only the bit position moves here; bitBuf still holds the last byte so that the next
            // symbol can OR into it.
            totalBits += codeLength;
            inputIndex++;
        }
    }

	/**
	 * Decodes exactly length symbols, like decodeFast, but only when mode is 16711935: checks
	 * spread through the walk throw IllegalStateException for any other mode value they reach. It
	 * returns the number of input bytes read, counting the last, partly used byte.
	 */
	public int decodeChecked(byte[] input, int dataOffset, byte[] output, int outputOffset, int length, int mode) {
		try {
            // A zero length returns before any input byte is read, but it still requires the
            // expected mode.
            if (0 == length) {
                if (mode != 16711935) {
                    throw new IllegalStateException();
                }
                return 0;
            }

            // Walk a bit‐by‐bit Huffman tree stored in 'decodeTree'
            int nodeIndex = 0;                   // current node in the tree
            int outputPos = outputOffset;        // current write position in output
            // Decoding stops as soon as outputPos reaches endPos, even in the middle of an input
            // byte, so any padding bits after the last code are never walked.
            int endPos    = length + outputPos;  // when this grows over endPos, we stop
            int inputPos  = dataOffset;          // current read position in 'input'

            // Each loop reads one input byte and tests its eight bits from 0x80 down to 0x01, the
            // order in which the encoders write them.
            byte inByte;

            // We repeat until we fill exactly 'length' bytes
            while (true) {
                // Read the next byte from 'input'
                inByte = input[inputPos];

                // Traverse one bit of 'inByte'. If the bit is 1, jump to the child stored in decodeTree[nodeIndex], else step to nodeIndex + 1
                if (inByte < 0) {          // i.e. highest bit set?
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    // A 1 bit follows the child index stored at the current node. nodeIndex
                    // carries over between input bytes, so a code can span a byte boundary.
                    nodeIndex = decodeTree[nodeIndex];
                } else {
                    nodeIndex++;
                }

                // If that child entry is negative, it's a leaf => character is ~(value)
                int nextNodeOrChar = 0;   
                // Child indexes are never negative, so a negative entry is the only sign of a
                // leaf. With the tree built for lengths 1, 2, 2 the entries start 2, -1, 4, -2,
                // -3; bits 1 then 0 go 0 → 2 → 3, and ~(-2) gives symbol 1.
                if ((nextNodeOrChar = decodeTree[nodeIndex]) < 0) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    // Store ~value as one decoded byte
                    output[outputPos++] = (byte) (~nextNodeOrChar);
                    // Reaching endPos ends the walk here. With the expected mode the loop breaks,
                    // and the return value counts this byte as used.
                    if (outputPos >= endPos) {
                        if (mode != 16711935) {
                            throw new IllegalStateException();
                        }
                        // reached the end of the output
                        break;
                    }
                    // After a symbol, the walk restarts at the root for the next bit.
                    nodeIndex = 0;          // reset to root
                }

                // Move to the next bit in inByte (0x40 mask)
                if ((inByte & 0x40) != 0) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    // The 0x40 bit continues from wherever the 0x80 bit left the walk: either the
                    // root after a leaf, or an inner node.
                    nodeIndex = decodeTree[nodeIndex];
                } else {
                    nodeIndex++;
                }

                // Check again if we ended at a leaf
                if ((nextNodeOrChar = decodeTree[nodeIndex]) < 0) {
                    
                    output[outputPos++] = (byte) (~nextNodeOrChar);
                    if (outputPos >= endPos) {
                        if (mode != 16711935) {
                            throw new IllegalStateException();
                        }
                        break;
                    }
                    nodeIndex = 0;
                }

                // Next bit (0x20 mask)
                if ((inByte & 0x20) != 0) {
                    nodeIndex = decodeTree[nodeIndex];
                } else {
                    nodeIndex++;
                }

                // Check leaf again
                if ((nextNodeOrChar = decodeTree[nodeIndex]) < 0) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    output[outputPos++] = (byte) (~nextNodeOrChar);
                    if (outputPos >= endPos) {
                        if (mode != 16711935) {
                            throw new IllegalStateException();
                        }
                        break;
                    }
                    nodeIndex = 0;
                }

                // Next bit (0x10 mask)
                if (0 != (inByte & 0x10)) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    nodeIndex = decodeTree[nodeIndex];
                } else {
                    nodeIndex++;
                }

                if ((nextNodeOrChar = decodeTree[nodeIndex]) < 0) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    output[outputPos++] = (byte) (~nextNodeOrChar);
                    if (outputPos >= endPos) {
                        // no second check here—just break
                        break;
                    }
                    nodeIndex = 0;
                }

                // Next bit (0x8 mask)
                if ((inByte & 0x8) != 0) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    nodeIndex = decodeTree[nodeIndex];
                } else {
                    nodeIndex++;
                }

                if ((nextNodeOrChar = decodeTree[nodeIndex]) < 0) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    output[outputPos++] = (byte) (~nextNodeOrChar);
                    if (outputPos >= endPos) {
                        if (mode != 16711935) {
                            throw new IllegalStateException();
                        }
                        break;
                    }
                    nodeIndex = 0;
                }

                // Next bit (0x4 mask)
                if (0 != (inByte & 0x4)) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    nodeIndex = decodeTree[nodeIndex];
                } else {
                    nodeIndex++;
                }

                if ((nextNodeOrChar = decodeTree[nodeIndex]) < 0) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    output[outputPos++] = (byte) (~nextNodeOrChar);
                    if (outputPos >= endPos) {
                        if (mode != 16711935) {
                            throw new IllegalStateException();
                        }
                        break;
                    }
                    nodeIndex = 0;
                }

                // Next bit (0x2 mask)
                if (0 != (inByte & 0x2)) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    nodeIndex = decodeTree[nodeIndex];
                } else {
                    nodeIndex++;
                }

                if ((nextNodeOrChar = decodeTree[nodeIndex]) < 0) {
                    output[outputPos++] = (byte) (~nextNodeOrChar);
                    if (outputPos >= endPos) {
                        if (mode != 16711935) {
                            throw new IllegalStateException();
                        }
                        break;
                    }
                    nodeIndex = 0;
                }

                // Next bit (0x1 mask)
                if (0 != (inByte & 0x1)) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    nodeIndex = decodeTree[nodeIndex];
                } else {
                    nodeIndex++;
                }

                if ((nextNodeOrChar = decodeTree[nodeIndex]) < 0) {
                    if (mode != 16711935) {
                        throw new IllegalStateException();
                    }
                    output[outputPos++] = (byte) (~nextNodeOrChar);
                    if (outputPos >= endPos) {
                        if (mode != 16711935) {
                            throw new IllegalStateException();
                        }
                        break;
                    }
                    // This is the last bit of the byte; nodeIndex keeps its value into the next
                    // byte unless a leaf has just reset it.
                    nodeIndex = 0;
                }

                // Finished decoding the 8 bits of this input byte → advance to next inputPos
                inputPos++;
            }

            // Return number of bytes consumed from 'input', i.e. (final inputPos + 1) – original offset
            return inputPos - dataOffset + 1;
        } catch (RuntimeException innerEx) {
            // Any RuntimeException from the walk, including index errors from a short input or
            // output, is rethrown as the result of ErrorWrapper2.wrap with this fixed label.
            throw ErrorWrapper2.wrap(innerEx, "dg.m(" + ')');
        }
    }
	
	/**
	 * Builds codeWords and decodeTree from codeLengths in one pass over the symbols in index
	 * order. Lengths must lie in 0..32, since minimumValue has 33 slots. A length of 0 leaves the
	 * symbol with code word 0 and no leaf in the tree. Any RuntimeException is rethrown through
	 * ErrorWrapper2.wrap.
	 */
	public HuffmanCodec(byte[] codeLengths) {
        try {
            int symbolCount = codeLengths.length;

            // Prepare codeword array and store symbol code lengths
            this.codeWords = new int[symbolCount];
            this.codeLengths = codeLengths;

            // temporary table for code value bounds (max length = 32 bits)
            int[] minimumValue = new int[33];

            // decoding tree array, initially small, will grow as needed
            this.decodeTree = new int[8];

            // One past the highest tree index used so far. A new branch target is placed at this
            // index, so new subtrees are appended after everything already stored.
            int nodeCount = 0;  // tracks number of allocated nodes in decodeTree

            // Build canonical Huffman codes
            for (int symbolIndex = 0; symbolIndex < symbolCount; symbolIndex++) {
                // Symbols are coded in index order, not sorted by length. Each takes the code held
                // in minimumValue for its length, where slot L holds the next free L-bit code,
                // left-aligned.
                byte codeLength = codeLengths[symbolIndex];
                if (0 == codeLength) {
                    continue;  // unused symbol
                }

                // Lowest bit of an L-bit left-aligned code is bit 32 - L: length 1 gives bit 31,
                // and length 32 gives bit 0.
                int msbMask = 1 << (32 - codeLength);
                int nextCodeValue = minimumValue[codeLength];

                // Assign the current symbol's code word
                codeWords[symbolIndex] = nextCodeValue;

                // Once nextCodeValue is taken, updatedCodeValue becomes the next free code of this
                // length.
                int updatedCodeValue;

                // Determine the next free code value for this length
                if (0 == (nextCodeValue & msbMask)) {
                    // If this bit is not set, the next code just sets it
                    updatedCodeValue = nextCodeValue | msbMask;

                    // Update lower levels in the minimum table
                    for (int level = codeLength - 1; level >= 1; level--) {
                        // Shorter lengths whose free value equals the code just taken would
                        // otherwise hand out a prefix of it. Each such length is set to its own 1
                        // branch, moving up one length at a time. The loop stops at the first
                        // length whose value differs, or whose own last bit is already set; in
                        // that second case the length takes the free value stored for length level
                        // - 1.
                        int currentLevelValue = minimumValue[level];
                        if (currentLevelValue != nextCodeValue) {
                            break;
                        }
                        int levelMask = 1 << (32 - level);
                        if ((currentLevelValue & levelMask) != 0) {
                            minimumValue[level] = minimumValue[level - 1];
                            break;
                        }
                        minimumValue[level] = currentLevelValue | levelMask;
                    }
                } else {
                    // The code ended in a 1 bit, so no codes of this length remain under the
                    // current prefix, and the next free one is the free value of the next shorter
                    // length. Traced for lengths 1, 2, 2 on symbols 0, 1, 2, the codes come out as
                    // 0, 10 and 11.
                    updatedCodeValue = minimumValue[codeLength - 1];
                }

                // Update current length in minimum table
                minimumValue[codeLength] = updatedCodeValue;

                // Sync any longer lengths that equal this level
                for (int longerLevel = 1 + codeLength; longerLevel <= 32; longerLevel++) {
                    // Longer lengths still pointing at the code just taken would start with it as
                    // a prefix, so they move to the same next free value.
                    if (minimumValue[longerLevel] == nextCodeValue) {
                        minimumValue[longerLevel] = updatedCodeValue;
                    }
                }

                // Insert this symbol into the decode tree
                int currentNodeIndex = 0;  // start at root node
                // Walks the new code bit by bit, creating any missing part of its path in
                // decodeTree.
                for (int bitPosition = 0; bitPosition < codeLength; bitPosition++) {
                    int bitMask = Integer.MIN_VALUE >>> bitPosition;
                    // Bits are taken from bit 31 down, so the first code bit decides the first
                    // branch from the root, the same order the encoders write and the decoders
                    // read.
                    boolean goLeft = ((nextCodeValue & bitMask) != 0);

                    if (goLeft) {
                        // A 1 bit needs a branch target. A 0 entry here means none has been set
                        // yet, so the first free index, nodeCount, is stored and later codes
                        // through this node reuse it.
                        if (decodeTree[currentNodeIndex] == 0) {
                            // Allocate a new node if none exists
                            decodeTree[currentNodeIndex] = nodeCount;
                        }
                        currentNodeIndex = decodeTree[currentNodeIndex];
                    } else {
                        // Move to the "right" child, which is assumed to be currentNodeIndex + 1
                        currentNodeIndex++;
                    }

                    // Expand decodeTree if we are beyond its current length
                    if (currentNodeIndex >= decodeTree.length) {
                        // The array doubles and keeps the old entries when the walk reaches an
                        // index past its end; new slots start at 0, which reads as no child yet.
                        int[] expanded = new int[decodeTree.length * 2];
                        for (int copyIndex = 0; copyIndex < decodeTree.length; copyIndex++) {
                            expanded[copyIndex] = decodeTree[copyIndex];
                        }
                        decodeTree = expanded;
                    }
                }

                // Mark this node with the bitwise-NOT of the symbol index
                decodeTree[currentNodeIndex] = ~symbolIndex;
                // nodeCount moves past the leaf so the next branch target lands after it; for
                // lengths 1, 2, 2 the finished tree starts 2, -1, 4, -2, -3.
                if (currentNodeIndex >= nodeCount) {
                    nodeCount = currentNodeIndex + 1;
                }
            }
        } catch (RuntimeException e) {
            // Errors while building, such as a length above 32 or below 0 indexing minimumValue,
            // are rethrown through ErrorWrapper2.wrap with this label.
            throw ErrorWrapper2.wrap(e, "dg.<init>(" + ')');
        }
    }

	/**
	 * Turns an encoded bit stream back into exactly length symbols, reading input from dataOffset
	 * and writing output from outputOffset. Decoding stops as soon as the last symbol is stored,
	 * leaving the rest of that byte unread. The return counts the input bytes used, including that
	 * last byte: codes 0, 10, 11 packed as 01011000 decode to 0, 1, 2 and return 1.
	 */
	public int decodeFast(byte[] input, int dataOffset, byte[] output, int outputOffset, int length) {
        // A zero length returns before input is read, so an empty input array is accepted in that
        // case.
        if (length == 0) {
            return 0;
        }

        int nodeIndex = 0;                            // current node in decode tree
        int outputPos = outputOffset;                 // write position in 'output'
        int endPos    = length + outputOffset;        // when to stop decoding
        int inputPos  = dataOffset;                   // read position in 'input'
        // Input must hold every byte that the codes need; reading past its end throws
        // ArrayIndexOutOfBoundsException, which this method does not wrap.
        byte inByte;

        // Loop until we have 'length' bytes decoded
        while (true) {
            // Read the next byte from 'input'
            inByte = input[inputPos];

            boolean moveRight;

            // Bit #7 (0x80)
            moveRight = (inByte < 0);
            // A 1 bit jumps to the child index stored at this node and a 0 bit moves to the next
            // slot, matching how the constructor laid out the tree.
            nodeIndex = moveRight ? decodeTree[nodeIndex] : nodeIndex + 1;
            int nextNode = decodeTree[nodeIndex];
            // A negative entry is a leaf holding ~symbol. After storing it, the walk either stops,
            // once length symbols are out, or returns to the root for the next bit.
            if (nextNode < 0) {
                output[outputPos++] = (byte) (~nextNode);
                if (outputPos >= endPos) {
                    break;
                }
                nodeIndex = 0;
            }

            // Bit #6 (0x40)
            moveRight = ((inByte & 0x40) != 0);
            nodeIndex = moveRight ? decodeTree[nodeIndex] : nodeIndex + 1;
            nextNode = decodeTree[nodeIndex];
            if (nextNode < 0) {
                output[outputPos++] = (byte) (~nextNode);
                if (outputPos >= endPos) {
                    break;
                }
                nodeIndex = 0;
            }

            // Bit #5 (0x20)
            moveRight = ((inByte & 0x20) != 0);
            nodeIndex = moveRight ? decodeTree[nodeIndex] : nodeIndex + 1;
            nextNode = decodeTree[nodeIndex];
            if (nextNode < 0) {
                output[outputPos++] = (byte) (~nextNode);
                if (outputPos >= endPos) {
                    break;
                }
                nodeIndex = 0;
            }

            // Bit #4 (0x10)
            moveRight = (0 != (inByte & 0x10));
            nodeIndex = moveRight ? decodeTree[nodeIndex] : nodeIndex + 1;
            nextNode = decodeTree[nodeIndex];
            if (nextNode < 0) {
                output[outputPos++] = (byte) (~nextNode);
                if (outputPos >= endPos) {
                    break;
                }
                nodeIndex = 0;
            }

            // Bit #3 (0x08)
            moveRight = ((inByte & 0x08) != 0);
            nodeIndex = moveRight ? decodeTree[nodeIndex] : nodeIndex + 1;
            nextNode = decodeTree[nodeIndex];
            if (nextNode < 0) {
                output[outputPos++] = (byte) (~nextNode);
                if (outputPos >= endPos) {
                    break;
                }
                nodeIndex = 0;
            }

            // Bit #2 (0x04)
            moveRight = (0 != (inByte & 0x04));
            nodeIndex = moveRight ? decodeTree[nodeIndex] : nodeIndex + 1;
            nextNode = decodeTree[nodeIndex];
            if (nextNode < 0) {
                output[outputPos++] = (byte) (~nextNode);
                if (outputPos >= endPos) {
                    break;
                }
                nodeIndex = 0;
            }

            // Bit #1 (0x02)
            moveRight = (0 != (inByte & 0x02));
            nodeIndex = moveRight ? decodeTree[nodeIndex] : nodeIndex + 1;
            nextNode = decodeTree[nodeIndex];
            if (nextNode < 0) {
                output[outputPos++] = (byte) (~nextNode);
                if (outputPos >= endPos) {
                    break;
                }
                nodeIndex = 0;
            }

            // Bit #0 (0x01)
            moveRight = (0 != (inByte & 0x01));
            // This is the byte's last bit; if no stop happens, the loop moves to the next input
            // byte with nodeIndex unchanged.
            nodeIndex = moveRight ? decodeTree[nodeIndex] : nodeIndex + 1;
            nextNode = decodeTree[nodeIndex];
            if (nextNode < 0) {
                output[outputPos++] = (byte) (~nextNode);
                if (outputPos >= endPos) {
                    break;
                }
                nodeIndex = 0;
            }

            // Move to next byte of 'input'
            inputPos++;
        }

        // Return the total number of bytes consumed:
        return inputPos - dataOffset + 1;
    }
	
	/**
	 * Same bit packing, overwriting of output from outOff and return value as encodeBits, written
	 * with a while condition; an input of length 0 returns 0 without touching output.
	 */
	public int encodeMasked(byte[] input, int inOff, int inLen, byte[] output, int outOff) {
        int bitBuffer       = 0;                   // last byte written
        int totalBits       = (outOff << 3);       // starting bit position
        int endOff          = inOff + inLen;
        int inputIdx        = inOff;

        while (inputIdx < endOff) {
            int symbol      = input[inputIdx] & 0xFF;
            int codeWord    = codeWords[symbol];
            // A symbol with length 0 also has code word 0, but it is refused below rather than
            // written as zero bits.
            int codeLen     = codeLengths[symbol];

            if (codeLen == 0) {
                throw new RuntimeException("");
            }

            int byteIdx     = totalBits >> 3;
            int bitOffset   = totalBits & 7;
            int maskedBits  = bitBuffer & -bitOffset >> 31;          // clears pending bits when bitOffset==0
            // Last byte index touched by this code: a 1-bit code at bitOffset 0 gives (0 + 1 - 1)
            // >> 3 = 0, a single byte.
            int lastByte    = byteIdx + ((bitOffset + codeLen - 1) >> 3);

            // Write 8 bits (most significant) of codeWord merged with the pending bits
            output[byteIdx] = (byte) (bitBuffer = maskedBits | codeWord >>> bitOffset + 24);
            if (byteIdx < lastByte) {
                byteIdx++;
                // Next 8 bits
                output[byteIdx] = (byte) (bitBuffer = codeWord >>> bitOffset + 16);
                if (byteIdx < lastByte) {
                    byteIdx++;
                    // Next 8 bits
                    output[byteIdx] = (byte) (bitBuffer = codeWord >>> bitOffset + 8);
                    if (byteIdx < lastByte) {
                        byteIdx++;
                        // Next 8 bits
                        output[byteIdx] = (byte) (bitBuffer = codeWord >>> bitOffset);
                        if (byteIdx < lastByte) {
                            byteIdx++;
                            // Final partial byte (shift left into MSB)
                            output[byteIdx] = (byte) (bitBuffer = codeWord << 8 - bitOffset);
                        }
                    }
                }
            }
            // totalBits may end mid-byte; the return value rounds that partial byte up.
            totalBits += codeLen;
            inputIdx++;
        }

        // Return the number of bytes written starting from outOff
        return ((totalBits + 7) >> 3) - outOff;
    }
	
	 /**
	  * Same walk, stop rule and return value as decodeFast: exactly length symbols are produced,
	  * bits are read from 0x80 down, and the byte in which the last symbol ended is counted as
	  * read.
	  */
	 public int decodeMasked(byte[] input, int inputOffset, byte[] output, int outputOffset, int length) {
	        if (length == 0) {
	            return 0;
	        }

	        int endIndex = outputOffset + length; // where the decoded output should end
	        int outputIndex = outputOffset;       // position in output array
	        int nodeIndex = 0;                    // start at root of decodeTree
	        int inputIndex = inputOffset;         // position in input array
	        byte currentByte;

	        while (true) {
	            // Output needs room for length bytes from outputOffset, and input needs every byte
	            // the codes reach; otherwise an array index error escapes.
	            currentByte = input[inputIndex];

	            // Bit #7 (0x80)
	            nodeIndex = (currentByte < 0)
	                    ? decodeTree[nodeIndex]
	                    : nodeIndex + 1;
	            // A negative entry is a leaf holding ~symbol; ~ turns -1 back into 0 and -256 into
	            // 255, and the byte cast stores 255 as 0xFF.
	            int value = decodeTree[nodeIndex];
	            if (value < 0) {
	                output[outputIndex++] = (byte) (~value);
	                if (outputIndex >= endIndex) {
	                    break;
	                }
	                nodeIndex = 0;
	            }

	            // Bit #6 (0x40)
	            nodeIndex = ((currentByte & 0x40) != 0)
	                    ? decodeTree[nodeIndex]
	                    : nodeIndex + 1;
	            value = decodeTree[nodeIndex];
	            if (value < 0) {
	                output[outputIndex++] = (byte) (~value);
	                if (outputIndex >= endIndex) {
	                    break;
	                }
	                nodeIndex = 0;
	            }

	            // Bit #5 (0x20)
	            nodeIndex = ((currentByte & 0x20) != 0)
	                    ? decodeTree[nodeIndex]
	                    : nodeIndex + 1;
	            value = decodeTree[nodeIndex];
	            if (value < 0) {
	                output[outputIndex++] = (byte) (~value);
	                if (outputIndex >= endIndex) {
	                    break;
	                }
	                nodeIndex = 0;
	            }

	            // Bit #4 (0x10)
	            nodeIndex = (0 != (currentByte & 0x10))
	                    ? decodeTree[nodeIndex]
	                    : nodeIndex + 1;
	            value = decodeTree[nodeIndex];
	            if (value < 0) {
	                output[outputIndex++] = (byte) (~value);
	                if (outputIndex >= endIndex) {
	                    break;
	                }
	                nodeIndex = 0;
	            }

	            // Bit #3 (0x08)
	            nodeIndex = ((currentByte & 0x08) != 0)
	                    ? decodeTree[nodeIndex]
	                    : nodeIndex + 1;
	            value = decodeTree[nodeIndex];
	            if (value < 0) {
	                output[outputIndex++] = (byte) (~value);
	                if (outputIndex >= endIndex) {
	                    break;
	                }
	                nodeIndex = 0;
	            }

	            // Bit #2 (0x04)
	            nodeIndex = (0 != (currentByte & 0x04))
	                    ? decodeTree[nodeIndex]
	                    : nodeIndex + 1;
	            value = decodeTree[nodeIndex];
	            if (value < 0) {
	            	output[outputIndex++] = (byte) (~value);
	                if (outputIndex >= endIndex) {
	                    break;
	                }
	                nodeIndex = 0;
	            }

	            // Bit #1 (0x02)
	            nodeIndex = (0 != (currentByte & 0x02))
	                    ? decodeTree[nodeIndex]
	                    : nodeIndex + 1;
	            value = decodeTree[nodeIndex];
	            if (value < 0) {
	                output[outputIndex++] = (byte) (~value);
	                if (outputIndex >= endIndex) {
	                    break;
	                }
	                nodeIndex = 0;
	            }

	            // Bit #0 (0x01)
	            nodeIndex = (0 != (currentByte & 0x01))
	                    ? decodeTree[nodeIndex]
	                    : nodeIndex + 1;
	            value = decodeTree[nodeIndex];
	            if (value < 0) {
	                output[outputIndex++] = (byte) (~value);
	                if (outputIndex >= endIndex) {
	                    break;
	                }
	                nodeIndex = 0;
	            }

	            inputIndex++;
	        }

	        // Counts the input bytes read, including the one in which decoding stopped: stopping
	        // in the third byte after inputOffset gives 2 + 1 = 3.
	        return inputIndex - inputOffset + 1;
	    }

	/**
	 * Packs input like encodeBits but refuses mode 1: with mode 1, any nonempty input throws
	 * IllegalStateException before the first symbol is read, while an empty input still returns 0.
	 * Any RuntimeException, including the empty-message one for a 0-length code, is rethrown
	 * through ErrorWrapper2.wrap.
	 */
	public int encodeChecked(byte[] input, int inOff, int inLen, byte[] output, int outOff, byte mode) {
		 try {
	            int accumulator = 0;
	            int bitPosition = (outOff << 3);
	            int dataEnd     = inLen + inOff;
	            int i           = inOff;

	            while (i < dataEnd) {
	                if (mode == 1) {
	                    throw new IllegalStateException();
	                }

	                // 1) Fetch symbol and its code
	                int symbol      = input[i] & 0xFF;
	                int code        = codeWords[symbol];
	                int codeLength  = codeLengths[symbol];

	                // 2) If invalid code, abort
	                if (codeLength == 0) {
	                    if (mode == 1) {
	                        throw new IllegalStateException();
	                    }
	                    throw new RuntimeException("");
	                }

	                // 3) Drop into nearest byte and compute start/end
	                int startIdx     = bitPosition >> 3;
	                int innerBit     = bitPosition & 7;
	                // (-innerBit >> 31) is -1 for innerBit 1..7 and 0 at a byte boundary, so
	                // accumulator's bits are merged only into a partly filled byte.
	                int maskFill     = accumulator & (-innerBit >> 31);
	                // For example, bitPosition 13 and a 12-bit code give startIdx 1, innerBit 5
	                // and endIdx 1 + (16 >> 3) = 3, so bytes 1, 2 and 3 are written.
	                int endIdx       = startIdx + ((innerBit + codeLength - 1) >> 3);

	                // 4) Scatter the code’s bits into output[] one byte at a time
	                int byte0 = maskFill | (code >>> (innerBit + 24));
	                // accumulator always holds the latest byte written, which the next symbol
	                // merges into when it starts mid-byte.
	                accumulator = byte0;
	                output[startIdx] = (byte) byte0;
	                if (startIdx >= endIdx) {
	                    if (mode == 1) {
	                        throw new IllegalStateException();
	                    }
	                } else {
	                    int byte1 = (code >>> (innerBit + 16));
	                    accumulator = byte1;
	                    output[++startIdx] = (byte) byte1;
	                    if (startIdx >= endIdx) {
	                        if (mode == 1) {
	                            throw new IllegalStateException();
	                        }
	                    } else {
	                        int byte2 = (code >>> (innerBit + 8));
	                        accumulator = byte2;
	                        output[++startIdx] = (byte) byte2;
	                        if (startIdx >= endIdx) {
	                            if (mode == 1) {
	                                throw new IllegalStateException();
	                            }
	                        } else {
	                            int byte3 = (code >>> innerBit);
	                            accumulator = byte3;
	                            output[++startIdx] = (byte) byte3;
	                            if (startIdx >= endIdx) {
	                                if (mode == 1) {
	                                    throw new IllegalStateException();
	                                }
	                            } else {
	                                // Fifth byte: the code's remaining low bits, shifted left by 8
	                                // - innerBit into the top of the byte; it is reached only when
	                                // innerBit + codeLength exceeds 32.
	                                int byte4 = (code << (8 - innerBit));
	                                accumulator = byte4;
	                                output[++startIdx] = (byte) byte4;
	                            }
	                        }
	                    }
	                }

	                // 5) Advance bitPosition past the symbol
	                bitPosition += codeLength;
	                i++;
	            }

	            // 6) Return number of bytes written
	            return ((bitPosition + 7) >> 3) - outOff;

	        } catch (RuntimeException ex) {
	            // Rethrows any failure from the loop through ErrorWrapper2.wrap with this fixed
	            // label.
	            throw ErrorWrapper2.wrap(ex, "dg.y(" + ')');
	        }
	}
	
	/**
	 * Same tree walk, stop rule and return value as decodeFast, with no mode argument and no
	 * exception wrapping: an index error from short input or short output reaches the caller
	 * unchanged.
	 */
	public int decodeUnchecked(byte[] input, int dataOffset, byte[] output, int outputOffset, int length) {
	    if (length == 0) {
	        return 0;
	    }

	    int nodeIndex     = 0;
	    int outputEnd     = length + outputOffset;
	    int outputIndex   = outputOffset;
	    int inputIndex    = dataOffset;
	    byte currentByte;

	    while (true) {
	        // One input byte feeds eight steps, so with 1-bit codes a single byte can yield up to
	        // eight symbols.
	        currentByte = input[inputIndex];

	        // bit #7 (0x80)
	        nodeIndex = (currentByte < 0)
	                  ? decodeTree[nodeIndex]
	                  : nodeIndex + 1;
	        // Leaf test: the constructor writes ~symbol, which is negative for any symbol index,
	        // at code ends, and nonnegative child indexes everywhere else.
	        int leafValue = decodeTree[nodeIndex];
	        if (leafValue < 0) {
	        	
	            output[outputIndex++] = (byte)(~leafValue);
	            if (outputIndex >= outputEnd) {
	                break;
	            }
	            nodeIndex = 0;
	        }

	        // bit #6 (0x40)
	        nodeIndex = ((currentByte & 0x40) != 0)
	                  ? decodeTree[nodeIndex]
	                  : nodeIndex + 1;
	        leafValue = decodeTree[nodeIndex];
	        if (leafValue < 0) {
	            output[outputIndex++] = (byte)(~leafValue);
	            if (outputIndex >= outputEnd) {
	                break;
	            }
	            nodeIndex = 0;
	        }

	        // bit #5 (0x20)
	        nodeIndex = ((currentByte & 0x20) != 0)
	                  ? decodeTree[nodeIndex]
	                  : nodeIndex + 1;
	        leafValue = decodeTree[nodeIndex];
	        if (leafValue < 0) {
	            output[outputIndex++] = (byte)(~leafValue);
	            if (outputIndex >= outputEnd) {
	                break;
	            }
	            nodeIndex = 0;
	        }

	        // bit #4 (0x10)
	        nodeIndex = (0 != (currentByte & 0x10))
	                  ? decodeTree[nodeIndex]
	                  : nodeIndex + 1;
	        leafValue = decodeTree[nodeIndex];
	        if (leafValue < 0) {
	            output[outputIndex++] = (byte)(~leafValue);
	            if (outputIndex >= outputEnd) {
	                break;
	            }
	            nodeIndex = 0;
	        }

	        // bit #3 (0x08)
	        nodeIndex = ((currentByte & 0x08) != 0)
	                  ? decodeTree[nodeIndex]
	                  : nodeIndex + 1;
	        leafValue = decodeTree[nodeIndex];
	        if (leafValue < 0) {
	            output[outputIndex++] = (byte)(~leafValue);
	            if (outputIndex >= outputEnd) {
	                break;
	            }
	            nodeIndex = 0;
	        }

	        // bit #2 (0x04)
	        nodeIndex = (0 != (currentByte & 0x04))
	                  ? decodeTree[nodeIndex]
	                  : nodeIndex + 1;
	        leafValue = decodeTree[nodeIndex];
	        if (leafValue < 0) {
	            output[outputIndex++] = (byte)(~leafValue);
	            if (outputIndex >= outputEnd) {
	                break;
	            }
	            nodeIndex = 0;
	        }

	        // bit #1 (0x02)
	        nodeIndex = (0 != (currentByte & 0x02))
	                  ? decodeTree[nodeIndex]
	                  : nodeIndex + 1;
	        leafValue = decodeTree[nodeIndex];
	        if (leafValue < 0) {
	            output[outputIndex++] = (byte)(~leafValue);
	            if (outputIndex >= outputEnd) {
	                break;
	            }
	            nodeIndex = 0;
	        }

	        // bit #0 (0x01)
	        nodeIndex = (0 != (currentByte & 0x01))
	                  ? decodeTree[nodeIndex]
	                  : nodeIndex + 1;
	        leafValue = decodeTree[nodeIndex];
	        if (leafValue < 0) {
	            output[outputIndex++] = (byte)(~leafValue);
	            if (outputIndex >= outputEnd) {
	                break;
	            }
	            nodeIndex = 0;
	        }

	        // advance to next input byte
	        inputIndex++;
	    }

	    // With length 1 and a first code that ends in the first byte, the result is 1; zero-length
	    // calls never reach this line.
	    return (inputIndex - dataOffset + 1);
	}
	
	/**
	 * Draws one tile's wall, interactive object and wall decoration into
	 * VarpDefinition.minimapSprite.pixels, each part only when GameState.SceneQuery returns a
	 * nonzero uid for it. A part whose LocDefinition has a map scene sprite goes through
	 * drawWallSpriteOverride; otherwise walls become 4-pixel edges or corners, and type-9 objects
	 * become a diagonal. While guard is at most 1664972092, the checks below return early or throw
	 * IllegalStateException, and any RuntimeException is rethrown through ErrorWrapper2.wrap.
	 */
	static final void renderTile(int plane, int x, int y, int colorNear, int colorFar, int guard) {
        try {
            // 1) --- Wall on this tile ---
            int primaryWall = GameState.SceneQuery.getWallUid(plane, x, y);
            if (0 != primaryWall) {
                int wallConfig = GameState.SceneQuery.getTagConfig(plane, x, y, primaryWall);
                // The tag config packs orientation into bits 6 and 7 and wall type into bits 0 to
                // 4; config 0x82, for example, gives orientation 2 and type 2.
                int orientation = wallConfig >> 6 & 3;
                int wallType = wallConfig & 31;
                int wallColor = colorNear;

                // If primaryWall > 0, use colorFar instead of colorNear
                if (primaryWall > 0) {
                    wallColor = colorFar;
                }

                // Pixel buffer for drawing
                int[] minimapBuffer = VarpDefinition.minimapSprite.pixels;
                // Base index within the minimap buffer
                int baseIndex = 24624 + 4 * x + 2048 * (103 - y);

                // baseIndex above is the tile's top-left pixel. Each tile is 4x4 pixels and a
                // pixel row is 512 entries, so 2048 steps one tile row, and 24624 = 48 * 512 + 48
                // offsets the map by 48 pixels each way; y is flipped, so y 103 lands on the top
                // tile row. The object id is bits 14 to 28 of the uid.
                int objectId = primaryWall >> 14 & 32767;
                LocDefinition locDef = LocDefinition.getLocDefinition(objectId, (byte) -71);

                // If this wall has a map scene sprite...
                if (-1 != 369492797 * locDef.mapSceneId) {
                    // When 369492797 times mapSceneId is not -1, that product indexes
                    // mapSceneSprites. The tile then gets that sprite, or nothing if the slot is
                    // null; the line drawing in the else branch is skipped either way.
                    if (guard <= 1664972092) {
                        return;
                    }
                    SpriteBuffer sprite = ArrayTable.mapSceneSprites[locDef.mapSceneId * 369492797];
                    if (null != sprite) {
                        if (guard <= 1664972092) {
                            throw new IllegalStateException();
                        }
                        drawWallSpriteOverride(sprite, x, y, locDef);
                    }
                } else {
                    // Otherwise, draw basic wall lines by orientation and wallType
                    straightWall: {
                        // Types 0 and 2 draw a straight edge; any other type leaves this block,
                        // and type 3 is handled below.
                        if (wallType != 0) {
                            if (guard <= 1664972092) {
                                throw new IllegalStateException();
                            }
                            if (2 != wallType) {
                                break straightWall;
                            }
                            if (guard <= 1664972092) {
                                return;
                            }
                        }
                        // Orientation picks the edge within the 4x4 block: 0 is the left column, 1
                        // the top row, 2 the right column, 3 the bottom row; each +512 step moves
                        // down one pixel row.
                        if (orientation == 0) {
                            if (guard <= 1664972092) {
                                throw new IllegalStateException();
                            }
                            minimapBuffer[baseIndex] = wallColor;
                            minimapBuffer[baseIndex + 512] = wallColor;
                            minimapBuffer[baseIndex + 1024] = wallColor;
                            minimapBuffer[baseIndex + 1536] = wallColor;
                        } else if (1 == orientation) {
                            if (guard <= 1664972092) {
                                throw new IllegalStateException();
                            }
                            minimapBuffer[baseIndex] = wallColor;
                            minimapBuffer[baseIndex + 1] = wallColor;
                            minimapBuffer[baseIndex + 2] = wallColor;
                            minimapBuffer[baseIndex + 3] = wallColor;
                        } else if (2 == orientation) {
                            if (guard <= 1664972092) {
                                throw new IllegalStateException();
                            }
                            minimapBuffer[baseIndex + 3] = wallColor;
                            minimapBuffer[baseIndex + 3 + 512] = wallColor;
                            minimapBuffer[baseIndex + 3 + 1024] = wallColor;
                            minimapBuffer[baseIndex + 3 + 1536] = wallColor;
                        } else if (orientation == 3) {
                            minimapBuffer[baseIndex + 1536] = wallColor;
                            minimapBuffer[baseIndex + 1536 + 1] = wallColor;
                            minimapBuffer[baseIndex + 1536 + 2] = wallColor;
                            minimapBuffer[baseIndex + 1536 + 3] = wallColor;
                        }
                    }
                    // Wall type 3: a single corner pixel
                    if (3 == wallType) {
                        // Type 3 sets only one corner pixel: top-left for orientation 0, top-right
                        // for 1, bottom-right for 2, bottom-left for 3.
                        if (orientation == 0) {
                            minimapBuffer[baseIndex] = wallColor;
                        } else if (orientation == 1) {
                            if (guard <= 1664972092) {
                                return;
                            }
                            minimapBuffer[baseIndex + 3] = wallColor;
                        } else if (2 == orientation) {
                            if (guard <= 1664972092) {
                                throw new IllegalStateException();
                            }
                            minimapBuffer[baseIndex + 1536 + 3] = wallColor;
                        } else if (orientation == 3) {
                            if (guard <= 1664972092) {
                                throw new IllegalStateException();
                            }
                            minimapBuffer[baseIndex + 1536] = wallColor;
                        }
                    }
                    // Wall type 2: a second line at the next side
                    if (2 == wallType) {
                        if (guard <= 1664972092) {
                            throw new IllegalStateException();
                        }
                        // Type 2 also draws the edge of the next orientation, so together with the
                        // straight block above it forms two edges meeting at a corner: orientation
                        // 3 adds the left column, 0 the top row, 1 the right column, 2 the bottom
                        // row.
                        if (3 == orientation) {
                            if (guard <= 1664972092) {
                                throw new IllegalStateException();
                            }
                            minimapBuffer[baseIndex] = wallColor;
                            minimapBuffer[baseIndex + 512] = wallColor;
                            minimapBuffer[baseIndex + 1024] = wallColor;
                            minimapBuffer[baseIndex + 1536] = wallColor;
                        } else if (0 == orientation) {
                            if (guard <= 1664972092) {
                                throw new IllegalStateException();
                            }
                            minimapBuffer[baseIndex] = wallColor;
                            minimapBuffer[baseIndex + 1] = wallColor;
                            minimapBuffer[baseIndex + 2] = wallColor;
                            minimapBuffer[baseIndex + 3] = wallColor;
                        } else if (1 == orientation) {
                            minimapBuffer[baseIndex + 3] = wallColor;
                            minimapBuffer[baseIndex + 3 + 512] = wallColor;
                            minimapBuffer[baseIndex + 3 + 1024] = wallColor;
                            minimapBuffer[baseIndex + 3 + 1536] = wallColor;
                        } else if (orientation == 2) {
                            if (guard <= 1664972092) {
                                return;
                            }
                            minimapBuffer[baseIndex + 1536] = wallColor;
                            minimapBuffer[baseIndex + 1536 + 1] = wallColor;
                            minimapBuffer[baseIndex + 1536 + 2] = wallColor;
                            minimapBuffer[baseIndex + 1536 + 3] = wallColor;
                        }
                    }
                }
            }

            // 2) --- Interactive object on this tile ---
            int interactiveDeco = GameState.SceneQuery.getObjectUid(plane, x, y);
            // The labelled block lets the rotation 1 and 3 diagonal exit without also drawing the
            // rotation 0 and 2 diagonal below it.
            decoration: {
                if (0 != interactiveDeco) {
                    if (guard <= 1664972092) {
                        throw new IllegalStateException();
                    }
                    int decoConfig = GameState.SceneQuery.getTagConfig(plane, x, y, interactiveDeco);
                    // Rotation and type use the same bit fields as for walls: bits 6 and 7, and
                    // bits 0 to 4.
                    int decoRotation = decoConfig >> 6 & 3;
                    int decoType = decoConfig & 31;
                    int decoObjectId = interactiveDeco >> 14 & 32767;
                    LocDefinition decoLocDef = LocDefinition.getLocDefinition(decoObjectId, (byte) -23);

                    // If there's a map scene sprite for the object...
                    if (369492797 * decoLocDef.mapSceneId != -1) {
                        if (guard <= 1664972092) {
                            throw new IllegalStateException();
                        }
                        SpriteBuffer decoSprite = ArrayTable.mapSceneSprites[decoLocDef.mapSceneId * 369492797];
                        if (null != decoSprite) {
                            if (guard <= 1664972092) {
                                throw new IllegalStateException();
                            }
                            drawWallSpriteOverride(decoSprite, x, y, decoLocDef);
                        }
                    }
                    // Otherwise, draw a diagonal line for type 9
                    else if (decoType == 9) {
                        int fallbackColor = 15658734;  // 0xEEEEEE
                        // A positive uid switches the colour, just as a positive wall uid picks
                        // colorFar above.
                        if (interactiveDeco > 0) {
                            if (guard <= 1664972092) {
                                return;
                            }
                            fallbackColor = 15597568;  // 0xEE0000
                        }
                        int[] minimapBuffer = VarpDefinition.minimapSprite.pixels;
                        // Same tile origin as the wall drawing: x 10, y 100 gives 40 + 24624 + 3 *
                        // 2048 = 30808.
                        int baseIndex = 4 * x + 24624 + (103 - y) * 2048;
                        if (decoRotation != 0) {
                            if (guard <= 1664972092) {
                                throw new IllegalStateException();
                            }
                            // Rotations 1 and 3 set the top-left to bottom-right diagonal and
                            // leave the block; rotation 0 falls straight through and, like 2, sets
                            // the bottom-left to top-right diagonal.
                            if (2 != decoRotation) {
                                // Rotations 1 or 3
                                minimapBuffer[baseIndex] = fallbackColor;
                                minimapBuffer[baseIndex + 512 + 1] = fallbackColor;
                                minimapBuffer[baseIndex + 1024 + 2] = fallbackColor;
                                minimapBuffer[baseIndex + 1536 + 3] = fallbackColor;
                                break decoration;
                            }
                        }
                        // Rotations 0 or 2
                        minimapBuffer[baseIndex + 1536] = fallbackColor;
                        minimapBuffer[baseIndex + 1024 + 1] = fallbackColor;
                        minimapBuffer[baseIndex + 512 + 2] = fallbackColor;
                        minimapBuffer[baseIndex + 3] = fallbackColor;
                    }
                }
            }

            // 3) --- Wall decoration on this tile ---
            int wallInteractive = GameState.SceneQuery.getWallDecorationUid(plane, x, y);
            // Wall decorations are drawn only through a map scene sprite; without one, nothing is
            // drawn for them.
            if (0 != wallInteractive) {
                if (guard <= 1664972092) {
                    throw new IllegalStateException();
                }
                int objectId = wallInteractive >> 14 & 32767;
                LocDefinition wallLocDef = LocDefinition.getLocDefinition(objectId, (byte) -49);
                if (-1 != wallLocDef.mapSceneId * 369492797) {
                    if (guard <= 1664972092) {
                        throw new IllegalStateException();
                    }
                    SpriteBuffer wallSprite = ArrayTable.mapSceneSprites[wallLocDef.mapSceneId * 369492797];
                    if (null != wallSprite) {
                        if (guard <= 1664972092) {
                            throw new IllegalStateException();
                        }
                        drawWallSpriteOverride(wallSprite, x, y, wallLocDef);
                    }
                }
            }

        } catch (RuntimeException re) {
            // Rethrows any failure while drawing through ErrorWrapper2.wrap with this fixed label.
            throw ErrorWrapper2.wrap(re, "dg.br(" + ')');
        }
    }

    /**
     * Draws the map scene sprite of locDef centred on its tile in the minimap.
     */
    private static void drawWallSpriteOverride(SpriteBuffer sprite,
                                               int x,
                                               int y,
                                               LocDefinition locDef) {
        // The horizontal position starts at the tile's left pixel, 48 + 4 * x, and shifts by half
        // the difference between spritePosX and the sprite's clip width, so a sprite wider than
        // spritePosX moves left.
        int spritePosX = 379834748 * locDef.sizeX;
        int spritePosY = -1815197540 * locDef.sizeY;
        int spriteW = sprite.clipWidth;
        int spriteH = sprite.clipHeight;
        int centeredX = 48 + 4 * x + (spritePosX - spriteW) / 2;
        // The vertical position counts rows down from 104 - y, less the product of sizeY and
        // 1693684263, at four pixels a row, then shifts by half the difference between spritePosY
        // and the clip height.
        int centeredY = 48 + (104 - y - (1693684263 * locDef.sizeY)) * 4
                      + (spritePosY - spriteH) / 2;
        sprite.drawClippedAlt(centeredX, centeredY);
    }
    
    
	/**
	 * Fetches file fileId from archive and builds a SynthPatch from its bytes. When getFileData
	 * returns null, the result is null if guard is below 16 and an IllegalStateException
	 * otherwise; any RuntimeException, including one from the SynthPatch constructor, is rethrown
	 * through ErrorWrapper2.wrap.
	 */
	static SynthPatch loadArchive(ArchiveStore archive, int fileId, byte guard) {
		try {
			byte[] data = archive.getFileData(fileId, -370401730);
			if (null == data) {
				if (guard >= 16) {
					throw new IllegalStateException();
				} else {
					return null;
				}
			} else {
				return new SynthPatch(data);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "dg.y(" + ')');
		}
	}	
}
