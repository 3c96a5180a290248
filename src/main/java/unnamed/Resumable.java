/*
 * A suspended task that is resumed with a result: a value, or a FailedOutcome for a failure.
 */
package unnamed;

public interface Resumable {
    void resumeWith(Object result);
}
