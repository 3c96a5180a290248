/*
 * Applies a GPU face-retouching pass to one camera frame, using face landmarks from a
 * GpuFaceTracker. render checks the face and fixes a square region of interest (ROI) around the
 * face oval, plus two face axes. It compiles its shaders on first use, then runs drawMasks,
 * drawSmoothLayer, sampleReference and drawComposite in that order, and each later stage reads the
 * textures and ROI fields the earlier ones wrote. While hasHistory holds, masks and the reference
 * colour are refreshed only on some frames and blended with their previous contents. Any failure
 * sets failed, after which every frame is copied through unchanged.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Map;

public final class BeautyRenderer implements BeautyEffect {
    /**
     * Source of currentResult and of the released flag, both read at the start of every
     * render.
     */
    public final GpuFaceTracker tracker;

    /**
     * 256×256 target each mask is first drawn into, before blurMask blurs it into maskA or maskB.
     */
    public final RenderTarget maskScratch;
    public final RenderTarget blurTemp;
    /**
     * maskA and maskB keep the blurred masks across frames, so frames that skip drawMasks reuse
     * them and the next redraw blends with them.
     */
    public final RenderTarget maskA;
    public final RenderTarget maskB;
    /**
     * 320×320 downsampled, edge-preserving smoothed copy of the ROI; smoothTemp holds the
     * intermediate horizontal bilateral pass.
     */
    public final RenderTarget smoothLayer;
    public final RenderTarget smoothTemp;
    /**
     * 1×1 target holding the running average skin colour sampled from the cheeks.
     */
    public final RenderTarget referenceColor;

    /**
     * Direct native-order buffer of 1024 bytes, that is 256 floats or 128 two-component vertices;
     * every draw helper clears and refills it, so one shape must fit in 128 vertices.
     */
    public final FloatBuffer vertexBuffer;
    /**
     * Normalised x,y pairs from the tracker; landmarkX and landmarkY scale them by the frame size.
     */
    public float[] landmarks;
    /**
     * Square ROI in frame pixels: side length, then the left and top corner.
     */
    public float roiSize;
    public float roiLeft;
    public float roiTop;
    /**
     * Unit vector from landmark 234 to 454 (the across axis), and its perpendicular turned towards
     * landmark 152 (the down axis).
     */
    public float acrossX;
    public float acrossY;
    public float downX;
    public float downY;
    /**
     * Pixel distance between landmarks 234 and 454; circle radii, strip depths and mouth opening
     * are measured relative to it.
     */
    public float faceWidth;
    public int frameWidth;
    public int frameHeight;
    /**
     * GL program handles, zero until the first successful render compiles them.
     */
    public int maskProgram;
    public int blurProgram;
    public int downsampleProgram;
    public int bilateralProgram;
    public int referenceProgram;
    public int compositeProgram;
    public int positionAttribute;
    /**
     * True once a complete frame has rendered; it enables partial refresh and temporal blending,
     * and is cleared by a gap over 0.4 s, by release or by a mask resize.
     */
    public boolean hasHistory;

    /**
     * Set only after all six shaders compile; a compile failure leaves it false and sets failed.
     */
    public boolean initialized;

    /**
     * lastFrameNanos drives the gap check and frameCounter picks which frames refresh masks and
     * reference; renderedFrames and skippedFrames only count outcomes.
     */
    public long lastFrameNanos;
    public int frameCounter;
    public int renderedFrames;
    public int skippedFrames;

    /**
     * Effect levels, each multiplied by face strength before use; volatile, so values written on
     * another thread are seen by render.
     */
    public volatile float smoothing;
    public volatile float brightness;
    public volatile float tone;
    public volatile float eyeBrightening;
    public volatile float teethWhitening;
    public volatile float sharpness;
    /**
     * failed is sticky: nothing in this class resets it, and while it is set render only copies
     * the input.
     */
    public volatile boolean enabled;
    public volatile boolean failed;

    public BeautyRenderer(GpuFaceTracker tracker) {
        super();
        this.tracker = tracker;
        // Stays -1 until the mask program is compiled and its aPos location is looked up.
        this.positionAttribute = -1;
        this.maskScratch = new RenderTarget();
        this.blurTemp = new RenderTarget();
        this.maskA = new RenderTarget();
        this.maskB = new RenderTarget();
        this.smoothLayer = new RenderTarget();
        this.smoothTemp = new RenderTarget();
        this.referenceColor = new RenderTarget();
        this.vertexBuffer = ByteBuffer.allocateDirect(1024)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();
        this.landmarks = new float[0];
        // Non-zero defaults keep the divisions by roiSize and faceWidth finite, and the axes start
        // as the identity, before the first tracked frame.
        this.roiSize = 1.0f;
        this.acrossX = 1.0f;
        this.downY = 1.0f;
        this.faceWidth = 1.0f;
    }

    /**
     * The texture unit is selected before binding, so the
     * given unit is left active.
     */
    public static void bindTexture(int unit, int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    /**
     * Reads an effect level from a map: a missing or non-Number value counts as 0, and any number
     * is clamped to 0..1, so 1.7 gives 1.0 and the string "0.5" gives 0.
     */
    public static final float readLevel(String key, Map map) {
        Object value = map.get(key);
        Number number;
        if (value instanceof Number) {
            number = (Number) value;
        } else {
            number = null;
        }
        return MathUtils.clampFloat(number != null ? number.floatValue() : 0.0f, 0.0f, 1.0f);
    }

    /**
     * Resizes only when the size differs, so a target that already matches keeps its contents for
     * temporal blending.
     */
    public static void bindTarget(RenderTarget target, int size) {
        if (target.width != size || target.height != size) {
            target.resize(size, size);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebuffer());
        GLES20.glViewport(0, 0, size, size);
    }

    @Override
    public void release() {
        this.maskScratch.release();
        this.blurTemp.release();
        this.maskA.release();
        this.maskB.release();
        this.smoothLayer.release();
        this.smoothTemp.release();
        this.referenceColor.release();
        this.hasHistory = false;
        this.lastFrameNanos = 0L;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean isActive() {
        // Active only when enabled and the six levels together reach 0.01.
        return this.enabled && this.hasAnyEffect();
    }

    @Override
    public void markFailed() {
        this.failed = true;
    }

    @Override
    public boolean hasFailed() {
        return this.failed;
    }

    @Override
    public String getName() {
        return "güzel";
    }

    @Override
    public void render(FrameInput in, int inputTexture, RenderTarget out) {
        ShaderProgram program = in.shaders;
        boolean proceed = true;
        // The first time the tracker reports its face service unavailable, failed is set and one
        // warning is logged; after that no face is read.
        if (this.tracker.released && !this.failed) {
            this.failed = true;
            Log.w("GpuBeauty", "güzel: yüz hizmeti kullanılamıyor, CPU yoluna dönülecek");
        }

        // A frame is copied through when no effect is set, the renderer has failed, there is no
        // face, or face strength is under 0.004.
        FaceOverlay face = (this.failed || !this.hasAnyEffect()) ? null : this.tracker.currentResult;
        float strength = face != null ? face.alpha : 0.0f;
        if (face == null || strength < 0.004f) {
            proceed = false;
        }

        if (!proceed) {
            this.skippedFrames++;
            in.bindOutput(out);
            program.drawTexture(inputTexture);
            return;
        }

        // The landmark array and frame size must be stored before any landmarkX or landmarkY call
        // below, since both scale by them.
        this.landmarks = face.screenPoints;
        this.frameWidth = in.width;
        this.frameHeight = in.height;

        // Bounding box of the first 36 face outline points.
        int[] oval = FaceIndices.FACE_OVAL;
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        // Requires FACE_OVAL to hold at least 36 indices.
        for (int n = 0; n < 36; n++) {
            int ovalIdx = oval[n];
            float x = this.landmarkX(ovalIdx);
            float y = this.landmarkY(ovalIdx);
            if (x < minX) {
                minX = x;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (y < minY) {
                minY = y;
            }
            if (y > maxY) {
                maxY = y;
            }
        }

        // The ROI side is 1.45 times the larger oval extent; for example a 200×260 px oval gives
        // 377 px. Sizes under 56 px, NaN (caught by the negated comparison) or over eight times
        // the larger frame side are rejected.
        float roiSide = Math.max(maxX - minX, maxY - minY) * 1.45f;
        if (!(roiSide >= 56.0f) || roiSide > Math.max(this.frameWidth, this.frameHeight) * 8.0f) {
            this.skippedFrames++;
            in.bindOutput(out);
            program.drawTexture(inputTexture);
            return;
        }

        this.roiSize = roiSide;

        // Centres the square on the oval's bounding box; a ROI lying wholly outside the frame is
        // skipped, while a partly visible one is kept.
        float half = roiSide * 0.5f;
        this.roiLeft = (minX + maxX) * 0.5f - half;
        this.roiTop = (minY + maxY) * 0.5f - half;
        if (this.roiLeft >= (float) this.frameWidth || this.roiTop >= (float) this.frameHeight || this.roiLeft + roiSide <= 0.0f || this.roiTop + roiSide <= 0.0f) {
            this.skippedFrames++;
            in.bindOutput(out);
            program.drawTexture(inputTexture);
            return;
        }

        // The across axis runs from landmark 234 to 454; when they are under 8 px apart the
        // direction is unreliable and the frame is copied.
        float acrossDx = this.landmarkX(454) - this.landmarkX(234);
        float acrossDy = this.landmarkY(454) - this.landmarkY(234);
        float acrossLength = (float) Math.hypot(acrossDx, acrossDy);
        if (acrossLength < 8.0f) {
            this.skippedFrames++;
            in.bindOutput(out);
            program.drawTexture(inputTexture);
            return;
        }

        this.acrossX = acrossDx / acrossLength;
        this.acrossY = acrossDy / acrossLength;
        float rx = this.landmarkX(152) - this.landmarkX(10);
        float ry = this.landmarkY(152) - this.landmarkY(10);
        // The candidate down axis is the across axis rotated by 90°: across (1,0) gives (0,1),
        // which is kept when landmark 152 lies below landmark 10 in image y.
        float px = -this.acrossY;
        float py = this.acrossX;
        // Orient the perpendicular axis so it points from forehead to chin.
        float side = ry * py + rx * px >= 0.0f ? 1.0f : -1.0f;
        this.downX = px * side;
        this.downY = py * side;
        this.faceWidth = acrossLength;

        // Shaders compile lazily on the first frame that reaches this point, so a GL context must
        // be current; aPos is read from the mask program and used for every geometry draw.
        if (!this.initialized) {
            try {
                this.maskProgram = ShaderProgram.compile("\n            precision mediump float;\n            void main() { gl_FragColor = vec4(1.0); }\n        ");
                this.positionAttribute = GLES20.glGetAttribLocation(this.maskProgram, "aPos");
                // Separable Gaussian: the centre plus four taps each way along uStep with weight
                // exp(-0.14·i²), so tap 4 weighs about 0.11 of the centre; the result is divided
                // by the weight sum.
                this.blurProgram = ShaderProgram.compile("\n            #ifdef GL_FRAGMENT_PRECISION_HIGH\n            precision highp float;\n            #else\n            precision mediump float;\n            #endif\n        \n            varying vec2 vUv;\n            uniform sampler2D uTex;\n            uniform vec2 uStep;\n            void main() {\n                vec4 acc = texture2D(uTex, vUv);\n                float wsum = 1.0;\n                for (int i = 1; i <= 4; i++) {\n                    float fi = float(i);\n                    float wg = exp(-fi * fi * 0.14);\n                    acc += (texture2D(uTex, vUv + uStep * fi) + texture2D(uTex, vUv - uStep * fi)) * wg;\n                    wsum += 2.0 * wg;\n                }\n                gl_FragColor = acc / wsum;\n            }\n        ");
                // Maps vUv over the ROI through uRoi (origin and size in frame UV) and averages
                // four diagonal samples offset by uD times the ROI size.
                this.downsampleProgram = ShaderProgram.compile("\n            #ifdef GL_FRAGMENT_PRECISION_HIGH\n            precision highp float;\n            #else\n            precision mediump float;\n            #endif\n        \n            varying vec2 vUv;\n            uniform sampler2D uTex;\n            uniform vec4 uRoi;\n            uniform float uD;\n            void main() {\n                vec2 t = uRoi.xy + vUv * uRoi.zw;\n                vec2 d = uRoi.zw * uD;\n                vec3 c = texture2D(uTex, t + d).rgb + texture2D(uTex, t - d).rgb\n                    + texture2D(uTex, t + vec2(d.x, -d.y)).rgb + texture2D(uTex, t + vec2(-d.x, d.y)).rgb;\n                gl_FragColor = vec4(c * 0.25, 1.0);\n            }\n        ");
                // One-dimensional bilateral filter: seven taps each way, with spatial weight
                // exp(-i²·uK.x) times range weight exp(-Δluma²·uK.y), so neighbours of different
                // brightness add little and edges survive.
                this.bilateralProgram = ShaderProgram.compile("\n            #ifdef GL_FRAGMENT_PRECISION_HIGH\n            precision highp float;\n            #else\n            precision mediump float;\n            #endif\n        \n            varying vec2 vUv;\n            uniform sampler2D uTex;\n            uniform vec2 uStep;\n            uniform vec2 uK;\n            const vec3 LUMA = vec3(0.299, 0.587, 0.114);\n            void main() {\n                vec3 c = texture2D(uTex, vUv).rgb;\n                float yc = dot(c, LUMA);\n                vec3 acc = c;\n                float wsum = 1.0;\n                for (int i = 1; i <= 7; i++) {\n                    float fi = float(i);\n                    float wsp = exp(-fi * fi * uK.x);\n                    vec3 a = texture2D(uTex, vUv + uStep * fi).rgb;\n                    vec3 b = texture2D(uTex, vUv - uStep * fi).rgb;\n                    float da = dot(a, LUMA) - yc;\n                    float db = dot(b, LUMA) - yc;\n                    float wa = wsp * exp(-da * da * uK.y);\n                    float wb = wsp * exp(-db * db * uK.y);\n                    acc += a * wa + b * wb;\n                    wsum += wa + wb;\n                }\n                gl_FragColor = vec4(acc / wsum, 1.0);\n            }\n        ");
                // Writes the mean of four fixed sample points; it is drawn into a 1×1 target, so
                // the output is one colour.
                this.referenceProgram = ShaderProgram.compile("\n            #ifdef GL_FRAGMENT_PRECISION_HIGH\n            precision highp float;\n            #else\n            precision mediump float;\n            #endif\n        \n            uniform sampler2D uTex;\n            uniform vec2 uP0;\n            uniform vec2 uP1;\n            uniform vec2 uP2;\n            uniform vec2 uP3;\n            void main() {\n                vec3 c = texture2D(uTex, uP0).rgb + texture2D(uTex, uP1).rgb + texture2D(uTex, uP2).rgb + texture2D(uTex, uP3).rgb;\n                gl_FragColor = vec4(c * 0.25, 1.0);\n            }\n        ");
                // Outside the ROI, and fading across its 6% border, the original passes through.
                // Inside, b2 is a light blur of the original and b1 the smoothed layer. Skin
                // weight comes from the mask channels, the chroma distance to the reference colour
                // and the luma ratio to it. Smoothing removes part of the mid (b2−b1) and high
                // (o−b2) bands. Sharpening, midtone lift, tone evening, under-eye, eye-white and
                // teeth adjustments follow. Chroma is then capped near the original's and the
                // colour rebuilt from luma and chroma.
                this.compositeProgram = ShaderProgram.compile("\n            #ifdef GL_FRAGMENT_PRECISION_HIGH\n            precision highp float;\n            #else\n            precision mediump float;\n            #endif\n        \n            varying vec2 vUv;\n            uniform sampler2D uTex;\n            uniform sampler2D uSm;\n            uniform sampler2D uMaskA;\n            uniform sampler2D uMaskB;\n            uniform sampler2D uRef;\n            uniform vec4 uRoi;\n            uniform vec2 uPx;\n            uniform vec4 uA;\n            uniform vec2 uB;\n            const vec3 LUMA = vec3(0.299, 0.587, 0.114);\n            // Kaydırıcı %100 iken etki güçleri (\"en çok, hâlâ doğal\"). Büyütmek etkiyi artırır.\n            const float K_SMOOTH_MID = 0.75;  // leke / ton dalgası bandının silinen oranı\n            const float K_SMOOTH_HI = 0.25;   // ince dokunun (gözenek) silinen oranı\n            const float K_SHARP = 0.9;        // ince ayrıntı güçlendirme\n            const float K_BRIGHT = 0.065;     // orta ton parlaklık artışı\n            const float K_TONE_EVEN = 0.35;   // renk lekelerini ortalamaya çekme\n            const float K_TONE_ROSY = 0.006;  // pembe canlılık (Cr kayması)\n            const float K_UNDER = 0.40;       // göz altı gölgesini kapatma\n            const float K_EYE_WHITE = 0.06;   // göz akı aydınlatma\n            vec2 chroma(vec3 c, float y) { return vec2((c.b - y) * 0.564, (c.r - y) * 0.713); }\n            void main() {\n                vec3 o = texture2D(uTex, vUv).rgb;\n                vec2 r = (vUv - uRoi.xy) * uRoi.zw;\n                vec2 e2 = min(r, 1.0 - r);\n                float edge = smoothstep(0.0, 0.06, min(e2.x, e2.y));\n                if (edge <= 0.0) {\n                    gl_FragColor = vec4(o, 1.0);\n                    return;\n                }\n                vec3 b2 = texture2D(uTex, vUv + uPx).rgb + texture2D(uTex, vUv - uPx).rgb\n                    + texture2D(uTex, vUv + vec2(uPx.x, -uPx.y)).rgb + texture2D(uTex, vUv + vec2(-uPx.x, uPx.y)).rgb;\n                b2 = b2 * 0.1875 + o * 0.25;\n                vec3 b1 = texture2D(uSm, r).rgb;\n                vec4 mA = texture2D(uMaskA, r);\n                vec4 mB = texture2D(uMaskB, r);\n                vec3 ref = texture2D(uRef, vec2(0.5, 0.5)).rgb;\n\n                float yo = dot(o, LUMA);\n                float y2 = dot(b2, LUMA);\n                float y1 = dot(b1, LUMA);\n                float yrf = dot(ref, LUMA);\n                float yr = max(yrf, 0.06);\n                vec2 c2 = chroma(b2, y2);\n                vec2 c1 = chroma(b1, y1);\n                vec2 cr = chroma(ref, yrf);\n\n                // Cilt sınıflayıcı: başvuru cilt rengine yakınlık + parlaklık oranı (saç / kaş / sakal / gözlük dışarıda).\n                float dc = distance(c2, cr);\n                float wc = 1.0 - smoothstep(0.045, 0.095, dc);\n                float wl = smoothstep(0.30, 0.55, y2 / yr);\n                // Gölgede kalan cilt (saç altı, alın kenarı): renk değiştiren etkiler burada söner (turuncu leke olmasın).\n                float lit = smoothstep(0.45, 0.80, y1 / yr);\n                float feat = smoothstep(0.08, 0.55, mA.g);\n                // Oval kenarına doğru cilt etkisi kademeli azalır (geniş yumuşak oval): yüz kenarında çizgi / halka olmasın.\n                float rim = smoothstep(0.03, 0.50, mB.g);\n                float geo = mA.r * (1.0 - feat) * rim * edge;\n                float skin = geo * wc * wl;\n                // Ten için sınıflayıcı yumuşatılmış katmandan hesaplanır (piksel gürültüsüyle benek / sert sınır olmasın).\n                float wc1 = 1.0 - smoothstep(0.045, 0.095, distance(c1, cr));\n                // Aydınlık yalnız geniş yumuşak ovale bakar (piksel sınıflayıcının keskin sınırı görünmesin).\n                float face = mB.g * edge;\n\n                // 1) Cilt yumuşatma (frekans ayırma). Belirgin ayrıntıda (kaş teli, kirpik, ben) dokunulmaz.\n                vec3 hi = o - b2;\n                vec3 mid = b2 - b1;\n                float prot = 1.0 - smoothstep(0.035, 0.10, abs(y2 - y1));\n                float ws = uA.x * skin * prot;\n                vec3 c = o - mid * (ws * K_SMOOTH_MID) - hi * (ws * K_SMOOTH_HI);\n\n                // 2) Netlik: yalnız ince ayrıntı (geniş bant yok: koyu kaş / saç çevresinde açık hale yapmasın).\n                float region = 1.0 - smoothstep(0.30, 0.48, distance(r, vec2(0.5, 0.5)));\n                float core = smoothstep(0.004, 0.018, abs(yo - y2));\n                float wsh = uA.w * edge * region * (1.0 - 0.88 * skin);\n                c += clamp(hi, -0.05, 0.05) * (K_SHARP * core * wsh);\n\n                float y = clamp(dot(c, LUMA), 0.0, 1.0);\n                vec2 cc = chroma(c, y);\n\n                // 3) Aydınlık: orta tonlar kalkar (siyah ve beyaz yerinde kalır). Renk doygunluğu neredeyse sabit.\n                float midt = 4.0 * y * (1.0 - y);\n                float lift = uA.y * face * midt * K_BRIGHT;\n                float y3 = y + lift;\n                cc *= mix(1.0, y3 / max(y, 0.03), 0.25);\n\n                // 4) Ten: renk dalgalanması (kızarıklık / sararma lekeleri) yüzün kendi ortalamasına yaklaşır + çok hafif canlılık.\n                float wt = uA.z * geo * wc1 * lit;\n                cc += (mix(c1, cr, 0.30) - c2) * (wt * K_TONE_EVEN);\n                cc += vec2(0.002, K_TONE_ROSY) * (wt * midt);\n\n                // 5) Göz: göz altı gölgesi yanak parlaklığına yaklaşır (az); göz akı aydınlanır, ince ayrıntı belirginleşir.\n                float wu = uB.x * mB.r * (1.0 - smoothstep(0.05, 0.40, mA.b)) * (1.0 - feat * 0.5) * edge * wl * (1.0 - smoothstep(0.09, 0.15, dc));\n                y3 += wu * clamp(yr * 0.92 - y1, 0.0, 0.12) * K_UNDER;\n                cc += (cr - c1) * (wu * 0.25);\n                float we = uB.x * smoothstep(0.30, 0.70, mA.b) * edge;\n                float white = smoothstep(0.30, 0.55, y2) * (1.0 - smoothstep(0.03, 0.07, length(c2)));\n                y3 += we * white * K_EYE_WHITE;\n                cc *= 1.0 - we * white * 0.35;\n                y3 += we * clamp(yo - y2, -0.05, 0.05) * 0.6;\n\n                // 6) Diş: ağız içinde parlak ve kırmızı olmayan (dil / dudak değil) pikseller beyazlar, sarısı azalır.\n                float wtm = uB.y * smoothstep(0.30, 0.70, mA.a) * edge;\n                float tw = smoothstep(0.37, 0.57, y2) * (1.0 - smoothstep(0.045, 0.125, c2.y));\n                y3 += wtm * tw * 0.07;\n                cc *= 1.0 - wtm * tw * 0.60;\n\n                // Renk koruması: hiçbir etki doygunluğu özgünün belirgin üstüne çıkaramaz (turuncu / sarı kayma olmaz).\n                float m1 = length(cc);\n                float lim = length(chroma(o, yo)) * 1.06 + 0.004;\n                if (m1 > lim) cc *= lim / m1;\n\n                vec3 res = vec3(y3 + 1.402 * cc.y, y3 - 0.344 * cc.x - 0.714 * cc.y, y3 + 1.772 * cc.x);\n                gl_FragColor = vec4(clamp(res, 0.0, 1.0), 1.0);\n            }\n        ");
            }
            catch (Throwable e) {
                // failed is set before rethrowing, so later frames copy the input instead of
                // retrying compilation.
                this.failed = true;
                throw e;
            }

            this.initialized = true;
            Log.i("GpuBeauty", "GPU güzelleştirme aşaması hazır");
        }

        long now = System.nanoTime();
        // On a first frame or a gap over 400,000,000 ns (0.4 s), history is dropped, so masks and
        // reference are fully redrawn rather than blended with an old face position.
        if (this.lastFrameNanos == 0L || now - this.lastFrameNanos > 400000000L) {
            this.hasHistory = false;
        }

        this.lastFrameNanos = now;
        // Number of texture units above unit 0 that drawComposite binds (1 to 4); the finally
        // block unbinds exactly these.
        int pushed = 4;
        try {
            ++this.frameCounter;
            // With history, masks refresh on even frames and the reference on every fourth:
            // frameCounter 6 redraws masks only, 8 redraws both, 7 neither. Without history both
            // run every frame.
            if (!this.hasHistory || this.frameCounter % 2 == 0) {
                this.drawMasks(program);
            }

            // The smooth layer is redrawn every frame because it samples the current input;
            // sampleReference reads it, so it must come first.
            this.drawSmoothLayer(program, inputTexture);
            if (!this.hasHistory || this.frameCounter % 4 == 0) {
                this.sampleReference(program);
            }

            this.drawComposite(in, inputTexture, out, strength);
            // hasHistory is set only after a complete frame, so a throw part-way leaves the next
            // frame to redraw everything.
            this.hasHistory = true;
            ++this.renderedFrames;
        }
        catch (Throwable e) {
            this.failed = true;
            throw e;
        }
        finally {
            // Restores state the stages may change, even after an exception: scissor and
            // blend off, full colour writes, units 1..4 unbound and unit 0 active.
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glColorMask(true, true, true, true);

            int i = pushed;
            while (i > 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                --i;
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    /**
     * Downsamples the input's ROI into the 320×320 smoothLayer, then runs the bilateral filter
     * horizontally into smoothTemp and vertically back into smoothLayer.
     */
    public final void drawSmoothLayer(ShaderProgram sp, int srcTex) {
        bindTarget(this.smoothLayer, 320);
        int prog = this.downsampleProgram;
        GLES20.glUseProgram(prog);
        bindTexture(0, srcTex);
        GLES20.glUniform1i(sp.uniformLocation(prog, "uTex"), 0);
        // uRoi gives the ROI origin and size as fractions of the frame; for example roiLeft 100
        // and roiSize 400 in a 1000-px-wide frame give 0.1 and 0.4.
        GLES20.glUniform4f(sp.uniformLocation(prog, "uRoi"),
            this.roiLeft / (float) this.frameWidth,
            this.roiTop / (float) this.frameHeight,
            this.roiSize / (float) this.frameWidth,
            this.roiSize / (float) this.frameHeight);
        // 0.00078125 is 1/1280; multiplied by the ROI size it puts each diagonal tap a quarter of
        // a 320-px output texel from the centre.
        GLES20.glUniform1f(sp.uniformLocation(prog, "uD"), 0.00078125f);
        sp.drawQuad(prog);

        prog = this.bilateralProgram;
        GLES20.glUseProgram(prog);
        // uTex and uK are set once and stay on the bilateral program for both passes; only uStep
        // changes.
        GLES20.glUniform1i(sp.uniformLocation(prog, "uTex"), 0);
        GLES20.glUniform2f(sp.uniformLocation(prog, "uK"), 0.04882812f, 88.888885f);
        bindTarget(this.smoothTemp, 320);
        bindTexture(0, this.smoothLayer.texture);
        // 0.004375 is 1.4/320, so the seven taps reach about 9.8 texels each way.
        GLES20.glUniform2f(sp.uniformLocation(prog, "uStep"), 0.004375f, 0.0f);
        sp.drawQuad(prog);

        bindTarget(this.smoothLayer, 320);
        bindTexture(0, this.smoothTemp.texture);
        GLES20.glUniform2f(sp.uniformLocation(prog, "uStep"), 0.0f, 0.004375f);
        sp.drawQuad(prog);
    }

    /**
     * Redraws both masks at 256×256 in ROI space: each channel is filled by the white mask program
     * with colour writes limited to that channel, then blurred into its target.
     */
    public final void drawMasks(ShaderProgram sp) {
        int prog;
        int widthA = this.maskA.width;
        int widthB = this.maskB.width;
        // If a mask target is not yet 256 wide, it holds no valid
        // previous mask, so history is dropped and blurMask writes without blending.
        if (widthA != 256 || widthB != 256) {
            this.hasHistory = false;
        }

        // Mask A: red = face oval, green = features to protect, blue = eyes, alpha = inner mouth.
        bindTarget(this.maskScratch, 256);
        // Blend must be off here so the clear and the region fills overwrite rather than mix.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glColorMask(true, true, true, true);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        prog = this.maskProgram;
        GLES20.glUseProgram(prog);
        GLES20.glColorMask(true, false, false, false);
        this.drawRegion(FaceIndices.FACE_OVAL, 0.93f, 0.93f);
        GLES20.glColorMask(false, true, false, false);
        this.drawRegion(FaceIndices.LEFT_EYE, 1.45f, 2.6f);
        this.drawRegion(FaceIndices.RIGHT_EYE, 1.45f, 2.6f);
        this.drawRegion(FaceIndices.LEFT_BROW, 1.22f, 2.6f);
        this.drawRegion(FaceIndices.RIGHT_BROW, 1.22f, 2.6f);
        this.drawRegion(FaceIndices.LIPS, 1.1f, 1.1f);
        // Discs of 4% face width around landmarks 64 and 294 are added to the protected-feature
        // channel.
        this.drawCircle(this.faceWidth * 0.04f, 64);
        this.drawCircle(this.faceWidth * 0.04f, 294);
        GLES20.glColorMask(false, false, true, false);
        this.drawRegion(FaceIndices.LEFT_EYE, 1.0f, 1.0f);
        this.drawRegion(FaceIndices.RIGHT_EYE, 1.0f, 1.0f);
        GLES20.glColorMask(false, false, false, true);
        this.drawRegion(FaceIndices.INNER_MOUTH, 1.0f, 1.0f);
        GLES20.glColorMask(true, true, true, true);
        // maskA is blurred with a 1.8-texel step and maskB with 3.0, giving B the softer falloff.
        this.blurMask(sp, this.maskA, 1.8f);

        // Mask B: red = under-eye strips, green = slightly shrunk face oval.
        bindTarget(this.maskScratch, 256);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(this.maskProgram);
        GLES20.glColorMask(true, false, false, false);
        this.drawStrip(FaceIndices.LEFT_UNDER_EYE);
        this.drawStrip(FaceIndices.RIGHT_UNDER_EYE);
        GLES20.glColorMask(false, true, false, false);
        // The oval shrunk to 0.86, once blurred, is read by the composite as its rim and face
        // weights, fading effects towards the face edge.
        this.drawRegion(FaceIndices.FACE_OVAL, 0.86f, 0.86f);
        GLES20.glColorMask(true, true, true, true);
        this.blurMask(sp, this.maskB, 3.0f);
    }

    /**
     * Separable blur of maskScratch: horizontal into blurTemp, then vertical into target; uTex is
     * set once and kept for the second pass.
     */
    public final void blurMask(ShaderProgram sp, RenderTarget target, float radius) {
        int prog = this.blurProgram;
        RenderTarget tmp = this.blurTemp;
        bindTarget(tmp, 256);
        GLES20.glUseProgram(prog);
        bindTexture(0, this.maskScratch.texture);
        GLES20.glUniform1i(sp.uniformLocation(prog, "uTex"), 0);
        // The step is in 256-texel units, so radius 1.8 spaces taps 1.8 texels apart and reaches
        // 7.2 texels.
        GLES20.glUniform2f(sp.uniformLocation(prog, "uStep"), radius / 256.0f, 0.0f);
        sp.drawQuad(prog);

        bindTarget(target, 256);
        bindTexture(0, tmp.texture);
        GLES20.glUniform2f(sp.uniformLocation(prog, "uStep"), 0.0f, radius / 256.0f);
        if (this.hasHistory) {
            // Hafif zaman yumuşatma: maskeyi yeni ile eskinin ağırlıklı ortalamasına çeker (zıplamayı söndürür).
            GLES20.glEnable(GLES20.GL_BLEND);
            // With GL_CONSTANT_ALPHA and GL_ONE_MINUS_CONSTANT_ALPHA and constant
            // alpha 0.65, the result is 0.65·new + 0.35·old; an old 1.0 and a new 0.0 give 0.35.
            GLES20.glBlendColor(0.0f, 0.0f, 0.0f, 0.65f);
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        }
        sp.drawQuad(prog);
        // Blend is turned off every time, so later passes never inherit it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Copies the whole original to out, then redraws only the ROI's pixel rectangle with the
     * composite shader, so pixels outside the ROI are exact copies.
     */
    public final void drawComposite(FrameInput in, int originalTexture, RenderTarget out, float strength) {
        ShaderProgram sp = in.shaders;
        in.bindOutput(out);
        sp.drawTexture(originalTexture);

        // The ROI is rounded outward and clamped to the frame, with landmark y used directly as GL
        // window y, matching the y in uRoi; if clamping leaves an empty rectangle, the copy alone
        // is the output.
        int regionLeft = Math.max(0, (int) Math.floor(this.roiLeft));
        int regionBottom = Math.max(0, (int) Math.floor(this.roiTop));
        int regionRight = Math.min(this.frameWidth, (int) Math.ceil(this.roiLeft + this.roiSize));
        int regionTop = Math.min(this.frameHeight, (int) Math.ceil(this.roiTop + this.roiSize));
        if (regionRight <= regionLeft || regionTop <= regionBottom) {
            return;
        }

        // Mouth opening from landmarks 13 and 14, relative to faceWidth, is mapped to 0..1 between
        // 1.2% and 4.5% and eased with 3t²−2t³. A 9 px gap at faceWidth 300 gives t≈0.545 and
        // about 0.57. This scales teeth whitening, so a closed mouth gets none.
        float mouthGap = (float) Math.hypot(this.landmarkX(13) - this.landmarkX(14), this.landmarkY(13) - this.landmarkY(14));
        float mouthOpen = MathUtils.clampFloat((mouthGap / this.faceWidth - 0.012f) / 0.033f, 0.0f, 1.0f);
        float mouthOpenSmooth = (3.0f - mouthOpen * 2.0f) * (mouthOpen * mouthOpen);

        int prog = this.compositeProgram;
        GLES20.glUseProgram(prog);
        // Units 1–4 are bound before unit 0, so the original ends on the active unit 0; these are
        // the units render's finally unbinds.
        bindTexture(1, this.smoothLayer.texture);
        bindTexture(2, this.maskA.texture);
        bindTexture(3, this.maskB.texture);
        bindTexture(4, this.referenceColor.texture);
        bindTexture(0, originalTexture);
        GLES20.glUniform1i(sp.uniformLocation(prog, "uTex"), 0);
        GLES20.glUniform1i(sp.uniformLocation(prog, "uSm"), 1);
        GLES20.glUniform1i(sp.uniformLocation(prog, "uMaskA"), 2);
        GLES20.glUniform1i(sp.uniformLocation(prog, "uMaskB"), 3);
        GLES20.glUniform1i(sp.uniformLocation(prog, "uRef"), 4);
        // Unlike drawSmoothLayer, zw here is the inverse ROI size, so the shader's r = (vUv −
        // origin)·zw runs 0..1 across the ROI and indexes the ROI-space masks and smooth layer.
        GLES20.glUniform4f(sp.uniformLocation(prog, "uRoi"),
            this.roiLeft / (float) this.frameWidth,
            this.roiTop / (float) this.frameHeight,
            (float) this.frameWidth / this.roiSize,
            (float) this.frameHeight / this.roiSize);
        // Offset for the shader's four-tap blur: 1.15 px at a 720-px short side, growing with
        // resolution (1.725 px at 1080), converted to UV per axis.
        float d = Math.min(this.frameWidth, this.frameHeight) * 1.15f / 720.0f;
        GLES20.glUniform2f(sp.uniformLocation(prog, "uPx"), d / (float) this.frameWidth, d / (float) this.frameHeight);
        // Every level is scaled by the tracker's face strength, so a weak detection fades all
        // effects together.
        GLES20.glUniform4f(sp.uniformLocation(prog, "uA"),
            this.smoothing * strength,
            this.brightness * strength,
            this.tone * strength,
            this.sharpness * strength);
        GLES20.glUniform2f(sp.uniformLocation(prog, "uB"),
            this.eyeBrightening * strength,
            this.teethWhitening * strength * mouthOpenSmooth);

        // The scissor limits the full-screen quad to the ROI rectangle; it is disabled here and
        // again in render's finally.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(regionLeft, regionBottom, regionRight - regionLeft, regionTop - regionBottom);
        sp.drawQuad(prog);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /**
     * The centroid is the plain mean of the ring's points. ring.length + 2 vertices are emitted
     * (the centre, each point, then the first point again to close the fan), so a ring may hold at
     * most 126 points.
     */
    public final void drawRegion(int[] ring, float acrossScale, float downScale) {
        float cx = 0.0f;
        float cy = 0.0f;
        for (int pointIdx : ring) {
            cx += this.landmarkX(pointIdx);
            cy += this.landmarkY(pointIdx);
        }
        cx /= ring.length;
        cy /= ring.length;
        ((Buffer) this.vertexBuffer).clear();

        // Triangle fan from the centroid through the outline, scaled separately along the across and down face axes.
        this.putVertex(cx, cy);
        for (int i = 0; i <= ring.length; ++i) {
            int pointIdx = ring[i % ring.length];
            float outX = this.landmarkX(pointIdx) - cx;
            float outY = this.landmarkY(pointIdx) - cy;
            // axisX and axisY come from VectorMath.projectScaled, which receives the offset, one
            // axis and that axis's scale; the vertex is rebuilt as the centroid plus those amounts
            // along the across and down axes.
            float axisX = VectorMath.projectScaled(outY, this.acrossY, outX * this.acrossX, acrossScale);
            float axisY = VectorMath.projectScaled(outY, this.downY, outX * this.downX, downScale);
            this.putVertex(this.downX * axisY + (this.acrossX * axisX + cx), this.downY * axisY + (this.acrossY * axisX + cy));
        }

        this.drawVertices(GLES20.GL_TRIANGLE_FAN, ring.length + 2);
    }

    /**
     * Vertices alternate between an inner and an outer point per landmark, so mode 5
     * (GL_TRIANGLE_STRIP) forms a band of n*2 vertices; the arch needs at least two points and the
     * buffer allows at most 64.
     */
    public final void drawStrip(int[] strip) {
        float width = this.faceWidth;
        ((Buffer) this.vertexBuffer).clear();
        int n = strip.length;

        // Triangle strip pushed downwards from each landmark, widest in the middle of the chain.
        for (int i = 0; i < n; ++i) {
            int pointIdx = strip[i];
            // arch is 0 at both ends and 1 in the middle, so depthIn stays 3% of face width while
            // depthOut runs from 6.25% at the ends to 16% in the middle; faceWidth 300 gives 18.75
            // to 48 px.
            float arch = (float) Math.sin(i * Math.PI / (n - 1));
            float depthIn = width * 0.03f;
            float depthOut = ((arch * 0.75f + 0.25f) * 0.13f + 0.03f) * width;

            float inx = this.landmarkX(pointIdx);
            float innerX = this.downX * depthIn + inx;
            float iny = this.landmarkY(pointIdx);
            this.putVertex(innerX, this.downY * depthIn + iny);

            float outx = this.landmarkX(pointIdx);
            float outerX = this.downX * depthOut + outx;
            float outy = this.landmarkY(pointIdx);
            this.putVertex(outerX, this.downY * depthOut + outy);
        }

        this.drawVertices(GLES20.GL_TRIANGLE_STRIP, n * 2);
    }

    public final void drawCircle(float radius, int centerIdx) {
        float cx = this.landmarkX(centerIdx);
        float cy = this.landmarkY(centerIdx);
        ((Buffer) this.vertexBuffer).clear();
        this.putVertex(cx, cy);

        // Circle built as a triangle fan (mode 6) around the landmark.
        for (int i = 0; i < 15; ++i) {
            // 0.4487989505128276 is 2π/14, so i = 0..14 gives 15 rim points with the last equal to
            // the first, closing the fan; with the centre that makes 16 vertices.
            double angle = i * 0.4487989505128276;
            this.putVertex(
                (float) Math.cos(angle) * radius + cx,
                (float) Math.sin(angle) * radius + cy);
        }

        this.drawVertices(GLES20.GL_TRIANGLE_FAN, 16);
    }

    /**
     * Rewinds the buffer so GL reads from the first vertex, two floats per
     * tightly packed vertex. It draws with the bound program, which must be the mask program for
     * positionAttribute to apply.
     */
    public final void drawVertices(int mode, int vertexCount) {
        ((Buffer) this.vertexBuffer).position(0);
        GLES20.glEnableVertexAttribArray(this.positionAttribute);
        GLES20.glVertexAttribPointer(this.positionAttribute, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glDrawArrays(mode, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(this.positionAttribute);
    }

    /**
     * Maps frame pixels to clip space over the ROI: with roiLeft 100 and roiSize 400, pixel x 300
     * gives 0.5, then 0.0, the ROI centre. ROI edges map to −1 and +1, so the masks fill the 256
     * target.
     */
    public final void putVertex(float pixelX, float pixelY) {
        float x = (pixelX - this.roiLeft) / this.roiSize * 2.0f - 1.0f;
        FloatBuffer buffer = this.vertexBuffer;
        buffer.put(x);
        buffer.put((pixelY - this.roiTop) / this.roiSize * 2.0f - 1.0f);
    }

    /**
     * idx must be below half the landmark array length.
     */
    public final float landmarkX(int idx) {
        return this.landmarks[idx * 2] * this.frameWidth;
    }

    public final float landmarkY(int idx) {
        return this.landmarks[idx * 2 + 1] * this.frameHeight;
    }

    /**
     * Sum of the six levels; all zero except sharpness 0.01 still counts as an effect.
     */
    public final boolean hasAnyEffect() {
        return this.smoothing + this.brightness + this.tone + this.eyeBrightening + this.teethWhitening + this.sharpness >= 0.01f;
    }

    /**
     * Writes the mean colour of four cheek-area points of smoothLayer into the 1×1 target.
     * Blending (15% new, 85% old) is used only when the target already existed at 1×1 and history
     * holds, so the first sample after creation or a reset is written directly.
     */
    public final void sampleReference(ShaderProgram sp) {
        RenderTarget target = this.referenceColor;
        int width = target.width;
        boolean blend = width == 1 && this.hasHistory;
        if (width != 1) {
            target.resize(1, 1);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebuffer());
        GLES20.glViewport(0, 0, 1, 1);

        // Average skin colour from four cheek samples of the smoothed layer.
        int prog = this.referenceProgram;
        GLES20.glUseProgram(prog);
        bindTexture(0, this.smoothLayer.texture);
        GLES20.glUniform1i(sp.uniformLocation(prog, "uTex"), 0);
        float noseX = this.landmarkX(1);
        float noseY = this.landmarkY(1);
        float leftCheekX = this.landmarkX(205);
        float leftCheekY = this.landmarkY(205);
        float rightCheekX = this.landmarkX(425);
        float rightCheekY = this.landmarkY(425);
        this.setUniformPoint(sp, prog, "uP0", leftCheekX, leftCheekY);
        this.setUniformPoint(sp, prog, "uP1", rightCheekX, rightCheekY);
        // GeometryUtil.mixTowards combines nose landmark 1 with each cheek at factor 0.4, giving
        // two more sample points between nose and cheeks.
        this.setUniformPoint(sp, prog, "uP2",
            GeometryUtil.mixTowards(noseX, leftCheekX, 0.4f, leftCheekX),
            GeometryUtil.mixTowards(noseY, leftCheekY, 0.4f, leftCheekY));
        this.setUniformPoint(sp, prog, "uP3",
            GeometryUtil.mixTowards(noseX, rightCheekX, 0.4f, rightCheekX),
            GeometryUtil.mixTowards(noseY, rightCheekY, 0.4f, rightCheekY));
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendColor(0.0f, 0.0f, 0.0f, 0.15f);
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        }

        sp.drawQuad(prog);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Converts a frame pixel to smoothLayer UV (ROI-relative 0..1) and clamps it to 0.02..0.98 so
     * samples stay inside the layer; a cheek left of the ROI lands at 0.02.
     */
    public final void setUniformPoint(ShaderProgram sp, int prog, String name, float screenX, float screenY) {
        float u = MathUtils.clampFloat((screenX - this.roiLeft) / this.roiSize, 0.02f, 0.98f);
        float v = MathUtils.clampFloat((screenY - this.roiTop) / this.roiSize, 0.02f, 0.98f);
        GLES20.glUniform2f(sp.uniformLocation(prog, name), u, v);
    }

}
