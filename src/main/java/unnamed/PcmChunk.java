/*
 * A block of decoded audio waiting in the music mixer's queue: frames frames of interleaved float
 * samples (channels values a frame) in samples.
 */
package unnamed;

public final class PcmChunk {
    public final float[] samples;
    public final int frames;
    public final int channels;

    public PcmChunk(float[] samples, int frames, int channels) {
        this.samples = samples;
        this.frames = frames;
        this.channels = channels;
    }
}
