/*
 * Builds six property descriptors for ProtobufProperty when the class is initialized, passing the
 * numbers 1 through 6 to EncodingConfig with EncodingMode.DEFAULT, before the shared INSTANCE exists. encode
 * writes nothing: a null object raises NullPointerException through throw null, and any other
 * object raises ClassCastException.
 */
package unnamed;

/** Encoder whose field descriptors are built once when the class is initialized. */
public final class ProtoEncoderRegistry implements ObjectEncoder {

  static {
    LogFormat.copyOf(
            LogFormat.property(ProtobufProperty.class, new EncodingConfig(1, EncodingMode.DEFAULT)));
    LogFormat.copyOf(
            LogFormat.property(ProtobufProperty.class, new EncodingConfig(2, EncodingMode.DEFAULT)));
    LogFormat.copyOf(
            LogFormat.property(ProtobufProperty.class, new EncodingConfig(3, EncodingMode.DEFAULT)));
    LogFormat.copyOf(
            LogFormat.property(ProtobufProperty.class, new EncodingConfig(4, EncodingMode.DEFAULT)));
    LogFormat.copyOf(
            LogFormat.property(ProtobufProperty.class, new EncodingConfig(5, EncodingMode.DEFAULT)));
    LogFormat.copyOf(
            LogFormat.property(ProtobufProperty.class, new EncodingConfig(6, EncodingMode.DEFAULT)));
  }

  public static final ProtoEncoderRegistry INSTANCE = new ProtoEncoderRegistry();

  @Override
  public void encode(Object obj, Object ctx) {
    if (obj == null) {
      var context = (ProtobufEncoderContext) ctx;
      throw null;
    }
    throw new ClassCastException();
  }
}
