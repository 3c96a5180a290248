/*
 * A follow-up a SessionController runs after finishing a session; kind 9 records the error that
 * ended it as the controller's failure.
 */
package unnamed;

public final class ControllerAction implements Runnable {
    public final SessionController controller;
    public final Throwable error;

    public ControllerAction(int kind, SessionController controller, Throwable error) {
        this.controller = controller;
        this.error = error;
    }

    @Override
    public void run() {
        controller.failure = error;
    }
}
