/*
 * Something that exposes an info object.
 */
package unnamed;

public interface yh3 {
    zs b();
}
