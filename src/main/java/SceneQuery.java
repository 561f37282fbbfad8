/**
 * Walking to a loc of the scene.
 */
public class SceneQuery {

	/**
	 * Walks the local player to the loc with this uid on tile (x, y) of the current plane: next
	 * to an object's whole footprint, or to the reachable side of a wall or decoration. False
	 * when no loc on the tile has the uid.
	 */
	static final boolean walkToObject(int x, int y, int uid, int dummy) {
		try {
			int plane = SceneState.currentPlane * -550317133;
			int flags = GameState.SceneQuery.getTagConfig(plane, x, y, uid);
			// -1 means no loc on the tile carries this uid.
			if (flags == -1) {
				return false;
			}
			// The low 5 bits hold the shape and bits 6 to 7 the rotation.
			int shape = flags & 31;
			int rotation = flags >> 6 & 3;
			int startX = PlayerHolder.localPlayer.pathX[0];
			int startY = PlayerHolder.localPlayer.pathY[0];
			// Shapes 10, 11 and 22 are reached by their footprint. Every other shape is passed on
			// as shape + 1 with its rotation.
			if (shape == 10 || shape == 11 || shape == 22) {
				// Bits 14 to 28 of the uid hold the loc id.
				LocDefinition loc = LocDefinition.getLocDefinition(uid >> 14 & 32767, (byte) -100);
				int sizeX;
				int sizeY;
				// A quarter turn swaps the footprint's width and depth.
				if (rotation == 0 || rotation == 2) {
					sizeX = loc.sizeX * 1168700511;
					sizeY = loc.sizeY * 1693684263;
				} else {
					sizeX = loc.sizeY * 1693684263;
					sizeY = loc.sizeX * 1168700511;
				}
				PlayerHolder.walkTo(startX, startY, x, y, false, 0, 0, sizeX, sizeY, 0, 2, 1277193387);
			} else {
				PlayerHolder.walkTo(startX, startY, x, y, false, shape + 1, rotation, 0, 0, 0, 2, 1277193387);
			}
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "SceneQuery.walkToObject(" + ')');
		}
	}

}
