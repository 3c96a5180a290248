/*
 * Facts about the platform the player runs on, and time unit conversion.
 */
package unnamed;

import android.os.Build;

public final class PlatformUtil {
    /** The device and Android release, for logs. */
    public static final String INFO = Build.MODEL + ", " + Build.VERSION.RELEASE;

    public static long toMicros(long millis) {
        return millis * 1000L;
    }
}
