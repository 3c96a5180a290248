/*
 * Sign-in API client: its sign-in options and the sign-in service proxy.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInClient extends GmsClient {
    public final GoogleSignInOptions signInOptions;

    public SignInClient(IBinder binder, GoogleSignInOptions options) {
        super(binder);
        this.signInOptions = options;
    }

    @Override
    protected Object createService(IBinder binder) {
        return new SignInServiceProxy(binder);
    }
}
