/*
 * Holds the default policy of a media source.
 */
package unnamed;

public class gr {
    public static final dr a = new dr() {
    };
}
