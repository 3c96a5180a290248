/*
 * A failure while loading or playing media; errorCode is its error code (2000s input and output,
 * 3000s parsing, 4000s decoding).
 */
package unnamed;

public class PlaybackException extends Exception {
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
