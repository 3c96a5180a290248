/*
 * A function of one argument.
 */
package unnamed;

public interface UnaryFunction extends CallbackFunction {
    Object apply(Object arg);
}
