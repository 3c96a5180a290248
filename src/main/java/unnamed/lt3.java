/*
 * Binder proxy of the service that ParcelWriter calls.
 */
package unnamed;

import android.os.IBinder;

public final class lt3 extends ps3 {
    public lt3(IBinder remote) {
        super(remote, lt3.class.getName());
    }
}
