/*
 * Completion of a task that ParcelWriter's call finishes through its callback binder.
 */
package unnamed;

public final class m93 extends TaskCompletion {
}
