/*
 * The shared empty map that stands in for a missing map argument.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class BlankMap {
    public static final Map INSTANCE = Collections.emptyMap();
}
