package unnamed;

/** Hears a held pointer again and again at the place it went down (type 2: repeat). */
public interface RepeatHandler {
	/**
	 * x and y stay the down point for every repeat.
	 */
	void onRepeat(int x, int y, int type);
}
