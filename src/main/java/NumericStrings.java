public final class NumericStrings {

	static final int MIN_SCAN_LIMIT = 3;

	public static final int DEFAULT_FLAGS = 227;

	static final int MAX_SCAN_LIMIT = 104;
	
	public static ArchiveStore handler;

	public static boolean isValidBase36(CharSequence seq) {
		 boolean any = false;
		    boolean neg = false;
		    int val = 0;

		    for (int i = 0, len = seq.length(); i < len; i++) {
		        char c = seq.charAt(i);
		        
		        if (i == 0 && (c == '-' || c == '+')) {
		            neg = c == '-';
		            continue;
		        }
		        
		        int digit;
		        if (c >= '0' && c <= '9') {
		            digit = c - '0';
		        } else if (c >= 'A' && c <= 'Z') {
		            digit = c - 'A' + 10;
		        } else if (c >= 'a' && c <= 'z') {
		            digit = c - 'a' + 10;
		        } else {
		            return false;  // Invalid character
		        }
		        
		        if (digit >= 10) {  // Base 10 validation
		            return false;
		        }
		        
		        if (neg) {
		            digit = -digit;
		        }
		        
		        int nextVal = val * 10 + digit;
		        
		        if ((nextVal / 10) != val) {
		            return false;  // Overflow detection
		        }
		        
		        val = nextVal;
		        any = true;
		    }

		    return any;
	}


	public static void initialize(int limit) {
	    try {
	        NpcDefinition.definitionCache.clear();
	        NpcDefinition.modelDataCache.clear();
	    } catch (RuntimeException e) {
	        throw ErrorWrapper2.wrap(e, new StringBuilder().append("en.j(").append(')').toString());
	    }
	}
	NumericStrings() throws Throwable {
		throw new Error();
	}

	public static boolean isValidBase36Copy(CharSequence seq) {
		boolean any = false;
		boolean neg = false;
		int val = 0;
		int len = seq.length(); // Length of CharSequence

		for (int i = 0; i < len; i++) {
			char c = seq.charAt(i);

			// Check for negative or positive sign at the first character
			if (i == 0 && (c == '-' || c == '+')) {
				neg = c == '-';
			} else {
				// Character validation: lowercase, uppercase and digits
				int digit;
				if (c >= 'a' && c <= 'z') {
					digit = c - 'a' + 10; // Lowercase base 36 digits
				} else if (c >= 'A' && c <= 'Z') {
					digit = c - 'A' + 10; // Uppercase base 36 digits
				} else if (c >= '0' && c <= '9') {
					digit = c - '0'; // Numeric digits
				} else {
					return false; // Not a valid character
				}

				// Validate base 10 range
				if (digit >= 10) {
					return false;
				}

				// Apply negative sign if applicable
				if (neg) {
					digit = -digit;
				}

				// Overflow check
				int nextVal = val * 10 + digit; // Temporary variable for the next value
				if (nextVal / 10 != val) { // Check if overflow occurred
					return false; // Overflow detected
				}

				val = nextVal; // Update value
				any = true; // At least one valid character seen
			}
		}

		return any; // Return whether any valid number was found
	}

	public static boolean isAsciiLetter(char c) {
		return (c >= 65 && c <= 90) || (c >= 97 && c <= 122);
	}

	public static int parseDecimal(CharSequence sequence) {
		return NumberParser.parseRadix(sequence, 10, true, 918294711);
	}

	public static int signOf(int number) {
		if (number > 0) {
			return 1;
		} else {
			return number < 0 ? -1 : 0;
		}
	}

	/**
	 * Parses the provided CharSequence as an integer in the given radix. The
	 * radix must lie between 2 and 36, otherwise an IllegalArgumentException is
	 * thrown.
	 * 
	 * @param seq        The input sequence to be parsed.
	 * @param radix      The base of the number system to use during parsing.
	 * @param normalized If true, a leading '+' is accepted.
	 * @return The parsed integer value.
	 * @throws IllegalArgumentException
	 */
	public static int parseIntRadix(CharSequence seq, int radix, boolean normalized) {
		if (radix >= 2 && radix <= 36) {
			boolean neg = false;
			boolean any = false;
			int result = 0;

			for (int i = 0, len = seq.length(); i < len; i++) {
				char c = seq.charAt(i);

				// Check for sign symbols at the first character
				if (0 == i) {
					if (c == 45) {
						neg = true;
						continue;
					}

					if (c == '+' && normalized) {
						continue;
					}
				}

				int digit;

				if (c >= 48 && c <= 57) {
					digit = c - 48;
				} else if (c >= 65 && c <= 90) {
					digit = c - 65 + 10;
				} else if (c < 97 || c > 122) {
					throw new NumberFormatException();
				} else {
					digit = c - 97 + 10;
				}

				if (digit >= radix) {
					throw new NumberFormatException();
				}

				if (neg) {
					digit = -digit;
				}

				int temp = radix * result + digit;
				if (result != temp / radix) {
					throw new NumberFormatException();
				}

				result = temp;
				any = true;
			}

			if (!any) {
				throw new NumberFormatException();
			} else {
				return result;
			}
		}

		throw new IllegalArgumentException("");
	}

	/**
	 * Parses a CharSequence and converts it to an integer based on the specified
	 * radix. The radix defines the numeral base to be used (e.g., binary with radix
	 * 2, decimal with radix 10).
	 * 
	 * @param seq     The input sequence of characters representing the number.
	 * @param radix   The radix or base for the number (valid range is 2 to 36).
	 * @param relaxed If true, a leading '+' is accepted.
	 * @return The integer value represented by the input sequence.
	 * @throws IllegalArgumentException
	 */
	public static int parseRadixInt(CharSequence seq, int radix, boolean relaxed) {
		if (radix >= 2 && radix <= 36) {
			boolean neg = false;
			boolean any = false;
			int result = 0;

			for (int i = 0, len = seq.length(); i < len; i++) {
				char c = seq.charAt(i);

				// Sign detection logic
				if (0 == i) {
					if (c == 45) {
						neg = true;
						continue;
					}

					if (c == '+' && relaxed) {
						continue;
					}
				}

				int digit;

				// Digit parsing logic
				if (c >= '0' && c <= '9') {
					digit = c - '0';
				} else if (c >= 'A' && c <= 'Z') {
					digit = c - 'A' + 10;
				} else if (c >= 'a' && c <= 'z') {
					digit = c - 'a' + 10;
				} else {
					throw new NumberFormatException();
				}

				if (digit >= radix) {
					throw new NumberFormatException();
				}

				if (neg) {
					digit = -digit;
				}

				// Overflow detection
				int temp = radix * result + digit;
				if (result != temp / radix) {
					throw new NumberFormatException(); // Throws error on overflow
				}

				result = temp;
				any = true;
			}

			if (!any) {
				throw new NumberFormatException(); // If no valid digits were found
			} else {
				return result; // Return the calculated result
			}
		}

		throw new IllegalArgumentException("");
	}

	public static String formatWithSign(int number, boolean signed) {
		return signed && number >= 0 ? formatWithSignCopy(number, true) : Integer.toString(number);
	}

	public static String formatWithSignAlt(int number, boolean signed) {
		return signed && number >= 0
				? signed && number >= 0 ? formatWith2Sign(number, '+', '0') : Integer.toString(number, 10)
				: Integer.toString(number);
	}

	private static String formatWith2Sign(int value, int signChar, int digitBase) {
		int length = 2;
		int rest = value / 10;
		while (rest != 0) {
			rest /= 10;
			length++;
		}
		char[] chars = new char[length];
		chars[0] = (char) signChar;
		for (int pos = length - 1; pos > 0; pos--) {
			int previous = value;
			value /= 10;
			int digit = previous - (value * 10);
			if (digit >= 10) {
				chars[pos] = (char) ((digit - 10) + 97);
			} else {
				chars[pos] = (char) (digitBase + digit);
			}
		}
		return new String(chars);
	}

	public static String formatWithSignCopy(int value, boolean alwaysShowSign) {
		if (alwaysShowSign && value >= 0) {
			return formatWithExplicitSign(value, alwaysShowSign);
		}
		
		return Integer.toString(value);
	}

	private static String formatWithExplicitSign(int value, boolean alwaysShowSign) {
		if (alwaysShowSign && value >= 0) {
			int temp = value;
			int length = 2;
			int nextDivision = temp / 10;

			while (nextDivision != 0) {
				nextDivision /= 10;
				length++;
			}

			char[] result = new char[length];
			result[0] = 43; // '+' character for positive values

			for (int i = length - 1; i > 0; i--) {
				int oldTemp = temp;
				temp = temp / 10;
				int remainder = oldTemp - 10 * temp;

				if (remainder >= 10) {
					result[i] = (char) (remainder + 87); // For values 10+ (a-z range)
				} else {
					result[i] = (char) (48 + remainder); // For 0-9 range
				}
			}

			return new String(result);
		}

		return Integer.toString(value); // Standard formatting
	}

	public static int hashText(CharSequence seq) {
		int hash = 0;
		int len = seq.length();

		for (int i = 0; i < len; i++) {
			char c = seq.charAt(i);
			hash = (hash << 5) - hash + GraphicsObject.toCp1252Byte(c, -204103578);
		}

		return hash;
	}

	public static int hashTextAlt(CharSequence seq) {
		int res = 0;
		int length = seq.length();

		for (int i = 0; i < length; i++) {
			char character = seq.charAt(i);

			res = ((res << 5) - res) + GraphicsObject.toCp1252Byte(character, 964965891);
		}

		return res; // Return the computed hash
	}

	public static boolean isAsciiAlphanumeric(char c) {
		return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z';
	}

	public static int hashChars(CharSequence seq) {
		int value = 0;
		int length = seq.length();

		for (int i = 0; i < length; i++) {
			value = (value << 5) - value + GraphicsObject.toCp1252Byte(seq.charAt(i), 534670129);
		}

		return value;
	}

	public static String toSentenceCase(String input) {
	    int len = input.length();
	    char[] chars = new char[len];
	    int lastState = 2;

	    for (int i = 0; i < len; i++) {
	        char current = input.charAt(i);

	        if (lastState == 0) {
	            current = Character.toLowerCase(current);
	        } else if (lastState == 2 || Character.isUpperCase(current)) {
	            if (current == 181 || current == 402) {
	                // Keep micro sign & 'ƒ' unchanged
	            } else {
	                current = Character.toTitleCase(current);
	            }
	        }

	        if (Character.isLetter(current)) {
	            lastState = 0;
	        } else if (current == '.' || current == '?' || current == '!') {
	            lastState = 2;
	        } else if (Character.isSpaceChar(current)) {
	            if (lastState != 2) {
	                lastState = 1;
	            }
	        } else {
	            lastState = 1;
	        }

	        chars[i] = current;
	    }

	    return new String(chars);
	}

	public static boolean isAsciiLetterB(char c) {
		return c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z';
	}

	public static boolean isAsciiLetterC(char c) {
		return (c >= 65 && c <= 90) || (c >= 97 && c <= 122);
	}

	public static boolean isExtendedLetter(char c) {
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}

	public static boolean isAsciiDigit(char c) {
		return c >= '0' && c <= '9';
	}

	public static boolean isAsciiDigitAlt(char c) {
		return c >= '0' && c <= '9';
	}

	public static int hashSequence(CharSequence seq) {
		int hash = 0;
		int length = seq.length();

		for (int i = 0; i < length; i++) {
			hash = (hash << 5) - hash + GraphicsObject.toCp1252Byte(seq.charAt(i), 956356596);
		}

		return hash;
	}

	public static int parseDecimalAlt(CharSequence seq) {
		return NumberParser.parseRadix(seq, 10, true, -1539282187);
	}

	public static String toSentenceCaseCopy(String input) {
	    int len = input.length();
	    char[] chars = new char[len];
	    int lastState = 2;

	    // Apply sentence casing logic
	    for (int i = 0; i < len; i++) {
	        char current = input.charAt(i);

	        // Logic for sentence capitalization
	        if (lastState == 0) {
	            current = Character.toLowerCase(current);
	        } else if (lastState == 2 || Character.isUpperCase(current)) {
	            if (current == 181 || current == 402) {
	                // 'µ' (micro sign) and 'ƒ' remain unchanged
	            } else {
	                current = Character.toTitleCase(current);
	            }
	        }

	        // Handle letter, punctuation, and spaces
	        if (Character.isLetter(current)) {
	            lastState = 0;
	        } else if (current == '.' || current == '?' || current == '!') {
	            lastState = 2;
	        } else if (Character.isSpaceChar(current)) {
	            if (lastState != 2) {
	                lastState = 1;
	            }
	        } else {
	            lastState = 1;
	        }

	        // Store modified character back into the array
	        chars[i] = current;
	    }

	    return new String(chars);
	}

	public static int parseRadixLoose(CharSequence seq, int radix, boolean normalized) {
		if (radix >= 2 && radix <= 36) {
			boolean neg = false;
			boolean any = false;
			int value = 0;

			for (int i = 0, len = seq.length(); i < len; i++) {
				char c = seq.charAt(i);

				// Sign handling logic
				if (0 == i) {
					if (c == 45) {
						neg = true;
						continue;
					}

					if (c == '+' && normalized) {
						continue;
					}
				}

				int digit;

				if (c >= 48 && c <= 57) {
					digit = c - 48;
				} else if (c >= 65 && c <= 90) {
					digit = c - 65 + 10;
				} else if (c < 97 || c > 122) {
					throw new NumberFormatException();
				} else {
					digit = c - 97 + 10;
				}

				if (digit >= radix) {
					throw new NumberFormatException();
				}

				if (neg) {
					digit = -digit;
				}

				// Overflow detection mechanism
				int nextVal = radix * value + digit; // Temporary variable for next value
				if (value != nextVal / radix) {
					throw new NumberFormatException();
				}

				value = nextVal;
				any = true;
			}

			if (!any) {
				throw new NumberFormatException();
			} else {
				return value;
			}
		}

		// Throwing exception if radix is out of bounds
		throw new IllegalArgumentException("");
	}

	public static String repeatChar(char ch, int count) {
		// Initialize character array with size 'count'
		char[] repeatedChars = new char[count];

		// Populate the array with the provided character
		for (int i = 0; i < count; i++) {
			repeatedChars[i] = ch;
		}

		// Return the string created from the repeated character array
		return new String(repeatedChars);
	}

	public static String repeatCharAlt(char ch, int count) {
		// Initialize a character array of size count
		char[] chars = new char[count];

		// Fill the array with the provided character
		for (int i = 0; i < count; i++) {
			chars[i] = ch;
		}

		// Return the new string created from the filled array
		return new String(chars);
	}

	public static boolean isPrintableChar(char ch) {
		// Check for standard printable ASCII range (space to tilde)
		if (ch >= ' ' && ch <= '~') {
			return true;
		} else if ((ch >= '\u00a0' && ch <= '\u00ff') || ('\u20ac' == ch || '\u0152' == ch || '\u2014' == ch
				|| '\u0153' == ch || '\u0178' == ch)) {
			return true;
		} else {
			// Return false for characters outside the above ranges
			return false;
		}
	}

	public static boolean isLatin1Printable(char ch) {
		// Check if the character falls within the standard printable range (space to
		// tilde)
		if (ch >= ' ' && ch <= '~') {
			return true;
		} else if (ch >= '\u00a0' && ch <= '\u00ff') {
			// Check if the character falls within the extended printable range (Latin-1
			// supplement)
			return true;
		} else {
			// Check for specific special characters like the Euro sign, em dash, etc.
			return '\u20ac' == ch || '\u0152' == ch || '\u2014' == ch || '\u0153' == ch || '\u0178' == ch;
		}
	}

	public static int signOfAlt(int value) {
		return value > 0 ? 1 : (!(value < 0) ? 0 : -1);
	}

	public static boolean isAsciiAlphanumericAlt(char c) {
		// Check for whether the character is a decimal digit (0-9), an uppercase letter
		// (A-Z),
		// or a lowercase letter (a-z) using ASCII ranges.
		return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}

	public static int signOfCopy(int value) {
		return value > 0 ? 1 : (!(value < 0) ? 0 : -1);
	}

	public static String repeatCharBuffer(char ch, int count) {
		// Initialize char array
		char[] chars = new char[count];

		// Loop to populate the char array with the given character
		for (int i = 0; i < count; i++) {
			chars[i] = ch;
		}

		// Return new string created from the char array
		return new String(chars);
	}

	public static char foldLigature(char c, int unused) {
		try {
			// Fold ligatures to equivalent plain ASCII characters
			if ('\u00c6' == c) {
				if (unused <= 1708703584) {
					throw new IllegalStateException();
				}

				return 'E';
			}

			if ('\u00e6' == c) {
				if (unused <= 1708703584) {
					throw new IllegalStateException();
				}

				return 'e';
			}

			if ('\u00df' == c) {
				return 's';
			}

			if ('\u0152' == c) {
				return 'E';
			}

			if ('\u0153' == c) {
				if (unused <= 1708703584) {
					throw new IllegalStateException();
				}

				return 'e';
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, new StringBuilder().append("en.m(").append(')').toString());
		}

		return '\u0000';
	}

}
