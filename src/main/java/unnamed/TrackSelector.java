/*
 * A player's choice of renderers and tracks for a context; c lets the player fall back to
 * another decoder when the first one fails.
 */
package unnamed;

import android.content.Context;

public final class TrackSelector {
    public final Context context;
    public boolean c;

    public TrackSelector(Context context) {
        this.context = context;
    }
}
