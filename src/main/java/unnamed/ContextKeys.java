/*
 * Keys of the elements an ExecContext holds: the job is keyed by the job type's own key.
 */
package unnamed;

public abstract class ContextKeys {
    public static final Object JOB = CancellableJob.KEY;
    public static final Object DISPATCHER = new NamedMarker("Dispatcher", 12);
}
