/**
 * Parts of the login message shown while the server asks the client to wait and retry: two lines,
 * then the seconds left followed by secondsSuffix.
 */
public class LoginMessages {
	static String firstLine = "You were on another world just now.";
	static String secondLine = "This world lets you in after";
	/**
	 * It follows the seconds count directly, so it starts with a space.
	 */
	static String secondsSuffix = " s.";
}
