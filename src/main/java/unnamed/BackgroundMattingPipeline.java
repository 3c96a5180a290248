/*
 * Separates a person from the background in camera frames and redraws the background as a blur, a
 * flat colour or a gradient. The segmentation model runs on a single worker thread, and all GL
 * work happens in render on the GL thread. Each render call may downsample the frame, read it back
 * and hand it to the segmenter. It then uploads any finished mask taken under maskLock and
 * estimates optical flow between the current frame and the frame that mask came from. Next it
 * builds a temporally smoothed low-resolution alpha, updates a learned background plate, blurs the
 * background when needed and composites. Cross-thread state is the volatile fields, the
 * readbackBusy flag and the pending mask fields read under maskLock.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.framework.image.ByteBufferExtractor;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fields that are volatile, or read under maskLock or loadLock, are the ones this class reads
 * across threads. The plain fields are read and written by render, drawComposite, resetState and
 * release, all of which issue GL calls and so need the GL context current.
 */
public final class BackgroundMattingPipeline implements BeautyEffect {

    // ---- Ayarlar ----
    public final Context context;
    /**
     * Turned by render into the Gaussian tap spacing rad = strength × 2.6 + 0.8, in
     * quarter-resolution texels. The default 0.6 gives 2.36, and 0 still gives a spacing of 0.8.
     */
    public volatile float strength = 0.6f;

    /** Etkin işlemcinin adı. */
    public volatile String label = "MediaPipe i\u015flemci";

    // ---- GL durumu (yalnızca GL iş parçacığı) ----
    public boolean initialized;
    /**
     * Set when shader compilation throws or when markFailed is called; hasFailed reports it.
     */
    public volatile boolean failed;
    public ShaderProgram shaders;
    public int blurProgram;
    public int compositeProgram;
    /**
     * flowSearchProgram runs first, searching ±6 texels at half resolution. flowRefineProgram runs
     * second and refines that result by ±2 texels at full canvas resolution. smoothProgram then
     * filters the flow in two passes.
     */
    public int flowRefineProgram, smoothProgram, flowSearchProgram;
    public int temporalProgram;
    /**
     * Holds the latest segmentation mask as a one-channel luminance texture of maskWidth ×
     * maskHeight. It starts as 1 × 1, is re-specified at every upload, and the temporal pass
     * samples its red channel as uMask.
     */
    public int maskTexture;
    public int validProgram;
    public int persistProgram;
    /**
     * Two alpha targets that the temporal pass writes alternately. persistIndex picks the one
     * written this frame and the other supplies the previous alpha, so a pass never samples the
     * texture it renders into.
     */
    public final RenderTarget[] persistTargets = new RenderTarget[2];
    /**
     * Two background-plate targets that alternate in the same way through persistPingPongIndex.
     * Their rgb is the learned background colour and their alpha is the confidence in it.
     */
    public final RenderTarget[] persistPingPong = new RenderTarget[2];
    /**
     * snapshotHalf and canvasHalf hold half-size copies of the snapshot and the current canvas for
     * the first flow search; coarseFlow receives that search's result. guideTarget holds the
     * camera image shrunk to the temporal-mask size.
     */
    public RenderTarget snapshotHalf, canvasHalf, coarseFlow, guideTarget;
    /**
     * Per-pixel mismatch between the current canvas and the mask's snapshot frame, written at
     * canvas size and read by the temporal pass as uValid.
     */
    public RenderTarget validTarget;
    /**
     * Incremented on every frame sent to the segmenter; its value modulo 2 picks the maskTargets
     * slot for the snapshot.
     */
    public int frameParity;
    public int persistWidth, persistHeight;   // zamansal maske çözünürlüğü (1/4, maske ≥384'te 1/2)
    public int persistIndex;                  // zamansal maske için bu karede yazılan hedef
    public int persistPingPongIndex;          // arka plan plakası için bu karede yazılan hedef
    /**
     * Divisor from frame size to temporal-mask size, either 2 or 4. drawComposite also uses it so
     * that uInnerDist covers the same distance in frame pixels at either setting.
     */
    public int maskDownscale = 4;
    public RenderTarget lastPlate;            // son güncellenen arka plan plakası
    /**
     * Canvas-sized snapshots of the frames sent to the segmenter. Alternating between two slots
     * keeps the frame behind the mask now in use from being overwritten by the next send, which
     * flow and validity still compare against.
     */
    public final RenderTarget[] maskTargets = new RenderTarget[2];
    public RenderTarget downsampleTarget;
    public RenderTarget[] blurTargets = new RenderTarget[2];
    /**
     * readBuffer and readBitmap are reused across sends and reallocated only when the downsample
     * size changes.
     */
    public ByteBuffer readBuffer;
    public Bitmap readBitmap;
    /**
     * nanoTime of the previous render; a gap over 0.7 s makes render call resetState.
     */
    public long lastFrameTime;
    public long segmentMillis;

    // ---- Maske hattı ----
    public final Object maskLock = new Object();
    /**
     * Set by compareAndSet when a frame goes to the segmenter. While it is true, gate is false, so
     * no further frame is read back or queued.
     */
    public final AtomicBoolean readbackBusy = new AtomicBoolean(false);
    /**
     * The mask bytes and their width, height and snapshot slot are read and cleared together under
     * maskLock, so a consumer never pairs bytes with the size of a different mask.
     */
    public byte[] pendingMaskBytes;
    public int pendingWidth, pendingHeight, pendingMaskIndex;
    public volatile boolean ready;
    public volatile String status = "off";
    /**
     * In the composite shader, 0 samples the blurred texture, 1 fills with uC1, and 2 blends uC1
     * to uC2 along the rotated vertical coordinate u.y.
     */
    public volatile int mode; // 0=bulanik, 1=duz renk, 2=degrade
    /**
     * Colours in 0xRRGGBB form; bits above 24 are ignored by the conversion. bgColor feeds uC1 in
     * modes 1 and 2, and gradientColor always feeds uC2, the far end of the gradient.
     */
    public volatile int bgColor = 0xffffff, gradientColor = 0xffffff;

    public boolean hasMask;
    /**
     * Slot in maskTargets holding the snapshot for the mask currently uploaded, or -1 when there
     * is none.
     */
    public int readyMaskIndex = -1;
    /**
     * Size of the last uploaded mask, 256 × 256 until one arrives. When the larger side is at
     * least 384, the temporal mask is built at half rather than quarter frame size.
     */
    public int maskWidth = 256, maskHeight = 256;
    public boolean hasMaskFrame;
    public int segmentCount;
    public int uploadCount;

    // ---- Segmentasyon ----
    public volatile ImageSegmenter segmenter;
    public ExecutorService executor;
    /**
     * Counts every render that reaches the segmentation step, busy or not; its parity decides the
     * every-other-frame sends.
     */
    public int frameCounter;
    /**
     * Milliseconds of the last video-mode call, kept strictly increasing by runSegmentation.
     */
    public long lastSegmentTimestamp;
    public int segmentedWidth, segmentedHeight;

    // ---- Model yükleme ----
    public final Object loadLock = new Object();
    public volatile boolean running;
    /**
     * currentTimeMillis of the last load start, used to space retries after an error by 5 s.
     */
    public long lastLoadAttempt;

    // ---- Optik akış + zamansal maske ----
    public RenderTarget flowTexture, flowSmoothA, currentFrame;
    /**
     * Temporal target written most recently; drawComposite samples it as alpha and the plate pass
     * reads it.
     */
    public RenderTarget lastTemporal;
    /**
     * flowReady is recomputed every frame. hasPrevTemporal and hasPrevPersist tell the temporal
     * and plate passes whether their previous targets hold valid history.
     */
    public boolean flowReady, hasPrevTemporal, hasPrevPersist;

    // ---- RVM ----
    public volatile RvmMatter rvm;
    /**
     * Delivered alongside the pending mask. The foreground bytes are RGB at the mask size and are
     * uploaded only when their length is exactly width × height × 3.
     */
    public boolean pendingHighQuality;
    public byte[] pendingFgrBytes;
    public int fgrTexture;
    /**
     * Taken from pendingHighQuality at each upload. It selects looser temporal smoothing, wider
     * edge thresholds and less motion shrink, and it allows the model foreground colour in the
     * composite.
     */
    public boolean highQuality;
    public boolean hasFgrTexture;

    public BackgroundMattingPipeline(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "arka plan";
    }

    @Override
    public boolean isEnabled() {
        return ready;
    }

    @Override
    public void render(FrameInput frame, int cameraTexture, RenderTarget output) {
        // Lazy setup on the first render, because programs and textures need the GL context that
        // render runs in. shaders comes from the frame so that every later draw uses the same
        // helper.
        if (!initialized) {
            shaders = frame.shaders;
            // Compiles every pass as a fullscreen fragment program. The blur weights 0.227027 + 2
            // × (0.1945946 + 0.1216216 + 0.054054 + 0.016216) sum to 1, so blurring keeps
            // brightness. The flow programs store a displacement d, in UV units, as rg = d × 2 +
            // 0.50196, and every reader undoes this with (rg − 0.50196) × 0.5, so zero motion is
            // stored as 0.50196 in both channels.
            try {
                // Gauss bulanıklığı (yumuşak, erimiş arka plan)
                blurProgram = ShaderProgram.compile(
                        "\n            precision mediump float;\n            varying vec2 vUv;\n            uniform sampler2D uTex;\n            uniform vec2 uStep;\n            void main() {\n                vec3 c = texture2D(uTex, vUv).rgb * 0.227027;\n                c += (texture2D(uTex, vUv + uStep).rgb + texture2D(uTex, vUv - uStep).rgb) * 0.1945946;\n                c += (texture2D(uTex, vUv + uStep * 2.0).rgb + texture2D(uTex, vUv - uStep * 2.0).rgb) * 0.1216216;\n                c += (texture2D(uTex, vUv + uStep * 3.0).rgb + texture2D(uTex, vUv - uStep * 3.0).rgb) * 0.054054;\n                c += (texture2D(uTex, vUv + uStep * 4.0).rgb + texture2D(uTex, vUv - uStep * 4.0).rgb) * 0.016216;\n                gl_FragColor = vec4(c, 1.0);\n            }\n        ");

                // Bileşim: arka plan (bulanık, düz renk ya da degrade) ile kare, alfa maskesine göre karıştırılır.
                compositeProgram = ShaderProgram.compile(
                "\n            #ifdef GL_FRAGMENT_PRECISION_HIGH\n            precision highp float;\n            #else\n            precision mediump float;\n            #endif\n            varying vec2 vUv;\n            uniform sampler2D uBase;\n            uniform sampler2D uBlur;\n            uniform sampler2D uAlpha;\n            uniform sampler2D uFlow;\n            uniform sampler2D uPlate;\n            uniform float uPlateK;\n            uniform sampler2D uCurS;\n            uniform sampler2D uSnapS;\n            uniform float uDiffOn;\n            uniform vec2 uGate;\n            uniform vec2 uSim;\n            uniform float uInnerDist;\n            uniform vec3 uR0;\n            uniform vec3 uR1;\n            uniform int uMode;\n            uniform float uHave;\n            uniform float uFlowOn;\n            uniform vec2 uATexel;\n            uniform vec2 uEdge;\n            uniform float uMotionShrink;\n            uniform float uDespill;\n            uniform sampler2D uFgr;\n            uniform float uFgrK;\n            uniform vec3 uC1;\n            uniform vec3 uC2;\n            float cw(vec3 a, vec3 b) { vec3 d = a - b; return 0.12 + exp(-dot(d, d) * 14.0); }\n            void main() {\n                vec2 p = vec2(vUv.x, 1.0 - vUv.y);\n                vec2 u = vec2(uR0.x * p.x + uR0.y * p.y + uR0.z, uR1.x * p.x + uR1.y * p.y + uR1.z);\n                vec3 base = texture2D(uBase, vUv).rgb;\n                vec3 bg;\n                if (uMode == 0) bg = texture2D(uBlur, vUv).rgb;\n                else if (uMode == 1) bg = uC1;\n                else bg = mix(uC1, uC2, u.y);\n                if (uHave < 0.5) { gl_FragColor = vec4(bg, 1.0); return; }\n                vec2 t = vUv / uATexel - 0.5;\n                vec2 f = fract(t);\n                vec2 b0 = (floor(t) + 0.5) * uATexel;\n                vec4 s00 = texture2D(uAlpha, b0);\n                vec4 s10 = texture2D(uAlpha, b0 + vec2(uATexel.x, 0.0));\n                vec4 s01 = texture2D(uAlpha, b0 + vec2(0.0, uATexel.y));\n                vec4 s11 = texture2D(uAlpha, b0 + uATexel);\n                float w00 = (1.0 - f.x) * (1.0 - f.y) * cw(s00.rgb, base);\n                float w10 = f.x * (1.0 - f.y) * cw(s10.rgb, base);\n                float w01 = (1.0 - f.x) * f.y * cw(s01.rgb, base);\n                float w11 = f.x * f.y * cw(s11.rgb, base);\n                float ra = (w00 * s00.a + w10 * s10.a + w01 * s01.a + w11 * s11.a) / (w00 + w10 + w01 + w11);\n                float sh = 0.0;\n                float m = 0.0;\n                vec2 flv = vec2(0.0);\n                if (uFlowOn > 0.5) {\n                    flv = (texture2D(uFlow, u).rg - 0.50196) * 0.5;\n                    m = length(flv);\n                    sh = uMotionShrink * smoothstep(0.008, 0.05, m);\n                }\n                // Arka plan plakas\u0131: piksel, \u00f6\u011frenilmi\u015f bo\u015f odaya (ayn\u0131 yerdeki duvar) benziyorsa ve maske onu \"ki\u015fi\"\n                // say\u0131yorsa ge\u00e7 kalm\u0131\u015f maskedir: alfa d\u00fc\u015f\u00fcr\u00fcl\u00fcr. Korumalar (hepsi sa\u011flanmal\u0131):\n                //  1) KAPI: piksel, maskenin \u00fcretildi\u011fi kareden bu yana belirgin DE\u011e\u0130\u015eM\u0130\u015e olmal\u0131 (el/sa\u00e7 \u00e7ekildi). Maske o\n                //     eski kareye g\u00f6re \u00fcretildi; de\u011fi\u015fmeyen yerde modele g\u00fcvenilir. A\u00e7\u0131k giysi <-> beyaz duvar de\u011fi\u015fimi\n                //     k\u00fc\u00e7\u00fck oldu\u011fu i\u00e7in kap\u0131 a\u00e7\u0131lmaz (2.-3. turdaki ak\u0131\u015f kap\u0131s\u0131 g\u00f6mlekte de a\u00e7\u0131l\u0131yor, h\u0131zl\u0131 elde ise\n                //     ak\u0131\u015f bulunamad\u0131\u011f\u0131 i\u00e7in hi\u00e7 a\u00e7\u0131lm\u0131yordu).\n                //  2) RENK: tam \u00e7\u00f6z\u00fcn\u00fcrl\u00fckl\u00fc piksel YA DA \u00e7evresinin ortalamas\u0131 plakaya benzemeli (\u015feritli/dokulu\n                //     duvarda tek piksel ortalamadan sapar; ortalama ile ortalama kar\u015f\u0131la\u015ft\u0131r\u0131l\u0131nca doku sorun olmaz).\n                //  3) \u0130\u00c7 B\u00d6LGE: d\u00f6rt y\u00f6nde uInnerDist alfa pikseli \u00f6tede hep ki\u015fi varsa buras\u0131 ki\u015finin i\u00e7idir.\n                if (uPlateK > 0.0 && uDiffOn > 0.5) {\n                    vec3 dd = texture2D(uCurS, u).rgb - texture2D(uSnapS, u).rgb;\n                    float mg = smoothstep(uGate.x, uGate.y, dot(dd, dd));\n                    if (mg > 0.0) {\n                        vec4 pl = texture2D(uPlate, vUv);\n                        vec3 lowc = mix(mix(s00.rgb, s10.rgb, f.x), mix(s01.rgb, s11.rgb, f.x), f.y);\n                        vec3 dp = base - pl.rgb;\n                        vec3 dl = lowc - pl.rgb;\n                        float sim = 1.0 - smoothstep(uSim.x, uSim.y, min(dot(dp, dp), dot(dl, dl)));\n                        vec2 uzak = uATexel * uInnerDist;\n                        float inner = min(\n                            min(texture2D(uAlpha, vUv + vec2(uzak.x, 0.0)).a, texture2D(uAlpha, vUv - vec2(uzak.x, 0.0)).a),\n                            min(texture2D(uAlpha, vUv + vec2(0.0, uzak.y)).a, texture2D(uAlpha, vUv - vec2(0.0, uzak.y)).a));\n                        float outer = 1.0 - smoothstep(0.4, 0.8, inner);\n                        ra *= 1.0 - uPlateK * smoothstep(0.6, 0.95, pl.a) * sim * outer * mg;\n                    }\n                }\n                float a = smoothstep(uEdge.x + sh, uEdge.y + sh, ra);\n                // Kenar renk temizli\u011fi: yar\u0131 saydam kenarda kare rengi (duvar bula\u015fm\u0131\u015f) yerine, kom\u015fulardan ki\u015fiye ait\n                // olanlar\u0131n (alfas\u0131 y\u00fcksek) rengine do\u011fru \u00e7ekilir.\n                float q00 = s00.a * s00.a; float q10 = s10.a * s10.a; float q01 = s01.a * s01.a; float q11 = s11.a * s11.a;\n                float qs = q00 + q10 + q01 + q11;\n                vec3 fg = base;\n                if (qs > 0.001) {\n                    vec3 inner = (s00.rgb * q00 + s10.rgb * q10 + s01.rgb * q01 + s11.rgb * q11) / qs;\n                    fg = mix(base, inner, (1.0 - a) * uDespill);\n                }\n                // RVM yolunda: modelin verdi\u011fi GER\u00c7EK \u00f6n plan rengi (maskeyle ayn\u0131 kareden, hareketle kayd\u0131r\u0131lm\u0131\u015f) varsa\n                // kenar rengi ona \u00e7ekilir; kendi tahminimizin yerini al\u0131r.\n                if (uFgrK > 0.0 && a > 0.0 && a < 1.0) {\n                    vec3 fc = texture2D(uFgr, u + flv).rgb;\n                    fg = mix(base, fc, (1.0 - a) * uFgrK);\n                }\n                gl_FragColor = vec4(mix(bg, fg, a), 1.0);\n            }\n        ");

                // Optik akış, ikinci aşama: kaba akıştan başlayıp tam çözünürlükte ±2 piksellik SAD aramasıyla düzeltir.
                flowRefineProgram = ShaderProgram.compile(
                        "\n            precision mediump float;\n            varying vec2 vUv;\n            uniform sampler2D uCur;\n            uniform sampler2D uOld;\n            uniform sampler2D uCoarse;\n            uniform vec2 uTexel;\n            float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n            void main() {\n                vec2 base = (texture2D(uCoarse, vUv).rg - 0.50196) * 0.5;\n                float cur[25];\n                for (int j = 0; j < 5; j++) {\n                    for (int i = 0; i < 5; i++) {\n                        cur[j * 5 + i] = lum(texture2D(uCur, vUv + vec2(float(i - 2), float(j - 2)) * uTexel).rgb);\n                    }\n                }\n                float best = 1e9;\n                vec2 bestD = vec2(0.0);\n                for (int dy = -2; dy <= 2; dy++) {\n                    for (int dx = -2; dx <= 2; dx++) {\n                        vec2 d = vec2(float(dx), float(dy));\n                        float sad = 0.05 * (abs(d.x) + abs(d.y));\n                        for (int j = 0; j < 5; j++) {\n                            for (int i = 0; i < 5; i++) {\n                                vec2 o = vec2(float(i - 2), float(j - 2)) + d;\n                                sad += abs(cur[j * 5 + i] - lum(texture2D(uOld, vUv + base + o * uTexel).rgb));\n                            }\n                        }\n                        if (sad < best) { best = sad; bestD = d; }\n                    }\n                }\n                if (best > 2.6) bestD = vec2(0.0);\n                gl_FragColor = vec4((base + bestD * uTexel) * 2.0 + 0.50196, 0.0, 1.0);\n            }\n        ");

                // Akış yumuşatma: akış büyüklüğüyle ağırlıklı komşuluk ortalaması (5×5).
                smoothProgram = ShaderProgram.compile(
                        "\n            precision mediump float;\n            varying vec2 vUv;\n            uniform sampler2D uTex;\n            uniform vec2 uTexel;\n            void main() {\n                vec2 s = vec2(0.0);\n                float ws = 0.0;\n                for (int j = -2; j <= 2; j++) {\n                    for (int i = -2; i <= 2; i++) {\n                        vec2 f = texture2D(uTex, vUv + vec2(float(i), float(j)) * uTexel).rg - 0.50196;\n                        float w = 0.035 + length(f);\n                        s += f * w;\n                        ws += w;\n                    }\n                }\n                gl_FragColor = vec4(s / ws + 0.50196, 0.0, 1.0);\n            }\n        ");

                // Optik akış, ilk aşama: yarım çözünürlükte ±6 piksellik SAD araması.
                flowSearchProgram = ShaderProgram.compile(
                        "\n            precision mediump float;\n            varying vec2 vUv;\n            uniform sampler2D uCur;\n            uniform sampler2D uOld;\n            uniform vec2 uTexel;\n            float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n            void main() {\n                float cur[9];\n                for (int j = 0; j < 3; j++) {\n                    for (int i = 0; i < 3; i++) {\n                        cur[j * 3 + i] = lum(texture2D(uCur, vUv + vec2(float(i - 1), float(j - 1)) * uTexel).rgb);\n                    }\n                }\n                float best = 1e9;\n                vec2 bestD = vec2(0.0);\n                for (int dy = -6; dy <= 6; dy++) {\n                    for (int dx = -6; dx <= 6; dx++) {\n                        vec2 d = vec2(float(dx), float(dy));\n                        float sad = 0.03 * (abs(d.x) + abs(d.y));\n                        for (int j = 0; j < 3; j++) {\n                            for (int i = 0; i < 3; i++) {\n                                vec2 o = vec2(float(i - 1), float(j - 1)) + d;\n                                sad += abs(cur[j * 3 + i] - lum(texture2D(uOld, vUv + o * uTexel).rgb));\n                            }\n                        }\n                        if (sad < best) { best = sad; bestD = d; }\n                    }\n                }\n                if (best > 0.9) bestD = vec2(0.0);\n                gl_FragColor = vec4(bestD * uTexel * 2.0 + 0.50196, 0.0, 1.0);\n            }\n        ");

                // Zamansal maske: 5×5 bilateral örnekleme (±3 px), akışla kaydırma, emniyetler ve önceki
                // maskeyle yumuşatma. Çıktı: rgb = rehber kare, a = alfa.
                temporalProgram = ShaderProgram.compile(
                "\n            #ifdef GL_FRAGMENT_PRECISION_HIGH\n            precision highp float;\n            #else\n            precision mediump float;\n            #endif\n            varying vec2 vUv;\n            uniform sampler2D uGuide;\n            uniform sampler2D uMask;\n            uniform sampler2D uFlow;\n            uniform vec2 uTexel;\n            uniform float uFlowOn;\n            uniform sampler2D uPrev;\n            uniform float uHavePrev;\n            uniform float uUncK;\n            uniform float uKLow;\n            uniform vec2 uTrust;\n            uniform vec3 uVal;\n            uniform sampler2D uValid;\n            uniform vec3 uR0;\n            uniform vec3 uR1;\n            vec2 upright(vec2 v) {\n                vec2 p = vec2(v.x, 1.0 - v.y);\n                return vec2(uR0.x * p.x + uR0.y * p.y + uR0.z, uR1.x * p.x + uR1.y * p.y + uR1.z);\n            }\n            void main() {\n                vec2 u0 = upright(vUv);\n                vec2 fl = vec2(0.0);\n                if (uFlowOn > 0.5) fl = (texture2D(uFlow, u0).rg - 0.50196) * 0.5;\n                vec3 c0 = texture2D(uGuide, vUv).rgb;\n                float sum = 0.0;\n                float wsum = 0.0;\n                // 5x5 \u00f6rnek, 1.5 piksel aral\u0131kla (eri\u015fim +-3 piksel): maske hedeften geni\u015f oldu\u011funda d\u0131\u015ftaki duvar\n                // pikseli, maskenin d\u0131\u015f\u0131ndaki duvar\u0131 da g\u00f6rebilsin ve kenar ger\u00e7ek kontura \u00e7ekilsin.\n                for (int j = -2; j <= 2; j++) {\n                    for (int i = -2; i <= 2; i++) {\n                        vec2 d = vec2(float(i), float(j));\n                        vec2 q = vUv + d * uTexel * 1.5;\n                        vec3 dc = texture2D(uGuide, q).rgb - c0;\n                        float w = exp(-dot(d, d) * 0.19) * exp(-dot(dc, dc) * 70.0);\n                        sum += w * texture2D(uMask, upright(q) + fl).r;\n                        wsum += w;\n                    }\n                }\n                float a = sum / max(wsum, 0.0001);\n                if (uFlowOn > 0.5) {\n                    // EMN\u0130YET 1 (b\u00fcy\u00fck kayma): ak\u0131\u015f b\u00fcy\u00fcd\u00fck\u00e7e yanl\u0131\u015f e\u015fle\u015fme olas\u0131l\u0131\u011f\u0131 artar (ki\u015fi arama menzilinden\n                    // \u00e7\u0131kar, ak\u0131\u015f onu benzer renkli duvara/e\u015fyaya \"bulur\" ve maske oraya savrulur). B\u00fcy\u00fck kaymada yaln\u0131z\n                    // KAYDIRILMI\u015e ve KAYDIRILMAMI\u015e maskenin \u0130K\u0130S\u0130N\u0130N de \"ki\u015fi\" dedi\u011fi yer ki\u015fi say\u0131l\u0131r: savrulan par\u00e7a\n                    // (eski yerde ki\u015fi yoktu) ve eski yerde kalan iz (kayd\u0131r\u0131lm\u0131\u015fta ki\u015fi yok) birlikte d\u00fc\u015fer.\n                    float w = smoothstep(uTrust.x, uTrust.y, length(fl));\n                    if (w > 0.0) a = mix(a, min(a, texture2D(uMask, u0).r), w);\n                    // EMN\u0130YET 2 (ge\u00e7erlilik): \u015fimdiki kare, maskenin geldi\u011fi eski kareye bu b\u00f6lgede benzemiyorsa maske\n                    // burada bug\u00fcn\u00fc anlatm\u0131yordur: alfa d\u00fc\u015f\u00fcr\u00fcl\u00fcr (arka plan g\u00f6sterilir, oda s\u0131zmaz).\n                    float ve = texture2D(uValid, u0).r * 0.25;\n                    a *= 1.0 - uVal.z * smoothstep(uVal.x, uVal.y, ve);\n                }\n                if (uHavePrev > 0.5) {\n                    float pv = texture2D(uPrev, vUv).a;\n                    float d = a - pv;\n                    // K\u00fc\u00e7\u00fck sapma (g\u00fcr\u00fclt\u00fc) g\u00fc\u00e7l\u00fc yumu\u015far, b\u00fcy\u00fck sapma (ger\u00e7ek hareket) hemen ge\u00e7er.\n                    float k = mix(uKLow, 1.0, smoothstep(0.12, 0.42, abs(d)));\n                    // Model emin de\u011filse (yeni de\u011fer 0 ile 1 aras\u0131nda ortalarda: bulan\u0131k el, parmak) ge\u00e7mi\u015fe dayan:\n                    // de\u011fer bir karede hedefe en \u00e7ok uUncK oran\u0131nda yakla\u015f\u0131r, kare kare z\u0131playamaz.\n                    float unc = smoothstep(0.08, 0.30, min(a, 1.0 - a));\n                    k = mix(k, min(k, uUncK), unc);\n                    a = pv + d * k;\n                }\n                gl_FragColor = vec4(c0, a);\n            }\n        ");

                // Geçerlilik: şimdiki kare ile maskenin geldiği kare (akışla kaydırılmış ya da yerinde) arasındaki renk farkı.
                validProgram = ShaderProgram.compile(
                        "\n            precision mediump float;\n            varying vec2 vUv;\n            uniform sampler2D uCur;\n            uniform sampler2D uOld;\n            uniform sampler2D uFlow;\n            uniform vec2 uTexel;\n            void main() {\n                float e = 0.0;\n                for (int j = -2; j <= 2; j++) {\n                    for (int i = -2; i <= 2; i++) {\n                        vec2 q = vUv + vec2(float(i), float(j)) * 2.0 * uTexel;\n                        vec2 f = (texture2D(uFlow, q).rg - 0.50196) * 0.5;\n                        vec3 c = texture2D(uCur, q).rgb;\n                        vec3 d = c - texture2D(uOld, q + f).rgb;\n                        vec3 d0 = c - texture2D(uOld, q).rgb;\n                        // \u0130ki a\u00e7\u0131klamadan \u0130Y\u0130 olan\u0131 say\u0131l\u0131r: \"kayd\u0131r\u0131lm\u0131\u015f eski kareye benziyor\" YA DA \"ayn\u0131 yerdeki eski\n                        // kareye benziyor\". \u00d6rg\u00fc/\u00e7izgili kuma\u015fta ak\u0131\u015f yanl\u0131\u015f yere e\u015fleyebilir (yinelenen desen); kuma\u015f\n                        // yerinde duruyorsa ikinci a\u00e7\u0131klama tutar ve i\u00e7 b\u00f6lge lekelenmez (8. turda g\u00f6r\u00fclen g\u00f6mlek lekesi).\n                        e += min(dot(d, d), dot(d0, d0));\n                    }\n                }\n                gl_FragColor = vec4(min(e / 25.0 * 4.0, 1.0), 0.0, 0.0, 1.0);\n            }\n        ");

                // Arka plan plakası: kişiden uzak piksellerde rgb = öğrenilen arka plan rengi, a = güven.
                // Aynı renk yeniden görüldükçe güven artar, farklı renkte azalır.
                persistProgram = ShaderProgram.compile(
                "\n            precision mediump float;\n            varying vec2 vUv;\n            uniform sampler2D uCur;\n            uniform sampler2D uPrev;\n            uniform vec2 uTexel;\n            uniform float uHavePrev;\n            void main() {\n                vec4 c = texture2D(uCur, vUv);\n                float am = max(c.a, max(\n                    max(texture2D(uCur, vUv + vec2(uTexel.x * 3.0, 0.0)).a, texture2D(uCur, vUv - vec2(uTexel.x * 3.0, 0.0)).a),\n                    max(texture2D(uCur, vUv + vec2(0.0, uTexel.y * 3.0)).a, texture2D(uCur, vUv - vec2(0.0, uTexel.y * 3.0)).a)));\n                vec4 p = vec4(0.0);\n                if (uHavePrev > 0.5) p = texture2D(uPrev, vUv);\n                vec4 o = p;\n                if (am < 0.06) {\n                    vec3 d = c.rgb - p.rgb;\n                    if (p.a < 0.04) o = vec4(c.rgb, 0.08);\n                    else if (dot(d, d) < 0.010) o = vec4(mix(p.rgb, c.rgb, 0.12), min(1.0, p.a + 0.03));\n                    else o = vec4(p.rgb, max(0.0, p.a - 0.08));\n                }\n                gl_FragColor = o;\n            }\n        ");
            } catch (Throwable t) {
                // Marks the effect failed and rethrows. initialized stays false, so a later render
                // attempts the whole compilation again.
                failed = true;
                throw t;
            }

            // Çizim hedeflerini oluştur.
            for (int i = 0; i < 2; i++) blurTargets[i] = new RenderTarget();
            // Targets are created with no size given. Each pass below compares width and height
            // every frame and resizes its target on first use or when the frame size changes.
            downsampleTarget = new RenderTarget();
            for (int i = 0; i < 2; i++) maskTargets[i] = new RenderTarget();
            flowTexture = new RenderTarget();
            flowSmoothA = new RenderTarget();
            snapshotHalf = new RenderTarget();
            canvasHalf = new RenderTarget();
            coarseFlow = new RenderTarget();
            guideTarget = new RenderTarget();
            validTarget = new RenderTarget();
            for (int i = 0; i < 2; i++) persistTargets[i] = new RenderTarget();
            for (int i = 0; i < 2; i++) persistPingPong[i] = new RenderTarget();

            // The mask texture starts as 1 × 1 so it can be bound before any mask exists.
            // UNPACK_ALIGNMENT 1 matters because luminance rows use one byte per texel: with the
            // default of 4, a 257-texel row would be read as if padded to 260 bytes.
            maskTexture = GlTextures.create();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, 1, 1, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.allocateDirect(1));
            // The foreground-colour texture also starts as 1 × 1 RGB; the 4-byte buffer covers the
            // 3 bytes one texel needs.
            fgrTexture = GlTextures.create();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fgrTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, 1, 1, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.allocateDirect(4));
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            initialized = true;
            Log.i("GpuPipeline", "GPU arka plan a\u015famas\u0131 haz\u0131r");
        }

        long now = System.nanoTime();
        // Flow, temporal blending and the plate all assume consecutive frames, so a pause longer
        // than 700 ms drops that history through resetState. The first render, with lastFrameTime
        // at 0, never resets.
        if (lastFrameTime != 0L && now - lastFrameTime > 700_000_000L) resetState();
        lastFrameTime = now;

        // sw and sh size the temporal mask and the blur, while tw and th size the canvas, the
        // snapshots, the flow and the validity pass.
        final int sw = frame.width;
        final int sh = frame.height;
        final int tw = frame.targetWidth;
        final int th = frame.targetHeight;

        RenderTarget canvas = frame.canvas;

        // Tuval güncel değilse kare hedef boyutta yeniden çizilir.
        {
            // The canvas is redrawn only when the frame version moved past the one it was drawn
            // from, or when its size no longer matches the target. Otherwise the existing canvas
            // is reused as currentFrame.
            if (frame.canvasVersion != frame.frameNumber || canvas.width != tw || canvas.height != th) {
                frame.drawInto(canvas, tw, th);
                frame.canvasVersion = frame.frameNumber;
            }
        }
        currentFrame = canvas;

        // ---- 1) Segmentasyon: küçültülmüş kare okunup modele gönderilir ----
        // RVM yoksa, maske bir kez geldikten sonra her 2. karede bir gönderilir.
        if (segmenter != null) {
            int sourceW = frame.displayWidth;
            int sourceH = frame.displayHeight;
            // With rvm null and a mask already received, only frames whose counter is even pass,
            // so every second frame is sent. Before the first mask, or with rvm set, every frame
            // not blocked by readbackBusy is sent.
            boolean gate = segmenter != null && !readbackBusy.get()
                    && (rvm != null || !hasMaskFrame || frameCounter % 2 == 0);
            frameCounter++;
            if (gate) {
                RvmMatter matter = rvm;
                float want = matter != null ? matter.modelSize : 256.0f;
                // Example: a 1280 × 720 source with want 256 gives scale 0.2. That yields w =
                // round(256 / 16) × 16 = 256 and h = round(144 / 16) × 16 = 144, so 256 × 144 goes
                // to the model. The scale never exceeds 1, and each side is at least 16.
                float scale = Math.min(1.0f, want / Math.max(sourceW, sourceH));
                int w = Math.max(16, Math.round(sourceW * scale / 16.0f) * 16);
                int h = Math.max(16, Math.round(sourceH * scale / 16.0f) * 16);
                frame.drawInto(downsampleTarget, w, h);
                ByteBuffer rb = this.readBuffer;
                // Reallocates only when the byte count w × h × 4 changes. Native order is used for
                // a direct buffer that GL writes into.
                if (rb == null || rb.capacity() != w * h * 4) {
                    rb = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
                    this.readBuffer = rb;
                }
                ((Buffer) rb).clear();
                // Reads w × h RGBA bytes from the currently bound framebuffer, right after
                // drawInto has rendered the downsampled frame.
                GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rb);
                // Claims the single in-flight slot. If the flag was set after the earlier check,
                // the pixels just read are dropped and nothing is queued.
                if (gate && readbackBusy.compareAndSet(false, true)) {
                    Bitmap bitmap = this.readBitmap;
                    if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    }
                    this.readBitmap = bitmap;
                    ((Buffer) rb).rewind();
                    bitmap.copyPixelsFromBuffer(rb);
                    // Alternates slots 0 and 1. The snapshot below goes into the slot the coming
                    // mask will name through pendingMaskIndex.
                    int slot = (frameParity++) % 2;
                    RenderTarget dst = maskTargets[slot];
                    // Copies the whole canvas at tw × th into the slot. Later passes compare this
                    // exact image with the current frame to find motion since the mask's input.
                    if (dst.width != tw || dst.height != th) {
                        dst.resize(tw, th);
                    }
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dst.framebuffer());
                    GLES20.glViewport(0, 0, tw, th);
                    // Maskenin üretileceği kare saklanır (akış ve geçerlilik bununla karşılaştırır).
                    ShaderProgram shaders = this.shaders;
                    // shaders is re-read from the field before each use and passed to
                    // BoolUtil.throwUninitialized when null; it is assigned at initialization from
                    // frame.shaders.
                    if (shaders == null) {
                        BoolUtil.throwUninitialized("gl");
                    }
                    shaders.drawTexture(currentFrame.texture);

                    // The segmenter is re-read because another thread may clear it. If it is gone,
                    // the busy flag is released here so later frames can send again.
                    ImageSegmenter currentSegmenter = segmenter;
                    if (currentSegmenter == null) {
                        readbackBusy.set(false);
                    } else {
                        ExecutorService executorService = this.executor;
                        if (executorService == null) {
                            // A single-thread executor shared with loadModel, so model loading and
                            // segmentation tasks run one at a time in submission order.
                            executorService = Executors.newSingleThreadExecutor(new WorkerThreadFactory(1));
                            this.executor = executorService;
                        }
                        executorService.execute(new SegmentTask(this, bitmap, currentSegmenter, slot, 2));
                    }
                }
            }
        }

        // Arka plandan gelen yeni maske dokuya yüklenir.
        byte[] bytes;
        int w;
        int h;
        int slot;
        byte[] fgr;
        boolean maskHighQuality;
        // Takes the pending mask and clears it in one locked step, so each delivered mask is
        // uploaded once and its size and slot always match its bytes.
        synchronized (maskLock) {
            bytes = pendingMaskBytes;
            w = pendingWidth;
            h = pendingHeight;
            slot = pendingMaskIndex;
            fgr = this.pendingFgrBytes;
            maskHighQuality = this.pendingHighQuality;
            this.pendingMaskBytes = null;
            this.pendingFgrBytes = null;
        }
        if (bytes != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            // Re-specifies the mask texture at w × h. Alignment 1 keeps odd-width rows unpadded,
            // as at creation.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(bytes));
            // Önplan rengi dokusu (RVM) varsa yüklenir.
            if (fgr != null && fgr.length == w * h * 3) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.fgrTexture);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, w, h, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(fgr));
                this.hasFgrTexture = true;
            } else {
                this.hasFgrTexture = false;
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            this.highQuality = maskHighQuality;
            this.maskWidth = w;
            this.maskHeight = h;
            // Links the mask to its snapshot slot so flow and validity compare the current frame
            // with the image the model actually saw.
            readyMaskIndex = slot;
            hasMaskFrame = true;
            hasMask = true;
            uploadCount++;
        }

        // ---- 2) Optik akış: şimdiki kare ile maskenin geldiği kare arasındaki hareket ----
        flowReady = false;
        int readyIndex = readyMaskIndex;
        if (hasMaskFrame && readyIndex >= 0) {
            RenderTarget snapshot = maskTargets[readyIndex];
            if (snapshot.width == tw && snapshot.height == th) {
                // Half-size flow search; a 720 × 1280 canvas gives 360 × 640, and neither side
                // drops below 8.
                int fw = Math.max(8, tw / 2);
                int fh = Math.max(8, th / 2);
                RenderTarget oldHalf = snapshotHalf;
                if (oldHalf.width != fw || oldHalf.height != fh) oldHalf.resize(fw, fh);
                RenderTarget newHalf = canvasHalf;
                if (newHalf.width != fw || newHalf.height != fh) newHalf.resize(fw, fh);
                RenderTarget fmDst = coarseFlow;
                if (fmDst.width != fw || fmDst.height != fh) fmDst.resize(fw, fh);
                RenderTarget flDst = flowTexture;
                if (flDst.width != tw || flDst.height != th) flDst.resize(tw, th);

                // a) iki kare yarım çözünürlüğe küçültülür ve kaba akış aranır
                GLES20.glViewport(0, 0, fw, fh);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, newHalf.framebuffer());
                ShaderProgram shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                shaders.drawTexture(currentFrame.texture);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldHalf.framebuffer());
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                shaders.drawTexture(snapshot.texture);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fmDst.framebuffer());
                // For each half-size pixel, tests all 13 × 13 offsets up to ±6 texels, comparing a
                // 3 × 3 luminance patch of the current frame with the snapshot. The cost is the
                // summed absolute difference plus 0.03 × (|dx| + |dy|), which favours small moves.
                // If the best cost exceeds 0.9, about 0.1 per sample, the flow is set to zero.
                GLES20.glUseProgram(this.flowSearchProgram);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, newHalf.texture);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                GLES20.glUniform1i(shaders.uniformLocation(this.flowSearchProgram, "uCur"), 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, oldHalf.texture);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                GLES20.glUniform1i(shaders.uniformLocation(this.flowSearchProgram, "uOld"), 1);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                GLES20.glUniform2f(shaders.uniformLocation(this.flowSearchProgram, "uTexel"), 1.0f / fw, 1.0f / fh);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                shaders.drawQuad(this.flowSearchProgram);

                // b) kaba akış tam çözünürlükte düzeltilir
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, flDst.framebuffer());
                GLES20.glViewport(0, 0, tw, th);
                // Refines at full size: it starts from the half-size flow, then tests ±2 texels
                // around it with 5 × 5 luminance patches and a penalty of 0.05 per texel of
                // offset. If the best cost exceeds 2.6, about 0.104 per sample, the refinement is
                // dropped and the first-stage flow is kept.
                GLES20.glUseProgram(this.flowRefineProgram);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentFrame.texture);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                GLES20.glUniform1i(shaders.uniformLocation(this.flowRefineProgram, "uCur"), 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, snapshot.texture);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                GLES20.glUniform1i(shaders.uniformLocation(this.flowRefineProgram, "uOld"), 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fmDst.texture);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                GLES20.glUniform1i(shaders.uniformLocation(this.flowRefineProgram, "uCoarse"), 2);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                GLES20.glUniform2f(shaders.uniformLocation(this.flowRefineProgram, "uTexel"), 1.0f / tw, 1.0f / th);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                shaders.drawQuad(this.flowRefineProgram);
                // Unbinds units 0 and 1 and leaves unit 0 active, the state the following passes
                // assume when they bind textures.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                flowReady = true;
            }
        }

        // Akış iki geçişte yumuşatılır
        if (flowReady) {
            RenderTarget pong = flowSmoothA;
            if (pong.width != tw || pong.height != th) {
                pong.resize(tw, th);
            }
            RenderTarget ping = flowTexture;
            int i = 0;
            // Pass 0 filters flowTexture into flowSmoothA, and pass 1 filters it back, so the
            // smoothed flow ends in flowTexture, where the validity, temporal and composite passes
            // read it.
            while (i < 2) {
                RenderTarget rt = i == 0 ? ping : pong;
                RenderTarget dst;
                if (i == 0) {
                    dst = pong;
                } else {
                    dst = ping;
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dst.framebuffer());
                GLES20.glViewport(0, 0, tw, th);
                // Averages a 5 × 5 neighbourhood, weighting each texel by 0.035 + length of its
                // offset-removed flow. A still texel weighs 0.035, so nearby moving texels
                // dominate and motion is not diluted at the edges of moving regions.
                GLES20.glUseProgram(this.smoothProgram);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, rt.texture);
                ShaderProgram shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                GLES20.glUniform1i(shaders.uniformLocation(this.smoothProgram, "uTex"), 0);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                GLES20.glUniform2f(shaders.uniformLocation(this.smoothProgram, "uTexel"), 1.0f / tw, 1.0f / th);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                shaders.drawQuad(this.smoothProgram);
                ++i;
            }
        }

        // c) geçerlilik: şimdiki kare, maskenin geldiği eski kareye (akışla kaydırılmış ya da yerinde)
        // ne kadar benziyor? Tam çözünürlükte ölçülür.
        if (flowReady && readyIndex >= 0) {
            RenderTarget valid = validTarget;
            if (valid.width != tw || valid.height != th) {
                valid.resize(tw, th);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, valid.framebuffer());
            GLES20.glViewport(0, 0, tw, th);
            int pr = this.validProgram;
            // Samples 5 × 5 points 2 texels apart. For each, it keeps the smaller squared colour
            // difference to the snapshot, either shifted by the flow or in place. The total is
            // scaled to min(e / 25 × 4, 1), so the temporal pass recovers the mean as value ×
            // 0.25, at most 0.25.
            GLES20.glUseProgram(pr);
            ShaderProgram shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform2f(shaders.uniformLocation(pr, "uTexel"), 1.0f / tw, 1.0f / th);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentFrame.texture);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1i(shaders.uniformLocation(pr, "uCur"), 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            RenderTarget wanted = maskTargets[readyIndex];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, wanted.texture);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1i(shaders.uniformLocation(pr, "uOld"), 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, flowTexture.texture);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1i(shaders.uniformLocation(pr, "uFlow"), 2);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            shaders.drawQuad(pr);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }

        RenderTarget[] persist = persistTargets;
        // ---- 3) Zamansal maske: maske ≥384 ise 1/2, değilse 1/4 boyutta ----
        if (hasMaskFrame) {
            // Example: with a 256-wide mask and a 1280 × 720 frame, md is 4 and the target is 320
            // × 180. A 512-wide mask gives md 2 and 640 × 360.
            int md = Math.max(maskWidth, maskHeight) >= 384 ? 2 : 4;
            maskDownscale = md;
            int pw = Math.max(16, sw / md);
            int ph = Math.max(16, sh / maskDownscale);
            RenderTarget guide = guideTarget;
            if (guide.width != pw || guide.height != ph) guide.resize(pw, ph);
            // A size change resizes all four history targets and marks their contents invalid, so
            // neither pass blends with texels of a different layout.
            if (pw != persistWidth || ph != persistHeight) {
                persistWidth = pw;
                persistHeight = ph;
                persist[0].resize(pw, ph);
                persist[1].resize(pw, ph);
                hasPrevTemporal = false;
                persistPingPong[0].resize(pw, ph);
                persistPingPong[1].resize(pw, ph);
                hasPrevPersist = false;
                lastPlate = null;
            }
            RenderTarget dst = persist[persistIndex];
            RenderTarget prev = persist[1 - persistIndex];

            // Rehber kare: girdi zamansal maske boyutuna küçültülür.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, guide.framebuffer());
            GLES20.glViewport(0, 0, pw, ph);
            ShaderProgram shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            shaders.drawTexture(cameraTexture);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dst.framebuffer());
            GLES20.glViewport(0, 0, pw, ph);
            int pr = this.temporalProgram;
            // Gathers the mask over a 5 × 5 grid with a 1.5-texel step, reaching ±3 texels. Each
            // sample is weighted by exp(−|d|² × 0.19) spatially and exp(−|Δcolour|² × 70) against
            // the guide, and the mask is read at the flow-shifted position. A corner sample, with
            // |d|² = 8, gets a spatial weight of about 0.22. Samples whose colour differs from the
            // centre contribute little, so edges snap to colour boundaries.
            GLES20.glUseProgram(pr);
            float[] rot = frame.displayTransform;
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            // uR0 and uR1 are two rows of an affine map applied after flipping y. They take guide
            // coordinates into the orientation the mask and flow are stored in.
            GLES20.glUniform3f(shaders.uniformLocation(pr, "uR0"), rot[0], rot[1], rot[2]);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform3f(shaders.uniformLocation(pr, "uR1"), rot[3], rot[4], rot[5]);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform2f(shaders.uniformLocation(pr, "uTexel"), 1.0f / pw, 1.0f / ph);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, guide.texture);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1i(shaders.uniformLocation(pr, "uGuide"), 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1i(shaders.uniformLocation(pr, "uMask"), 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, flowTexture.texture);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1i(shaders.uniformLocation(pr, "uFlow"), 3);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, prev.texture);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1i(shaders.uniformLocation(pr, "uPrev"), 2);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1f(shaders.uniformLocation(pr, "uHavePrev"), hasPrevTemporal ? 1.0f : 0.0f);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            // Temporal blend: k = mix(uKLow, 1, smoothstep(0.12, 0.42, |new − previous|)), then
            // pulled toward min(k, uUncK) as the new alpha nears 0.5. Without high quality, a 0.05
            // change to a confident alpha moves 16 % of the way. A 0.5 change moves fully, unless
            // the alpha is 0.5, in which case it moves only 18 %.
            GLES20.glUniform1f(shaders.uniformLocation(pr, "uUncK"), highQuality ? 0.60f : 0.18f);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1f(shaders.uniformLocation(pr, "uKLow"), highQuality ? 0.45f : 0.16f);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            // First guard: once the flow length passes 0.035 UV, and fully at 0.09, alpha blends
            // toward the minimum of the shifted and unshifted mask. Regions moved by a large and
            // possibly wrong flow then need both readings to agree.
            GLES20.glUniform2f(shaders.uniformLocation(pr, "uTrust"), 0.035f, 0.09f);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            // Second guard: alpha is multiplied by 1 − 0.45 × smoothstep(0.14, 0.30, mean
            // mismatch). Since that mean is capped at 0.25, the strongest cut is 0.45 × 0.768 ≈
            // 0.35, so alpha keeps at least about 65 %.
            GLES20.glUniform3f(shaders.uniformLocation(pr, "uVal"), 0.14f, 0.30f, 0.45f);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, validTarget.texture);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1i(shaders.uniformLocation(pr, "uValid"), 4);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1f(shaders.uniformLocation(pr, "uFlowOn"), flowReady ? 1.0f : 0.0f);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            shaders.drawQuad(pr);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // The target just written becomes the alpha source, and the index flips so next
            // frame's write goes to the other target and reads this one as history.
            lastTemporal = dst;
            persistIndex = 1 - persistIndex;
            hasPrevTemporal = true;
        }

        // ---- 4) Arka plan plakası güncellemesi ----
        RenderTarget temporal = lastTemporal;
        // Runs only after a temporal target exists at a known size. Since both come from the block
        // above, the plate always matches the temporal mask's size.
        if (temporal != null && hasMaskFrame && persistWidth > 0) {
            RenderTarget dst = persistPingPong[persistPingPongIndex];
            RenderTarget prev = persistPingPong[1 - persistPingPongIndex];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dst.framebuffer());
            GLES20.glViewport(0, 0, persistWidth, persistHeight);
            int pr = this.persistProgram;
            // A texel updates only when the alpha is below 0.06 both there and 3 texels away in
            // each axis direction, meaning it lies clearly in the background. An empty plate is
            // seeded with the guide colour at confidence 0.08. A close match, squared difference
            // under 0.010, blends 12 % toward it and adds 0.03, while a mismatch subtracts 0.08.
            // Reaching full confidence from a seed takes about 31 matching frames.
            GLES20.glUseProgram(pr);
            ShaderProgram shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform2f(shaders.uniformLocation(pr, "uTexel"), 1.0f / persistWidth, 1.0f / persistHeight);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1f(shaders.uniformLocation(pr, "uHavePrev"), hasPrevPersist ? 1.0f : 0.0f);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, temporal.texture);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1i(shaders.uniformLocation(pr, "uCur"), 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, prev.texture);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1i(shaders.uniformLocation(pr, "uPrev"), 1);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            shaders.drawQuad(pr);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // lastPlate, which drawComposite uses as the plate, becomes non-null only here.
            // Its presence switches uPlateK from 0 to 0.70.
            lastPlate = dst;
            persistPingPongIndex = 1 - persistPingPongIndex;
            hasPrevPersist = true;
        }

        // ---- 5) Bulanık arka plan (yalnızca bulanık modda): çeyrek boyutta iki yönlü Gauss, iki tur ----
        if (mode == 0) {
            // Blurs at quarter size, both to make it cheap and because each 9-tap pass then
            // reaches up to 4 × rad quarter-resolution texels, which is 16 × rad in frame pixels.
            int bw = Math.max(16, sw / 4);
            int bh = Math.max(16, sh / 4);
            RenderTarget blurA = blurTargets[0];
            if (blurA.width != bw || blurA.height != bh) {
                blurA.resize(bw, bh);
            }
            RenderTarget blurB = blurTargets[1];
            if (blurB.width != bw || blurB.height != bh) {
                blurB.resize(bw, bh);
            }
            GLES20.glUseProgram(this.blurProgram);
            ShaderProgram shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            int ut = shaders.uniformLocation(this.blurProgram, "uTex");
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            int us = shaders.uniformLocation(this.blurProgram, "uStep");
            GLES20.glViewport(0, 0, bw, bh);
            float rad = strength * 2.6f + 0.8f;
            // Four passes, horizontal then vertical, applied twice. The first pass reads the
            // full-size camera texture straight into the quarter-size target, which also performs
            // the downsample. The final result lands in blurTargets[1], which drawComposite reads
            // in mode 0.
            float[][] dirs = {{1f, 0f}, {0f, 1f}, {1f, 0f}, {0f, 1f}};
            RenderTarget[] dsts = {blurA, blurB, blurA, blurB};
            int src = cameraTexture;
            for (int p = 0; p < 4; p++) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dsts[p].framebuffer());
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, src);
                GLES20.glUniform1i(ut, 0);
                float[] d = dirs[p];
                GLES20.glUniform2f(us, d[0] * rad / bw, d[1] * rad / bh);
                shaders = this.shaders;
                if (shaders == null) {
                    BoolUtil.throwUninitialized("gl");
                }
                shaders.drawQuad(this.blurProgram);
                src = dsts[p].texture;
            }
        }

        // ---- Bileşim ----
        frame.bindOutput(output);
        // The third argument is true when the texture to composite is not the frame's original
        // input. drawComposite then leaves out the model foreground colour.
        drawComposite(frame, cameraTexture, cameraTexture != frame.outputTexture);
    }

    /** Maske durumunu sıfırlar; dokular korunur. */
    public final void resetState() {
        // A mask delivered before the reset but not yet uploaded is discarded, so it cannot revive
        // the cleared state.
        synchronized (maskLock) {
            pendingMaskBytes = null;
            pendingFgrBytes = null;
        }
        hasMaskFrame = false;
        hasMask = false;
        hasFgrTexture = false;
        readyMaskIndex = -1;
        flowReady = false;
        hasPrevTemporal = false;
        lastTemporal = null;
        hasPrevPersist = false;
        lastPlate = null;
    }

    /**
     * Draws the final image into the output bound by the caller, feeding the composite program the
     * textures built in render. A true baseProcessed only switches off the model foreground colour;
     * all other inputs are the same.
     */
    public final void drawComposite(FrameInput frame, int baseTexture, boolean baseProcessed) {
        int pr = this.compositeProgram;
        // The composite upsamples alpha by weighting the four nearest low-resolution texels
        // bilinearly and by colour likeness 0.12 + exp(−14 × |Δ|²) to the full-resolution pixel. A
        // matching texel weighs 1.12 and a very different one 0.12, about nine times less. It then
        // lowers alpha where the plate says background, maps alpha through the uEdge thresholds,
        // corrects the edge colour and mixes with the chosen background.
        GLES20.glUseProgram(pr);
        float[] rot = frame.displayTransform;
        ShaderProgram shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform3f(shaders.uniformLocation(pr, "uR0"), rot[0], rot[1], rot[2]);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform3f(shaders.uniformLocation(pr, "uR1"), rot[3], rot[4], rot[5]);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform1f(shaders.uniformLocation(pr, "uFlowOn"), flowReady ? 1.0f : 0.0f);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        // The alpha texel size comes from the temporal-mask size. Math.max keeps it finite after
        // release sets persistWidth to 0.
        GLES20.glUniform2f(shaders.uniformLocation(pr, "uATexel"), 1.0f / Math.max(1, persistWidth), 1.0f / Math.max(1, persistHeight));
        // Yüksek kalitede kenar aralığı daha geniş, hareketteki daralma daha azdır.
        if (highQuality) {
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            // Alpha becomes smoothstep(uEdge.x + shift, uEdge.y + shift, upsampled alpha), where
            // shift grows to uMotionShrink as flow rises from 0.008 to 0.05 UV. Without high
            // quality, a still edge spans 0.28 to 0.84 and a fast one 0.38 to 0.94, thinning the
            // matte where the mask may lag.
            GLES20.glUniform2f(shaders.uniformLocation(pr, "uEdge"), 0.20f, 0.80f);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1f(shaders.uniformLocation(pr, "uMotionShrink"), 0.05f);
        } else {
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform2f(shaders.uniformLocation(pr, "uEdge"), 0.28f, 0.84f);
            shaders = this.shaders;
            if (shaders == null) {
                BoolUtil.throwUninitialized("gl");
            }
            GLES20.glUniform1f(shaders.uniformLocation(pr, "uMotionShrink"), 0.10f);
        }
        // Model ön plan rengi: yalnız yüksek kalitede, renk dokusu varsa ve taban doku özgün girdiyse kullanılır.
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        // Above zero only with high quality, an uploaded foreground texture and the original input
        // as base. Where 0 < alpha < 1, the edge colour becomes mix(base, model colour, (1 −
        // alpha) × 0.80), sampled along the flow, and it replaces the uDespill result.
        GLES20.glUniform1f(shaders.uniformLocation(pr, "uFgrK"), (this.highQuality && this.hasFgrTexture && !baseProcessed) ? 0.80f : 0.0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.fgrTexture);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform1i(shaders.uniformLocation(pr, "uFgr"), 7);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        // Without the model colour, partly transparent edge pixels move toward an average of the
        // four neighbours weighted by alpha squared. At alpha 0.5 that move is (1 − 0.5) × 0.70 =
        // 35 %.
        GLES20.glUniform1f(shaders.uniformLocation(pr, "uDespill"), 0.70f);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform1i(shaders.uniformLocation(pr, "uMode"), this.mode);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        // Both flags are set together at upload and cleared together in resetState. While uHave is
        // 0, the shader outputs the background alone.
        GLES20.glUniform1f(shaders.uniformLocation(pr, "uHave"), hasMaskFrame && hasMask ? 1.0f : 0.0f);
        int col1;
        // In mode 0 the shader takes the background from the blurred texture.
        if (mode == 0) {
            col1 = 0x2b2d31;
        } else {
            col1 = bgColor;
        }
        int col2 = gradientColor;
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        // Unpacks 0xRRGGBB into 0–1 floats; for example, 0x2b2d31 becomes 43/255, 45/255 and
        // 49/255.
        GLES20.glUniform3f(shaders.uniformLocation(pr, "uC1"), ((col1 >> 16) & 0xFF) / 255.0f, ((col1 >> 8) & 0xFF) / 255.0f, (col1 & 0xFF) / 255.0f);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform3f(shaders.uniformLocation(pr, "uC2"), ((col2 >> 16) & 0xFF) / 255.0f, ((col2 >> 8) & 0xFF) / 255.0f, (col2 & 0xFF) / 255.0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseTexture);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform1i(shaders.uniformLocation(pr, "uBase"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Alfa: son zamansal maske; henüz yoksa ilk zamansal hedef.
        RenderTarget alphaTarget = this.lastTemporal;
        // A mask upload sets hasMaskFrame, and the temporal block runs in the same render, so
        // lastTemporal is set whenever uHave is 1. The fallback only keeps a valid texture bound.
        if (alphaTarget == null) {
            alphaTarget = persistTargets[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaTarget.texture);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform1i(shaders.uniformLocation(pr, "uAlpha"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        // Arka plan dokusu: bulanık modda bulanık doku, diğer modlarda taban doku (renkler kullanılır).
        int curBackgroundTexture = baseTexture;
        // In modes 1 and 2 the shader reads uC1 and uC2 instead, so the base texture is bound just
        // to fill the unit.
        if (mode == 0) {
            curBackgroundTexture = blurTargets[1].texture;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curBackgroundTexture);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform1i(shaders.uniformLocation(pr, "uBlur"), 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, flowTexture.texture);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform1i(shaders.uniformLocation(pr, "uFlow"), 3);
        // Arka plan plakası: henüz yoksa boş hedef bağlanır ve uPlateK sıfırdır.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        // Until the plate pass has run, an unwritten plate target is bound and uPlateK is 0, so
        // the shader skips the plate test.
        RenderTarget plateTex = this.lastPlate;
        if (plateTex == null) {
            plateTex = persistPingPong[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, plateTex.texture);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform1i(shaders.uniformLocation(pr, "uPlate"), 4);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        // With the plate on, a pixel is cut only if all four factors agree. The frame must have
        // changed since the snapshot, with squared difference in 0.030–0.10 opening the gate. The
        // pixel, or its low-resolution colour, must match the plate, over 0.002–0.01. Plate
        // confidence must lie in 0.6–0.95, and alpha 40 frame pixels away in the four axis
        // directions must not show person. At full strength, alpha is multiplied by 0.30.
        GLES20.glUniform1f(shaders.uniformLocation(pr, "uPlateK"), lastPlate != null ? 0.70f : 0.0f);
        // Değişiklik kapısı: akış varsa maskenin üretildiği kare ile şimdiki kare karşılaştırılır.
        RenderTarget snapTex = null;
        int gi = readyMaskIndex;
        // The change gate needs both fresh flow and a snapshot slot. Otherwise uDiffOn is 0 and
        // the plate cut is skipped entirely.
        if (flowReady && gi >= 0) {
            snapTex = maskTargets[gi];
        }
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform1f(shaders.uniformLocation(pr, "uDiffOn"), snapTex != null ? 1.0f : 0.0f);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform2f(shaders.uniformLocation(pr, "uGate"), 0.030f, 0.10f);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform2f(shaders.uniformLocation(pr, "uSim"), 0.002f, 0.01f);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        // Example: with maskDownscale 4 this is 10 alpha texels and with 2 it is 20, both 40 frame
        // pixels.
        GLES20.glUniform1f(shaders.uniformLocation(pr, "uInnerDist"), 40.0f / maskDownscale);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentFrame.texture);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform1i(shaders.uniformLocation(pr, "uCurS"), 5);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
        // Maske karesi yoksa şimdiki kare bağlanır (fark sıfır olur).
        if (snapTex == null) {
            snapTex = currentFrame;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, snapTex.texture);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        GLES20.glUniform1i(shaders.uniformLocation(pr, "uSnapS"), 6);
        shaders = this.shaders;
        if (shaders == null) {
            BoolUtil.throwUninitialized("gl");
        }
        shaders.drawQuad(pr);

        // Unbinds units 0 through 7, except 4, and finishes with unit 0 active.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /** Kareyi segmentasyon modelinden geçirir; güven maskesini döndürür ya da maske yoksa null. */
    public final float[] runSegmentation(ImageSegmenter segmenter, Bitmap bitmap) {
        // Video modu kesin artan zaman damgası ister.
        long timestamp = System.nanoTime() / 1_000_000L;
        long last = lastSegmentTimestamp;
        if (timestamp <= last) {
            timestamp = last + 1L;
        }
        lastSegmentTimestamp = timestamp;
        Optional<List<MPImage>> masks = segmenter.segmentForVideo(new BitmapImageBuilder(bitmap).build(), timestamp)
                .confidenceMasks();
        float[] result = null;
        List<MPImage> list = masks.orElse(null);
        if (list != null && !list.isEmpty()) {
            // Birden çok maske varsa ikincisi kullanılır.
            MPImage image = list.get(list.size() <= 1 ? 0 : 1);
            ByteBuffer buffer = ByteBufferExtractor.extract(image);
            int width = image.getWidth();
            int height = image.getHeight();
            int capacity = buffer.capacity();
            int count = width * height;
            // The data is read as 4-byte floats, so the buffer must hold at least width × height ×
            // 4 bytes. A smaller buffer yields null, and segmentedWidth and segmentedHeight keep
            // their old values.
            if (capacity >= count * 4) {
                result = new float[count];
                ((Buffer) buffer).rewind();
                buffer.asFloatBuffer().get(result, 0, count);
                segmentedWidth = width;
                segmentedHeight = height;
            }
            // Closes every returned image, including unused ones. This happens after the floats
            // are copied into result, so the returned array does not depend on them.
            Iterator<MPImage> iterator = list.iterator();
            while (iterator.hasNext()) {
                iterator.next().close();
            }
        }
        return result;
    }

    /** Model yüklemesini başlatır; yükleniyor ya da hazırsa bir şey yapmaz, hatadan sonra 5 sn bekler. */
    public final void loadModel() {
        synchronized (loadLock) {
            // Returns when status is "loading" or "ready", as judged by BoolUtil.areEqual.
            if (BoolUtil.areEqual(status, "loading") || BoolUtil.areEqual(status, "ready")) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // After an error, calls within 5000 ms of the last attempt do nothing. A call 6 s
            // later retries.
            if (BoolUtil.areEqual(status, "error") && currentTimeMillis - lastLoadAttempt < 5000L) {
                return;
            }
            lastLoadAttempt = currentTimeMillis;
            // Setting "loading" inside the lock makes any concurrent caller return at the first
            // check.
            status = "loading";
        }
        ExecutorService executorService = this.executor;
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor(new WorkerThreadFactory(1));
            this.executor = executorService;
        }
        // Queued on the same single-thread executor as segmentation tasks, so it runs after those
        // already waiting.
        executorService.execute(new ModelLoadTask(this, 20));
    }

    @Override
    public void markFailed() {
        // Sets the same flag a failed shader compilation sets; hasFailed returns it.
        failed = true;
    }

    @Override
    public boolean hasFailed() {
        return failed;
    }

    @Override
    public void release() {
        // Nothing was created before initialization, so there is nothing to free.
        if (!initialized) {
            return;
        }

        RenderTarget[] targetArr = {snapshotHalf, canvasHalf, coarseFlow, flowSmoothA, guideTarget, validTarget, flowTexture, downsampleTarget};
        List<RenderTarget> targets = Lists.listOf(targetArr);

        for (RenderTarget it : targets) {
            if (it != null) it.release();
        }
        for (RenderTarget it : persistTargets) {
            if (it != null) it.release();
        }
        for (RenderTarget it : persistPingPong) {
            if (it != null) it.release();
        }
        for (RenderTarget it : maskTargets) {
            if (it != null) it.release();
        }
        for (RenderTarget it : blurTargets) {
            if (it != null) it.release();
        }
        // A zero persistWidth makes the next temporal pass resize its targets. drawComposite's
        // Math.max guard keeps the texel size finite until then.
        persistWidth = 0;
        persistHeight = 0;
        currentFrame = null;
        resetState();
        // Zero also skips the stall check on the next render, since resetState has already cleared
        // the history.
        lastFrameTime = 0;
    }
}
