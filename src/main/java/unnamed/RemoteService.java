/*
 * Binder proxy of the service a RemoteClient connects to.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteService extends RemoteProxyBase {
    public RemoteService(IBinder remote) {
        super(remote, RemoteService.class.getName(), 0);
    }
}
