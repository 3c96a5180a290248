/*
 * Something that has a lifecycle, such as a screen.
 */
package unnamed;

public interface LifecycleSource {
    LifecycleHandle getLifecycle();
}
