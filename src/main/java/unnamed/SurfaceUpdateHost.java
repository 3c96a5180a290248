/*
 * Holds the listeners waiting for surface updates: each is registered with the provider and kept
 * in pending until it is cancelled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SurfaceUpdateHost {
    public final Provider provider;
    public final Set<PlayerListener> pending = new LinkedHashSet<>();

    public SurfaceUpdateHost(Provider provider) {
        this.provider = provider;
    }

    /** Calls its listeners when the surface changes. */
    public static class Provider {
        public final List<PlayerListener> listeners = new ArrayList<>();
    }
}
