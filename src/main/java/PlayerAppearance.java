/**
 * Holds a player's look as twelve worn slots, five colour indices, a gender flag and an optional
 * transform id, and turns that state into body and head models. The load methods fill the state,
 * choosing default kits when no slot array is given. Every method that changes the state then
 * recomputes hash, the key under which the built body model is kept in the shared static
 * modelCache, and evicts the entry under the old key when the key changes. The body-model getters
 * hand off to a ModelLoader3 definition when a transform is set; otherwise they look up or
 * assemble the model from IdentityKit and ItemDefinition parts, recolour it and apply up to two
 * animations. The head builders assemble parts the same way without caching, and the encoders
 * write gender, seven kit ids and five colours to a PacketBuffer; load must run before any of
 * these, since they all read slots and appearance.
 */
public class PlayerAppearance {

    // Appearance slot filled by each of the seven body-kit types.
    static final int[] slotIndices = new int[]{8, 11, 4, 6, 9, 7, 10};
    public static final int CONFIG_ID = 133;
    /**
     * Five colour indices, one per body-colour group. Entry i selects an entry of
     * PendingRequest.bodyColours[i] when recolouring, is stepped with wrap-around by the style
     * cyclers, is hashed in 3-bit steps and is written as one byte by the encoders.
     */
    int[] appearance;
    /**
     * Kept in a scaled form: load multiplies the given transform by one constant, and every reader
     * multiplies by another before comparing against -1. The gender setters pass -1 into load.
     * When the read value is not -1, the model getters and head builders use that ModelLoader3
     * definition instead of the worn slots.
     */
    int transformId;
    /**
     * Model cache key for the current look, stored scaled in the same way as transformId. It is
     * rebuilt by computeHash and its copies after each state change, and the body getters start
     * from it when forming their cache key.
     */
    long hash;
    /**
     * Key of the last body model this instance built and stored in modelCache. While some part
     * models are still not ready, the getters fall back to the entry under this key, so an older
     * look can still be drawn.
     */
    long cacheHash;
    // Kit models are drawn in entry 0 of each PendingRequest.bodyColours row; that colour is the one replaced.
    public static short[] colourKeys = {PendingRequest.bodyColours[0][0], PendingRequest.bodyColours[1][0], PendingRequest.bodyColours[2][0], PendingRequest.bodyColours[3][0], PendingRequest.bodyColours[4][0]};
    // No texture replacements: every textureSets row is empty, so the texture pass never applies.
    public static short[] textureKeys = new short[5];
    /**
     * Shared by every instance and created with size 260. Instances with equal keys reuse one
     * built model, and an instance whose key changes removes its old entry. Each clear method
     * empties it for all instances at once.
     */
    static LruCache modelCache = new LruCache(260);
    /**
     * Selects the female kit body parts (7 to 13 rather than 0 to 6) and the female item and head
     * models. It is also the gender byte in the encoders and the last bit mixed into hash, so
     * otherwise equal male and female looks get different keys.
     */
    public boolean female;
    /**
     * Five rows of length 0, indexed like bodyColours. The texture recolour runs only when
     * appearance[i] is below a row's length, so these rows give that pass nothing to do.
     */
    public static short[][] textureSets = new short[5][0];
    /**
     * Twelve entries: 0 is empty, 256 to 511 is a IdentityKit id + 256, and 512 and up is an Actor2
     * id + 512.
     */
    int[] slots;
    public static final int CONFIG_TYPE = 233;


    /**
     * Sets up the appearance, then rehashes so the cache key matches the new state. A null slot
     * array is replaced by a default: for each of the seven kit types, the first visible IdentityKit
     * whose body part is that type. Slots 0, 1, 2, 3 and 5 are not in slotIndices, so they stay 0
     * in the default.
     */
    public void load(int[] newSlots, int[] newAppearance, boolean newFemale, int transform, int guard) {
        try {
            // Only a null array triggers the default build; a non-null array is taken as given,
            // with no check on its length or contents.
            if (null == newSlots) {
                if (guard == -1686550864) {
                    throw new IllegalStateException();
                }
                // The default starts with all twelve slots at 0, meaning empty, and only the seven
                // kit slots are filled below.
                newSlots = new int[12];
                for (int type = 0; type < 7; type++) {
                    if (guard == -1686550864) {
                        throw new IllegalStateException();
                    }
                    // Scans kit ids from 0 upward, so for each type the lowest-numbered visible
                    // kit with a matching body part wins. Null definitions are skipped rather than
                    // ending the scan.
                    for (int id = 0; id < 892021559 * IdentityKit.count; id++) {
                        if (guard == -1686550864) {
                            throw new IllegalStateException();
                        }
                        IdentityKit seq = Definitions.getKit(id, 142493248);
                        if (null != seq) {
                            if (guard == -1686550864) {
                                throw new IllegalStateException();
                            }
                            if (!seq.hidden) {
                                if (guard == -1686550864) {
                                    throw new IllegalStateException();
                                }
                                int seqType = 1595678991 * seq.bodyPart;
                                int offset;
                                if (newFemale) {
                                    if (guard == -1686550864) {
                                        throw new IllegalStateException();
                                    }
                                    offset = 7;
                                } else offset = 0;
                                // Female kit types are matched as 7 to 13 and male as 0 to 6, so
                                // one IdentityKit list serves both.
                                if (seqType == offset + type) {
                                    if (guard == -1686550864) {
                                        throw new IllegalStateException();
                                    }
                                    // Kits are stored as id + 256, which keeps them apart from 0
                                    // (empty) and from Actor2 values at 512 and up. For example,
                                    // IdentityKit id 18 is stored as 274.
                                    newSlots[slotIndices[type]] = 256 + id;
                                    // The break ends only the id scan, so the next kit type starts
                                    // a fresh scan from id 0. A type with no visible matching kit
                                    // keeps 0 in its slot.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The arrays are stored by reference, not copied, so the cycle methods later write
            // into the caller's own arrays and the caller's changes show up here.
            this.slots = newSlots;
            this.appearance = newAppearance;
            this.female = newFemale;
            // Callers wanting the worn look pass -1, as the gender setters do; any other value
            // makes the model getters use a ModelLoader3 definition.
            this.transformId = transform * 722531531;
            // Hashing comes last so the key matches the state just stored. On the first call after
            // construction the stored hash is 0, so nothing is evicted.
            this.computeHash(1098745557);
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "fx.y(" + ')');
        }
    }

    /**
     * Moves kit type slot to the next or previous visible kit of the same body part, wrapping at
     * both ends of the IdentityKit range, then rehashes.
     */
    public void shiftSlot(int slot, boolean forward, int guard) {
        try {
            // Kit type 1 is never cycled for a female player; the call returns with nothing
            // changed and no rehash.
            if ((1 == slot) && this.female) return;
            int value = this.slots[slotIndices[slot]];
            // An empty slot stays empty: cycling only moves between kits, so a kit type with no
            // current kit cannot be given one here.
            if (value == 0) return;
            // The walk below uses plain kit ids; 256 is added back when the new kit is stored.
            value = value - 256;
            for (; ; ) {
                if (!forward) {
                    if (guard == 701332422) {
                        return;
                    }
                    // Stepping back from id 0 wraps to the last kit id, and stepping forward past
                    // the last id wraps to 0. For example, with 40 kits, id 0 backward becomes 39
                    // and id 39 forward becomes 0.
                    if (--value < 0) value = 892021559 * IdentityKit.count - 1;
                } else if (++value >= 892021559 * IdentityKit.count) {
                    if (guard == 701332422) {
                        return;
                    }
                    value = 0;
                }
                // Null definitions are passed over, and the loop moves on to the next id in the
                // same direction.
                IdentityKit seq = Definitions.getKit(value, -261008230);
                if (seq != null) {
                    if (guard == 701332422) {
                        throw new IllegalStateException();
                    }
                    if (!seq.hidden) {
                        if (guard == 701332422) {
                            return;
                        }
                        // Only a visible kit whose body part matches this slot's type for the
                        // current gender ends the walk; hidden and other-part kits are stepped
                        // over. If the starting kit is the only visible match, the walk comes back
                        // round to it and stores it again.
                        if (seq.bodyPart * 1595678991 == slot + (this.female ? 7 : 0)) {
                            this.slots[slotIndices[slot]] = value + 256;
                            // Rehashing after the store keeps the cache key in step with the new
                            // kit, and evicts the model cached under the old key.
                            computeHash(1906963496);
                            return;
                        }

                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "fx.m(" + ')');
        }
    }

    /**
     * Writes thirteen values with writeByte: the gender (1 female, 0 male), the seven kit ids in
     * slotIndices order, and the five colour indices. Slots 0, 1, 2, 3 and 5 are not written,
     * because slotIndices never names them.
     */
    public void writeParts(PacketBuffer buffer, byte guard) {
        try {
            int start;
            if (this.female) {
                if (guard <= 1) {
                    return;
                }
                start = 1;
            } else {
                start = 0;
            }
            buffer.writeByte(start, 2137677601);
            for (int slot = 0; slot < 7; slot++) {
                if (guard <= 1) {
                    throw new IllegalStateException();
                }
                // An empty kit slot goes out as -1. A worn kit goes out as its plain id, so stored
                // 274 is written as 18.
                int value = this.slots[slotIndices[slot]];
                if (0 == value) {
                    if (guard <= 1) {
                        return;
                    }
                    buffer.writeByte(-1, 2124994077);
                } else buffer.writeByte(value - 256, 2141594766);
            }
            // The colour indices are written as stored, in group order 0 to 4.
            for (int part = 0; part < 5; part++) {
                if (guard <= 1) {
                    throw new IllegalStateException();
                }
                buffer.writeByte(this.appearance[part], 2133507296);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "fx.n(" + ')');
        }
    }

    /**
     * Changing gender drops the worn slots and rebuilds the default kits for the new gender
     * through load. The colour indices are kept and -1 is passed as the transform. The same gender
     * is a no-op.
     */
    public void updateGender(boolean gender, int guard) {
        try {
            if (this.female == gender) {
                if (guard >= -443776505) {
                    throw new IllegalStateException();
                }
                return;
            }
            this.load(null, this.appearance, gender, -1, -724545867);
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "fx.k(" + ')');
        }
    }

    // Packs the worn slots, colours and gender into the model cache key.
    void computeHash(int guard) {
        try {
            // The previous key is kept so that its cache entry can be evicted if the new key
            // differs.
            long saved = hash * -2867672014968172165L;
            // Slots 5 and 9 swap places during hashing, so slot 9 is mixed in at position 5 and
            // slot 5 at position 9. Both are restored before the method ends, leaving the slots
            // array as it was.
            int saved5 = this.slots[5];
            int saved9 = this.slots[9];
            this.slots[5] = saved9;
            this.slots[9] = saved5;
            this.hash = 0L;
            for (int i = 0; i < 12; i++) {
                if (guard == -988558605) {
                    throw new IllegalStateException();
                }
                // Each slot shifts the running value 4 bits left, then adds the kit or item value
                // minus 256. Empty slots add nothing but still shift. For example, stored 274 adds
                // 18, and an item stored as 600 adds 344.
                this.hash = this.hash * -2867672014968172165L << 4;
                this.hash *= 7462398500861306291L;
                if (this.slots[i] >= 256) {
                    if (guard == -988558605) {
                        throw new IllegalStateException();
                    }
                    this.hash += 7462398500861306291L * (this.slots[i] - 256);
                }
            }
            // Slots 0 and 1 are added a second time, shifted right by 4 and 8 bits. For example,
            // slot 0 holding 256 + 100 adds 6 here, and slot 1 holding 256 + 300 adds 1.
            if (this.slots[0] >= 256) this.hash += 7462398500861306291L * (this.slots[0] - 256 >> 4);
            if (this.slots[1] >= 256) this.hash += (this.slots[1] - 256 >> 8) * 7462398500861306291L;

            for (int i = 0; i < 5; i++) {
                if (guard == -988558605) {
                    throw new IllegalStateException();
                }
                // Each colour index enters after a 3-bit shift, in group order 0 to 4.
                this.hash = 7462398500861306291L * (-2867672014968172165L * this.hash << 3);
                this.hash += this.appearance[i] * 7462398500861306291L;
            }
            // The last step shifts one bit and adds 1 for female, 0 for male.
            this.hash = -2867672014968172165L * this.hash << 1;
            this.hash *= 7462398500861306291L;
            this.hash += (this.female ? 1 : 0) * 7462398500861306291L;
            // Restoring the swapped slots here means a later hash or encode sees the original
            // order.
            this.slots[5] = saved5;
            this.slots[9] = saved9;
            if (saved != 0) {
                if (guard == -988558605) {
                    throw new IllegalStateException();
                }
                // Eviction happens only when there was a previous key and it changed, so a rehash
                // that lands on the same key keeps the cached model.
                if (saved != -2867672014968172165L * this.hash) {
                    modelCache.remove(saved);
                }
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "fx.s(" + ')');
        }
    }

    /**
     * Returns the body model for this look, posed by up to two animation frames. It returns null
     * while a needed part model is not ready and no earlier model of this player is still cached.
     */
    public Model getModel(AnimationSequence primaryAnim, int primaryFrame, AnimationSequence secondaryAnim, int secondaryFrame, int guard) {
        try {
            // A transform replaces the worn look: the definition builds and animates its own
            // model, and this branch never touches modelCache or cacheHash.
            if (-1 != -1426665245 * this.transformId) {
                if (guard != 2063842330) {
                    throw new IllegalStateException();
                }
                return ModelLoader3.getDefinition(-1426665245 * this.transformId, -1508158969).getAnimatedModel(primaryAnim, primaryFrame, secondaryAnim, secondaryFrame, 404688285);
            } else {
                long cacheKey = this.hash * -2867672014968172165L;
                // By default the stored slots are used directly; they are only read in this
                // method, never written.
                int[] activeSlots = this.slots;
                if (null != primaryAnim) {
                    if (guard != 2063842330) {
                        throw new IllegalStateException();
                    }
                    // An animation that sets a shield or weapon override, marked by a non-negative
                    // value, gets a private copy of the slots with those values swapped in. The
                    // stored slots and hash stay unchanged.
                    if ((517130827 * primaryAnim.shieldOverride >= 0) || (primaryAnim.weaponOverride * 506586781 >= 0)) {
                        if (517130827 * primaryAnim.shieldOverride < 0) {
                            if (guard != 2063842330) {
                                throw new IllegalStateException();
                            }
                        }
                        activeSlots = new int[12];
                        for (int i = 0; i < 12; i++) {
                            if (guard != 2063842330) {
                                throw new IllegalStateException();
                            }
                            activeSlots[i] = this.slots[i];
                        }

                        if (primaryAnim.shieldOverride * 517130827 >= 0) {
                            // The key is offset by the shifted difference between the override and
                            // the worn value, so a pose with an override is cached apart from the
                            // plain look. An override equal to the worn value adds 0 and shares
                            // the plain entry.
                            cacheKey += (long) (517130827 * primaryAnim.shieldOverride - this.slots[5] << 40);
                            // Overrides are raw slot values, so they follow the same ranges as
                            // worn slots: 256 to 511 for kits and 512 and up for items. The shield
                            // goes in slot 5, and the weapon in slot 3 below.
                            activeSlots[5] = primaryAnim.shieldOverride * 517130827;
                        }

                        if (primaryAnim.weaponOverride * 506586781 >= 0) {
                            if (guard != 2063842330) {
                                throw new IllegalStateException();
                            }
                            cacheKey += (long) (506586781 * primaryAnim.weaponOverride - this.slots[3] << 48);
                            activeSlots[3] = primaryAnim.weaponOverride * 506586781;
                        }
                    }
                }

                // A hit skips every readiness check and build step and goes straight to animation.
                Model model = (Model) modelCache.get(cacheKey);
                if (model == null) {
                    if (guard != 2063842330) {
                        throw new IllegalStateException();
                    }
                    // A slot from 256 to 511 names a IdentityKit id (value - 256), and 512 and up
                    // names an Actor2 id (value - 512). Values below 256 are empty and are
                    // skipped.
                    int missing = 0;
                    // Every part is checked before anything is built; one part that is not ready
                    // sets missing, and the loop still visits all twelve slots.
                    for (int i = 0; i < 12; i++) {
                        int value = activeSlots[i];
                        if ((value >= 256) && (value < 512)) {
                            if (guard != 2063842330) {
                                throw new IllegalStateException();
                            }
                            if (!Definitions.getKit(value - 256, -1197930922).isModelReady((byte) 2)) {
                                if (guard != 2063842330) {
                                    throw new IllegalStateException();
                                }
                                missing = 1;
                            }
                        }
                        if (value >= 512) {
                            if (guard != 2063842330) {
                                throw new IllegalStateException();
                            }
                            // Item readiness is asked for the current gender, matching the gender
                            // passed when the item model is fetched below.
                            if (!ItemDefinition.getItemDefinition(value - 512, (byte) -103).isModelReady(this.female, 1286031502)) {
                                if (guard != 2063842330) {
                                    throw new IllegalStateException();
                                }
                                missing = 1;
                            }
                        }
                    }

                    if (missing != 0) {
                        if (guard != 2063842330) {
                            throw new IllegalStateException();
                        }
                        // While parts load, the model this player last built is reused if it is
                        // still in the cache. If it is not, null tells the caller there is nothing
                        // to draw yet. The fallback is not stored under the new key, so the next
                        // call checks readiness again.
                        if (cacheHash * 4757499938008085113L != -1L) {
                            if (guard != 2063842330) {
                                throw new IllegalStateException();
                            }
                            model = (Model) modelCache.get(cacheHash * 4757499938008085113L);
                        }
                        if (model == null) {
                            if (guard != 2063842330) {
                                throw new IllegalStateException();
                            }
                            return null;
                        }
                    }
                    ModelBuilder[] builders;
                    int count;
                    if (model == null) {
                        // There are at most twelve part builders, one per slot. count grows only
                        // for slots that yield a builder, so the array can be partly filled, and
                        // only the first count entries are merged.
                        builders = new ModelBuilder[12];
                        count = 0;
                        for (int i = 0; i < 12; i++) {
                            if (guard != 2063842330) {
                                throw new IllegalStateException();
                            }
                            int value = activeSlots[i];
                            if (value >= 256) {
                                if (guard != 2063842330) {
                                    throw new IllegalStateException();
                                }
                                if (value < 512) {
                                    ModelBuilder builder = Definitions.getKit(value - 256, 1568631937).getModel(-1290932911);
                                    if (null != builder) {
                                        if (guard != 2063842330) {
                                            throw new IllegalStateException();
                                        }
                                        builders[count++] = builder;
                                    }
                                }
                            }
                            if (value >= 512) {
                                if (guard != 2063842330) {
                                    throw new IllegalStateException();
                                }
                                ModelBuilder builder = ItemDefinition.getItemDefinition(value - 512, (byte) -42).getModel(this.female, -2064722266);
                                if (builder != null) {
                                    if (guard != 2063842330) {
                                        throw new IllegalStateException();
                                    }
                                    builders[count++] = builder;
                                }
                            }
                        }

                        ModelBuilder builder = new ModelBuilder(builders, count);
                        // Each colour group i replaces colourKeys[i] with the chosen entry of its
                        // bodyColours row. An index at or past the row length skips that recolour
                        // and keeps the kit's own colour. For example, appearance[2] = 3 maps
                        // colourKeys[2] to bodyColours[2][3].
                        for (int i = 0; i < 5; i++) {
                            if (this.appearance[i] < PendingRequest.bodyColours[i].length) {
                                if (guard != 2063842330) {
                                    throw new IllegalStateException();
                                }
                                builder.recolour(colourKeys[i], PendingRequest.bodyColours[i][this.appearance[i]]);
                            }
                            if (this.appearance[i] < textureSets[i].length) {
                                if (guard != 2063842330) {
                                    throw new IllegalStateException();
                                }
                                builder.recolour(textureKeys[i], textureSets[i][this.appearance[i]]);
                            }
                        }

                        // The build arguments are the same fixed values in every body getter, so
                        // models cached by one getter match the others.
                        model = builder.build(64, 850, -30, -50, -30);
                        // The model is cached under cacheKey, including any override offset, and
                        // cacheHash records that key for the loading fallback above.
                        modelCache.put(model, cacheKey);
                        this.cacheHash = cacheKey * -2699697119049967671L;
                    }
                }
                // With no animation, the cached instance itself is returned, so every caller with
                // this key receives the same Model object.
                if (null == primaryAnim) {
                    if (guard != 2063842330) {
                        throw new IllegalStateException();
                    }
                    if (secondaryAnim == null) {
                        return model;
                    }
                }
                Model result;
                if ((null != primaryAnim) && (secondaryAnim != null)) {
                    if (guard != 2063842330) {
                        throw new IllegalStateException();
                    }
                    // With both animations, one animateWith call on the primary combines the two
                    // frames. With only one, just that animation's frame is applied to the model.
                    result = primaryAnim.animateWith(model, primaryFrame, secondaryAnim, secondaryFrame, (byte) 65);
                } else if (primaryAnim != null) {
                    if (guard != 2063842330) {
                        throw new IllegalStateException();
                    }
                    result = primaryAnim.apply(model, primaryFrame, (short) 2415);
                } else result = secondaryAnim.apply(model, secondaryFrame, (short) -20965);
                return result;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "fx.x(" + ')');
        }
    }


    /**
     * Builds the head-only part set for this look, or returns null while any worn part's head
     * model is not ready. Unlike the body getters, it has no cache and no fallback, and it returns
     * the unbuilt ModelBuilder with the colours already applied.
     */
    ModelBuilder createModel(byte guard) {
        try {
            if (-1 != -1426665245 * this.transformId) {
                if (guard != 1) {
                    throw new IllegalStateException();
                }
                // A transform supplies its own head model from the definition, ignoring slots and
                // colours.
                return ModelLoader3.getDefinition(-1426665245 * this.transformId, -1508158969).getHeadModel(1669496292);
            } else {
                // A single part that is not ready makes the whole head null; nothing partial is
                // assembled.
                int missing = 0;
                for (int i = 0; i < 12; i++) {
                    if (guard != 1) {
                        throw new IllegalStateException();
                    }
                    int value = this.slots[i];
                    if (value >= 256) {
                        if (guard != 1) {
                            throw new IllegalStateException();
                        }
                        if (value < 512) {
                            if (guard != 1) {
                                throw new IllegalStateException();
                            }
                            if (!Definitions.getKit(value - 256, 1052626271).isHeadReady(-453668549)) {
                                if (guard != 1) {
                                    throw new IllegalStateException();
                                }
                                missing = 1;
                            }
                        }
                    }
                    if (value >= 512) {
                        if (guard != 1) {
                            throw new IllegalStateException();
                        }
                        if (!ItemDefinition.getItemDefinition(value - 512, (byte) -65).isHeadReady(this.female, (byte) 46)) missing = 1;
                    }
                }

                if (missing != 0) return null;
                ModelBuilder[] builders = new ModelBuilder[12];
                int count = 0;
                for (int i = 0; i < 12; i++) {
                    if (guard != 1) {
                        throw new IllegalStateException();
                    }
                    int value = this.slots[i];
                    if (value >= 256) {
                        if (guard != 1) {
                            throw new IllegalStateException();
                        }
                        if (value < 512) {
                            if (guard != 1) {
                                throw new IllegalStateException();
                            }
                            ModelBuilder builder = Definitions.getKit(value - 256, -442402888).getHeadModel((byte) -46);
                            if (null != builder) {
                                builders[count++] = builder;
                            }
                        }
                    }
                    if (value >= 512) {
                        // Item head models are fetched for the current gender, as their readiness
                        // was checked above.
                        ModelBuilder builder = ItemDefinition.getItemDefinition(value - 512, (byte) -128).getHeadModel(this.female, 1987622376);
                        if (builder != null) {
                            builders[count++] = builder;
                        }
                    }
                }
                // Recolouring uses the same colourKeys and bodyColours rules as the body model.
                ModelBuilder builder = new ModelBuilder(builders, count);
                for (int i = 0; i < 5; i++) {
                    if (this.appearance[i] < PendingRequest.bodyColours[i].length) {
                        builder.recolour(colourKeys[i], PendingRequest.bodyColours[i][this.appearance[i]]);
                    }
                    if (this.appearance[i] < textureSets[i].length) {
                        if (guard != 1) {
                            throw new IllegalStateException();
                        }
                        builder.recolour(textureKeys[i], textureSets[i][this.appearance[i]]);
                    }
                }
                return builder;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "fx.b(" + ')');
        }
    }

    /**
     * Packs a few slots and colours into one int: slots[1], plus slots[11] << 5, slots[8] << 10,
     * slots[0] << 15, appearance[4] << 20 and appearance[0] << 25. Other slots and colours do not
     * count, and the shifted parts can overlap. For example, all slots 0 with appearance[0] = 1
     * and appearance[4] = 2 gives 33554432 + 2097152 = 35651584.
     */
    public int getHashValue(int guard) {
        try {
            if (-1 == this.transformId * -1426665245) {
                if (guard <= -1066831619) {
                    throw new IllegalStateException();
                }
                return this.slots[1] + ((this.appearance[4] << 20) + (this.appearance[0] << 25) + (this.slots[0] << 15) + (this.slots[8] << 10) + (this.slots[11] << 5));
            }
            // With a transform, the value depends only on the definition id, multiplied and offset
            // by fixed constants; slots and colours play no part.
            return 305419896 + ModelLoader3.getDefinition(-1426665245 * this.transformId, -1508158969).id * -1972562829;
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "fx.j(" + ')');
        }
    }


    /**
     * Does the same kit walk as shiftSlot, but the loop ends by break, and the store and rehash
     * happen once after it.
     */
    public void stepSlot(int slot, boolean forward) {
        // A female player's kit type 1 and empty slots are left alone, returning before any
        // rehash.
        if ((1 == slot) && this.female) return;
        int value = this.slots[slotIndices[slot]];
        if (value == 0) return;
        value = value - 256;
        for (; ; ) {
            if (!forward) {
                // The wrap-around matches shiftSlot: below 0 goes to the last kit id, and past the
                // last id goes to 0.
                if (--value < 0) value = 892021559 * IdentityKit.count - 1;
            } else {
                ++value;
                if (value >= 892021559 * IdentityKit.count) value = 0;
            }
            IdentityKit seq = Definitions.getKit(value, -135519590);
            if (null != seq) {
                // Only a visible kit whose body part equals the slot type, offset by 7 for female,
                // ends the walk.
                if ((!seq.hidden) && (seq.bodyPart * 1595678991 == slot + (this.female ? 7 : 0))) break;
            }
        }
        this.slots[slotIndices[slot]] = value + 256;
        // The rehash follows the store, so the key reflects the new kit and the old cached model
        // is evicted.
        this.computeHash(1545181658);
    }

    /**
     * A null slot array gets a default built by taking the first visible IdentityKit per kit type
     * whose body part matches the gender; all other slots stay 0.
     */
    public void loadSimple(int[] newSlots, int[] newAppearance, boolean newFemale, int transform) {
        if (null == newSlots) {
            newSlots = new int[12];
            for (int type = 0; type < 7; type++) {
                for (int id = 0; id < 892021559 * IdentityKit.count; id++) {
                    IdentityKit seq = Definitions.getKit(id, 1757274666);
                    // Combines the null, hidden and body-part tests of load in one condition; the
                    // first id that passes all three fills that kit type's slot.
                    if ((null != seq) && (!seq.hidden) && (1595678991 * seq.bodyPart == type + (newFemale ? 7 : 0))) {
                        newSlots[slotIndices[type]] = 256 + id;
                        break;
                    }
                }
            }
        }
        // As in load, the arrays are kept by reference and the transform is stored scaled, and the
        // rehash comes last.
        this.slots = newSlots;
        this.appearance = newAppearance;
        this.female = newFemale;
        this.transformId = transform * 722531531;
        this.computeHash(-2048778127);
    }

    /**
     * Moves colour group index one step through its bodyColours row with wrap-around, then
     * rehashes. For example, with a row of 12 entries, 11 forward becomes 0 and 0 backward becomes
     * 11. index must be valid for both appearance and bodyColours.
     */
    public void cycleStyle(int index, boolean forward, byte guard) {
        try {
            int value = this.appearance[index];
            if (!forward) {
                if (guard != 2) {
                    throw new IllegalStateException();
                }
                // Stepping back from 0 wraps to the last entry of the row, and stepping forward
                // past the last entry wraps to 0.
                if (--value < 0) {
                    if (guard != 2) {
                        throw new IllegalStateException();
                    }
                    value = PendingRequest.bodyColours[index].length - 1;
                }
            } else if (++value >= PendingRequest.bodyColours[index].length) {
                if (guard != 2) {
                    throw new IllegalStateException();
                }
                value = 0;
            }

            // The new index is written into the shared appearance array, which may be the caller's
            // array passed to load.
            this.appearance[index] = value;
            computeHash(-133560273);
        } catch (RuntimeException e) {
            throw ErrorWrapper2.wrap(e, "fx.d(" + ')');
        }
    }

    /**
     * Same kit walk as stepSlot and shiftSlot, including the skip for a female player's kit type 1
     * and for empty slots.
     */
    public void cycleSlot(int slot, boolean forward) {
        if ((1 == slot) && this.female) return;
        int value = this.slots[slotIndices[slot]];
        if (value == 0) return;
        value = value - 256;
        for (; ; ) {
            if (!forward) {
                if (--value < 0) value = 892021559 * IdentityKit.count - 1;
            } else {
                ++value;
                if (value >= 892021559 * IdentityKit.count) value = 0;
            }
            IdentityKit seq = Definitions.getKit(value, 23859692);
            if (null != seq) {
                if ((!seq.hidden) && (seq.bodyPart * 1595678991 == slot + (this.female ? 7 : 0))) break;
            }
        }
        // The stored value is the found kit id plus 256, which keeps it inside the kit range.
        this.slots[slotIndices[slot]] = value + 256;
        this.computeHash(851610014);
    }

    /**
     * Same colour cycling as cycleStyle, wrapping within the bodyColours row for this group.
     */
    public void stepStyle(int index, boolean forward) {
        int value = this.appearance[index];
        if (!forward) {
            if (--value < 0) value = PendingRequest.bodyColours[index].length - 1;
        } else if (++value >= PendingRequest.bodyColours[index].length) value = 0;
        this.appearance[index] = value;
        this.computeHash(334326561);
    }

    /**
     * Same colour cycling as cycleStyle and stepStyle, followed by a rehash.
     */
    public void advanceStyle(int index, boolean forward) {
        int value = this.appearance[index];
        if (!forward) {
            if (--value < 0) value = PendingRequest.bodyColours[index].length - 1;
        } else if (++value >= PendingRequest.bodyColours[index].length) value = 0;
        this.appearance[index] = value;
        this.computeHash(-1447660419);
    }

    /**
     * Same steps as getModel: hand off to the transform definition, apply overrides to a copied
     * slot array with a key offset, look up the cache, check readiness with the cacheHash
     * fallback, then build, cache and animate.
     */
    public Model buildModel(AnimationSequence primaryAnim, int primaryFrame, AnimationSequence secondaryAnim, int secondaryFrame) {
        if (-1 != this.transformId * -1426665245)
            return ModelLoader3.getDefinition(this.transformId * -1426665245, -1508158969).getAnimatedModel(primaryAnim, primaryFrame, secondaryAnim, secondaryFrame, 404688285);
        long cacheKey = this.hash * -2867672014968172165L;
        int[] activeSlots = this.slots;
        // The slots are copied only when the primary animation carries a non-negative shield or
        // weapon override; otherwise the stored slots are read directly.
        if ((null != primaryAnim) && ((517130827 * primaryAnim.shieldOverride >= 0) || (primaryAnim.weaponOverride * 506586781 >= 0))) {
            activeSlots = new int[12];
            for (int i = 0; i < 12; i++)
                activeSlots[i] = this.slots[i];

            if (primaryAnim.shieldOverride * 517130827 >= 0) {
                // An override moves the key by its shifted difference from the worn value, so
                // override poses get their own cache entries.
                cacheKey += (long) (517130827 * primaryAnim.shieldOverride - this.slots[5] << 40);
                activeSlots[5] = primaryAnim.shieldOverride * 517130827;
            }
            if (primaryAnim.weaponOverride * 506586781 >= 0) {
                cacheKey += (long) (506586781 * primaryAnim.weaponOverride - this.slots[3] << 48);
                activeSlots[3] = primaryAnim.weaponOverride * 506586781;
            }
        }
        Model model = (Model) modelCache.get(cacheKey);
        if (model == null) {
            int missing = 0;
            for (int i = 0; i < 12; i++) {
                int value = activeSlots[i];
                if ((value >= 256) && (value < 512))
                    if (!Definitions.getKit(value - 256, 226701713).isModelReady((byte) 3)) missing = 1;
                if (value >= 512)
                    if (!ItemDefinition.getItemDefinition(value - 512, (byte) -95).isModelReady(this.female, 754430252)) missing = 1;
            }
            // If any part is not ready, the last built model is used if still cached; otherwise
            // null is returned.
            if (missing != 0) {
                if (cacheHash * 4757499938008085113L != -1L)
                    model = (Model) modelCache.get(cacheHash * 4757499938008085113L);
                if (model == null) return null;
            }
            if (model == null) {
                ModelBuilder[] builders = new ModelBuilder[12];
                int count = 0;
                for (int i = 0; i < 12; i++) {
                    int value = activeSlots[i];
                    if ((value >= 256) && (value < 512)) {
                        ModelBuilder builder = Definitions.getKit(value - 256, 471047816).getModel(-1174938862);
                        if (null != builder) builders[count++] = builder;
                    }
                    if (value >= 512) {
                        ModelBuilder builder = ItemDefinition.getItemDefinition(value - 512, (byte) -4).getModel(this.female, 466520610);
                        if (builder != null) builders[count++] = builder;
                    }
                }

                ModelBuilder builder = new ModelBuilder(builders, count);
                for (int i = 0; i < 5; i++) {
                    if (this.appearance[i] < PendingRequest.bodyColours[i].length)
                        builder.recolour(colourKeys[i], PendingRequest.bodyColours[i][this.appearance[i]]);
                    if (this.appearance[i] < textureSets[i].length)
                        builder.recolour(textureKeys[i], textureSets[i][this.appearance[i]]);
                }

                // The newly built model is cached under the possibly offset key, and cacheHash is
                // updated to match.
                model = builder.build(64, 850, -30, -50, -30);
                modelCache.put(model, cacheKey);
                this.cacheHash = cacheKey * -2699697119049967671L;
            }
        }
        Model result;
        // No animation returns the cached instance; two animations are combined in animateWith,
        // and one is applied alone.
        if ((null == primaryAnim) && (secondaryAnim == null)) result = model;
        else if ((null != primaryAnim) && (secondaryAnim != null))
            result = primaryAnim.animateWith(model, primaryFrame, secondaryAnim, secondaryFrame, (byte) 116);
        else if (primaryAnim != null)
            result = primaryAnim.apply(model, primaryFrame, (short) -4657);
        else result = secondaryAnim.apply(model, secondaryFrame, (short) 9541);
        return result;
    }

    /**
     * A gender change rebuilds the default kits through load, keeping the colours; the same gender
     * changes nothing.
     */
    public void setGenderFlag(boolean gender) {
        if (this.female == gender) return;
        this.load(null, this.appearance, gender, -1, 1872116827);
    }

    /**
     * Same as setGenderFlag: a no-op for the same gender, otherwise a reload with default kits for
     * the new gender.
     */
    public void setGender(boolean gender) {
        if (this.female == gender) return;
        this.load(null, this.appearance, gender, -1, 812354979);
    }

    /**
     * Writes the same thirteen values as writeParts: gender, the seven kit ids with -1 for empty,
     * then the five colour indices.
     */
    public void encode(PacketBuffer buffer) {
        buffer.writeByte(this.female ? 1 : 0, 2132643859);
        for (int type = 0; type < 7; type++) {
            int value = this.slots[slotIndices[type]];
            // A kit value goes out as its id, so stored 274 is written as 18.
            if (0 == value) buffer.writeByte(-1, 2120540186);
            else buffer.writeByte(value - 256, 2121639829);
        }
        for (int part = 0; part < 5; part++)
            buffer.writeByte(this.appearance[part], 2121771706);
    }

    /**
     * Same layout as encode, value for value.
     */
    public void encodeAlt(PacketBuffer buffer) {
        buffer.writeByte(this.female ? 1 : 0, 2120098181);
        for (int type = 0; type < 7; type++) {
            int value = this.slots[slotIndices[type]];
            if (0 == value) buffer.writeByte(-1, 2145643871);
            else buffer.writeByte(value - 256, 2142621475);
        }
        for (int part = 0; part < 5; part++)
            buffer.writeByte(this.appearance[part], 2142603214);
    }

    /**
     * Same key computation as computeHash: swap slots 5 and 9, mix the twelve slots, the extra
     * bits of slots 0 and 1, the five colours and gender, restore the swap, and evict the old
     * entry if the key changed.
     */
    void updateHash() {
        long saved = hash * -2867672014968172165L;
        int saved5 = this.slots[5];
        int saved9 = this.slots[9];
        this.slots[5] = saved9;
        this.slots[9] = saved5;
        this.hash = 0L;
        for (int i = 0; i < 12; i++) {
            this.hash = this.hash * -2867672014968172165L << 4;
            this.hash *= 7462398500861306291L;
            if (this.slots[i] >= 256) this.hash += 7462398500861306291L * (this.slots[i] - 256);
        }
        if (this.slots[0] >= 256) this.hash += 7462398500861306291L * (this.slots[0] - 256 >> 4);
        if (this.slots[1] >= 256) this.hash += (this.slots[1] - 256 >> 8) * 7462398500861306291L;
        for (int i = 0; i < 5; i++) {
            this.hash = 7462398500861306291L * (-2867672014968172165L * this.hash << 3);
            this.hash += this.appearance[i] * 7462398500861306291L;
        }
        this.hash = -2867672014968172165L * this.hash << 1;
        this.hash *= 7462398500861306291L;
        this.hash += (this.female ? 1 : 0) * 7462398500861306291L;
        this.slots[5] = saved5;
        this.slots[9] = saved9;
        if ((saved != 0) && (saved != -2867672014968172165L * this.hash))
            modelCache.remove(saved);
    }

    /**
     * Same key computation and eviction rule as updateHash.
     */
    void updateHashAlt() {
        long saved = hash * -2867672014968172165L;
        int saved5 = this.slots[5];
        int saved9 = this.slots[9];
        this.slots[5] = saved9;
        this.slots[9] = saved5;
        this.hash = 0L;
        for (int i = 0; i < 12; i++) {
            this.hash = this.hash * -2867672014968172165L << 4;
            this.hash *= 7462398500861306291L;
            if (this.slots[i] >= 256) this.hash += 7462398500861306291L * (this.slots[i] - 256);
        }
        if (this.slots[0] >= 256) this.hash += 7462398500861306291L * (this.slots[0] - 256 >> 4);
        if (this.slots[1] >= 256)
            this.hash += (this.slots[1] - 256 >> 8) * 7462398500861306291L;
        for (int i = 0; i < 5; i++) {
            this.hash = 7462398500861306291L * (-2867672014968172165L * this.hash << 3);
            this.hash += this.appearance[i] * 7462398500861306291L;
        }
        this.hash = -2867672014968172165L * this.hash << 1;
        this.hash *= 7462398500861306291L;
        this.hash += (this.female ? 1 : 0) * 7462398500861306291L;
        this.slots[5] = saved5;
        this.slots[9] = saved9;
        if ((saved != 0) && (saved != -2867672014968172165L * this.hash))
            modelCache.remove(saved);
    }

    /**
     * Same key computation and eviction rule as updateHash.
     */
    void updateHashAlt2() {
        long saved = hash * -2867672014968172165L;
        int saved5 = this.slots[5];
        int saved9 = this.slots[9];
        this.slots[5] = saved9;
        this.slots[9] = saved5;
        this.hash = 0L;
        for (int i = 0; i < 12; i++) {
            this.hash = this.hash * -2867672014968172165L << 4;
            this.hash *= 7462398500861306291L;
            if (this.slots[i] >= 256) this.hash += 7462398500861306291L * (this.slots[i] - 256);
        }
        if (this.slots[0] >= 256)
            this.hash += 7462398500861306291L * (this.slots[0] - 256 >> 4);
        if (this.slots[1] >= 256) this.hash += (this.slots[1] - 256 >> 8) * 7462398500861306291L;
        for (int i = 0; i < 5; i++) {
            this.hash = 7462398500861306291L * (-2867672014968172165L * this.hash << 3);
            this.hash += this.appearance[i] * 7462398500861306291L;
        }
        this.hash = -2867672014968172165L * this.hash << 1;
        this.hash *= 7462398500861306291L;
        this.hash += (this.female ? 1 : 0) * 7462398500861306291L;
        this.slots[5] = saved5;
        this.slots[9] = saved9;
        if ((saved != 0) && (saved != -2867672014968172165L * this.hash))
            modelCache.remove(saved);
    }

    /**
     * Follows the same flow as buildModel, with the same fixed build arguments and the same cache
     * key, so both share cached entries.
     */
    public Model buildShadedModel(AnimationSequence primaryAnim, int primaryFrame, AnimationSequence secondaryAnim, int secondaryFrame) {
        if (-1 != this.transformId * -1426665245)
            return ModelLoader3.getDefinition(this.transformId * -1426665245, -1508158969).getAnimatedModel(primaryAnim, primaryFrame, secondaryAnim, secondaryFrame, 404688285);
        long cacheKey = this.hash * -2867672014968172165L;
        int[] activeSlots = this.slots;
        if ((null != primaryAnim) && ((517130827 * primaryAnim.shieldOverride >= 0) || (primaryAnim.weaponOverride * 506586781 >= 0))) {
            activeSlots = new int[12];
            for (int i = 0; i < 12; i++)
                activeSlots[i] = this.slots[i];

            if (primaryAnim.shieldOverride * 517130827 >= 0) {
                cacheKey += (long) (517130827 * primaryAnim.shieldOverride - this.slots[5] << 40);
                activeSlots[5] = primaryAnim.shieldOverride * 517130827;
            }
            if (primaryAnim.weaponOverride * 506586781 >= 0) {
                cacheKey += (long) (506586781 * primaryAnim.weaponOverride - this.slots[3] << 48);
                activeSlots[3] = primaryAnim.weaponOverride * 506586781;
            }
        }
        Model model = (Model) modelCache.get(cacheKey);
        if (model == null) {
            int missing = 0;
            for (int i = 0; i < 12; i++) {
                int value = activeSlots[i];
                if ((value >= 256) && (value < 512))
                    if (!Definitions.getKit(value - 256, -5031060).isModelReady((byte) 106)) missing = 1;
                if ((value >= 512) && (!ItemDefinition.getItemDefinition(value - 512, (byte) -10).isModelReady(this.female, 454108656)))
                    missing = 1;
            }
            // A part that is not ready makes the method return the last cached model for this
            // player, or null.
            if (missing != 0) {
                if (cacheHash * 4757499938008085113L != -1L)
                    model = (Model) modelCache.get(cacheHash * 4757499938008085113L);
                if (model == null) return null;
            }
            if (model == null) {
                ModelBuilder[] builders = new ModelBuilder[12];
                int count = 0;
                for (int i = 0; i < 12; i++) {
                    int value = activeSlots[i];
                    if ((value >= 256) && (value < 512)) {
                        ModelBuilder builder = Definitions.getKit(value - 256, 1399980496).getModel(-118374012);
                        if (null != builder) builders[count++] = builder;
                    }
                    if (value >= 512) {
                        ModelBuilder builder = ItemDefinition.getItemDefinition(value - 512, (byte) -35).getModel(this.female, -493230770);
                        if (builder != null) builders[count++] = builder;
                    }
                }
                ModelBuilder builder = new ModelBuilder(builders, count);
                for (int i = 0; i < 5; i++) {
                    if (this.appearance[i] < PendingRequest.bodyColours[i].length)
                        builder.recolour(colourKeys[i], PendingRequest.bodyColours[i][this.appearance[i]]);
                    if (this.appearance[i] < textureSets[i].length)
                        builder.recolour(textureKeys[i], textureSets[i][this.appearance[i]]);
                }
                model = builder.build(64, 850, -30, -50, -30);
                modelCache.put(model, cacheKey);
                this.cacheHash = cacheKey * -2699697119049967671L;
            }
        }
        Model result;
        if ((null == primaryAnim) && (secondaryAnim == null)) result = model;
        else if ((null != primaryAnim) && (secondaryAnim != null))
            result = primaryAnim.animateWith(model, primaryFrame, secondaryAnim, secondaryFrame, (byte) 27);
        else if (primaryAnim != null) result = primaryAnim.apply(model, primaryFrame, (short) 14238);
        else result = secondaryAnim.apply(model, secondaryFrame, (short) -6411);
        return result;
    }

    /**
     * Same packing as getHashValue: slots 1, 11, 8 and 0 and colour groups 4 and 0 at fixed
     * shifts, or a value from the definition id when transformed.
     */
    public int getHashCode() {
        if (-1 == this.transformId * -1426665245)
            return this.slots[1] + ((this.appearance[4] << 20) + (this.appearance[0] << 25) + (this.slots[0] << 15) + (this.slots[8] << 10) + (this.slots[11] << 5));
        return 305419896 + ModelLoader3.getDefinition(-1426665245 * this.transformId, -1508158969).id * -1972562829;
    }

    /**
     * Empties the cache shared by every instance. The next body getter call rebuilds the model,
     * and the cacheHash fallback finds nothing until a new model has been cached.
     */
    public static void clearCache() {
        modelCache.clear();
    }

    /**
     * Same head assembly as createModel: the definition's head model under a transform, otherwise
     * null if any part head is not ready, else a recoloured ModelBuilder.
     */
    ModelBuilder buildUnshaded() {
        if (-1 != -1426665245 * this.transformId) return ModelLoader3.getDefinition(-1426665245 * this.transformId, -1508158969).getHeadModel(1694290182);
        int missing = 0;
        for (int i = 0; i < 12; i++) {
            int value = this.slots[i];
            if ((value >= 256) && (value < 512))
                if (!Definitions.getKit(value - 256, 86064251).isHeadReady(-453668549)) missing = 1;
            if ((value >= 512) && (!ItemDefinition.getItemDefinition(value - 512, (byte) -84).isHeadReady(this.female, (byte) 62)))
                missing = 1;
        }
        // An unready part means no head builder at all, rather than a partial one.
        if (missing != 0) return null;
        ModelBuilder[] builders = new ModelBuilder[12];
        int count = 0;
        for (int i = 0; i < 12; i++) {
            int value = this.slots[i];
            if ((value >= 256) && (value < 512)) {
                ModelBuilder builder = Definitions.getKit(value - 256, -193784521).getHeadModel((byte) -76);
                if (null != builder) builders[count++] = builder;
            }
            if (value >= 512) {
                ModelBuilder builder = ItemDefinition.getItemDefinition(value - 512, (byte) -10).getHeadModel(this.female, -1742108660);
                if (builder != null) builders[count++] = builder;
            }
        }
        ModelBuilder builder = new ModelBuilder(builders, count);
        for (int i = 0; i < 5; i++) {
            if (this.appearance[i] < PendingRequest.bodyColours[i].length)
                builder.recolour(colourKeys[i], PendingRequest.bodyColours[i][this.appearance[i]]);
            if (this.appearance[i] < textureSets[i].length)
                builder.recolour(textureKeys[i], textureSets[i][this.appearance[i]]);
        }
        return builder;
    }

    /**
     * The value without a transform is packed as in getHashCode; the transform branch uses
     * different fixed constants on the definition id.
     */
    public int getHashCodeAlt() {
        if (-1 == this.transformId * -1426665245)
            return this.slots[1] + ((this.appearance[4] << 20) + (this.appearance[0] << 25) + (this.slots[0] << 15) + (this.slots[8] << 10) + (this.slots[11] << 5));
        return -1821437483 + ModelLoader3.getDefinition(-1426665245 * this.transformId, -1508158969).id * -1731519696;
    }

    /**
     * Follows the buildModel flow of transform hand-off, overrides, cache lookup, readiness
     * fallback, build and animation, but reads transformId and the override fields through its own
     * multipliers.
     */
    public Model buildTexturedModel(AnimationSequence primaryAnim, int primaryFrame, AnimationSequence secondaryAnim, int secondaryFrame) {
        if (-1 != this.transformId * -1426665245)
            return ModelLoader3.getDefinition(this.transformId * 665127722, -1508158969).getAnimatedModel(primaryAnim, primaryFrame, secondaryAnim, secondaryFrame, 404688285);
        long cacheKey = this.hash * -2867672014968172165L;
        int[] activeSlots = this.slots;
        if ((null != primaryAnim) && ((-99894634 * primaryAnim.shieldOverride >= 0) || (primaryAnim.weaponOverride * 506586781 >= 0))) {
            activeSlots = new int[12];
            for (int i = 0; i < 12; i++)
                activeSlots[i] = this.slots[i];
            if (primaryAnim.shieldOverride * -224374969 >= 0) {
                cacheKey += (long) (517130827 * primaryAnim.shieldOverride - this.slots[5] << 773071694);
                activeSlots[5] = primaryAnim.shieldOverride * -485802441;
            }
            if (primaryAnim.weaponOverride * 506586781 >= 0) {
                cacheKey += (long) (-1499901604 * primaryAnim.weaponOverride - this.slots[3] << 48);
                activeSlots[3] = primaryAnim.weaponOverride * 1855633057;
            }
        }
        Model model = (Model) modelCache.get(cacheKey);
        if (model == null) {
            int missing = 0;
            for (int i = 0; i < 12; i++) {
                int value = activeSlots[i];
                if ((value >= 256) && (value < 512))
                    if (!Definitions.getKit(value - 256, 1194017025).isModelReady((byte) 72)) missing = 1;
                if ((value >= 512) && (!ItemDefinition.getItemDefinition(value - 512, (byte) -116).isModelReady(this.female, 2084686019)))
                    missing = 1;
            }
            if (missing != 0) {
                if (cacheHash * 4757499938008085113L != -1L)
                    model = (Model) modelCache.get(cacheHash * 4757499938008085113L);
                if (model == null) return null;
            }
            if (model == null) {
                ModelBuilder[] builders = new ModelBuilder[12];
                int count = 0;
                for (int i = 0; i < 12; i++) {
                    int value = activeSlots[i];
                    if ((value >= 256) && (value < 512)) {
                        ModelBuilder builder = Definitions.getKit(value - 256, 1504491439).getModel(-406213325);
                        if (null != builder) builders[count++] = builder;
                    }
                    if (value >= 512) {
                        ModelBuilder builder = ItemDefinition.getItemDefinition(value - 512, (byte) -83).getModel(this.female, -2077184364);
                        if (builder != null) builders[count++] = builder;
                    }
                }
                ModelBuilder builder = new ModelBuilder(builders, count);
                for (int i = 0; i < 5; i++) {
                    if (this.appearance[i] < PendingRequest.bodyColours[i].length)
                        builder.recolour(colourKeys[i], PendingRequest.bodyColours[i][this.appearance[i]]);
                    if (this.appearance[i] < textureSets[i].length)
                        builder.recolour(textureKeys[i], textureSets[i][this.appearance[i]]);
                }
                model = builder.build(64, 850, -30, -50, -30);
                modelCache.put(model, cacheKey);
                this.cacheHash = cacheKey * -2699697119049967671L;
            }
        }
        Model result;
        if ((null == primaryAnim) && (secondaryAnim == null)) result = model;
        else if ((null != primaryAnim) && (secondaryAnim != null))
            result = primaryAnim.animateWith(model, primaryFrame, secondaryAnim, secondaryFrame, (byte) 107);
        else if (primaryAnim != null) result = primaryAnim.apply(model, primaryFrame, (short) 9512);
        else result = secondaryAnim.apply(model, secondaryFrame, (short) -9353);
        return result;
    }

    /**
     * Without a transform, this packs the same slots and colours as getHashCode; its transform
     * test and result use their own constants.
     */
    public int getHashCodeAlt2() {
        if (-1 == this.transformId * -336363872)
            return this.slots[1] + ((this.appearance[4] << 20) + (this.appearance[0] << 25) + (this.slots[0] << 15) + (this.slots[8] << 10) + (this.slots[11] << 5));
        return 2010259412 + ModelLoader3.getDefinition(1977865126 * this.transformId, -1508158969).id * -1650717254;
    }

    /**
     * Empties the shared modelCache, as clearCache does.
     */
    public static void clearCacheAlt() {
        modelCache.clear();
    }

    /**
     * Same head assembly and readiness rule as buildUnshaded.
     */
    ModelBuilder buildUnshadedAlt() {
        if (-1 != -1426665245 * this.transformId) return ModelLoader3.getDefinition(-1426665245 * this.transformId, -1508158969).getHeadModel(1690590246);
        int missing = 0;
        for (int i = 0; i < 12; i++) {
            int value = this.slots[i];
            if ((value >= 256) && (value < 512))
                if (!Definitions.getKit(value - 256, 905393362).isHeadReady(-453668549)) missing = 1;
            if ((value >= 512) && (!ItemDefinition.getItemDefinition(value - 512, (byte) -102).isHeadReady(this.female, (byte) 121)))
                missing = 1;
        }
        // Any unready part head makes the result null.
        if (missing != 0) return null;
        ModelBuilder[] builders = new ModelBuilder[12];
        int count = 0;
        for (int i = 0; i < 12; i++) {
            int value = this.slots[i];
            if ((value >= 256) && (value < 512)) {
                ModelBuilder builder = Definitions.getKit(value - 256, -1428969117).getHeadModel((byte) -98);
                if (null != builder) builders[count++] = builder;
            }
            if (value >= 512) {
                ModelBuilder builder = ItemDefinition.getItemDefinition(value - 512, (byte) -70).getHeadModel(this.female, 1555792203);
                if (builder != null) builders[count++] = builder;
            }
        }
        ModelBuilder builder = new ModelBuilder(builders, count);
        for (int i = 0; i < 5; i++) {
            if (this.appearance[i] < PendingRequest.bodyColours[i].length)
                builder.recolour(colourKeys[i], PendingRequest.bodyColours[i][this.appearance[i]]);
            if (this.appearance[i] < textureSets[i].length)
                builder.recolour(textureKeys[i], textureSets[i][this.appearance[i]]);
        }
        return builder;
    }

    /**
     * Empties the shared modelCache for all instances.
     */
    public static void clearCacheAlt2() {
        modelCache.clear();
    }

    /**
     * Empties the shared modelCache for all instances.
     */
    public static void clearCacheAlt3() {
        modelCache.clear();
    }
}
