/*
 * Supplies a new default component each time it is asked; kind tells which builder slot it fills.
 */
package unnamed;

import com.google.common.base.Supplier;

public final class DefaultSupplier implements Supplier {
    public final int kind;

    public DefaultSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return new DefaultComponent();
    }
}
