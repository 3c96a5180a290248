/*
 * Binder proxy of the sign-in service.
 */
package unnamed;

import android.os.IBinder;

public final class hv3 extends ps3 {
    public hv3(IBinder remote) {
        super(remote, hv3.class.getName());
    }
}
