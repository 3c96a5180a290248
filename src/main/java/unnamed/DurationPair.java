/*
 * Two durations in microseconds, the shorter first.
 */
package unnamed;

public final class DurationPair {
    public final long first;
    public final long second;

    public DurationPair(long first, long second) {
        this.first = first;
        this.second = second;
    }
}
