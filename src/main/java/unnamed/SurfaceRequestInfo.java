/*
 * A camera's request for a surface to draw video into: its size, dynamic range and expected frame
 * rate range. completion finishes once the request is answered.
 */
package unnamed;

import android.util.Range;
import android.util.Size;

public final class SurfaceRequestInfo {
    public final Size resolution;
    public final DynamicRange dynamicRange;
    public final Range frameRateRange;
    public final FutureCompleter completion = new FutureCompleter();

    public SurfaceRequestInfo(Size resolution, DynamicRange dynamicRange, Range frameRateRange) {
        this.resolution = resolution;
        this.dynamicRange = dynamicRange;
        this.frameRateRange = frameRateRange;
        completion.future = new CompleterFuture(completion);
    }
}
