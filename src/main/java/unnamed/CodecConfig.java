/*
 * The codec a request asks for: its exact name, and whether it may be configured without an
 * output surface (a detached surface).
 */
package unnamed;

public final class CodecConfig {
    public final String name;
    public final boolean supportsDetachedSurface;

    public CodecConfig(String name, boolean supportsDetachedSurface) {
        this.name = name;
        this.supportsDetachedSurface = supportsDetachedSurface;
    }
}
