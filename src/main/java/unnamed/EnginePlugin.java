/*
 * A plug-in that the Flutter engine's host attaches to an engine: it gets the engine's binding
 * when attached and the same binding again when detached.
 */
package unnamed;

public interface EnginePlugin {
    void onAttachedToEngine(EngineBinding binding);

    void onDetachedFromEngine(EngineBinding binding);
}
