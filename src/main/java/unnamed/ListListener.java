package unnamed;

/** Hears a MenuList: selection moves, key presses (true stops the list's own handling), activation. */
public interface ListListener {
	void selectionChanged(MenuList list);

	boolean keyPressed(MenuList list, int keyCode, int gameAction);

	/**
	 * Activation is reported separately from selectionChanged; both pass the list, not an index.
	 */
	void itemActivated(MenuList list);
}
