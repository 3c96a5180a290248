/*
 * Surface holder callback that passes a surface's size changes and its end to a SurfaceClient
 * (kind 1: an OverlaySurfaceView's surface).
 */
package unnamed;

import android.view.SurfaceHolder;

public final class HolderCallback implements SurfaceHolder.Callback {
    public final SurfaceClient client;

    public HolderCallback(SurfaceClient client, int kind) {
        this.client = client;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        client.onSurfaceAvailable(holder.getSurface(), width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        client.onSurfaceDestroyed();
    }
}
