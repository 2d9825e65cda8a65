/*
 * State of an image that drops from above the item, hops once and settles. ItemView.update
 * advances drawY (height above the base line) and offsetY (a horizontal shift), and
 * ItemView.paintItem draws the image with them.
 */
package unnamed;

import com.bubuta.app.Application;

import multime.MultiME;

public final class BounceMotion
{
	Sprite image;
	int imageWidth, imageHeight;
	int bounceFrames;
	int totalTime;
	int velocity;
	int offsetY;
	int drawY;
	int fallStart;
	int gravity;
	public boolean settled;
	int initialY;
	boolean falling;
	public boolean done;
	long startTime;

	public BounceMotion(Sprite bm, int frames)
	{
		gravity = 16;
		done = false;
		image = bm;
		bounceFrames = frames;
		startTime = -1;
		imageWidth = bm.width;
		imageHeight = bm.height;
	}

	/**
	 * The drop starts at modelHeight + imageHeight with a shift of -10 px, or -20 on large
	 * screens, which decays to 0 by totalTime. A settled motion restarts at rest.
	 */
	final void start(long now, int modelHeight)
	{
		startTime = now;
		if (settled) {
			offsetY = 0;
			drawY = 0;
			return;
		}
		int offset = Application.largeScreen ? -20 : -10;
		offsetY = velocity = offset;
		drawY = initialY = modelHeight + imageHeight;
		// time needed to fall from initialY under the fixed gravity
		fallStart = ColorScheme.sqrt(initialY * 20000 / 5);
		// Adds the hop time: with gravity 16 that is 16 * 20000 / 500 = 640 ms after fallStart,
		// when the hop parabola in ItemView.update returns to 0.
		totalTime = fallStart + gravity * 20000 / 500;
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ah");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	static
	{
		MultiME.classLoaded("ah");
	}
}
