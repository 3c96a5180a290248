/*
 * The seek points around a requested time: the first at or before it, the second at or after it.
 * Both are the same point when the time is met exactly.
 */
package unnamed;

public final class SeekPointPair {
    public final SeekPosition first;
    public final SeekPosition second;

    public SeekPointPair(SeekPosition first, SeekPosition second) {
        this.first = first;
        this.second = second;
    }
}
