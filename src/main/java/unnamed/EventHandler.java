package unnamed;

/**
 * Receives the events that components, the text box and the render loop send.
 */
public interface EventHandler {
    /**
     * source is the sender; eventId picks the action and args carries its values.
     */
    void handleEvent(Object source, int eventId, Object[] args);
}
