/*
 * Picks the encoder for a recording: the first of the device's profiles with the dynamic range's
 * bit depth, else the settings' MIME type with no profile.
 */
package unnamed;

import java.util.List;

public final class EncoderConfigResolver {
    public static EncoderConfig resolve(List<EncoderProfile> capabilities, DynamicRange range, VideoSpecSource source) {
        for (EncoderProfile profile : capabilities) {
            if (profile.bitDepth == range.bitDepth) {
                return new EncoderConfig(profile.mimeType, profile);
            }
        }
        return new EncoderConfig(source.videoSettings.mimeType, null);
    }
}
