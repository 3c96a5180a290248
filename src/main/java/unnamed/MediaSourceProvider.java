/*
 * The media source provider a player reads its media through: each URI is opened by the data
 * source it was built with.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class MediaSourceProvider implements SourceProvider {
    public final UriDataSource dataSource;

    public MediaSourceProvider(UriDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final InputStream open(Uri uri) throws IOException {
        return dataSource.open(uri);
    }
}
