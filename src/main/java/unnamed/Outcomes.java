/*
 * Reads task results: the exception of a failed result, or null for a value.
 */
package unnamed;

public abstract class Outcomes {
    public static Throwable exceptionOf(Object result) {
        return result instanceof FailedOutcome ? ((FailedOutcome) result).cause : null;
    }
}
