/*
 * Tells how far a seek may move to reach a sync point.
 */
package unnamed;

public class SeekConfig {
}
