/*
 * Telemetry logger of the vision APIs: the app and SDK details every event carries, where the
 * instance id comes from, and the transport events go through. The device's language tags are
 * cached for all loggers.
 */
package unnamed;

import com.google.mlkit.common.sdkinternal.SharedPrefManager;

public class VisionEventLogger {
    public static ArrayBackedList cachedLanguageTags;
    public String appName;
    public String appVersion;
    public String sdkVersion;
    public OptionalValue instanceIdOverride = new OptionalValue(null);
    public SharedPrefManager prefs;
    public final EventTransport transport = new EventTransport();
}
