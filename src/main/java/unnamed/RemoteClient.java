/*
 * API client whose service proxy is a RemoteService.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteClient extends GmsClient {
    public RemoteClient(IBinder binder) {
        super(binder);
    }

    @Override
    protected Object createService(IBinder binder) {
        return new RemoteService(binder);
    }
}
