/*
 * Stand-in for the Flutter engine (host): a surface producer, a texture the engine shows whose
 * content a plug-in draws onto a Surface. The Surface is made on first use at the set size;
 * release frees it. This engine never replaces the Surface, so the callback is not kept.
 */
package io.flutter.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class TextureRegistry$SurfaceProducer {
    private final long id;
    private int width;
    private int height;
    private SurfaceTexture texture;
    private Surface surface;
    private boolean released;

    public TextureRegistry$SurfaceProducer(long id) {
        this.id = id;
    }

    public long id() {
        return id;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (texture != null) {
            texture.setDefaultBufferSize(width, height);
        }
    }

    public Surface getSurface() {
        if (surface == null && !released) {
            texture = new SurfaceTexture(false);
            texture.setDefaultBufferSize(width, height);
            surface = new Surface(texture);
        }
        return surface;
    }

    public void setCallback(Callback callback) {
    }

    public void release() {
        released = true;
        if (surface != null) {
            surface.release();
            texture.release();
            surface = null;
        }
    }

    /** Told when the producer's Surface becomes available and when it must be let go. */
    public interface Callback {
        void onSurfaceAvailable();

        void onSurfaceCleanup();
    }
}
