/**
 * UI text: menu verbs, chat-effect prefixes, friend-list messages and the title-screen labels, plus
 * one click-mask test used when building the menu.
 */
public class Constants2 {

	// Menu verbs.
	static String walkHereAction = "Walk here";
	static String useAction = "Use";
	static String takeAction = "Take";
	static String dropAction = "Drop";
	static String examineAction = "Examine";
	static String closeAction = "Close";
	static String continueAction = "Continue";
	static String cancelAction = "Cancel";
	static String chooseOptionText = "Choose option";

	// Interface text.
	static String loadingText = "Loading, one moment.";
	static String pleaseWaitText = "One moment...";
	static String thousandSuffix = "K";
	static String millionSuffix = "M";

	// Friend-list replies (ClientState.addFriend).
	static String friendListFullText = "No room left on the friend list.";
	static String selfNameText = "You cannot befriend yourself.";
	/**
	 * The ignored name sits between ignoredPrefix and ignoredSuffix.
	 */
	static String ignoredPrefix = "First take ";
	static String ignoredSuffix = " off the ignore list.";
	static String alreadyFriendSuffix = " is a friend already.";

	// Chat colour prefixes: index 0-5 take a colour from client.chatColors, 6-8 flash, 9-11 glow.
	static String colourPrefix0 = "yellow:";
	static String colourPrefix1 = "red:";
	static String colourPrefix2 = "green:";
	static String colourPrefix3 = "cyan:";
	static String colourPrefix4 = "pink:";
	static String colourPrefix5 = "white:";
	static String colourPrefix6 = "blink1:";
	static String colourPrefix7 = "blink2:";
	static String colourPrefix8 = "blink3:";
	static String colourPrefix9 = "fade1:";
	static String colourPrefix10 = "fade2:";
	static String colourPrefix11 = "fade3:";

	// Short forms of the colour prefixes, accepted on worlds with a non-zero world mode.
	static String altColourPrefix0 = "ye:";
	/**
	 * Each short form stands for the long prefix of the same number and gives the same index.
	 */
	static String altColourPrefix1 = "re:";
	static String altColourPrefix2 = "gr:";
	static String altColourPrefix3 = "cy:";
	static String altColourPrefix4 = "pi:";
	static String altColourPrefix5 = "wh:";
	static String altColourPrefix6 = "b1:";
	static String altColourPrefix7 = "b2:";
	static String altColourPrefix8 = "b3:";
	static String altColourPrefix9 = "f1:";
	static String altColourPrefix10 = "f2:";
	static String altColourPrefix11 = "f3:";

	// Chat effect prefixes 1-5: wave, wave2, shake, scroll, slide (drawn in ClientUtil2).
	static String effectPrefix1 = "wavy:";
	static String effectPrefix2 = "wavy2:";
	static String effectPrefix3 = "shaky:";
	static String effectPrefix4 = "scrolling:";
	static String effectPrefix5 = "sliding:";

	/**
	 * Short forms of effectPrefix1-5, numbered alike.
	 */
	static String altEffectPrefix1 = "wy:";
	static String altEffectPrefix2 = "w2:";
	static String altEffectPrefix3 = "sk:";
	static String altEffectPrefix4 = "sg:";
	static String altEffectPrefix5 = "sd:";

	// World list.
	static String listTitle = "Pick a world";
	static String starTopLabel = "Members' world";
	static String starBottomLabel = "Open world";
	static String sortLabel1 = "World";
	static String sortLabel2 = "Players";
	static String sortLabel3 = "Location";
	static String sortLabel4 = "Type";
	static String unavailableLabel = "OFF";
	static String overflowLabel = "FULL";
	static String currentWorldLabel = "World";
	static String switchActiveLabel = "Loading...";
	static String switchIdleLabel = "Click to change";

	// Login boxes.
	static String loadingTitle = "Loading...";
	static String usernameLabel = "Name: ";
	static String passwordLabel = "Pass: ";
	static String introText = "Welcome";
	static String introLeftLabel = "New account";
	static String introRightLabel = "Log in";
	static String confirmLabel = "Login";
	static String cancelLabel = "Cancel";
	static String noticeTitle = "Making an account";
	static String noticeLine1 = "Accounts are not made in this client.";
	static String noticeLine2 = "Ask whoever runs the server";
	static String noticeLine3 = "for a name and a password,";
	static String noticeLine4 = "then log in with them here.";

	/**
	 * Bit 21 of a component click mask: a selected spell may target the component.
	 */
	static final boolean canTargetComponent(int mask, byte guard) {
		// Bit 21 lies above the option bits (1-10) and the spell target bits (11-16) read
		// elsewhere.
		return 0 != (mask >> 21 & 1);
	}
}
