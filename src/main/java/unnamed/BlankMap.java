/*
 * The shared empty map that stands in for a missing map argument.
 */
package unnamed;

import java.util.Map;

public final class BlankMap {
    public static final Map INSTANCE = EmptyMapSingleton.INSTANCE;
}
