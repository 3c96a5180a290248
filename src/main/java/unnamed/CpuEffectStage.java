/*
 * A CPU effect stage on I420 frames: configured from a settings map, asked whether it is active,
 * and applied by reading a source frame and writing into the output buffer.
 */
package unnamed;

import java.util.Map;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

public interface CpuEffectStage {
    boolean isActive();

    void configure(Map settings);

    void apply(VideoFrame.I420Buffer source, JavaI420Buffer output, int rotation) throws CloneNotSupportedException;
}
