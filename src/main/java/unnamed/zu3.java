/*
 * Callback binder of a sign-in call; it keeps the SignInResult that the answer completes.
 */
package unnamed;

import android.os.Binder;

public final class zu3 extends Binder {
    public final SignInResult result;

    public zu3(SignInResult result, int kind) {
        this.result = result;
    }
}
