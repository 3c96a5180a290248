/*
 * List construction helpers.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class Lists {
    /** A read-only list over the given elements, as ListFactory builds it. */
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return ListFactory.listOf(elements);
    }

    public static <T> List<T> singletonOf(T element) {
        return Collections.singletonList(element);
    }

    /** Ends building: the builder's list is the result. */
    public static GrowableList build(GrowableList builder) {
        return builder;
    }
}
