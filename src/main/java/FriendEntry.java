/**
 * An entry of the friend list (client.friends): display name, previous name, world (0 offline)
 * and channel rank.
 */
public class FriendEntry {

	String name;

	String previousName;

	/**
	 * 0 means offline; any other value is the friend's world.
	 */
	int world;

	int rank;
}
