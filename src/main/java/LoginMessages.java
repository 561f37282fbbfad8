/**
 * Parts of the login message shown while the server asks the client to wait and retry: two lines,
 * then the seconds left followed by secondsSuffix.
 */
public class LoginMessages {
	static String firstLine = "You have only just left another world.";
	static String secondLine = "Your profile will be transferred in:";
	static String secondsSuffix = " seconds.";
}
