package unnamed;

/**
 * A cursor over the presence states one can set with a status text. Position -1 is plain
 * online (empty id, no text); a state with an empty id is one the server is never sent.
 * Icons are frames of the smile strip: position p has frame p + 1.
 */
public final class StatusCursor {
	/**
	 * IDS[p] and TITLES[p + 1] describe position p; TITLES[0] belongs to position -1.
	 */
	private static final String[] IDS = { "chat", "away", "xa", "dnd", "" };
	private static final String[] TITLES = { "Online", "Free for chat", "Away", "Not available",
			"Do not disturb", "Invisible" };
	private static SmileSet icons;
	private int position = -1;

	public final void select(int position) {
		this.position = position;
	}

	public static int count() {
		return IDS.length;
	}

	public final String getId() {
		return position < 0 ? "" : IDS[position];
	}

	public final String getTitle() {
		// position + 1 maps -1 to the first title.
		return TITLES[position + 1];
	}

	public final Region getIcon() {
		if (icons == null)
			icons = SmileSet.load("/smiles.png");
		// A strip with too few frames gives no icon rather than throwing.
		return position + 1 < icons.size() ? icons.getFrame(position + 1) : null;
	}

	/**
	 * Replaces the state part of a line: "name" or "name [id] old text" with id and text
	 * becomes "name [id] text"; an empty id leaves just "name".
	 */
	public static String compose(String line, String id, String text) {
		// Only the part before the first " [" is kept as the name.
		int cut = line.indexOf(" [");
		String name = cut < 0 ? line : line.substring(0, cut);
		if (TextUtil.isEmpty(id))
			return name;
		return name + " [" + id + "]" + (TextUtil.isEmpty(text) ? "" : " " + text);
	}
}
