/*
 * One piece of media to play: its id and the location that ties its URI to a DRM manager, content
 * types, metadata and start position, held as the player that reads them built them. The policies
 * and metadata that come with it are not kept.
 */
package unnamed;

public final class MediaItem {
    public final String mediaId;
    public final Object location;

    public MediaItem(String mediaId, Object loadErrorPolicy, Object location, Object analyticsListener, Object requestDefaults, Object metadata) {
        this.mediaId = mediaId;
        this.location = location;
    }
}
