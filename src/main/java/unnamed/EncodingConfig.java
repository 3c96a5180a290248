/*
 * Protocol buffer property of one field (its field number and integer encoding are not kept).
 */
package unnamed;

public class EncodingConfig implements ProtobufProperty {
    public EncodingConfig(int tag, EncodingMode mode) {
    }
}
