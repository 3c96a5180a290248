/*
 * Passes a binder, a string and an int to RemoteProxyBase and adds no behaviour of its own.
 */
package unnamed;

import android.os.IBinder;

public final class BinderServiceProxy extends RemoteProxyBase {
    public BinderServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
