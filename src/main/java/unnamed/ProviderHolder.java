/*
 * Abstract holder of a MediaSource2 with start and end times; getProvider ignores the timeline and
 * returns the stored provider.
 */
package unnamed;

public abstract class ProviderHolder {

    public final MediaSource2 provider;
    public final long startTime;
    public final long endTime;

    public ProviderHolder(MediaSource2 provider, long startTime, long endTime) {
        this.provider = provider;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public MediaSource2 getProvider(
            ProviderContext timeline) {
        return provider;
    }
}
