/*
 * Receives a LocationProvider's location updates.
 */
package unnamed;

public interface LocationUpdateListener {
}
