/*
 * Receives the result of a LocationProvider's request.
 */
package unnamed;

public interface LocationResultCallback {
}
