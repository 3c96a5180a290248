/*
 * Builds read-only maps from key and value pairs, keeping the pairs' order.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory {
    public static Map mapOf(Pair... pairs) {
        Map map = new LinkedHashMap(pairs.length * 2);
        for (Pair pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return Collections.unmodifiableMap(map);
    }
}
