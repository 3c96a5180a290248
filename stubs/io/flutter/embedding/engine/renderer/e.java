/*
 * Stand-in for the Flutter engine (host): the renderer's texture registry, which hands out
 * surface producers under texture ids counted from 0.
 */
package io.flutter.embedding.engine.renderer;

import io.flutter.view.TextureRegistry$SurfaceProducer;

import unnamed.ProducerLifecycle;
import unnamed.TextureSource;

public class e implements TextureSource {
    private long nextId;

    public TextureRegistry$SurfaceProducer d(ProducerLifecycle lifecycle) {
        return new TextureRegistry$SurfaceProducer(nextId++);
    }
}
