package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * Full-scene flash of the given size drawn over the background and items.
 */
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

	public final void start(long now, GameModel gmod, Scene expl)
 {
		// Started anew each time, so a copy can be reused.
		flash = new FlashAnimation(true, size, 0xffffff, 0xdddddd);
		flash.begin(now, gmod, expl, null);
	}

	public final int update(long now, GameModel gmod, Scene expl)
 {
		int ret = flash.update(now, gmod, expl, null);
		// Finishes when the flash animation does.
		finished = flash.finished;
		return ret;
	}

	public final void paint(Graphics img, GameModel gmod, Scene expl)
 {
		expl.paintBackground(img, gmod);
		expl.paintItems(img, gmod);
		flash.paint(img, gmod, expl, null);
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
