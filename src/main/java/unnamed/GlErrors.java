/*
 * Raises the errors that renderer, player and lifecycle code report by message: fail and the two
 * state checks throw, while report only logs, so its caller goes on with its own fallback.
 */
package unnamed;

import android.util.Log;

public abstract class GlErrors {
    public static void fail(String message) {
        throw new RuntimeException(message);
    }

    public static void failState(String message) {
        Errors.fail(message);
    }

    public static void illegalState(String message) {
        Errors.fail(message);
    }

    public static void report(String message) {
        Log.e("GlErrors", message);
    }
}
