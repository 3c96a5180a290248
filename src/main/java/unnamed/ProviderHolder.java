/*
 * Abstract holder of a RangedUri with start and end times; getProvider ignores the timeline and
 * returns the stored provider.
 */
package unnamed;

public abstract class ProviderHolder {

    public final RangedUri provider;
    public final long startTime;
    public final long endTime;

    public ProviderHolder(RangedUri provider, long startTime, long endTime) {
        this.provider = provider;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public RangedUri getProvider(
            ProviderContext timeline) {
        return provider;
    }
}
