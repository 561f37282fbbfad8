/**
 * Holds byte data either as a plain array or as a CompressedBlob subclass, and converts between
 * the two forms. The wrap methods pass arrays above a size threshold to a new ByteBufferStore
 * through decode, and otherwise return the array itself or a copy. The asBytes methods turn either
 * form back into a byte array, calling encode for a CompressedBlob. The static failed flag is
 * shared by all three wrap methods: once any decode throws, none of them tries ByteBufferStore
 * again. resetTables and decodeName are standalone static helpers.
 */
public abstract class CompressedBlob {

	abstract void write(byte[] input);
	abstract byte[] encode(byte outputId);
	abstract byte[] getBytes();

	/**
	 * Calls FrameLoader.instance.reset first, then zeroes the first 32 slots of
	 * EntryLoader.groupMask and archiveMask and sets SectorStore.openCount to 0. A guard other
	 * than -881792515 throws inside the first loop, after reset has already run, and the exception
	 * is rethrown through ErrorWrapper2.wrap.
	 */
	protected static final void resetTables(int guard) {
		try {
			FrameLoader.instance.reset(-749786021);
			for (int cursor = 0; cursor < 32; cursor++) {
				if(-881792515 != guard) throw new IllegalStateException();
				EntryLoader.groupMask[cursor] = 0L;
			} for (int cursor = 0; cursor < 32; cursor++) {
				if(-881792515 != guard) throw new IllegalStateException();
				EntryLoader.archiveMask[cursor] = 0L;
			} SectorStore.openCount = 0;
		} catch (RuntimeException exception) {
			throw ErrorWrapper2.wrap(exception,"dn.pl("
                    + ')');
		}
	}	
	/**
	 * Set by the first decode failure in any wrap method and never cleared here, so every later
	 * wrap call falls through to returning a plain array.
	 */
	static boolean failed = false;
	final static int bufferLimit = 16;
	static int[] scratch;
	static Codec codec;
	public static final int magic = 19661187;
    public static final int revision = 49;
    /**
     * While failed is false, arrays longer than 136 bytes are decoded into a ByteBufferStore. Any
     * Throwable from decode is caught, sets failed, and the call returns the array instead. For
     * example, a 100-byte array with copy true comes back as a new 100-byte copy, and with copy
     * false as the same array.
     */
    public static Object wrapIfCompressed(byte[] input, boolean copy) {
        if(input == null)
            return null;
        if(input.length > 136 && !failed) {
            try {
                CompressedBlob blob = new ByteBufferStore();
                blob.decode(input,(byte) -102);
                return blob;
            } catch(Throwable t) {
                failed = true;
            }
        }
        if(copy) {
            byte[] output = new byte[input.length];
            System.arraycopy(input, 0, output, 0, input.length);
            return output;
        } else {
            return input;
        }
    }
    /**
     * Works like wrapIfCompressed except that only arrays longer than 1201538015 bytes are tried,
     * so ordinary arrays go straight to the copy or pass-through path.
     */
    public static Object wrapLargeIfCompressed(byte[] input, boolean copy) {
        if(input == null)
            return null;
        if(input.length > 1201538015 && !failed)
        {
            try {
                CompressedBlob blob = new ByteBufferStore();
                blob.decode(input,(byte) -125);
                return blob;
            } catch(Throwable t) {
                failed = true;
            }
        }

        if(copy) {
            byte[] output = new byte[input.length];
            System.arraycopy(input, 0, output, 0, input.length);
            return output;
        } else {
            return input;
        }
    }
    public static Object wrapSmallIfCompressed(byte[] input, boolean copy) {
        if(input == null)
            return null;
        if(input.length > 136 && !failed)
        {
            try
            {
                CompressedBlob blob = new ByteBufferStore();
                blob.decode(input,(byte) -58);
                return blob;
            }
            catch(Throwable t)
            {
                failed = true;
            }
        }

        if(copy) {
            byte[] output = new byte[input.length];
            System.arraycopy(input, 0, output, 0, input.length);
            return output;
        } else {
            return input;
        }
    }
    /**
     * The copy flag affects only the byte[] case. A CompressedBlob is converted by encode((byte)
     * -1) whatever copy says, and any other type throws IllegalArgumentException. asBytesCopy,
     * asBytesView and asBytesOrNull below behave the same way.
     */
    public static byte[] asBytes(Object blob, boolean copy) {
        if(blob == null)
            return null;
        if(blob instanceof byte[]) {
            byte[] input = (byte[]) blob;
            if(copy) {
                byte[] output = new byte[input.length];
                System.arraycopy(input, 0, output, 0, input.length);
                return output;
            } else {
                return input;
            }
        } else if(blob instanceof CompressedBlob) {
            return ((CompressedBlob)blob).encode((byte) -1);
        } else {
            throw new IllegalArgumentException();
        }
    }
    public static byte[] asBytesCopy(Object blob, boolean copy) {
        if(blob == null)
            return null;
        if(blob instanceof byte[]) {
            byte[] input = (byte[]) blob;
            if(copy) {
                byte[] output = new byte[input.length];
                System.arraycopy(input, 0, output, 0, input.length);
                return output;
            } else {
                return input;
            }
        } else if(blob instanceof CompressedBlob) {
            return ((CompressedBlob)blob).encode((byte) -1);
        } else {
            throw new IllegalArgumentException();
        }
    }
    public static byte[] asBytesView(Object blob, boolean copy) {
        if(blob == null)
            return null;
        if(blob instanceof byte[]) {
            byte[] input = (byte[]) blob;
            if(copy) {
                byte[] output = new byte[input.length];
                System.arraycopy(input, 0, output, 0, input.length);
                return output;
            } else {
                return input;
            }
        } else if(blob instanceof CompressedBlob) {
            return ((CompressedBlob)blob).encode((byte) -1);
        } else {
            throw new IllegalArgumentException();
        }
    }
    public static byte[] asBytesOrNull(Object blob, boolean copy) {
        if(blob == null)
            return null;
        if(blob instanceof byte[]) {
            byte[] input = (byte[]) blob;
            if(copy) {
                byte[] output = new byte[input.length];
                System.arraycopy(input, 0, output, 0, input.length);
                return output;
            } else {
                return input;
            }
        } else if(blob instanceof CompressedBlob) {
            return ((CompressedBlob)blob).encode((byte) -1);
        } else {
            throw new IllegalArgumentException();
        }
    }

	CompressedBlob() {
		/* empty */
	}
	abstract byte[] getData();
	abstract byte[] getEncoded();
	abstract void setData(byte[] input);
	abstract void decode(byte[] encoded, byte inputId);
	abstract void load(byte[] input);
	// Decodes a base-37 encoded name; '_' capitalises the previous character and becomes a non-breaking space.
	public static String decodeName(long name) {
		try {
			// Zero, negative values and values at or above the limit return null, as does any
			// multiple of 37, whose lowest base-37 digit is 0.
			if((name <= 0L) || (name >= 6582952005840035281L))
				return null;
			if(0L == name % 37L)
				return null;
			int extent = 0;
			for(long digits = name; 0L != digits; digits /= 37L)
				++extent;
			StringBuilder builder = new StringBuilder(extent);
			// Digits come out least significant first, so the builder is reversed afterwards. For
			// name 79 = 2*37 + 5, chars[5] is appended and then chars[2], and the result reads
			// chars[2] followed by chars[5]. Because of this order, the character uppercased on
			// '_' ends up just after the space in the returned string.
			while(0L != name) {
				long cropped = name;
				name /= 37L;
				char c = NameCharset.chars[(int) (cropped - 37L * name)];
				if('_' == c) {
					int lastIndex = builder.length() - 1;
					builder.setCharAt(lastIndex,
							Character.toUpperCase(builder.charAt(lastIndex)));
					c = '\u00a0';
				}	
				builder.append(c);
			} builder.reverse();
			builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
			return builder.toString();
		} catch (RuntimeException exception) {
			throw ErrorWrapper2.wrap(exception,"dn.y("
                    + ')');
		}
	}
}
