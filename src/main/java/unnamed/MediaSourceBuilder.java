/*
 * The media source provider a player reads its media through: each URI is opened by the data
 * source factory it was built with.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class MediaSourceBuilder implements SourceProvider {
    public final HttpDataSourceFactory dataSourceFactory;

    public MediaSourceBuilder(HttpDataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public final InputStream open(Uri uri) throws IOException {
        return dataSourceFactory.open(uri);
    }
}
