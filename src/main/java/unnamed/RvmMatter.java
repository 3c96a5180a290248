/*
 * Runs a recurrent matting ONNX model on Android bitmaps and turns its outputs into per-pixel
 * alpha bytes and optional interleaved RGB foreground bytes. loadModel must succeed before
 * processFrame does any work. It checks the asset, reads crash and slowness records from shared
 * preferences, opens the session and builds constant tensors. processFrame converts pixels to
 * planar half floats and feeds the previous frame's recurrent outputs back in. It decodes the
 * outputs through lookup tables and times frames to choose between two resolution tiers,
 * persisting that choice. Any failure or sustained slowness calls disable, after which
 * processFrame returns null.
 */
package unnamed;

import ai.onnxruntime.OnnxJavaType;
import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtSession;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RvmMatter {
    public static final ToneMath guard = new ToneMath(27);
    /**
     * 256 entries: entry v holds the half-precision bits of v/255, filled by the static block.
     */
    public static final short[] unitToHalf;
    /**
     * 65536 entries: any half bit pattern mapped to a byte by clamping to [0, 1] and scaling by
     * 255 with rounding; negatives and NaN give 0, positive infinity gives 255.
     */
    public static final byte[] halfToAlpha;
    /**
     * tier 0 pairs with modelSize 256 and tier 1 with 512; window* counters collect 20-frame
     * timing windows while the tier is being probed, tier1* collect 90-frame windows once tier 1
     * is locked.
     */
    public final Context context; public OrtEnvironment environment; public OrtSession session; public volatile boolean ready; public volatile String lastError = "", tierLabel = "RVM FP16"; public int frameCount, tier, tier1Frames; public long windowTotalMs, tier1TotalMs; public int windowFrames, slowFrames; public volatile int modelSize = 256; public boolean warmedUp; public boolean tierLocked, tierKnown; public int stableFrames; public OnnxTensor downsampleRatioSmall, downsampleRatioLarge;
    /**
     * Buffers are sized for cachedWidth x cachedHeight. recurrentOutputs are tensors owned by
     * lastResult, so they are usable only until that result is closed.
     */
    public OnnxTensor[] defaultStates; public int cachedWidth, cachedHeight; public int[] pixels = new int[0], prevLuma = new int[0]; public short[] inputHalf = new short[0], alphaHalf = new short[0]; public final OnnxTensor[] recurrentOutputs = new OnnxTensor[4]; public OrtSession.Result lastResult; public ByteBuffer inputBuffer; public boolean hasPrevFrame; public volatile int motionResets;
    public RvmMatter(Context context) { this.context = context; } public final SharedPreferences getPrefs() { return context.getSharedPreferences("gpu_pipeline", Context.MODE_PRIVATE); }
    public final boolean loadModel() {
        try { String[] assets = context.getAssets().list(""); if (assets == null || !ArrayHelpers.contains(assets, "rvm_mobilenetv3_fp16.onnx")) { lastError = "RVM modeli pakette yok"; return false; } } catch (Throwable t) { lastError = "RVM modeli pakette yok"; return false; }
        SharedPreferences preferences = getPrefs(); int strikes = preferences.getInt("rvm_strikes_v1", 0); boolean ok = preferences.getBoolean("rvm_ok_v1", false);
        // rvm_trying_v1 is set before the session is built and cleared by warm-up or disable, so
        // finding it still set means the previous run ended during an attempt, which counts as a
        // strike.
        if (preferences.getBoolean("rvm_trying_v1", false)) { strikes++; preferences.edit().putInt("rvm_strikes_v1", strikes).putBoolean("rvm_trying_v1", false).commit(); Log.w("GpuPipeline", "bölütleme: önceki açılış RVM sırasında kapanmış (ceza " + strikes + ")"); }
        if (preferences.getBoolean("rvm_bad_v1", false)) { lastError = "RVM kalıcı kapalı: önceki kurulum/çalışma hatası"; return false; }
        // One strike is enough if the model never reached warm-up (ok false), two if it did; e.g.
        // ok true with strikes 1 continues, strikes 2 refuses.
        if (strikes >= (ok ? 2 : 1)) { lastError = MessageText.format(strikes, "RVM kalıcı kapalı: önceki çökme (ceza ", ")"); return false; }
        // Any stored slow average refuses loading; the trying flag is committed synchronously so
        // it survives a crash during session creation.
        int slowMs = preferences.getInt("rvm_slow_ms_v1", 0); if (slowMs > 0) { lastError = MessageText.format(slowMs, "RVM yavaş: ", " ms"); return false; } preferences.edit().putBoolean("rvm_trying_v1", true).commit();
        try { long started = System.nanoTime(); byte[] model; try (InputStream in = context.getAssets().open("rvm_mobilenetv3_fp16.onnx")) { model = Streams.readBytes(in); }
            environment = OrtEnvironment.getEnvironment(); OrtSession.SessionOptions options = new OrtSession.SessionOptions(); options.setIntraOpNumThreads(4); options.setInterOpNumThreads(1); options.addConfigEntry("session.intra_op.allow_spinning", "0"); options.setOptimizationLevel(OrtSession.SessionOptions.OptLevel.ALL_OPT);
            try { session = environment.createSession(model, options); } finally { options.close(); } Set<String> inputs = session.getInputNames();
            // A missing input throws into the catch below, which disables with the bad flag so
            // later loads refuse.
            for (String required : (List<String>) ListFactory.listOf(new String[] { "src", "r1i", "r2i", "r3i", "r4i", "downsample_ratio" })) { if (!inputs.contains(required)) throw new IllegalStateException("beklenmeyen model girişi: " + inputs); }
            // Ratio 0.5 is fed for frames whose longest side is under 384, 0.25 for larger ones.
            downsampleRatioSmall = OnnxTensor.createTensor(environment, FloatBuffer.wrap(new float[] { 0.5f }), new long[] { 1 });
            downsampleRatioLarge = OnnxTensor.createTensor(environment, FloatBuffer.wrap(new float[] { 0.25f }), new long[] { 1 });
            // A remembered tier restores modelSize and marks the tier known, so the fast-device
            // probe in processFrame is skipped.
            if (preferences.contains("rvm_tier_v1")) {
                tier = MathUtils.clampInt(preferences.getInt("rvm_tier_v1", 0), 0, 1);
                tierKnown = true; modelSize = tier == 1 ? 512 : 256;
            }
            OnnxTensor[] states = new OnnxTensor[4];
            // Zero-filled single-element half tensors, used as recurrent inputs until the model
            // returns its own r1o..r4o.
            for (int i = 0; i < states.length; i++) states[i] = OnnxTensor.createTensor(environment, ByteBuffer.allocateDirect(2).order(ByteOrder.nativeOrder()), new long[] { 1, 1, 1, 1 }, OnnxJavaType.FLOAT16);
            defaultStates = states; ready = true;
            Log.i("GpuPipeline", "bölütleme: RVM oturumu açıldı (" + (System.nanoTime() - started) / 1000000L + " ms, 4 iş parçacığı, oran 0.5); hız ölçülüyor");
            return true;
        } catch (Throwable t) { Log.w("GpuPipeline", "bölütleme: RVM açılamadı, MediaPipe işlemci kullanılacak: " + t); lastError = "RVM açılamadı"; disable(true); return false; }
    }
    /**
     * Clearing recurrentOutputs together with closing their owning result makes the next frame
     * fall back to defaultStates, which resets the model's temporal memory.
     */
    public final void releaseResult() { try { if (lastResult != null) lastResult.close(); } catch (Throwable ignored) {} lastResult = null; Arrays.fill(recurrentOutputs, null); }
    /**
     * Clearing the trying flag keeps the next load from counting a strike; markBad makes loadModel
     * refuse for good.
     */
    public final void disable(boolean markBad) { ready = false; try { SharedPreferences.Editor editor = getPrefs().edit().putBoolean("rvm_trying_v1", false); if (markBad) editor.putBoolean("rvm_bad_v1", true); editor.commit(); } catch (Throwable ignored) {} releaseResult(); try { if (session != null) session.close(); } catch (Throwable ignored) {} session = null; }
    /**
     * Returns null when not ready and after any failure, which also disables the matter.
     */
    public final SegmentResult processFrame(Bitmap frame) { if (!ready) return null; try { long started = System.nanoTime(); OrtEnvironment envRef = environment; OrtSession currentSession = session;
        int width = frame.getWidth(), height = frame.getHeight(), count = width * height;
        // On a size change every buffer is rebuilt and recurrent state dropped. inputBuffer holds
        // 3 channels of 2-byte halves, and alphaHalf has 3*count slots because it is reused for
        // the foreground planes.
        if (width != cachedWidth || height != cachedHeight) { releaseResult(); cachedWidth = width; cachedHeight = height; prevLuma = new int[count / 7 + 1]; hasPrevFrame = false; pixels = new int[count]; inputHalf = new short[count * 3]; inputBuffer = ByteBuffer.allocateDirect(count * 6).order(ByteOrder.nativeOrder()); alphaHalf = new short[count * 3]; }
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        int diffSum = 0, diffSamples = 0;
        // Samples every 7th pixel's green byte; prevLuma of count/7+1 slots covers all samples,
        // e.g. count 14 gives samples 0 and 7 and a length of 3.
        for (int i = 0; i < count; i += 7) { int luma = (pixels[i] >> 8) & 255; if (diffSamples < prevLuma.length) { int diff = luma - prevLuma[diffSamples]; diffSum += diff < 0 ? -diff : diff; prevLuma[diffSamples] = luma; } diffSamples++; }
        // a large change between frames (scene cut) drops the recurrent state
        if (diffSamples > 0 && hasPrevFrame && diffSum / diffSamples > 90) { releaseResult(); motionResets++; } hasPrevFrame = true;
        short[] map = unitToHalf;
        // Planar layout: the R plane, then G, then B, each count halves long, matching the [1, 3,
        // height, width] tensor shape.
        for (int i = 0; i < count; i++) { int color = pixels[i]; inputHalf[i] = map[(color >> 16) & 255]; inputHalf[count + i] = map[(color >> 8) & 255]; inputHalf[count * 2 + i] = map[color & 255]; }
        // Rewinding before the put writes from the start, and rewinding after it lets the tensor
        // read from position 0.
        ByteBuffer inputBuf = inputBuffer; ((Buffer) inputBuf).rewind(); inputBuf.asShortBuffer().put(inputHalf); ((Buffer) inputBuf).rewind();
        OnnxTensor[] states = defaultStates;
        try (OnnxTensor srcTensor = OnnxTensor.createTensor(envRef, inputBuf, new long[] { 1, 3, height, width }, OnnxJavaType.FLOAT16)) {
            Map<String, OnnxTensor> feed = new HashMap<>(8); feed.put("src", srcTensor);
            feed.put("r1i", recurrentOutputs[0] != null ? recurrentOutputs[0] : states[0]); feed.put("r2i", recurrentOutputs[1] != null ? recurrentOutputs[1] : states[1]); feed.put("r3i", recurrentOutputs[2] != null ? recurrentOutputs[2] : states[2]); feed.put("r4i", recurrentOutputs[3] != null ? recurrentOutputs[3] : states[3]);
            // Uses the same 384 threshold as the tier match below.
            OnnxTensor downsampleRatio = Math.max(width, height) >= 384 ? downsampleRatioLarge : downsampleRatioSmall; feed.put("downsample_ratio", downsampleRatio);
            // The new result must stay open because its r*o tensors are fed to the next frame. The
            // previous one is closed only after recurrentOutputs point at the new tensors.
            OrtSession.Result result = currentSession.run(feed); OrtSession.Result previous = lastResult; lastResult = result;
            recurrentOutputs[0] = (OnnxTensor) result.get("r1o").get(); recurrentOutputs[1] = (OnnxTensor) result.get("r2o").get(); recurrentOutputs[2] = (OnnxTensor) result.get("r3o").get(); recurrentOutputs[3] = (OnnxTensor) result.get("r4o").get();
            if (previous != null) try { previous.close(); } catch (Throwable ignoredClose) {}
            byte[] halfToAlpha = RvmMatter.halfToAlpha;
            ByteBuffer alphaBuffer = ((OnnxTensor) result.get("pha").get()).getByteBuffer().order(ByteOrder.nativeOrder());
            // pha must hold at least count halves, 2 bytes each.
            if (alphaBuffer.remaining() < count * 2) throw new IllegalStateException("pha boyutu beklenmedik: " + alphaBuffer.remaining());
            alphaBuffer.asShortBuffer().get(alphaHalf, 0, count);
            byte[] alphaOut = new byte[count]; for (int i = 0; i < count; i++) alphaOut[i] = halfToAlpha[alphaHalf[i] & 65535];
            ByteBuffer foregroundBuffer = ((OnnxTensor) result.get("fgr").get()).getByteBuffer().order(ByteOrder.nativeOrder());
            byte[] foreground = null;
            // Foreground is optional: when fgr holds fewer than 3*count halves it stays null;
            // otherwise the planar channels are interleaved into RGB triples.
            if (foregroundBuffer.remaining() >= count * 6) { foregroundBuffer.asShortBuffer().get(alphaHalf, 0, count * 3); foreground = new byte[count * 3]; for (int i = 0, dst = 0; i < count; i++, dst += 3) { foreground[dst] = halfToAlpha[alphaHalf[i] & 65535]; foreground[dst + 1] = halfToAlpha[alphaHalf[count + i] & 65535]; foreground[dst + 2] = halfToAlpha[alphaHalf[count * 2 + i] & 65535]; } }
            SegmentResult segmentResult = new SegmentResult(0); segmentResult.alpha = alphaOut; segmentResult.foreground = foreground; segmentResult.width = width; segmentResult.height = height;
            long elapsedMs = (System.nanoTime() - started) / 1000000L; frameCount++;
            // After 30 frames the attempt counts as successful, so a later crash is tolerated once
            // before refusal.
            if (!warmedUp && frameCount >= 30) { warmedUp = true; getPrefs().edit().putBoolean("rvm_trying_v1", false).putBoolean("rvm_ok_v1", true).apply(); }
            // only frames whose size matches the current tier count toward its timing
            int currentTier = tier; boolean matchesTier = (Math.max(width, height) >= 384) == (currentTier == 1);
            // A frame matches when its longest side is at least 384 exactly when tier is 1.
            if (matchesTier) stableFrames++;
            // The first 5 matching frames after a tier change are skipped as warm-up; once locked,
            // only tier 1 keeps being monitored.
            if (tierLocked || !matchesTier || stableFrames <= 5) {
                // Locked tier 1 is re-checked every 90 frames; e.g. 8100 ms over 90 frames
                // averages 90 ms, above 85, so it drops to tier 0 for this session only, without
                // persisting.
                if (tierLocked && currentTier == 1 && matchesTier) { tier1Frames++; tier1TotalMs += elapsedMs; if (tier1Frames >= 90) { int avgMs = (int) (tier1TotalMs / tier1Frames); tier1Frames = 0; tier1TotalMs = 0L; if (avgMs > 85) { tier = 0; modelSize = 256; stableFrames = 0; tierLabel = "RVM FP16 144x256"; Log.i("GpuPipeline", "bölütleme: RVM kademe 1 yavaşladı (ort " + avgMs + " ms): bu oturumda kademe 0"); } } }
                return segmentResult;
            }
            windowFrames++; windowTotalMs += elapsedMs; if (elapsedMs > 300L) slowFrames++;
            // Decisions wait for a full 20-frame window, whose counters are then reset.
            if (windowFrames < 20) return segmentResult;
            int avgMs = (int) (windowTotalMs / windowFrames), over300 = slowFrames; windowFrames = 0; windowTotalMs = 0L; slowFrames = 0;
            // The tier 1 trial is kept if the average is at most 70 ms with at most 4 frames over
            // 300 ms. Otherwise it reverts to tier 0; either outcome is locked and persisted.
            if (currentTier != 0) { if (avgMs <= 70 && over300 <= 4) { tierLocked = true; tierKnown = true; getPrefs().edit().putInt("rvm_tier_v1", 1).apply(); tierLabel = "RVM FP16 288x512"; Log.i("GpuPipeline", "bölütleme: RVM FP16 kademe 1 (288x512, ort " + avgMs + " ms, 300 ms üstü " + over300 + " kez)"); }
                else { tier = 0; modelSize = 256; stableFrames = 0; tierLocked = true; tierKnown = true; getPrefs().edit().putInt("rvm_tier_v1", 0).apply(); tierLabel = "RVM FP16 144x256"; Log.i("GpuPipeline", "bölütleme: RVM kademe 1 yavaş (ort " + avgMs + " ms): kademe 0'a (144x256) dönüldü"); }
                return segmentResult; }
            // Tier 0 is acceptable at up to 140 ms. An unknown tier averaging under 40 ms tries
            // tier 1, with stableFrames reset so warm-up repeats at the new size.
            if (avgMs <= 140 && over300 <= 4) { boolean known = tierKnown; if (!known && avgMs < 40) { tier = 1; modelSize = 512; stableFrames = 0; Log.i("GpuPipeline", "bölütleme: RVM kademe 0 (144x256) ort " + avgMs + " ms: hızlı cihaz, kademe 1 (288x512) deneniyor"); }
                else { tierLocked = true; if (!known) getPrefs().edit().putInt("rvm_tier_v1", 0).apply(); tierKnown = true; tierLabel = "RVM FP16 144x256"; Log.i("GpuPipeline", "bölütleme: RVM FP16 kademe 0 (144x256, ort " + avgMs + " ms, 300 ms üstü " + over300 + " kez)"); }
                return segmentResult; }
            // Too slow: the average is stored (at least 1, so loadModel's slowMs > 0 check trips)
            // and the matter is disabled without the bad flag.
            Log.w("GpuPipeline", "bölütleme: RVM bu cihazda yavaş (ort " + avgMs + " ms, 300 ms üstü " + over300 + " kez); MediaPipe işlemciye geçiliyor"); lastError = "RVM yavaş: " + avgMs + " ms"; getPrefs().edit().putInt("rvm_slow_ms_v1", Math.max(1, avgMs)).commit(); disable(false);
            return null;
        }
    } catch (Throwable t) { Log.w("GpuPipeline", "bölütleme: RVM hatası, MediaPipe işlemciye dönülüyor: " + t); lastError = "RVM hatası"; disable(true); } return null; }
    static {
    // float in [0, 1] to IEEE half-precision bits, rounding the mantissa
    unitToHalf = new short[256]; for (int i = 0; i < 256; i++) { int bits = Float.floatToIntBits(i / 255.0f); int sign = bits >>> 16 & 0x8000; int exponent = (bits >>> 23 & 0xff) - 112; int mantissa = bits & 0x7fffff; int half;
        // Re-biases the float exponent by 112 (127 - 15) and rounds the mantissa by adding 4096
        // before dropping 13 bits; e.g. 1.0f has exponent 127, becomes 15 and mantissa 0, giving
        // 0x3C00.
        if (exponent <= 0) half = exponent < -10 ? sign : ((0x800000 | mantissa) >> 1 - exponent) + 4096 >> 13 | sign; else if (exponent >= 31) half = sign | 0x7c00; else half = (exponent << 10) + (mantissa + 4096 >> 13) | sign;
        unitToHalf[i] = (short) half; }
    halfToAlpha = new byte[65536]; for (int i = 0; i < 65536; i++) { boolean negative = (i >> 15 & 1) == 1; int exponent = i >> 10 & 31, mantissa = i & 1023; float value;
        // Subnormals are mantissa * 2^-24; e.g. 0x3800 decodes to 0.5 and stores
        // (int)(0.5*255+0.5) = 128.
        if (exponent == 0) value = mantissa * 5.9604645E-8f; else if (exponent == 31) value = mantissa == 0 ? Float.POSITIVE_INFINITY : 0.0f; else { value = ((float) Math.pow(2.0, exponent - 15)) * (1.0f + mantissa / 1024.0f); } if (negative) value = -value; halfToAlpha[i] = (byte) (value >= 1.0f ? 255 : value > 0.0f ? (int) (value * 255.0f + 0.5f) : 0); }
    }
}
