/*
 * Marks a function object of any arity.
 */
package unnamed;

public interface CallbackFunction {
}
