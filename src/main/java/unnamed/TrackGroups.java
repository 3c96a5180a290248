/*
 * The groups of tracks that a prepared media period offers.
 */
package unnamed;

public class TrackGroups {
}
