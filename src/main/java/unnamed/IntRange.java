/*
 * Inclusive range of ints from first to last (the step is not kept). EMPTY holds no value.
 */
package unnamed;

public final class IntRange {
    public static final IntRange EMPTY = new IntRange(1, 0, 1);
    public final int first;
    public final int last;

    public IntRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
    }
}
