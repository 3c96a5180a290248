/*
 * SurfaceView whose surface is drawn by a SurfaceClient.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceView;

public final class OverlaySurfaceView extends SurfaceView {
    public final SurfaceClient client;

    public OverlaySurfaceView(Context context, SurfaceClient client) {
        super(context);
        this.client = client;
    }
}
