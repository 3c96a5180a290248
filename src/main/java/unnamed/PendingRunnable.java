/*
 * Work left to run once an operation completes.
 */
package unnamed;

public interface PendingRunnable extends Runnable {
}
