/**
 * A projectile: a spot animation flying from a source point to a target (an NPC when
 * targetIndex > 0, a player when < 0, else a fixed point), on a curve set by its slope, between
 * startCycle and endCycle. Statics: the local player, the walk path finder and the archive 11
 * holder.
 */
public class PlayerHolder extends Renderable {
	static Actor2 localPlayer;
	static Archive archive11;

	int id;
	int plane;
	int sourceX;
	int sourceY;
	int sourceZ;
	int startCycle;
	int endCycle;
	int slope;
	int startDistance;
	int targetIndex;
	int endHeight;
	boolean moving;
	double posX;
	double posY;
	double posZ;
	double speedX;
	double speedY;
	double speedZ;
	double speed;
	double accelerationZ;
	int rotation;
	int pitch;
	AnimationSequence sequence;
	int frame;
	int frameCycle;

	PlayerHolder(int id,int plane,int sourceX,int sourceY,int sourceZ,int startCycle,int endCycle,int slope,int startDistance,int targetIndex,int endHeight) {
		this.id=id;
		this.plane=plane*1891802877;
		this.sourceX=sourceX;
		this.sourceY=sourceY;
		this.sourceZ=sourceZ;
		this.startCycle=startCycle*56477131;
		this.endCycle=endCycle*717746549;
		this.slope=slope;
		this.startDistance=startDistance;
		this.targetIndex=targetIndex*-868924863;
		this.endHeight=endHeight*1394795455;
		// A spot animation with sequence -1 stays on its still model.
		int sequenceId=EntryLoader.lookup(id,(byte)0).sequenceId*-588463401;
		sequence=sequenceId==-1?null:FrameLoader.getSequence(sequenceId,0);
	}

	/**
	 * Aims at (x, y, z) to arrive on endCycle. The first aim places the projectile startDistance
	 * along the line from its source and sets its launch climb from the slope (in 2048ths of a
	 * turn); the vertical acceleration makes the curve end at z.
	 */
	final void setTarget(int x,int y,int z,int cycle,int dummy) {
		if(!moving) {
			double dx=x-sourceX;
			double dy=y-sourceY;
			double distance=Math.sqrt(dx*dx+dy*dy);
			posX=sourceX+dx*startDistance/distance;
			posY=sourceY+dy*startDistance/distance;
			posZ=sourceZ;
		}
		// Cycles left, counting this one. Arriving on cycle 110 from cycle 100 gives 11, so the
		// distance is spread over 11 steps.
		double ticks=endCycle*184719069+1-cycle;
		speedX=(x-posX)/ticks;
		speedY=(y-posY)/ticks;
		speed=Math.sqrt(speedX*speedX+speedY*speedY);
		if(!moving)
			speedZ=-speed*Math.tan(slope*Math.PI/1024.0);
		// This solves z = posZ + speedZ·t + a·t²/2 for a, so the height lands on z when t reaches
		// ticks.
		accelerationZ=2.0*(z-posZ-speedZ*ticks)/(ticks*ticks);
	}

	/** Moves on by ticks cycles, turns to the direction of flight and steps the animation. */
	final void advance(int ticks,int dummy) {
		moving=true;
		posX+=speedX*ticks;
		posY+=speedY*ticks;
		// This is the same constant-acceleration formula setTarget solved, so a multi-cycle step
		// lands where the curve says.
		posZ+=speedZ*ticks+0.5*accelerationZ*ticks*ticks;
		speedZ+=accelerationZ*ticks;
		// 325.949 is 2048 / 2π, which turns radians into 2048ths of a turn. The +1024 turns the
		// model half a turn, and &2047 wraps the result.
		rotation=((int)(Math.atan2(speedX,speedY)*325.949)+1024&2047)*-1343371627;
		pitch=(int)(Math.atan2(speedZ,speed)*325.949)&2047;
		if(sequence!=null && sequence.frames!=null) {
			frameCycle+=ticks;
			// The comparison is strictly greater, so each frame is held for its full length; after
			// the last frame the animation loops to frame 0.
			while(frameCycle>sequence.frameLengths[frame]) {
				frameCycle-=sequence.frameLengths[frame];
				frame++;
				if(frame>=sequence.frames.length)
					frame=0;
			}
		}
	}

	/** The spot animation's model at the current frame. */
	@Override
	protected Model getChild(int dummy) {
		// -1 asks for the unanimated model when there is no sequence.
		return EntryLoader.lookup(id,(byte)0).getModel(sequence==null?-1:frame,(byte)2);
	}

	/**
	 * Finds a path for the local player from tile (srcX, srcY) to (destX, destY) over the
	 * current plane's collision map (breadth first, 8 directions) and sends it. The destination
	 * counts as reached on the tile itself, next to a wall or decoration loc (objectType = loc
	 * shape + 1, with its rotation), or beside a sizeX by sizeY area. Without a way there,
	 * nothing is sent unless arbitrary (a minimap click): then the path goes to the closest
	 * reachable tile within 10 tiles. Returns false when the destination itself was not reached.
	 *
	 * Walk packet (opcode 20 for type 0, 21 for type 1, 22 for type 2): u8 length of the rest,
	 * u16 first step X and u16 first step Y (absolute tiles), then per further step i8 dx, i8 dy
	 * from the first step.
	 */
	static boolean walkTo(int srcX,int srcY,int destX,int destY,boolean arbitrary,int objectType,int objectRotation,int sizeX,int sizeY,int surroundings,int type,int dummy) {
		// The scene is 104 by 104 tiles. via holds the bits pointing back to the tile a tile was
		// reached from (0 unvisited, 99 the start), and cost holds its step count.
		int[][] via=new int[104][104];
		int[][] cost=new int[104][104];
		for(int x=0;x<104;x++) {
			for(int y=0;y<104;y++) {
				via[x][y]=0;
				cost[x][y]=99999999;
			}
		}
		int[] queueX=new int[4096];
		int[] queueY=new int[4096];
		int plane=SceneState.currentPlane*-550317133;
		CollisionMap map=client.collisionMaps[plane];
		int[][] flags=map.flags;
		int x=srcX;
		int y=srcY;
		via[x][y]=99;
		cost[x][y]=0;
		int head=0;
		int tail=0;
		queueX[tail]=x;
		queueY[tail++]=y;
		boolean reached=false;
		while(head!=tail) {
			x=queueX[head];
			y=queueY[head];
			// The queue is circular; its indices wrap with &4095.
			head=head+1&4095;
			if(x==destX && y==destY) {
				reached=true;
				break;
			}
			// objectType is shape + 1, so 0 means no loc. Shapes 0 to 3 and 9 are tried as walls,
			// and every shape below 9 as a decoration.
			if(objectType!=0) {
				if((objectType<5 || objectType==10) && map.canReachObject(x,y,destX,destY,objectType-1,objectRotation,0)) {
					reached=true;
					break;
				}
				if(objectType<10 && map.canStepObject(x,y,destX,destY,objectType-1,objectRotation,(byte)0)) {
					reached=true;
					break;
				}
			}
			// An area destination needs both sizes non-zero.
			if(sizeX!=0 && sizeY!=0 && map.canEnterArea(x,y,destX,destY,sizeX,sizeY,surroundings,-874932299)) {
				reached=true;
				break;
			}
			// In breadth-first order the first visit wins, so cost is the fewest steps.
			int nextCost=cost[x][y]+1;
			// The masks differ per direction. A neighbour is entered only when its flags have none
			// of that direction's bits.
			if(x>0 && via[x-1][y]==0 && (flags[x-1][y]&0x12c0108)==0) {
				queueX[tail]=x-1; queueY[tail]=y; tail=tail+1&4095;
				via[x-1][y]=2; cost[x-1][y]=nextCost;
			}
			if(x<103 && via[x+1][y]==0 && (flags[x+1][y]&0x12c0180)==0) {
				queueX[tail]=x+1; queueY[tail]=y; tail=tail+1&4095;
				via[x+1][y]=8; cost[x+1][y]=nextCost;
			}
			if(y>0 && via[x][y-1]==0 && (flags[x][y-1]&0x12c0102)==0) {
				queueX[tail]=x; queueY[tail]=y-1; tail=tail+1&4095;
				via[x][y-1]=1; cost[x][y-1]=nextCost;
			}
			if(y<103 && via[x][y+1]==0 && (flags[x][y+1]&0x12c0120)==0) {
				queueX[tail]=x; queueY[tail]=y+1; tail=tail+1&4095;
				via[x][y+1]=4; cost[x][y+1]=nextCost;
			}
			// A diagonal step also needs both orthogonal tiles open, so paths never cut a corner.
			if(x>0 && y>0 && via[x-1][y-1]==0 && (flags[x-1][y-1]&0x12c010e)==0
			   && (flags[x-1][y]&0x12c0108)==0 && (flags[x][y-1]&0x12c0102)==0) {
				queueX[tail]=x-1; queueY[tail]=y-1; tail=tail+1&4095;
				via[x-1][y-1]=3; cost[x-1][y-1]=nextCost;
			}
			if(x<103 && y>0 && via[x+1][y-1]==0 && (flags[x+1][y-1]&0x12c0183)==0
			   && (flags[x+1][y]&0x12c0180)==0 && (flags[x][y-1]&0x12c0102)==0) {
				queueX[tail]=x+1; queueY[tail]=y-1; tail=tail+1&4095;
				via[x+1][y-1]=9; cost[x+1][y-1]=nextCost;
			}
			if(x>0 && y<103 && via[x-1][y+1]==0 && (flags[x-1][y+1]&0x12c0138)==0
			   && (flags[x-1][y]&0x12c0108)==0 && (flags[x][y+1]&0x12c0120)==0) {
				queueX[tail]=x-1; queueY[tail]=y+1; tail=tail+1&4095;
				via[x-1][y+1]=6; cost[x-1][y+1]=nextCost;
			}
			if(x<103 && y<103 && via[x+1][y+1]==0 && (flags[x+1][y+1]&0x12c01e0)==0
			   && (flags[x+1][y]&0x12c0180)==0 && (flags[x][y+1]&0x12c0120)==0) {
				queueX[tail]=x+1; queueY[tail]=y+1; tail=tail+1&4095;
				via[x+1][y+1]=12; cost[x+1][y+1]=nextCost;
			}
		}
		if(!reached) {
			if(!arbitrary)
				return false;
			// The closest reached tile within 10 of the destination, fewest steps on a tie.
			int best=1000;
			// Only tiles fewer than 100 steps away count; 99999999 marks a tile never reached.
			int bestCost=100;
			for(int tx=destX-10;tx<=destX+10;tx++) {
				for(int ty=destY-10;ty<=destY+10;ty++) {
					if(tx<0 || ty<0 || tx>=104 || ty>=104 || cost[tx][ty]>=100)
						continue;
					// This is the per-axis gap to the span destX..destX+sizeX-1, and 0 inside it.
					int dx=tx<destX?destX-tx:tx>destX+sizeX-1?tx-(destX+sizeX-1):0;
					int dy=ty<destY?destY-ty:ty>destY+sizeY-1?ty-(destY+sizeY-1):0;
					int distance=dx*dx+dy*dy;
					if(distance<best || distance==best && cost[tx][ty]<bestCost) {
						best=distance;
						bestCost=cost[tx][ty];
						x=tx;
						y=ty;
					}
				}
			}
			if(best==1000)
				return false;
			// If the best tile is where the player already stands, there is nothing to send.
			if(x==srcX && y==srcY)
				return false;
		}
		// Walk back from the end to the start, keeping the turning points.
		int count=0;
		queueX[count]=x;
		queueY[count++]=y;
		int last=via[x][y];
		// The walk follows via from the end back to the source and stores a tile only where the
		// direction changes. Slot 0 is the end tile, and the highest slot is the turning point
		// nearest the source.
		while(x!=srcX || y!=srcY) {
			int direction=via[x][y];
			if(direction!=last) {
				last=direction;
				queueX[count]=x;
				queueY[count++]=y;
			}
			// via points back: 2 steps +x, 8 steps -x, 1 steps +y and 4 steps -y. Diagonals
			// combine two of these bits, for example 3 is +x and +y.
			if((direction&2)!=0)
				x++;
			else if((direction&8)!=0)
				x--;
			if((direction&1)!=0)
				y++;
			else if((direction&4)!=0)
				y--;
		}
		// At most 25 waypoints are sent; the cut drops the turning points nearest the source.
		if(count>25)
			count=25;
		int opcode=type==0?20:type==1?21:22;
		BitBuffer out=client.outBuffer;
		out.writeByte2(opcode,0);
		// This is the byte count after this byte: 4 for the u16 pair plus 2 per further step, so 3
		// waypoints give 8.
		out.writeByte(4+2*(count-1),0);
		int baseX=Actor2.baseX*670470189;
		int baseY=LocalItem.baseY*-1567957809;
		int firstX=queueX[count-1];
		int firstY=queueY[count-1];
		// Absolute tile coordinates are the scene tile plus the region base.
		out.writeShort(firstX+baseX,0);
		out.writeShort(firstY+baseY,0);
		for(int i=count-2;i>=0;i--) {
			// Scene tiles lie 0 to 103 apart, so every delta fits in a signed byte.
			out.writeByte(queueX[i]-firstX,0);
			out.writeByte(queueY[i]-firstY,0);
		}
		client.destinationX=queueX[0]*1997239069;
		client.destinationY=queueY[0]*-630004617;
		return reached;
	}
}
