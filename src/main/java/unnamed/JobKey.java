/*
 * The key under which a context holds its job.
 */
package unnamed;

public final class JobKey {
    public static final JobKey INSTANCE = new JobKey();

    @Override
    public String toString() {
        return "Job";
    }
}
