/*
 * Immutable options holding an enabled flag and a name, copied from a VideoEncoderSession and compared
 * by value. DEFAULT has enabled false and whatever name the builder starts with.
 */
package unnamed;

import java.util.Objects;

public final class DefaultOptions implements ClientOptions {
    public static final DefaultOptions DEFAULT;
    public final boolean enabled;
    public final String name;

    public DefaultOptions(VideoEncoderSession builder) {
        // Because the value is unboxed, builder.enabled must be set before construction or a
        // NullPointerException is thrown.
        this.enabled = (Boolean) builder.enabled;
        this.name = (String) builder.name;
    }

    static {
        VideoEncoderSession builder = new VideoEncoderSession(19);
        builder.enabled = Boolean.FALSE;
        DEFAULT = new DefaultOptions(builder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DefaultOptions)) {
            return false;
        }
        DefaultOptions defaultOptions = (DefaultOptions) obj;
        return this.enabled == defaultOptions.enabled && Objects.equals(this.name, defaultOptions.name);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal options get equal hashes.
        return Objects.hash(null, Boolean.valueOf(this.enabled), this.name);
    }
}
