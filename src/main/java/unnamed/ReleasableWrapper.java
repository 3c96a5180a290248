/*
 * Adapts a ResourceHandle to the Releasable interface, keeping the handle in a final field.
 */
package unnamed;

public final class ReleasableWrapper implements Releasable {
    public final ResourceHandle target;

    public ReleasableWrapper(ResourceHandle target) {
        this.target = target;
    }

    @Override
    public final void release() {
        // Only checks that a target is set
        target.getClass();
    }
}
