/*
 * The camera library's log lines.
 */
package unnamed;

import android.util.Log;

/**
 * debug and warn pass tag and message unchanged to android.util.Log at debug and warning levels.
 */
public final class CameraLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
