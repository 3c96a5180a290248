/*
 * An element that can be held in an ExecContext.
 */
package unnamed;

public interface ContextElement {
}
