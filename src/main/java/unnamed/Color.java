package unnamed;

/**
 * An RGB colour (0xrrggbb).
 */
public final class Color {
    /**
     * Public and mutable, so everyone holding this Color sees a change.
     */
    public int rgb;

    public Color(int rgb) {
        this.rgb = rgb;
    }
}
