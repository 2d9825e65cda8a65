package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The board's shared sprites, loaded together on first use: the item badge and the particle
 * frames cut from square-framed strips.
 */
public class SpriteBank {
	private static Sprite badge;
	private static Sprite[] burstParticles;
	private static Sprite[] loopParticles;

	public static Sprite getBadge() {
		load();
		return badge;
	}

	/** Six frames, two groups of three. */
	public static Sprite[] getBurstParticles() {
		load();
		return burstParticles;
	}

	/** Nine frames, three groups of three. */
	public static Sprite[] getLoopParticles() {
		load();
		return loopParticles;
	}

	/**
	 * Synchronized so two threads don't load at once.
	 */
	private static synchronized void load() {
		// badge is set last, so it stays null until all three load; a failed load is tried again
		// on the next call.
		if (badge != null) {
			return;
		}
		try {
			burstParticles = cut(ResourceLoader.load("burst.png"), 6);
			loopParticles = cut(ResourceLoader.load("loop.png"), 9);
			badge = new Sprite(new ImageSource(ResourceLoader.load("badge.png")));
		} catch (IOException e) {
			// A missing image reaches the caller as an unchecked exception.
			throw new RuntimeException(e.toString());
		}
	}

	/** Cuts a horizontal strip into n frames of equal width. */
	private static Sprite[] cut(Image strip, int n) {
		// Leftover pixels are dropped: a 100-wide strip in 6 frames gives 16-wide frames.
		int w = strip.getWidth() / n;
		Sprite[] frames = new Sprite[n];
		for (int i = 0; i < n; i++) {
			frames[i] = new Sprite(new ImageSource(Image.createImage(strip, i * w, 0, w, strip.getHeight(), 0)));
		}
		return frames;
	}
}
