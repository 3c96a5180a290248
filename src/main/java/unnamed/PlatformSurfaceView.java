/*
 * Adapts a view for embedding: kind 0 wraps a view given by the caller, while kind 1 builds an
 * OverlaySurfaceView for a SurfaceClient, registers a HolderCallback on its holder, and releases
 * the holder's surface on dispose.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;

public final class PlatformSurfaceView implements EmbeddedView {
    /**
     * For kind 1, view always holds the OverlaySurfaceView built by the second constructor, which
     * the casts below rely on.
     */
    public final int kind; public final View view;


    public PlatformSurfaceView(Context context, SurfaceClient surfaceClient) {
        this.kind = 1;
        OverlaySurfaceView surfaceView = new OverlaySurfaceView(context, surfaceClient);
        this.view = surfaceView;
        surfaceView.getHolder().addCallback(new HolderCallback(surfaceClient, 1));
        init();
    }

    public PlatformSurfaceView(View view) {
        this.kind = 0;
        this.view = view;
    }

    private final void init() {
        // On API 25 and below, the surface is placed in the media-overlay Z order.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            ((OverlaySurfaceView) this.view).setZOrderMediaOverlay(true);
        }
    }


    @Override
    public final void dispose() {
        switch (this.kind) {
            default:
                return;
            case 1:
                ((OverlaySurfaceView) this.view).getHolder().getSurface().release();
                return;
        }
    }

    @Override
    public final View getView() {
        switch (this.kind) {
            case 0:
                return this.view;
            default:
                return this.view;
        }
    }
}
