/*
 * One piece of media to play: its id, the location that ties its URI to a DRM manager, content
 * types, metadata and start position, and the policies and metadata that come with it. The parts
 * are held as the player that reads them built them.
 */
package unnamed;

public final class MediaItem {
    public final String mediaId;
    public final Object loadErrorPolicy;
    public final Object location;
    public final Object analyticsListener;
    public final Object requestDefaults;
    public final Object metadata;

    public MediaItem(String mediaId, Object loadErrorPolicy, Object location, Object analyticsListener, Object requestDefaults, Object metadata) {
        this.mediaId = mediaId;
        this.loadErrorPolicy = loadErrorPolicy;
        this.location = location;
        this.analyticsListener = analyticsListener;
        this.requestDefaults = requestDefaults;
        this.metadata = metadata;
    }
}
