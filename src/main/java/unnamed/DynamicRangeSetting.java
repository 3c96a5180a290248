/*
 * The dynamic range profile a stream is captured in (the platform's DynamicRangeProfiles value).
 */
package unnamed;

public final class DynamicRangeSetting {
    public final long value;

    public DynamicRangeSetting(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DynamicRangeSetting(value=" + value + ')';
    }
}
