/*
 * What a recording's encoder is set up from: codecFactory is the MIME type of the codec to create,
 * and profile the device's matching encoder profile, or null when none matched.
 */
package unnamed;

public final class EncoderConfig {
    public final String codecFactory;
    public final EncoderProfile profile;

    public EncoderConfig(String codecFactory, EncoderProfile profile) {
        this.codecFactory = codecFactory;
        this.profile = profile;
    }
}
