/**
 * Title and login screen text: the loading box, the login boxes and messages, and the world list.
 */
public class GameStrings {
	/**
	 * Text for the loading box: a body line and a heading, then three progress messages for the
	 * update-server steps.
	 */
	static String loadingText = "Loading, one moment.";
	static String loadingTitle = "Loading...";
	static String connectingUpdateText = "Reaching the update server";
	static String checkingUpdatesText = "Comparing files with the server";
	static String loadingFilesText = "Fetching files";
	/**
	 * Heading of the first title screen and its two option buttons.
	 */
	static String welcomeText = "Welcome";
	static String firstOptionText = "New account";
	static String secondOptionText = "Log in";
	/**
	 * Field labels and the two buttons of the login box.
	 */
	static String usernameLabel = "Name: ";
	static String passwordLabel = "Pass: ";
	static String loginButtonText = "Login";
	static String cancelText = "Cancel";
	/**
	 * A heading and four lines saying that accounts are not made in this client and must be asked
	 * for from the server's operator.
	 */
	static String infoTitle = "Making an account";
	static String infoLine1 = "Accounts are not made in this client.";
	static String infoLine2 = "Ask whoever runs the server";
	static String infoLine3 = "for a name and a password,";
	static String infoLine4 = "then log in with them here.";
	/**
	 * Each login message is a triple of lines. In this triple and the next three, the first and
	 * third lines are empty, so only the middle line carries text.
	 */
	static String loginPromptLine1 = "";
	static String loginPromptLine2 = "Type your name and password.";
	static String loginPromptLine3 = "";
	static String missingUsernameLine1 = "";
	static String missingUsernameLine2 = "The name is missing.";
	static String missingUsernameLine3 = "";
	static String missingPasswordLine1 = "";
	static String missingPasswordLine2 = "The password is missing.";
	static String missingPasswordLine3 = "";
	static String connectingLine1 = "";
	static String connectingLine2 = "Contacting the server...";
	static String connectingLine3 = "";
	/**
	 * The world button with its two hint texts, then the world list's title, legend entries and
	 * column headings.
	 */
	static String worldButtonLabel = "World";
	static String worldHintActive = "Loading...";
	static String worldHintDefault = "Click to change";
	static String worldSelectTitle = "Pick a world";
	static String legendLine1 = "Members' world";
	static String legendLine2 = "Open world";
	static String worldLabel = "World";
	static String playersLabel = "Players";
	static String locationLabel = "Location";
	static String typeLabel = "Type";
	/**
	 * Short status words for a world that is offline or full.
	 */
	static String offlineText = "OFF";
	static String fullText = "FULL";
	static String ignoreListFullText = "No room left on the ignore list.";
	/**
	 * The name goes before this suffix; a name also goes between the two removeFriendFirst parts,
	 * giving "First take <name> off the friend list."
	 */
	static String alreadyIgnoredSuffix = " is ignored already.";
	static String removeFriendFirstPrefix = "First take ";
	static String removeFriendFirstSuffix = " off the friend list.";
	static String ignoreSelfText = "You cannot ignore yourself.";
	static String reconnectingText = "Connection lost, reconnecting...";
}
