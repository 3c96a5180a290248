/*
 * Observes a lifecycle: told of each event together with the lifecycle's owner.
 */
package unnamed;

public interface StateObserver {
    void onStateChanged(LifecycleSource source, LifecycleEvent event);
}
