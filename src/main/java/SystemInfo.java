/**
 * Takes a snapshot of the running host and JVM and writes it into a PacketBuffer as one
 * fixed-order record. The snapshot covers OS family and version, 64-bit architecture, Java vendor
 * and version digits, max heap and processor count. The constructor fills the fields only when its
 * flag is true, then turns every null string into an empty one and truncates four strings to their
 * length limits; after that any writer may be called, and each emits the same sequence starting
 * with FORMAT_VERSION. Numeric fields are held in a scaled form: every read multiplies a field by
 * a per-field constant that is identical across all writers and comparisons, while assignments use
 * other constants. The size methods all return 38 fixed bytes plus the tagged sizes of the six
 * strings, which must keep matching what the writers emit.
 */
public class SystemInfo extends LinkNode
{
    /**
     * OS_WINDOWS and OS_MAC are compared with osType only after osType is multiplied by its read
     * constant, the same product each writer sends as the OS byte.
     */
    static final int OS_WINDOWS = 1;
    static final int OS_MAC = 2;
    /**
     * Parsed from the digits after the first '_' in java.version and written as one byte.
     */
    int javaUpdate;
    static final int OS_OTHER = 4;
    /**
     * Chosen by the constructor from Definitions.osName prefixes; stays 0 when the constructor
     * flag is false.
     */
    int osType;
    /**
     * Not assigned in this class except for the null-to-empty default, and it has no length limit,
     * unlike the four clamped strings.
     */
    String vendorTag;
    static final int OS_LINUX = 3;
    static final int ARCH_X64 = 2;
    /**
     * First byte of every record, in every writer.
     */
    static final int FORMAT_VERSION = 6;
    /**
     * Stays 0 unless the OS family is one of the two checked and os.version contains one of the
     * listed substrings.
     */
    int osVersion;
    /**
     * The constructor sizes this to three; each element is written as a raw int, and the constant
     * 38 in the size methods counts exactly three ints here.
     */
    int[] extraIds;
    int javaMajor;
    int javaMinor;
    int vendorId;
    boolean debugFlag;
    /**
     * Max heap in MiB plus one, held scaled and written as a short.
     */
    int maxMemoryMb;
    int processorCount;
    static final int FLAG_DEFAULT = 1;
    int displayCount;
    String machineName;
    String userName;
    String languageCode;
    String countryCode;
    int screenDepth;
    int cpuSpeed;
    int totalRam;
    int freeMemory;
    boolean is64Bit;
    String timezone;
    /**
     * Set to 0 by the constructor and written as a three-byte medium.
     */
    int sessionCounter;
    /**
     * Always the last value written, as an int; the constructor does not set it.
     */
    int sequence;
    
    /**
     * Truncates machineName and userName to 40 characters and languageCode and countryCode to 10,
     * the same as trimFields and validateFields with flag 1; all four must be non-null, as the
     * constructor guarantees, or length() throws NullPointerException.
     */
    void clampFields()
    {
        if (machineName.length() > 40)
        {
            machineName = machineName.substring(0, 40);
        }
        if (userName.length() > 40)
        {
            userName = userName.substring(0, 40);
        }
        if (languageCode.length() > 10)
        {
            languageCode = languageCode.substring(0, 10);
        }
        if (countryCode.length() > 10)
        {
            countryCode = countryCode.substring(0, 10);
        }
    }
    
    /**
     * The byte parameter is ignored; the result is the same as getSize.
     */
    public int getEncodedSize(final byte b) {
        try {
            // 38 is the fixed part: nine single bytes, two shorts, processorCount byte, a
            // three-byte medium, screenDepth short, cpuSpeed, totalRam and freeMemory bytes, three
            // extraIds ints and the sequence int (9+2+1+3+2+1+2+1+1+12+4).
            return 38 + PacketBuffer.taggedStringSize(machineName) + PacketBuffer.taggedStringSize(userName) + PacketBuffer.taggedStringSize(languageCode) + PacketBuffer.taggedStringSize(countryCode) + PacketBuffer.taggedStringSize(vendorTag) + PacketBuffer.taggedStringSize(timezone);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper2.wrap(ex, new StringBuilder().append("ep.d(").append(')').toString());
        }
    }
    
    /**
     * Writes the same field order as writeTo, but n is a guard: a complete record is written only
     * while n stays below 572646784.
     */
    public void writeChecked(final PacketBuffer packetBuffer, final int n) {
        try {
            packetBuffer.writeByte(FORMAT_VERSION,2123041321);
            packetBuffer.writeByte(osType * -1447223275,2134762308);
            final int b;
            if (is64Bit) {
                // With n at or above the threshold and is64Bit set, IllegalStateException is
                // thrown after the version and OS bytes are already in the buffer.
                if (n >= 572646784) {
                    throw new IllegalStateException();
                }
                b = 1;
            }
            else {
                b = 0;
            }
            packetBuffer.writeByte(b,2134536446);
            packetBuffer.writeByte(-2079463197 * osVersion,2139974495);
            packetBuffer.writeByte(-221496385 * vendorId,2134726134);
            packetBuffer.writeByte(1944155927 * javaMajor,2143111233);
            packetBuffer.writeByte(-613736249 * javaMinor,2121607890);
            packetBuffer.writeByte(-1207432005 * javaUpdate,2131947484);
            final int b2;
            if (debugFlag) {
                // Same threshold with debugFlag set returns quietly after eight bytes, so the
                // buffer holds only the start of a record.
                if (n >= 572646784) {
                    return;
                }
                b2 = 1;
            }
            else {
                b2 = 0;
            }
            packetBuffer.writeByte(b2,2129990042);
            packetBuffer.writeShort(maxMemoryMb * 821156115,286371720);
            packetBuffer.writeByte(processorCount * -499486859,2141030829);
            packetBuffer.writeMedium(sessionCounter * -1011787963,-2026882893);
            packetBuffer.writeShort(-1905127851 * displayCount,286371720);
            packetBuffer.writeCString(machineName,1372897111);
            packetBuffer.writeCString(userName,1372897111);
            packetBuffer.writeCString(languageCode,1372897111);
            packetBuffer.writeCString(countryCode,1372897111);
            packetBuffer.writeByte(cpuSpeed * -302984401,2134641496);
            packetBuffer.writeShort(-1953237245 * screenDepth,286371720);
            packetBuffer.writeCString(vendorTag,1372897111);
            packetBuffer.writeCString(timezone,1372897111);
            packetBuffer.writeByte(totalRam * -367083027,2120980965);
            packetBuffer.writeByte(1853625717 * freeMemory,2142607577);
            for (int i = 0; i < extraIds.length; ++i) {
                // This check runs once per element, so with an empty extraIds it can never throw.
                if (n >= 572646784) {
                    throw new IllegalStateException();
                }
                packetBuffer.writeInt(extraIds[i],-362627044);
            }
            packetBuffer.writeInt(sequence * 1961141105,1070989830);
        }
        catch (RuntimeException ex) {
            // Any runtime failure is rethrown through ErrorWrapper2.wrap, tagged with this method's
            // label.
            throw ErrorWrapper2.wrap(ex, new StringBuilder().append("ep.m(").append(')').toString());
        }
    }
    
    /**
     * The flag decides whether the environment is probed; with false every numeric field stays 0
     * and every string becomes empty.
     */
    public SystemInfo(final boolean b) {
        try {
            extraIds = new int[3];
            if (b) {
                // startsWith is case-sensitive, so osName must already be lower-case for any of
                // these prefixes to match.
                if (Definitions.osName.startsWith("win")) {
                    osType = 540913469;
                }
                else if (Definitions.osName.startsWith("mac")) {
                    osType = 1081826938;
                }
                else if (Definitions.osName.startsWith("linux")) {
                    osType = 1622740407;
                }
                else {
                    osType = -2131313420;
                }
                String lowerCase;
                try {
                    // A missing property makes toLowerCase throw NullPointerException, and a
                    // blocked read throws too; both land in the catch and leave an empty string
                    // that matches no architecture or version.
                    lowerCase = System.getProperty("os.arch").toLowerCase();
                }
                catch (Exception ex) {
                    lowerCase = "";
                }
                String lowerCase2;
                try {
                    lowerCase2 = System.getProperty("os.version").toLowerCase();
                }
                catch (Exception ex2) {
                    lowerCase2 = "";
                }
                String property = "Unknown";
                String property2 = "1.1";
                // Both reads share one try, so if java.vendor throws, java.version is not read and
                // the defaults "Unknown" and "1.1" stay.
                try {
                    property = System.getProperty("java.vendor");
                    property2 = System.getProperty("java.version");
                }
                catch (Exception ex3) {}
                // Only an arch starting with amd64 or x86_64 counts as 64-bit; any other arch,
                // including an empty one, gives false.
                if (lowerCase.startsWith("amd64") || lowerCase.startsWith("x86_64")) {
                    is64Bit = true;
                }
                else {
                    is64Bit = false;
                }
                // Substrings are tested in this order and the first hit wins; a version string
                // matching none leaves osVersion at 0.
                if (OS_WINDOWS == -1447223275 * osType) {
                    if (lowerCase2.indexOf("4.0") != -1) {
                        osVersion = -1206215477;
                    }
                    else if (lowerCase2.indexOf("4.1") != -1) {
                        osVersion = 1882536342;
                    }
                    else if (lowerCase2.indexOf("4.9") != -1) {
                        osVersion = 676320865;
                    }
                    else if (lowerCase2.indexOf("5.0") != -1) {
                        osVersion = -529894612;
                    }
                    else if (lowerCase2.indexOf("5.1") != -1) {
                        osVersion = -1736110089;
                    }
                    else if (lowerCase2.indexOf("5.2") != -1) {
                        osVersion = -1059789224;
                    }
                    else if (lowerCase2.indexOf("6.0") != -1) {
                        osVersion = 1352641730;
                    }
                    else if (lowerCase2.indexOf("6.1") != -1) {
                        osVersion = 146426253;
                    }
                    else if (lowerCase2.indexOf("6.2") != -1) {
                        osVersion = 2028962595;
                    }
                }
                else if (OS_MAC == osType * -1447223275) {
                    if (lowerCase2.indexOf("10.4") != -1) {
                        osVersion = 1645494236;
                    }
                    else if (lowerCase2.indexOf("10.5") != -1) {
                        osVersion = 439278759;
                    }
                    else if (lowerCase2.indexOf("10.6") != -1) {
                        osVersion = -766936718;
                    }
                    else if (lowerCase2.indexOf("10.7") != -1) {
                        osVersion = -1973152195;
                    }
                }
                // The vendor is lower-cased before matching, and "sun" is checked first, so a
                // vendor containing it wins over the later names.
                if (property.toLowerCase().indexOf("sun") != -1) {
                    vendorId = 1158001727;
                }
                else if (property.toLowerCase().indexOf("microsoft") != -1) {
                    vendorId = -1978963842;
                }
                else if (property.toLowerCase().indexOf("apple") != -1) {
                    vendorId = -820962115;
                }
                else {
                    vendorId = 337039612;
                }
                // major version digits start after the leading "1."
                int n = 2;
                // For "1.6.0_26", scanning from index 2 reads '6' and stops at '.', so major is 6;
                // for "11.0.2", index 2 is already '.', so major is 0.
                int major = 0;
                try {
                    while (n < property2.length()) {
                        final char char1 = property2.charAt(n);
                        if (char1 < '0' || char1 > '9') {
                            break;
                        }
                        major = major * 10 + (char1 - '0');
                        ++n;
                    }
                }
                catch (Exception ex4) {}
                javaMajor = 964767911 * major;
                // For "1.6.0_26" the first '.' from index 2 is at 3, so digits are read from index
                // 4 and minor is 0.
                int n2 = property2.indexOf('.', 2) + 1;
                int n3 = 0;
                try {
                    while (n2 < property2.length()) {
                        final char char2 = property2.charAt(n2);
                        if (char2 < '0' || char2 > '9') {
                            break;
                        }
                        // char2 - '0' is added after the multiply, so "12" gives 1*10+2 = 12, the
                        // same result as the bracketed forms in the other loops.
                        n3 = n3 * 10 + char2 - '0';
                        ++n2;
                    }
                }
                catch (Exception ex5) {}
                javaMinor = n3 * 1990303991;
                // For "1.6.0_26" the '_' is at 5, so digits are read from 6 and give 26; with no
                // '_' at or after index 4, indexOf returns -1, so the scan starts at index 0 and
                // "11.0.2" gives 11.
                int n4 = property2.indexOf('_', 4) + 1;
                int n5 = 0;
                try {
                    while (n4 < property2.length()) {
                        final char char3 = property2.charAt(n4);
                        if (char3 < '0' || char3 > '9') {
                            break;
                        }
                        n5 = n5 * 10 + (char3 - '0');
                        ++n4;
                    }
                }
                catch (Exception ex6) {}
                javaUpdate = 1625708659 * n5;
                debugFlag = false;
                // A 268435456-byte max heap gives 256 MiB, stored as 257 after the plus one.
                maxMemoryMb = ((int)(Runtime.getRuntime().maxMemory() / 1048576L) + 1) * 2033178907;
                // The parsed major is read back through its read constant, and the processor count
                // is recorded only when that major is above 3; otherwise it is 0.
                if (javaMajor * 1944155927 > 3) {
                    processorCount = Runtime.getRuntime().availableProcessors() * -190469923;
                }
                else {
                    processorCount = 0;
                }
                sessionCounter = 0;
            }
            // Nothing earlier sets these strings, so after construction all six are empty, which
            // also satisfies the non-null precondition of the clamping methods.
            if (machineName == null) {
                machineName = "";
            }
            if (userName == null) {
                userName = "";
            }
            if (languageCode == null) {
                languageCode = "";
            }
            if (null == countryCode) {
                countryCode = "";
            }
            if (vendorTag == null) {
                vendorTag = "";
            }
            if (null == timezone) {
                timezone = "";
            }
            // Flag 1 makes validateFields truncate over-long strings instead of throwing.
            this.validateFields((byte)1);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper2.wrap(ex, new StringBuilder().append("ep.<init>(").append(')').toString());
        }
    }
    
    /**
     * Emits the nine single-byte header fields with booleans as 1 or 0, then the short, byte,
     * medium and short fields, four strings, cpuSpeed and screenDepth, two more strings, two
     * bytes, each extraIds int and sequence; the byte count equals getSize while extraIds has
     * three entries.
     */
    public void writeTo(final PacketBuffer packetBuffer) {
        packetBuffer.writeByte(FORMAT_VERSION,2124329824);
        packetBuffer.writeByte(osType * -1447223275,2119782148);
        packetBuffer.writeByte(is64Bit ? 1 : 0,2147092521);
        packetBuffer.writeByte(-2079463197 * osVersion,2138869538);
        packetBuffer.writeByte(-221496385 * vendorId,2137863092);
        packetBuffer.writeByte(1944155927 * javaMajor,2142481088);
        packetBuffer.writeByte(-613736249 * javaMinor,2140056731);
        packetBuffer.writeByte(-1207432005 * javaUpdate,2126334256);
        packetBuffer.writeByte(debugFlag ? 1 : 0,2135148079);
        packetBuffer.writeShort(maxMemoryMb * 821156115,286371720);
        packetBuffer.writeByte(processorCount * -499486859,2121333865);
        packetBuffer.writeMedium(sessionCounter * -1011787963,-2026882893);
        packetBuffer.writeShort(-1905127851 * displayCount,286371720);
        // The strings go out in this order with writeCString; getSize measures them with
        // taggedStringSize, so both must keep describing the same encoding.
        packetBuffer.writeCString(machineName,1372897111);
        packetBuffer.writeCString(userName,1372897111);
        packetBuffer.writeCString(languageCode,1372897111);
        packetBuffer.writeCString(countryCode,1372897111);
        packetBuffer.writeByte(cpuSpeed * -302984401,2141027377);
        packetBuffer.writeShort(-1953237245 * screenDepth,286371720);
        packetBuffer.writeCString(vendorTag,1372897111);
        packetBuffer.writeCString(timezone,1372897111);
        packetBuffer.writeByte(totalRam * -367083027,2139801846);
        packetBuffer.writeByte(1853625717 * freeMemory,2124257365);
        // Every element is written, so the record grows four bytes per extra entry beyond three,
        // which the size methods do not count.
        for (int i = 0; i < extraIds.length; ++i) {
            packetBuffer.writeInt(extraIds[i],1484518821);
        }
        packetBuffer.writeInt(sequence * 1961141105,1379056936);
    }
    
    /**
     * Same truncation as clampFields, with the same non-null precondition.
     */
    void trimFields()
    {
        if (machineName.length() > 40)
        {
            machineName = machineName.substring(0, 40);
        }
        if (userName.length() > 40)
        {
            userName = userName.substring(0, 40);
        }
        if (languageCode.length() > 10)
        {
            languageCode = languageCode.substring(0, 10);
        }
        if (countryCode.length() > 10)
        {
            countryCode = countryCode.substring(0, 10);
        }
        
    }
    
    /**
     * Flag 1 truncates every over-long string; any other flag throws IllegalStateException,
     * wrapped with this method's label, for an over-long machineName, languageCode or countryCode,
     * while userName is truncated under either flag.
     */
    void validateFields(final byte b) {
        try {
            if (machineName.length() > 40) {
                if (b != 1) {
                    throw new IllegalStateException();
                }
                // Truncation happens field by field, so a throw on a later field leaves earlier
                // ones already shortened.
                machineName = machineName.substring(0, 40);
            }
            if (userName.length() > 40) {
                userName = userName.substring(0, 40);
            }
            if (languageCode.length() > 10) {
                if (b != 1) {
                    throw new IllegalStateException();
                }
                languageCode = languageCode.substring(0, 10);
            }
            if (countryCode.length() > 10) {
                if (b != 1) {
                    throw new IllegalStateException();
                }
                countryCode = countryCode.substring(0, 10);
            }
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper2.wrap(ex, new StringBuilder().append("ep.y(").append(')').toString());
        }
    }
    
    /**
     * Emits byte-for-byte the same record as writeTo, so any change to the field order has to be
     * made in every writer and in the fixed count of the size methods.
     */
    public void writeCompact(final PacketBuffer packetBuffer) {
        packetBuffer.writeByte(FORMAT_VERSION,2137941339);
        packetBuffer.writeByte(osType * -1447223275,2136158330);
        packetBuffer.writeByte(is64Bit ? 1 : 0,2120674154);
        packetBuffer.writeByte(-2079463197 * osVersion,2145373286);
        packetBuffer.writeByte(-221496385 * vendorId,2132164056);
        packetBuffer.writeByte(1944155927 * javaMajor,2139818957);
        packetBuffer.writeByte(-613736249 * javaMinor,2131146778);
        packetBuffer.writeByte(-1207432005 * javaUpdate,2120357957);
        packetBuffer.writeByte(debugFlag ? 1 : 0,2138784105);
        packetBuffer.writeShort(maxMemoryMb * 821156115,286371720);
        packetBuffer.writeByte(processorCount * -499486859,2139352856);
        packetBuffer.writeMedium(sessionCounter * -1011787963,-2026882893);
        packetBuffer.writeShort(-1905127851 * displayCount,286371720);
        packetBuffer.writeCString(machineName,1372897111);
        packetBuffer.writeCString(userName,1372897111);
        packetBuffer.writeCString(languageCode,1372897111);
        packetBuffer.writeCString(countryCode,1372897111);
        packetBuffer.writeByte(cpuSpeed * -302984401,2120729100);
        packetBuffer.writeShort(-1953237245 * screenDepth,286371720);
        packetBuffer.writeCString(vendorTag,1372897111);
        packetBuffer.writeCString(timezone,1372897111);
        packetBuffer.writeByte(totalRam * -367083027,2121814561);
        packetBuffer.writeByte(1853625717 * freeMemory,2126028602);
        for (int i = 0; i < extraIds.length; ++i) {
            packetBuffer.writeInt(extraIds[i],1181138444);
        }
        packetBuffer.writeInt(sequence * 1961141105,1255585280);
    }
    
    /**
     * Same record as writeTo and writeCompact, field for field.
     */
    public void writeFull(final PacketBuffer packetBuffer) {
        packetBuffer.writeByte(FORMAT_VERSION,2126584991);
        packetBuffer.writeByte(osType * -1447223275,2134673210);
        packetBuffer.writeByte(is64Bit ? 1 : 0,2127653962);
        packetBuffer.writeByte(-2079463197 * osVersion,2125210536);
        packetBuffer.writeByte(-221496385 * vendorId,2125329362);
        packetBuffer.writeByte(1944155927 * javaMajor,2145765985);
        packetBuffer.writeByte(-613736249 * javaMinor,2135285828);
        packetBuffer.writeByte(-1207432005 * javaUpdate,2124153109);
        packetBuffer.writeByte(debugFlag ? 1 : 0,2140092700);
        packetBuffer.writeShort(maxMemoryMb * 821156115,286371720);
        packetBuffer.writeByte(processorCount * -499486859,2143409204);
        packetBuffer.writeMedium(sessionCounter * -1011787963,-2026882893);
        packetBuffer.writeShort(-1905127851 * displayCount,286371720);
        packetBuffer.writeCString(machineName,1372897111);
        packetBuffer.writeCString(userName,1372897111);
        packetBuffer.writeCString(languageCode,1372897111);
        packetBuffer.writeCString(countryCode,1372897111);
        packetBuffer.writeByte(cpuSpeed * -302984401,2126339488);
        packetBuffer.writeShort(-1953237245 * screenDepth,286371720);
        packetBuffer.writeCString(vendorTag,1372897111);
        packetBuffer.writeCString(timezone,1372897111);
        packetBuffer.writeByte(totalRam * -367083027,2145835292);
        packetBuffer.writeByte(1853625717 * freeMemory,2136505613);
        for (int i = 0; i < extraIds.length; ++i) {
            packetBuffer.writeInt(extraIds[i],958099386);
        }
        packetBuffer.writeInt(sequence * 1961141105,720616541);
    }
    
    /**
     * Same record as the other writers; nothing extra is appended despite the name.
     */
    public void writeExtended(final PacketBuffer packetBuffer) {
        packetBuffer.writeByte(FORMAT_VERSION,2119875814);
        packetBuffer.writeByte(osType * -1447223275,2129051007);
        packetBuffer.writeByte(is64Bit ? 1 : 0,2125423181);
        packetBuffer.writeByte(-2079463197 * osVersion,2145264771);
        packetBuffer.writeByte(-221496385 * vendorId,2139830176);
        packetBuffer.writeByte(1944155927 * javaMajor,2140048912);
        packetBuffer.writeByte(-613736249 * javaMinor,2126603083);
        packetBuffer.writeByte(-1207432005 * javaUpdate,2137539460);
        packetBuffer.writeByte(debugFlag ? 1 : 0,2128575562);
        packetBuffer.writeShort(maxMemoryMb * 821156115,286371720);
        packetBuffer.writeByte(processorCount * -499486859,2137539977);
        packetBuffer.writeMedium(sessionCounter * -1011787963,-2026882893);
        packetBuffer.writeShort(-1905127851 * displayCount,286371720);
        packetBuffer.writeCString(machineName,1372897111);
        packetBuffer.writeCString(userName,1372897111);
        packetBuffer.writeCString(languageCode,1372897111);
        packetBuffer.writeCString(countryCode,1372897111);
        packetBuffer.writeByte(cpuSpeed * -302984401,2122499731);
        packetBuffer.writeShort(-1953237245 * screenDepth,286371720);
        packetBuffer.writeCString(vendorTag,1372897111);
        packetBuffer.writeCString(timezone,1372897111);
        packetBuffer.writeByte(totalRam * -367083027,2141688146);
        packetBuffer.writeByte(1853625717 * freeMemory,2129069567);
        for (int i = 0; i < extraIds.length; ++i) {
            packetBuffer.writeInt(extraIds[i],1361317192);
        }
        packetBuffer.writeInt(sequence * 1961141105,168280300);
    }
    
    /**
     * For the object the constructor builds, all six strings are empty, so the result is 38 plus
     * six times the tagged size of an empty string.
     */
    public int getSize() {
        return 38 + PacketBuffer.taggedStringSize(machineName) + PacketBuffer.taggedStringSize(userName) + PacketBuffer.taggedStringSize(languageCode) + PacketBuffer.taggedStringSize(countryCode) + PacketBuffer.taggedStringSize(vendorTag) + PacketBuffer.taggedStringSize(timezone);
    }
    
    /**
     * Returns exactly what getSize returns.
     */
    public int getPayloadSize() {
        return 38 + PacketBuffer.taggedStringSize(machineName) + PacketBuffer.taggedStringSize(userName) + PacketBuffer.taggedStringSize(languageCode) + PacketBuffer.taggedStringSize(countryCode) + PacketBuffer.taggedStringSize(vendorTag) + PacketBuffer.taggedStringSize(timezone);
    }
    
    /**
     * Returns exactly what getSize returns, covering the whole record, strings included.
     */
    public int getHeaderSize() {
        return 38 + PacketBuffer.taggedStringSize(machineName) + PacketBuffer.taggedStringSize(userName) + PacketBuffer.taggedStringSize(languageCode) + PacketBuffer.taggedStringSize(countryCode) + PacketBuffer.taggedStringSize(vendorTag) + PacketBuffer.taggedStringSize(timezone);
    }
}
