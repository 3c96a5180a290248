/*
 * Makes a new default component for the object it is given (kind, the builder slot it fills, is
 * not kept).
 */
package unnamed;

import com.google.common.base.Function;

public final class DefaultFunction implements Function {
    public DefaultFunction(int kind) {
    }

    @Override
    public final Object apply(Object input) {
        return new DefaultComponent();
    }
}
