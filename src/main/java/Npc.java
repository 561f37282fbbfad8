/**
 * An NPC: an actor with its NPC definition.
 */
public class Npc extends Actor {
	NpcDefinition definition;

	@Override
	boolean isVisible(int dummy) {
		// An NPC with no definition yet is neither drawn nor posed.
		return definition!=null;
	}

	/** The NPC model posed by the current animations, or null while it is loading. */
	@Override
	protected Model getChild(int dummy) {
		if(definition==null)
			return null;
		AnimationSequence primary=primarySequence();
		AnimationSequence movement=movementSequence(primary);
		return definition.getAnimatedModel(primary,animationFrameIndex*-1195783253,movement,movementFrame,0);
	}
}
