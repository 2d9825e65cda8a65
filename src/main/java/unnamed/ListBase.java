package unnamed;

/**
 * A component whose children are its items, one of which may be selected. Subclasses place the
 * items in setBounds.
 */
public class ListBase extends Component {
	/** The children array under another name; count is childCount. */
	Component[] items;
	int count;
	int focusIndex = -1;
	Component selected;
	/** With autoSelect, layout selects the first visible item when none is and reports it. */
	boolean autoSelect;
	CallbackData callback;
	boolean vertical;
	boolean horizontal;
	public int spacing;
	/** A list that wraps its content is as wide as its widest item, else as wide as it may be. */
	boolean wrapContent = true;

	public ListBase(boolean vertical) {
		this.vertical = vertical;
		horizontal = !vertical;
		// Both aliases are set again in addChild so they follow children and childCount.
		items = children;
	}

	public void addChild(Component c) {
		super.addChild(c);
		items = children;
		count = childCount;
	}

	/** Measures every item at most widthHint wide; the height is theirs stacked with spacing. */
	public void layoutSizes(int widthHint, int heightHint) {
		prefWidth = 0;
		prefHeight = 0;
		for (int i = 0; i < count; i++) {
			Component c = items[i];
			// A zero hint stays 0; any other hint gets the high bit, as Frame.layout passes with
			// shrink.
			c.measure(widthHint == 0 ? 0 : 0x80000000 | widthHint, 0);
			prefWidth = Math.max(prefWidth, c.itemWidth);
			// Spacing only goes between items: three items of 10 with spacing 2 give 34.
			prefHeight += c.itemHeight + (i == 0 ? 0 : spacing);
		}
		// A list that does not wrap takes the whole hint width; with hint 0 it keeps its widest
		// item.
		if (!wrapContent && widthHint != 0) {
			prefWidth = widthHint;
		}
	}
}
