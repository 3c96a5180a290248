/*
 * Writes one object's fields through an encoder context.
 */
package unnamed;

public interface ObjectEncoder2 {
    void encode(Object obj, Object context);
}
