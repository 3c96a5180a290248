/*
 * A function that gives a store its initial migrations.
 */
package unnamed;

public interface MigrationsProducer extends CallbackFunction {
}
