/*
 * Receives what a started codec reports; it travels with the codec in its CodecWrapper.
 */
package unnamed;

public interface CodecCallback {
}
