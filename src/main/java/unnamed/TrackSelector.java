/*
 * A player's choice of renderers and tracks (the context it is made for is not kept);
 * enableDecoderFallback lets the player fall back to another decoder when the first one fails.
 */
package unnamed;

import android.content.Context;

public final class TrackSelector {
    public boolean enableDecoderFallback;

    public TrackSelector(Context context) {
    }
}
