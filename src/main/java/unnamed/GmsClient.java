/*
 * Client of a Play services API over the binder that the Play services connection hands in.
 * getService makes the service proxy on first use and then returns the same one.
 */
package unnamed;

import android.os.IBinder;

public abstract class GmsClient implements ApiClient {
    private final IBinder binder;
    private Object service;

    protected GmsClient(IBinder binder) {
        this.binder = binder;
    }

    protected abstract Object createService(IBinder binder);

    public final synchronized Object getService() {
        if (service == null) {
            service = createService(binder);
        }
        return service;
    }
}
