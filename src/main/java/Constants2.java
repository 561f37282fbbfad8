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
	static String loadingText = "Loading - please wait.";
	static String pleaseWaitText = "Please wait...";
	static String thousandSuffix = "K";
	static String millionSuffix = "M";

	// Friend-list replies (ClientState.addFriend).
	static String friendListFullText = "Your friend list is full.";
	static String selfNameText = "You cannot add yourself to your own friend list.";
	static String ignoredPrefix = "Please remove ";
	static String ignoredSuffix = " from your ignore list first.";
	static String alreadyFriendSuffix = " is already on your friend list.";

	// Chat colour prefixes: index 0-5 take a colour from client.chatColors, 6-8 flash, 9-11 glow.
	static String colourPrefix0 = "yellow:";
	static String colourPrefix1 = "red:";
	static String colourPrefix2 = "green:";
	static String colourPrefix3 = "cyan:";
	static String colourPrefix4 = "purple:";
	static String colourPrefix5 = "white:";
	static String colourPrefix6 = "flash1:";
	static String colourPrefix7 = "flash2:";
	static String colourPrefix8 = "flash3:";
	static String colourPrefix9 = "glow1:";
	static String colourPrefix10 = "glow2:";
	static String colourPrefix11 = "glow3:";

	// Short forms of the colour prefixes, accepted on worlds with a non-zero world mode.
	static String altColourPrefix0 = "y:";
	static String altColourPrefix1 = "r:";
	static String altColourPrefix2 = "g:";
	static String altColourPrefix3 = "c:";
	static String altColourPrefix4 = "p:";
	static String altColourPrefix5 = "w:";
	static String altColourPrefix6 = "f1:";
	static String altColourPrefix7 = "f2:";
	static String altColourPrefix8 = "f3:";
	static String altColourPrefix9 = "g1:";
	static String altColourPrefix10 = "g2:";
	static String altColourPrefix11 = "g3:";

	// Chat effect prefixes 1-5: wave, wave2, shake, scroll, slide (drawn in ClientUtil2).
	static String effectPrefix1 = "wave:";
	static String effectPrefix2 = "wave2:";
	static String effectPrefix3 = "shake:";
	static String effectPrefix4 = "scroll:";
	static String effectPrefix5 = "slide:";

	static String altEffectPrefix1 = "wa:";
	static String altEffectPrefix2 = "wa2:";
	static String altEffectPrefix3 = "sh:";
	static String altEffectPrefix4 = "sc:";
	static String altEffectPrefix5 = "sl:";

	// World list.
	static String listTitle = "Select a world";
	static String starTopLabel = "Members only world";
	static String starBottomLabel = "Free world";
	static String sortLabel1 = "World";
	static String sortLabel2 = "Players";
	static String sortLabel3 = "Location";
	static String sortLabel4 = "Type";
	static String unavailableLabel = "OFF";
	static String overflowLabel = "FULL";
	static String currentWorldLabel = "World";
	static String switchActiveLabel = "Loading...";
	static String switchIdleLabel = "Click to switch";

	// Login boxes.
	static String loadingTitle = "Loading...";
	static String usernameLabel = "User: ";
	static String passwordLabel = "Password: ";
	static String introText = "Welcome";
	static String introLeftLabel = "New user";
	static String introRightLabel = "Existing user";
	static String confirmLabel = "Login";
	static String cancelLabel = "Cancel";
	static String noticeTitle = "Create a free account";
	static String noticeLine1 = "To create a new account you need to";
	static String noticeLine2 = "go back to the main page";
	static String noticeLine3 = "and choose the option to";
	static String noticeLine4 = "create an account.";

	/**
	 * Bit 21 of a component click mask: a selected spell may target the component.
	 */
	static final boolean canTargetComponent(int mask, byte guard) {
		return 0 != (mask >> 21 & 1);
	}
}
