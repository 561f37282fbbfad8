/**
 * The three login-response lines shown on the title screen (ClientHelpers.updateLoginInput).
 */
public class Strings {

	static String enterUsername1 = "";
	static String enterUsername2 = "Please enter your username.";
	static String enterUsername3 = "";

	static String enterPassword1 = "";
	static String enterPassword2 = "Please enter your password.";
	static String enterPassword3 = "";

	static String enterCredentials1 = "";
	static String enterCredentials2 = "Enter your username and password.";
	static String enterCredentials3 = "";

	static String connecting1 = "";
	static String connecting2 = "Connecting to server...";
	static String connecting3 = "";
}
