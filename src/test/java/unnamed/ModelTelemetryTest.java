/*
 * Tests, run under Robolectric, that one runnable fills in and sends telemetry events through a
 * logger. Each test configures a logger with fixed app details, wraps a payload in a holder, runs
 * the runnable once, then checks that the holder was the single event sent and which type, install
 * details and timings were written into it. The download test seeds the begin time in shared
 * preferences and moves the shadow clock forward 7000 ms, so the measured times are exact.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;
import android.os.SystemClock;

import com.google.mlkit.common.model.RemoteModel;
import com.google.mlkit.common.sdkinternal.ModelType;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelTelemetryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills the app name, app version, SDK version and preference store that every event draws on;
     * it is generic so each test keeps its own logger subtype.
     */
    private <T extends VisionEventLogger> T logger(T logger) {
        logger.appName = "app";
        logger.appVersion = "1.0";
        logger.sdkVersion = "sdk";
        logger.prefs = new SharedPrefManager(context);
        return logger;
    }

    @Test
    public void visionEventGetsItsTypeAndInstallInfo() {
        VisionEventLogger logger = logger(new VisionEventLogger());
        logger.instanceIdOverride = new OptionalValue("id-1");
        VisionEventPayload payload = new VisionEventPayload();
        // The model name is empty, and the test expects "NA" to be reported in its place.
        payload.modelInfo = new VisionModelDescriptor("");
        EventHolder holder = new EventHolder(payload);
        new ModelTaskRunnable(logger, holder, VisionEventType.INFERENCE, "lib-2", 0).run();

        assertEquals(List.of(holder), logger.transport.sent);
        assertSame(VisionEventType.INFERENCE, payload.eventType);
        VideoEncoderSession info = (VideoEncoderSession) holder.info;
        assertEquals("NA", info.modelName);
        assertEquals("lib-2", info.libraryVersion);
        assertEquals("id-1", info.instanceId);
        assertEquals("app", info.appName);
        assertEquals(10, info.schemaVersion);
        LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
        // The languages are expected to match the system locale list, joined with commas.
        assertEquals(locales.toLanguageTags(), String.join(",", (List) info.languages));
    }

    @Test
    public void modelEventGetsItsTypeAndTheStoredInstanceId() {
        ModelEventLogger logger = logger(new ModelEventLogger());
        CodecRequest request = new CodecRequest();
        request.model = new ModelDescriptor("faces");
        EventHolder holder = new EventHolder(request);
        new ModelTaskRunnable(logger, holder, ModelEventType.MODEL_DOWNLOAD, "lib", 1).run();

        assertEquals(List.of(holder), logger.transport.sent);
        assertSame(ModelEventType.MODEL_DOWNLOAD, request.value);
        VideoEncoderSession info = (VideoEncoderSession) holder.info;
        assertEquals("faces", info.modelName);
        // With no override the instance id is expected to be the one kept in the preference store.
        assertEquals(logger.prefs.getMlSdkInstanceId(), info.instanceId);
    }

    @Test
    public void downloadEventRecordsModelAndTimings() {
        ModelEventLogger logger = logger(new ModelEventLogger());
        // A component name that resolves to nothing is expected to leave the library version as
        // "UNKNOWN".
        logger.componentName = "no-such-component";
        RemoteModel model = new RemoteModel("m", null);
        // The begin time is stored under a key ending in the model name "m", then the clock
        // advances 7000 ms, so both the first-use time and the download time are expected to be
        // 7000.
        context.getSharedPreferences("com.google.mlkit.internal", 0).edit()
                .putLong("downloading_begin_time_m", SystemClock.elapsedRealtime()).commit();
        ShadowSystemClock.advanceBy(Duration.ofMillis(7000));
        ModelDownloadEvent event = new ModelDownloadEvent();
        event.modelType = ModelType.CUSTOM;
        event.status = "ok";
        event.size = 42;
        event.recordFirstUse = true;
        event.recordDownloadTime = true;
        CodecRequest request = new CodecRequest();
        EventHolder holder = new EventHolder(request);
        new ModelTaskRunnable(logger, holder, event, model, 2).run();

        assertEquals(List.of(holder), logger.transport.sent);
        assertSame(ModelEventType.MODEL_DOWNLOAD, request.value);
        assertEquals("UNKNOWN", ((VideoEncoderSession) holder.info).libraryVersion);
        DownloadInfo info = (DownloadInfo) request.details;
        assertEquals("ok", info.status);
        assertEquals(42L, info.size);
        assertEquals(7000L, (long) info.firstUseMs);
        assertEquals(7000L, info.downloadTimeMs);
        // Recording first use is expected to store the current clock time for the model.
        assertEquals(SystemClock.elapsedRealtime(), logger.prefs.getModelFirstUseTimeMs(model));
        ModelInfo modelInfo = info.model.modelInfo;
        assertEquals("m", modelInfo.name);
        assertEquals("", modelInfo.hash);
        // The model is expected to be reported as coming from the cloud, with its CUSTOM type
        // carried into the reported kind.
        assertSame(ModelOrigin.CLOUD, modelInfo.origin);
        assertSame(ModelKind.CUSTOM, modelInfo.type);
    }
}
