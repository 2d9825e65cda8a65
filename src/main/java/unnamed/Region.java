package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A width x height part of an image, at x, y in it, painted at a screen position.
 */
public class Region implements CellOwner {
	private Image image;
	private int x;
	private int y;
	public int width;
	public int height;

	public Region(Image image, int x, int y, int width, int height) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The part must lie inside the image, or drawRegion throws IllegalArgumentException.
	 */
	public void paint(Graphics g, int screenX, int screenY) {
		// transform 0 draws the part unrotated
		g.drawRegion(image, x, y, width, height, 0, screenX, screenY, Graphics.TOP | Graphics.LEFT);
	}
}
