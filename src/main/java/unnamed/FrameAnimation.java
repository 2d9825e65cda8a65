/*
 * Frame-cycling state for an item's shake sprites. ItemView.update moves frameIndex on every
 * period ms and sets done once duration ms have passed since startTime, which ItemView.setShake
 * sets.
 */
package unnamed;

import multime.MultiME;

public final class FrameAnimation
{
	public Sprite[] frames;
	public int frameWidth, frameHeight;
	public int period;
	public int frameIndex;
	public long lastFrameTime;
	public long startTime;
	public int duration;
	public boolean done;

	public FrameAnimation(Sprite[] frames, int duration)
	{
		this.frames =  frames;
		this.duration = duration;
		period = 300;
		done = false;
		startTime = -1;
		lastFrameTime = 0;
		frameIndex = 0;
		// With null or empty frames the size stays 0.
		if (frames != null && frames.length != 0) {
			frameWidth = frames[0].width;
			frameHeight = frames[0].height;
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ag");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	static
	{
		MultiME.classLoaded("ag");
	}
}
