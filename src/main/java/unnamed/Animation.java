/*
 * Base animation run on an item view. begin plays the optional sound and then calls the start
 * hook. Callers then call update, with paint in between, until finished is set. The default
 * finishes on its first update and paints the item unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class Animation
{
	public int soundId;
	public boolean finished;

	public Animation()
 {
		// -1 marks no sound, so begin skips playback.
		soundId = -1;
	}

	public final void begin(long now, GameModel model, Scene scene, ItemView item)
 {
		if (soundId != -1) {
			SoundPlayer.play(soundId);
		}
		start(now, model, scene, item);
	}

	public Animation copy()
 {
		Animation copy = new Animation();
		copy.soundId = soundId;
		return copy;
	}

	public void start(long now, GameModel model, Scene scene, ItemView item)
 {
	}

	public int update(long now, GameModel model, Scene scene, ItemView item)
 {
		finished = true;
		return 20;
	}

	public void paint(Graphics g, GameModel model, Scene scene, ItemView item)
 {
		item.paintItem(g, model, scene);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ao");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	static
	{
		MultiME.classLoaded("ao");
	}
}
