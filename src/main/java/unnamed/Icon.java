/*
 * A Region under another name whose draw paints the same image part, top left at x, y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** One frame of an icon strip. */
public final class Icon extends Region {
	public Icon(Image image, int x, int y, int width, int height) {
		super(image, x, y, width, height);
	}

	public final void draw(Graphics g, int x, int y) {
		paint(g, x, y);
	}
}
