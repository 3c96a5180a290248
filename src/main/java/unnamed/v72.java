/*
 * Encoder context of the proto encoders; the same contract as ProtobufEncoderContext.
 */
package unnamed;

public interface v72 extends ProtobufEncoderContext {
}
