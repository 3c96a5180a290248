/*
 * The context an ObjectEncoder2 writes an object's fields into.
 */
package unnamed;

public interface ObjectEncoderContext {
}
