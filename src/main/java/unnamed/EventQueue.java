package unnamed;

/**
 * A growing list of ints: MainCanvas keeps its input events in it as triples.
 */
public final class EventQueue {
    public int[] data = new int[48];
    public int size;

    public void push(int value) {
        // Doubles when full, so 48 slots become 96. clear keeps the grown array.
        if (size == data.length) {
            int[] bigger = new int[size * 2];
            System.arraycopy(data, 0, bigger, 0, size);
            data = bigger;
        }
        data[size++] = value;
    }

    public void clear() {
        size = 0;
    }
}
