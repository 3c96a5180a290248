/*
 * Metadata about a media item's source; EMPTY is the shared empty instance.
 */
package unnamed;

public final class MediaSourceMetadata {
    public static final MediaSourceMetadata EMPTY = new MediaSourceMetadata();
}
