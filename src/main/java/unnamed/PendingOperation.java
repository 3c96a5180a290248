/*
 * A logging operation waiting for its result, with the state it finishes.
 */
package unnamed;

public final class PendingOperation {
    public final OperationState state;

    public PendingOperation(OperationState state) {
        this.state = state;
    }
}
