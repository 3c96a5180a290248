/*
 * Opens the bytes behind a media URI: a file path or file URI, an asset:/// URI among the app's
 * assets, or any other URL through a connection that carries the request headers.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public final class UriDataSource {
    public final Context context;
    public final HttpHeaders headers;

    public UriDataSource(Context context, HttpHeaders headers) {
        this.context = context;
        this.headers = headers;
    }

    public final InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            return new FileInputStream(uri.getPath());
        }
        if (scheme.equals("asset")) {
            return context.getAssets().open(uri.getPath().substring(1));
        }
        URLConnection connection = new URL(uri.toString()).openConnection();
        for (Map.Entry<String, String> header : headers.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection.getInputStream();
    }
}
