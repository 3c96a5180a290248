/*
 * Receives the outcome of a call to Dart: null on success, else a ChannelError. Kind 22, the
 * answer to a web view client callback, only logs a failure.
 */
package unnamed;

import android.util.Log;

public final class ResultCallback {
    public ResultCallback(int kind) {
    }

    public void onResult(Object result) {
        if (result instanceof ChannelError) {
            Log.w("WebViewClient", "Dart callback failed: " + ((ChannelError) result).code);
        }
    }
}
