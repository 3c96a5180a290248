/*
 * Stand-in for the Flutter engine (host): the texture registry, which hands out surface producers,
 * textures the engine shows whose content a plug-in draws onto a Surface.
 */
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    SurfaceProducer createSurfaceProducer(SurfaceLifecycle lifecycle);

    /**
     * Who looks after a surface producer's surface: manual producers keep their surface until the
     * plug-in releases them.
     */
    enum SurfaceLifecycle {
        manual
    }

    /** A texture whose content a plug-in draws onto the producer's Surface. */
    interface SurfaceProducer {
        long id();

        void setSize(int width, int height);

        Surface getSurface();

        void setCallback(Callback callback);

        void release();

        /** Told when the producer's Surface becomes available and when it must be let go. */
        interface Callback {
            void onSurfaceAvailable();

            void onSurfaceCleanup();
        }
    }
}
