/**
 * Holds one decoded interface definition and serves the sprites, models and fonts its fields name.
 * init wires the archive stores and sizes instances and FlagTable.flags by group count.
 * loadGroupPrimary or loadGroupSecondary then decodes each file of a group, using decodeFormatB
 * when the first byte is -1 and decodeFormatA otherwise, and getDefinition and getChildDefinition
 * find entries by a packed group << 16 | file id. The getters resolve ids through three static LRU
 * caches that clearCaches empties, and each resets the shared isMissing flag, which is set when an
 * archive load returns nothing. Integer fields are stored multiplied by a per-field constant, and
 * every read multiplies by another constant.
 */
public class Widget extends LinkNode {

    /**
     * No decoder in this class assigns otherParams, spareParams, auxParams, extraParams,
     * reserveParams, backupParams or altParams, so after construction and decoding they are still
     * null.
     */
    public Object[] otherParams;

    /**
     * Source of definition groups: init and initAlt size instances and FlagTable.flags from its
     * group count, and the group loaders check whether a group is cached, count its files and read
     * each file from it.
     */
    public static ArchiveStore definitionStore;

    public Object[] fourthHookParams;

    /**
     * Second store handed to ArchiveDecoder.loadCanvasFromArchive by every font getter, together
     * with Archives.audioArchive and the decoded font id.
     */
    static ArchiveStore modelStore;

    /**
     * Up to 50 built Models shared by all widgets, keyed by (type << 16) + id. It holds the
     * unposed model, because AnimationSequence.apply runs after the cache step and its result is
     * never stored.
     */
    static LruCache spriteCache = new LruCache(50);

    /**
     * Up to 20 BitmapFonts shared by all widgets, keyed by the decoded actionKey, so widgets that
     * name the same font share one loaded instance.
     */
    static LruCache modelCache = new LruCache(20);

    public int pendingCount;

    public Object[] fourteenthHookParams;

    public Object[] spareParams;

    public int stateId;

    /**
     * Layout selector that every decoder reads before any branch. Each format-specific block is
     * chosen by multiplying the stored value by the read constant and comparing it with a small
     * number. The old layout takes it from the first byte, and the new layout from the byte after
     * the -1 marker.
     */
    public int format;

    public boolean toggleFlag;

    public int contentType;

    /**
     * Read only by the old-layout decoders. A value of 2 adds the textureName and defaultCategory
     * block, and 1, 4, 5 and 6 read actionLabel and set a flag bit. The new-layout decoders never
     * read it, so it keeps the constructor's 0 there.
     */
    public int textureFlag;

    public int scaleD;

    public int scaleB;

    public int scaleC;

    /**
     * Set to true by the new-layout decoders (first byte -1) and to false by the old-layout ones,
     * so after a load it records which decoder ran.
     */
    public boolean isNewFormat = false;

    public boolean auxFlag;

    public Object[] thirteenthHookParams;

    public boolean hidden;

    public int firstGroup;

    public int secondGroup;

    public int primaryAnim;

    public int secondaryAnim;

    public Object[] eighteenthHookParams;

    public int spritePrimary;

    public int spriteSecondary;

    /**
     * Five slots filled by old-layout formats 2 and 7. An empty string leaves its slot null. A
     * non-empty option in slot i also sets bit 23 + i of flagBits, so the bits show which slots
     * are filled without checking for null.
     */
    public String[] menuOptions;

    public boolean extraFlag;

    public int ambientRgb;

    public int animCount;

    public int baseDelta;

    /**
     * Sprite resource used when the sprite getters get alt true. Only old-layout format 5 reads
     * it. When it decodes to -1, those getters return null without setting isMissing.
     */
    public int altResourceId;

    public int auxValue;

    /**
     * Read in both layouts. In old formats 2 and 7 it is multiplied by sizeHeight to size tileIds
     * and tileFlags, e.g. 3 and 4 give 12 entries each.
     */
    public int ambientLevel;

    /**
     * Level read in new-layout format 5. The sprite getters pass it to scaleBy when it is
     * positive, apply tintBy(1) at 1 or more and a second tintBy at 2 or more, and place it at bit
     * 36 of the render cache key.
     */
    public int ambientLevel2;

    /**
     * Sprite resource used when the sprite getters get alt false, read as an int in format 5 of
     * both layouts. A decoded -1 makes those getters return null with isMissing clear.
     */
    public int resourceId;

    public Object[] eighthHookParams;

    public boolean inverted;

    /**
     * Selects how the model getters build their Model: 0 gives none, 1 loads model data by id, 2
     * uses an NpcDefinition's head model, 3 the caller's PlayerAppearance, and 4 an ItemDefinition
     * frame.
     */
    public int modelType;

    /**
     * Id the model getters use when alt is false. The format 6 blocks turn a stored 65535 into the
     * constructor's default, and a type 1 lookup with id -1 returns null before touching the
     * cache.
     */
    public int modelId;

    public Object[] seventhHookParams;

    /**
     * Type of the pair the model getters use when alt is true. Besides the constructor, only the
     * old-layout format 6 block writes it, and it writes the constructor's value.
     */
    int altModelType;

    public int secondaryId;

    public int tertiaryId;

    public int firstShift;

    public int secondShift;

    public int firstRatio;

    public int secondRatio;

    public int[] secondIntList;

    public int extraValue;

    public int drawCycle;

    public boolean modelFlag;

    /**
     * Font id read by old formats 1, 4 and 7 and by new format 4. A stored 65535 becomes the
     * constructor default. A decoded -1 makes the font getters return null without setting
     * isMissing.
     */
    public int actionKey;

    public String title;

    public String subtitle;

    public int tintR;

    public int tintG;

    public int tintB;

    public boolean textFlag;

    public int primaryLight;

    public int finalDelta;

    /**
     * Twenty offsets read alongside modelIds in old-layout format 2. A slot whose presence byte is
     * not 1 keeps 0 here, and its id is -1.
     */
    public int[] xOffsets;

    public int[] yOffsets;

    /**
     * Twenty sprite ids from old-layout format 2, where -1 marks an empty slot. getModelAt and the
     * getModelIndexed methods index it, and they need it to be non-null because no other format
     * assigns it.
     */
    public int[] modelIds;

    /**
     * Grid arrays sized ambientLevel times sizeHeight in old formats 2 and 7, and left zeroed by
     * the decoders. The swapTiles methods exchange entries in both arrays at once so each id keeps
     * its flag.
     */
    public int[] tileIds;

    /**
     * Bit set. The new-layout decoders replace it with one medium read. The old-layout ones OR
     * bits in one by one: 28 to 31 from format 2 and 7 flags, 23 to 27 for menu options, 22 and 0
     * from textureFlag, and 11 to 16 from a 6-bit value.
     */
    public int flagBits;

    /**
     * Shared status of the last sprite, model or font getter call on any widget. Each call clears
     * it first and sets it only when a load returns nothing. A null result with it clear therefore
     * means nothing is defined, and a caller must read it before the next getter call.
     */
    public static boolean isMissing;

    /**
     * Menu action strings. The decoders fill it from a count byte. The set methods grow it to slot
     * + 1 on demand and copy the existing entries across.
     */
    public String[] actions;

    /**
     * Decoded widgets indexed [group][file]. init allocates the outer array, and each group loader
     * creates its group's inner array sized to that group's file count the first time it decodes
     * the group.
     */
    public static Widget[][] instances;

    /**
     * Second string of the old layout's textureFlag 2 or format 2 block, read right after
     * textureName.
     */
    public String defaultCategory;

    public int brightness;

    public boolean optionFlag;

    /**
     * The new-layout decoders always read it, after the option byte. The old layout reads it only
     * in the textureFlag 2 or format 2 block, so otherwise it keeps the constructor's empty
     * string.
     */
    public String textureName;

    /**
     * Set once readObjectParams or readArrayParams has returned a non-empty list for this widget.
     * Nothing here clears it.
     */
    public boolean hasParams;

    public Object[] firstHookParams;

    public Object[] twelfthHookParams;

    /**
     * Packed (group << 16) + file id, kept in stored form. The group loaders set it before
     * decoding because both layouts build packedColour from its group half.
     */
    public int definitionId = -299679559;

    public int mainValue;

    public Object[] fifteenthHookParams;

    public Object[] secondHookParams;

    public Object[] eleventhHookParams;

    public Object[] thirdHookParams;

    public Object[] sixteenthHookParams;

    public Object[] seventeenthHookParams;

    public Object[] fifthHookParams;

    /**
     * Int read in new-layout format 5. A non-zero value is passed to brightenBy, and the value
     * fills the render cache key from bit 40 upward.
     */
    public int translucency;

    public Object[] sixthHookParams;

    public int itemId;

    /**
     * Up to 200 Sprites shared by all widgets. Slot sprites use their id as key, and resource
     * sprites use a long key built from the resource and its transform options, so an
     * untransformed resource shares the entry of the same id.
     */
    static LruCache renderCache = new LruCache(200);

    /**
     * The constructor sets this to null, and no method in this class assigns it otherwise.
     */
    public Widget ownerDefinition;

    /**
     * Jagged lists from the old layout. A count byte comes first, then for each list a ushort
     * length and that many ushort entries, with 65535 kept as -1. A count of 0 leaves the field
     * null.
     */
    public int[][] vertexGroups;

    public int primaryDelta;

    public int scaleA;

    public Object[] tenthHookParams;

    public int spriteTertiary;

    public Object[] auxParams;

    public boolean spareFlag;

    public Object[] extraParams;

    public int blendMode;

    public Object[] reserveParams;

    public Object[] backupParams;

    public Object[] altParams;

    public int thirdRatio;

    /**
     * Parallel arrays from the old layout, holding one byte code and one ushort value per entry.
     * Both stay null when the count byte is 0.
     */
    public int[] keyCodes;

    public int[] keyValues;

    /**
     * Old-layout ushort. A stored 65535 is replaced by the constructor's default value.
     */
    public int cacheStamp;

    /**
     * Full widget id made of this widget's group (from definitionId) and a file number from the
     * data. For example, group 5 with a stored 7 gives 0x50007. A stored 65535 keeps the
     * constructor default instead.
     */
    public int packedColour;

    /**
     * Old-layout string for textureFlag 1, 4, 5 or 6. An empty string falls back to a
     * DefaultStrings constant chosen by textureFlag. The constructor starts it as CATEGORY_A.
     */
    public String actionLabel;

    /**
     * mirrored and inverted are new-layout format 5 flags, where only a byte of 1 means true. They
     * trigger mirror() and invert() on the loaded sprite and set bits 38 and 39 of its render
     * cache key.
     */
    public boolean mirrored;

    public int[] tileFlags;

    public Object[] ninthHookParams;

    public int doCount;

    public int layerCount;

    public String caption;

    /**
     * Children returned by getChildDefinition, which bounds-checks the index against this array
     * before reading from it.
     */
    public Widget[] childDefinitions;

    public int rectIndex;

    public int[] thirdIntList;

    public int sizeHeight;

    /**
     * The three int lists at the end of the new layout. Each is a count byte and that many ints,
     * and a count of 0 leaves it null.
     */
    public int[] firstIntList;

    public int secondaryDelta;

    public int extraDelta;

    public int secondaryLight;

    int altModelId;

    static {
        isMissing = false;
    }

    /**
     * Decodes the old layout, whose first byte is the format. After a fixed header it reads blocks
     * chosen by format and textureFlag in a fixed order, so every read must match the file or all
     * later fields shift. depth is a guard: -37269951 always ends in a wrapped
     * IllegalStateException, at the latest when the format 4 block starts, and the group loaders
     * pass other values. definitionId must already be set because packedColour is built from it.
     */
    void decodeFormatA(PacketBuffer buf, int depth) {
        try {
            this.isNewFormat = false;
            // This is the same byte the group loaders compared with -1 before choosing this
            // decoder. The comparison was not 1, so the format byte is also the first field.
            this.format = buf.readUnsignedByteAlt((byte) 29) * 1115188951;
            this.textureFlag = buf.readUnsignedByteAlt((byte) 53) * 1198421501;
            this.contentType = buf.readUnsignedShort(-1203768156) * -458576103;
            this.scaleA = buf.readShort(-884276351) * 2010633635;
            // scaleB and scaleC are computed from the values just read, not taken from the buffer,
            // so they cost no bytes.
            this.scaleB = this.scaleA * -735853737;
            this.scaleD = buf.readShort(1673344366) * -1621588525;
            this.scaleC = this.scaleD * -1683276591;
            this.ambientLevel = buf.readUnsignedShort(-1769882315) * -698678003;
            this.sizeHeight = buf.readUnsignedShort(-1960497107) * 1845017829;
            this.ambientRgb = buf.readUnsignedByteAlt((byte) 63) * 716325361;
            this.packedColour = buf.readUnsignedShort(-1777759890) * 11401963;
            // A file number of 65535 means none and keeps the constructor's default. Any other
            // value keeps its low 16 bits and takes the high bits from definitionId. For example,
            // group 5 and a stored 7 give 0x50007.
            if (207084995 * this.packedColour == 65535) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                this.packedColour = -11401963;
            } else {
                this.packedColour = 11401963 * ((this.definitionId * 1359690359 & ~0xffff) + this.packedColour * 207084995);
            }

            this.cacheStamp = buf.readUnsignedShort(-1124473037) * 1588441025;
            // A stored 65535 resets cacheStamp to the constructor's default instead of keeping the
            // raw value.
            if (65535 == this.cacheStamp * 327049281) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                this.cacheStamp = -1588441025;
            }

            // Count byte for the key pairs. Zero reads nothing more and leaves both arrays null.
            // Each pair is one byte code followed by one ushort value.
            int count = buf.readUnsignedByteAlt((byte) 26);
            int index;
            if (count > 0) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                this.keyCodes = new int[count];
                this.keyValues = new int[count];

                for (index = 0; index < count; ++index) {
                    this.keyCodes[index] = buf.readUnsignedByteAlt((byte) -44);
                    this.keyValues[index] = buf.readUnsignedShort(-1151836687);
                }
            }

            // Count byte for vertexGroups. Each group then has its own ushort length, so group
            // sizes can differ, and a length of 0 gives an empty inner array rather than null.
            count = buf.readUnsignedByteAlt((byte) 78);
            if (count > 0) {
                this.vertexGroups = new int[count][];

                for (index = 0; index < count; ++index) {
                    int groupSize = buf.readUnsignedShort(-2117430187);
                    this.vertexGroups[index] = new int[groupSize];

                    for (int entry = 0; entry < groupSize; ++entry) {
                        if (depth == -37269951) {
                            throw new IllegalStateException();
                        }

                        this.vertexGroups[index][entry] = buf.readUnsignedShort(-1846116170);
                        // A stored 65535 entry is kept as -1 so readers can test for a negative
                        // value.
                        if (65535 == this.vertexGroups[index][entry]) {
                            if (depth == -37269951) {
                                throw new IllegalStateException();
                            }

                            this.vertexGroups[index][entry] = -1;
                        }
                    }
                }
            }

            // Format 0 reads a ushort into secondaryAnim and a flag byte into hidden. Only the
            // byte value 1 means true.
            if (0 == -1120377625 * this.format) {
                this.secondaryAnim = buf.readUnsignedShort(-1905918730) * -626046769;
                boolean flag;
                if (buf.readUnsignedByteAlt((byte) -32) == 1) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    flag = true;
                } else {
                    flag = false;
                }

                this.hidden = flag;
            }

            // Format 1 discards a ushort and a byte here. Its tint, font and mainValue fields come
            // later in the blocks it shares with format 4.
            if (1 == this.format * -1120377625) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                buf.readUnsignedShort(-1550716108);
                buf.readUnsignedByteAlt((byte) 51);
            }

            // Format 2 allocates the tile grid, reads four flag bytes that set bits 28, 30, 31 and
            // 29, reads two light bytes, twenty optional slots and five menu options.
            if (2 == this.format * -1120377625) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                // The grid length is ambientLevel times sizeHeight after decoding. For example, 4
                // by 5 gives 20 entries, which stay zero because nothing here fills them.
                this.tileIds = new int[-573812283 * this.ambientLevel * (258121965 * this.sizeHeight)];
                this.tileFlags = new int[this.sizeHeight * 258121965 * (-573812283 * this.ambientLevel)];
                if (buf.readUnsignedByteAlt((byte) -6) == 1) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    this.flagBits = (this.flagBits * 527954337 | 268435456) * 14430817;
                }

                if (buf.readUnsignedByteAlt((byte) -39) == 1) {
                    if (depth == -37269951) {
                        return;
                    }

                    this.flagBits = 14430817 * (this.flagBits * 527954337 | 1073741824);
                }

                if (buf.readUnsignedByteAlt((byte) -111) == 1) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    this.flagBits = (this.flagBits * 527954337 | -2147483648) * 14430817;
                }

                if (buf.readUnsignedByteAlt((byte) -42) == 1) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    this.flagBits = (this.flagBits * 527954337 | 536870912) * 14430817;
                }

                this.primaryLight = buf.readUnsignedByteAlt((byte) 38) * 1344531953;
                this.secondaryLight = buf.readUnsignedByteAlt((byte) -55) * -1855827241;
                // All twenty slots are allocated every time. Each slot has a presence byte, and
                // only a 1 is followed by an x short, a y short and an int id. Any other byte
                // marks the id -1 and reads nothing more.
                this.xOffsets = new int[20];
                this.yOffsets = new int[20];
                this.modelIds = new int[20];

                for (index = 0; index < 20; ++index) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    if (1 == buf.readUnsignedByteAlt((byte) 13)) {
                        this.xOffsets[index] = buf.readShort(1010115597);
                        this.yOffsets[index] = buf.readShort(-1121378870);
                        this.modelIds[index] = buf.readInt((byte) 4);
                    } else {
                        this.modelIds[index] = -1;
                    }
                }

                this.menuOptions = new String[5];

                // All five option strings are read even when empty, so the buffer always advances
                // past them. A non-empty option in slot i sets bit 23 + i. For example, slot 2
                // sets bit 25.
                for (index = 0; index < 5; ++index) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    String option = buf.readCStringChecked(455159611);
                    if (option.length() > 0) {
                        if (depth == -37269951) {
                            throw new IllegalStateException();
                        }

                        this.menuOptions[index] = option;
                        this.flagBits = 14430817 * (this.flagBits * 527954337 | 1 << 23 + index);
                    }
                }
            }

            // Format 3 reads one flag byte into toggleFlag. Only the value 1 means true.
            if (-1120377625 * this.format == 3) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                boolean flag;
                if (buf.readUnsignedByteAlt((byte) -11) == 1) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    flag = true;
                } else {
                    flag = false;
                }

                this.toggleFlag = flag;
            }

            // This trips the guard for every format except 4, just before the block shared by
            // formats 1 and 4.
            if (4 != this.format * -1120377625) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }
            }

            // Formats 1 and 4 share this block. Tints are read in G, B, R order, then a ushort
            // font id with 65535 mapped to the default, then the text flag byte.
            if (4 == this.format * -1120377625 || 1 == this.format * -1120377625) {
                this.tintG = buf.readUnsignedByteAlt((byte) 45) * 1421454847;
                this.tintB = buf.readUnsignedByteAlt((byte) -24) * 396027521;
                this.tintR = buf.readUnsignedByteAlt((byte) -21) * 934525171;
                this.actionKey = buf.readUnsignedShort(-1912086597) * 789348419;
                if (65535 == this.actionKey * 2107362411) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    this.actionKey = -789348419;
                }

                boolean flag;
                if (buf.readUnsignedByteAlt((byte) -73) == 1) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    flag = true;
                } else {
                    flag = false;
                }

                this.textFlag = flag;
            }

            // Format 4 then reads two strings, title first and subtitle second.
            if (4 == this.format * -1120377625) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                this.title = buf.readCStringChecked(1274920597);
                this.subtitle = buf.readCStringChecked(1911080680);
            }

            // Formats 1, 3 and 4 each read one int into mainValue. For any other format, the
            // middle test only checks the guard before format 4 is tested.
            if (1 == this.format * -1120377625 || this.format * -1120377625 == 3) {
                this.mainValue = buf.readInt((byte) 4) * 1187475257;
            } else if (depth == -37269951) {
                throw new IllegalStateException();
            } else if (this.format * -1120377625 == 4) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                this.mainValue = buf.readInt((byte) 4) * 1187475257;
            }

            // Formats 3 and 4 read three ints into the sprite fields, using the same guard pattern
            // as the mainValue block above.
            if (3 == -1120377625 * this.format) {
                this.spritePrimary = buf.readInt((byte) 4) * 1280868353;
                this.spriteSecondary = buf.readInt((byte) 4) * -1585678135;
                this.spriteTertiary = buf.readInt((byte) 4) * 140214825;
            } else if (depth == -37269951) {
                throw new IllegalStateException();
            } else if (4 == -1120377625 * this.format) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                this.spritePrimary = buf.readInt((byte) 4) * 1280868353;
                this.spriteSecondary = buf.readInt((byte) 4) * -1585678135;
                this.spriteTertiary = buf.readInt((byte) 4) * 140214825;
            }

            // Format 5 reads two int resource ids. The second is the one the sprite getters use
            // when called with alt true.
            if (5 == this.format * -1120377625) {
                if (depth == -37269951) {
                    return;
                }

                this.resourceId = buf.readInt((byte) 4) * 1963136543;
                this.altResourceId = buf.readInt((byte) 4) * 873130853;
            }

            // Format 6 reads ushort ids for the normal and alt models, then secondaryId and
            // tertiaryId, each with 65535 mapped to its constructor default, then three more
            // ushorts.
            if (-1120377625 * this.format == 6) {
                if (depth == -37269951) {
                    return;
                }

                // modelType and altModelType get the same stored values the constructor assigns.
                // Only the ids in this block come from the data.
                this.modelType = -510964029;
                this.modelId = buf.readUnsignedShort(-2054484111) * 1378902869;
                if (this.modelId * 329286141 == 65535) {
                    this.modelId = -1378902869;
                }

                this.altModelType = 495069663;
                this.altModelId = buf.readUnsignedShort(-2144289486) * -1493230505;
                if (65535 == this.altModelId * 22122343) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    this.altModelId = 1493230505;
                }

                this.secondaryId = buf.readUnsignedShort(-1908531524) * -1634508073;
                if (65535 == this.secondaryId * 530755815) {
                    this.secondaryId = 1634508073;
                }

                this.tertiaryId = buf.readUnsignedShort(-1213295769) * -899888859;
                if (this.tertiaryId * -1185142099 == 65535) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    this.tertiaryId = 899888859;
                }

                this.extraValue = buf.readUnsignedShort(-1708666097) * 1600116747;
                this.firstRatio = buf.readUnsignedShort(-1990860630) * 1053589767;
                this.secondRatio = buf.readUnsignedShort(-1285456643) * 779179789;
            }

            // Format 7 reads a tile grid like format 2, one tint byte, a font id, a text flag,
            // mainValue, two signed-short lights, an optional flag for bit 30 and five menu
            // options.
            if (-1120377625 * this.format == 7) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                this.tileIds = new int[-573812283 * this.ambientLevel * (this.sizeHeight * 258121965)];
                this.tileFlags = new int[-573812283 * this.ambientLevel * (this.sizeHeight * 258121965)];
                this.tintG = buf.readUnsignedByteAlt((byte) -64) * 1421454847;
                this.actionKey = buf.readUnsignedShort(-1580003069) * 789348419;
                if (65535 == 2107362411 * this.actionKey) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    this.actionKey = -789348419;
                }

                boolean flag;
                if (buf.readUnsignedByteAlt((byte) -24) == 1) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    flag = true;
                } else {
                    flag = false;
                }

                this.textFlag = flag;
                this.mainValue = buf.readInt((byte) 4) * 1187475257;
                // Unlike format 2, the lights here are signed shorts rather than unsigned bytes,
                // so they can be negative.
                this.primaryLight = buf.readShort(679106201) * 1344531953;
                this.secondaryLight = buf.readShort(867651792) * -1855827241;
                if (buf.readUnsignedByteAlt((byte) -105) == 1) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    this.flagBits = (this.flagBits * 527954337 | 1073741824) * 14430817;
                }

                this.menuOptions = new String[5];

                for (index = 0; index < 5; ++index) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    String option = buf.readCStringChecked(2007441048);
                    if (option.length() > 0) {
                        if (depth == -37269951) {
                            throw new IllegalStateException();
                        }

                        this.menuOptions[index] = option;
                        this.flagBits = (this.flagBits * 527954337 | 1 << index + 23) * 14430817;
                    }
                }
            }

            // Format 8 reads only a title string, and subtitle keeps the constructor's empty
            // string.
            if (8 == this.format * -1120377625) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                this.title = buf.readCStringChecked(-317626917);
            }

            // Both textureFlag 2 and format 2 add two strings and a ushort whose low 6 bits go
            // into bits 11 to 16. For example, a stored 69 keeps 5 and ORs in 10240.
            if (81596245 * this.textureFlag == 2 || 2 == this.format * -1120377625) {
                this.textureName = buf.readCStringChecked(-1456594622);
                this.defaultCategory = buf.readCStringChecked(178264665);
                index = buf.readUnsignedShort(-1831745972) & 63;
                this.flagBits = 14430817 * (this.flagBits * 527954337 | index << 11);
            }

            // The nested tests break out of this block unless textureFlag is 1, 4, 5 or 6. Only
            // those four values reach the actionLabel read below.
            labelSection:
            {
                if (this.textureFlag * 81596245 != 1) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    if (81596245 * this.textureFlag != 4) {
                        if (depth == -37269951) {
                            throw new IllegalStateException();
                        }

                        if (5 != this.textureFlag * 81596245) {
                            if (depth == -37269951) {
                                return;
                            }

                            if (81596245 * this.textureFlag != 6) {
                                break labelSection;
                            }

                            if (depth == -37269951) {
                                throw new IllegalStateException();
                            }
                        }
                    }
                }

                this.actionLabel = buf.readCStringChecked(-891140478);
                // An empty label is replaced by a default: CATEGORY_A for textureFlag 1,
                // CATEGORY_B for 4 and 5, and CATEGORY_C for 6.
                if (this.actionLabel.length() == 0) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    if (1 == this.textureFlag * 81596245) {
                        this.actionLabel = DefaultStrings.CATEGORY_A;
                    }

                    if (this.textureFlag * 81596245 == 4) {
                        this.actionLabel = DefaultStrings.CATEGORY_B;
                    }

                    if (5 == this.textureFlag * 81596245) {
                        if (depth == -37269951) {
                            return;
                        }

                        this.actionLabel = DefaultStrings.CATEGORY_B;
                    }

                    if (this.textureFlag * 81596245 == 6) {
                        if (depth == -37269951) {
                            throw new IllegalStateException();
                        }

                        this.actionLabel = DefaultStrings.CATEGORY_C;
                    }
                }
            }

            // textureFlag 1, 4 or 5 sets bit 22. textureFlag 6 sets bit 0 instead, in the next
            // block.
            if (1 != this.textureFlag * 81596245) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                if (this.textureFlag * 81596245 != 4) {
                    if (depth == -37269951) {
                        throw new IllegalStateException();
                    }

                    if (81596245 * this.textureFlag == 5) {
                        this.flagBits = 14430817 * (this.flagBits * 527954337 | 4194304);
                    }
                } else {
                    this.flagBits = 14430817 * (this.flagBits * 527954337 | 4194304);
                }
            } else {
                this.flagBits = 14430817 * (this.flagBits * 527954337 | 4194304);
            }

            if (6 == this.textureFlag * 81596245) {
                if (depth == -37269951) {
                    throw new IllegalStateException();
                }

                this.flagBits = 14430817 * (this.flagBits * 527954337 | 1);
            }

        } catch (RuntimeException ex) {
            // Any RuntimeException raised while decoding, including the guard's
            // IllegalStateException, is rethrown through ErrorWrapper2.wrap with a label for this
            // method.
            throw ErrorWrapper2.wrap(ex, "fi.n(" + ')');
        }
    }

    /**
     * Fetches or builds the Model for the normal or alt type and id pair, then optionally poses
     * it. Type 0, or type 1 with id -1, gives null with isMissing clear, and a failed load gives
     * null with isMissing set. Built models are cached by (type << 16) + id, e.g. type 1 with id
     * 42 uses key 65578. The sequence is applied after the cache step, so other frames reuse the
     * same base model.
     */
    public Model getSpriteImage(AnimationSequence sequence, int frame, boolean alt, PlayerAppearance appearance) {
        isMissing = false;
        int type;
        int id;
        if (alt) {
            type = this.altModelType * 1033687583;
            id = this.altModelId * 22122343;
        } else {
            type = this.modelType * -590261781;
            id = this.modelId * 329286141;
        }

        if (0 == type) {
            return null;
        } else if (1 == type && id == -1) {
            return null;
        } else {
            Model model = (Model) spriteCache.get(id + (type << 16));
            if (null == model) {
                // Type 1 loads model data by id from ErrorWrapper.archive. A null builder means
                // the data is not available yet.
                if (type == 1) {
                    ModelBuilder builder = ModelBuilder.load(ErrorWrapper.archive, id, 0);
                    if (builder == null) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64, 768, -50, -10, -50);
                }

                if (2 == type) {
                    // Type 2 gets the NpcDefinition for id and builds from its head model data,
                    // using the same build arguments as type 1.
                    NpcDefinition meshData = ModelLoader3.getDefinition(id, -1508158969);
                    ModelBuilder builder = meshData.getHeadModel(2076061356);
                    if (builder == null) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64, 768, -50, -10, -50);
                }

                // Type 3 builds from the caller's appearance. A null appearance returns null
                // without marking isMissing, because there is nothing to load.
                if (type == 3) {
                    if (null == appearance) {
                        return null;
                    }

                    ModelBuilder builder = appearance.createModel((byte) 1);
                    if (builder == null) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64, 768, -50, -10, -50);
                }

                // Type 4 uses the item definition's frame and adds its frameWidth and frameHeight
                // to the first two build arguments that the other types pass as constants.
                if (type == 4) {
                    ItemDefinition spriteSet = ItemDefinition.getItemDefinition(id, (byte) -103);
                    ModelBuilder builder = spriteSet.getFrame(10, 7285473);
                    if (null == builder) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(spriteSet.frameWidth * -1386853551 + 64, spriteSet.frameHeight * -374853699 + 768, -50, -10, -50);
                }

                // The model is stored before any animation is applied, under the same key used for
                // the lookup.
                spriteCache.put(model, (type << 16) + id);
            }

            if (null != sequence) {
                model = sequence.apply(model, frame, (short) -29965);
            }

            return model;
        }
    }

    /**
     * Decodes the new layout. The first read discards the -1 marker byte that the group loaders
     * tested. After a fixed header come format blocks 0, 5, 6, 4, 3 and 9, then flags, caption,
     * actions, three option bytes, textureName, eighteen parameter lists and three int lists.
     * Depending on the data, dataFlag 1424833608 makes guarded steps throw or return early,
     * leaving later fields at their defaults.
     */
    void decodeFormatB(PacketBuffer buf, int dataFlag) {
        try {
            buf.readUnsignedByteAlt((byte) 113);
            this.isNewFormat = true;
            this.format = buf.readUnsignedByteAlt((byte) -29) * 1115188951;
            this.contentType = buf.readUnsignedShort(-1905297092) * -458576103;
            this.scaleA = buf.readShort(329360958) * 2010633635;
            this.scaleB = this.scaleA * -735853737;
            this.scaleD = buf.readShort(1100500631) * -1621588525;
            this.scaleC = this.scaleD * -1683276591;
            this.ambientLevel = buf.readUnsignedShort(-1384068737) * -698678003;
            // Format 9 reads sizeHeight as a signed short, so it can be negative. Every other
            // format reads it as a ushort.
            if (this.format * -1120377625 == 9) {
                if (dataFlag == 1424833608) {
                    throw new IllegalStateException();
                }

                this.sizeHeight = buf.readShort(2082379081) * 1845017829;
            } else {
                this.sizeHeight = buf.readUnsignedShort(-2018903326) * 1845017829;
            }

            // The colour uses the same rule as the old layout: 65535 keeps the default, and any
            // other value is joined with this widget's group taken from definitionId.
            this.packedColour = buf.readUnsignedShort(-1258994956) * 11401963;
            if (this.packedColour * 207084995 == 65535) {
                if (dataFlag == 1424833608) {
                    throw new IllegalStateException();
                }

                this.packedColour = -11401963;
            } else {
                this.packedColour = 11401963 * (207084995 * this.packedColour + (this.definitionId * 1359690359 & ~0xffff));
            }

            boolean flag;
            // This layout reads hidden for every format, while the old layout reads it only for
            // format 0.
            if (buf.readUnsignedByteAlt((byte) -64) == 1) {
                if (dataFlag == 1424833608) {
                    return;
                }

                flag = true;
            } else {
                flag = false;
            }

            this.hidden = flag;
            // Format 0 reads two ushorts, primaryAnim first and then secondaryAnim.
            if (0 == -1120377625 * this.format) {
                if (dataFlag == 1424833608) {
                    return;
                }

                this.primaryAnim = buf.readUnsignedShort(-1557794728) * -47308929;
                this.secondaryAnim = buf.readUnsignedShort(-1325111844) * -626046769;
            }

            // Format 5 reads an int resource id, a ushort auxValue, the auxFlag byte, the
            // ambientRgb and ambientLevel2 bytes, a translucency int, then the mirrored and
            // inverted bytes. This layout has no alt resource id.
            if (this.format * -1120377625 == 5) {
                if (dataFlag == 1424833608) {
                    throw new IllegalStateException();
                }

                this.resourceId = buf.readInt((byte) 4) * 1963136543;
                this.auxValue = buf.readUnsignedShort(-1203213218) * -191074851;
                boolean auxRead;
                if (buf.readUnsignedByteAlt((byte) 80) == 1) {
                    if (dataFlag == 1424833608) {
                        throw new IllegalStateException();
                    }

                    auxRead = true;
                } else {
                    auxRead = false;
                }

                this.auxFlag = auxRead;
                this.ambientRgb = buf.readUnsignedByteAlt((byte) 14) * 716325361;
                this.ambientLevel2 = buf.readUnsignedByteAlt((byte) 10) * 1091400815;
                this.translucency = buf.readInt((byte) 4) * -1102095987;
                boolean mirrorRead;
                if (buf.readUnsignedByteAlt((byte) -51) == 1) {
                    if (dataFlag == 1424833608) {
                        throw new IllegalStateException();
                    }

                    mirrorRead = true;
                } else {
                    mirrorRead = false;
                }

                this.mirrored = mirrorRead;
                boolean invertRead;
                if (buf.readUnsignedByteAlt((byte) -33) == 1) {
                    if (dataFlag == 1424833608) {
                        throw new IllegalStateException();
                    }

                    invertRead = true;
                } else {
                    invertRead = false;
                }

                this.inverted = invertRead;
            }

            // Format 6 reads one modelId with 65535 mapped to the default, two signed shifts,
            // three ratios, extraValue, secondaryId and the modelFlag byte. Unlike the old layout
            // it has no alt model or tertiaryId.
            if (6 == this.format * -1120377625) {
                if (dataFlag == 1424833608) {
                    throw new IllegalStateException();
                }

                this.modelType = -510964029;
                this.modelId = buf.readUnsignedShort(-1593528554) * 1378902869;
                if (65535 == 329286141 * this.modelId) {
                    this.modelId = -1378902869;
                }

                this.firstShift = buf.readShort(-2138993162) * -995276841;
                this.secondShift = buf.readShort(1785805710) * 1583145331;
                this.firstRatio = buf.readUnsignedShort(-1472189903) * 1053589767;
                this.secondRatio = buf.readUnsignedShort(-1598219365) * 779179789;
                this.thirdRatio = buf.readUnsignedShort(-2082516775) * -2044022123;
                this.extraValue = buf.readUnsignedShort(-1473620208) * 1600116747;
                this.secondaryId = buf.readUnsignedShort(-1483877396) * -1634508073;
                if (this.secondaryId * 530755815 == 65535) {
                    if (dataFlag == 1424833608) {
                        return;
                    }

                    this.secondaryId = 1634508073;
                }

                boolean modelRead;
                if (buf.readUnsignedByteAlt((byte) 27) == 1) {
                    if (dataFlag == 1424833608) {
                        return;
                    }

                    modelRead = true;
                } else {
                    modelRead = false;
                }

                this.modelFlag = modelRead;
            }

            // Format 4 reads the font id, the title, then tints in R, G, B order (the old layout
            // uses G, B, R), then the text flag and mainValue.
            if (4 == -1120377625 * this.format) {
                if (dataFlag == 1424833608) {
                    throw new IllegalStateException();
                }

                this.actionKey = buf.readUnsignedShort(-1478677715) * 789348419;
                if (this.actionKey * 2107362411 == 65535) {
                    if (dataFlag == 1424833608) {
                        throw new IllegalStateException();
                    }

                    this.actionKey = -789348419;
                }

                this.title = buf.readCStringChecked(-225591021);
                this.tintR = buf.readUnsignedByteAlt((byte) -70) * 934525171;
                this.tintG = buf.readUnsignedByteAlt((byte) -23) * 1421454847;
                this.tintB = buf.readUnsignedByteAlt((byte) -29) * 396027521;
                boolean textRead;
                if (buf.readUnsignedByteAlt((byte) -82) == 1) {
                    if (dataFlag == 1424833608) {
                        throw new IllegalStateException();
                    }

                    textRead = true;
                } else {
                    textRead = false;
                }

                this.textFlag = textRead;
                this.mainValue = buf.readInt((byte) 4) * 1187475257;
            }

            // Format 3 reads mainValue, the toggleFlag byte and an ambientRgb byte.
            if (3 == this.format * -1120377625) {
                if (dataFlag == 1424833608) {
                    throw new IllegalStateException();
                }

                this.mainValue = buf.readInt((byte) 4) * 1187475257;
                boolean toggleRead;
                if (buf.readUnsignedByteAlt((byte) -27) == 1) {
                    if (dataFlag == 1424833608) {
                        throw new IllegalStateException();
                    }

                    toggleRead = true;
                } else {
                    toggleRead = false;
                }

                this.toggleFlag = toggleRead;
                this.ambientRgb = buf.readUnsignedByteAlt((byte) -52) * 716325361;
            }

            // Format 9 reads a byte into animCount and an int into mainValue.
            if (9 == this.format * -1120377625) {
                if (dataFlag == 1424833608) {
                    throw new IllegalStateException();
                }

                this.animCount = buf.readUnsignedByteAlt((byte) -61) * 397197145;
                this.mainValue = buf.readInt((byte) 4) * 1187475257;
            }

            // flagBits comes from one medium read, which replaces the value outright instead of
            // ORing bits in as the old layout does.
            this.flagBits = buf.readMedium((byte) 23) * 14430817;
            this.caption = buf.readCStringChecked(251853566);
            // Action count byte. Zero leaves actions null, and otherwise each action string is
            // read in order into an array of exactly that length.
            int actionCount = buf.readUnsignedByteAlt((byte) 23);
            int index;
            if (actionCount > 0) {
                if (dataFlag == 1424833608) {
                    throw new IllegalStateException();
                }

                this.actions = new String[actionCount];

                for (index = 0; index < actionCount; ++index) {
                    if (dataFlag == 1424833608) {
                        throw new IllegalStateException();
                    }

                    this.actions[index] = buf.readCStringChecked(-1252368649);
                }
            }

            // blendMode, brightness and optionFlag take one byte each. For the flag, only the
            // value 1 means true.
            this.blendMode = buf.readUnsignedByteAlt((byte) 36) * -233318081;
            this.brightness = buf.readUnsignedByteAlt((byte) -32) * -692991569;
            boolean optionRead;
            if (buf.readUnsignedByteAlt((byte) -14) == 1) {
                if (dataFlag == 1424833608) {
                    throw new IllegalStateException();
                }

                optionRead = true;
            } else {
                optionRead = false;
            }

            this.optionFlag = optionRead;
            this.textureName = buf.readCStringChecked(1236373088);
            // Eighteen parameter lists and then three int lists follow in fixed order. Each starts
            // with a count byte, and a count of 0 yields null.
            // They are the event listeners that script ops 1400-1418 set (1414 skipped), in op
            // order: load, click, hold, release, mouse enter, hover, target leave, var change,
            // timer, mouse leave, press, key, chat change (client.lastChangeA), inventory
            // change, stat change, friend list change (B), channel change (C), resize; the int
            // lists are the var, inventory and stat triggers. Ops 1419-1424 (energy and weight
            // change D, wheel, op, drag complete, ...) set otherParams, spareParams, auxParams,
            // extraParams, reserveParams and backupParams, which no file carries.
            this.firstHookParams = this.readObjectParams(buf, 797584198);
            // The order of these calls is the data order. readObjectParams also sets hasParams as
            // soon as any list is non-empty.
            this.secondHookParams = this.readObjectParams(buf, 153785965);
            this.thirdHookParams = this.readObjectParams(buf, 202920656);
            this.fourthHookParams = this.readObjectParams(buf, 1992438337);
            this.fifthHookParams = this.readObjectParams(buf, -158728443);
            this.sixthHookParams = this.readObjectParams(buf, -1577826584);
            this.seventhHookParams = this.readObjectParams(buf, 681632229);
            this.eighthHookParams = this.readObjectParams(buf, -1754474740);
            this.ninthHookParams = this.readObjectParams(buf, -1464167583);
            this.tenthHookParams = this.readObjectParams(buf, 354721577);
            this.eleventhHookParams = this.readObjectParams(buf, 2052022123);
            this.twelfthHookParams = this.readObjectParams(buf, -395298264);
            this.thirteenthHookParams = this.readObjectParams(buf, -1080695546);
            this.fourteenthHookParams = this.readObjectParams(buf, 72548076);
            this.fifteenthHookParams = this.readObjectParams(buf, 1948751447);
            this.sixteenthHookParams = this.readObjectParams(buf, -1040701729);
            this.seventeenthHookParams = this.readObjectParams(buf, 1345530290);
            this.eighteenthHookParams = this.readObjectParams(buf, -1362244220);
            // The three int lists go through readIntArray, whose guard needs a value above
            // 768960367. Each value passed here meets that.
            this.firstIntList = this.readIntArray(buf, 1380312321);
            this.secondIntList = this.readIntArray(buf, 796246503);
            this.thirdIntList = this.readIntArray(buf, 1061342766);
        } catch (RuntimeException ex) {
            // Any RuntimeException, including the guard's IllegalStateException, is rethrown
            // through ErrorWrapper2.wrap with this method's label.
            throw ErrorWrapper2.wrap(ex, "fi.s(" + ')');
        }
    }

    /**
     * Stores text at slot. If actions is null or too short, it is first replaced by a copy of
     * length slot + 1. For example, length 2 and slot 4 give length 5 with slots 2 and 3 null.
     * slot must be non-negative, because a negative value fails when the array is created or
     * written.
     */
    public void setActionSlot(int slot, String text) {
        if (this.actions == null || this.actions.length <= slot) {
            String[] grown = new String[1 + slot];
            if (null != this.actions) {
                for (int index = 0; index < this.actions.length; ++index) {
                    grown[index] = this.actions[index];
                }
            }

            this.actions = grown;
        }

        this.actions[slot] = text;
    }

    /**
     * Returns the font for actionKey (its font id) and keeps it in modelCache after the first load. A null
     * result with isMissing set means the load failed. With isMissing clear, the definition has no
     * action key.
     */
    public BitmapFont getFont() {
        // The flag is cleared before any early return so a stale failure from an earlier call is
        // never reported.
        isMissing = false;
        if (-1 == 2107362411 * this.actionKey) {
            return null;
        } else {
            // A cache hit returns the shared instance without touching either archive store.
            BitmapFont canvas = (BitmapFont) modelCache.get(2107362411 * this.actionKey);
            if (canvas != null) {
                return canvas;
            } else {
                // On a miss, the font is loaded from Archives.audioArchive with modelStore as the
                // second store. Only a non-null result is cached, so a failed load is retried on
                // the next call.
                canvas = ArchiveDecoder.loadCanvasFromArchive(Archives.audioArchive, modelStore, this.actionKey * 2107362411, 0);
                if (canvas != null) {
                    modelCache.put(canvas, this.actionKey * 2107362411);
                } else {
                    isMissing = true;
                }

                return canvas;
            }
        }
    }

    /**
     * Sets every field to its default in stored form. Several of these values are the same ones
     * the decoders store when a ushort field reads 65535, so a field the data never set and one
     * the data marked empty look alike.
     */
    public Widget() {
        this.stateId = -1916086105;
        this.textureFlag = 0;
        this.contentType = 0;
        this.scaleA = 0;
        this.scaleD = 0;
        this.scaleB = 0;
        this.scaleC = 0;
        this.ambientLevel = 0;
        this.sizeHeight = 0;
        this.packedColour = -11401963;
        this.hidden = false;
        this.firstGroup = 0;
        this.secondGroup = 0;
        this.primaryAnim = 0;
        this.secondaryAnim = 0;
        this.mainValue = 0;
        this.spritePrimary = 0;
        this.spriteSecondary = 0;
        this.spriteTertiary = 0;
        this.toggleFlag = false;
        this.ambientRgb = 0;
        this.animCount = 397197145;
        this.resourceId = -1963136543;
        this.altResourceId = -873130853;
        this.auxValue = 0;
        this.auxFlag = false;
        this.ambientLevel2 = 0;
        this.translucency = 0;
        this.modelType = -510964029;
        this.modelId = -1378902869;
        this.altModelType = 495069663;
        this.altModelId = 1493230505;
        this.secondaryId = 1634508073;
        this.tertiaryId = 899888859;
        this.firstShift = 0;
        this.secondShift = 0;
        this.firstRatio = 0;
        this.secondRatio = 0;
        this.thirdRatio = 0;
        this.extraValue = 1097884748;
        this.drawCycle = 0;
        this.modelFlag = false;
        this.actionKey = -789348419;
        this.title = "";
        this.subtitle = "";
        this.tintR = 0;
        this.tintG = 0;
        this.tintB = 0;
        this.textFlag = false;
        this.primaryLight = 0;
        this.secondaryLight = 0;
        this.flagBits = 0;
        this.caption = "";
        this.ownerDefinition = null;
        this.blendMode = 0;
        this.brightness = 0;
        this.optionFlag = false;
        this.textureName = "";
        this.hasParams = false;
        this.cacheStamp = -1588441025;
        this.defaultCategory = "";
        // The default label is CATEGORY_A, the same fallback the old layout uses for textureFlag
        // 1.
        this.actionLabel = DefaultStrings.CATEGORY_A;
        this.itemId = 1558132743;
        this.doCount = 0;
        this.layerCount = 0;
        this.pendingCount = 0;
        this.extraFlag = false;
        this.spareFlag = false;
        this.baseDelta = 1904498753;
        this.primaryDelta = 0;
        this.secondaryDelta = 0;
        this.extraDelta = 0;
        this.rectIndex = -157610851;
        this.finalDelta = 1599814769;
    }

    /**
     * Returns the sprite for resourceId, or altResourceId when alt is true, with the mirror,
     * invert, level and translucency transforms applied, and caches it in renderCache. A -1
     * resource gives null with isMissing clear, and a failed load gives null with isMissing set.
     * depth must be 1488586849; any other value throws when alt is true, on a -1 resource, a cache
     * hit or a failed load, when mirrored, at level 2 or more, or for non-zero translucency.
     */
    public Sprite getRenderModel(boolean alt, int depth) {
        try {
            isMissing = false;
            int resource;
            if (alt) {
                if (depth != 1488586849) {
                    throw new IllegalStateException();
                }

                resource = this.altResourceId * 428691053;
            } else {
                resource = 599451103 * this.resourceId;
            }

            if (-1 == resource) {
                if (depth != 1488586849) {
                    throw new IllegalStateException();
                }

                return null;
            } else {
                // Packs the transform options and the resource id into one cache key.
                long translucencyBits = (long) (this.translucency * -1418423995) << 40;
                // The guard on the alt branch means alt true with a wrong depth fails before any
                // lookup.
                long mirrorBit;
                if (this.mirrored) {
                    if (depth != 1488586849) {
                        throw new IllegalStateException();
                    }

                    mirrorBit = 1L;
                } else {
                    mirrorBit = 0L;
                }

                // The key holds the resource in the low bits, ambientLevel2 from bit 36, mirrored
                // at bit 38, inverted at bit 39 and translucency from bit 40. For example,
                // resource 100, mirrored, level 1 and translucency 0 give 100 + 2^36 + 2^38.
                long partialKey = (mirrorBit << 38) + (((long) (-65377649 * this.ambientLevel2) << 36) + resource);
                long invertBit;
                if (this.inverted) {
                    if (depth != 1488586849) {
                        throw new IllegalStateException();
                    }

                    invertBit = 1L;
                } else {
                    invertBit = 0L;
                }

                long key = translucencyBits + (partialKey + (invertBit << 39));
                Sprite cached = (Sprite) renderCache.get(key);
                if (null != cached) {
                    if (depth != 1488586849) {
                        throw new IllegalStateException();
                    }

                    return cached;
                } else {
                    Sprite node;
                    // A successful tryLoadArchive is followed by createDefaultFrameB to get the
                    // sprite. A failed one leaves node null so the missing path below runs.
                    if (!ArchiveDecoder.tryLoadArchive(Archives.audioArchive, resource, 0)) {
                        node = null;
                    } else {
                        node = ArchiveDecoder.createDefaultFrameB();
                    }

                    if (node == null) {
                        if (depth != 1488586849) {
                            throw new IllegalStateException();
                        }

                        isMissing = true;
                        return null;
                    } else {
                        if (this.mirrored) {
                            if (depth != 1488586849) {
                                throw new IllegalStateException();
                            }

                            // The transforms run in a fixed order: mirror, invert, scaleBy with
                            // the level, tintBy(1) from level 1, a second tintBy from level 2,
                            // then brightenBy with translucency. The transformed sprite is what
                            // gets cached, not the raw one.
                            node.mirror();
                        }

                        if (this.inverted) {
                            node.invert();
                        }

                        if (this.ambientLevel2 * -65377649 > 0) {
                            node.scaleBy(this.ambientLevel2 * -65377649);
                        }

                        if (this.ambientLevel2 * -65377649 >= 1) {
                            node.tintBy(1);
                        }

                        if (-65377649 * this.ambientLevel2 >= 2) {
                            if (depth != 1488586849) {
                                throw new IllegalStateException();
                            }

                            node.tintBy(16777215);
                        }

                        if (0 != -1418423995 * this.translucency) {
                            if (depth != 1488586849) {
                                throw new IllegalStateException();
                            }

                            node.brightenBy(this.translucency * -1418423995);
                        }

                        // Stored under the full key, so widgets with different transform options
                        // get separate entries for the same resource.
                        renderCache.put(node, key);
                        return node;
                    }
                }
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper2.wrap(ex, "fi.p(" + ')');
        }
    }

    /**
     * Same lookup as getFont. depth must be 64, or most paths throw IllegalStateException.
     */
    public BitmapFont loadFont(byte depth) {
        try {
            isMissing = false;
            if (-1 == 2107362411 * this.actionKey) {
                if (depth != 64) {
                    throw new IllegalStateException();
                }

                return null;
            } else {
                BitmapFont canvas = (BitmapFont) modelCache.get(2107362411 * this.actionKey);
                if (canvas != null) {
                    // Even a cache hit checks the guard, so a depth other than 64 fails before the
                    // cached font is returned.
                    if (depth != 64) {
                        throw new IllegalStateException();
                    }

                    return canvas;
                } else {
                    // A null font is never cached. isMissing reports the failure, and the next
                    // call tries the load again.
                    canvas = ArchiveDecoder.loadCanvasFromArchive(Archives.audioArchive, modelStore, this.actionKey * 2107362411, 0);
                    if (canvas != null) {
                        if (depth != 64) {
                            throw new IllegalStateException();
                        }

                        modelCache.put(canvas, this.actionKey * 2107362411);
                    } else {
                        isMissing = true;
                    }

                    return canvas;
                }
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper2.wrap(ex, "fi.l(" + ')');
        }
    }

    /**
     * Returns the sprite for one slot of modelIds through renderCache, keyed by the raw id. A
     * negative index returns null with no guard. A non-negative index trips the guard when depth
     * is -875205747. An index past the end, or a -1 slot, gives null with isMissing clear.
     * modelIds must be non-null.
     */
    public Sprite getModelAt(int index, int depth) {
        try {
            isMissing = false;
            if (index >= 0) {
                if (depth == -875205747) {
                    throw new IllegalStateException();
                }

                // An index at or past the array length falls through to the null return below.
                if (index < this.modelIds.length) {
                    int id = this.modelIds[index];
                    if (-1 == id) {
                        if (depth == -875205747) {
                            throw new IllegalStateException();
                        }

                        return null;
                    }

                    Sprite cached = (Sprite) renderCache.get(id);
                    if (null != cached) {
                        if (depth == -875205747) {
                            throw new IllegalStateException();
                        }

                        return cached;
                    }

                    Sprite node;
                    // Uses the same load pair as the resource sprite getters. The sprite is cached
                    // under the slot's id with no transforms.
                    if (!ArchiveDecoder.tryLoadArchive(Archives.audioArchive, id, 0)) {
                        if (depth == -875205747) {
                            throw new IllegalStateException();
                        }

                        node = null;
                    } else {
                        node = ArchiveDecoder.createDefaultFrameB();
                    }

                    if (null != node) {
                        if (depth == -875205747) {
                            throw new IllegalStateException();
                        }

                        renderCache.put(node, id);
                    } else {
                        isMissing = true;
                    }

                    return node;
                }

                if (depth == -875205747) {
                    throw new IllegalStateException();
                }
            }

            return null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper2.wrap(ex, "fi.i(" + ')');
        }
    }

    /**
     * Unguarded form of getModelAt: the same range check, -1 test, cache lookup by id and load,
     * with the same isMissing reporting.
     */
    public Sprite getModelIndexed(int index) {
        isMissing = false;
        // The && checks the index range before the array access, so a negative index never reaches
        // modelIds[index]. modelIds itself must still be non-null.
        if (index >= 0 && index < this.modelIds.length) {
            int id = this.modelIds[index];
            if (-1 == id) {
                return null;
            } else {
                Sprite cached = (Sprite) renderCache.get(id);
                if (null != cached) {
                    return cached;
                } else {
                    Sprite node;
                    if (!ArchiveDecoder.tryLoadArchive(Archives.audioArchive, id, 0)) {
                        node = null;
                    } else {
                        node = ArchiveDecoder.createDefaultFrameB();
                    }

                    if (null != node) {
                        renderCache.put(node, id);
                    } else {
                        isMissing = true;
                    }

                    return node;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Works like setActionSlot but with a guard. When actions is non-null, depth must be above
     * 1259954786 or the call throws before writing. When actions is null, no guard runs and the
     * array is created with length index + 1.
     */
    public void setActionAt(int index, String action, int depth) {
        try {
            if (this.actions != null) {
                if (depth <= 1259954786) {
                    throw new IllegalStateException();
                }

                // An in-range index is written in place and the method returns without
                // reallocating.
                if (this.actions.length > index) {
                    this.actions[index] = action;
                    return;
                }
            }

            String[] grown = new String[1 + index];
            if (null != this.actions) {
                for (int slot = 0; slot < this.actions.length; ++slot) {
                    if (depth <= 1259954786) {
                        throw new IllegalStateException();
                    }

                    grown[slot] = this.actions[slot];
                }
            }

            this.actions = grown;
            this.actions[index] = action;
        } catch (RuntimeException ex) {
            // Any RuntimeException, including the guard's IllegalStateException or a negative
            // index, is rethrown through ErrorWrapper2.wrap.
            throw ErrorWrapper2.wrap(ex, "fi.c(" + ')');
        }
    }

    /**
     * Stores the four stores in their static fields, and sizes instances and FlagTable.flags by
     * the definition store's group count, which drops any widgets loaded before. It must run
     * before the group loaders and getDefinition, which index both arrays by group.
     */
    public static void init(ArchiveStore definitions, ArchiveStore archive, ArchiveStore audio, ArchiveStore models) {
        definitionStore = definitions;
        ErrorWrapper.archive = archive;
        Archives.audioArchive = audio;
        modelStore = models;
        instances = new Widget[definitionStore.getGroupCount((short) -9559)][];
        FlagTable.flags = new boolean[definitionStore.getGroupCount((short) -19555)];
    }

    /**
     * Same model lookup and build as getSpriteImage, with a guard. depth must be below -315014643
     * or the call throws at the first guarded step. The only paths without a guarded step are a
     * cache hit for a type other than 1 with no sequence.
     */
    public Model getSpriteImageChecked(AnimationSequence sequence, int frame, boolean alt, PlayerAppearance appearance, int depth) {
        try {
            isMissing = false;
            int type;
            int id;
            if (alt) {
                type = this.altModelType * 1033687583;
                id = this.altModelId * 22122343;
            } else {
                type = this.modelType * -590261781;
                id = this.modelId * 329286141;
            }

            if (0 == type) {
                if (depth >= -315014643) {
                    throw new IllegalStateException();
                }

                return null;
            }

            if (1 == type) {
                if (depth >= -315014643) {
                    throw new IllegalStateException();
                }

                if (id == -1) {
                    if (depth >= -315014643) {
                        throw new IllegalStateException();
                    }

                    return null;
                }
            }

            // Uses the same key as getSpriteImage, so models built by either method are shared
            // through spriteCache.
            Model model = (Model) spriteCache.get(id + (type << 16));
            if (null == model) {
                if (depth >= -315014643) {
                    throw new IllegalStateException();
                }

                if (type == 1) {
                    if (depth >= -315014643) {
                        throw new IllegalStateException();
                    }

                    ModelBuilder builder = ModelBuilder.load(ErrorWrapper.archive, id, 0);
                    if (builder == null) {
                        if (depth >= -315014643) {
                            throw new IllegalStateException();
                        }

                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64, 768, -50, -10, -50);
                }

                if (2 == type) {
                    if (depth >= -315014643) {
                        throw new IllegalStateException();
                    }

                    NpcDefinition meshData = ModelLoader3.getDefinition(id, -1508158969);
                    ModelBuilder builder = meshData.getHeadModel(1872480206);
                    if (builder == null) {
                        if (depth >= -315014643) {
                            throw new IllegalStateException();
                        }

                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64, 768, -50, -10, -50);
                }

                if (type == 3) {
                    if (depth >= -315014643) {
                        throw new IllegalStateException();
                    }

                    // A null appearance returns null without a guard check and without marking
                    // isMissing.
                    if (null == appearance) {
                        return null;
                    }

                    ModelBuilder builder = appearance.createModel((byte) 1);
                    if (builder == null) {
                        if (depth >= -315014643) {
                            throw new IllegalStateException();
                        }

                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64, 768, -50, -10, -50);
                }

                if (type == 4) {
                    if (depth >= -315014643) {
                        throw new IllegalStateException();
                    }

                    ItemDefinition spriteSet = ItemDefinition.getItemDefinition(id, (byte) -41);
                    ModelBuilder builder = spriteSet.getFrame(10, -1870212162);
                    if (null == builder) {
                        if (depth >= -315014643) {
                            throw new IllegalStateException();
                        }

                        isMissing = true;
                        return null;
                    }

                    model = builder.build(spriteSet.frameWidth * -1386853551 + 64, spriteSet.frameHeight * -374853699 + 768, -50, -10, -50);
                }

                spriteCache.put(model, (type << 16) + id);
            }

            if (null != sequence) {
                if (depth >= -315014643) {
                    throw new IllegalStateException();
                }

                model = sequence.apply(model, frame, (short) -5829);
            }

            return model;
        } catch (RuntimeException ex) {
            // Any RuntimeException, including the guard's IllegalStateException, is rethrown
            // through ErrorWrapper2.wrap with this method's label.
            throw ErrorWrapper2.wrap(ex, "fi.r(" + ')');
        }
    }

    /**
     * Reads one parameter list: a count byte, where 0 gives null, then for each entry a kind byte.
     * Kind 0 is followed by an int stored as an Integer, and kind 1 by a string. Any other kind
     * leaves its slot null and reads no payload. A non-empty list sets hasParams. Every call with
     * paramFlag -759150611 throws.
     */
    Object[] readObjectParams(PacketBuffer buf, int paramFlag) {
        try {
            int count = buf.readUnsignedByteAlt((byte) -47);
            if (0 == count) {
                if (paramFlag == -759150611) {
                    throw new IllegalStateException();
                }

                return null;
            } else {
                Object[] params = new Object[count];

                for (int index = 0; index < count; ++index) {
                    if (paramFlag == -759150611) {
                        throw new IllegalStateException();
                    }

                    int kind = buf.readUnsignedByteAlt((byte) -108);
                    if (0 == kind) {
                        if (paramFlag == -759150611) {
                            throw new IllegalStateException();
                        }

                        params[index] = new Integer(buf.readInt((byte) 4));
                    } else if (kind == 1) {
                        if (paramFlag == -759150611) {
                            throw new IllegalStateException();
                        }

                        params[index] = buf.readCStringChecked(1105872895);
                    }
                }

                this.hasParams = true;
                return params;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper2.wrap(ex, "fi.x(" + ')');
        }
    }

    /**
     * Passes groupId whole to getDefinition, which splits it into group and file. Index -1 returns
     * that definition itself. Otherwise it returns the child at index, or null when the parent is
     * missing, has no children, or index is at or past the end. Index must be -1 or greater.
     */
    public static Widget getChildDefinition(int groupId, int index) {
        Widget parent = getDefinition(groupId);
        if (index == -1) {
            return parent;
        } else if (null != parent && parent.childDefinitions != null && index < parent.childDefinitions.length) {
            return parent.childDefinitions[index];
        } else {
            return null;
        }
    }

    // Decodes every file of the group once; a leading -1 byte selects the newer format.
    public static boolean loadGroupPrimary(int groupId) {
        // A group already marked in FlagTable.flags is complete, so repeat calls return at once
        // without touching the store.
        if (FlagTable.flags[groupId]) {
            return true;
        } else if (!definitionStore.isGroupCached(groupId, -423950988)) {
            return false;
        } else {
            int fileCount = definitionStore.getFileCount(groupId, -1083009487);
            // An empty group is marked done without creating an inner array, so instances[groupId]
            // stays null for it.
            if (0 == fileCount) {
                FlagTable.flags[groupId] = true;
                return true;
            } else {
                if (null == instances[groupId]) {
                    instances[groupId] = new Widget[fileCount];
                }

                for (int fileIdx = 0; fileIdx < fileCount; ++fileIdx) {
                    // Files already decoded are skipped, and a null read leaves its slot null. The
                    // group is still marked done afterwards, so such a file is not read again.
                    if (null == instances[groupId][fileIdx]) {
                        byte[] fileData = definitionStore.readFile(groupId, fileIdx, -741909307);
                        if (null != fileData) {
                            instances[groupId][fileIdx] = new Widget();
                            // definitionId is set before decoding because both decoders combine it
                            // with the colour field. For example, group 5 file 3 gives 327683
                            // before the stored-form multiply.
                            instances[groupId][fileIdx].definitionId = ((groupId << 16) + fileIdx) * 299679559;
                            if (-1 == fileData[0]) {
                                instances[groupId][fileIdx].decodeFormatB(new PacketBuffer(fileData), 1898646428);
                            } else {
                                instances[groupId][fileIdx].decodeFormatA(new PacketBuffer(fileData), -2035453824);
                            }
                        }
                    }
                }

                FlagTable.flags[groupId] = true;
                return true;
            }
        }
    }

    /**
     * Same steps and results as loadGroupPrimary. Only the constant arguments passed to the store
     * and to the decoders differ.
     */
    public static boolean loadGroupSecondary(int groupId) {
        if (FlagTable.flags[groupId]) {
            return true;
        } else if (!definitionStore.isGroupCached(groupId, -785877617)) {
            return false;
        } else {
            int fileCount = definitionStore.getFileCount(groupId, 25722562);
            if (0 == fileCount) {
                FlagTable.flags[groupId] = true;
                return true;
            } else {
                if (null == instances[groupId]) {
                    instances[groupId] = new Widget[fileCount];
                }

                for (int fileIdx = 0; fileIdx < fileCount; ++fileIdx) {
                    if (null == instances[groupId][fileIdx]) {
                        byte[] fileData = definitionStore.readFile(groupId, fileIdx, -1778838958);
                        if (null != fileData) {
                            instances[groupId][fileIdx] = new Widget();
                            instances[groupId][fileIdx].definitionId = ((groupId << 16) + fileIdx) * 299679559;
                            if (-1 == fileData[0]) {
                                instances[groupId][fileIdx].decodeFormatB(new PacketBuffer(fileData), 1460561484);
                            } else {
                                instances[groupId][fileIdx].decodeFormatA(new PacketBuffer(fileData), -1453909189);
                            }
                        }
                    }
                }

                FlagTable.flags[groupId] = true;
                return true;
            }
        }
    }

    /**
     * Reads the old layout with the same prefix of reads as decodeFormatA: format, textureFlag,
     * header shorts, colour, cacheStamp, key pairs and vertex groups. It takes no guard argument
     * and does no exception wrapping, so a RuntimeException reaches the caller unchanged.
     */
    void decodeFormatC(PacketBuffer buf) {
        this.isNewFormat = false;
        this.format = buf.readUnsignedByteAlt((byte) -91) * -2114233679;
        this.textureFlag = buf.readUnsignedByteAlt((byte) 42) * 608361507;
        this.contentType = buf.readUnsignedShort(-1865365598) * -458576103;
        this.scaleA = buf.readShort(1024002896) * 663696801;
        this.scaleB = this.scaleA * -735853737;
        this.scaleD = buf.readShort(1128790451) * -353244144;
        this.scaleC = this.scaleD * 2033962495;
        this.ambientLevel = buf.readUnsignedShort(-2042628141) * 1655576517;
        this.sizeHeight = buf.readUnsignedShort(-1327421285) * 1845017829;
        this.ambientRgb = buf.readUnsignedByteAlt((byte) 43) * 1386777609;
        this.packedColour = buf.readUnsignedShort(-1716219971) * -1156370924;
        if (616112786 * this.packedColour == 65535) {
            this.packedColour = 1780154916;
        } else {
            this.packedColour = 1100251240 * ((this.definitionId * 1359690359 & ~0xffff) + this.packedColour * 207084995);
        }

        this.cacheStamp = buf.readUnsignedShort(-1567370830) * 1747018856;
        if (65535 == this.cacheStamp * 327049281) {
            this.cacheStamp = 1083499263;
        }

        // Count byte for the key pairs, each one byte code and one ushort value. Zero leaves both
        // arrays null.
        int count = buf.readUnsignedByteAlt((byte) 5);
        int index;
        if (count > 0) {
            this.keyCodes = new int[count];
            this.keyValues = new int[count];

            for (index = 0; index < count; ++index) {
                this.keyCodes[index] = buf.readUnsignedByteAlt((byte) -57);
                this.keyValues[index] = buf.readUnsignedShort(-2131195746);
            }
        }

        // Vertex groups use the same framing as decodeFormatA: a count byte, then a ushort length
        // and ushort entries for each group.
        count = buf.readUnsignedByteAlt((byte) 11);
        if (count > 0) {
            this.vertexGroups = new int[count][];

            for (index = 0; index < count; ++index) {
                int groupSize = buf.readUnsignedShort(-1153469012);
                this.vertexGroups[index] = new int[groupSize];

                for (int entry = 0; entry < groupSize; ++entry) {
                    this.vertexGroups[index][entry] = buf.readUnsignedShort(-1766465407);
                    if (-1295953692 == this.vertexGroups[index][entry]) {
                        this.vertexGroups[index][entry] = -1;
                    }
                }
            }
        }

        if (0 == -1752556886 * this.format) {
            this.secondaryAnim = buf.readUnsignedShort(-1738573203) * -503898473;
            this.hidden = buf.readUnsignedByteAlt((byte) 45) == 1;
        }

        if (1 == this.format * 335885709) {
            buf.readUnsignedShort(-1429751090);
            buf.readUnsignedByteAlt((byte) 13);
        }

        if (2 == this.format * -1120377625) {
            this.tileIds = new int[-1800213162 * this.ambientLevel * (this.sizeHeight * 258121965)];
            this.tileFlags = new int[-573812283 * this.ambientLevel * (this.sizeHeight * 258121965)];
            if (buf.readUnsignedByteAlt((byte) -30) == 1) {
                this.flagBits = (this.flagBits * 527954337 | 0x13bf6343) * -1010071499;
            }

            if (buf.readUnsignedByteAlt((byte) -96) == 1) {
                this.flagBits = 14430817 * (this.flagBits * 527954337 | 1073741824);
            }

            if (buf.readUnsignedByteAlt((byte) 10) == 1) {
                this.flagBits = (this.flagBits * 527954337 | 0xd985697) * 14430817;
            }

            if (buf.readUnsignedByteAlt((byte) -60) == 1) {
                this.flagBits = (this.flagBits * 527954337 | 536870912) * -393868958;
            }

            this.primaryLight = buf.readUnsignedByteAlt((byte) 59) * 1344531953;
            this.secondaryLight = buf.readUnsignedByteAlt((byte) -78) * -2093693005;
            this.xOffsets = new int[20];
            this.yOffsets = new int[20];
            this.modelIds = new int[20];

            // Twenty presence bytes, each 1 followed by an x short, a y short and an int id, with
            // -1 stored for an absent slot.
            for (index = 0; index < 20; ++index) {
                if (1 == buf.readUnsignedByteAlt((byte) 68)) {
                    this.xOffsets[index] = buf.readShort(1970861157);
                    this.yOffsets[index] = buf.readShort(1057427844);
                    this.modelIds[index] = buf.readInt((byte) 4);
                } else {
                    this.modelIds[index] = -1;
                }
            }

            this.menuOptions = new String[5];

            // All five option strings are read. A non-empty one is kept in its slot and ORs a flag
            // bit into flagBits.
            for (index = 0; index < 5; ++index) {
                String option = buf.readCStringChecked(975847080);
                if (option.length() > 0) {
                    this.menuOptions[index] = option;
                    this.flagBits = 14430817 * (this.flagBits * 460600147 | 1 << 23 + index);
                }
            }
        }

        if (-1120377625 * this.format == 3) {
            this.toggleFlag = buf.readUnsignedByteAlt((byte) 54) == 1;
        }

        if (4 == this.format * -1120377625 || this.format * -1120377625 == 1) {
            this.tintG = buf.readUnsignedByteAlt((byte) -26) * 1421454847;
            this.tintB = buf.readUnsignedByteAlt((byte) -50) * 396027521;
            this.tintR = buf.readUnsignedByteAlt((byte) 31) * 934525171;
            this.actionKey = buf.readUnsignedShort(-1319844141) * -22686941;
            if (65535 == this.actionKey * -2136965645) {
                this.actionKey = -789348419;
            }

            this.textFlag = buf.readUnsignedByteAlt((byte) -9) == 1;
        }

        if (4 == this.format * -1529844697) {
            this.title = buf.readCStringChecked(643621635);
            this.subtitle = buf.readCStringChecked(-1266636678);
        }

        if (1 == this.format * -1120377625 || this.format * -2005140861 == 3 || this.format * -1356595997 == 4) {
            this.mainValue = buf.readInt((byte) 4) * 211055252;
        }

        if (3 == -1120377625 * this.format || 4 == -2065848465 * this.format) {
            this.spritePrimary = buf.readInt((byte) 4) * -1646814962;
            this.spriteSecondary = buf.readInt((byte) 4) * -1585678135;
            this.spriteTertiary = buf.readInt((byte) 4) * 1821478287;
        }

        if (5 == this.format * 128054606) {
            this.resourceId = buf.readInt((byte) 4) * 2051688850;
            this.altResourceId = buf.readInt((byte) 4) * -1676254177;
        }

        if (-1120377625 * this.format == 6) {
            this.modelType = 1444715093;
            this.modelId = buf.readUnsignedShort(-1329447348) * 1378902869;
            if (this.modelId * 1494140004 == -929548307) {
                this.modelId = -1378902869;
            }

            this.altModelType = 495069663;
            this.altModelId = buf.readUnsignedShort(-2128064994) * -336263357;
            if (529382898 == 22122343 * this.altModelId) {
                this.altModelId = 2094875753;
            }

            this.secondaryId = buf.readUnsignedShort(-1994412568) * -1634508073;
            if (901661509 == this.secondaryId * 530755815) {
                this.secondaryId = 1242130968;
            }

            this.tertiaryId = buf.readUnsignedShort(-1778584758) * 1737525621;
            if (this.tertiaryId * -1185142099 == 65535) {
                this.tertiaryId = 899888859;
            }

            this.extraValue = buf.readUnsignedShort(-1381524407) * -389272313;
            this.firstRatio = buf.readUnsignedShort(-1402818504) * 1053589767;
            this.secondRatio = buf.readUnsignedShort(-1220079497) * -453519431;
        }

        if (-1120377625 * this.format == 7) {
            this.tileIds = new int[-565436569 * this.sizeHeight * (this.ambientLevel * -573812283)];
            this.tileFlags = new int[-573812283 * this.ambientLevel * (this.sizeHeight * 258121965)];
            this.tintG = buf.readUnsignedByteAlt((byte) 75) * 921753594;
            this.actionKey = buf.readUnsignedShort(-1789212680) * 789348419;
            if (65535 == 244439893 * this.actionKey) {
                this.actionKey = -789348419;
            }

            this.textFlag = buf.readUnsignedByteAlt((byte) -46) == 1;
            this.mainValue = buf.readInt((byte) 4) * 577705038;
            this.primaryLight = buf.readShort(-1973403359) * 818567121;
            this.secondaryLight = buf.readShort(152007490) * 1635835463;
            if (buf.readUnsignedByteAlt((byte) -15) == 1) {
                this.flagBits = 1023717627 * (this.flagBits * -1709863939 | 1073741824);
            }

            this.menuOptions = new String[5];

            for (index = 0; index < 5; ++index) {
                String option = buf.readCStringChecked(1757010568);
                if (option.length() > 0) {
                    this.menuOptions[index] = option;
                    this.flagBits = 1758459718 * (this.flagBits * 1544579521 | 1 << index + 23);
                }
            }
        }

        if (8 == this.format * 637894314) {
            this.title = buf.readCStringChecked(-762254225);
        }

        if (81596245 * this.textureFlag == 2 || 2 == this.format * -1120377625) {
            this.textureName = buf.readCStringChecked(1129220751);
            this.defaultCategory = buf.readCStringChecked(1251727718);
            index = buf.readUnsignedShort(-1591045466) & 63;
            this.flagBits = 14430817 * (this.flagBits * -1989170986 | index << 11);
        }

        // The label is read and an empty one is replaced using the same DefaultStrings choices as
        // decodeFormatA.
        if (this.textureFlag * 276973233 == 1 || this.textureFlag * 81596245 == 4 || 5 == this.textureFlag * 81596245 || 121185677 * this.textureFlag == 6) {
            this.actionLabel = buf.readCStringChecked(-496862359);
            if (this.actionLabel.length() == 0) {
                if (1 == this.textureFlag * 81596245) {
                    this.actionLabel = DefaultStrings.CATEGORY_A;
                }

                if (this.textureFlag * 81596245 == 4) {
                    this.actionLabel = DefaultStrings.CATEGORY_B;
                }

                if (5 == this.textureFlag * 81596245) {
                    this.actionLabel = DefaultStrings.CATEGORY_B;
                }

                if (this.textureFlag * 81596245 == 6) {
                    this.actionLabel = DefaultStrings.CATEGORY_C;
                }
            }
        }

        if (1 == this.textureFlag * -1215373138 || this.textureFlag * -111307334 == 4 || 81596245 * this.textureFlag == 5) {
            this.flagBits = 14430817 * (this.flagBits * 527954337 | 0x501a9aa0);
        }

        if (6 == this.textureFlag * 1582118486) {
            this.flagBits = 14430817 * (327681151 * this.flagBits | 1);
        }

    }

    /**
     * Reads the new layout with the same sequence of reads per block as decodeFormatB, discarding
     * the leading marker byte first. It takes no guard argument and does no exception wrapping.
     */
    void decodeFormatBVariant(PacketBuffer buf) {
        buf.readUnsignedByteAlt((byte) -34);
        this.isNewFormat = true;
        this.format = buf.readUnsignedByteAlt((byte) 21) * 1569024545;
        this.contentType = buf.readUnsignedShort(-1319834146) * 2140711469;
        this.scaleA = buf.readShort(-1801320082) * 2010633635;
        this.scaleB = this.scaleA * -735853737;
        this.scaleD = buf.readShort(325259253) * -1621588525;
        this.scaleC = this.scaleD * 1894876029;
        this.ambientLevel = buf.readUnsignedShort(-1860865817) * -698678003;
        if (this.format * 121687381 == 9) {
            this.sizeHeight = buf.readShort(1024616452) * -1712279183;
        } else {
            this.sizeHeight = buf.readUnsignedShort(-1598542637) * -1548513258;
        }

        this.packedColour = buf.readUnsignedShort(-1505281531) * 243202707;
        if (this.packedColour * -609182192 == 65535) {
            this.packedColour = -530609882;
        } else {
            this.packedColour = 11401963 * (-1223425749 * this.packedColour + (this.definitionId * 1359690359 & ~0xffff));
        }

        this.hidden = buf.readUnsignedByteAlt((byte) -33) == 1;
        if (0 == -1120377625 * this.format) {
            this.primaryAnim = buf.readUnsignedShort(-1252471952) * -47308929;
            this.secondaryAnim = buf.readUnsignedShort(-1604278950) * 1432549123;
        }

        if (this.format * -805339810 == 5) {
            this.resourceId = buf.readInt((byte) 4) * 1963136543;
            this.auxValue = buf.readUnsignedShort(-1649717372) * -191074851;
            this.auxFlag = buf.readUnsignedByteAlt((byte) 27) == 1;
            this.ambientRgb = buf.readUnsignedByteAlt((byte) 34) * 716325361;
            this.ambientLevel2 = buf.readUnsignedByteAlt((byte) 17) * -1619030;
            this.translucency = buf.readInt((byte) 4) * -1842865578;
            this.mirrored = buf.readUnsignedByteAlt((byte) -56) == 1;
            this.inverted = buf.readUnsignedByteAlt((byte) -36) == 1;
        }

        if (6 == this.format * -954536965) {
            this.modelType = -510964029;
            this.modelId = buf.readUnsignedShort(-1159857816) * 1378902869;
            if (65535 == 329286141 * this.modelId) {
                this.modelId = -1876496296;
            }

            this.firstShift = buf.readShort(1960444088) * -305184161;
            this.secondShift = buf.readShort(-238241226) * 1583145331;
            this.firstRatio = buf.readUnsignedShort(-1794338617) * 973603603;
            this.secondRatio = buf.readUnsignedShort(-1485037181) * 1291025321;
            this.thirdRatio = buf.readUnsignedShort(-2145585249) * -2044022123;
            this.extraValue = buf.readUnsignedShort(-1307859762) * 1600116747;
            this.secondaryId = buf.readUnsignedShort(-1550800421) * 942213206;
            if (this.secondaryId * 530755815 == 65535) {
                this.secondaryId = -518378917;
            }

            this.modelFlag = buf.readUnsignedByteAlt((byte) 42) == 1;
        }

        if (4 == -1120377625 * this.format) {
            this.actionKey = buf.readUnsignedShort(-1259702822) * 789348419;
            if (this.actionKey * 650342584 == -1414604382) {
                this.actionKey = 1626272584;
            }

            this.title = buf.readCStringChecked(-1726387247);
            this.tintR = buf.readUnsignedByteAlt((byte) -61) * 934525171;
            this.tintG = buf.readUnsignedByteAlt((byte) 7) * 63419862;
            this.tintB = buf.readUnsignedByteAlt((byte) -6) * 29368439;
            this.textFlag = buf.readUnsignedByteAlt((byte) 69) == 1;
            this.mainValue = buf.readInt((byte) 4) * 1187475257;
        }

        if (3 == this.format * 179318596) {
            this.mainValue = buf.readInt((byte) 4) * 1187475257;
            this.toggleFlag = buf.readUnsignedByteAlt((byte) 27) == 1;
            this.ambientRgb = buf.readUnsignedByteAlt((byte) -17) * -1489944840;
        }

        if (9 == this.format * -1120377625) {
            this.animCount = buf.readUnsignedByteAlt((byte) -13) * 397197145;
            this.mainValue = buf.readInt((byte) 4) * 1187475257;
        }

        this.flagBits = buf.readMedium((byte) 72) * 14430817;
        this.caption = buf.readCStringChecked(-1031358081);
        // Action count byte. Zero leaves actions null, and otherwise that many strings are read.
        int actionCount = buf.readUnsignedByteAlt((byte) 39);
        if (actionCount > 0) {
            this.actions = new String[actionCount];

            for (int index = 0; index < actionCount; ++index) {
                this.actions[index] = buf.readCStringChecked(-156110326);
            }
        }

        this.blendMode = buf.readUnsignedByteAlt((byte) 83) * 1412796834;
        this.brightness = buf.readUnsignedByteAlt((byte) -38) * -692991569;
        this.optionFlag = buf.readUnsignedByteAlt((byte) -93) == 1;
        this.textureName = buf.readCStringChecked(758176299);
        // Eighteen parameter lists and three int lists follow in the same order as in
        // decodeFormatB.
        this.firstHookParams = this.readObjectParams(buf, 1972046765);
        this.secondHookParams = this.readObjectParams(buf, 501635336);
        this.thirdHookParams = this.readObjectParams(buf, 1420747313);
        this.fourthHookParams = this.readObjectParams(buf, -570565679);
        this.fifthHookParams = this.readObjectParams(buf, 1624256644);
        this.sixthHookParams = this.readObjectParams(buf, 63569676);
        this.seventhHookParams = this.readObjectParams(buf, 1606626399);
        this.eighthHookParams = this.readObjectParams(buf, 1108608578);
        this.ninthHookParams = this.readObjectParams(buf, 651023358);
        this.tenthHookParams = this.readObjectParams(buf, -142246941);
        this.eleventhHookParams = this.readObjectParams(buf, 945313066);
        this.twelfthHookParams = this.readObjectParams(buf, -1509353767);
        this.thirteenthHookParams = this.readObjectParams(buf, -643639984);
        this.fourteenthHookParams = this.readObjectParams(buf, 975857942);
        this.fifteenthHookParams = this.readObjectParams(buf, -875189619);
        this.sixteenthHookParams = this.readObjectParams(buf, 989325095);
        this.seventeenthHookParams = this.readObjectParams(buf, -637397568);
        this.eighteenthHookParams = this.readObjectParams(buf, 362010814);
        this.firstIntList = this.readIntArray(buf, 1966491808);
        this.secondIntList = this.readIntArray(buf, 1186056036);
        this.thirdIntList = this.readIntArray(buf, 2091785204);
    }

    /**
     * Same reads and stored-form conversions as decodeFormatB, but without the guard argument, so
     * no early return or throw depends on the data. It also does no exception wrapping.
     */
    void decodeFormatBCopy(PacketBuffer buf) {
        buf.readUnsignedByteAlt((byte) -36);
        this.isNewFormat = true;
        this.format = buf.readUnsignedByteAlt((byte) 12) * 1115188951;
        this.contentType = buf.readUnsignedShort(-1786804235) * -458576103;
        this.scaleA = buf.readShort(1442894601) * 2010633635;
        this.scaleB = this.scaleA * -735853737;
        this.scaleD = buf.readShort(442240196) * -1621588525;
        this.scaleC = this.scaleD * -1683276591;
        this.ambientLevel = buf.readUnsignedShort(-1826490285) * -698678003;
        // Format 9 reads sizeHeight as a signed short, and every other format reads it as a
        // ushort.
        if (this.format * -1120377625 == 9) {
            this.sizeHeight = buf.readShort(-135443936) * 1845017829;
        } else {
            this.sizeHeight = buf.readUnsignedShort(-1844075095) * 1845017829;
        }

        this.packedColour = buf.readUnsignedShort(-1433775665) * 11401963;
        if (this.packedColour * 207084995 == 65535) {
            this.packedColour = -11401963;
        } else {
            this.packedColour = 11401963 * (207084995 * this.packedColour + (this.definitionId * 1359690359 & ~0xffff));
        }

        this.hidden = buf.readUnsignedByteAlt((byte) -84) == 1;
        if (0 == -1120377625 * this.format) {
            this.primaryAnim = buf.readUnsignedShort(-1700619896) * -47308929;
            this.secondaryAnim = buf.readUnsignedShort(-1873168111) * -626046769;
        }

        if (this.format * -1120377625 == 5) {
            this.resourceId = buf.readInt((byte) 4) * 1963136543;
            this.auxValue = buf.readUnsignedShort(-1517444310) * -191074851;
            this.auxFlag = buf.readUnsignedByteAlt((byte) -21) == 1;
            this.ambientRgb = buf.readUnsignedByteAlt((byte) -79) * 716325361;
            this.ambientLevel2 = buf.readUnsignedByteAlt((byte) -10) * 1091400815;
            this.translucency = buf.readInt((byte) 4) * -1102095987;
            this.mirrored = buf.readUnsignedByteAlt((byte) 19) == 1;
            this.inverted = buf.readUnsignedByteAlt((byte) -53) == 1;
        }

        if (6 == this.format * -1120377625) {
            this.modelType = -510964029;
            this.modelId = buf.readUnsignedShort(-1591649470) * 1378902869;
            if (65535 == 329286141 * this.modelId) {
                this.modelId = -1378902869;
            }

            this.firstShift = buf.readShort(-225737300) * -995276841;
            this.secondShift = buf.readShort(-2049186507) * 1583145331;
            this.firstRatio = buf.readUnsignedShort(-1526357489) * 1053589767;
            this.secondRatio = buf.readUnsignedShort(-2051974516) * 779179789;
            this.thirdRatio = buf.readUnsignedShort(-2062297395) * -2044022123;
            this.extraValue = buf.readUnsignedShort(-1412365877) * 1600116747;
            this.secondaryId = buf.readUnsignedShort(-2080066901) * -1634508073;
            if (this.secondaryId * 530755815 == 65535) {
                this.secondaryId = 1634508073;
            }

            this.modelFlag = buf.readUnsignedByteAlt((byte) 63) == 1;
        }

        if (4 == -1120377625 * this.format) {
            this.actionKey = buf.readUnsignedShort(-1494892223) * 789348419;
            if (this.actionKey * 2107362411 == 65535) {
                this.actionKey = -789348419;
            }

            this.title = buf.readCStringChecked(-1878841955);
            this.tintR = buf.readUnsignedByteAlt((byte) 41) * 934525171;
            this.tintG = buf.readUnsignedByteAlt((byte) -70) * 1421454847;
            this.tintB = buf.readUnsignedByteAlt((byte) -9) * 396027521;
            this.textFlag = buf.readUnsignedByteAlt((byte) -1) == 1;
            this.mainValue = buf.readInt((byte) 4) * 1187475257;
        }

        if (3 == this.format * -1120377625) {
            this.mainValue = buf.readInt((byte) 4) * 1187475257;
            this.toggleFlag = buf.readUnsignedByteAlt((byte) -109) == 1;
            this.ambientRgb = buf.readUnsignedByteAlt((byte) 53) * 716325361;
        }

        if (9 == this.format * -1120377625) {
            this.animCount = buf.readUnsignedByteAlt((byte) 2) * 397197145;
            this.mainValue = buf.readInt((byte) 4) * 1187475257;
        }

        // flagBits is replaced by one medium read rather than built bit by bit.
        this.flagBits = buf.readMedium((byte) 126) * 14430817;
        this.caption = buf.readCStringChecked(-1987084924);
        int actionCount = buf.readUnsignedByteAlt((byte) -36);
        if (actionCount > 0) {
            this.actions = new String[actionCount];

            for (int index = 0; index < actionCount; ++index) {
                this.actions[index] = buf.readCStringChecked(-405042788);
            }
        }

        this.blendMode = buf.readUnsignedByteAlt((byte) 13) * -233318081;
        this.brightness = buf.readUnsignedByteAlt((byte) -11) * -692991569;
        this.optionFlag = buf.readUnsignedByteAlt((byte) -8) == 1;
        this.textureName = buf.readCStringChecked(-1768743637);
        this.firstHookParams = this.readObjectParams(buf, -151351915);
        this.secondHookParams = this.readObjectParams(buf, 869909067);
        this.thirdHookParams = this.readObjectParams(buf, -750081377);
        this.fourthHookParams = this.readObjectParams(buf, -196683902);
        this.fifthHookParams = this.readObjectParams(buf, -704134050);
        this.sixthHookParams = this.readObjectParams(buf, 61671157);
        this.seventhHookParams = this.readObjectParams(buf, 2075414357);
        this.eighthHookParams = this.readObjectParams(buf, -1340002660);
        this.ninthHookParams = this.readObjectParams(buf, -1644098538);
        this.tenthHookParams = this.readObjectParams(buf, -921826968);
        this.eleventhHookParams = this.readObjectParams(buf, 1859655509);
        this.twelfthHookParams = this.readObjectParams(buf, 1264477652);
        this.thirteenthHookParams = this.readObjectParams(buf, 1909385976);
        this.fourteenthHookParams = this.readObjectParams(buf, -884329101);
        this.fifteenthHookParams = this.readObjectParams(buf, -102932444);
        this.sixteenthHookParams = this.readObjectParams(buf, 813368706);
        this.seventeenthHookParams = this.readObjectParams(buf, 923320914);
        this.eighteenthHookParams = this.readObjectParams(buf, 1710583926);
        this.firstIntList = this.readIntArray(buf, 1666650017);
        this.secondIntList = this.readIntArray(buf, 1896108316);
        this.thirdIntList = this.readIntArray(buf, 1927686642);
    }

    /**
     * Identical step for step to decodeFormatBCopy: the marker byte is discarded, then the new
     * layout is read with decodeFormatB's conversions and no guard.
     */
    void decodeFormatBAlt(PacketBuffer buf) {
        buf.readUnsignedByteAlt((byte) -16);
        this.isNewFormat = true;
        this.format = buf.readUnsignedByteAlt((byte) -4) * 1115188951;
        this.contentType = buf.readUnsignedShort(-2125405175) * -458576103;
        this.scaleA = buf.readShort(1229036282) * 2010633635;
        this.scaleB = this.scaleA * -735853737;
        this.scaleD = buf.readShort(-1153598758) * -1621588525;
        this.scaleC = this.scaleD * -1683276591;
        this.ambientLevel = buf.readUnsignedShort(-1508632483) * -698678003;
        if (this.format * -1120377625 == 9) {
            this.sizeHeight = buf.readShort(-1574574443) * 1845017829;
        } else {
            this.sizeHeight = buf.readUnsignedShort(-1344952048) * 1845017829;
        }

        this.packedColour = buf.readUnsignedShort(-1316950217) * 11401963;
        if (this.packedColour * 207084995 == 65535) {
            this.packedColour = -11401963;
        } else {
            this.packedColour = 11401963 * (207084995 * this.packedColour + (this.definitionId * 1359690359 & ~0xffff));
        }

        this.hidden = buf.readUnsignedByteAlt((byte) -12) == 1;
        if (0 == -1120377625 * this.format) {
            this.primaryAnim = buf.readUnsignedShort(-1634762193) * -47308929;
            this.secondaryAnim = buf.readUnsignedShort(-1309110313) * -626046769;
        }

        if (this.format * -1120377625 == 5) {
            this.resourceId = buf.readInt((byte) 4) * 1963136543;
            this.auxValue = buf.readUnsignedShort(-1133383910) * -191074851;
            this.auxFlag = buf.readUnsignedByteAlt((byte) -93) == 1;
            this.ambientRgb = buf.readUnsignedByteAlt((byte) 37) * 716325361;
            this.ambientLevel2 = buf.readUnsignedByteAlt((byte) 39) * 1091400815;
            this.translucency = buf.readInt((byte) 4) * -1102095987;
            this.mirrored = buf.readUnsignedByteAlt((byte) -64) == 1;
            this.inverted = buf.readUnsignedByteAlt((byte) 47) == 1;
        }

        if (6 == this.format * -1120377625) {
            this.modelType = -510964029;
            this.modelId = buf.readUnsignedShort(-1897932329) * 1378902869;
            if (65535 == 329286141 * this.modelId) {
                this.modelId = -1378902869;
            }

            this.firstShift = buf.readShort(-654231230) * -995276841;
            this.secondShift = buf.readShort(318662418) * 1583145331;
            this.firstRatio = buf.readUnsignedShort(-2038308993) * 1053589767;
            this.secondRatio = buf.readUnsignedShort(-1684403446) * 779179789;
            this.thirdRatio = buf.readUnsignedShort(-1185073909) * -2044022123;
            this.extraValue = buf.readUnsignedShort(-1535928411) * 1600116747;
            this.secondaryId = buf.readUnsignedShort(-1377184585) * -1634508073;
            if (this.secondaryId * 530755815 == 65535) {
                this.secondaryId = 1634508073;
            }

            this.modelFlag = buf.readUnsignedByteAlt((byte) -9) == 1;
        }

        if (4 == -1120377625 * this.format) {
            this.actionKey = buf.readUnsignedShort(-1309971142) * 789348419;
            if (this.actionKey * 2107362411 == 65535) {
                this.actionKey = -789348419;
            }

            this.title = buf.readCStringChecked(-890544656);
            this.tintR = buf.readUnsignedByteAlt((byte) -50) * 934525171;
            this.tintG = buf.readUnsignedByteAlt((byte) -5) * 1421454847;
            this.tintB = buf.readUnsignedByteAlt((byte) 31) * 396027521;
            this.textFlag = buf.readUnsignedByteAlt((byte) -7) == 1;
            this.mainValue = buf.readInt((byte) 4) * 1187475257;
        }

        if (3 == this.format * -1120377625) {
            this.mainValue = buf.readInt((byte) 4) * 1187475257;
            this.toggleFlag = buf.readUnsignedByteAlt((byte) 26) == 1;
            this.ambientRgb = buf.readUnsignedByteAlt((byte) 1) * 716325361;
        }

        if (9 == this.format * -1120377625) {
            this.animCount = buf.readUnsignedByteAlt((byte) 77) * 397197145;
            this.mainValue = buf.readInt((byte) 4) * 1187475257;
        }

        // Replaces flagBits with one medium read, then reads caption, actions, three option bytes
        // and textureName before the lists.
        this.flagBits = buf.readMedium((byte) 71) * 14430817;
        this.caption = buf.readCStringChecked(-972883934);
        int actionCount = buf.readUnsignedByteAlt((byte) 43);
        if (actionCount > 0) {
            this.actions = new String[actionCount];

            for (int index = 0; index < actionCount; ++index) {
                this.actions[index] = buf.readCStringChecked(714045348);
            }
        }

        this.blendMode = buf.readUnsignedByteAlt((byte) -11) * -233318081;
        this.brightness = buf.readUnsignedByteAlt((byte) 66) * -692991569;
        this.optionFlag = buf.readUnsignedByteAlt((byte) -44) == 1;
        this.textureName = buf.readCStringChecked(1143139219);
        this.firstHookParams = this.readObjectParams(buf, 1368589143);
        this.secondHookParams = this.readObjectParams(buf, 511580303);
        this.thirdHookParams = this.readObjectParams(buf, 523182206);
        this.fourthHookParams = this.readObjectParams(buf, 1493810019);
        this.fifthHookParams = this.readObjectParams(buf, 1807534226);
        this.sixthHookParams = this.readObjectParams(buf, 271642228);
        this.seventhHookParams = this.readObjectParams(buf, 1797149419);
        this.eighthHookParams = this.readObjectParams(buf, 748229817);
        this.ninthHookParams = this.readObjectParams(buf, -1780672633);
        this.tenthHookParams = this.readObjectParams(buf, -1244848840);
        this.eleventhHookParams = this.readObjectParams(buf, -545179627);
        this.twelfthHookParams = this.readObjectParams(buf, 806984329);
        this.thirteenthHookParams = this.readObjectParams(buf, -456988161);
        this.fourteenthHookParams = this.readObjectParams(buf, -2119646348);
        this.fifteenthHookParams = this.readObjectParams(buf, 1913409926);
        this.sixteenthHookParams = this.readObjectParams(buf, -1772884876);
        this.seventeenthHookParams = this.readObjectParams(buf, -1188823605);
        this.eighteenthHookParams = this.readObjectParams(buf, -781645231);
        this.firstIntList = this.readIntArray(buf, 1517071763);
        this.secondIntList = this.readIntArray(buf, 883007187);
        this.thirdIntList = this.readIntArray(buf, 1511034013);
    }

    /**
     * Same growth rule as setActionSlot: a null or short array is copied into one of length slot +
     * 1 before text is stored.
     */
    public void setActionValue(int slot, String text) {
        if (this.actions == null || this.actions.length <= slot) {
            String[] grown = new String[1 + slot];
            if (null != this.actions) {
                for (int index = 0; index < this.actions.length; ++index) {
                    grown[index] = this.actions[index];
                }
            }

            this.actions = grown;
        }

        this.actions[slot] = text;
    }

    /**
     * Empties the three shared caches. Decoded widgets in instances stay, and later getter calls
     * rebuild cache entries on demand.
     */
    public static void clearCaches() {
        renderCache.clear();
        spriteCache.clear();
        modelCache.clear();
    }

    /**
     * Exchanges entries a and b in tileIds and tileFlags together, so each id keeps its flag. Both
     * arrays exist only after old-layout format 2 or 7, and both indexes must be below
     * ambientLevel times sizeHeight.
     */
    public void swapTilesA(int a, int b) {
        int tileId = this.tileIds[b];
        this.tileIds[b] = this.tileIds[a];
        this.tileIds[a] = tileId;
        int tileFlag = this.tileFlags[b];
        this.tileFlags[b] = this.tileFlags[a];
        this.tileFlags[a] = tileFlag;
    }

    /**
     * Same swap as swapTilesA, on both tile arrays at once.
     */
    public void swapTilesB(int a, int b) {
        int tileId = this.tileIds[b];
        this.tileIds[b] = this.tileIds[a];
        this.tileIds[a] = tileId;
        int tileFlag = this.tileFlags[b];
        this.tileFlags[b] = this.tileFlags[a];
        this.tileFlags[a] = tileFlag;
    }

    /**
     * Unguarded form of getRenderModel with the same key layout, load pair and transform order
     * before caching. The ternaries supply the mirrored bit (2^38) and the inverted bit (2^39).
     */
    public Sprite getLitModel(boolean alt) {
        isMissing = false;
        int resource;
        if (alt) {
            resource = this.altResourceId * 428691053;
        } else {
            resource = 599451103 * this.resourceId;
        }

        if (-1 == resource) {
            return null;
        } else {
            long key = ((long) (this.translucency * -1418423995) << 40) + (((long) (-65377649 * this.ambientLevel2) << 36) + (this.mirrored ? 274877906944L : 0L) + (long) resource + (this.inverted ? 549755813888L : 0L));
            Sprite cached = (Sprite) renderCache.get(key);
            if (null != cached) {
                return cached;
            } else {
                Sprite node;
                if (!ArchiveDecoder.tryLoadArchive(Archives.audioArchive, resource, 0)) {
                    node = null;
                } else {
                    node = ArchiveDecoder.createDefaultFrameB();
                }

                if (node == null) {
                    isMissing = true;
                    return null;
                } else {
                    if (this.mirrored) {
                        node.mirror();
                    }

                    if (this.inverted) {
                        node.invert();
                    }

                    if (this.ambientLevel2 * -65377649 > 0) {
                        node.scaleBy(this.ambientLevel2 * -65377649);
                    }

                    if (this.ambientLevel2 * -65377649 >= 1) {
                        node.tintBy(1);
                    }

                    if (-65377649 * this.ambientLevel2 >= 2) {
                        node.tintBy(16777215);
                    }

                    if (0 != -1418423995 * this.translucency) {
                        node.brightenBy(this.translucency * -1418423995);
                    }

                    renderCache.put(node, key);
                    return node;
                }
            }
        }
    }

    /**
     * Follows the same steps as getLitModel: pick the resource, return null for -1, build a long
     * key, check renderCache, load, transform and cache.
     */
    public Sprite getLitModelScaled(boolean flag) {
        isMissing = false;
        int resource;
        if (flag) {
            resource = this.altResourceId * 428691053;
        } else {
            resource = -273256451 * this.resourceId;
        }

        if (-1 == resource) {
            return null;
        } else {
            long key = ((long) (this.translucency * -21416047) << 40) + (((long) (-1650530908 * this.ambientLevel2) << 36) + (this.mirrored ? 274877906944L : 0L) + (long) resource + (this.inverted ? 549755813888L : 0L));
            Sprite cached = (Sprite) renderCache.get(key);
            if (null != cached) {
                return cached;
            } else {
                Sprite node;
                if (!ArchiveDecoder.tryLoadArchive(Archives.audioArchive, resource, 0)) {
                    node = null;
                } else {
                    node = ArchiveDecoder.createDefaultFrameB();
                }

                if (node == null) {
                    isMissing = true;
                    return null;
                } else {
                    if (this.mirrored) {
                        node.mirror();
                    }

                    if (this.inverted) {
                        node.invert();
                    }

                    if (this.ambientLevel2 * 338669043 > 0) {
                        node.scaleBy(this.ambientLevel2 * -65377649);
                    }

                    if (this.ambientLevel2 * -65377649 >= 1) {
                        node.tintBy(1);
                    }

                    if (-789888487 * this.ambientLevel2 >= 2) {
                        node.tintBy(43299637);
                    }

                    if (0 != -1418423995 * this.translucency) {
                        node.brightenBy(this.translucency * 1109167128);
                    }

                    renderCache.put(node, key);
                    return node;
                }
            }
        }
    }

    /**
     * Unguarded form of readObjectParams with the same count, kind and hasParams rules, so a count
     * of 0 gives null and an unknown kind leaves its slot null.
     */
    Object[] readArrayParams(PacketBuffer buf) {
        int count = buf.readUnsignedByteAlt((byte) 52);
        if (0 == count) {
            return null;
        } else {
            Object[] params = new Object[count];

            for (int index = 0; index < count; ++index) {
                int kind = buf.readUnsignedByteAlt((byte) -20);
                if (0 == kind) {
                    params[index] = new Integer(buf.readInt((byte) 4));
                } else if (kind == 1) {
                    params[index] = buf.readCStringChecked(1213156922);
                }
            }

            this.hasParams = true;
            return params;
        }
    }

    /**
     * Follows getFont's steps: return null for -1, look in modelCache, load on a miss, cache a
     * non-null result, and set isMissing when the load fails.
     */
    public BitmapFont getFontB() {
        isMissing = false;
        if (-1 == 2107362411 * this.actionKey) {
            return null;
        } else {
            BitmapFont canvas = (BitmapFont) modelCache.get(2107362411 * this.actionKey);
            if (canvas != null) {
                return canvas;
            } else {
                canvas = ArchiveDecoder.loadCanvasFromArchive(Archives.audioArchive, modelStore, this.actionKey * 1148390749, 0);
                if (canvas != null) {
                    modelCache.put(canvas, this.actionKey * 2107362411);
                } else {
                    isMissing = true;
                }

                return canvas;
            }
        }
    }

    /**
     * Follows getFont's steps: the -1 check, a modelCache lookup, an archive load on a miss,
     * caching a non-null result, and isMissing on failure.
     */
    public BitmapFont getFontC() {
        isMissing = false;
        if (-1 == 2107362411 * this.actionKey) {
            return null;
        } else {
            BitmapFont canvas = (BitmapFont) modelCache.get(1530373204 * this.actionKey);
            if (canvas != null) {
                return canvas;
            } else {
                canvas = ArchiveDecoder.loadCanvasFromArchive(Archives.audioArchive, modelStore, this.actionKey * 2107362411, 0);
                if (canvas != null) {
                    modelCache.put(canvas, this.actionKey * -412440638);
                } else {
                    isMissing = true;
                }

                return canvas;
            }
        }
    }

    /**
     * Same steps as getModelIndexed: range check, -1 slot test, renderCache lookup by id, then
     * load and cache.
     */
    public Sprite getModelIndexedB(int index) {
        isMissing = false;
        if (index >= 0 && index < this.modelIds.length) {
            int id = this.modelIds[index];
            if (-1 == id) {
                return null;
            } else {
                Sprite cached = (Sprite) renderCache.get(id);
                if (null != cached) {
                    return cached;
                } else {
                    Sprite node;
                    if (!ArchiveDecoder.tryLoadArchive(Archives.audioArchive, id, 0)) {
                        node = null;
                    } else {
                        node = ArchiveDecoder.createDefaultFrameB();
                    }

                    if (null != node) {
                        renderCache.put(node, id);
                    } else {
                        isMissing = true;
                    }

                    return node;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Same steps as getModelIndexed, including the need for modelIds to be non-null.
     */
    public Sprite getModelIndexedC(int index) {
        isMissing = false;
        if (index >= 0 && index < this.modelIds.length) {
            int id = this.modelIds[index];
            if (-1 == id) {
                return null;
            } else {
                Sprite cached = (Sprite) renderCache.get(id);
                if (null != cached) {
                    return cached;
                } else {
                    Sprite node;
                    if (!ArchiveDecoder.tryLoadArchive(Archives.audioArchive, id, 0)) {
                        node = null;
                    } else {
                        node = ArchiveDecoder.createDefaultFrameB();
                    }

                    if (null != node) {
                        renderCache.put(node, id);
                    } else {
                        isMissing = true;
                    }

                    return node;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Same paired swap of tileIds and tileFlags as swapTilesA.
     */
    public void swapTilesC(int a, int b) {
        int tileId = this.tileIds[b];
        this.tileIds[b] = this.tileIds[a];
        this.tileIds[a] = tileId;
        int tileFlag = this.tileFlags[b];
        this.tileFlags[b] = this.tileFlags[a];
        this.tileFlags[a] = tileFlag;
    }

    /**
     * Same steps as getSpriteImage: choose the type and id pair, return null for the empty cases,
     * look up or build by type, cache under (type << 16) + id, then apply the sequence.
     */
    public Model getSpriteImageSized(AnimationSequence sequence, int frame, boolean alt, PlayerAppearance appearance) {
        isMissing = false;
        int type;
        int id;
        if (alt) {
            type = this.altModelType * 1033687583;
            id = this.altModelId * 22122343;
        } else {
            type = this.modelType * -590261781;
            id = this.modelId * 329286141;
        }

        if (0 == type) {
            return null;
        } else if (1 == type && id == -1) {
            return null;
        } else {
            Model model = (Model) spriteCache.get(id + (type << 16));
            if (null == model) {
                if (type == 1) {
                    ModelBuilder builder = ModelBuilder.load(ErrorWrapper.archive, id, 0);
                    if (builder == null) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64, 768, -50, -10, -50);
                }

                if (2 == type) {
                    NpcDefinition meshData = ModelLoader3.getDefinition(id, -1508158969);
                    ModelBuilder builder = meshData.getHeadModel(1726323525);
                    if (builder == null) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64, 768, -50, -10, -50);
                }

                if (type == 3) {
                    if (null == appearance) {
                        return null;
                    }

                    ModelBuilder builder = appearance.createModel((byte) 1);
                    if (builder == null) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64, 768, -50, -10, -50);
                }

                if (type == 4) {
                    ItemDefinition spriteSet = ItemDefinition.getItemDefinition(id, (byte) -101);
                    ModelBuilder builder = spriteSet.getFrame(10, -576156190);
                    if (null == builder) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64 + spriteSet.frameWidth * -1386853551, 768 + spriteSet.frameHeight * -374853699, -50, -10, -50);
                }

                spriteCache.put(model, (type << 16) + id);
            }

            if (null != sequence) {
                model = sequence.apply(model, frame, (short) -21689);
            }

            return model;
        }
    }

    /**
     * Reads a count byte, where 0 gives null, then that many ints. arrayFlag must be above
     * 768960367 or the guard throws, on the empty path and before the first element.
     */
    int[] readIntArray(PacketBuffer buf, int arrayFlag) {
        try {
            int count = buf.readUnsignedByteAlt((byte) -26);
            if (count == 0) {
                if (arrayFlag <= 768960367) {
                    throw new IllegalStateException();
                }

                return null;
            } else {
                int[] values = new int[count];

                for (int index = 0; index < count; ++index) {
                    if (arrayFlag <= 768960367) {
                        throw new IllegalStateException();
                    }

                    values[index] = buf.readInt((byte) 4);
                }

                return values;
            }
        } catch (RuntimeException ex) {
            // Any RuntimeException, including the guard's IllegalStateException, is rethrown
            // through ErrorWrapper2.wrap with this method's label.
            throw ErrorWrapper2.wrap(ex, "fi.b(" + ')');
        }
    }

    /**
     * Splits the packed id into group (id >> 16) and file (id & 0xffff); for example, 327683 gives
     * group 5, file 3. An entry that is already decoded is returned directly. Otherwise
     * Archive.loadIndexFile is tried for the group, and the slot is read only if that returns
     * true.
     */
    public static Widget getDefinition(int id) {
        int groupId = id >> 16;
        int fileId = id & 0xffff;

        return null != instances[groupId] && instances[groupId][fileId] != null || Archive.loadIndexFile(groupId, -620434170) ? instances[groupId][fileId] : null;
    }

    /**
     * Same growth rule as setActionSlot. slot must be non-negative.
     */
    public void setActionEntry(int slot, String action) {
        if (this.actions == null || this.actions.length <= slot) {
            String[] grown = new String[1 + slot];
            if (null != this.actions) {
                for (int index = 0; index < this.actions.length; ++index) {
                    grown[index] = this.actions[index];
                }
            }

            this.actions = grown;
        }

        this.actions[slot] = action;
    }

    /**
     * Same paired swap as swapTilesA with exception wrapping. depth is not read.
     */
    public void swapTilesD(int a, int b, int depth) {
        try {
            int tileId = this.tileIds[b];
            this.tileIds[b] = this.tileIds[a];
            this.tileIds[a] = tileId;
            int tileFlag = this.tileFlags[b];
            this.tileFlags[b] = this.tileFlags[a];
            this.tileFlags[a] = tileFlag;
        } catch (RuntimeException ex) {
            throw ErrorWrapper2.wrap(ex, "fi.j(" + ')');
        }
    }

    /**
     * Same store wiring and array sizing as init, which also resets instances and FlagTable.flags.
     */
    public static void initAlt(ArchiveStore definitions, ArchiveStore archive, ArchiveStore audio, ArchiveStore models) {
        definitionStore = definitions;
        ErrorWrapper.archive = archive;
        Archives.audioArchive = audio;
        modelStore = models;
        instances = new Widget[definitionStore.getGroupCount((short) -26478)][];
        FlagTable.flags = new boolean[definitionStore.getGroupCount((short) -10626)];
    }

    /**
     * Follows getSpriteImage's steps: choose the type and id, return null for the empty cases,
     * look up spriteCache, build by type, cache, then apply the sequence when one is given.
     */
    public Model getSpriteImageScaled(AnimationSequence sequence, int frame, boolean alt, PlayerAppearance appearance) {
        isMissing = false;
        int type;
        int id;
        if (alt) {
            type = this.altModelType * 1033687583;
            id = this.altModelId * -815865750;
        } else {
            type = this.modelType * -590261781;
            id = this.modelId * 1170901502;
        }

        if (0 == type) {
            return null;
        } else if (1 == type && id == -1) {
            return null;
        } else {
            Model model = (Model) spriteCache.get(id + (type << 16));
            if (null == model) {
                if (type == 1) {
                    ModelBuilder builder = ModelBuilder.load(ErrorWrapper.archive, id, 0);
                    if (builder == null) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64, -447340985, 1606438107, -10, -84099229);
                }

                if (2 == type) {
                    NpcDefinition meshData = ModelLoader3.getDefinition(id, -1508158969);
                    ModelBuilder builder = meshData.getHeadModel(1929311596);
                    if (builder == null) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(-599639633, 768, -2109146323, 1817447993, 1379062345);
                }

                if (type == 3) {
                    if (null == appearance) {
                        return null;
                    }

                    ModelBuilder builder = appearance.createModel((byte) 1);
                    if (builder == null) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64, 768, -1660379912, -521689107, -50);
                }

                if (type == 4) {
                    ItemDefinition spriteSet = ItemDefinition.getItemDefinition(id, (byte) -50);
                    ModelBuilder builder = spriteSet.getFrame(10, -1192261082);
                    if (null == builder) {
                        isMissing = true;
                        return null;
                    }

                    model = builder.build(64 + spriteSet.frameWidth * 688148965, spriteSet.frameHeight * -374853699 + 768, 634087286, -10, -50);
                }

                spriteCache.put(model, (type << 16) + id);
            }

            if (null != sequence) {
                model = sequence.apply(model, frame, (short) -6596);
            }

            return model;
        }
    }
}
