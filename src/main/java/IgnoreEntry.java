/**
 * An entry of the ignore list (client.ignores): display name and previous name.
 */
public class IgnoreEntry {

	String name;

	/**
	 * Both names stay null until assigned.
	 */
	String previousName;
}
