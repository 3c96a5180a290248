/*
 * The context an ObjectEncoder writes an object's fields into.
 */
package unnamed;

public interface ObjectEncoderContext {
}
