/*
 * Identifies one session of a SessionController; events carry the token of the session they
 * concern.
 */
package unnamed;

public final class SessionToken {
}
