/*
 * Base of function objects; arity is the number of arguments they take.
 */
package unnamed;

public abstract class AbstractFunction implements CallbackFunction {
    public final int arity;

    public AbstractFunction(int arity) {
        this.arity = arity;
    }
}
