/*
 * The model part of a download event, copied from its builder.
 */
package unnamed;

public final class ModelOptions {
    public final ModelInfo modelInfo;

    public ModelOptions(VideoEncoderSession builder) {
        this.modelInfo = (ModelInfo) builder.modelInfo;
    }
}
