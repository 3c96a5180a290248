/*
 * Provides one shared encoder instance and, once at class load, builds a property descriptor for
 * ProtobufProperty with an EncodingConfig of 1 and the default EncodingMode.
 */
package unnamed;

public final class EventMessageEncoder implements ObjectEncoder {
    public static final EventMessageEncoder INSTANCE = new EventMessageEncoder();

    static {
        LogFormat.copyOf(LogFormat.property(ProtobufProperty.class, new EncodingConfig(1, EncodingMode.DEFAULT)));
    }

    @Override
    public void encode(Object obj, Object objectEncoderContext) {
        if (obj == null) {
            ProtobufEncoderContext protoEncoder = (ProtobufEncoderContext) objectEncoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
