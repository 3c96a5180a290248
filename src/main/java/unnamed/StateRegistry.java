/*
 * Collects the state providers of a screen's components under their keys; a later registration
 * under the same key replaces the earlier one.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StateRegistry {
    public final Map<String, StateProvider> providers = new LinkedHashMap<>();

    public void registerProvider(String key, StateProvider provider) {
        providers.put(key, provider);
    }
}
