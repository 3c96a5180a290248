/*
 * Weak reference that compares by referent identity and keeps the referent's identity hash, so its
 * hash stays fixed after the referent is collected.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class IdentityWeakRef<T> extends WeakReference<T> {
    public final int identityHash;

    public IdentityWeakRef(T value, ReferenceQueue<T> referenceQueue) {
        super(value, referenceQueue);
        // A null value is rejected with a NullPointerException.
        value.getClass();
        this.identityHash = System.identityHashCode(value);
    }

    /**
     * While the referent lives, this equals any IdentityWeakRef holding the same object. Once
     * cleared, it equals only itself.
     */
    @Override
    public final boolean equals(Object obj) {
        Object referent = get();
        if (referent != null) {
            return (obj instanceof IdentityWeakRef) && ((IdentityWeakRef) obj).get() == referent;
        }
        return obj == this;
    }

    @Override
    public final int hashCode() {
        return this.identityHash;
    }
}
