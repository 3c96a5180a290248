/*
 * A function of one argument, called through b.
 */
package unnamed;

public interface h61 extends CallbackFunction {
    Object b(Object value);
}
