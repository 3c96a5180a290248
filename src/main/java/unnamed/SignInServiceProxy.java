/*
 * Binder proxy of the sign-in service.
 */
package unnamed;

import android.os.IBinder;

public final class SignInServiceProxy extends RemoteProxyBase {
    public SignInServiceProxy(IBinder remote) {
        super(remote, SignInServiceProxy.class.getName(), 0);
    }
}
