package unnamed;

/** A line of text and the view that shows it. */
public final class RecordEntry {
	public String text;
	/**
	 * May be null; StatusForm.applyChanges then updates only the text.
	 */
	public Tab view;
}
