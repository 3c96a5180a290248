/*
 * A started MediaCodec together with the callback of the request it was made for.
 */
package unnamed;

import android.media.MediaCodec;

public final class CodecWrapper implements CodecResult {
    public final MediaCodec codec;
    public final CodecCallback callback;

    public CodecWrapper(MediaCodec codec, CodecCallback callback) {
        this.codec = codec;
        this.callback = callback;
    }
}
