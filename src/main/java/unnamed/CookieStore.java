/*
 * Holds the cookies that a media item's requests share.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class CookieStore {
    public final Map<String, String> cookies = new HashMap<>();
}
