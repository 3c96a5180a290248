/*
 * Constants shared by the segment index arithmetic.
 */
package unnamed;

public class MathSupport {
    public static final int INIT_MARKER = 0;
}
