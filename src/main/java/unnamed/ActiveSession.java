/*
 * The session a SessionController runs, known by its token.
 */
package unnamed;

public final class ActiveSession {
    public final SessionToken token;

    public ActiveSession(SessionToken token) {
        this.token = token;
    }
}
