/**
 * The character of the key event that Keyboard.pollKey took last.
 */
public class CharInput {
	static char lastChar;
}
