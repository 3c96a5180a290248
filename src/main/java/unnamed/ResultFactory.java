/*
 * Builds task results: a failure wraps its exception in a FailedOutcome.
 */
package unnamed;

public abstract class ResultFactory {
    public static Object failure(Throwable cause) {
        return new FailedOutcome(false, cause);
    }
}
