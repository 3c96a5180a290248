/*
 * Groups a header, a payload byte array and a compressed flag; the array reference is stored as
 * passed, not copied.
 */
package unnamed;

public final class ByteEnvelope {
    public final EnvelopeHeader header;
    public final byte[] payload;
    public final boolean compressed;

    public ByteEnvelope(EnvelopeHeader header, byte[] payload, boolean compressed) {
        this.header = header;
        this.payload = payload;
        this.compressed = compressed;
    }
}
