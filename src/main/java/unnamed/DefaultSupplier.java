/*
 * Supplies a new default component each time it is asked (kind, the builder slot it fills, is not
 * kept).
 */
package unnamed;

import com.google.common.base.Supplier;

public final class DefaultSupplier implements Supplier {
    public DefaultSupplier(int kind) {
    }

    @Override
    public final Object get() {
        return new DefaultComponent();
    }
}
