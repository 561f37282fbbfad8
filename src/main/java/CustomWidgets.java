/**
 * Input of the minimap component (content type 1338). The minimap is a WIDTH x HEIGHT box at the
 * component's position, centred on the local player. It turns with the camera: its angle is
 * (camera yaw + client.minimapAngle) & 2047 (2048 units a turn) and it shows 4 * zoom / 256
 * pixels per tile, zoom being 256 + client.minimapScaleOffset. A tile at (east, north) tiles
 * from the player is drawn at screen offset dx = ppt * (east * cos - (-north) * sin),
 * dy = ppt * (east * sin + (-north) * cos) from the centre; Actor2.drawMinimap draws with the
 * same transform.
 */
public class CustomWidgets {

	static final int WIDTH = 152;

	static final int HEIGHT = 152;

	/**
	 * A left click inside the minimap walks the local player to the tile under the mouse.
	 */
	static final void process(int x, int y, byte guard) {
		try {
			if (1 != -1452468081 * Cursor.clickButton || PlayerHolder.localPlayer == null) {
				return;
			}

			// Offset from the minimap centre: a click at component x + 100 gives dx = 24.
			int dx = -1129759015 * Cursor.clickX - x - WIDTH / 2;
			int dy = -557985661 * Cursor.clickY - y - HEIGHT / 2;
			// The box is half-open, -76 to 75 on each axis.
			if (dx < -WIDTH / 2 || dx >= WIDTH / 2 || dy < -HEIGHT / 2 || dy >= HEIGHT / 2) {
				return;
			}

			// 2048 units a turn; & 2047 wraps a sum past a full turn.
			int angle = Skeleton.counterA * -1896216087 + client.minimapAngle * -829175207 & 2047;
			int zoom = 256 + client.minimapScaleOffset * -1054643523;
			double radians = angle * Math.PI / 1024.0;
			double sin = Math.sin(radians);
			double cos = Math.cos(radians);
			double pixelsPerTile = 4.0 * zoom / 256.0;
			// Inverse of the draw transform: turns the screen offset back into tile steps east and
			// south.
			double east = (dx * cos + dy * sin) / pixelsPerTile;
			double south = (dy * cos - dx * sin) / pixelsPerTile;
			// >> 7 turns 128 scene units into one tile.
			int tileX = (PlayerHolder.localPlayer.localX * -344898115 >> 7) + (int) Math.round(east);
			// Screen y grows south while tile y grows north, hence the minus.
			int tileY = (PlayerHolder.localPlayer.localY * -331795885 >> 7) - (int) Math.round(south);
			PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], tileX, tileY, true, 0, 0, 0, 0, 0, 1, 1277193387);
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "cw.p(" + ')');
		}
	}
}
