/*
 * Values a component keeps across being recreated. Its host holds the state provider that turns
 * the values into a Bundle when the screen saves its state.
 */
package unnamed;

import android.os.Bundle;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ProviderOwner {
    public final Map<String, Serializable> values = new LinkedHashMap<>();
    public final Host host = new Host();

    public final class Host {
        public final StateProvider stateProvider = () -> {
            Bundle bundle = new Bundle();
            values.forEach(bundle::putSerializable);
            return bundle;
        };
    }
}
