package unnamed;

/** Hears a choice: an item of a FormBase (by its value), or a picker control closing with one. */
public interface PickerListener {
	void onItemAction(FormBase form, int value);

	void onChosen(Control picker);
}
