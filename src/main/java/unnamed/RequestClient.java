/*
 * API client whose service proxy is a RequestServiceProxy; ParcelWriter sends its calls.
 */
package unnamed;

import android.os.IBinder;

public final class RequestClient extends GmsClient {
    public RequestClient(IBinder binder) {
        super(binder);
    }

    @Override
    protected Object createService(IBinder binder) {
        return new RequestServiceProxy(binder);
    }
}
