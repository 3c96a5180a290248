/*
 * Runs on the GL thread (kind 1, not kept): drops the renderer's draw surface and, for a non-null
 * Surface once GL is set up, makes an EGL window surface on it to draw frames onto. The latch is
 * counted down in every case.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

import java.util.concurrent.CountDownLatch;

public final class DrawSurfaceTask implements Runnable {
    public final GlRenderer renderer;
    public final Surface surface;
    public final CountDownLatch latch;

    public DrawSurfaceTask(GlRenderer renderer, Surface surface, CountDownLatch latch, int kind) {
        this.renderer = renderer;
        this.surface = surface;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            renderer.destroyDrawSurface();
            if (surface == null || renderer.eglConfig == null) {
                return;
            }
            EGLSurface drawSurface = EGL14.eglCreateWindowSurface(renderer.eglDisplay, renderer.eglConfig, surface, new int[] {EGL14.EGL_NONE}, 0);
            if (drawSurface == null || drawSurface.equals(EGL14.EGL_NO_SURFACE)) {
                renderer.reportError("eglCreateWindowSurface");
                return;
            }
            renderer.drawSurface = drawSurface;
        } finally {
            latch.countDown();
        }
    }
}
