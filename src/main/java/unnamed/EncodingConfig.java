/*
 * Protocol buffer property of one field: its field number and integer encoding.
 */
package unnamed;

public class EncodingConfig implements EventMessage {
    public final int tag;
    public final EncodingMode mode;

    public EncodingConfig(int tag, EncodingMode mode) {
        this.tag = tag;
        this.mode = mode;
    }
}
