/*
 * Telemetry logger of the model APIs. Beside the vision logger's details it knows its component,
 * whose library version is looked up unless versionOverride holds one, and builds the install info
 * of an event.
 */
package unnamed;

import android.content.res.Resources;
import android.os.LocaleList;

import com.google.mlkit.common.sdkinternal.CommonUtils;

public final class ModelEventLogger extends VisionEventLogger {
    public String componentName;
    public OptionalValue versionOverride = new OptionalValue(null);

    public VideoEncoderSession buildInfo(String modelName, String libraryVersion) {
        VideoEncoderSession info = new VideoEncoderSession(2);
        info.appName = appName;
        info.appVersion = appVersion;
        LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
        Object[] tags = new Object[locales.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = CommonUtils.languageTagFromLocale(locales.get(i));
        }
        info.languages = tags.length == 0 ? ArrayBackedList.EMPTY : new ArrayBackedList(tags, tags.length);
        info.enabled = Boolean.TRUE;
        info.modelName = modelName;
        info.libraryVersion = libraryVersion;
        info.instanceId = instanceIdOverride.isPresent() ? instanceIdOverride.get() : prefs.getMlSdkInstanceId();
        info.schemaVersion = 10;
        info.sdkVersion = sdkVersion;
        return info;
    }
}
