/*
 * Runs a dedicated GL thread that owns an EGL context. Decoded video arrives in a SurfaceTexture
 * through inputSurface, and each frame is drawn onto drawSurface as RGBA, with color taken from
 * one rectangle of the frame and alpha from another. The constructor starts the thread and builds
 * the quad. initGl must then run on that thread to create the display, context, 1x1 pbuffer,
 * shader program and external texture. New frames call drawFrame on the GL thread, which posts
 * first-frame and surface-failure tasks to the main thread. releaseGl frees everything in reverse
 * order and resets the EGL handles to their empty values.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/*
 * MediaCodec'in SurfaceTexture'a yazdigi kareyi, renk ve alfa bolgelerini
 * birlestirerek OpenGL ile cizim yuzeyine aktaran GL hatti.
 */
public final class GlRenderer {

    public final VideoDimensions config;
    public final ExoVideoPlayer listener;
    public final HandlerThread glThread;
    public final Handler glHandler;
    public final Handler mainHandler;

    public EGLDisplay eglDisplay;
    public EGLContext eglContext;
    public EGLSurface pbufferSurface; // 1x1 gizli yuzey
    public EGLSurface drawSurface; // surfaceTexture'un ciktisini cizdigimiz surface
    public EGLConfig eglConfig;

    public SurfaceTexture surfaceTexture; // mediacodec'in render etmesi icin
    public Surface inputSurface;

    public int programId;
    public int textureId;

    public int uMatrixLocation;
    public int aPositionLocation;

    public final float[] texMatrix = new float[16]; // surfacetexture matrix
    public final FloatBuffer vertexBuffer;

    /**
     * drawFrame draws only while ready is true; frameNotified and errorReported each let a single
     * notification through to the main thread.
     */
    public boolean ready;
    public boolean frameNotified;
    public boolean errorReported;

    // yeni kare geldiginde yeniden cizer
    private final SurfaceTexture.OnFrameAvailableListener frameListener = st -> drawFrame();

    /**
     * Starts the GL thread at once, so every instance owns a live HandlerThread. EGL handles start
     * at the EGL14 NO_* values rather than null, because drawFrame, destroyDrawSurface and
     * releaseGl call equals on them and would throw on null.
     */
    public GlRenderer(VideoDimensions config, ExoVideoPlayer listener) {
        this.config = config;
        this.listener = listener;
        glThread = new HandlerThread("alfa-video-gl");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());

        EGLDisplay nodisp = EGL14.EGL_NO_DISPLAY; nodisp.getClass();
        eglDisplay = nodisp;
        EGLContext nocontext = EGL14.EGL_NO_CONTEXT; nocontext.getClass();
        eglContext = nocontext;
        EGLSurface nosurface = EGL14.EGL_NO_SURFACE; nosurface.getClass();
        pbufferSurface = nosurface;
        EGLSurface nosurface2 = EGL14.EGL_NO_SURFACE; nosurface2.getClass();
        drawSurface = nosurface2;

        uMatrixLocation = -1;
        aPositionLocation = -1;

        // Full-screen quad with two clip-space floats per vertex: 8 floats at 4 bytes each make 32
        // bytes, in a direct native-order buffer so GL can read it as is.
        FloatBuffer buf =
            ByteBuffer.allocateDirect(8 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The order bottom-left, bottom-right, top-left, top-right forms two triangles when drawn
        // as a TRIANGLE_STRIP.
        buf.put(new float[] {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        // Rewinds after put; without it, glVertexAttribPointer would start reading at the end of
        // the buffer.
        buf.position(0);
        vertexBuffer = buf;
    }

    // GL is parcacigini en fazla bir saniye bekler
    public static void awaitLatch(CountDownLatch latch) {
        try {
            // A timeout only logs a warning and the caller continues either way, so it cannot tell
            // whether the GL work finished.
            if (!latch.await(1L, TimeUnit.SECONDS)) {
                Log.w("AlfaVideo", "GL i\u015f par\u00e7ac\u0131\u011f\u0131 yan\u0131t vermedi");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so code further up can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns the shader handle when the compile status is nonzero. Otherwise it passes the info
     * log to Errors.fail and returns 0.
     */
    public static final int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != 0) {
            return shader;
        }
        Errors.fail(LogFormat.concat("g\u00f6lgelendirici: ", GLES20.glGetShaderInfoLog(shader)));
        return 0;
    }

    /**
     * Runs on the GL thread through frameListener. It draws nothing until ready is set and a draw
     * surface exists; then it latches the newest frame into textureId and samples it through its
     * transform matrix in texMatrix.
     */
    public final void drawFrame() {
        if (ready && !drawSurface.equals(EGL14.EGL_NO_SURFACE)) {
            // A failed make-current, or the failed swap below, drops the draw surface so later
            // calls return early, and posts task code 2 to the main thread.
            if (!EGL14.eglMakeCurrent(eglDisplay, drawSurface, drawSurface, eglContext)) {
                destroyDrawSurface();
                mainHandler.post(new MainThreadTask(this, 2));
                return;
            }
            // The viewport is read from the surface's size on every frame, so a resized window is
            // filled without extra bookkeeping.
            int[] size = new int[2];
            EGL14.eglQuerySurface(eglDisplay, drawSurface, EGL14.EGL_WIDTH, size, 0);
            EGL14.eglQuerySurface(eglDisplay, drawSurface, EGL14.EGL_HEIGHT, size, 1);
            GLES20.glViewport(0, 0, size[0], size[1]);
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
            // With blending off and a clear to transparent black, each frame fully replaces the
            // last one, including its alpha.
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(programId);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, texMatrix, 0);
            GLES20.glEnableVertexAttribArray(aPositionLocation);
            GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            // The four strip vertices cover the whole viewport, and the vertex shader derives both
            // texture coordinates from them.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            if (!EGL14.eglSwapBuffers(eglDisplay, drawSurface)) {
                destroyDrawSurface();
                mainHandler.post(new MainThreadTask(this, 2));
                return;
            }
            // Only the first successful swap posts task code 1; frameNotified is never cleared
            // here.
            if (!frameNotified) {
                frameNotified = true;
                mainHandler.post(new MainThreadTask(this, 1));
            }
        }
    }

    // hata yalnizca bir kez ana threade bildirilir
    public final void reportError(String message) {
        if (errorReported) {
            return;
        }
        errorReported = true;
        // The text goes to the main thread by post rather than inline, so the GL thread does not
        // block on it.
        mainHandler.post(new MainThreadMessage(2, this, message));
    }

    /**
     * Must run on the GL thread, because the context is made current there and the SurfaceTexture
     * listener is bound to glHandler. Each EGL failure calls GlErrors.fail and returns, leaving
     * later fields untouched.
     */
    public final void initGl() {
        EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        dpy.getClass();
        eglDisplay = dpy;
        if (dpy.equals(EGL14.EGL_NO_DISPLAY)) { GlErrors.fail("eglGetDisplay"); return; }

        int[] v = new int[2];
        // v receives the EGL major and minor version, which are not read afterwards.
        if (!EGL14.eglInitialize(eglDisplay, v, 0, v, 1)) {
            GlErrors.fail("eglInitialize"); return;
        }

        EGLConfig[] cfgs = new EGLConfig[1];
        int[] numCfg = new int[1];
        // Asks for 8 bits per channel including alpha, ES 2 rendering, and both window and pbuffer
        // surface types, so one config serves both the hidden pbuffer and the window draw surface.
        int[] cfgAttr =
                new int[] {
                        EGL14.EGL_RED_SIZE, 8,
                        EGL14.EGL_GREEN_SIZE, 8,
                        EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                        EGL14.EGL_NONE
                };
        // Requests a single config; a call that succeeds with zero matches also counts as failure.
        if (!EGL14.eglChooseConfig(
                eglDisplay,
                cfgAttr, 0,
                cfgs, 0, 1,
                numCfg, 0)
                || numCfg[0] <= 0) {
            GlErrors.fail("eglChooseConfig"); return;
        }
        eglConfig = cfgs[0];

        EGLContext ctx =
                EGL14.eglCreateContext(
                        eglDisplay,
                        eglConfig,
                        EGL14.EGL_NO_CONTEXT,
                        new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        ctx.getClass();
        eglContext = ctx;
        if (eglContext.equals(EGL14.EGL_NO_CONTEXT)) {
            GlErrors.fail("eglCreateContext");
            return;
        }

        // A 1x1 pbuffer gives the context a surface to be current on before any draw surface
        // exists. destroyDrawSurface and releaseGl also switch back to it.
        EGLSurface ps =
                EGL14.eglCreatePbufferSurface(
                        eglDisplay, eglConfig, new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        ps.getClass();
        pbufferSurface = ps;
        if (pbufferSurface.equals(EGL14.EGL_NO_SURFACE)) {
            GlErrors.fail("eglCreatePbufferSurface");
            return;
        }
        makeCurrent(pbufferSurface);

        int[] maxTex = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTex, 0);
        // Both frame sides must fit in one texture. For example, a 1920x2160 frame needs
        // GL_MAX_TEXTURE_SIZE of at least 2160, so a limit of 2048 fails here.
        int frameLimit = Math.max(config.width, config.height); // w,h texture limitini aşamayız
        if (frameLimit > maxTex[0]) {
            Errors.fail(
                    LogFormat.surround(maxTex[0], "video karesi doku sınırını (", ") aşıyor"));
            return;
        }

        // Maps aPosition from -1..1 to p in 0..1 with y pointing down, places p inside the
        // normalized color and alpha rectangles, flips y back, and applies uTexMatrix. For the
        // top-left vertex (-1, 1), p is (0, 0), so vColor starts at uColorRect.xy.
        int vs = compileShader(GLES20.GL_VERTEX_SHADER,
                "\nattribute vec2 aPosition;\nuniform mat4 uTexMatrix;\nuniform vec4 uColorRect;\nuniform vec4 uAlphaRect;\nvarying vec2 vColor;\nvarying vec2 vAlpha;\nvoid main() {\n  vec2 p = vec2(aPosition.x * 0.5 + 0.5, 0.5 - aPosition.y * 0.5);\n  vec2 c = uColorRect.xy + p * uColorRect.zw;\n  vec2 a = uAlphaRect.xy + p * uAlphaRect.zw;\n  vColor = (uTexMatrix * vec4(c.x, 1.0 - c.y, 0.0, 1.0)).xy;\n  vAlpha = (uTexMatrix * vec4(a.x, 1.0 - a.y, 0.0, 1.0)).xy;\n  gl_Position = vec4(aPosition, 0.0, 1.0);\n}\n");
        // Color comes from the color rectangle and the mask from the green channel of the alpha
        // rectangle. The mask is stretched so 2/255 maps to 0 and 253/255 maps to 1, then clamped,
        // and color is capped at alpha so no channel exceeds it.
        int fs = compileShader(GLES20.GL_FRAGMENT_SHADER,
                "#extension GL_OES_EGL_image_external : require\n#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\nuniform samplerExternalOES uTexture;\nvarying vec2 vColor;\nvarying vec2 vAlpha;\nvoid main() {\n  vec3 color = texture2D(uTexture, vColor).rgb;\n  float mask = texture2D(uTexture, vAlpha).g;\n  float alpha = clamp((mask - 2.0 / 255.0) * (255.0 / 251.0), 0.0, 1.0);\n  gl_FragColor = vec4(min(color, vec3(alpha)), alpha);\n}\n");
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, vs);
        GLES20.glAttachShader(p, fs);
        GLES20.glLinkProgram(p);
        // Deleting after the link only flags the shaders; the linked program keeps working.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        int[] lk = new int[1];
        GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, lk, 0);
        // On link failure the info log goes to Errors.fail and programId stays unset.
        if (lk[0] == 0) {
            Errors.fail(LogFormat.concat("program: ",
                    GLES20.glGetProgramInfoLog(p)));
            return;
        }
        programId = p;
        aPositionLocation = GLES20.glGetAttribLocation(p, "aPosition");
        uMatrixLocation = GLES20.glGetUniformLocation(programId, "uTexMatrix");

        // Uniforms apply to the program in use, so it must be bound before setRectUniform and
        // glUniform1i. uTexture reads unit 0, which matches GL_TEXTURE0 in drawFrame.
        GLES20.glUseProgram(programId);
        setRectUniform("uColorRect", config.colorRect);
        setRectUniform("uAlphaRect", config.alphaRect);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "uTexture"), 0);

        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0); // external texture
        textureId = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        // Linear filtering for min and mag. Edge clamping makes coordinates at or past the frame
        // edge repeat the edge texel instead of wrapping to the opposite side.
        for (Pair param : Lists.listOf(
                new Pair(GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR),
                new Pair(GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR),
                new Pair(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE),    // Tekrar etmeyi engeller.. Tile..
                new Pair(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        )) {
            GLES20.glTexParameteri(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    ((Number)param.first).intValue(),
                    ((Number)param.second).intValue()
            );
        }

        // mediacodec bu Surface'e yazar, kareler GL dokusuna aktarilir
        SurfaceTexture st = new SurfaceTexture(textureId);
        // Callbacks go to glHandler, so drawFrame always runs on the thread that owns the context.
        st.setOnFrameAvailableListener(frameListener, glHandler);
        inputSurface = new Surface(st);
        surfaceTexture = st;
    }

    /**
     * Returns quietly on success. On failure it reports eglGetError in hex through Errors.fail and
     * does not retry.
     */
    public final void makeCurrent(EGLSurface surface) {
        if (EGL14.eglMakeCurrent(eglDisplay, surface, surface, eglContext)) {
            return;
        }
        Errors.fail(LogFormat.concat("eglMakeCurrent 0x", Integer.toHexString(EGL14.eglGetError())));
    }

    // Surface, program, doku ve EGL kaynaklarini birakir
    public final void releaseGl() {

        // Detaching the listener first stops new drawFrame calls from arriving while surfaces are
        // released.
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
        }
        destroyDrawSurface();
        if (inputSurface != null) inputSurface.release();
        inputSurface = null;
        if (surfaceTexture != null) surfaceTexture.release();
        surfaceTexture = null;

        // With no display there is nothing on the EGL side to free, so a second call stops here
        // once the first call has reset the handles.
        if (eglDisplay.equals(EGL14.EGL_NO_DISPLAY)) return;
        // Deleting the texture and program needs a current context, so they are deleted only when
        // the pbuffer can be made current.
        if (!eglContext.equals(EGL14.EGL_NO_CONTEXT)
                && !pbufferSurface.equals(EGL14.EGL_NO_SURFACE)
                && EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext)) {
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
            }
            if (programId != 0) {
                GLES20.glDeleteProgram(programId);
            }
        }

        // Unbinds first, so neither the pbuffer nor the context is still current when it is
        // destroyed.
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (!pbufferSurface.equals(EGL14.EGL_NO_SURFACE)) EGL14.eglDestroySurface(eglDisplay, pbufferSurface);
        if (!eglContext.equals(EGL14.EGL_NO_CONTEXT)) EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglReleaseThread();

        // Resetting to the empty handles lets a repeated releaseGl return at the display check.
        EGLSurface nosurface = EGL14.EGL_NO_SURFACE; nosurface.getClass();
        pbufferSurface = nosurface;
        EGLContext nocontext = EGL14.EGL_NO_CONTEXT; nocontext.getClass();
        eglContext = nocontext;
        EGLDisplay nodisp = EGL14.EGL_NO_DISPLAY; nodisp.getClass();
        eglDisplay = nodisp;
    }

    /**
     * Does nothing when no draw surface exists. Otherwise it switches to the pbuffer first so the
     * surface being destroyed is not current, then marks drawSurface empty so drawFrame skips
     * drawing.
     */
    public final void destroyDrawSurface() {
        if (drawSurface.equals(EGL14.EGL_NO_SURFACE)) {
            return;
        }
        EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext);
        EGL14.eglDestroySurface(eglDisplay, drawSurface);
        EGLSurface nosurface = EGL14.EGL_NO_SURFACE; nosurface.getClass();
        drawSurface = nosurface;
    }

    // piksel dikdortgenini kare boyutuna gore normalize edip uniform'a yazar
    public final void setRectUniform(String name, int[] rect) {
        // rect is {x, y, width, height} in frame pixels, and the program must be in use. For a
        // 1920x1080 frame, {960, 0, 960, 1080} becomes (0.5, 0, 0.5, 1).
        int location = GLES20.glGetUniformLocation(programId, name);
        float x = rect[0];
        float width = config.width;
        float y = rect[1];
        float height = config.height;
        GLES20.glUniform4f(location, x / width, y / height, rect[2] / width, rect[3] / height);
    }

}
