/*
 * A media item's policy for load errors, made from its builder (not kept: the engine stand-in
 * retries nothing).
 */
package unnamed;

public final class LoadErrorPolicy {
    public LoadErrorPolicy(LoadErrorPolicyBuilder builder) {
    }
}
