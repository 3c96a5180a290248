/*
 * Runs one session at a time. finishSession ends a session, keeping how it ended, and then runs the
 * controller's follow-up action; failure is the error that ended the controller's last session.
 */
package unnamed;

public final class SessionController {
    public ActiveSession activeSession;
    public Throwable failure;

    public static void finishSession(SessionController controller, ActiveSession session, boolean clean, Throwable error, Runnable then, int flags) {
        session.finished = true;
        session.clean = clean;
        session.error = error;
        then.run();
    }
}
