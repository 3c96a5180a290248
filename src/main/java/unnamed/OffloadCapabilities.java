/*
 * Offload flags for a format, built by OffloadCapabilitiesBuilder: whether the format is supported
 * at all, and two secondary flags (hardware acceleration, offload) that need the first.
 */
package unnamed;

public final class OffloadCapabilities {
    public final boolean primaryFormatSupported;
    public final boolean secondaryHwAccelerated;
    public final boolean secondaryOffloadSupported;

    public OffloadCapabilities(OffloadCapabilitiesBuilder builder) {
        this.primaryFormatSupported = builder.primaryFormatSupported;
        this.secondaryHwAccelerated = builder.secondaryHwAccelerated;
        this.secondaryOffloadSupported = builder.secondaryOffloadSupported;
    }
}
