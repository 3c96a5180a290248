/*
 * Collects three offload flags and builds an OffloadCapabilities from them. It refuses a
 * combination where either secondary flag is true while primaryFormatSupported is false.
 */
package unnamed;

public final class OffloadCapabilitiesBuilder {
    public boolean primaryFormatSupported;
    public boolean secondaryHwAccelerated;
    public boolean secondaryOffloadSupported;

    public OffloadCapabilities build() {
        if (!this.primaryFormatSupported) {
            if (this.secondaryHwAccelerated || this.secondaryOffloadSupported) {
                GlErrors.fail("Secondary offload attribute fields are true but primary isFormatSupported is false");
                return null;
            }
        }
        return new OffloadCapabilities(this);
    }
}
