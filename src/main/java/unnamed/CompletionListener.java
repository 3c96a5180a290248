/*
 * Told when an operation completes, with its result.
 */
package unnamed;

public interface CompletionListener {
    void onComplete(Object result);
}
