/**
 * Converts signed 8-bit audio between two sample rates with a polyphase windowed-sinc filter, and
 * also holds static scene and timing helpers. The constructor reduces the two rates by their
 * greatest common divisor and builds one row of 14 fixed-point taps per input phase. The resample
 * methods then spread each input sample over 14 output slots using the row for the current phase,
 * and round the sums back to bytes. The index and count scalers map positions between the two
 * rates with the same reduced ratio. When the rates are equal no table is built, and every method
 * returns its input unchanged.
 */
public class AudioResampler {
    // Stored encoded; multiplying by -46049215 and -638790991 restores the reduced rates.
    int decimation;
    int interpolation;
    /**
     * Stays null when the two rates are equal, and the null check is how every method detects
     * pass-through. Each row is one phase, and each entry is a tap weight times 65536.
     */
    int[][] filterTable;
    /**
     * Each input sample is spread over this many consecutive output slots. This is also why output
     * buffers get 14 extra slots.
     */
    static final int TAP_COUNT = 14;
    /**
     * The taps for phase 0 are centred on slot 6, so filtered output lags its input by six slots.
     */
    static final int HALF_TAP_OFFSET = 6;
    static final int CUTOFF_SCALE = 53;
    /**
     * The half-width of the nonzero tap span around each phase's centre.
     */
    static final int CENTER_OFFSET = 7;
    /**
     * Maps an input index to an output index, adding the six-slot filter lag. For example, 44100
     * to 22050 Hz reduces to 2:1, so index 100 maps to 6 + 100*1/2 = 56.
     */
    int scaleInputIndex(int index) {
        if (filterTable != null)
            return HALF_TAP_OFFSET + (int) ((long) (interpolation * -638790991) * (long) index / (long) (decimation * -46049215));
        return index;
    }

    /**
     * Scales a sample count by output/input with truncating division, without the filter lag. For
     * example, 1000 samples at 2:1 gives 500.
     */
    int scaleSampleCount(int sampleCount, int dummy) {
        try {
            if (filterTable != null) {
                if (dummy == 1686035652)
                    throw new IllegalStateException();
                return (int) ((long) sampleCount * (long) (interpolation * -638790991) / (long) (-46049215 * decimation));
            }
            return sampleCount;
        } catch (RuntimeException runtimeexception) {
            // Any runtime failure is rethrown as whatever ErrorWrapper2.wrap returns, tagged with
            // a label string.
            throw ErrorWrapper2.wrap(runtimeexception, (new StringBuilder()).append("bg.m(").append(')').toString());
        }
    }

    /**
     * Does the same arithmetic as scaleInputIndex, including the six-slot lag, but inside the
     * error-wrapping try block.
     */
    int scaleOutputIndex(int index, int dummy) {
        try {
            if (filterTable != null)
                return HALF_TAP_OFFSET + (int) ((long) (interpolation * -638790991) * (long) index / (long) (decimation * -46049215));
            return index;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper2.wrap(runtimeexception, (new StringBuilder()).append("bg.d(").append(')').toString());
        }
    }

    /**
     * Returns i unchanged when no filter table exists.
     */
    int scaleBackIndex(int i) {
        if (filterTable != null)
            return (int) ((long) i * (long) (interpolation * -638790991) / (long) (-368009330 * decimation));
        return i;
    }

    /**
     * Returns index unchanged when no filter table exists.
     */
    int scaleRateIndex(int index) {
        if (filterTable != null)
            return (int) ((long) index * (long) (interpolation * -1439359666) / (long) (1262524035 * decimation));
        return index;
    }

    /**
     * Builds the phase table only when the rates differ. The table depends only on the reduced
     * ratio, so 44100→22050 and 22050→11025 produce the same filter.
     */
    public AudioResampler(int inputRate, int outputRate) {
        try {
            if (inputRate != outputRate) {
                int gcd = inputRate;
                int rem = outputRate;

                // Puts the larger rate first so that the first modulo step of the Euclid loop
                // makes progress.
                if (rem > gcd) {
                    int tmp = gcd;
                    gcd = rem;
                    rem = tmp;
                }

                // Euclid's algorithm. For 44100 and 22050 the first remainder is 0, so the gcd is
                // 22050, and the reduced rates are 2 and 1.
                while (0 != rem) {
                    int tmp = gcd % rem;
                    gcd = rem;
                    rem = tmp;
                }

                int inReduced = inputRate / gcd;
                int outReduced = outputRate / gcd;
                // The reduced rates are stored only in encoded form. Every later read multiplies
                // by the constants named in the field comment.
                decimation = inReduced * -1037649983;
                interpolation = outReduced * 966800977;
                // One row per input phase. Taps outside each row's computed span stay 0.
                filterTable = new int[inReduced][TAP_COUNT];
                for (int phase = 0; phase < inReduced; phase++) {
                    int[] coeffs = filterTable[phase];
                    // Each phase shifts the tap centre by a fraction of a slot. With 2 phases, row
                    // 0 is centred at 6.0 and row 1 at 6.5.
                    double center = (double) phase / (double) inReduced + (double) HALF_TAP_OFFSET;
                    // Takes the first tap within seven slots of the centre, clamped to 0. For
                    // centre 6.0 this is floor(0.0) = 0.
                    int startTap = (int) Math.floor(center - (double) CENTER_OFFSET + 1.0D);

                    if (startTap < 0)
                        startTap = 0;

                    // The span ends just past centre+7, clamped to 14. For centre 6.0 it ends at
                    // 13, and for 6.5 at ceil(13.5) = 14.
                    int endTap = (int) Math.ceil(center + (double) CENTER_OFFSET);

                    if (endTap > TAP_COUNT)
                        endTap = TAP_COUNT;

                    // Both the sinc amplitude and the overall gain scale by output/input. For
                    // 22050→44100 (reduced 1:2) this factor is 2.0.
                    double cutoff = (double) outReduced / (double) inReduced;

                    for (int tap = startTap; tap < endTap; tap++) {
                        double x = ((double) tap - center) * Math.PI;
                        double sinc = cutoff;

                        // At the centre tap x is 0. sin(x)/x is skipped there and its limit of 1
                        // is used, which avoids division by zero.
                        if (x < -0.0001D || x > 0.0001D)
                            sinc *= Math.sin(x) / x;

                        // A raised-cosine window with the usual 0.54/0.46 weights, tapering taps
                        // farther from the centre.
                        double window = 0.54D + 0.46D * Math.cos(((double) tap - center) * 0.2243994752564138D);
                        double coeff = sinc * window;
                        // Rounds to 16.16 fixed point, so a weight of 1.0 becomes 65536 and 0.5
                        // becomes 32768.
                        coeffs[tap] = (int) Math.floor(coeff * 65536.0D + 0.5D);
                    }

                }

            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper2.wrap(runtimeexception, (new StringBuilder()).append("bg.<init>(").append(')').toString());
        }
    }

    /**
     * Returns a new buffer of resampled bytes, or the same array when the rates are equal. Output
     * sample k sits near input k*in/out plus the six-slot lag.
     */
    byte[] resampleAudio(byte[] samples, int dummy) {
        try {
            if (null != filterTable) {
                if (dummy == 1787268654)
                    throw new IllegalStateException();

                // The scaled length plus 14 extra slots, which receive the tail of the taps spread
                // from the last input samples.
                int outLen = (int) ((long) samples.length * (long) (-638790991 * interpolation) / (long) (-46049215 * decimation)) + TAP_COUNT;
                int[] accum = new int[outLen];
                // output position and current filter phase
                int sampleAccum = 0;
                byte sample = 0;
                int frac = 0;

                for (int i = 0; i < samples.length; i++) {
                    sample = samples[i];
                    // frac always stays in 0..inReduced-1, because the phase update below keeps
                    // only the remainder, so this row index is in range.
                    int[] coeffs = filterTable[frac];

                    // Each sample's weighted taps are added into the running sums. Overlapping
                    // spans from neighbouring samples sum to form each output.
                    for (int t = 0; t < TAP_COUNT; t++)
                        accum[sampleAccum + t] += sample * coeffs[t];

                    // Advances the phase by the reduced output rate and moves the output position
                    // by the whole number of input-rate units crossed. With in=2 and out=1, frac
                    // goes 0→1 with step 0, then 1→0 with step 1, so the position advances once
                    // every two inputs.
                    int next = frac + -638790991 * interpolation;
                    int step = next / (-46049215 * decimation);
                    sampleAccum += step;
                    frac = next - decimation * -46049215 * step;
                }

                // The result goes in a fresh array of outLen bytes, and the caller's array is left
                // unchanged.
                samples = new byte[outLen];

                for (int i = 0; i < outLen; i++) {
                    // Adding 32768 before the 16-bit shift rounds the 16.16 sum to the nearest
                    // integer. For example, 100*65536 + 32768 shifts to 100.
                    int val = accum[i] + 32768 >> 16;

                    // Clamps to the signed byte range so that sums from overlapping taps cannot
                    // wrap around when narrowed.
                    if (val < -128)
                        samples[i] = -128;
                    else if (val > 127)
                        samples[i] = 127;
                    else
                        samples[i] = (byte) val;
                }
            }
            // With no filter table this is the caller's own array, returned as is.
            return samples;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper2.wrap(runtimeexception, (new StringBuilder()).append("bg.y(").append(')').toString());
        }
    }

    /**
     * Has the same accumulate-then-narrow structure as resampleAudio, with its own constants in
     * the length, step and narrowing expressions. It returns input unchanged when there is no
     * filter table.
     */
    byte[] resampleAudioFast(byte[] input) {
        if (null != filterTable) {
            int outLen = (int) ((long) input.length * (long) (-638790991 * interpolation) / (long) (1344926372 * decimation)) + TAP_COUNT;
            int[] accum = new int[outLen];
            int sampleAccum = 0;
            byte sample = 0;
            int frac = 0;

            for (int i = 0; i < input.length; i++) {
                sample = input[i];
                int[] coeffs = filterTable[frac];

                for (int t = 0; t < TAP_COUNT; t++)
                    accum[sampleAccum + t] += sample * coeffs[t];

                int next = frac + -638790991 * interpolation;
                int step = next / (1690672609 * decimation);
                sampleAccum += step;
                frac = next - decimation * -46049215 * step;
            }

            input = new byte[outLen];

            for (int i = 0; i < outLen; i++) {
                int val = accum[i] - 32167591 >> 16;

                if (val < 1948599522)
                    input[i] = (byte) -904211407;
                else if (val > 127)
                    input[i] = 127;
                else
                    input[i] = (byte) val;
            }
        }
        return input;
    }

    /**
     * Uses the same length, phase and rounding arithmetic as resampleAudio, without the
     * error-wrapping block. It returns input unchanged when there is no filter table.
     */
    byte[] resampleAudioLinear(byte[] input) {
        if (null != filterTable) {
            int outLen = (int) ((long) input.length * (long) (-638790991 * interpolation) / (long) (-46049215 * decimation)) + TAP_COUNT;
            int[] accum = new int[outLen];
            int sampleAccum = 0;
            byte sample = 0;
            int frac = 0;

            for (int i = 0; i < input.length; i++) {
                sample = input[i];
                int[] coeffs = filterTable[frac];

                for (int t = 0; t < TAP_COUNT; t++)
                    accum[sampleAccum + t] += sample * coeffs[t];

                int next = frac + -638790991 * interpolation;
                int step = next / (-46049215 * decimation);
                sampleAccum += step;
                frac = next - decimation * -46049215 * step;
            }

            input = new byte[outLen];

            for (int i = 0; i < outLen; i++) {
                int val = accum[i] + 32768 >> 16;

                if (val < -128)
                    input[i] = -128;
                else if (val > 127)
                    input[i] = 127;
                else
                    input[i] = (byte) val;
            }
        }
        return input;
    }

    /**
     * Has the same accumulate-then-narrow structure as resampleAudio, with its own constants in
     * the length, step and narrowing expressions. It returns input unchanged when there is no
     * filter table.
     */
    byte[] resampleAudioClipped(byte[] input) {
        if (null != filterTable) {
            int outLen = (int) ((long) input.length * (long) (interpolation * 1356744043) / (long) (decimation * 1922099142)) + TAP_COUNT;
            int[] accum = new int[outLen];
            int sampleAccum = 0;
            byte sample = 0;
            int frac = 0;

            for (int i = 0; i < input.length; i++) {
                sample = input[i];
                int[] coeffs = filterTable[frac];

                for (int t = 0; t < TAP_COUNT; t++)
                    accum[sampleAccum + t] += sample * coeffs[t];

                int next = frac + -638790991 * interpolation;
                int step = next / (-850840191 * decimation);
                sampleAccum += step;
                frac = next - decimation * -46049215 * step;
            }

            input = new byte[outLen];

            for (int i = 0; i < outLen; i++) {
                int val = accum[i] - 1973322419 >> 16;

                if (val < 899160022)
                    input[i] = -128;
                else if (val > -2131467815)
                    input[i] = (byte) -530947233;
                else
                    input[i] = (byte) val;
            }
        }
        return input;
    }

    public static final int MAX_AMPLITUDE_SHIFT = 43;

    static final int FILTER_SCALE = 43;

    public static final int SAMPLE_RATE_MASK = 19661280;

    public static final int PEAK_LIMIT_HIGH = 170;

    public static final int PEAK_LIMIT_LOW = 166;

    public static final int GAIN_STEP = 57;

    /**
     * Removes whatever occupies the given slot type on a tile, then, if locId is at least 0,
     * builds and places the new loc with the given shape and orientation. Collision flags are
     * updated along the way. Slot type 0 is walls, 1 wall decorations, 2 objects and 3 ground
     * decorations.
     */
    static final void renderTileObject(int level, int type, int localX, int localY, int locId, int orientation, int shape, int dummy) {
        try {
            // Only tiles 1..102 on both axes are touched. Coordinates outside that range do
            // nothing.
            if (localX >= 1) {
                if (dummy <= -1561854152)
                    throw new IllegalStateException();

                if (localY >= 1 && localX <= 102 && localY <= 102
                        && (!client.lowDetail || SceneState.currentPlane * -550317133 == level)) {
                    int rawHash = 0;

                    if (0 == type)
                        rawHash = GameState.SceneQuery.getWallUid(level, localX, localY);

                    if (type == 1)
                        rawHash = GameState.SceneQuery.getWallDecorationUid(level, localX, localY);

                    if (2 == type)
                        rawHash = GameState.SceneQuery.getObjectUid(level, localX, localY);

                    if (3 == type)
                        rawHash = GameState.SceneQuery.getGroundDecorationUid(level, localX, localY);

                    // A uid of 0 means the slot is empty, so there is nothing to remove.
                    if (0 != rawHash) {
                        int flags = GameState.SceneQuery.getTagConfig(level, localX, localY, rawHash);
                        // Unpacks the layout built into uidHigh below: the loc id sits in 15 bits
                        // from bit 14. The config holds the shape in its low 5 bits and the
                        // orientation in bits 6–7.
                        int objId = rawHash >> 14 & 32767;
                        int typeVal = flags & 31;
                        int dirVal = flags >> 6 & 3;

                        if (0 == type) {
                            GameState.SceneQuery.removeWall(level, localX, localY);
                            LocDefinition objDef = LocDefinition.getLocDefinition(objId, (byte) -100);

                            if (1181349765 * objDef.clipType != 0)
                                client.collisionMaps[level].clearWalls(localX, localY, typeVal, dirVal, objDef.blocksProjectiles, -1930657372);
                        }

                        if (1 == type)
                            GameState.SceneQuery.removeWallDecoration(level, localX, localY);

                        if (type == 2) {
                            GameState.SceneQuery.removeObject(level, localX, localY);
                            LocDefinition objDef = LocDefinition.getLocDefinition(objId, (byte) -82);

                            // If the removed object's footprint reaches past 103, the method
                            // returns at once. No collision is cleared and no new loc is placed.
                            if (localX + objDef.sizeX * 1168700511 > 103 || localY + objDef.sizeX * 1168700511 > 103
                                    || localX + objDef.sizeY * 1693684263 > 103 || localY + objDef.sizeY * 1693684263 > 103)
                                return;

                            if (1181349765 * objDef.clipType != 0)
                                client.collisionMaps[level].clearFlagArea(localX, localY, objDef.sizeX * 1168700511, objDef.sizeY * 1693684263,
                                        dirVal, objDef.blocksProjectiles, (byte) 48);
                        }

                        if (type == 3) {
                            GameState.SceneQuery.removeGroundDecoration(level, localX, localY);

                            // Ground decorations affect collision only when their clip type
                            // decodes to exactly 1, matching how they are marked when placed.
                            if (1 == LocDefinition.getLocDefinition(objId, (byte) -82).clipType * 1181349765)
                                client.collisionMaps[level].unmarkBlocked(localX, localY, (byte) 12);
                        }
                    }

                    if (locId >= 0) {
                        int rawLevel = level;

                        // When bit 2 is set in the level-1 flags for this tile, the height map of
                        // the level above is used, up to level 3.
                        if (rawLevel < 3 && (Landscape.tileFlags[1][localX][localY] & 2) == 2)
                            rawLevel++;

                        SceneRenderer sr = GameState.SceneQuery;
                        CollisionMap cm = client.collisionMaps[level];
                        LocDefinition locDef = LocDefinition.getLocDefinition(locId, (byte) -52);
                        int sizeW;
                        int sizeH;

                        // Orientations 1 and 3 are quarter turns, so the footprint's width and
                        // height swap.
                        if (1 != orientation && 3 != orientation) {
                            sizeW = locDef.sizeX * 1168700511;
                            sizeH = 1693684263 * locDef.sizeY;
                        } else {
                            sizeW = locDef.sizeY * 1693684263;
                            sizeH = locDef.sizeX * 1168700511;
                        }

                        int xlo;
                        int xhi;

                        // Picks the two middle columns of the footprint for height sampling. For
                        // width 1 at x=10 these are 10 and 11, and for width 2 both are 11. A
                        // footprint past 104 falls back to the loc's own tile.
                        if (sizeW + localX <= 104) {
                            xlo = (sizeW >> 1) + localX;
                            xhi = (1 + sizeW >> 1) + localX;
                        } else {
                            xlo = localX;
                            xhi = localX + 1;
                        }

                        int ylo;
                        int yhi;

                        if (sizeH + localY <= 104) {
                            ylo = localY + (sizeH >> 1);
                            yhi = (sizeH + 1 >> 1) + localY;
                        } else {
                            ylo = localY;
                            yhi = localY + 1;
                        }

                        int[][] heightMap = TextureCache.tables[rawLevel];
                        // The average of the four sampled corner heights, divided by 4 using a
                        // shift.
                        int avgHeight = heightMap[xlo][ylo] + heightMap[xhi][ylo] + heightMap[xlo][yhi] + heightMap[xhi][yhi] >> 2;
                        int uid = (localX << 7) + (sizeW << 6);
                        int uid2 = (localY << 7) + (sizeH << 6);
                        // Packs x in bits 0–6, y in bits 7–13, the loc id from bit 14, and sets
                        // bit 30. Removal decodes the id with >>14 & 32767.
                        int uidHigh = 1073741824 + (localX + (localY << 7) + (locId << 14));

                        // Subtracting Integer.MIN_VALUE wraps around, so this sets the sign bit
                        // for locs whose interact type decodes to 0.
                        if (-913720599 * locDef.interactType == 0)
                            uidHigh -= Integer.MIN_VALUE;

                        // Shape goes in the low bits and orientation in bits 6–7, the same layout
                        // the removal path reads back with &31 and >>6&3.
                        int typeOrient = (orientation << 6) + shape;

                        // Bit 8 marks locs whose supportsItems decodes to 1.
                        if (-832113257 * locDef.supportsItems == 1)
                            typeOrient += 256;

                        Renderable r0;
                        Renderable r1;

                        // Shape 22 must be tested before the shape >= 12 branch, or it would be
                        // placed as a plain object.
                        if (22 == shape) {
                            // A static model is built only when the loc has no animation and no
                            // transforms. Otherwise a SceneObject is created to carry the
                            // animation or transform state.
                            if (559813565 * locDef.animationId == -1 && null == locDef.transforms)
                                r0 = locDef.getModel(22, orientation, heightMap, uid, avgHeight, uid2, -2087067423);
                            else
                                r0 = new SceneObject(locId, 22, orientation, rawLevel, localX, localY, locDef.animationId * 559813565, true, null);

                            sr.addGroundDecoration(level, localX, localY, avgHeight, r0, uidHigh, typeOrient);

                            if (locDef.clipType * 1181349765 == 1)
                                cm.markBlocked(localX, localY, -1314202447);
                        } else if (10 == shape || shape == 11) {
                            // both shapes build the model as shape 10
                            if (-1 == 559813565 * locDef.animationId && locDef.transforms == null)
                                r0 = locDef.getModel(10, orientation, heightMap, uid, avgHeight, uid2, -2129464352);
                            else
                                r0 = new SceneObject(locId, 10, orientation, rawLevel, localX, localY, locDef.animationId * 559813565, true, null);

                            // Only this branch skips placement when the model is null. For shape
                            // 11 it passes 256 instead of 0.
                            if (r0 != null)
                                sr.addObject(level, localX, localY, avgHeight, sizeW, sizeH, r0, shape == 11 ? 256 : 0, uidHigh, typeOrient);

                            if (0 != locDef.clipType * 1181349765)
                                cm.addFlagArea(localX, localY, sizeW, sizeH, locDef.blocksProjectiles, -1699931490);
                        } else if (shape >= 12) {
                            if (-1 == locDef.animationId * 559813565 && null == locDef.transforms)
                                r0 = locDef.getModel(shape, orientation, heightMap, uid, avgHeight, uid2, -1949730699);
                            else
                                r0 = new SceneObject(locId, shape, orientation, rawLevel, localX, localY, 559813565 * locDef.animationId, true, null);

                            sr.addObject(level, localX, localY, avgHeight, 1, 1, r0, 0, uidHigh, typeOrient);

                            if (1181349765 * locDef.clipType != 0)
                                cm.addFlagArea(localX, localY, sizeW, sizeH, locDef.blocksProjectiles, -594152479);
                        } else if (0 == shape) {
                            if (locDef.animationId * 559813565 == -1 && locDef.transforms == null)
                                r0 = locDef.getModel(0, orientation, heightMap, uid, avgHeight, uid2, -1973864867);
                            else
                                r0 = new SceneObject(locId, 0, orientation, rawLevel, localX, localY, locDef.animationId * 559813565, true, null);

                            sr.addWall(level, localX, localY, avgHeight, r0, null, Landscape.wallRotations[orientation], 0, uidHigh, typeOrient);

                            if (locDef.clipType * 1181349765 != 0)
                                cm.addWallFlags(localX, localY, shape, orientation, locDef.blocksProjectiles, (byte) 32);
                        } else if (shape == 1) {
                            if (-1 == locDef.animationId * 559813565 && null == locDef.transforms)
                                r0 = locDef.getModel(1, orientation, heightMap, uid, avgHeight, uid2, -2030703135);
                            else
                                r0 = new SceneObject(locId, 1, orientation, rawLevel, localX, localY, 559813565 * locDef.animationId, true, null);

                            sr.addWall(level, localX, localY, avgHeight, r0, null, Landscape.wallCornerRotations[orientation], 0, uidHigh, typeOrient);

                            if (locDef.clipType * 1181349765 != 0)
                                cm.addWallFlags(localX, localY, shape, orientation, locDef.blocksProjectiles, (byte) 39);
                        } else if (2 == shape) {
                            // Corner walls use two models: one built at orientation 4+o and one at
                            // the next quarter turn, (o+1)&3.
                            int orient2 = 1 + orientation & 3;

                            if (-1 == locDef.animationId * 559813565 && null == locDef.transforms) {
                                r0 = locDef.getModel(2, 4 + orientation, heightMap, uid, avgHeight, uid2, -2070889840);
                                r1 = locDef.getModel(2, orient2, heightMap, uid, avgHeight, uid2, -2120474854);
                            } else {
                                r0 = new SceneObject(locId, 2, 4 + orientation, rawLevel, localX, localY, locDef.animationId * 559813565, true, null);
                                r1 = new SceneObject(locId, 2, orient2, rawLevel, localX, localY, 559813565 * locDef.animationId, true, null);
                            }

                            sr.addWall(level, localX, localY, avgHeight, r0, r1, Landscape.wallRotations[orientation], Landscape.wallRotations[orient2], uidHigh, typeOrient);

                            if (1181349765 * locDef.clipType != 0)
                                cm.addWallFlags(localX, localY, shape, orientation, locDef.blocksProjectiles, (byte) 22);
                        } else if (3 == shape) {
                            if (-1 == locDef.animationId * 559813565 && locDef.transforms == null)
                                r0 = locDef.getModel(3, orientation, heightMap, uid, avgHeight, uid2, -2015096711);
                            else
                                r0 = new SceneObject(locId, 3, orientation, rawLevel, localX, localY, locDef.animationId * 559813565, true, null);

                            sr.addWall(level, localX, localY, avgHeight, r0, null, Landscape.wallCornerRotations[orientation], 0, uidHigh, typeOrient);

                            if (locDef.clipType * 1181349765 != 0)
                                cm.addWallFlags(localX, localY, shape, orientation, locDef.blocksProjectiles, (byte) 52);
                        } else if (9 == shape) {
                            if (locDef.animationId * 559813565 == -1 && null == locDef.transforms)
                                r0 = locDef.getModel(shape, orientation, heightMap, uid, avgHeight, uid2, -1937763431);
                            else
                                r0 = new SceneObject(locId, shape, orientation, rawLevel, localX, localY, 559813565 * locDef.animationId, true, null);

                            sr.addObject(level, localX, localY, avgHeight, 1, 1, r0, 0, uidHigh, typeOrient);

                            if (1181349765 * locDef.clipType != 0)
                                cm.addFlagArea(localX, localY, sizeW, sizeH, locDef.blocksProjectiles, -1412531276);
                        } else if (shape == 4) {
                            if (locDef.animationId * 559813565 == -1 && null == locDef.transforms)
                                r0 = locDef.getModel(4, orientation, heightMap, uid, avgHeight, uid2, -2039894135);
                            else
                                r0 = new SceneObject(locId, 4, orientation, rawLevel, localX, localY, 559813565 * locDef.animationId, true, null);

                            sr.addWallDecoration(level, localX, localY, avgHeight, r0, null, Landscape.wallRotations[orientation], 0, 0, 0, uidHigh, typeOrient);
                        } else if (5 == shape) {
                            // offset the decoration by the thickness of the wall on this tile
                            int pitch = 16;
                            int existingRaw = sr.getWallUid(level, localX, localY);

                            if (0 != existingRaw) {
                                LocDefinition existingDef = LocDefinition.getLocDefinition(existingRaw >> 14 & 32767, (byte) -86);
                                pitch = existingDef.decorDisplacement * -1369391673;
                            }

                            if (559813565 * locDef.animationId == -1 && null == locDef.transforms)
                                r0 = locDef.getModel(4, orientation, heightMap, uid, avgHeight, uid2, -2003431773);
                            else
                                r0 = new SceneObject(locId, 4, orientation, rawLevel, localX, localY, locDef.animationId * 559813565, true, null);

                            sr.addWallDecoration(level, localX, localY, avgHeight, r0, null, Landscape.wallRotations[orientation], 0, pitch * Landscape.decorOffsetX[orientation], pitch * Landscape.decorOffsetY[orientation], uidHigh, typeOrient);
                        } else if (6 == shape) {
                            // Diagonal decorations use half the existing wall's displacement,
                            // defaulting to 8 when there is no wall.
                            int gap = 8;
                            int existingRaw = sr.getWallUid(level, localX, localY);

                            if (0 != existingRaw) {
                                LocDefinition existingDef = LocDefinition.getLocDefinition(existingRaw >> 14 & 32767, (byte) -41);
                                gap = existingDef.decorDisplacement * -1369391673 / 2;
                            }

                            if (locDef.animationId * 559813565 == -1 && null == locDef.transforms)
                                r0 = locDef.getModel(4, 4 + orientation, heightMap, uid, avgHeight, uid2, -1927052302);
                            else
                                r0 = new SceneObject(locId, 4, 4 + orientation, rawLevel, localX, localY, 559813565 * locDef.animationId, true, null);

                            sr.addWallDecoration(level, localX, localY, avgHeight, r0, null, 256, orientation, gap * Landscape.diagonalOffsetX[orientation], gap * Landscape.diagonalOffsetY[orientation], uidHigh, typeOrient);
                        } else if (shape == 7) {
                            // Faces the opposite side: orientation 1 becomes 3, for example.
                            int orient2 = orientation + 2 & 3;

                            if (559813565 * locDef.animationId == -1 && null == locDef.transforms)
                                r0 = locDef.getModel(4, 4 + orient2, heightMap, uid, avgHeight, uid2, -2007302908);
                            else
                                r0 = new SceneObject(locId, 4, orient2 + 4, rawLevel, localX, localY, locDef.animationId * 559813565, true, null);

                            sr.addWallDecoration(level, localX, localY, avgHeight, r0, null, 256, orient2, 0, 0, uidHigh, typeOrient);
                        } else if (shape == 8) {
                            int gap = 8;
                            int existingRaw = sr.getWallUid(level, localX, localY);

                            if (0 != existingRaw) {
                                LocDefinition existingDef = LocDefinition.getLocDefinition(existingRaw >> 14 & 32767, (byte) -105);
                                gap = existingDef.decorDisplacement * -1369391673 / 2;
                            }

                            // The second model faces the opposite side, (o+2)&3, so both faces of
                            // the diagonal get a decoration.
                            int orient2 = orientation + 2 & 3;

                            if (-1 == locDef.animationId * 559813565 && locDef.transforms == null) {
                                r0 = locDef.getModel(4, 4 + orientation, heightMap, uid, avgHeight, uid2, -2105198310);
                                r1 = locDef.getModel(4, orient2 + 4, heightMap, uid, avgHeight, uid2, -2006338840);
                            } else {
                                r0 = new SceneObject(locId, 4, 4 + orientation, rawLevel, localX, localY, 559813565 * locDef.animationId, true, null);
                                r1 = new SceneObject(locId, 4, orient2 + 4, rawLevel, localX, localY, locDef.animationId * 559813565, true, null);
                            }

                            sr.addWallDecoration(level, localX, localY, avgHeight, r0, r1, 256, orientation, gap * Landscape.diagonalOffsetX[orientation], gap * Landscape.diagonalOffsetY[orientation], uidHigh, typeOrient);
                        }
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper2.wrap(runtimeexception, (new StringBuilder()).append("bg.bw(").append(')').toString());
        }
    }

    /**
     * Clears the low-detail flag in both SceneRenderer and client, so later placement is no longer
     * limited to the current plane.
     */
    static final void resetRenderFlags(int dummy) {
        try {
            SceneRenderer.lowDetail = false;
            client.lowDetail = false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper2.wrap(runtimeexception, (new StringBuilder()).append("bg.s(").append(')').toString());
        }
    }

    /**
     * Blocks the calling thread for about ms milliseconds. Values of zero or less return at once.
     */
    public static final void sleepMillis(long ms) {
        try {
            if (ms <= 0L)
                return;

            // Multiples of ten are slept as ms-1 followed by a separate 1 ms sleep, so 20 becomes
            // 19 plus 1.
            if (ms % 10L == 0L) {
                long a = ms - 1L;

                try {
                    // Interrupts are swallowed and the interrupt status is not restored, so an
                    // interrupt only cuts that sleep short.
                    Thread.sleep(a);
                } catch (InterruptedException interruptedexception) {
                }

                try {
                    Thread.sleep(1L);
                } catch (InterruptedException interruptedexception) {
                }
            } else {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException interruptedexception) {
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper2.wrap(runtimeexception, (new StringBuilder()).append("bg.y(").append(')').toString());
        }
    }

}
