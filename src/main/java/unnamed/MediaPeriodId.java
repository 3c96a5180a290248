/*
 * Identifies the media period that a source is asked to create.
 */
package unnamed;

public class MediaPeriodId {
}
