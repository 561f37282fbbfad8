/**
 * Holds drawing state: two Renderable layouts plus size, origin, zoom, tint, alpha, flags and
 * mode, with the constructor starting mode and flags at 0.
 */
public final class DrawState2 {
	public Renderable primaryLayout;

	int width;

	int height;

	int originX;

	int originY;
	public Renderable secondaryLayout;

	int zoom;

	int tint;

	int alpha;
	int flags;
	public int mode;

	final static int DEFAULT_SIZE = 54;

	static int instanceCount;

	public final static int ENABLED = 1;

	DrawState2() {
		try {
			this.mode = 0;
			this.flags = 0;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception, "dt.<init>(" + ')');
		}
	}
}
