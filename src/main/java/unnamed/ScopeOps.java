/*
 * Context arithmetic: a copy of a context with its job replaced.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class ScopeOps {
    public static ExecContext withJob(ExecContext context, JobImpl job) {
        Map<Object, Object> elements = new HashMap<>(context.elements);
        elements.put(ContextKeys.JOB, job);
        return new ExecContext(elements);
    }
}
