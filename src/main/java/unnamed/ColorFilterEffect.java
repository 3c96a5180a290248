/*
 * Grades each frame on the GPU with a tone curve, saturation and chroma shift, a two-color
 * gradient map, a vignette and a dither, and can also add edge-preserving smoothing and a glow
 * taken from a blurred copy. draw reads one snapshot of fadeState. When either curve needs glow,
 * it builds a quarter-size blur into sourceTarget, then binds the output. It then calls drawPass
 * once, or twice with constant-alpha blending while a fade is running. drawPass compiles one of
 * four shader variants on first use and caches it, and a compile failure sets shaderFailed before
 * being rethrown.
 */
package unnamed;

import android.opengl.GLES20;
import android.os.SystemClock;

/** Renk ve ton filtresi efekti. */
public final class ColorFilterEffect implements BeautyEffect {

    /**
     * volatile, so a write made on one thread is seen by any thread that reads hasFailed, without
     * locking.
     */
    public volatile boolean shaderFailed;
    /**
     * Readers copy this reference into a local once, so progress, previous and next within a frame
     * all come from the same transition.
     */
    public volatile FadeState fadeState = new FadeState(null, null, "none", 0L);

    /**
     * One compiled program per variant index: bit 0 means smoothing and bit 1 means glow. A value
     * of 0 marks a slot that is not yet compiled.
     */
    public final int[] programCache = new int[4];
    public int downsampleProgram;
    public int blurProgram;

    /**
     * Holds the downsampled frame first, and after the vertical blur pass the finished glow
     * texture that drawPass samples as uGlow.
     */
    public final RenderTarget sourceTarget = new RenderTarget();
    public final RenderTarget blurTarget = new RenderTarget();

    /**
     * Scratch outputs for rgbToChroma, reused on every pass so that no arrays are allocated per
     * frame.
     */
    public final float[] gradientAChroma = new float[2];
    public final float[] gradientBChroma = new float[2];

    @Override
    public String getName() {
        return "renk filtresi";
    }

    @Override
    public boolean isActive() {
        final FadeState state = fadeState;
        // A set next curve keeps the effect running indefinitely. With only a previous curve it
        // runs until the fade-out completes, so progress 0.6 is active and 1.0 is not.
        return state.next != null
                || (state.previous != null && state.progress(SystemClock.elapsedRealtime()) < 1f);
    }

    @Override
    public void render(FrameInput frame, int srcTex, RenderTarget target) {
        final FadeState state = fadeState;
        final float progress = state.progress(SystemClock.elapsedRealtime());
        final ToneCurve next = (ToneCurve) state.next;

        // Transition finished: only next is drawn, and a null next makes drawPass copy the source
        // unchanged.
        if (progress >= 1f) {
            if (next != null && next.glow > 0f) {
                buildGlow(frame, srcTex);
            }
            // buildGlow binds its own framebuffers and viewport, so the output target must be
            // bound after it, never before.
            frame.bindOutput(target);
            drawPass(frame, srcTex, next);
            return;
        }

        final ToneCurve previous = (ToneCurve) state.previous;
        // Mid-fade both passes share the single glow texture, so it is built once if either curve
        // uses glow.
        if ((next != null && next.glow > 0f) || (previous != null && previous.glow > 0f)) {
            buildGlow(frame, srcTex);
        }
        frame.bindOutput(target);

        // The previous curve is drawn opaque first and becomes the destination that next is
        // blended over.
        drawPass(frame, srcTex, previous);

        GLES20.glEnable(GLES20.GL_BLEND);
        // The weight is smoothstep of progress, 3p² − 2p³. At p = 0.25 it is 0.15625 and at p =
        // 0.5 it is exactly 0.5, so the change starts and ends gently.
        GLES20.glBlendColor(0f, 0f, 0f, (3f - 2f * progress) * (progress * progress));
        // Color becomes next·w + previous·(1 − w). The ZERO and ONE alpha factors leave the
        // destination alpha as it was.
        GLES20.glBlendFuncSeparate(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA,
                GLES20.GL_ZERO, GLES20.GL_ONE);
        // The finally block switches blending off even when the next pass throws, for example on a
        // compile failure, so later draws are not blended by mistake.
        try {
            drawPass(frame, srcTex, next);
        } finally {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public void markFailed() {
        shaderFailed = true;
    }

    @Override
    public boolean hasFailed() {
        return shaderFailed;
    }

    @Override
    public void release() {
        sourceTarget.release();
        blurTarget.release();
        for (int i = 0; i < programCache.length; i++) {
            GLES20.glDeleteProgram(programCache[i]);
            programCache[i] = 0;
        }
        GLES20.glDeleteProgram(downsampleProgram);
        GLES20.glDeleteProgram(blurProgram);
        downsampleProgram = blurProgram = 0;
    }

    /** Verilen ton eğrisiyle tek bir filtre geçişi çizer; eğri yoksa kaynağı olduğu gibi kopyalar. */
    public void drawPass(FrameInput frame, int srcTex, ToneCurve curve) {
        final ShaderProgram program = frame.shaders;
        // With no curve the source goes straight through frame.shaders without grading; this is
        // what a fade to or from no filter blends against.
        if (curve == null) {
            program.drawTexture(srcTex);
            return;
        }

        final boolean smoothing = curve.smoothing > 0f;
        final boolean glow = curve.glow > 0f;
        // For example, smoothing 0.3 with glow 0 gives variant 1, and both values positive give
        // 3.
        final int variant = (smoothing ? 1 : 0) | (glow ? 2 : 0);

        int shader = programCache[variant];
        if (shader == 0) {
            // The defines switch the optional blocks of the shared source on, so each variant
            // compiles only the stages it uses.
            final String defines =
                    (smoothing ? "#define SMOOTH_ON\n" : "")
                    + (glow ? "#define GLOW_ON\n" : "");
            try {
                // With gamma 1, gain 1, contrast 1 and offset 0, v equals yc and y2 works back to
                // y, so luma passes through unchanged. With colorMapStrength 0 the gradient mix
                // leaves the chroma as it is.
                shader = ShaderProgram.compile(defines + "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n#define EDGE_INV 9.0\n#define SKIN_KEEP 0.5\n#define GAMUT_K 0.35\nvarying vec2 vUv;\nuniform sampler2D uTex;\n#ifdef GLOW_ON\nuniform sampler2D uGlow;\n#endif\nuniform vec4 uTone;\nuniform vec3 uChroma;\nuniform vec4 uFx;\nuniform vec2 uGradA;\nuniform vec2 uGradB;\nuniform vec2 uPx;\nconst vec3 LUMA = vec3(0.299, 0.587, 0.114);\n#ifdef SMOOTH_ON\nvec4 tap(vec3 c0, float ox, float oy, float g) {\n    vec3 s = texture2D(uTex, vUv + vec2(ox, oy) * uPx).rgb;\n    float k = clamp(1.0 - abs(dot(s - c0, LUMA)) * EDGE_INV, 0.0, 1.0);\n    k = k * k * g;\n    return vec4(s * k, k);\n}\n#endif\nvoid main() {\n    vec3 c = texture2D(uTex, vUv).rgb;\n    // Cilt olas\u0131l\u0131\u011f\u0131 (0..1): renk fark\u0131 d\u00fczleminde cilt k\u00fcmesine yak\u0131nl\u0131k; \u00e7ok karanl\u0131kta say\u0131lmaz.\n    float y0 = dot(c, LUMA);\n    vec2 k0 = vec2((c.b - y0) * 0.564, (c.r - y0) * 0.713);\n    vec2 sd = (k0 - vec2(-0.085, 0.095)) / vec2(0.085, 0.075);\n    float skin = (1.0 - smoothstep(0.6, 1.4, length(sd))) * smoothstep(0.10, 0.28, y0);\n#ifdef SMOOTH_ON\n    // 1) Kenar\u0131 koruyan yumu\u015fatma: iki halka (6 + 6 \u00f6rnek). Parlakl\u0131\u011f\u0131 merkezden \u00e7ok farkl\u0131 kom\u015fu say\u0131lmaz.\n    vec4 acc = vec4(c, 1.0);\n    acc += tap(c, 1.0, 0.0, 0.8);\n    acc += tap(c, 0.5, 0.866, 0.8);\n    acc += tap(c, -0.5, 0.866, 0.8);\n    acc += tap(c, -1.0, 0.0, 0.8);\n    acc += tap(c, -0.5, -0.866, 0.8);\n    acc += tap(c, 0.5, -0.866, 0.8);\n    acc += tap(c, 1.732, 1.0, 0.5);\n    acc += tap(c, 0.0, 2.0, 0.5);\n    acc += tap(c, -1.732, 1.0, 0.5);\n    acc += tap(c, -1.732, -1.0, 0.5);\n    acc += tap(c, 0.0, -2.0, 0.5);\n    acc += tap(c, 1.732, -1.0, 0.5);\n    c = mix(c, acc.rgb / acc.a, uFx.x * (0.45 + 0.55 * skin));\n#endif\n#ifdef GLOW_ON\n    // 2) Par\u0131lt\u0131: geni\u015f bulan\u0131k kopya ile \"ekran\" kar\u0131\u015f\u0131m\u0131.\n    vec3 halo = texture2D(uGlow, vUv).rgb;\n    c = mix(c, 1.0 - (1.0 - c) * (1.0 - halo), uFx.y);\n#endif\n    // 3) Ton e\u011frisi (CPU tablosuyla ayn\u0131 form\u00fcl: s\u0131n\u0131rl\u0131 aral\u0131k parlakl\u0131k kodu \u00fczerinde).\n    float y = dot(c, LUMA);\n    float yc = (16.0 + 219.0 * y) / 255.0;\n    float v = pow(max(yc, 0.0001), uTone.x) * uTone.y;\n    v = clamp((v - 0.5) * uTone.z + 0.5 + uTone.w, 0.0, 1.0);\n    // S\u0131n\u0131rl\u0131 aral\u0131\u011f\u0131n alt / \u00fcst pay\u0131 (kod 0-15, 236-255) CPU'daki gibi korunur: en sonda k\u0131rp\u0131l\u0131r.\n    float y2 = (v * 255.0 - 16.0) / 219.0;\n    // 4) Renk: doygunluk (art\u0131\u015f cildi ve zaten doygun rengi korur) + ton kayd\u0131rma.\n    vec2 cc = vec2((c.b - y) * 0.564, (c.r - y) * 0.713);\n    float boost = max(uChroma.x - 1.0, 0.0);\n    float keep = (1.0 - SKIN_KEEP * skin) * (1.0 - smoothstep(0.18, 0.40, length(cc)));\n    cc = cc * (min(uChroma.x, 1.0) + boost * keep) + uChroma.yz;\n    // 5) Renk haritas\u0131: i\u015flenmi\u015f parlakl\u0131\u011fa g\u00f6re koyu -> a\u00e7\u0131k renk.\n    cc = mix(cc, mix(uGradA, uGradB, min(v * 1.5, 1.0)), uFx.z);\n    // 6) RGB'ye d\u00f6n\u00fc\u015f. Parlak u\u00e7ta ta\u015fan kanal\u0131n bir k\u0131sm\u0131 k\u0131rp\u0131lmak yerine doygunluk k\u0131s\u0131larak kar\u015f\u0131lan\u0131r\n    //    (parlak ciltte ton kaymas\u0131 azal\u0131r). Renk haritas\u0131 g\u00fc\u00e7l\u00fcyken yap\u0131lmaz: harita rengi a\u00e7\u0131klarda da kals\u0131n.\n    vec3 d = vec3(1.402 * cc.y, -0.344136 * cc.x - 0.714136 * cc.y, 1.772 * cc.x);\n    float mx = max(d.r, max(d.g, d.b));\n    float kh = min(1.0, max(1.0 - y2, 0.0) / max(mx, 0.0001));\n    vec3 o = vec3(y2) + d * mix(1.0, kh, GAMUT_K * (1.0 - uFx.z));\n    // Vinyet (k\u00f6\u015felere do\u011fru hafif kararma).\n    vec2 q = vUv - 0.5;\n    o *= 1.0 - uFx.w * smoothstep(0.3, 1.0, dot(q, q) * 2.0);\n    // Titre\u015fim (+-0.5 basamak, sabit desen): 8 bit'e yuvarlan\u0131rken basamak \u00e7izgisi olu\u015fmaz.\n    float n = fract(52.9829189 * fract(dot(gl_FragCoord.xy, vec2(0.06711056, 0.00583715))));\n    o += (n - 0.5) / 255.0;\n    gl_FragColor = vec4(clamp(o, 0.0, 1.0), 1.0);\n}");
            } catch (Throwable t) {
                // The slot stays 0, so a later call attempts the compile again; the flag makes the
                // failure visible through hasFailed.
                shaderFailed = true;
                throw t;
            }
            programCache[variant] = shader;
        }

        GLES20.glUseProgram(shader);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The source always uses texture unit 0, and the glow texture uses unit 1.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTex);
        GLES20.glUniform1i(program.uniformLocation(shader, "uTex"), 0);
        if (glow) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            // Samples whatever buildGlow left in sourceTarget, which is why draw runs the
            // blur first whenever glow is positive.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTarget.texture);
            GLES20.glUniform1i(program.uniformLocation(shader, "uGlow"), 1);
        }

        // offset is divided by 255 so it becomes a fraction of full range; for example, offset
        // 25.5 adds 0.1 to the curve output before clamping.
        GLES20.glUniform4f(program.uniformLocation(shader, "uTone"),
                curve.gamma, curve.gain, curve.contrast, curve.offset / 255f);
        // The two shifts are added to the blue-difference and red-difference chroma after dividing
        // by 224, the same denominator rgbToChroma uses. For example, uOffset 22.4 shifts
        // blue-difference by 0.1.
        GLES20.glUniform3f(program.uniformLocation(shader, "uChroma"),
                curve.saturation, curve.uOffset / 224f, curve.vOffset / 224f);
        // Packed in the order the shader reads them as uFx.x to uFx.w: smoothing strength, glow
        // strength, gradient-map strength and vignette strength.
        GLES20.glUniform4f(program.uniformLocation(shader, "uFx"),
                curve.smoothing, curve.glow, curve.colorMapStrength, curve.vignette);

        // Gradient colors are uploaded only when the map is visible. At strength 0 the shader's
        // mix ignores uGradA and uGradB, so their values do not matter.
        if (curve.colorMapStrength > 0f) {
            rgbToChroma(curve.shadowColor, gradientAChroma);
            rgbToChroma(curve.highlightColor, gradientBChroma);
            GLES20.glUniform2f(program.uniformLocation(shader, "uGradA"), gradientAChroma[0], gradientAChroma[1]);
            GLES20.glUniform2f(program.uniformLocation(shader, "uGradB"), gradientBChroma[0], gradientBChroma[1]);
        }
        if (smoothing) {
            // Örnekleme aralığı 720 piksellik kısa kenara göre tanımlı; çözünürlükle ölçeklenir.
            final float spread = 2.2f * Math.min(frame.width, frame.height) / 720f;
            // At 1280×720 spread is 2.2, so the taps land 2.2 pixels apart. At 1920×1080 spread is
            // 3.3, which keeps the same footprint relative to the image.
            GLES20.glUniform2f(program.uniformLocation(shader, "uPx"), spread / frame.width, spread / frame.height);
        }

        program.drawQuad(shader);

        if (glow) {
            // Unbinds unit 1 and makes unit 0 active again, so later code that binds a texture
            // without choosing a unit affects unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    /**
     * Kare / 4 boyutunda doğrusal ışıkta iki geçişli bulanıklık üretir; sonuç {@link #sourceTarget}'a
     * yazılır.
     */
    public void buildGlow(FrameInput frame, int srcTexture) {
        final ShaderProgram program = frame.shaders;
        // Both programs are compiled under this one check, and once both succeed neither is
        // compiled again.
        if (blurProgram == 0) {
            try {
                downsampleProgram = ShaderProgram.compile(
                        "\n"
                        + "            #ifdef GL_FRAGMENT_PRECISION_HIGH\n"
                        + "            precision highp float;\n"
                        + "            #else\n"
                        + "            precision mediump float;\n"
                        + "            #endif\n"
                        + "            varying vec2 vUv;\n"
                        + "            uniform sampler2D uTex;\n"
                        + "            uniform vec2 uTexel;\n"
                        + "            vec3 lin(vec2 p) { vec3 c = texture2D(uTex, p).rgb; return c * c; }\n"
                        + "            void main() {\n"
                        + "                vec3 s = lin(vUv + vec2(-uTexel.x, -uTexel.y)) + lin(vUv + vec2(uTexel.x, -uTexel.y))\n"
                        + "                    + lin(vUv + vec2(-uTexel.x, uTexel.y)) + lin(vUv + vec2(uTexel.x, uTexel.y));\n"
                        + "                gl_FragColor = vec4(sqrt(s * 0.25), 1.0);\n"
                        + "            }\n"
                        + "        ");
                blurProgram = ShaderProgram.compile(
                        "\n"
                        + "            #ifdef GL_FRAGMENT_PRECISION_HIGH\n"
                        + "            precision highp float;\n"
                        + "            #else\n"
                        + "            precision mediump float;\n"
                        + "            #endif\n"
                        + "            varying vec2 vUv;\n"
                        + "            uniform sampler2D uTex;\n"
                        + "            uniform vec2 uStep;\n"
                        + "            vec3 lin(vec2 p) { vec3 c = texture2D(uTex, p).rgb; return c * c; }\n"
                        + "            void main() {\n"
                        + "                vec3 s = lin(vUv) * 0.2270270;\n"
                        + "                s += (lin(vUv + uStep * 1.3846154) + lin(vUv - uStep * 1.3846154)) * 0.3162162;\n"
                        + "                s += (lin(vUv + uStep * 3.2307692) + lin(vUv - uStep * 3.2307692)) * 0.0702703;\n"
                        + "                gl_FragColor = vec4(sqrt(s), 1.0);\n"
                        + "            }\n"
                        + "        ");
            } catch (Throwable t) {
                shaderFailed = true;
                throw t;
            }
        }

        // Quarter size with a floor of 16 pixels: 1920×1080 gives 480×270, while a 40-pixel edge
        // gives 16 instead of 10.
        final int blurWidth = Math.max(16, frame.width / 4);
        final int blurHeight = Math.max(16, frame.height / 4);
        if (sourceTarget.width != blurWidth || sourceTarget.height != blurHeight) {
            sourceTarget.resize(blurWidth, blurHeight);
        }
        if (blurTarget.width != blurWidth || blurTarget.height != blurHeight) {
            blurTarget.resize(blurWidth, blurHeight);
        }

        GLES20.glViewport(0, 0, blurWidth, blurHeight);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Pass 1 downsamples the source into sourceTarget. Each output pixel averages four taps
        // one source texel away diagonally, squaring them before the average and taking the square
        // root after.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, sourceTarget.framebuffer());
        GLES20.glUseProgram(downsampleProgram);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTexture);
        GLES20.glUniform1i(program.uniformLocation(downsampleProgram, "uTex"), 0);
        // uTexel is measured in full-size source texels, because these taps read the input frame.
        GLES20.glUniform2f(program.uniformLocation(downsampleProgram, "uTexel"), 1f / frame.width, 1f / frame.height);
        program.drawQuad(downsampleProgram);

        GLES20.glUseProgram(blurProgram);
        // uTex is set only once for both blur passes, because they use the same program and
        // texture unit 0.
        GLES20.glUniform1i(program.uniformLocation(blurProgram, "uTex"), 0);
        // Pass 2 blurs horizontally from sourceTarget into blurTarget. The weights 0.2270270 +
        // 2×0.3162162 + 2×0.0702703 sum to 1, so brightness is preserved.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, blurTarget.framebuffer());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTarget.texture);
        // Steps are 1.25 blur texels, so the outer taps reach about 4 blur texels from the center
        // (1.25 × 3.23).
        GLES20.glUniform2f(program.uniformLocation(blurProgram, "uStep"), 1.25f / blurWidth, 0f);
        program.drawQuad(blurProgram);

        // Pass 3 blurs vertically from blurTarget back into sourceTarget, which is why
        // sourceTarget ends up holding the glow texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, sourceTarget.framebuffer());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTarget.texture);
        GLES20.glUniform2f(program.uniformLocation(blurProgram, "uStep"), 0f, 1.25f / blurHeight);
        program.drawQuad(blurProgram);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Bir RGB rengini shader'daki renk farkı ölçeğine (0.564 / 0.713 katsayıları, 255 / 224
     * ölçeği) çevirir.
     */
    public static void rgbToChroma(int color, float[] out) {
        // The alpha byte is ignored, and each channel is read as 0–255 and normalized to 0–1.
        final float r = ((color >> 16) & 0xFF) / 255f;
        final float g = ((color >> 8) & 0xFF) / 255f;
        final float b = (color & 0xFF) / 255f;
        final float y = 0.299f * r + 0.587f * g + 0.114f * b;
        // For pure red 0xFF0000, y is 0.299, so out[0] is about −0.192 and out[1] about 0.569.
        out[0] = 0.564f * (b - y) * 255f / 224f;
        out[1] = 0.713f * (r - y) * 255f / 224f;
    }
}
