/*
 * Binder proxy of the identity credential service.
 */
package unnamed;

import android.os.IBinder;

public final class IdentityServiceProxy extends RemoteProxyBase implements IdentityService {
    public IdentityServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.identitycredentials.internal.IIdentityCredentialService", 0);
    }
}
