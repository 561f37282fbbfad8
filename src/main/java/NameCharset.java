/**
 * The base-37 name alphabet: digit 0 is '_', 1..26 are 'a'..'z', 27..36 are '0'..'9'.
 */
public class NameCharset {
	/**
	 * The index is the base-37 digit, so the order must not change.
	 */
	static final char[] chars = {
		'_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
		't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
	};
}
