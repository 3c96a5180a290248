/*
 * Outcome of connecting to Play services: a status code (0 is success) and the PendingIntent that
 * can resolve a failure, when there is one.
 */
package unnamed;

import android.app.PendingIntent;

public final class ConnectionResult {
    public final int statusCode;
    public final PendingIntent resolution;

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }
}
