// Integer bit-counting and power helpers.
public class BitMath {

	// Raw 3-bit value taken from bits 17-19 of the packed flag.
	public static int extractRotation(int packedFlag, byte sig) {
		try {
			return packedFlag >> 17 & 7;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "df.k(" + ')');
		}
	}

	public static final int BYTE_BITS = 8;

	static int[] powerTable;

	public static final int PACKET_CODE = 142;

	static int callCount = 0;

	/** The loaded region's y coordinate (paired with Applet2.regionX). */
	static int regionY;

	/**
	 * Always throws: Error is not a RuntimeException, so the catch never takes it and the Error
	 * leaves the constructor.
	 */
	BitMath() throws Throwable {
		try {
			throw new Error();
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "df.<init>(" + ')');
		}
	}

	/**
	 * Returns the bit length, the index of the highest set bit plus one. Each stage shifts out a
	 * window and adds its width, and the final + value adds the last remaining top bit. So 0 gives
	 * 0, 1 gives 1, 4 gives 3 and 255 gives 8. Any negative gives 32, because >>> treats it as
	 * unsigned.
	 */
	public static int log2Floor(int value) {
    	int result = 0;
		if (value < 0 || value >= 65536) {
			value >>>= 16;
			result += 16;
		}

		if (value >= 256) {
			value >>>= 8;
			result += 8;
		}

		if (value >= 16) {
			value >>>= 4;
			result += 4;
		}

		if (value >= 4) {
			value >>>= 2;
			result += 2;
		}

		if (value >= 1) {
			value >>>= 1;
			result++;
		}

		return result + value;
	}

	// Fast integer exponentiation intPow(base, exp).
	public static int intPow(int base, int exp) {
		int result = 1;
		// Square-and-multiply. Example, base 3 and exp 5: result 3, base 9, exp 2; then base 81,
		// exp 1; the step after the loop gives 243. An exp of 0 or below returns 1, and overflow
		// wraps as int arithmetic.
		while (exp > 1) {
			if ((exp & 1) != 0) {
				result *= base;
			}
			base *= base;
			exp >>= 1;
		}
		if (exp == 1) {
			result *= base;
		}
		return result;
	}

	public static int intPowFast(int base, int exp) {
		int result = 1;
		while (exp > 1) {
			if ((exp & 1) != 0) {
				result *= base;
			}
			base *= base;
			exp >>= 1;
		}
		if (exp == 1) {
			result *= base;
		}
		return result;
	}

	// Integer power (base^exp).
	public static int intPowSlow(int base, int exp) {
		int result = 1;
		while (exp > 1) {
			if ((exp & 1) != 0) {
				result *= base;
			}
			base *= base;
			exp >>= 1;
		}
		if (exp == 1) {
			result *= base;
		}
		return result;
	}

	// Population count (number of set bits).
	public static int bitCount(int value) {
		value = (value & 0x55555555) + (value >>> 1 & 0x55555555);
		value = (value >>> 2 & 0x33333333) + (value & 0x33333333);
		// + binds tighter than &, so the two nibble counts are added before the mask keeps one
		// count per byte.
		value = (value >>> 4) + value & 0xf0f0f0f;
		value += value >>> 8;
		value += value >>> 16;
		return value & 0xff;
	}
}
