/*
 * A media item's policy for load errors, made from its builder.
 */
package unnamed;

public final class LoadErrorPolicy {
    public final LoadErrorPolicyBuilder builder;

    public LoadErrorPolicy(LoadErrorPolicyBuilder builder) {
        this.builder = builder;
    }
}
