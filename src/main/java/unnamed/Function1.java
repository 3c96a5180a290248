/*
 * A function of one argument, called through invoke.
 */
package unnamed;

public interface Function1 extends CallbackFunction {
    Object invoke(Object value);
}
