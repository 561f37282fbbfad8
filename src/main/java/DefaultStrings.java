/**
 * Default tooltips of old-layout buttons whose file gives none (Widget.decodeFormatA):
 * button type 1, types 4 and 5, and type 6.
 */
public class DefaultStrings {

	/**
	 * Static and not final, so these can be replaced before buttons are decoded.
	 */
	static String CATEGORY_A = "Ok";

	static String CATEGORY_B = "Select";

	static String CATEGORY_C = "Continue";
}
