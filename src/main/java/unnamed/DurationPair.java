/*
 * Two durations in microseconds, the shorter first (not kept: nothing reads them).
 */
package unnamed;

public final class DurationPair {
    public DurationPair(long first, long second) {
    }
}
