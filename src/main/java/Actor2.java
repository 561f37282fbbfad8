/**
 * A player: name, look (appearance), head icons, and a loc model attached for a while (with its
 * tile bounds). Also holds the region base X and two widget/minimap statics.
 */
public class Actor2 extends Actor {
	/** X of the region's south-west tile, read as baseX * 670470189. */
	static int baseX;

	String name;
	PlayerAppearance appearance;
	int prayerIcon=-1*-2079086053;
	int skullIcon=-1*104574899;
	int statValue;
	boolean lowPriority;
	int sceneHeight;
	Model attachedModel;
	int attachedStartCycle;
	int attachedEndCycle;
	int attachedMinX;
	int attachedMinY;
	int attachedMaxX;
	int attachedMaxY;

	@Override
	boolean isVisible(int dummy) {
		// A player is drawable only once its appearance has been received.
		return appearance!=null;
	}

	/**
	 * The body model posed by the current animations, or null while parts are loading; from the
	 * attached model's start cycle to its end, that model with it.
	 */
	@Override
	protected Model getChild(int dummy) {
		if(appearance==null)
			return null;
		AnimationSequence primary=primarySequence();
		AnimationSequence movement=movementSequence(primary);
		// A null body means model parts are still loading. The attached model is then skipped as
		// well.
		Model body=appearance.getModel(primary,animationFrameIndex*-1195783253,movement,movementFrame,2063842330);
		int cycle=client.cycle*-374780141;
		// The window is half-open: shown from attachedStartCycle up to, but not including,
		// attachedEndCycle.
		if(body!=null && attachedModel!=null && cycle>=attachedStartCycle*588709279 && cycle<attachedEndCycle*-58753787)
			return body.merge(attachedModel);
		return body;
	}

	/**
	 * Draws the minimap, a CustomWidgets.WIDTH x HEIGHT box at x, y centred on the local
	 * player: the map sprite (4 pixels a tile) turned by the camera yaw plus client.minimapAngle
	 * and scaled by zoom/256 (zoom = 256 + client.minimapScaleOffset), as CustomWidgets reads
	 * clicks. Then dots for ground items (red), NPCs (yellow), other players (white), the walk
	 * flag, and the local player in the centre. boundsIndex is the component's bounds slot.
	 */
	static void drawMinimap(int x,int y,int boundsIndex,int dummy) {
		Actor2 player=PlayerHolder.localPlayer;
		Sprite map=VarpDefinition.minimapSprite;
		if(player==null || map==null)
			return;
		int width=CustomWidgets.WIDTH;
		int height=CustomWidgets.HEIGHT;
		// The & 2047 wraps the sum to one turn of 2048 units, matching the radians below. For
		// example, 512 is a quarter turn, pi/2.
		int angle=Skeleton.counterA*-1896216087+client.minimapAngle*-829175207&2047;
		// A zoom of 256 is 1:1. An offset of 64 gives 320, so the map is drawn 1.25 times larger.
		int zoom=256+client.minimapScaleOffset*-1054643523;
		double radians=angle*Math.PI/1024.0;
		// Fixed point, 16 fraction bits, with the zoom folded in: map pixels per screen pixel.
		int sin=(int)(Math.sin(radians)*65536.0*256/zoom);
		int cos=(int)(Math.cos(radians)*65536.0*256/zoom);
		// The local player's pixel on the map sprite: fine / 32 gives 4 pixels a tile. y is
		// flipped because sprite rows run top down while y grows northward. For example, fine X
		// 1344 gives 42 + 48 = 90.
		int centerX=player.localX*-344898115/32+48;
		int centerY=464-player.localY*-331795885/32;
		for(int row=0;row<height;row++) {
			int screenY=y+row;
			// Rows and columns outside the raster clip are skipped, so the box may lie partly
			// off-screen.
			if(screenY<RasterBase.clipTop || screenY>=RasterBase.clipBottom)
				continue;
			for(int column=0;column<width;column++) {
				int screenX=x+column;
				if(screenX<RasterBase.clipLeft || screenX>=RasterBase.clipRight)
					continue;
				int dx=column-width/2;
				int dy=row-height/2;
				// Inverse mapping: each screen pixel samples the map pixel that turns onto it, so
				// the turned map has no gaps.
				int mapX=centerX+(dx*cos+dy*sin>>16);
				int mapY=centerY+(dy*cos-dx*sin>>16);
				// Screen pixels that fall off the sprite keep whatever was drawn there before.
				if(mapX>=0 && mapX<map.width && mapY>=0 && mapY<map.height)
					RasterBase.cPixels[screenX+screenY*RasterBase.pixelWidth]=map.pixels[mapX+mapY*map.width];
			}
		}
		double scale=zoom/256.0;
		double sinD=Math.sin(radians);
		double cosD=Math.cos(radians);
		// Scans all 104 x 104 tiles of the current plane. Only tiles whose pile has a first item
		// get a dot.
		for(int tileX=0;tileX<104;tileX++) {
			for(int tileY=0;tileY<104;tileY++) {
				LinkedQueue pile=client.groundItems[SceneState.currentPlane*-550317133][tileX][tileY];
				if(pile!=null && pile.peekFirst()!=null)
					drawDot(tileX*128+64,tileY*128+64,player,x,y,scale,sinD,cosD,0xff0000);
			}
		}
		for(int i=0;i<client.npcCount*-2108028599;i++) {
			Npc npc=client.npcs[client.npcIndices[i]];
			if(npc!=null && npc.isVisible(0))
				drawDot(npc.localX*-344898115,npc.localY*-331795885,player,x,y,scale,sinD,cosD,0xffff00);
		}
		for(int i=0;i<client.playerCount*-830762073;i++) {
			Actor2 other=client.players[client.playerIndices[i]];
			if(other!=null && other!=player && other.isVisible(0))
				drawDot(other.localX*-344898115,other.localY*-331795885,player,x,y,scale,sinD,cosD,0xffffff);
		}
		int destinationX=client.destinationX*1059776309;
		int destinationY=client.destinationY*-379964089;
		// A destinationX of 0 draws no flag.
		if(destinationX!=0)
			drawDot(destinationX*128+64,destinationY*128+64,player,x,y,scale,sinD,cosD,0xff0000);
		// The local player is a 3x3 white square on the box centre, drawn last so it sits on top.
		RasterBase.fillRect(x+width/2-1,y+height/2-1,3,3,0xffffff);
	}

	/**
	 * A 2x2 dot for fine position fineX, fineY: the offset from the local player, east and
	 * south in map pixels, turned and scaled onto the screen.
	 */
	private static void drawDot(int fineX,int fineY,Actor2 player,int x,int y,double scale,double sin,double cos,int color) {
		double east=(fineX-player.localX*-344898115)/32.0*scale;
		// south grows as fineY falls, matching the flipped sprite y used for the map.
		double south=(player.localY*-331795885-fineY)/32.0*scale;
		// The forward form of the rotation used for the map pixels, so dots line up with the map.
		int screenX=(int)Math.round(east*cos-south*sin)+CustomWidgets.WIDTH/2;
		int screenY=(int)Math.round(east*sin+south*cos)+CustomWidgets.HEIGHT/2;
		// WIDTH - 1 and HEIGHT - 1 leave room for the 2-pixel dot. Dots are clipped to the box
		// only, not to the raster clip.
		if(screenX>=0 && screenX<CustomWidgets.WIDTH-1 && screenY>=0 && screenY<CustomWidgets.HEIGHT-1)
			RasterBase.fillRect(x+screenX,y+screenY,2,2,color);
	}
}
