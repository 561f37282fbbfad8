/**
 * Floor definition: the colour of a tile's underlay (config group 1) or overlay (config group
 * 4), file id = the floor id that SceneEntities.decodeMapSquare stores, less 1. The ground and
 * the minimap are painted with it.
 *
 * File format (plain opcode list, 0 ends it): 1 u16 colour (hue << 10 | saturation << 7 |
 * lightness, as model colours) · 2 hidden (an overlay that leaves the underlay showing).
 */
public class FloorDefinition extends RingNode {
	static LruCache cache = new LruCache(64);
	int colour;
	boolean hidden;

	/** The floor of group (1 or 4) with id (1 up), cached; an id with no file is hidden. */
	static FloorDefinition get(int group, int id) {
		// The group sits above bit 16, so underlay and overlay ids share one cache without
		// colliding while ids stay below 65536.
		FloorDefinition floor = (FloorDefinition) cache.get((long) group << 16 | id);
		if (floor != null) {
			return floor;
		}
		floor = new FloorDefinition();
		// Floor ids start at 1 and file ids at 0, so floor 1 is file 0.
		byte[] data = Definitions.archive.readFile(group, id - 1, 0);
		floor.hidden = data == null;
		// Only opcode 0 ends the loop. Any other opcode reads no operand.
		for (PacketBuffer buffer = data == null ? null : new PacketBuffer(data); buffer != null;) {
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				break;
			} else if (opcode == 1) {
				floor.colour = buffer.readUnsignedShort(0);
			} else if (opcode == 2) {
				floor.hidden = true;
			}
		}
		cache.put(floor, (long) group << 16 | id);
		return floor;
	}

	/**
	 * The colour (HSL, as above) that plane's tile (x, y) is painted with: its overlay, else its
	 * underlay; -1 for a tile with neither.
	 */
	static int tileColour(int plane, int x, int y) {
		// Masking turns the stored value into 0..255, and 0 means no overlay.
		int overlay = Landscape.tileOverlayIds[plane][x][y] & 255;
		// A hidden overlay falls through to the underlay.
		if (overlay != 0 && !get(4, overlay).hidden) {
			return get(4, overlay).colour;
		}
		int underlay = Landscape.tileUnderlays[plane][x][y] & 255;
		return underlay != 0 && !get(1, underlay).hidden ? get(1, underlay).colour : -1;
	}
}
