package unnamed;

/**
 * Panels that every layer lays out and paints over its own content (the clock).
 */
public final class PanelList {
    /**
     * Only the first count entries are used; there is room for two.
     */
    public static Component[] panels = new Component[2];
    public static int count;
}
