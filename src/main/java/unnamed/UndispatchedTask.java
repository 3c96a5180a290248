/*
 * Wraps a continuation that was started on the caller's thread. It can hold the thread context
 * state to put back once its delegate has resumed; clearContextState drops that state and tells
 * whether it was still held, so a caller restores the state only if this task has not already.
 */
package unnamed;

public final class UndispatchedTask implements ContextContinuation {
    public final ContextContinuation delegate;
    private ExecContext savedContext;
    private Object savedState;

    public UndispatchedTask(ContextContinuation delegate) {
        this.delegate = delegate;
    }

    public void saveContextState(ExecContext context, Object state) {
        savedContext = context;
        savedState = state;
    }

    public boolean clearContextState() {
        boolean held = savedContext != null;
        savedContext = null;
        savedState = null;
        return held;
    }

    @Override
    public ExecContext getContext() {
        return delegate.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        try {
            delegate.resumeWith(result);
        } finally {
            if (savedContext != null) {
                ThreadContext.restoreContext(savedContext, savedState);
                clearContextState();
            }
        }
    }
}
