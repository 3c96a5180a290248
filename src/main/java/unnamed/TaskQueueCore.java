/*
 * One fixed-size ring segment of LockFreeTaskQueue. A packed state word holds the head index (bits
 * 0-29), the tail index (bits 30-59), a frozen bit and a closed bit, and every change is one
 * compare-and-set on it. When the ring is full, or a slot is still being cleared by a consumer,
 * addLast answers 1; next() then freezes this segment and copies its elements into a successor of
 * twice the capacity, keeping the indices. An element whose producer had claimed a slot but not yet
 * stored it is copied as a Placeholder, which that producer fills in afterwards.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class TaskQueueCore {
    public static final Object REMOVE_FROZEN = new NamedMarker("REMOVE_FROZEN", 12);
    public static final AtomicLongFieldUpdater<TaskQueueCore> stateUpdater = AtomicLongFieldUpdater.newUpdater(TaskQueueCore.class, "_state");
    private static final AtomicReferenceFieldUpdater<TaskQueueCore, TaskQueueCore> nextUpdater = AtomicReferenceFieldUpdater.newUpdater(TaskQueueCore.class, TaskQueueCore.class, "_next");
    public static final int INDEX_MASK = 1073741823;
    private static final long FROZEN = 1L << 60;
    private static final long CLOSED = 1L << 61;
    public final int capacity;
    public final boolean singleConsumer;
    private final int mask;
    private final AtomicReferenceArray<Object> array;
    private volatile long _state;
    private volatile TaskQueueCore _next;

    public TaskQueueCore(int capacity, boolean singleConsumer) {
        this.capacity = capacity;
        this.singleConsumer = singleConsumer;
        this.mask = capacity - 1;
        this.array = new AtomicReferenceArray<>(capacity);
    }

    private static final class Placeholder {
        final int index;

        Placeholder(int index) {
            this.index = index;
        }
    }

    private static int head(long state) {
        return (int) (state & INDEX_MASK);
    }

    private static int tail(long state) {
        return (int) ((state >> 30) & INDEX_MASK);
    }

    // 0: stored; 1: full or frozen, move on to next(); 2: closed.
    public int addLast(Object element) {
        while (true) {
            long state = _state;
            if ((state & (FROZEN | CLOSED)) != 0) {
                return (state & CLOSED) != 0 ? 2 : 1;
            }
            int head = head(state);
            int tail = tail(state);
            if (((tail + 2) & mask) == (head & mask) || array.get(tail & mask) != null) {
                return 1;
            }
            long newState = (state & ~((long) INDEX_MASK << 30)) | ((long) ((tail + 1) & INDEX_MASK) << 30);
            if (stateUpdater.compareAndSet(this, state, newState)) {
                array.set(tail & mask, element);
                // A freeze between the claim and the store may have copied a Placeholder instead.
                TaskQueueCore cur = this;
                while ((cur._state & FROZEN) != 0 && (cur = cur.next().fillPlaceholder(tail, element)) != null) {
                }
                return 0;
            }
        }
    }

    private TaskQueueCore fillPlaceholder(int index, Object element) {
        Object old = array.get(index & mask);
        if (old instanceof Placeholder && ((Placeholder) old).index == index) {
            array.set(index & mask, element);
            return this;
        }
        return null;
    }

    // Null when empty or when the head element is not stored yet; REMOVE_FROZEN once frozen.
    public Object removeFirstOrNull() {
        while (true) {
            long state = _state;
            if ((state & FROZEN) != 0) {
                return REMOVE_FROZEN;
            }
            int head = head(state);
            if (head == tail(state)) {
                return null;
            }
            Object element = array.get(head & mask);
            if (element == null || element instanceof Placeholder) {
                return null;
            }
            long newState = (state & ~(long) INDEX_MASK) | ((head + 1) & INDEX_MASK);
            if (stateUpdater.compareAndSet(this, state, newState)) {
                array.set(head & mask, null);
                return element;
            }
        }
    }

    // False when this segment is frozen and the successor must be closed instead.
    public boolean close() {
        while (true) {
            long state = _state;
            if ((state & CLOSED) != 0) {
                return true;
            }
            if ((state & FROZEN) != 0) {
                return false;
            }
            if (stateUpdater.compareAndSet(this, state, state | CLOSED)) {
                return true;
            }
        }
    }

    public TaskQueueCore next() {
        long state;
        do {
            state = _state;
        } while ((state & FROZEN) == 0 && !stateUpdater.compareAndSet(this, state, state | FROZEN));
        state |= FROZEN;
        while (_next == null) {
            TaskQueueCore copy = new TaskQueueCore(capacity * 2, singleConsumer);
            for (int i = head(state); i != tail(state); i = (i + 1) & INDEX_MASK) {
                Object element = array.get(i & mask);
                copy.array.set(i & copy.mask, element != null ? element : new Placeholder(i));
            }
            copy._state = state & ~FROZEN;
            nextUpdater.compareAndSet(this, null, copy);
        }
        return _next;
    }
}
