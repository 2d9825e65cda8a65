package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds the decoded image that one or more Sprites draw from.
 */
public class ImageSource {
	/**
	 * Held by reference, so a new image here changes what every Sprite sharing this source draws.
	 */
	public Image image;

	public ImageSource(Image image) {
		this.image = image;
	}
}
