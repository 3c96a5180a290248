/*
 * The web view plugin's codec: the standard message encoding, with every native object the
 * instance registry knows written as its identifier.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class PigeonCodec extends StandardCodec {
    public final NativeInstanceRegistry registry;

    public PigeonCodec(NativeInstanceRegistry registry) {
        super(0);
        this.registry = registry;
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        return super.encodeMessage(toIdentifiers(message));
    }

    private Object toIdentifiers(Object value) {
        if (value instanceof List) {
            List<Object> values = new ArrayList<>();
            for (Object item : (List<?>) value) {
                values.add(toIdentifiers(item));
            }
            return values;
        }
        Long identifier = value == null ? null : registry.getIdentifier(value);
        return identifier != null ? identifier : value;
    }
}
