/*
 * Handle to a resource that a ReleasableWrapper adapts.
 */
package unnamed;

public final class ResourceHandle {
}
