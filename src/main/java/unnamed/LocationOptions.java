/*
 * How a LocationProvider is asked for a fix.
 */
package unnamed;

public interface LocationOptions {
}
