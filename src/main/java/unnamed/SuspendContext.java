/*
 * The context a suspended call runs in.
 */
package unnamed;

public interface SuspendContext {
}
