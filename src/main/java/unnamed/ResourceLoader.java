package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Loads images from the jar's resources and supplies random numbers and the clock.
 */
public class ResourceLoader {
	private static Random random = new Random();

	/** Reseeds the random generator from the clock. */
	public static void init() {
		random = new Random(System.currentTimeMillis());
	}

	/** Loads an image from the root of the jar's resources, e.g. "city.png". */
	public static Image load(String name) throws IOException {
		// The leading slash makes the name absolute, so the class's package plays no part.
		return Image.createImage("/" + name);
	}

	/** A random int from min to max, both included. */
	public static int randomInt(int min, int max) {
		// max - min + 1 must be positive: randomInt(3, 3) is always 3, and max < min throws.
		return min + random.nextInt(max - min + 1);
	}

	/** The clock in milliseconds, cut to an int (ChatMessage uses it as a row id). */
	public static int currentTimestamp() {
		// The cast keeps the low 32 bits, so the value wraps and may be negative.
		return (int)System.currentTimeMillis();
	}
}
