/*
 * A list read by index: its size and the element at a position. ImmutableList is one.
 */
package unnamed;

public interface ReadableList {
    int size();

    Object get(int index);
}
