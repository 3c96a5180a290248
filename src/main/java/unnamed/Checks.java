/*
 * Argument and state checks that throw NullPointerException or IllegalStateException.
 */
package unnamed;

public abstract class Checks {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static void throwNull(String message) {
        throw new NullPointerException(message);
    }
}
