/*
 * The mirror mode a stream is flipped by (the platform's OutputConfiguration MIRROR_MODE_* value).
 */
package unnamed;

public final class MirrorModeSetting {
    public final long value;

    public MirrorModeSetting(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "MirrorModeSetting(value=" + value + ')';
    }
}
