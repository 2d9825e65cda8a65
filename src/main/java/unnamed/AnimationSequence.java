/*
 * Runs several animations one after another as one animation, keeping a single step index shared
 * by start, update and paint. A step is begun when it becomes current. The sequence reports
 * finished once the index passes the last step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class AnimationSequence extends Animation
{
	private int index;
	private Animation[] steps;

	public AnimationSequence(Animation[] anims)
 {
		steps = anims;
	}

	/**
	 * Copies each step as well, so the new sequence has its own step states and starts again at
	 * index 0.
	 */
	public final Animation copy()
 {
		Animation[] anims = new Animation[steps.length];
		for (int i = 0; i < anims.length; ++i) {
			anims[i] = steps[i].copy();
		}
		Animation copy = new AnimationSequence(anims);
		copy.soundId = soundId;
		return copy;
	}

	public final void start(long now, GameModel model, Scene scene, ItemView item)
 {
		if (index >= steps.length) {
			finished = true;
			return;
		}
		steps[index].begin(now, model, scene, item);
	}

	public final int update(long now, GameModel model, Scene scene, ItemView item)
 {
		if (index >= steps.length) {
			finished = true;
			return 20;
		}
		// The step's delay is returned even on the update that ends it, so the next step, begun
		// just below with the same time, gets its first update after that delay.
		int ret = steps[index].update(now, model, scene, item);
		if (steps[index].finished) {
			index = index + 1;
			if (index >= steps.length) {
				finished = true;
			} else {
				steps[index].begin(now, model, scene, item);
			}
		}
		return ret;
	}

	public final void paint(Graphics g, GameModel model, Scene scene, ItemView item)
 {
		if (index >= steps.length) {
			return;
		}
		steps[index].paint(g, model, scene, item);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ap");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	static
	{
		MultiME.classLoaded("ap");
	}
}
