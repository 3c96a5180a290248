/*
 * One selected track group that a media period is asked to play.
 */
package unnamed;

public class TrackChoice {
}
