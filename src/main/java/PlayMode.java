/**
 * Defines three shared instances, NONE, FIRST and SECOND, built from 0, 1 and 2, where NONE is set
 * in its declaration and the other two in the static block. Each values-style method returns a
 * fresh three-element array in the order SECOND, FIRST, NONE, so a caller may change its copy
 * without affecting others. The constructor stores its argument multiplied by a fixed constant in
 * ordinal.
 */
public class PlayMode {
	public static final PlayMode FIRST;
    static final PlayMode SECOND;
	static final PlayMode NONE=new PlayMode(0);
	public static final int CODE_HIGH=161;
	public static final int CODE_LOW=158;
	public final int ordinal;
	static Archive requester;

	public static PlayMode[] values() {
		return new PlayMode[] {
							       SECOND, FIRST, PlayMode.NONE
						   };
	}

	public static PlayMode[] valuesCopy() {
		return new PlayMode[] {
							       SECOND, FIRST, PlayMode.NONE
						   };
	}

	PlayMode(int ordinal) {
		try {
			this.ordinal=ordinal*507448427;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"ec.<init>("+')');
		}
	}

	public static PlayMode[] valuesList() {
		return new PlayMode[] {
							       SECOND, FIRST, PlayMode.NONE
						   };
	}

	public static PlayMode[] valuesArray() {
		return new PlayMode[] {
							       SECOND, FIRST, PlayMode.NONE
						   };
	}

	public static PlayMode[] valuesSnapshot() {
		return new PlayMode[] {
							       SECOND, FIRST, PlayMode.NONE
						   };
	}

	static {
		FIRST=new PlayMode(1);
		SECOND=new PlayMode(2);
	}
}
