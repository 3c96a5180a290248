/*
 * Binder proxy of a Play services interface whose descriptor the subclass gives.
 */
package unnamed;

import android.os.IBinder;

public abstract class PlayServicesProxy extends RemoteProxyBase {
    protected PlayServicesProxy(IBinder remote, String descriptor) {
        super(remote, descriptor, 0);
    }
}
