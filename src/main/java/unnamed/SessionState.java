/*
 * The states of a VideoEncoderSession, in order: not yet configured, configuring, waiting to be
 * released, ready with its encoder, released.
 */
package unnamed;

public enum SessionState {
    NOT_INITIALIZED,
    INITIALIZING,
    PENDING_RELEASE,
    READY,
    RELEASED
}
