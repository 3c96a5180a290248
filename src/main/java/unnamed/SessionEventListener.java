/*
 * Receives the events of a controller's sessions; a failure event is handled on the executor
 * (CallbackRunnable id 4), which ends the session if it is still the active one.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SessionEventListener {
    public final SessionController controller;
    public final Executor executor;

    public SessionEventListener(SessionController controller, Executor executor) {
        this.controller = controller;
        this.executor = executor;
    }

    public void onSessionEvent(SessionToken token, SessionEvent event) {
        if (event instanceof FailureEvent) {
            executor.execute(new CallbackRunnable(this, token, event, 4));
        }
    }
}
