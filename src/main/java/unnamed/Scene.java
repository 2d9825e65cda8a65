package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The board's view: paints the model's items along the ground line baseY, one column cellWidth
 * wide each, and runs their updates and one scene-wide Effect. Items are painted in board
 * coordinates; the scroll (16.16) moves the board up and left on screen.
 */
public class Scene
{
	public GameModel model;
	public int cellWidth;
	public int baseY;
	public int scrollX;
	public int scrollY;
	/** The scene-wide effect that is running, or null. */
	public Effect effect;
	/** Time of the next wanted update, Long.MAX_VALUE when none. */
	public long nextUpdate;
	/** The sound chosen in the last update, -1 for none; the highest priority asked for wins. */
	int soundId;
	/**
	 * Strictly greater wins below, so among equal priorities the first request stays.
	 */
	private int soundPriority;

	public Scene(GameModel model, int cellWidth, int baseY)
	{
		this.model = model;
		this.cellWidth = cellWidth;
		this.baseY = baseY;
		nextUpdate = Long.MAX_VALUE;
		soundId = -1;
		soundPriority = -1;
	}

	/** Asks for a sound in this update; only the highest priority one is played. */
	public void playSound(int id, int priority)
	{
		if (priority > soundPriority) {
			soundId = id;
			soundPriority = priority;
		}
	}

	/** Asks for an update ms from now. */
	public void scheduleUpdate(int ms)
	{
		long t = System.currentTimeMillis() + ms;
		if (t < nextUpdate) {
			nextUpdate = t;
		}
	}

	/** Starts a fresh copy of the effect, so one effect can be shown again and again. */
	public void startEffect(Effect e, long now)
	{
		effect = e.copy();
		effect.start(now, model, this);
		scheduleUpdate(0);
	}

	/**
	 * Updates the items and the effect and plays the chosen sound; returns the delay in ms until
	 * the next update is wanted, or -1 if none.
	 */
	public int update(long now)
	{
		// Requests made before this update are forgotten; only those made during it count.
		nextUpdate = Long.MAX_VALUE;
		soundId = -1;
		soundPriority = -1;
		int ret = -1;
		ItemView[] items = model.board;
		for (int i = 0; items != null && i < items.length; i++) {
			ret = earliest(ret, items[i].update(now, this, model));
		}
		if (effect != null) {
			ret = earliest(ret, effect.update(now, model, this));
			// A finished effect is dropped after its last update, so paint falls back to the plain
			// scene.
			if (effect.finished) {
				effect = null;
			}
		}
		if (soundId != -1) {
			SoundPlayer.play(soundId);
		}
		// ret is a delay from now; the earlier of it and any scheduleUpdate made during the update
		// wins.
		if (ret != -1 && now + ret < nextUpdate) {
			nextUpdate = now + ret;
		}
		if (nextUpdate == Long.MAX_VALUE) {
			return -1;
		}
		// A time already past gives 0, meaning update again at once.
		return nextUpdate < now ? 0 : (int)(nextUpdate - now);
	}

	/**
	 * The smaller delay, with -1 meaning none: earliest(-1, 40) is 40, earliest(30, 40) is 30.
	 */
	private static int earliest(int a, int b)
	{
		if (b == -1) {
			return a;
		}
		return (a == -1 || b < a) ? b : a;
	}

	/** Paints the running effect, which paints the scene under it, or else the scene. */
	public void paint(Graphics g)
	{
		if (effect != null) {
			effect.paint(g, model, this);
		} else {
			paintBackground(g, model);
			paintItems(g, model);
		}
	}

	/** Sky above the ground line, ground below it. */
	public void paintBackground(Graphics g, GameModel model)
	{
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		// >> 16 takes the whole pixels of the 16.16 scroll, so 0x28000 lifts the ground by 2.
		int ground = baseY - (scrollY >> 16);
		g.setColor(0x8ccbf2);
		g.fillRect(cx, cy, cw, ch);
		// Ground is filled only when its line is above the clip's bottom edge.
		if (ground < cy + ch) {
			g.setColor(0x5d8a3a);
			g.fillRect(cx, ground, cw, cy + ch - ground);
		}
	}

	/** Paints every item of the model, in board coordinates. */
	public void paintItems(Graphics g, GameModel model)
	{
		ItemView[] items = model.board;
		if (items == null) {
			return;
		}
		int sx = scrollX >> 16;
		int sy = scrollY >> 16;
		g.translate(-sx, -sy);
		for (int i = 0; i < items.length; i++) {
			items[i].paint(g, model, this);
		}
		// Translates back so the caller keeps its origin.
		g.translate(sx, sy);
	}
}
