package unnamed;

/** Leaves a screen shown over AppScreen (such as a text field) for the control under it. */
public final class Navigator {
	private Navigator() {
	}

	public static void back() {
		// Shows AppScreen again, so input returns to the control under the field.
		AppScreen.showCurrent();
	}
}
