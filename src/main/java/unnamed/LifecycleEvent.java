/*
 * The lifecycle events its observers tell apart: stopping and destruction.
 */
package unnamed;

public enum LifecycleEvent {
    ON_STOP, ON_DESTROY
}
