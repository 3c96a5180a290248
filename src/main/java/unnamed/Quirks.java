/*
 * The quirks a device is known to have. getAll returns those of a given type in the order they
 * were given; contains tells whether any quirk is of that type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Quirks {
    public final List<Object> quirks;

    public Quirks(List<?> quirks) {
        this.quirks = new ArrayList<>(quirks);
    }

    public <T> List<T> getAll(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) {
                found.add(type.cast(quirk));
            }
        }
        return found;
    }

    public boolean contains(Class<?> type) {
        return !getAll(type).isEmpty();
    }

    /** The first quirk of the type, or null. */
    public <T> T find(Class<T> type) {
        List<T> found = getAll(type);
        return found.isEmpty() ? null : found.get(0);
    }
}
