/*
 * The use case a stream is tuned for (the platform's SCALER_AVAILABLE_STREAM_USE_CASES_* value).
 */
package unnamed;

public final class StreamUseCaseSetting {
    public final long value;

    public StreamUseCaseSetting(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "StreamUseCaseSetting(value=" + value + ')';
    }
}
