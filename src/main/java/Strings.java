/**
 * The three login-response lines shown on the title screen (ClientHelpers.updateLoginInput).
 */
public class Strings {

	/**
	 * Each response takes three consecutive fields, numbered 1 to 3. Only the second field of each
	 * response holds text; the first and third are empty strings.
	 */
	static String enterUsername1 = "";
	static String enterUsername2 = "The name is missing.";
	static String enterUsername3 = "";

	static String enterPassword1 = "";
	static String enterPassword2 = "The password is missing.";
	static String enterPassword3 = "";

	static String enterCredentials1 = "";
	static String enterCredentials2 = "Type your name and password.";
	static String enterCredentials3 = "";

	static String connecting1 = "";
	static String connecting2 = "Contacting the server...";
	static String connecting3 = "";
}
