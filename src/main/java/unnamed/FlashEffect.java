/*
 * Scene-wide flash. start builds a FlashAnimation with the given size and two colours and begins
 * it with no item. update copies its finished flag. paint redraws the background and items before
 * the flash.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class FlashEffect extends Effect
{
	private int size;
	private FlashAnimation flash;

	public FlashEffect(int n)
 {
		super(1);
		size = n;
	}

	public final Effect copy()
 {
		return new FlashEffect(size);
	}

	public final void start(long now, GameModel model, Scene scene)
 {
		// A new animation on each start, so a copy and its source never share flash state.
		flash = new FlashAnimation(true, size, 0xffffff, 0xdddddd);
		flash.begin(now, model, scene, null);
	}

	public final int update(long now, GameModel model, Scene scene)
 {
		int ret = flash.update(now, model, scene, null);
		finished = flash.finished;
		return ret;
	}

	public final void paint(Graphics g, GameModel model, Scene scene)
 {
		scene.paintBackground(g, model);
		scene.paintItems(g, model);
		flash.paint(g, model, scene, null);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("am");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	static
	{
		MultiME.classLoaded("am");
	}
}
