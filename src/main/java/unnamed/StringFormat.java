/*
 * Builds the string-chunk field descriptors of EncoderRegistry through LogFormat.
 */
package unnamed;

import java.util.Map;

public final class StringFormat {
    public static Map<Class<?>, Object> annotate(Class<?> type, Object value) {
        return LogFormat.property(type, value);
    }

    public static Map<Class<?>, Object> register(Map<Class<?>, Object> properties) {
        return LogFormat.copyOf(properties);
    }
}
