/*
 * Request record whose fields its users fill: a codec's configuration, surface, format, crypto and
 * callback for CodecFactory; the messaging RPC for MessagingPrefs; the event type, model, status,
 * size, timings and details of a telemetry event for ModelTaskRunnable.
 */
package unnamed;

public final class CodecRequest {
    public Object codecConfig;
    public Object surface;
    public Object format;
    public Object crypto;
    public Object callback;
    public Object rpc;
    public Object value;
    public Object model;
    public Object details;
    public Object status;
    public long size;
    public long downloadTimeMs;
}
