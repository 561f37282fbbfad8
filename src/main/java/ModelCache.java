/**
 * Static holder of the widget id of the selected spell.
 */
public class ModelCache {

	/**
	 * Holds the widget id multiplied by the constant in selectSpell, not the plain id.
	 */
	static int spellWidgetId;

}
