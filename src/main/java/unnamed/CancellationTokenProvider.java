/*
 * The key under which a context holds its job.
 */
package unnamed;

public final class CancellationTokenProvider {
    public static final CancellationTokenProvider INSTANCE = new CancellationTokenProvider();

    @Override
    public String toString() {
        return "Job";
    }
}
