package unnamed;

/**
 * A full-screen control shown on AppScreen: it paints itself through PaintHelper and hears the
 * keys while it is the current one.
 */
public abstract class Control {
	/** Width of the scroll bar at the right edge of lists. */
	public static int scrollBarWidth = 6;

	/** Puts this control on AppScreen; what was shown before comes back on close(). */
	public void show() {
		// The control shown before is kept and returns when this one closes.
		AppScreen.show(this);
	}

	/** Takes this control off AppScreen and shows what was there before it. */
	public void close() {
		AppScreen.close(this);
	}

	public void refresh() {
		invalidate();
	}

	/** Repaints the screen if this control is on it. */
	public void invalidate() {
		AppScreen.repaint(this);
	}

	/** Sets the soft key labels while this control is shown; none by default. */
	protected void addCommands() {
		// Clears the labels, so the previous control's soft keys do not stay on the bar.
		KeyMapper.setSoftKeys(null, null, null);
	}

	public int getWidth() {
		return AppScreen.getWidth();
	}

	/**
	 * Excludes the soft key bar.
	 */
	protected int getHeight() {
		return AppScreen.getHeight();
	}

	/** type: 1 pressed, 2 repeated, 3 released; gameAction is KeyMapper.translateKey(keyCode). */
	public void handleKey(int keyCode, int gameAction, int type) {
	}

	public abstract void paint(PaintHelper g);
}
