package unnamed;

/**
 * The screen history of a TransitionPanel. The host holds the screen shown now; previous links
 * back through the screens shown before, each with the parameters it was shown with.
 */
public final class Controller {
	Controller previous;
	Component screen;
	private Object[] params;
	/** The panel whose screen (the content of its child 975811233) this host changes. */
	public TransitionPanel panel;

	Object[] params() {
		return params;
	}

	/**
	 * Shows a screen in the panel and ends its busy state. Showing the previous screen steps
	 * back in the history (backward transition); any other screen is pushed on it (opening
	 * transition for the first, forward after).
	 */
	public void show(Object source, Component screen, Object[] params) {
		// Type stays 0, the opening transition, only when no screen is shown yet.
		int type = 0;
		// Matched by identity. Going back drops one history entry and keeps the params passed now,
		// not the ones stored with that entry.
		if (previous != null && screen == previous.screen) {
			type = 3;
			previous = previous.previous;
		} else if (this.screen != null) {
			// Snapshots the screen being left so a later backward show can match it.
			Controller back = new Controller();
			back.screen = this.screen;
			back.params = this.params;
			back.previous = previous;
			previous = back;
			type = 2;
		}
		this.screen = screen;
		this.params = params;
		// The shown screen is the menu state that lets MainCanvas show the clock again.
		MenuState.current = screen;
		MainCanvas.nextClockUpdate = 0;
		Component holder = panel.findById(975811233);
		// Resetting the count first leaves the new screen as the holder's only child.
		holder.childCount = 0;
		holder.addChild(screen);
		holder.content = screen;
		panel.active = false;
		panel.invalidate();
		panel.setTransition(new Transition(type, 400));
	}
}
