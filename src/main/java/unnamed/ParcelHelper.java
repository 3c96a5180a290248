/*
 * ParcelCodec under the name some callers use.
 */
package unnamed;

public final class ParcelHelper extends ParcelCodec {
}
