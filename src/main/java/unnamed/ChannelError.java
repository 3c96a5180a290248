/*
 * An error a channel call ends with: a code and a message (its details are not kept).
 */
package unnamed;

public final class ChannelError extends RuntimeException {
    public final String code;

    public ChannelError(String code, String message, Object details) {
        super(message);
        this.code = code;
    }
}
