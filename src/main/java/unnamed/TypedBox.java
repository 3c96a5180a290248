/*
 * A media container box that reports its four-character type code as an int.
 */
package unnamed;

public interface TypedBox {
    int getType();
}
