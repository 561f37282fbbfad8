import java.awt.Canvas;

/**
 * Shell statics: canvas, the AWT canvas in the window that everything is drawn on, and regionX,
 * the base chunk x of the loaded region (-1 after login so that the first region is loaded).
 */
public class Applet2 {
	static Canvas canvas;
	static int regionX;
}
