/**
 * Render statics: zoneState is one of the four bounds passed to
 * SampleRate.markDirtyRegion when the root interface is laid out again (read zoneState * -1202150365).
 */
public class ClientRender {
	/**
	 * Stored times the inverse of -1202150365; read it only through that product.
	 */
	static int zoneState;
}
