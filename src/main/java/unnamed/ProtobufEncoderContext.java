/*
 * Encoder context that writes fields as protocol buffer wire data.
 */
package unnamed;

public interface ProtobufEncoderContext extends ObjectEncoderContext {
}
