/*
 * Binder proxy of the service that ParcelWriter calls.
 */
package unnamed;

import android.os.IBinder;

public final class RequestServiceProxy extends RemoteProxyBase {
    public RequestServiceProxy(IBinder remote) {
        super(remote, RequestServiceProxy.class.getName(), 0);
    }
}
