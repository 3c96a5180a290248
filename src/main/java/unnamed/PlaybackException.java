/*
 * A failure while loading or playing media; f is its error code (2000s input and output, 3000s
 * parsing, 4000s decoding).
 */
package unnamed;

public class PlaybackException extends Exception {
    public final int f;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.f = errorCode;
    }
}
