/*
 * Draws a ContentView's items; its cache holds the items by key.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ContentRenderer {
    public final Cache cache = new Cache();

    /** The items to draw, by key. */
    public static final class Cache {
        public final Map<Integer, RenderItem> entries = new HashMap<>();
    }
}
