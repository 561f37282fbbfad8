/**
 * Per-tick actor animation: the approach to a forced move and the frame stepping of the
 * movement, spot and primary animations. Also unrelated statics: a terrain blend row, the drag
 * counter reset by the drag script ops, and the ::clientdrop handler.
 */
public class ActorAnimator {
	static int[] indices;
	static int pendingFlag;

	/**
	 * Before a forced move starts, moves the actor a share of the way to the move's start point
	 * each tick, so it arrives on moveStartCycle, and faces it the move's way.
	 */
	static final void interpolateEntity(Actor actor,int dummy) {
		// Ticks left until the forced move starts.
		int remaining=actor.moveStartCycle*464931869-client.cycle*-374780141;
		int targetX=actor.moveStartX*1816414336+actor.size*-979937472;
		int targetY=actor.moveStartY*2016229504+actor.size*-979937472;
		if(remaining>0) {
			// Integer division moves 1/remaining of the gap each tick, so the last tick (remaining
			// 1) closes it exactly. For example, a gap of 300 over 3 ticks moves 100 each tick.
			actor.localX+=(targetX-actor.localX*-344898115)/remaining*-543416939;
			actor.localY+=(targetY-actor.localY*-331795885)/remaining*-705830437;
		}
		// Held at 0 so a pending facing tile is not applied during the approach.
		actor.movementTicks=0;
		int direction=actor.moveDirection*87287891;
		// Directions other than 0 to 3 keep the current target orientation.
		if(direction==0)
			actor.targetOrientation=-708604928;
		if(direction==1)
			actor.targetOrientation=-1062907392;
		if(direction==2)
			actor.targetOrientation=0;
		if(direction==3)
			actor.targetOrientation=-354302464;
	}

	/**
	 * Steps the actor's animations by one tick. The movement animation loops; the spot animation
	 * plays once from its start cycle; the primary animation waits out its delay, then plays,
	 * going back to its loop offset at the end (a sequence without one stops). While a
	 * sequence that holds position still has path steps to wait out after a forced move, it
	 * waits a tick.
	 */
	static final void updateAnimation(Actor actor,int dummy) {
		int cycle=client.cycle*-374780141;
		int movement=actor.movementAnimation*-1665198877;
		if(movement!=-1) {
			AnimationSequence sequence=FrameLoader.getSequence(movement,0);
			if(sequence!=null && sequence.frames!=null) {
				// At most one movement frame is passed per tick, even when frame lengths are
				// short.
				actor.movementFrameCycle++;
				if(actor.movementFrame<sequence.frames.length && actor.movementFrameCycle>sequence.frameLengths[actor.movementFrame]) {
					actor.movementFrameCycle=1;
					actor.movementFrame++;
				}
				if(actor.movementFrame>=sequence.frames.length) {
					actor.movementFrameCycle=0;
					actor.movementFrame=0;
				}
			} else {
				actor.movementAnimation=-1*941019339;
			}
		}
		int spot=actor.animationState*-692283101;
		if(spot!=-1 && cycle>=actor.spotAnimStart) {
			// A spot frame below 0 is raised to 0 once the start cycle arrives.
			if(actor.spotAnimFrame<0)
				actor.spotAnimFrame=0;
			int sequenceId=EntryLoader.lookup(spot,(byte)0).sequenceId*-588463401;
			AnimationSequence sequence=sequenceId==-1?null:FrameLoader.getSequence(sequenceId,0);
			if(sequence==null || sequence.frames==null) {
				actor.animationState=469082485;
			} else {
				// Several short frames can be passed in one tick. Leftover cycles carry into the
				// next frame.
				for(actor.spotAnimFrameCycle++;actor.spotAnimFrame<sequence.frames.length
				    && actor.spotAnimFrameCycle>sequence.frameLengths[actor.spotAnimFrame];actor.spotAnimFrame++)
					actor.spotAnimFrameCycle-=sequence.frameLengths[actor.spotAnimFrame];
				if(actor.spotAnimFrame>=sequence.frames.length)
					actor.animationState=469082485;
			}
		}
		int animation=actor.animation*-1297342091;
		// While all of these hold, the primary animation is pinned at delay 1 and returns before
		// stepping or counting down, so it cannot start until the path steps are done.
		if(animation!=-1 && actor.animationDelay*291974629<=1
		   && FrameLoader.getSequence(animation,0).loopCount*1559501117==1 && actor.pathStep*-1702590831>0
		   && actor.moveEndCycle*-708532639<=cycle && actor.moveStartCycle*464931869<cycle) {
			actor.animationDelay=1*-759150611;
			return;
		}
		if(animation!=-1 && actor.animationDelay*291974629==0) {
			AnimationSequence sequence=FrameLoader.getSequence(animation,0);
			if(sequence==null || sequence.frames==null) {
				actor.animation=-1*-1426528547;
			} else {
				int frame=actor.animationFrameIndex*-1195783253;
				// The + 1 counts this tick.
				int frameCycle=actor.animationFrameCycle*-561810143+1;
				for(;frame<sequence.frames.length && frameCycle>sequence.frameLengths[frame];frame++)
					frameCycle-=sequence.frameLengths[frame];
				if(frame>=sequence.frames.length) {
					int loopOffset=sequence.loopOffset*1026102197;
					actor.sequenceLoopCount++;
					// An offset outside the frames ends the animation. sequenceLoopCount still
					// counts the finished pass.
					if(loopOffset<0 || loopOffset>=sequence.frames.length) {
						actor.animation=-1*-1426528547;
						frame=0;
						frameCycle=0;
					} else {
						frame=loopOffset;
					}
				}
				actor.animationFrameIndex=frame*-1387079933;
				actor.animationFrameCycle=frameCycle*1644580577;
			}
		}
		// Counted down after stepping, so an animation with delay 1 is first stepped on the next
		// tick.
		if(actor.animationDelay*291974629>0)
			actor.animationDelay-=-759150611;
	}

	/**
	 * ::clientdrop: drops the game connection as if it were lost, so the client goes through
	 * reconnecting (state 40).
	 */
	static final void resetConnection(int dummy) {
		// Acts only in state 30; in any other state the command does nothing.
		if(client.gameState*1944893999==30) {
			if(Toggle.connection!=null) {
				Toggle.connection.close((byte)0);
				// Nulled after closing so that later writes cannot reach the closed connection.
				Toggle.connection=null;
			}
			SceneObject.setGameState(40,2120011790);
		}
	}
}
