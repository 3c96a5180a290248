/*
 * Gives each thread its own LocalEventLoop.
 */
package unnamed;

public abstract class EventLoops {
    private static final ThreadLocal<LocalEventLoop> LOOPS = ThreadLocal.withInitial(LocalEventLoop::new);

    public static LocalEventLoop current() {
        return LOOPS.get();
    }
}
