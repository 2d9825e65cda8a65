package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list of choices, each a title with an icon and a value; selection and actions go by value.
 * Fire or the left soft key acts on the selected item, the back keys close the form.
 */
public abstract class FormBase extends MenuList {
	/**
	 * Three parallel vectors: index i in each belongs to the same item.
	 */
	private Vector titles = new Vector();
	private Vector icons = new Vector();
	private Vector values = new Vector();
	private PickerListener listener;

	public final void addItem(String title, Region icon, int value) {
		titles.addElement(title);
		icons.addElement(icon);
		values.addElement(new Integer(value));
		invalidate();
	}

	/** Selects the item with this value; an unknown value leaves the selection as it is. */
	public final void setSelection(int value) {
		// Does not stop at a match, so with duplicate values the last one is selected.
		for (int i = 0; i < values.size(); i++) {
			if (((Integer) values.elementAt(i)).intValue() == value)
				setSelectedIndex(i);
		}
	}

	/** The value of the selected item. */
	public final int getSelection() {
		return ((Integer) values.elementAt(getSelectedIndex())).intValue();
	}

	public final void setListener(PickerListener listener) {
		this.listener = listener;
	}

	/** A choice made here (or by a picker opened over the form) acts on the selected item. */
	public void onChosen(Control picker) {
		// Nothing happens without a listener. The picker argument is not used, only the selection.
		if (listener != null)
			listener.onItemAction(this, getSelection());
	}

	protected void onSelect() {
		onChosen(this);
	}

	public void handleKey(int keyCode, int gameAction, int type) {
		// Right soft key and clear close the form on type 1 only. Their other types are taken as
		// well, so they never reach the list.
		if (gameAction == 1048577 || gameAction == 1048579) {
			if (type == 1)
				close();
			return;
		}
		// The left soft key is handed on as fire, so both act on the selected item.
		super.handleKey(keyCode, gameAction == 1048576 ? 1048589 : gameAction, type);
	}

	protected void addCommands() {
		KeyMapper.setSoftKeys("k2", null, "u");
	}

	protected int getItemCount() {
		return titles.size();
	}

	protected int getItemHeight(int index) {
		Region icon = (Region) icons.elementAt(index);
		// Taller of font and icon, plus 4: a 14 px font with a 16 px icon gives 20.
		return Math.max(getDefaultFont().getHeight(), icon == null ? 0 : icon.height) + 4;
	}

	protected void paintItem(PaintHelper g, int index, int top, int right, int bottom) {
		Region icon = (Region) icons.elementAt(index);
		int x = 3;
		if (icon != null) {
			// The icon is drawn on AppScreen.graphics, not g, centred vertically in the row.
			icon.paint(AppScreen.graphics, x, (top + bottom - icon.height) / 2);
			x += icon.width + 3;
		}
		g.setFont(getDefaultFont());
		g.setPaletteColor((byte) 1);
		g.drawString((String) titles.elementAt(index), x, (top + bottom - getDefaultFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
	}
}
