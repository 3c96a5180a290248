/*
 * Logs the model APIs' messages under the caller's tag.
 */
package unnamed;

import android.util.Log;

public final class ModelLogger {
    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
