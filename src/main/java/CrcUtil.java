/**
 * The type of ClientState.session. Its other names were joined elsewhere: textLength is
 * PacketBuffer.cstringSize, cosineTable is TriangleRasterizer.cosTable and cacheEntries is
 * SpriteCache.cacheEntries. No file uses a member of it.
 */
public class CrcUtil {
}
