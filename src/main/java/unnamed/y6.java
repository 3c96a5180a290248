/*
 * Request argument of ParcelWriter's calls.
 */
package unnamed;

import android.os.Bundle;

public final class y6 extends RequestPayload {
    public y6(Bundle data) {
        super(data);
    }
}
