/*
 * The session a SessionController runs, known by its token; once finished it keeps whether it
 * ended cleanly and the error that ended it.
 */
package unnamed;

public final class ActiveSession {
    public final SessionToken token;
    public boolean finished;
    public boolean clean;
    public Throwable error;

    public ActiveSession(SessionToken token) {
        this.token = token;
    }
}
