/*
 * Header that a ByteEnvelope carries in front of its payload.
 */
package unnamed;

public final class EnvelopeHeader {
}
