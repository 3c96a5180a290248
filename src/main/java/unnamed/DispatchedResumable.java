/*
 * A continuation bound to a dispatcher. DispatchUtil.dispatchResume either runs it inline or
 * stores the result in pendingState and hands it on as a Runnable; run() then resumes the
 * continuation with that state, or with the job's cancellation when the job has ended. While it
 * runs, contextToken (when not null) is shown in the thread's name.
 */
package unnamed;

public final class DispatchedResumable implements Resumable, Runnable {
    public final TaskDispatcher dispatcher;
    public final ContextContinuation continuation;
    public final Object contextToken;
    public Object pendingState = DispatchUtil.UNDEFINED_MARKER;
    public int resumeMode;

    public DispatchedResumable(TaskDispatcher dispatcher, ContextContinuation continuation, Object contextToken) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
        this.contextToken = contextToken;
    }

    @Override
    public void resumeWith(Object result) {
        continuation.resumeWith(result);
    }

    @Override
    public void run() {
        Object state = pendingState;
        pendingState = DispatchUtil.UNDEFINED_MARKER;
        ExecContext context = continuation.getContext();
        JobHandle job = (JobHandle) context.get(ContextKeys.JOB);
        if (resumeMode == 1 && job != null && !job.isActive()) {
            state = ResultFactory.failure(job.getCancellationCause());
        }
        Object oldState = ThreadContext.updateContext(context, contextToken);
        try {
            continuation.resumeWith(state);
        } catch (Throwable error) {
            handleFatalError(error);
        } finally {
            ThreadContext.restoreContext(context, oldState);
        }
    }

    // An error thrown out of a resumed task goes to the thread's uncaught-exception handler.
    public void handleFatalError(Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, new IllegalStateException("Fatal exception while resuming " + continuation, error));
    }
}
