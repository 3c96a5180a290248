/*
 * Turns a LookupKey into a Map; implementations choose the entries.
 */
package unnamed;

import java.util.Map;

public interface MapConverter {
    Map toMap(LookupKey lookupKey);
}
