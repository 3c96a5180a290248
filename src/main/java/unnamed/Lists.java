/*
 * List construction helpers.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Lists {
    /** A fixed-size list over the given elements; an empty array gives the empty list. */
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return elements.length == 0 ? Collections.emptyList() : Arrays.asList(elements);
    }

    public static <T> List<T> singletonOf(T element) {
        return Collections.singletonList(element);
    }

    /** Ends building: the builder's list is the result. */
    public static GrowableList build(GrowableList builder) {
        return builder;
    }
}
