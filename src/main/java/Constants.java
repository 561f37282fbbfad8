/**
 * Holds a shared Connection, a default capacity and a separator; its constructor always throws an
 * Error.
 */
public final class Constants {
	static Connection sharedStore;
	static final int DEFAULT_CAPACITY=1170;
	public static final String SEPARATOR="#";

	Constants() throws Throwable {
		try {
			throw new Error();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"ea.<init>("+')');
		}
	}
}
