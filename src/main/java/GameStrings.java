/**
 * Title and login screen text: the loading box, the login boxes and messages, and the world list.
 */
public class GameStrings {
	static String loadingText = "Loading - please wait.";
	static String loadingTitle = "Loading...";
	static String connectingUpdateText = "Connecting to update server";
	static String checkingUpdatesText = "Checking for updates";
	static String loadingFilesText = "Loading game files";
	static String welcomeText = "Welcome";
	static String firstOptionText = "New user";
	static String secondOptionText = "Existing user";
	static String usernameLabel = "Username: ";
	static String passwordLabel = "Password: ";
	static String loginButtonText = "Login";
	static String cancelText = "Cancel";
	static String infoTitle = "Create a free account";
	static String infoLine1 = "To create a new account you need to";
	static String infoLine2 = "go back to the main web page";
	static String infoLine3 = "and choose the 'create account'";
	static String infoLine4 = "button near the top of that page.";
	static String loginPromptLine1 = "";
	static String loginPromptLine2 = "Enter your username & password.";
	static String loginPromptLine3 = "";
	static String missingUsernameLine1 = "";
	static String missingUsernameLine2 = "Please enter your username.";
	static String missingUsernameLine3 = "";
	static String missingPasswordLine1 = "";
	static String missingPasswordLine2 = "Please enter your password.";
	static String missingPasswordLine3 = "";
	static String connectingLine1 = "";
	static String connectingLine2 = "Connecting to server...";
	static String connectingLine3 = "";
	static String worldButtonLabel = "World";
	static String worldHintActive = "Loading...";
	static String worldHintDefault = "Click to switch";
	static String worldSelectTitle = "Select a world";
	static String legendLine1 = "Members only world";
	static String legendLine2 = "Free world";
	static String worldLabel = "World";
	static String playersLabel = "Players";
	static String locationLabel = "Location";
	static String typeLabel = "Type";
	static String offlineText = "OFF";
	static String fullText = "FULL";
	static String ignoreListFullText = "Your ignore list is full.";
	static String alreadyIgnoredSuffix = " is already on your ignore list.";
	static String removeFriendFirstPrefix = "Please remove ";
	static String removeFriendFirstSuffix = " from your friend list first.";
	static String ignoreSelfText = "You can't add yourself to your own ignore list.";
	static String reconnectingText = "Connection lost - attempting to reestablish.";
}
