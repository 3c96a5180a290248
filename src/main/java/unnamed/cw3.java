/*
 * A list read by index: its size and the element at a position. ImmutableList is one.
 */
package unnamed;

public interface cw3 {
    int size();

    Object get(int index);
}
