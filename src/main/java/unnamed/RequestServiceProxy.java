/*
 * Binder proxy of the service that ParcelWriter calls.
 */
package unnamed;

import android.os.IBinder;

public final class RequestServiceProxy extends PlayServicesProxy {
    public RequestServiceProxy(IBinder remote) {
        super(remote, RequestServiceProxy.class.getName());
    }
}
