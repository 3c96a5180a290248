/*
 * Singleton encoder whose class initialization registers three StringChunk properties on
 * LogEvent, with chunk numbers 1, 2 and 3 at default priority. The registrations run once, when
 * the class is first initialized.
 */
package unnamed;

public final class EncoderRegistry implements ObjectEncoder {
    public static final EncoderRegistry INSTANCE = new EncoderRegistry();

    static {
        LogFormat.copyOf(LogFormat.property(LogEvent.class, new StringChunk(1, Priority.DEFAULT)));
        LogFormat.copyOf(LogFormat.property(LogEvent.class, new StringChunk(2, Priority.DEFAULT)));
        LogFormat.copyOf(LogFormat.property(LogEvent.class, new StringChunk(3, Priority.DEFAULT)));
    }

    @Override // unnamed.ObjectEncoder
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
