/*
 * Wraps an ImageSource and caches its image's width and height when built. draw paints the whole
 * image anchored at its top-left corner. drawFlipped turns the two flip flags into one MIDP game
 * Sprite transform and draws the whole image through drawRegion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A whole image drawn at its top-left corner, optionally mirrored.
 */
public class Sprite {
	public int width;
	public int height;
	public ImageSource source;

	public Sprite(ImageSource source) {
		this.source = source;
		width = source.image.getWidth();
		height = source.image.getHeight();
	}

	public void draw(Graphics g, int x, int y) {
		g.drawImage(source.image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Draws the image mirrored left-right and/or upside down. */
	public void drawFlipped(Graphics g, int x, int y, boolean flipX, boolean flipY) {
		int t = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
		if (flipX && flipY) {
			t = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
		} else if (flipX) {
			t = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
		} else if (flipY) {
			// Upside down alone is a left-right mirror turned 180 degrees, and both flips together
			// are a plain 180-degree turn.
			t = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
		}
		g.drawRegion(source.image, 0, 0, width, height, t, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
