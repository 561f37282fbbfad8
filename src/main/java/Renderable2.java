/**
 * The second component a script works on: script ops 2000 and up act on it instead of the
 * event's component.
 */
public class Renderable2 {

	static Widget pending;
}
