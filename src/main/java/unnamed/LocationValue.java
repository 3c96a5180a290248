/*
 * A location value, such as a LatLngPoint.
 */
package unnamed;

public interface LocationValue {
}
