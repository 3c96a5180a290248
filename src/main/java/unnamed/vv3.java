/*
 * Protocol buffer property of one field; the same property as EncodingConfig.
 */
package unnamed;

public final class vv3 extends EncodingConfig {
    public vv3(int tag, EncodingMode mode) {
        super(tag, mode);
    }
}
