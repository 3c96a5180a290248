/*
 * Throws IndexOutOfBoundsException with the given message, as ExceptionHelper does.
 */
package unnamed;

public abstract class Preconditions3 {
    public static void throwIndexOutOfBounds(String message) {
        ExceptionHelper.throwIndexOutOfBounds(message);
    }
}
