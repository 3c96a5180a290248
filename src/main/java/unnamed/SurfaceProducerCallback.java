/*
 * The surface producer's callback as a video player implements it: told when the producer's
 * Surface becomes available and when it must be let go.
 */
package unnamed;

import io.flutter.view.TextureRegistry;

public interface SurfaceProducerCallback extends TextureRegistry.SurfaceProducer.Callback {
}
