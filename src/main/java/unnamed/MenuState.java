package unnamed;

/**
 * The menu state now shown; the clock is shown only while one is set.
 */
public final class MenuState {
    /**
     * Controller.show sets it to the shown screen; while it is null no clock shows.
     */
    public static Object current;
}
