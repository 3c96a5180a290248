/*
 * Identity credentials API client; its service proxy is an IdentityServiceProxy.
 */
package unnamed;

import android.os.IBinder;

public final class IdentityClient extends GmsClient {
    public IdentityClient(IBinder binder) {
        super(binder);
    }

    @Override
    protected Object createService(IBinder binder) {
        return new IdentityServiceProxy(binder);
    }
}
