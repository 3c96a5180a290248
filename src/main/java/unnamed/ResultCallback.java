/*
 * Receives the outcome of a call to Dart: null on success, else a ChannelError. Kind 22, the
 * answer to a web view client callback, only logs a failure and keeps the last outcome.
 */
package unnamed;

import android.util.Log;

public final class ResultCallback {
    public final int kind;
    public Object result;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    public void onResult(Object result) {
        this.result = result;
        if (result instanceof ChannelError) {
            Log.w("WebViewClient", "Dart callback failed: " + ((ChannelError) result).code);
        }
    }
}
