/*
 * Record whose fields its users fill, chosen by kind: the app install details of a telemetry
 * event (kind 2), the model info of ModelOptions (13) and the enabled flag and name of
 * DefaultOptions (19).
 */
package unnamed;

public final class VideoEncoderSession {
    public final int kind;
    public Object appName;
    public Object appVersion;
    public Object languages;
    public Object enabled;
    public Object modelName;
    public Object libraryVersion;
    public Object instanceId;
    public Object schemaVersion;
    public Object sdkVersion;
    public Object name;
    public Object modelInfo;

    public VideoEncoderSession(int kind) {
        this.kind = kind;
    }
}
