/*
 * Writes one object's fields through an encoder context.
 */
package unnamed;

public interface ObjectEncoder {
    void encode(Object obj, Object context);
}
