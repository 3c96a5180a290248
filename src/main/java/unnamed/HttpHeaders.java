/*
 * Request headers sent with every HTTP request of a data source; putAll adds all entries of a map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class HttpHeaders {
    public final Map<String, String> headers = new HashMap<>();

    public final void putAll(Map<String, String> map) {
        headers.putAll(map);
    }
}
