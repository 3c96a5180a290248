/*
 * One method call received on a channel: the method's name and its decoded arguments. argument
 * looks a key up in the arguments when they are a map, and gives null when there are none.
 */
package unnamed;

import java.util.Map;

public final class MethodCallData {
    public final String method;
    public final Object arguments;

    public MethodCallData(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public final Object argument(String key) {
        if (arguments == null) {
            return null;
        }
        return ((Map) arguments).get(key);
    }
}
