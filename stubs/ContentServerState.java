/**
 * Stand-in content, plain placeholder content made here (not the game's): what the game
 * stand-in's server state packets show, called from StandInContent.build after the others:
 * - the hint arrows, in the sprite group "headicons_hint" that ContentCore adds blank: 0 a yellow
 *   arrow pointing down, drawn over an NPC or a tile, 1 a cyan one over a player; 24x24 each, as
 *   the client draws them from 12 pixels left of the point they stand over;
 * - the loc BANNER (config group 6, shape 10, no action): a pole with a red flag beside the
 *   player, that the game stand-in attaches to the player for a while (drawn with the player).
 */
public class ContentServerState {
	/** The banner's loc id, the next free one of config group 6. */
	static int BANNER;

	static void addTo(StandInContent content) {
		int hints = ContentWorld.group(content, ContentWorld.SPRITES, "headicons_hint");
		content.addFile(ContentWorld.SPRITES, hints, 0, "", ContentTitle.sprites(arrow(0xffff00), arrow(0x00ffff)));
		int banner = ContentWorld.model(content, new ContentWorld.Mesh().box(40, 0, -4, 48, -280, 4, ContentWorld.hsl(7, 4, 30))
			.box(48, -276, -3, 120, -226, 3, ContentWorld.hsl(0, 7, 50)));
		BANNER = content.archives[ContentWorld.CONFIG].get(6).files.lastKey() + 1;
		ContentWorld.config(content, 6, BANNER, ContentWorld.loc(banner, 10, "Banner", 1, 0, null, -1));
	}

	/** A 24x24 arrow pointing down in colour, with a black edge: a shaft, then a head to the tip. */
	static ContentTitle.Sprite arrow(int colour) {
		ContentTitle.Sprite arrow = new ContentTitle.Sprite(24, 24, 0, 0);
		for (int y = 0; y < 24; y++) {
			int half = y < 10 ? 3 : 23 - y;
			for (int x = 12 - half - 1; x <= 11 + half + 1; x++) {
				boolean edge = x == 12 - half - 1 || x == 11 + half + 1 || y == 0;
				arrow.rgb[y * 24 + x] = edge ? 0x000001 : colour;
			}
		}

		return arrow;
	}
}
