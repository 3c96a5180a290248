/*
 * A stream of samples that a media period exposes for one selected track.
 */
package unnamed;

public class SampleSource {
}
