/*
 * API client whose service proxy is an lt3; ParcelWriter sends its calls.
 */
package unnamed;

import android.os.IBinder;

public final class gu3 extends vj {
    public gu3(IBinder binder) {
        super(binder);
    }

    @Override
    protected Object createService(IBinder binder) {
        return new lt3(binder);
    }
}
