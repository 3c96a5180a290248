/*
 * Something that exposes a control object.
 */
package unnamed;

public interface aq {
    nr a();
}
