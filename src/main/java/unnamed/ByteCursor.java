/*
 * Holds a byte array with a mutable read position that starts at 0.
 */
package unnamed;

public final class ByteCursor {
    public int position;
    public final byte[] values;

    public ByteCursor(byte[] values) {
        this.values = values;
    }
}
