/*
 * Where a media item's bytes are: its URI. The MIME type, DRM manager, content types, metadata and
 * start position it is made with are not kept, as the engine reads only the URI.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

public final class MediaLocation {
    public final Uri uri;

    public MediaLocation(Uri uri, String mimeType, DrmSessionManager drmSessionManager, List contentTypes, EmptyMetadata metadata, long startPositionMs) {
        this.uri = uri;
    }
}
