/**
 * Base of the player and the NPC: position, walk path, facing and turning, animations, forced
 * movement, overhead text, hitmarks and health bar. Callers read and store the int fields
 * through paired multipliers; localX/localY are fine coordinates (128 per tile).
 */
public abstract class Actor extends Renderable {
	/**
	 * Fine X of the actor's centre (128 per tile), moved by walking and by forced moves.
	 */
	int localX;
	int localY;
	/** Size in tiles. */
	int size;
	int height;
	int[] pathX=new int[10];
	int[] pathY=new int[10];
	/** Per path step: the step was taken running. */
	boolean[] pathFlags=new boolean[10];
	int pathLength;
	/** Path steps still to take while the current animation plays. */
	int pathStep;
	/** Ticks the actor waited or stood; a pending facing tile is used once it is positive. */
	int movementTicks;
	int orientation;
	int targetOrientation;
	int turnSpeed;
	int turnTicks;
	int interactingIndex;
	int facingTileX;
	int facingTileY;
	int idleAnimation;
	int movementAnimation;
	int walkAnim;
	int idleAnim;
	int runAnim;
	int turnAnim;
	int queuedAngle;
	int turnLeftAnimation;
	int turnRightAnimation;
	int animation;
	int animationDelay;
	int animationFrameIndex;
	int animationFrameCycle;
	int sequenceLoopCount;
	/** Spot animation id (-1 none), started at spotAnimStart. */
	int animationState;
	int spotAnimStart;
	int spotAnimFrame;
	int spotAnimFrameCycle;
	int movementFrame;
	int movementFrameCycle;
	int moveStartX;
	int moveStartY;
	int moveEndX;
	int moveEndY;
	int moveStartCycle;
	int moveEndCycle;
	int moveDirection;
	boolean sceneFlag;
	String overheadText;
	int textCycle;
	int textColor;
	int textEffect;
	int health;
	int maxHealth;
	int healthBarCycle;
	int[] hitCycles=new int[4];
	int[] hitDamages=new int[4];
	int[] hitTypes=new int[4];

	/**
	 * Each default is stored as value times the field's multiplier: size 1, turnSpeed 32, height
	 * 200, and the index and animation ids -1 for none.
	 */
	Actor() {
		size=1*-989143307;
		turnSpeed=32*-219666365;
		interactingIndex=-1*868767;
		idleAnimation=-1*677338163;
		movementAnimation=-1*941019339;
		walkAnim=-1*1816839975;
		idleAnim=-1*1327647097;
		runAnim=-1*-1317657467;
		turnAnim=-1*859253333;
		queuedAngle=-1*1926259261;
		turnLeftAnimation=-1*1407022227;
		turnRightAnimation=-1*-628049583;
		animation=-1*-1426528547;
		animationState=469082485;
		height=200*2065776051;
	}

	/** Whether the actor has what it needs to be drawn. */
	boolean isVisible(int dummy) {
		// The base actor never counts as drawable. Subclasses decide from what they have loaded.
		return false;
	}

	/** The primary animation while it plays (its delay is over), or null. */
	final AnimationSequence primarySequence() {
		int id=animation*-1297342091;
		// A positive delay means the animation is queued but not started, so nothing is posed from
		// it yet.
		if(id==-1 || animationDelay*291974629!=0)
			return null;
		return FrameLoader.getSequence(id,0);
	}

	/**
	 * The movement animation to pose with, or null: the idle pose gives way to a primary
	 * animation.
	 */
	final AnimationSequence movementSequence(AnimationSequence primary) {
		int id=movementAnimation*-1665198877;
		// While a primary animation plays, the idle pose is dropped so the primary poses alone.
		// Walk and run poses still combine with it.
		if(id==-1 || (primary!=null && id==idleAnimation*-119341317))
			return null;
		return FrameLoader.getSequence(id,0);
	}

	/**
	 * Puts the actor on local tile x, y. Unless forced, a tile within 8 of the current one is
	 * queued as the next path step instead, so the player walks there.
	 */
	final void teleport(int x,int y,boolean force,int dummy) {
		int animationId=animation*-1297342091;
		// A playing animation of priority 1 is reset to none by any teleport or queued step.
		if(animationId!=-1 && FrameLoader.getSequence(animationId,0).priority*431390995==1)
			animation=-1*-1426528547;
		if(!force) {
			int dx=x-pathX[0];
			int dy=y-pathY[0];
			// Only tiles within 8 of the newest queued tile pathX[0] become a step. Anything
			// farther snaps in place.
			if(dx>=-8 && dx<=8 && dy>=-8 && dy<=8) {
				// Capped at 9 so the shift below writes index 9 at most, inside the 10-slot
				// arrays. At the cap the oldest step is overwritten.
				if(pathLength*1876608051<9)
					pathLength+=1652938491;
				// Shifts older steps up one slot, so index 0 always holds the newest destination.
				for(int i=pathLength*1876608051;i>0;i--) {
					pathX[i]=pathX[i-1];
					pathY[i]=pathY[i-1];
					pathFlags[i]=pathFlags[i-1];
				}
				pathX[0]=x;
				pathY[0]=y;
				// A step queued this way is a walk, never a run.
				pathFlags[0]=false;
				return;
			}
		}
		// A snap drops the whole path and the wait count. The fine position is set only here; a
		// queued step leaves it for the walk to move.
		pathLength=0;
		movementTicks=0;
		pathStep=0;
		pathX[0]=x;
		pathY[0]=y;
		localX=pathX[0]*-837891456+size*284690496;
		localY=pathY[0]*-151982720+size*308732864;
	}

	/** Drops the rest of the walk path. */
	final void resetPath(byte dummy) {
		// pathX[0], pathY[0] and pathStep are kept.
		pathLength=0;
		movementTicks=0;
	}
}
