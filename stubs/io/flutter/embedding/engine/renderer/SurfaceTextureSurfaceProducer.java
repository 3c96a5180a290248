/*
 * Stand-in for the Flutter engine (host): a surface producer backed by a SurfaceTexture, a texture
 * the engine shows whose content a plug-in draws onto a Surface. The Surface is made on first use
 * at the set size; release frees it. This engine never replaces the Surface, so the callback is not
 * kept.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

final class SurfaceTextureSurfaceProducer implements TextureRegistry.SurfaceProducer {
    private final long id;
    private int width;
    private int height;
    private SurfaceTexture texture;
    private Surface surface;
    private boolean released;

    SurfaceTextureSurfaceProducer(long id) {
        this.id = id;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (texture != null) {
            texture.setDefaultBufferSize(width, height);
        }
    }

    @Override
    public Surface getSurface() {
        if (surface == null && !released) {
            texture = new SurfaceTexture(false);
            texture.setDefaultBufferSize(width, height);
            surface = new Surface(texture);
        }
        return surface;
    }

    @Override
    public void setCallback(Callback callback) {
    }

    @Override
    public void release() {
        released = true;
        if (surface != null) {
            surface.release();
            texture.release();
            surface = null;
        }
    }
}
