/*
 * How an integer field is written on the wire.
 */
package unnamed;

public enum EncodingMode {
    DEFAULT
}
