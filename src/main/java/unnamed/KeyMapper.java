package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns key codes into the codes the controls switch on, and keeps the soft key labels that
 * AppScreen shows.
 */
public final class KeyMapper {
	/** Soft key labels: keys of the program's texts, shown as they are. */
	static String leftLabel, middleLabel, rightLabel;

	private KeyMapper() {
	}

	/**
	 * Left soft key 1048576 (select), right soft key 1048577 and clear (-8) 1048579 (back); the
	 * game actions right 1048585, left 1048586, up 1048587, down 1048588, fire 1048589. Any other
	 * key keeps its code.
	 */
	public static int translateKey(int keyCode) {
		// Soft keys are checked before getGameAction, so they are never reported as game actions.
		if (keyCode == MainCanvas.softKeyLeft)
			return 1048576;
		if (keyCode == MainCanvas.softKeyRight)
			return 1048577;
		if (keyCode == -8)
			return 1048579;
		switch (AppScreen.canvas.getGameAction(keyCode)) {
			case Canvas.RIGHT:
				return 1048585;
			case Canvas.LEFT:
				return 1048586;
			case Canvas.UP:
				return 1048587;
			case Canvas.DOWN:
				return 1048588;
			case Canvas.FIRE:
				return 1048589;
		}
		// Keys that map to nothing come back unchanged.
		return keyCode;
	}

	public static void setSoftKeys(String left, String middle, String right) {
		leftLabel = left;
		middleLabel = middle;
		rightLabel = right;
		// Repaints so the new labels show at once.
		AppScreen.canvas.repaint();
	}
}
