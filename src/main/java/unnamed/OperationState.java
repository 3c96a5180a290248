/*
 * Shared state of a pending logging operation: whether it is active, the holder of the event
 * waiting to be logged, and the EventLogger it goes to. Guarded by its own lock.
 */
package unnamed;

public final class OperationState {
    public boolean active;
    public Object holder;
    public Object logger;
}
