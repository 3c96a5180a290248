/*
 * Applies camera effect settings received over a message channel to a shared ColorFilter state,
 * then attaches a single frame processor to local video tracks. applySettings walks the
 * background, beauty and makeup stages in order and asks each to load its resources only when
 * needed. It then sets the preset transition and loads the CPU face model. While anything is active, it
 * attaches the processor at once and again one second later. attachToLocalTracks reads the WebRTC
 * plugin's local track table through reflection and remembers tracks it has handled, so repeated
 * calls attach only to new ones.
 */
package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.cloudwebrtc.webrtc.LocalTrack;
import com.cloudwebrtc.webrtc.video.LocalVideoTrack;

import io.flutter.plugin.common.BinaryMessenger;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class CameraEffectsController {
    // Herhangi bir ön ayar, filtre ya da efekt açıkken true olur.
    public volatile boolean active;

    // Yeniden bağlama turu zaten zamanlandı mı; art arda işaretlerde biriktirmemek için.
    public boolean refreshScheduled;

    // Reflection sürüm uyumsuzluğu günlüğü yalnızca bir kez düşsün diye.
    public boolean loggedTableError;

    /**
     * The ColorFilter holding the effect list, the face pipeline stages and the preset state that
     * applySettings writes into.
     */
    public final ColorFilter state;
    /**
     * Bound to the main looper, so the delayed reattach always runs on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Hâlâ yerel iz listesinde bulunan, zaten bağladığımız izleri hatırlar.
    public final Set processedTracks = Collections.newSetFromMap(new WeakHashMap());

    // Yerel izlere bağlanan işleyicinin tekil örneği — her iz için aynı örnek kullanılır.
    public final BeautyFrameProcessor processor;

    /**
     * Handlers are registered inside the constructor, so calls can arrive as soon as it returns.
     */
    public CameraEffectsController(BinaryMessenger messenger, ColorFilter state) {
        this.state = state;
        this.processor = new BeautyFrameProcessor(this);
        new PluginChannel(messenger, "helalchat/camera_fx").setHandler(new ChannelCallHandler(this, 3));
    }

    // Ayarları uygular, aktifliği işaretler ve gerekirse izlere bağlar.
    public final void applySettings(String preset, String filterName, Map effects) {
        ColorFilter colorFilter = this.state;
        // A missing section is read as an empty map, so each stage still gets configured, with
        // defaults or turned off, instead of failing on null.
        Map empty = EmptyMapSingleton.INSTANCE;

        // 1) Efekt parametrelerini uygula.
        for (Pair param : (List<Pair>) colorFilter.stages) {
            String key = (String) param.key;
            CpuEffectStage target = (CpuEffectStage) param.value;
            // Every listed effect is configured on every call; one whose key is absent gets the
            // empty map.
            Map settings = (Map) effects.get(key);
            if (settings == null) {
                settings = empty;
            }
            target.configure(settings);
        }

        // 2) Arka plan ayarlarını uygula.
        GpuFramePipeline gpuFramePipeline = colorFilter.gpuPipeline;
        Map background = (Map) effects.get("background");
        if (background == null) {
            background = empty;
        }
        BackgroundMattingPipeline backgroundStage = gpuFramePipeline.maskStage;
        backgroundStage.ready = EqualityUtils.areEqual(background.get("on"), Boolean.TRUE);
        Object mode = background.get("mode");
        // Maps the mode to a number: "color" becomes 1, "gradient" becomes 2, and anything else,
        // including null, becomes 0.
        backgroundStage.mode = EqualityUtils.areEqual(mode, "color") ? 1 : EqualityUtils.areEqual(mode, "gradient") ? 2 : 0;
        Object blur = background.get("blur");
        Number blurNumber = blur instanceof Number ? (Number) blur : null;
        // An absent or non-numeric blur falls back to 0.6, and the value is clamped to [0,1]; for
        // example, 1.5 becomes 1.0.
        backgroundStage.strength = MathUtils.clampFloat(blurNumber != null ? blurNumber.floatValue() : 0.6F, 0.0F, 1.0F);
        Object color = background.get("color");
        int parsedColor;
        try {
            if (color instanceof String) {
                // Color.parseColor returns ARGB, and the mask drops the alpha byte; an unparseable
                // string throws and is handled by the fallback below.
                parsedColor = Color.parseColor((String) color) & 0xffffff;
            } else {
                parsedColor = 0xffffff;
            }
        } catch (Exception e) {
            parsedColor = 0xffffff;
        }
        backgroundStage.bgColor = parsedColor;
        Object color2 = background.get("color2");
        // color2 starts as the primary color, so a missing or invalid color2 gives a single-color
        // background.
        int parsedColor2 = backgroundStage.bgColor;
        try {
            if (color2 instanceof String) {
                parsedColor2 = Color.parseColor((String) color2) & 0xffffff;
            }
        } catch (Exception e) {}
        backgroundStage.gradientColor = parsedColor2;
        // Resources load only while the background is on; turning it off does not unload them.
        if (backgroundStage.ready) {
            backgroundStage.loadModel();
        }

        // 3) Güzellik ayarlarını uygula.
        Map beauty = (Map) effects.get("beauty");
        if (beauty == null) {
            beauty = empty;
        }
        BeautyRenderer beautyStage = colorFilter.gpuPipeline.beautyStage;
        beautyStage.smoothing = BeautyRenderer.readLevel("smooth", beauty);
        beautyStage.brightness = BeautyRenderer.readLevel("bright", beauty);
        beautyStage.tone = BeautyRenderer.readLevel("tone", beauty);
        beautyStage.eyeBrightening = BeautyRenderer.readLevel("eyes", beauty);
        beautyStage.teethWhitening = BeautyRenderer.readLevel("teeth", beauty);
        beautyStage.sharpness = BeautyRenderer.readLevel("sharp", beauty);
        beautyStage.enabled = EqualityUtils.areEqual(beauty.get("on"), Boolean.TRUE);
        // The GPU face model load is requested only when beauty is on, at least one level is
        // non-zero and the stage has not failed.
        if (beautyStage.enabled && beautyStage.hasAnyEffect() && !beautyStage.failed) {
            beautyStage.tracker.ensureLoader();
        }

        // 4) Makyaj ayarlarını uygula; hiçbir öğe açık değilse makyaj kapalı sayılır.
        Map makeup = (Map) effects.get("makeup");
        if (makeup == null) {
            makeup = empty;
        }
        MakeupStage makeupStage = colorFilter.gpuPipeline.makeupStage;
        if (!EqualityUtils.areEqual(makeup.get("on"), Boolean.TRUE)) {
            makeupStage.settings = null;
        } else {
            Integer lip = MakeupStage.readColor(makeup.get("lip"));
            float lipAmount = MakeupStage.readFloat(makeup.get("lipAmount"), 0.6F);
            Object lipFinishValue = makeup.get("lipFinish");
            String lipFinishRaw = lipFinishValue instanceof String ? (String) lipFinishValue : null;
            // Locale.ROOT keeps lowercasing independent of the device locale, which matters for
            // letters such as the Turkish dotted and dotless i. A missing finish defaults to
            // "mat".
            String lipFinish = lipFinishRaw != null ? lipFinishRaw.toLowerCase(Locale.ROOT) : "mat";
            float lipGrad = MakeupStage.readFloat(makeup.get("lipGrad"), 0.0F);
            Integer blush = MakeupStage.readColor(makeup.get("blush"));
            float blushAmount = MakeupStage.readFloat(makeup.get("blushAmount"), 0.5F);
            Object blushStyleValue = makeup.get("blushStyle");
            String blushStyleRaw = blushStyleValue instanceof String ? (String) blushStyleValue : null;
            String blushStyle = blushStyleRaw != null ? blushStyleRaw.toLowerCase(Locale.ROOT) : null;
            boolean blushUpward = EqualityUtils.areEqual(blushStyle, "yukar\u0131");
            Integer shadow = MakeupStage.readColor(makeup.get("shadow"));
            float shadowAmount = MakeupStage.readFloat(makeup.get("shadowAmount"), 0.5F);
            Integer shadow2 = MakeupStage.readColor(makeup.get("shadow2"));
            float corner = MakeupStage.readFloat(makeup.get("corner"), 0.0F);
            float liner = MakeupStage.readFloat(makeup.get("liner"), 0.0F);
            Integer brow = MakeupStage.readColor(makeup.get("brow"));
            float browAmount = MakeupStage.readFloat(makeup.get("browAmount"), 0.5F);
            float browThick = MakeupStage.readFloat(makeup.get("browThick"), 0.3F);
            float lash = MakeupStage.readFloat(makeup.get("lash"), 0.0F);
            float lashDensity = MakeupStage.readFloat(makeup.get("lashDensity"), 0.5F);
            float contour = MakeupStage.readFloat(makeup.get("contour"), 0.0F);
            Integer contourColorValue = MakeupStage.readColor(makeup.get("contourColor"));
            int contourColor = contourColorValue != null ? contourColorValue.intValue() : 8014392;
            float highlight = MakeupStage.readFloat(makeup.get("highlight"), 0.0F);
            Integer highlightColorValue = MakeupStage.readColor(makeup.get("highlightColor"));
            int highlightColor = highlightColorValue != null ? highlightColorValue.intValue() : 16774108;
            float sparkle = MakeupStage.readFloat(makeup.get("sparkle"), 0.0F);
            Integer sparkleColorValue = MakeupStage.readColor(makeup.get("sparkleColor"));
            int sparkleColor = sparkleColorValue != null ? sparkleColorValue.intValue() : 0xffffff;
            float catchlight = MakeupStage.readFloat(makeup.get("catchlight"), 0.0F);
            Integer lens = MakeupStage.readColor(makeup.get("lens"));
            float lensAmount = MakeupStage.readFloat(makeup.get("lensAmount"), 0.7F);
            float underEye = MakeupStage.readFloat(makeup.get("underEye"), 0.0F);
            MakeupSettings makeupSettings = new MakeupSettings(lip, lipAmount, lipFinish, lipGrad, blush, blushAmount,
                    blushUpward, shadow, shadowAmount, shadow2, corner, liner, brow, browAmount, browThick, lash,
                    lashDensity, contour, contourColor, highlight, highlightColor, sparkle, sparkleColor, catchlight,
                    lens, lensAmount, underEye);
            // Settings become null, so makeup counts as off, when on is true but no element is
            // visible. For example, on=true with all amounts at zero and no colors gives null.
            makeupStage.settings = !makeupSettings.hasLip() && !makeupSettings.hasBlush() && !makeupSettings.hasShadow()
                    && !makeupSettings.hasBrow() && !makeupSettings.hasLens() && !(liner > 0.0F) && !(lash > 0.0F)
                    && !(contour > 0.0F) && !(highlight > 0.0F) && !(sparkle > 0.0F) && !(catchlight > 0.0F)
                    && !(underEye > 0.0F) ? null : makeupSettings;
            // Loading is requested only for settings that survived the check above and only while
            // the stage has not failed.
            if (makeupStage.settings != null && !makeupStage.failed) {
                makeupStage.tracker.ensureLoader();
            }
        }

        // 5) Makeup or beauty that will run on the CPU needs the CPU face model: start loading it.
        if (colorFilter.makeupEffect.enabled
                && (colorFilter.gpuPipeline.stopped || colorFilter.gpuPipeline.makeupStage.failed)) {
            colorFilter.faceTracker.loadModel();
        } else if (colorFilter.beautyEffect.enabled
                && (colorFilter.gpuPipeline.stopped || colorFilter.gpuPipeline.beautyStage.failed)) {
            colorFilter.faceTracker.loadModel();
        }

        // 6) Aktifliği işaretle ve ön ayar geçişini güncelle.
        this.active = !preset.equals("none") || !filterName.equals("none") || this.state.anyEnabled();
        ToneCurve previous = colorFilter.currentPreset;
        // An unknown preset name returns null from presets, which leaves no target curve.
        ToneCurve next = (ToneCurve) ColorFilter.presets.get(preset);
        colorFilter.currentPreset = next;
        colorFilter.currentPresetName = filterName.equals("none") || filterName.length() == 0 ? null : filterName;
        ToneCurve target = null;
        // A preset that skips transitions is never used as a blend target; the target stays null.
        if (next == null || !next.redAccent) {
            target = next;
        }
        // Any named filter, or a skipping preset on either side, switches the preset instantly
        // instead of blending.
        boolean jumpDirectly = previous != null && previous.redAccent || colorFilter.currentPresetName != null
                || next != null && next.redAccent;
        ColorFilterEffect presetBlender = colorFilter.gpuPipeline.sourceStage;
        FadeState transition = presetBlender.fadeState;
        // Compares by reference, so applying the same target again does not restart a blend that
        // is already running.
        if ((ToneCurve) transition.next != target) {
            long now = SystemClock.elapsedRealtime();
            if (jumpDirectly) {
                // Uses the same curve for from and to, so the blend has nothing to interpolate and
                // shows the target at once.
                presetBlender.fadeState = new FadeState(target, target, preset, now);
            } else {
                FadeState replacement;
                // Geçiş yarıyı geçtiyse eski hedeften yeniden başla, geçmediyse eski başlangıçla sürdür.
                if (transition.progress(now) >= 0.5F) {
                    ToneCurve from = (ToneCurve) transition.next;
                    replacement = new FadeState(from, target, preset, now);
                } else {
                    ToneCurve from = (ToneCurve) transition.previous;
                    long startTime = transition.startTime;
                    replacement = new FadeState(from, target, preset, startTime);
                }
                presetBlender.fadeState = replacement;
            }
        }
        // A named overlay, or a preset with the lips accent, is drawn on the CPU from face
        // landmarks, so the face model is loaded.
        if (colorFilter.currentPresetName == null) {
            ToneCurve current = colorFilter.currentPreset;
            if (current != null && current.redAccent) {
                colorFilter.faceTracker.loadModel();
            }
        } else {
            colorFilter.faceTracker.loadModel();
        }

        // 7) Gerekiyorsa bağla ve yeniden bağlama turunu planla.
        if (this.active) {
            // Attaching is idempotent per track. The pass one second later picks up tracks that
            // appeared after this call.
            attachToLocalTracks();
            // The flag keeps at most one delayed pass pending, however many times settings arrive.
            if (!this.refreshScheduled) {
                this.refreshScheduled = true;
                this.mainHandler.postDelayed(() -> {
                    refreshScheduled = false;
                    attachToLocalTracks();
                }, 1000L);
            }
        }
    }

    // Yerel iz tablosundaki henüz bağlanmamış video izlerine işleyiciyi ekler.
    public final void attachToLocalTracks() {
        Collection values;
        // With no plugin instance there is nothing to attach, so the loop below runs over an empty
        // list.
        FlutterWebRTCPlugin flutterWebRTCPlugin = FlutterWebRTCPlugin.sharedSingleton;
        if (flutterWebRTCPlugin == null) {
            values = EmptyListSingleton.INSTANCE;
        } else {
            // flutter_webrtc yerel iz tablosunu açığa vurmadığından yansıma ile okunur.
            try {
                Field declaredField = FlutterWebRTCPlugin.class.getDeclaredField("methodCallHandler");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(flutterWebRTCPlugin);
                if (obj == null) {
                    values = EmptyListSingleton.INSTANCE;
                } else {
                    Field declaredField2 = obj.getClass().getDeclaredField("localTracks");
                    declaredField2.setAccessible(true);
                    Map localTracks = (Map) declaredField2.get(obj);
                    // Values are copied while holding the map's own lock, and the copy is then
                    // iterated outside it.
                    synchronized (localTracks) {
                        values = CollectionHelpers.toList(localTracks.values());
                    }
                }
            } catch (Exception e) {
                // Any reflection failure leaves the list empty and is logged only the first time.
                if (!this.loggedTableError) {
                    this.loggedTableError = true;
                    Log.w("CameraFx", "yerel iz tablosu okunamadı (flutter_webrtc sürümü değişmiş olabilir): " + e);
                }
                values = EmptyListSingleton.INSTANCE;
            }
        }
        for (LocalTrack localTrack : (Collection<LocalTrack>) values) {
            // add returns false for a track already in the set, so each video track gets the
            // processor at most once.
            if ((localTrack instanceof LocalVideoTrack) && this.processedTracks.add(localTrack)) {
                ((LocalVideoTrack) localTrack).addProcessor(this.processor);
                Log.i("CameraFx", "efekt işlemcisi takıldı");
            }
        }
    }
}
