/*
 * Resumes a suspended task with a result, either by handing it to its dispatcher or by running it
 * inline on the current thread's event loop. It also matches the device model against a list.
 * Inline runs are counted on the event loop, and once the count reaches 4294967296 further resumes
 * are queued on the loop instead of running inline. Every dispatcher failure is rethrown wrapped
 * in DispatchFailure, together with the dispatcher and context.
 */
package unnamed;

import android.os.Build;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class DispatchUtil {
    public static final NamedMarker UNDEFINED_MARKER = new NamedMarker("UNDEFINED", 12);
    public static final NamedMarker REUSABLE_CLAIMED_MARKER = new NamedMarker("REUSABLE_CLAIMED", 12);
    public static volatile FallbackDispatcher fallbackDispatcher = null;

    /**
     * Returns true on the first entry that TextUtil.matches against the upper-cased model name. An
     * empty list gives false.
     */
    public static boolean isModelInList(List<String> models) {
        Iterator<String> iterator = models.iterator();
        while (iterator.hasNext()) {
            if (TextUtil.matches(Build.MODEL.toUpperCase(Locale.ROOT), iterator.next(), false)) {
                return true;
            }
        }
        return false;
    }

    public static final void dispatchResume(Resumable resumable, Object result) {
        if (!(resumable instanceof DispatchedResumable)) {
            resumable.resumeWith(result);
            return;
        }
        DispatchedResumable dispatched = (DispatchedResumable) resumable;
        TaskDispatcher dispatcher = dispatched.dispatcher;
        ContextContinuation continuation = dispatched.continuation;
        Throwable failure = Outcomes.exceptionOf(result);
        // A failed result is wrapped as a FailedOutcome, so the state kept for a later dispatched
        // run carries the exception rather than the raw result.
        Object state = failure == null ? result : new FailedOutcome(false, failure);
        ExecContext dispatchContext = continuation.getContext();
        boolean needsDispatch;
        try {
            needsDispatch = dispatcher.isDispatchNeeded(dispatchContext);
        } catch (Throwable error) {
            throw new DispatchFailure(error, dispatcher, dispatchContext);
        }
        if (needsDispatch) {
            dispatched.pendingState = state;
            dispatched.resumeMode = 1;
            safeDispatch(dispatcher, continuation.getContext(), dispatched);
            return;
        }
        LocalEventLoop eventLoop = EventLoops.current();
        if (eventLoop.useCount >= 4294967296L) {
            dispatched.pendingState = state;
            dispatched.resumeMode = 1;
            TaskQueue queue = eventLoop.pendingQueue;
            if (queue == null) {
                queue = new TaskQueue();
                eventLoop.pendingQueue = queue;
            }
            queue.addLast(dispatched);
            return;
        }
        // The use count raised here is lowered on every exit path: after a normal run, after
        // handleFatalError succeeds, and just before rethrowing when the handler itself fails.
        eventLoop.incrementUseCount(true);
        try {
            JobHandle job = (JobHandle) continuation.getContext().get(ContextKeys.JOB);
            // A cancelled job is not resumed with the result. The task gets a failure carrying the
            // job's cancellation cause instead.
            if (job == null || job.isActive()) {
                ExecContext context = continuation.getContext();
                Object oldState = ThreadContext.updateContext(context, dispatched.contextToken);
                UndispatchedTask undispatched = oldState != ThreadContext.NO_CONTEXT_STATE ? ResumeSupport.findUndispatched(continuation, context, oldState) : null;
                try {
                    continuation.resumeWith(result);
                } finally {
                    // The earlier context state is restored after resuming. The only exception is
                    // when an UndispatchedTask was found and its clearContextState returns false.
                    if (undispatched == null || undispatched.clearContextState()) {
                        ThreadContext.restoreContext(context, oldState);
                    }
                }
            } else {
                dispatched.resumeWith(ResultFactory.failure(job.getCancellationCause()));
            }
            // Drains any tasks queued on this loop while the inline run was in progress.
            while (eventLoop.processNextQueued()) {
            }
        } catch (Throwable error) {
            try {
                dispatched.handleFatalError(error);
            } catch (Throwable handlerError) {
                eventLoop.decrementUseCount(true);
                throw handlerError;
            }
        }
        eventLoop.decrementUseCount(true);
    }

    public static final void safeDispatch(TaskDispatcher dispatcher, ExecContext context, Runnable runnable) {
        try {
            dispatcher.dispatch(context, runnable);
        } catch (Throwable error) {
            throw new DispatchFailure(error, dispatcher, context);
        }
    }
}
