/*
 * The one shared empty, read-only map.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyMapSingleton {
    public static final Map INSTANCE = Collections.emptyMap();
}
