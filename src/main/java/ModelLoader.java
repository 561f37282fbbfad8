/**
 * Static holder: the random.dat uid file sent in the login block, and the component array of
 * the widget being dragged outside its layer.
 */
public class ModelLoader {
	/**
	 * Static, so the whole client shares one uid file.
	 */
	static ByteStorage uidFile;
	static Widget[] dragComponents;
}
