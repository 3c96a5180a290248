/*
 * Metadata about a media item's source; a is the shared empty instance.
 */
package unnamed;

public final class MediaSourceMetadata {
    public static final MediaSourceMetadata a = new MediaSourceMetadata();
}
