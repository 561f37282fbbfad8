/**
 * One item lying on a tile (a node of the tile's pile in client.groundItems). Also holds the
 * fallback game port.
 */
public class GroundItem extends Renderable {
	/** The fallback game port (443, or 50000 + world id), read as secondaryPort * -2099271063. */
	static int secondaryPort;

	int id;
	int quantity;

	/** The item's model for its quantity. */
	@Override
	protected Model getChild(int dummy) {
		// quantity picks the stack-size variant in getModel before the model is built.
		return ItemDefinition.getItemDefinition(id*-1007002963,(byte)0).getModel(quantity*1010389291,0);
	}
}
