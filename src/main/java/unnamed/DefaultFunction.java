/*
 * Makes a new default component for the object it is given; kind tells which builder slot it
 * fills.
 */
package unnamed;

import com.google.common.base.Function;

public final class DefaultFunction implements Function {
    public final int kind;

    public DefaultFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        return new DefaultComponent();
    }
}
