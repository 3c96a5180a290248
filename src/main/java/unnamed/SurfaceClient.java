/*
 * Draws into an embedded surface: told when the surface is ready at a size and when it is gone.
 */
package unnamed;

import android.view.Surface;

public interface SurfaceClient {
    void onSurfaceAvailable(Surface surface, int width, int height);

    void onSurfaceDestroyed();
}
