/*
 * A player's choice of renderers and tracks (the context it is made for is not kept); c lets the
 * player fall back to another decoder when the first one fails.
 */
package unnamed;

import android.content.Context;

public final class TrackSelector {
    public boolean c;

    public TrackSelector(Context context) {
    }
}
