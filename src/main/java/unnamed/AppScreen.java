package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.bubuta.app.Application;

import multime.FakeDisplay;

/**
 * The screen that shows the current Control on the MIDlet's display: a full-screen Canvas that
 * paints the control through PaintHelper, a soft key bar under it, and hands it the keys. Controls
 * shown over each other are kept, so closing one shows the one before (MainCanvas when none).
 */
public final class AppScreen {
	/** The Canvas itself; AppScreen's static getWidth/getHeight can't live on a Canvas subclass. */
	static final Canvas canvas = new Canvas() {
		protected void paint(Graphics g) {
			AppScreen.paint(g);
		}

		protected void keyPressed(int keyCode) {
			AppScreen.key(keyCode, 1);
		}

		protected void keyRepeated(int keyCode) {
			AppScreen.key(keyCode, 2);
		}

		protected void keyReleased(int keyCode) {
			AppScreen.key(keyCode, 3);
		}
	};

	/** The Graphics being painted, for regions that paint on Graphics rather than PaintHelper. */
	static Graphics graphics;

	static Control current;
	/**
	 * Controls covered by show, newest last; close pops the last one back.
	 */
	private static Vector previous = new Vector();
	private static final PaintHelper painter = new PaintHelper();
	private static final Font font = Font.getDefaultFont();

	static {
		canvas.setFullScreenMode(true);
	}

	private AppScreen() {
	}

	public static int getWidth() {
		return canvas.getWidth();
	}

	/** The height left to controls above the soft key bar. */
	public static int getHeight() {
		// The bar is one font line plus 2 pixels: a 320-pixel canvas with a 16-pixel font leaves
		// 302.
		return canvas.getHeight() - font.getHeight() - 2;
	}

	public static Displayable getCurrent() {
		return canvas;
	}

	static void show(Control control) {
		// Showing the current control again pushes nothing, so it is not restored to itself on
		// close.
		if (current != null && current != control) {
			previous.addElement(current);
		}
		current = control;
		showCurrent();
	}

	static void close(Control control) {
		// Closing a control that is not current does nothing; if it sits in previous it stays
		// there.
		if (current != control) {
			return;
		}
		current = null;
		if (!previous.isEmpty()) {
			current = (Control) previous.lastElement();
			previous.removeElementAt(previous.size() - 1);
		}
		showCurrent();
	}

	/** Shows the current control again, or MainCanvas when there is none. */
	static void showCurrent() {
		if (current == null) {
			MainCanvas.show();
			return;
		}
		// Labels are set before the canvas is shown, so the bar never paints the previous
		// control's keys.
		current.addCommands();
		FakeDisplay.getDisplay(Application.instance).setCurrent(canvas);
		canvas.repaint();
	}

	static void repaint(Control control) {
		if (current == control) {
			canvas.repaint();
		}
	}

	static void key(int keyCode, int type) {
		if (current != null) {
			// type is 1, 2 or 3 from keyPressed, keyRepeated and keyReleased.
			current.handleKey(keyCode, KeyMapper.translateKey(keyCode), type);
			// Repaints after every key, handled or not.
			canvas.repaint();
		}
	}

	static void paint(Graphics g) {
		int[] palette = Skin.getPalette();
		int w = canvas.getWidth();
		int h = getHeight();
		g.setColor(palette[0]);
		// Clears the whole canvas, bar area included, before the control paints.
		g.fillRect(0, 0, w, canvas.getHeight());
		if (current != null) {
			graphics = g;
			painter.setGraphics(g);
			current.paint(painter);
			// The control may leave a narrowed clip, and the bar below lies outside its area.
			g.setClip(0, 0, w, canvas.getHeight());
		}
		g.setColor(palette[2]);
		g.fillRect(0, h, w, canvas.getHeight() - h);
		g.setColor(palette[3]);
		g.setFont(font);
		if (KeyMapper.leftLabel != null)
			g.drawString(KeyMapper.leftLabel, 2, h + 1, Graphics.TOP | Graphics.LEFT);
		if (KeyMapper.middleLabel != null)
			g.drawString(KeyMapper.middleLabel, w / 2, h + 1, Graphics.TOP | Graphics.HCENTER);
		if (KeyMapper.rightLabel != null)
			g.drawString(KeyMapper.rightLabel, w - 2, h + 1, Graphics.TOP | Graphics.RIGHT);
	}
}
