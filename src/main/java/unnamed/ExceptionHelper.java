/*
 * Throws IndexOutOfBoundsException with the given message.
 */
package unnamed;

public abstract class ExceptionHelper {
    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
