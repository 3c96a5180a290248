/*
 * Supplies one instance made beforehand (kind, the builder slot it fills, is not kept: 1 the media
 * source provider, 2 the renderer choice).
 */
package unnamed;

import com.google.common.base.Supplier;

public final class InstanceSupplier implements Supplier {
    public final Object instance;

    public InstanceSupplier(Object instance, int kind) {
        this.instance = instance;
    }

    @Override
    public final Object get() {
        return instance;
    }
}
