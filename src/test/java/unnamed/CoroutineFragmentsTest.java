/*
 * Exercises low-level coroutine plumbing: a lock-free task queue, resuming continuations through
 * DispatchUtil, the inline event loop with thread naming and cancellation, and the wrapping of
 * dispatcher failures. Recorder captures each resume with the thread name at that moment, and
 * INLINE is a dispatcher that never dispatches. The last two tests cover StoreDelegate defaults
 * picked by bit flags and the MultiFunction kinds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoroutineFragmentsTest {
    /** A continuation that records what it is resumed with and the thread name at that time. */
    static class Recorder implements ContextContinuation {
        /**
         * Returned from getContext; the context carries the job and name token that a resume looks
         * at.
         */
        final ExecContext context;
        final List<Object> results = new ArrayList<>();
        /**
         * Runs after recording, so a test can start a nested resume from inside this one.
         */
        Runnable onResume = () -> { };

        Recorder(ExecContext context) {
            this.context = context;
        }

        @Override
        public ExecContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
            results.add(Thread.currentThread().getName());
            onResume.run();
        }
    }

    /**
     * Never asks for a dispatch, so resumes run inline; dispatch throws so that any attempt to use
     * it fails the test.
     */
    static final TaskDispatcher INLINE = new TaskDispatcher() {
        @Override
        public boolean isDispatchNeeded(ExecContext context) {
            return false;
        }

        @Override
        public void dispatch(ExecContext context, Runnable task) {
            throw new AssertionError();
        }
    };

    @Test
    public void lockFreeQueueGrowsAcrossSegmentsAndRefusesAfterClose() {
        LockFreeTaskQueue queue = new LockFreeTaskQueue();
        // Three in and out first, so the ring has wrapped round when it grows.
        for (int i = 0; i < 3; i++) {
            queue.addTask(() -> { });
            queue.removeFirst();
        }
        List<Runnable> tasks = new ArrayList<>();
        // All twenty adds must succeed, so the queue grows rather than refusing tasks.
        for (int i = 0; i < 20; i++) {
            tasks.add(() -> { });
            assertTrue(queue.addTask(tasks.get(i)));
        }
        assertEquals(20, queue.size());
        assertSame(tasks.get(0), queue.removeFirst());
        // After close, new tasks are refused, but those already queued still drain in FIFO order.
        queue.close();
        assertFalse(queue.addTask(() -> { }));
        for (int i = 1; i < 20; i++) {
            assertSame(tasks.get(i), queue.removeFirst());
        }
        // An empty queue returns null rather than throwing.
        assertNull(queue.removeFirst());
        assertEquals(0, queue.size());
    }

    @Test
    public void resumeGoesThroughDispatcherWhenNeeded() {
        List<Runnable> dispatched = new ArrayList<>();
        Recorder recorder = new Recorder(ScopeFactory.create(DefaultDispatcherContext.INSTANCE));
        // The dispatcher needs a dispatch, so the resume is only queued in the list until the task
        // runs.
        DispatchUtil.dispatchResume(new DispatchedResumable(new ExecutorDispatcher(dispatched::add), recorder, null), "value");
        assertEquals(1, dispatched.size());
        assertTrue(recorder.results.isEmpty());
        dispatched.get(0).run();
        assertEquals("value", recorder.results.get(0));
    }

    @Test
    public void inlineResumeQueuesNestedResumesAndNamesTheThread() {
        String threadName = Thread.currentThread().getName();
        Recorder inner = new Recorder(ScopeFactory.create(DefaultDispatcherContext.INSTANCE));
        // The outer continuation shares the inner one's context.
        Recorder outer = new Recorder(inner.context);
        outer.onResume = () -> {
            DispatchUtil.dispatchResume(new DispatchedResumable(INLINE, inner, null), "inner");
            // The nested resume waits on the event loop until the outer one returns.
            assertTrue(inner.results.isEmpty());
        };
        // While the outer resume runs, the thread name gets " @task#7" appended; it is restored
        // afterwards.
        DispatchUtil.dispatchResume(new DispatchedResumable(INLINE, outer, "task#7"), "outer");
        assertEquals(List.of("outer", threadName + " @task#7"), outer.results);
        assertEquals(List.of("inner", threadName), inner.results);
        assertEquals(threadName, Thread.currentThread().getName());
        // Once all nested resumes finish, the event loop's use count is back to 0.
        assertEquals(0L, EventLoops.current().useCount);

        // Without a token the thread keeps its name and nothing is reported as fatal.
        List<Throwable> fatal = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // The handler is swapped to catch anything reported as fatal, then restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> fatal.add(error));
        try {
            Recorder plain = new Recorder(DefaultDispatcherContext.INSTANCE);
            DispatchUtil.dispatchResume(new DispatchedResumable(INLINE, plain, null), "plain");
            assertEquals(List.of("plain", threadName), plain.results);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), fatal);

        // A cancelled job turns the result into its cancellation.
        JobImpl job = JobFactory.create();
        job.cancel(new CancellationException("gone"));
        // The job was cancelled before the resume, so the value "late" is replaced by a failure
        // carrying the cancellation.
        Recorder cancelled = new Recorder(ScopeOps.withJob(DefaultDispatcherContext.INSTANCE, job));
        DispatchUtil.dispatchResume(new DispatchedResumable(INLINE, cancelled, null), "late");
        assertEquals("gone", Outcomes.exceptionOf(cancelled.results.get(0)).getMessage());
    }

    @Test
    public void dispatcherFailuresAreWrapped() {
        IllegalStateException boom = new IllegalStateException("boom");
        // An executor that throws on every task.
        TaskDispatcher broken = new ExecutorDispatcher(task -> {
            throw boom;
        });
        Recorder recorder = new Recorder(DefaultDispatcherContext.INSTANCE);
        DispatchFailure failure = assertThrows(DispatchFailure.class,
                () -> DispatchUtil.dispatchResume(new DispatchedResumable(broken, recorder, null), "x"));
        // The thrown exception reaches the caller wrapped in DispatchFailure, with the original as
        // its cause.
        assertSame(boom, failure.getCause());
        TaskDispatcher undecided = new TaskDispatcher() {
            @Override
            public boolean isDispatchNeeded(ExecContext context) {
                throw boom;
            }

            @Override
            public void dispatch(ExecContext context, Runnable task) {
            }
        };
        // A throw from isDispatchNeeded is wrapped the same way.
        failure = assertThrows(DispatchFailure.class,
                () -> DispatchUtil.dispatchResume(new DispatchedResumable(undecided, recorder, null), "x"));
        assertSame(boom, failure.getCause());
        // Neither failure resumed the continuation.
        assertTrue(recorder.results.isEmpty());
    }

    @Test
    public void storeDelegateDefaultsFollowTheBits() {
        CorruptionHandler handler = new CorruptionHandler() { };
        MigrationsProducer initializer = new MigrationsProducer() { };
        // With bits 0 the given handler and initializer are kept.
        StoreDelegate kept = StoreDelegates.create("settings", handler, initializer, 0);
        assertSame(handler, kept.corruptionHandler);
        assertSame(initializer, kept.initializer);
        // Bits 6 (the 2 and 4 bits) drop the handler, swap in CONTEXT_CHECK, and build a scope
        // with an active job and the default dispatcher.
        StoreDelegate defaults = StoreDelegates.create("settings", handler, initializer, 6);
        assertNull(defaults.corruptionHandler);
        assertSame(MultiFunction.CONTEXT_CHECK, defaults.initializer);
        assertTrue(((JobHandle) defaults.scope.get(ContextKeys.JOB)).isActive());
        assertSame(DispatchersHolder.DEFAULT, defaults.scope.get(ContextKeys.DISPATCHER));
    }

    @Test
    public void multiFunctionKinds() throws Exception {
        // The "a/../b.txt" path canonicalises to b.txt directly under the temp dir.
        File file = new File(System.getProperty("java.io.tmpdir"), "a/../b.txt");
        assertEquals(file.getCanonicalPath(), ((FilePath) MultiFunction.FILE_CANONICAL.apply(file)).path);
        Map.Entry<PreferenceKey, Object> bytes = new AbstractMap.SimpleEntry<>(new PreferenceKey("volume"), new byte[]{1, -2});
        // Entries print as two spaces, the key, " = ", then the value; a byte array prints its
        // contents.
        assertEquals("  volume = [1, -2]", MultiFunction.ENTRY_FORMAT.apply(bytes));
        assertEquals("  gain = 0.5", MultiFunction.ENTRY_FORMAT.apply(new AbstractMap.SimpleEntry<>(new PreferenceKey("gain"), 0.5)));
        // A non-null context gives an empty list, while null throws NullPointerException.
        assertEquals(List.of(), MultiFunction.CONTEXT_CHECK.apply(RuntimeEnvironment.getApplication()));
        assertThrows(NullPointerException.class, () -> MultiFunction.CONTEXT_CHECK.apply(null));
    }
}
