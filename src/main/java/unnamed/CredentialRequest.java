/*
 * Request argument of an identity credential call.
 */
package unnamed;

import android.os.Bundle;

public final class CredentialRequest extends RequestPayload {
    public CredentialRequest(Bundle data) {
        super(data);
    }
}
