/*
 * Throws the standard exceptions for failed checks: an illegal state with a message, a missing
 * next element, and an illegal argument with a message.
 */
package unnamed;

import java.util.NoSuchElementException;

public abstract class Errors {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void noSuchElement() {
        throwNoSuchElement();
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
