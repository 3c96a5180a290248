/*
 * Settings of a named store (the name is not kept): its corruption handler (may be null), the
 * initializer that supplies its migrations, and the scope its work runs in.
 */
package unnamed;

public final class StoreDelegate {
    public final CorruptionHandler corruptionHandler;
    public final CallbackFunction initializer;
    public final ExecContext scope;

    public StoreDelegate(String name, CorruptionHandler corruptionHandler, CallbackFunction initializer, ExecContext scope) {
        this.corruptionHandler = corruptionHandler;
        this.initializer = initializer;
        this.scope = scope;
    }
}
