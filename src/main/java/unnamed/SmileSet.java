package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An image cut into equal frames, left to right and then row by row. An image that can't be
 * read gives no frames.
 */
public final class SmileSet {
	private Icon[] frames = new Icon[0];
	public int frameWidth;

	/** A strip of square frames as tall as the image. */
	public static SmileSet load(String path) {
		SmileSet strip = new SmileSet();
		try {
			Image image = Image.createImage(path);
			strip.cut(image, image.getHeight(), image.getHeight());
		} catch (IOException e) {
			// no frames
		}
		return strip;
	}

	public final void load(String path, int width, int height) {
		try {
			cut(Image.createImage(path), width, height);
		} catch (IOException e) {
			// no frames
		}
	}

	private void cut(Image image, int width, int height) {
		// Leftover pixels are not cut: a 50x20 image in 16x16 frames gives 3 x 1 = 3 frames.
		int columns = image.getWidth() / width;
		frames = new Icon[columns * (image.getHeight() / height)];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new Icon(image, (i % columns) * width, (i / columns) * height, width, height);
		}
		// Set even when the image gives no frames.
		frameWidth = width;
	}

	public final int size() {
		return frames.length;
	}

	public final Icon getFrame(int index) {
		return frames[index];
	}

	/** -1 (no icon) gives null. */
	public final Icon getIcon(byte index) {
		// Only negative indexes give null; an index past the end throws.
		return index < 0 ? null : frames[index];
	}
}
