package unnamed;

/** What a TextCell stands for: the smile's image region for smile cells. */
public interface CellOwner {
}
