package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The menu of a TransitionPanel (id 181789952). A soft key expands it into a box of items above
 * the label box at the bottom right; up and down choose, fire sends the chosen item's event to
 * eventHandler and folds the menu up again.
 */
public final class Menu extends Component {
	boolean expanded;
	String label;
	Font2 font;
	private String[] items;
	private CallbackData[] actions;
	private int index;

	/** actions[i] is the event sent for items[i]. */
	public Menu(String label, String[] items, CallbackData[] actions) {
		id = 181789952;
		this.label = label;
		this.items = items;
		this.actions = actions;
		font = Assets.getFont();
	}

	public boolean handleKey(int state, int key) {
		// Releases are ignored; presses and repeats act.
		if (state == 1) {
			return false;
		}
		// Either soft key toggles the menu, even while it is folded.
		if (key == MainCanvas.softKeyLeft || key == MainCanvas.softKeyRight) {
			setExpanded(!expanded);
			return true;
		}
		if (!expanded) {
			return false;
		}
		if (key == MainCanvas.keyUp || key == MainCanvas.keyDown) {
			// Wraps around: adding length - 1 steps up, so with 3 items up from 0 reaches 2.
			index = (index + (key == MainCanvas.keyUp ? items.length - 1 : 1)) % items.length;
			requestRepaint();
		} else if (key == MainCanvas.keyFire) {
			run(index);
		}
		return true;
	}

	/** A tap on an item runs it; a tap anywhere else folds an expanded menu up. */
	public boolean handleTouch(int action, int tx, int ty) {
		if (!expanded) {
			return false;
		}
		if (action == 3) {
			// Rows are font height + 2 tall; only the box's left and top edges are checked below.
			int i = (ty - boxY()) / (font.height + 2);
			if (tx >= boxX() && ty >= boxY() && i < items.length) {
				run(i);
			} else {
				setExpanded(false);
			}
		}
		// An expanded menu takes every touch, so nothing under it gets taps.
		return true;
	}

	private void run(int i) {
		index = i;
		// Folded before the event goes out, so the handler finds focus back on the screen.
		setExpanded(false);
		if (eventHandler != null) {
			eventHandler.handleEvent(this, actions[i].eventId, actions[i].getArgs());
		}
	}

	/** Moves the focus of the panel to the menu while it is expanded, back to the panel after. */
	private void setExpanded(boolean on) {
		expanded = on;
		TransitionPanel panel = (TransitionPanel) layer;
		// Focus returns to the screen shown in holder 975811233.
		panel.switchPanel(on ? this : panel.findById(975811233).content);
		panel.repaint();
	}

	private int boxWidth() {
		int w = 0;
		for (int i = 0; i < items.length; i++) {
			w = Math.max(w, font.stringWidth(items[i]));
		}
		// 2 px of room on each side of the widest label.
		return w + 4;
	}

	private int boxX() {
		return width - boxWidth() - 2;
	}

	/** The item box ends just above the label box. */
	private int boxY() {
		// A 12 px font, 3 items and a height of 200 give 200 - 12 - 6 - 42 = 140.
		return height - font.height - 6 - items.length * (font.height + 2);
	}

	public void paint(Graphics g) {
		if (!expanded) {
			return;
		}
		// boxX and boxY are relative to the menu, so its x and y are added.
		int bx = x + boxX(), by = y + boxY(), w = boxWidth(), h = items.length * (font.height + 2);
		g.setColor(0xeeeeee);
		g.fillRect(bx, by, w, h);
		g.setColor(0);
		// drawRect reaches one pixel past the fill, to the right and below.
		g.drawRect(bx, by, w, h);
		for (int i = 0; i < items.length; i++) {
			int iy = by + i * (font.height + 2);
			if (i == index) {
				g.setColor(0xa6a6a6);
				g.fillRect(bx + 1, iy + 1, w - 1, font.height + 1);
			}
			g.setColor(0x444444);
			font.drawString(g, items[i], bx + 2, iy + 1);
		}
	}
}
