package unnamed;

/**
 * An event id with its arguments, kept by a component until it fires.
 */
public final class CallbackData {
    public int eventId;
    /**
     * May be null; getArgs then returns null.
     */
    private Object[] args;

    public CallbackData(int eventId, Object[] args) {
        this.eventId = eventId;
        this.args = args;
    }

    /** The array given to the constructor, not a copy: callers may change its entries. */
    public Object[] getArgs() {
        return args;
    }
}
