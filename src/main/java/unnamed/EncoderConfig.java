/*
 * What a recording's encoder is set up from: mimeType is the MIME type of the codec to create,
 * and profile the device's matching encoder profile, or null when none matched.
 */
package unnamed;

public final class EncoderConfig {
    public final String mimeType;
    public final EncoderProfile profile;

    public EncoderConfig(String mimeType, EncoderProfile profile) {
        this.mimeType = mimeType;
        this.profile = profile;
    }
}
