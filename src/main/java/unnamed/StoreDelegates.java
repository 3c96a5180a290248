/*
 * Builds a StoreDelegate whose scope combines DefaultDispatcherContext.INSTANCE with a fresh job from
 * JobFactory. Bits of defaults select default arguments: 2 sets corruptionHandler to null, and 4
 * replaces produceMigrations with MultiFunction.CONTEXT_CHECK. For example, defaults = 6 applies
 * both.
 */
package unnamed;

public abstract class StoreDelegates {
    public static StoreDelegate create(String name, CorruptionHandler corruptionHandler, MigrationsProducer produceMigrations, int defaults) {
        if ((defaults & 2) != 0) {
            corruptionHandler = null;
        }
        CallbackFunction initializer = produceMigrations;
        if ((defaults & 4) != 0) {
            initializer = MultiFunction.CONTEXT_CHECK;
        }
        return new StoreDelegate(name, corruptionHandler, initializer, ScopeFactory.create(ScopeOps.withJob(DefaultDispatcherContext.INSTANCE, JobFactory.create())));
    }
}
