/*
 * Stand-in for the Flutter engine (host): the renderer's texture registry, which hands out
 * surface producers under texture ids counted from 0.
 */
package io.flutter.embedding.engine.renderer;

import io.flutter.view.TextureRegistry;

public class FlutterRenderer implements TextureRegistry {
    private long nextId;

    @Override
    public SurfaceProducer createSurfaceProducer(SurfaceLifecycle lifecycle) {
        return new SurfaceTextureSurfaceProducer(nextId++);
    }
}
