/*
 * Supplies one instance made beforehand; kind tells which builder slot it fills (1 the media
 * source provider, 2 the renderer choice).
 */
package unnamed;

import com.google.common.base.Supplier;

public final class InstanceSupplier implements Supplier {
    public final Object instance;
    public final int kind;

    public InstanceSupplier(Object instance, int kind) {
        this.instance = instance;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return instance;
    }
}
