/*
 * The hint on how a stream's frames are used (a recording or preview hint value).
 */
package unnamed;

public final class StreamUseHintSetting {
    public final long value;

    public StreamUseHintSetting(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "StreamUseHintSetting(value=" + value + ')';
    }
}
