/*
 * Raises the failure for a state the code does not handle; its message joins the parts given.
 */
package unnamed;

public final class Failures {
    public static void fail(String prefix, Object value, String suffix) {
        Errors.fail(prefix + value + suffix);
    }
}
