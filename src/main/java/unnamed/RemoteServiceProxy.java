/*
 * Adds nothing to RemoteProxyBase; it passes the binder, descriptor and service id to that
 * constructor.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy extends RemoteProxyBase {
    public RemoteServiceProxy(IBinder remote, String interfaceDescriptor, int serviceId) {
        super(remote, interfaceDescriptor, serviceId);
    }
}
