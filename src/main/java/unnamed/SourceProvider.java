/*
 * Gives a player the bytes of the media at a URI.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface SourceProvider {
    InputStream open(Uri uri) throws IOException;
}
