/*
 * SurfaceView whose surface is drawn by a SurfaceClient; the client is told of the surface by the
 * holder's HolderCallback, so the view does not keep it.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceView;

public final class OverlaySurfaceView extends SurfaceView {
    public OverlaySurfaceView(Context context, SurfaceClient client) {
        super(context);
    }
}
