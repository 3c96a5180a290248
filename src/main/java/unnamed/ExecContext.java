/*
 * Immutable set of context elements (the job, the dispatcher) looked up by key.
 */
package unnamed;

import java.util.Map;

public class ExecContext {
    public final Map<Object, Object> elements;

    public ExecContext(Map<Object, Object> elements) {
        this.elements = Map.copyOf(elements);
    }

    public Object get(Object key) {
        return elements.get(key);
    }

    @Override
    public String toString() {
        return elements.toString();
    }
}
