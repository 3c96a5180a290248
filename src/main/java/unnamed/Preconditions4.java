/*
 * Argument check that refuses a false condition with the given message.
 */
package unnamed;

public final class Preconditions4 {
    private Preconditions4() {
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
