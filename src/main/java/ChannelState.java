/**
 * The chat channel the player is in.
 */
public class ChannelState {

	/**
	 * Entries of ModelFactory.channelMembers in use.
	 */
	static int memberCount;
}
