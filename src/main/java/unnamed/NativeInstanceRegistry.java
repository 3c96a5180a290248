/*
 * The web view plugin's instance manager: each native object that Dart may refer to gets an
 * identifier, counting up from 65536 (the identifiers below it are Dart's).
 */
package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;

public final class NativeInstanceRegistry {
    private final Map<Object, Long> identifiers = new IdentityHashMap<>();
    private long nextIdentifier = 65536;

    public synchronized long addHostCreatedInstance(Object instance) {
        Long identifier = identifiers.get(instance);
        if (identifier == null) {
            identifier = nextIdentifier++;
            identifiers.put(instance, identifier);
        }
        return identifier;
    }

    public synchronized boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }

    public synchronized Long getIdentifier(Object instance) {
        return identifiers.get(instance);
    }
}
