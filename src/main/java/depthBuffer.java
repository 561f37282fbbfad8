/**
 * Static holder: archive 9, whose index CRC is sent at login.
 */
public class depthBuffer {
	static BlockCacheRequest archive9;
}
