/*
 * Sign-in API client: its sign-in options (z) and the sign-in service proxy.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class wu3 extends vj {
    public final GoogleSignInOptions z;

    public wu3(IBinder binder, GoogleSignInOptions options) {
        super(binder);
        this.z = options;
    }

    @Override
    protected Object createService(IBinder binder) {
        return new hv3(binder);
    }
}
