/*
 * Creates a configured, started codec for a request, and checks this app's permissions.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public interface CodecFactoryApi {
    CodecResult configure(CodecRequest request) throws IOException;

    int checkSelf(Context context, String permission);

    int checkPermission(Context context, String permission, boolean orCaller);
}
