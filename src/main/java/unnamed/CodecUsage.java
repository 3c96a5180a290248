/*
 * The kinds of recording a codec table is kept for (see CapabilityFactory, kind 7).
 */
package unnamed;

public enum CodecUsage {
    FULL,
    STANDARD,
    STANDARD_WITH_ALTERNATE,
    REDUCED,
    DEFAULT_SECONDARY,
    DEFAULT_PRIMARY
}
