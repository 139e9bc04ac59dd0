/*
 * Chains fixed arrays from head, with tail and offset marking where the next item goes.
 */
package collection;

/**
 * A queue that only grows: items fill arrays of {@code capacity} slots, and the last slot of each
 * array links the next array.
 */
public class AppendOnlyBuffer<T> {
    public final int capacity;
    public final Object[] head;
    public final int arrayLength;
    public Object[] tail;
    public int offset;

    public AppendOnlyBuffer(int capacity, int arrayLength) {
        this.capacity = capacity;
        this.arrayLength = arrayLength;
        this.head = new Object[arrayLength];
        this.tail = head;
    }

    public void add(T value) {
        // arrayLength must exceed capacity, because index capacity holds the link. For example,
        // with capacity 3 and arrayLength 4, the fourth add links a new array from slot 3 and
        // writes to its slot 0.
        if (offset == capacity) {
            Object[] next = new Object[arrayLength];
            tail[capacity] = next;
            tail = next;
            offset = 0;
        }
        tail[offset++] = value;
    }
}
