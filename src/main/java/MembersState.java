/**
 * Whether the world the client is on (or is about to log into) is a members world.
 */
public class MembersState {

	static boolean members;

	/**
	 * guard is not read.
	 */
	static final void setMembers(boolean value, short guard) {
		members = value;
	}
}
