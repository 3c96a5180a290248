/*
 * Adds a second start and end time, stored as final fields, to the provider, start and end passed
 * to ProviderHolder's constructor.
 */
package unnamed;

public final class TimeSpan extends ProviderHolder {
    public final long startTime2;

    public final long endTime2;

    public TimeSpan(RangedUri provider, long startTime, long endTime, long startTime2, long endTime2) {
        super(provider, startTime, endTime);
        this.startTime2 = startTime2;
        this.endTime2 = endTime2;
    }
}
