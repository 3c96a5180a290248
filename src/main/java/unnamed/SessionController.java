/*
 * Runs one session at a time. finishSession ends a session that has already left activeSession by
 * running the controller's follow-up action; failure is the error that ended the last session.
 */
package unnamed;

public final class SessionController {
    public ActiveSession activeSession;
    public Throwable failure;

    public static void finishSession(SessionController controller, ActiveSession session, boolean clean, Throwable error, Runnable then, int flags) {
        then.run();
    }
}
