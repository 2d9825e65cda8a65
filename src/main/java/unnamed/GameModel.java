package unnamed;

/**
 * What the board scene shows: its items and size, the selected item and whether labels show.
 */
public class GameModel {
	/** The items on the board, painted and updated by Scene in this order. */
	public ItemView[] board;
	public int width;
	public int height;
	/** Id of the selected item, matched against ItemView.itemWidth. */
	public int selectedItem;
	public boolean showLabels;

	public GameModel(int width, int height) {
		this.width = width;
		this.height = height;
		// Starts at -1 so no item matches until one is chosen.
		selectedItem = -1;
	}
}
