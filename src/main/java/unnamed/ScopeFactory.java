/*
 * Builds a scope's context, adding a fresh job when the given context has none.
 */
package unnamed;

public abstract class ScopeFactory {
    public static ExecContext create(ExecContext context) {
        return context.get(ContextKeys.JOB) != null ? context : ScopeOps.withJob(context, JobFactory.create());
    }
}
