/*
 * A bound of the area a LocationProvider reports in.
 */
package unnamed;

public interface LocationBound {
}
