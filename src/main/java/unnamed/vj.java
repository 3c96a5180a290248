/*
 * Play services API client whose callers fetch the service proxy through i().
 */
package unnamed;

import android.os.IBinder;

public abstract class vj extends GmsClient {
    protected vj(IBinder binder) {
        super(binder);
    }

    public final Object i() {
        return getService();
    }
}
