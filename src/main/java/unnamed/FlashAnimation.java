package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Blinks a flat colour for size steps of 50 ms, color1 on even steps and color2 on odd ones,
 * over the whole clip (whole) or over the item's cell, then finishes. Runs with a null item.
 */
public final class FlashAnimation extends Animation
{
	private boolean whole;
	private int size;
	private int color1;
	private int color2;
	private long startTime;
	private int step;

	public FlashAnimation(boolean whole, int size, int color1, int color2)
	{
		this.whole = whole;
		this.size = size;
		this.color1 = color1;
		this.color2 = color2;
	}

	public final Animation copy()
	{
		Animation copy = new FlashAnimation(whole, size, color1, color2);
		copy.soundId = soundId;
		return copy;
	}

	public final void start(long now, GameModel model, Scene scene, ItemView item)
	{
		startTime = now;
		step = 0;
		finished = false;
	}

	public final int update(long now, GameModel model, Scene scene, ItemView item)
	{
		// Counts whole 50 ms steps, so 130 ms after start gives step 2.
		step = (int)(now - startTime) / 50;
		// With size 0, the first update already finishes.
		if (step >= size) {
			finished = true;
		}
		// Milliseconds left to the next step boundary: 130 ms elapsed gives 20.
		return 50 - (int)(now - startTime) % 50;
	}

	public final void paint(Graphics g, GameModel model, Scene scene, ItemView item)
	{
		// The item is drawn beneath the flash. Once finished, only the item is painted.
		if (item != null) {
			item.paintItem(g, model, scene);
		}
		if (finished) {
			return;
		}
		g.setColor((step & 1) == 0 ? color1 : color2);
		if (whole || item == null) {
			g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		} else {
			// One cell wide, from the top down to baseY.
			g.fillRect(item.column * scene.cellWidth, 0, scene.cellWidth, scene.baseY);
		}
	}
}
