/*
 * Base of function objects; arity, the number of arguments they take, is not kept.
 */
package unnamed;

public abstract class AbstractFunction implements CallbackFunction {
    public AbstractFunction(int arity) {
    }
}
