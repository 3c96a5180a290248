/*
 * Callback binder of a sign-in call; it keeps the SignInResult that the answer completes.
 */
package unnamed;

import android.os.Binder;

public final class SignInCallbackBinder extends Binder {
    public final SignInResult result;

    public SignInCallbackBinder(SignInResult result, int kind) {
        this.result = result;
    }
}
