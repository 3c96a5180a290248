/*
 * A dispatcher that may be installed process-wide in place of a missing one.
 */
package unnamed;

public abstract class FallbackDispatcher extends TaskDispatcher {
}
