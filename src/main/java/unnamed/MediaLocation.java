/*
 * Where a media item's bytes are: its URI, MIME type (null to find out from the content), DRM
 * manager, content types, metadata and the position to start at.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

public final class MediaLocation {
    public final Uri uri;
    public final String mimeType;
    public final DrmSessionManager drmSessionManager;
    public final List contentTypes;
    public final EmptyMetadata metadata;
    public final long startPositionMs;

    public MediaLocation(Uri uri, String mimeType, DrmSessionManager drmSessionManager, List contentTypes, EmptyMetadata metadata, long startPositionMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drmSessionManager = drmSessionManager;
        this.contentTypes = contentTypes;
        this.metadata = metadata;
        this.startPositionMs = startPositionMs;
    }
}
