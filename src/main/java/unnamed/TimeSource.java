/*
 * The clock a player measures playback time with; DEFAULT reads the uptime clock that Android's
 * handlers schedule by.
 */
package unnamed;

import android.os.SystemClock;

public class TimeSource {
    public static final TimeSource DEFAULT = new TimeSource();

    public long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }
}
