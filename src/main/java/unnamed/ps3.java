/*
 * Binder proxy of a Play services interface, with the short call names its callers use: a and d
 * obtain a data parcel, c and e send it.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public abstract class ps3 extends RemoteProxyBase {
    protected ps3(IBinder remote, String descriptor) {
        super(remote, descriptor, 0);
    }

    public final Parcel a() {
        return obtainData();
    }

    public final void c(int code, Parcel data) {
        transact(code, data);
    }

    public final Parcel d() {
        return obtainData();
    }

    public final void e(int code, Parcel data) {
        transact(code, data);
    }
}
