/*
 * A track selection made for one renderer.
 */
package unnamed;

public class TrackSelection {
}
