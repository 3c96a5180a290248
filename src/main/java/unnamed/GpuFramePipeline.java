/*
 * Takes WebRTC texture frames and runs them through a chain of GPU effect stages, returning a new
 * RGB texture frame or null when the frame is too small or no output slot is free. Each call to
 * processFrame first refreshes the EGL context record and compiles the shared shader programs
 * once. It then runs face tracking if any active stage needs it and copies the input into
 * outputFbo. After that it walks activeStages, alternating between the two pingPong targets and
 * ending in one of six output slots. A slot stays busy until WebRTC releases the returned buffer,
 * and every 60th frame the accumulated timing and face-tracker counters are logged and zeroed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.RendererCommon;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoFrame;

/**
 * WebRTC'nin GPU karelerini efekt aşamalarından geçiren hat:
 *
 *   • giriş dokusunu (OES veya RGB) bir FBO'ya işler (0. aşama),
 *   • etkin aşamaları sırayla iki ping-pong RGB dokusu arasında oynatır (son aşama
 *     boş bir çıktı yuvasının dokusuna yazar),
 *   • her 60 karede bir aşama sürelerini ve yüz hizmeti istatistiklerini günlüğe yazar.
 */
public final class GpuFramePipeline {

    /**
     * Log tag for all pipeline messages except the debug-drawing warning, which uses its own tag.
     */
    private static final String TAG = "GpuPipeline";

    // --- EFEKT SAHNESİ --------------------------------------------------------
    public final ColorFilterEffect sourceStage = new ColorFilterEffect();
    /**
     * Shared by beautyStage and makeupStage, which receive it in the constructor, so it must be
     * built before them.
     */
    public final GpuFaceTracker faceTracker;
    /**
     * Stage whose per-window renderedFrames and skippedFrames are logged and zeroed every 60 frames while
     * it is active.
     */
    public final BeautyRenderer beautyStage;
    /**
     * Its settings decide whether faceTracker.highResEnabled is turned on each frame.
     */
    public final MakeupStage makeupStage;
    /**
     * Background stage; its counters segmentMillis, segmentCount and uploadCount are read and
     * zeroed by the periodic log.
     */
    public final BackgroundMattingPipeline maskStage;
    /** Tüm efekt aşamaları, sabit sırayla. */
    public final List<BeautyEffect> stages;
    /** Her aşamanın art arda kullanılmadığı kare sayısı; 150'de aşama sıfırlanır. */
    public final int[] stageIdleFrames;
    /**
     * Short status text; it is set when no output slot is free.
     */
    public String lastStatus = "";

    /**
     * Holds the OES, plain and rotate shader program handles, compiled once on the first processed
     * frame.
     */
    public final ShaderProgram textureRenderer = new ShaderProgram();
    /**
     * Per-frame parameters handed to the face tracker and to every stage; the object is reused and
     * overwritten on each frame.
     */
    public final FrameInput frameParams = new FrameInput(textureRenderer);

    /**
     * Target of stage 0, the plain copy of the input texture; it is resized whenever the input
     * size changes.
     */
    public final RenderTarget outputFbo = new RenderTarget();
    /**
     * Intermediate targets for non-final stages: stage i writes pingPong[i & 1], so consecutive
     * stages never read and write the same texture.
     */
    public final RenderTarget[] pingPong = {new RenderTarget(), new RenderTarget()};
    /**
     * Final output textures, one per slot; a slot's texture is handed to WebRTC and must not be
     * drawn into while slotBusy says it is in use.
     */
    public final RenderTarget[] slotBuffers = new RenderTarget[6];
    /**
     * Busy flag per output slot, set by the GL thread when a frame is handed out and cleared from
     * the buffer release callback, hence atomic.
     */
    public final AtomicBoolean[] slotBusy = new AtomicBoolean[6];

    /**
     * Left as the identity matrix and attached to every output buffer, because stage 0 has already
     * applied the input's transform matrix.
     */
    public final Matrix textureMatrix = new Matrix();
    /**
     * Column-major copy of the input texture's transform, refreshed every frame and used by face
     * tracking and by the stage-0 copy.
     */
    public final float[] texMatrixArray = new float[16];
    public final int[] scratchInt = new int[1];
    /** Bu karede sırayla uygulanacak aşamalar. */
    public final ArrayList<BeautyEffect> activeStages = new ArrayList<>(4);

    /**
     * Counts frames since a face effect last ran. It starts at 150 so that faceTracker.release()
     * is not called before any face effect has ever run.
     */
    public int idleFrames = 150;

    /**
     * EGL context seen on the previous frame, compared with the current one to count context
     * switches.
     */
    public EGLContext glContext;
    public boolean initialized;
    public volatile boolean stopped;
    /**
     * Set when all six output slots were busy and a frame had to be dropped.
     */
    public boolean outputStarved;
    /**
     * Frames passed on without processing since the last processed frame; reset to zero at the
     * start of each processed frame.
     */
    public int skippedFrames;
    public boolean frameActive;
    /**
     * Number of frames that reached the parameter step; the first such frame gets index 1 because
     * of the pre-increment.
     */
    public long frameIndex;

    /** Çıktı dokusu serbest bırakılınca yuvayı yeniden kullanılabilir işaretler. */
    private static final class FrameReleaseCallback implements Runnable {
        private final GpuFramePipeline owner;
        private final int slotId;

        FrameReleaseCallback(GpuFramePipeline owner, int slotId) {
            this.owner = owner;
            this.slotId = slotId;
        }

        /**
         * Invoked as the release callback of the TextureBufferImpl built in processFrame, once
         * WebRTC no longer holds the output frame.
         */
        @Override
        public void run() {
            // Only clears the flag; the texture in slotBuffers[slotId] is kept and reused by a
            // later frame.
            owner.slotBusy[slotId].set(false);
        }
    }

    // --- Tanılama -------------------------------------------------------------
    public long totalCpuNs, maxFrameNs, faceServiceNs;
    /**
     * Frames counted since start; every multiple of 60 triggers the statistics log.
     */
    public int frameCount;
    /**
     * Nanoseconds spent per stage in the current 60-frame window, indexed by position in stages
     * rather than in activeStages.
     */
    public final long[] stageTimesNs;

    /**
     * The tracker is created before the two face stages that depend on it, and the matching array
     * sizes come from the stage list.
     */
    public GpuFramePipeline(Context context, FaceLandmarkTracker ignoredLiveLandmarks) {
        maskStage = new BackgroundMattingPipeline(context);
        faceTracker = new GpuFaceTracker(context);
        beautyStage = new BeautyRenderer(faceTracker);
        makeupStage = new MakeupStage(faceTracker);
        // Fixed order source, beauty, makeup, mask; indexOf on this list maps a stage to its slot
        // in stageTimesNs and stageIdleFrames.
        stages = ArrayHelpers.listOf(new BeautyEffect[]{sourceStage, beautyStage, makeupStage, maskStage});
        stageIdleFrames = new int[stages.size()];
        // Output slot targets start unallocated and are sized lazily on first use.
        for (int slotId = 0; slotId < slotBuffers.length; slotId++) slotBuffers[slotId] = new RenderTarget();
        for (int slotId = 0; slotId < slotBusy.length; slotId++) slotBusy[slotId] = new AtomicBoolean(false);
        stageTimesNs = new long[stages.size()];
    }

    /** GL bağlamı değiştiyse çerçeve kaynaklarını yeniden kur. */
    public final void updateGlContext() {
        EGLContext currentContext = EGL14.eglGetCurrentContext();
        // A null glContext means the first call, which is not counted as a change.
        if (glContext != null && !glContext.equals(currentContext)) {
            GlState.contextGeneration++;
            Log.i(TAG, "GL bağlamı değişti: çerçeve tamponları yeniden kuruluyor");
        }
        glContext = currentContext;
    }

    /**
     * Must run on the thread whose EGL context owns inputTexture. startTime is supplied by the
     * caller, so the logged CPU time covers everything from that moment until the statistics step.
     */
    public final VideoFrame processFrame(VideoFrame frame, TextureBufferImpl inputTexture, long startTime) {
        if (inputTexture.getWidth() < 64 || inputTexture.getHeight() < 64) {
            return null; // 64 pikselden küçük kareler işlenmez
        }
        updateGlContext();
        // The programs are compiled only while plainProgram is 0, so later frames reuse the same
        // handles.
        if (!initialized) {
            if (textureRenderer.plainProgram == 0) {
                // Samples an external OES texture through uTexMat, for camera-style inputs.
                textureRenderer.oesProgram = ShaderProgram.compile(
                        "\n            #extension GL_OES_EGL_image_external : require\n"
                                + "            precision mediump float;\n"
                                + "            varying vec2 vUv;\n"
                                + "            uniform samplerExternalOES uTex;\n"
                                + "            uniform mat4 uTexMat;\n"
                                + "            void main() { gl_FragColor = texture2D(uTex, (uTexMat * vec4(vUv, 0.0, 1.0)).xy); }\n"
                                + "        ");
                // Same sampling as the OES program but for an ordinary 2D texture.
                textureRenderer.plainProgram = ShaderProgram.compile(
                        "\n            precision mediump float;\n"
                                + "            varying vec2 vUv;\n"
                                + "            uniform sampler2D uTex;\n"
                                + "            uniform mat4 uTexMat;\n"
                                + "            void main() { gl_FragColor = texture2D(uTex, (uTexMat * vec4(vUv, 0.0, 1.0)).xy); }\n"
                                + "        ");
                // Maps vUv through the affine rows uR0 and uR1, flips the resulting y and forces
                // alpha to 1.
                textureRenderer.rotateProgram = ShaderProgram.compile(
                        "\n            precision mediump float;\n"
                                + "            varying vec2 vUv;\n"
                                + "            uniform sampler2D uTex;\n"
                                + "            uniform vec3 uR0;\n"
                                + "            uniform vec3 uR1;\n"
                                + "            void main() {\n"
                                + "                vec2 p = vec2(uR0.x * vUv.x + uR0.y * vUv.y + uR0.z, uR1.x * vUv.x + uR1.y * vUv.y + uR1.z);\n"
                                + "                gl_FragColor = vec4(texture2D(uTex, vec2(p.x, 1.0 - p.y)).rgb, 1.0);\n"
                                + "            }\n"
                                + "        ");
            }
            initialized = true;
            Log.i(TAG, "GPU hattı hazır");
        }
        // Picks the lowest-numbered slot whose flag is clear; with six slots, at most six output
        // frames can be held downstream at once.
        int freeOutputSlot = -1;
        for (int slotId = 0; slotId < slotBusy.length; slotId++) {
            if (!slotBusy[slotId].get()) {
                freeOutputSlot = slotId;
                break;
            }
        }
        // All slots are in use: the frame is dropped with null, and no GL work has been done yet.
        if (freeOutputSlot < 0) {
            outputStarved = true;
            lastStatus = "boş çıktı dokusu yok (geçici)";
            return null;
        }
        // Normalises any rotation into 0..359, e.g. -90 becomes ((-90 % 360) + 360) % 360 = 270.
        int frameRotation = ((frame.getRotation() % 360) + 360) % 360;
        // True for 90 and 270, where display width and height swap.
        boolean rotatedFrame = frameRotation % 180 != 0;
        skippedFrames = 0;
        frameActive = true;
        // Stage 0's target follows the input size so its texture matches the viewport used below.
        if (outputFbo.width != inputTexture.getWidth() || outputFbo.height != inputTexture.getHeight()) {
            outputFbo.resize(inputTexture.getWidth(), inputTexture.getHeight());
        }

        // Converts the input's android.graphics.Matrix into the 4x4 float layout expected by the
        // shader uniform uTexMat.
        float[] androidTransform = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(
                inputTexture.getTransformMatrix());
        System.arraycopy(androidTransform, 0, texMatrixArray, 0, androidTransform.length);
        // Chooses between the OES and the plain sampling path for both face tracking and stage 0.
        boolean oesInput = inputTexture.getType() == VideoFrame.TextureBuffer.Type.OES;

        frameParams.width = inputTexture.getWidth();
        frameParams.height = inputTexture.getHeight();
        // Dönüş satırlarını yalnız dönüş değişince veya ilk karede yeniden kur.
        if (frameRotation != frameParams.rotation || frameIndex == 0) {
            // Checking frameIndex == 0 covers the first frame, where frameParams.rotation may
            // already equal the new rotation before any rows were built.
            frameParams.displayTransform = Rotations.displayMatrix(frameRotation);
            frameParams.screenTransform = Rotations.landmarkMatrix(frameRotation);
        }
        frameParams.rotation = frameRotation;
        // For a 640x480 input rotated by 90, display size becomes 480x640.
        frameParams.displayWidth = rotatedFrame ? inputTexture.getHeight() : inputTexture.getWidth();
        frameParams.displayHeight = rotatedFrame ? inputTexture.getWidth() : inputTexture.getHeight();
        frameParams.timestampNs = frame.getTimestampNs();
        // frameIndex is incremented here, after the row check above that tests the old value.
        frameParams.frameNumber = ++frameIndex;
        // Stages see the stage-0 copy through this field, and it is filled later in this same
        // call.
        frameParams.outputTexture = outputFbo.texture;

        // Küçük çalışma kopyası: uzun kenar en çok 80 px, her kenar en az 8 px.
        float memoryScale = Math.min(1f, 80.0F
                / Math.max(frameParams.displayWidth, frameParams.displayHeight));
        // For a 1280x720 display, memoryScale = 80/1280 = 0.0625, giving 80x45. A 64x64 frame
        // keeps scale 1, and a very thin 1280x64 frame gives 80x4, which is raised to 8.
        frameParams.targetWidth = Math.max(8, (int) (frameParams.displayWidth * memoryScale));
        frameParams.targetHeight = Math.max(8, (int) (frameParams.displayHeight * memoryScale));

        // Checks every active stage without stopping early; any one that reports isActive() turns
        // on face tracking for the whole frame.
        boolean faceEffectEnabled = false;
        for (BeautyEffect anyStage : activeStages) {
            if (anyStage.isActive()) {
                faceEffectEnabled = true;
            }
        }

        GLES20.glDisable(GLES20.GL_BLEND);
        if (faceEffectEnabled) {
            // Resetting to 0 restarts the 150-frame countdown that leads to releasing the tracker.
            idleFrames = 0;
            // Yüz hizmeti hata verirse etkin aşamalar silinir ve hata yukarı iletilir.
            try {
                long faceStart = System.nanoTime();
                MakeupSettings settings;
                // Turned on only if makeup is in this frame's chain, has settings, and at least
                // one layer amount is positive or an overlay is present.
                faceTracker.highResEnabled = activeStages.contains(makeupStage)
                        && (settings = makeupStage.settings) != null
                        && (settings.linerAmount > 0.0F || settings.lashAmount > 0.0F
                                || settings.hasLens() || settings.hasShadow()
                                || settings.cornerAmount > 0.0F || settings.catchlightAmount > 0.0F
                                || settings.underEyeAmount > 0.0F);
                // Reads the raw input texture with its transform, so tracking does not depend on
                // the stage-0 copy that is drawn afterwards.
                faceTracker.readFrame(frameParams, inputTexture.getTextureId(), oesInput, texMatrixArray);
                faceTracker.onFrame(frameParams);
                // Only the successful path is timed; the total is averaged over 60 frames in the
                // log.
                faceServiceNs += System.nanoTime() - faceStart;
            } catch (Throwable faceError) {
                // The output slot has not been marked busy yet, so rethrowing here leaves no slot
                // reserved.
                for (BeautyEffect stage : activeStages) {
                    if (stage.isActive()) stage.markFailed();
                }
                throw faceError;
            }
        } else if (idleFrames < 150 && ++idleFrames == 150) {
            // 150 kare boyunca yüz efekti yoksa yüz hizmeti bırakılır.
            faceTracker.release();
        }

        // Stage 0: copies the input into outputFbo at input resolution, applying the texture
        // transform, so later stages always read an upright RGB texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFbo.framebuffer());
        GLES20.glViewport(0, 0, inputTexture.getWidth(), inputTexture.getHeight());
        textureRenderer.render(texMatrixArray, inputTexture.getTextureId(), oesInput); // 0. aşama

        // The slot chosen earlier receives the last stage's output.
        RenderTarget finalTarget = slotBuffers[freeOutputSlot];
        if (finalTarget.width != inputTexture.getWidth() || finalTarget.height != inputTexture.getHeight()) {
            finalTarget.resize(inputTexture.getWidth(), inputTexture.getHeight());
        }
        int sourceTexture = outputFbo.texture;
        // With stages A, B and C: A reads outputFbo and writes pingPong[0], B writes pingPong[1],
        // and C writes finalTarget. A single stage writes straight from outputFbo into
        // finalTarget.
        for (int stageIndex = 0; stageIndex < activeStages.size(); stageIndex++) {
            RenderTarget destination = stageIndex == activeStages.size() - 1
                    ? finalTarget : pingPong[stageIndex & 1];
            if (destination.width != inputTexture.getWidth() || destination.height != inputTexture.getHeight()) {
                destination.resize(inputTexture.getWidth(), inputTexture.getHeight());
            }
            // Aşama FBO'ya ham piksel kopyalar: karıştırma kapalı olmalı.
            GLES20.glDisable(GLES20.GL_BLEND);
            long stageStart = System.nanoTime();
            activeStages.get(stageIndex).render(frameParams, sourceTexture, destination);
            // Time is added under the stage's fixed index, so the log can report each stage
            // regardless of its position in this frame's chain.
            stageTimesNs[stages.indexOf(activeStages.get(stageIndex))] += System.nanoTime() - stageStart;
            // The next stage reads what this one just wrote.
            sourceTexture = destination.texture;
        }
        // 150 kare boyunca kullanılmayan aşamayı sıfırla.
        for (int stageIndex = 0; stageIndex < stages.size(); stageIndex++) {
            // A stage in the chain has its idle count cleared; an absent one counts up, and
            // release() runs exactly once, on the 150th consecutive absent frame.
            if (activeStages.contains(stages.get(stageIndex))) stageIdleFrames[stageIndex] = 0;
            else if (++stageIdleFrames[stageIndex] == 150) {
                stages.get(stageIndex).release();
            }
        }

        // Hata ayıklama çizimi: model noktaları (kırmızı), izlenen noktalar (yeşil) ve çevre çizgileri (sarı).
        if (faceEffectEnabled) {
            // Scratch float buffer owned by the tracker, refilled for every debug draw call below.
            FloatBuffer vertices = faceTracker.vertexBuffer;
            if (faceTracker.debugDrawing) {
                FaceOverlay landmarks = faceTracker.currentResult;
                if (landmarks != null) {
                    try {
                        float[] points = landmarks.points;
                        // The debug program and its attribute and uniform locations are created
                        // lazily the first time a debug overlay is drawn.
                        if (faceTracker.debugProgram < 0) {
                            faceTracker.debugProgram = GpuFaceTracker.createDebugProgram();
                            faceTracker.debugPositionAttr = GLES20.glGetAttribLocation(faceTracker.debugProgram, "aPos");
                            faceTracker.debugSizeUniform = GLES20.glGetUniformLocation(faceTracker.debugProgram, "uSize");
                            faceTracker.debugColorUniform = GLES20.glGetUniformLocation(faceTracker.debugProgram, "uColor");
                        }
                        // Draws on top of the finished output texture, so the overlay appears in
                        // the frame sent downstream.
                        frameParams.bindOutput(finalTarget);
                        GLES20.glDisable(GLES20.GL_BLEND);
                        GLES20.glUseProgram(faceTracker.debugProgram);
                        GLES20.glEnableVertexAttribArray(faceTracker.debugPositionAttr);
                        // Point size grows with the short side, e.g. 1080 / 240 = 4.5, with a
                        // floor of 2; lines are 0.6 of that, but never below 1.
                        float pointSize = Math.max(2.0F, Math.min(frameParams.width, frameParams.height) / 240.0F);
                        GLES20.glLineWidth(Math.max(1.0F, 0.6F * pointSize));
                        if (faceTracker.hasModelResult) {
                            ((Buffer) vertices).clear();
                            // 936 floats are 468 x,y pairs, matching the 468 points drawn below.
                            vertices.put(faceTracker.modelPoints, 0, 936);
                            ((Buffer) vertices).position(0);
                            GLES20.glVertexAttribPointer(faceTracker.debugPositionAttr, 2, GLES20.GL_FLOAT, false, 0,
                                    faceTracker.vertexBuffer);
                            GLES20.glUniform1f(faceTracker.debugSizeUniform, pointSize);
                            GLES20.glUniform4f(faceTracker.debugColorUniform, 1.0F, 0.15F, 0.15F, 1.0F);
                            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 468);
                        }
                        ((Buffer) vertices).clear();
                        // 956 floats are 478 x,y pairs, drawn as 478 points.
                        vertices.put(points, 0, 956);
                        ((Buffer) vertices).position(0);
                        GLES20.glVertexAttribPointer(faceTracker.debugPositionAttr, 2, GLES20.GL_FLOAT, false, 0,
                                faceTracker.vertexBuffer);
                        GLES20.glUniform1f(faceTracker.debugSizeUniform, pointSize);
                        GLES20.glUniform4f(faceTracker.debugColorUniform, 0.1F, 1.0F, 0.2F, 1.0F);
                        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 478);
                        GLES20.glUniform4f(faceTracker.debugColorUniform, 1.0F, 0.9F, 0.1F, 1.0F);
                        // Each contour copies the x,y pairs of its indexed points into the buffer
                        // and draws them as a closed loop.
                        for (int[] contour : GpuFaceTracker.CONTOUR_GROUPS) {
                            ((Buffer) vertices).clear();
                            for (int pointIndex : contour) {
                                // points holds interleaved x,y values, so point n starts at index
                                // 2n.
                                int offset = pointIndex * 2;
                                vertices.put(points[offset]);
                                vertices.put(points[offset + 1]);
                            }
                            ((Buffer) vertices).position(0);
                            GLES20.glVertexAttribPointer(faceTracker.debugPositionAttr, 2, GLES20.GL_FLOAT, false, 0,
                                    faceTracker.vertexBuffer);
                            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, contour.length);
                        }
                        GLES20.glDisableVertexAttribArray(faceTracker.debugPositionAttr);
                        // Restores the default width so later GL users are not affected.
                        GLES20.glLineWidth(1.0F);
                    } catch (Throwable drawError) {
                        // Turning debug drawing off after the first failure stops the same error
                        // from repeating on every frame.
                        faceTracker.debugDrawing = false;
                        Log.w("GpuFace", "yüz: hata ayıklama çizimi yapılamadı: " + drawError);
                    }
                }
            }
        }
        if (faceEffectEnabled) {
            // Pushes the queued GL commands to the GPU before the texture is handed on; this runs
            // only on frames where face tracking ran.
            GLES20.glFlush();
        }
        // Marked busy only after all drawing has finished, so the slot is freed again by
        // FrameReleaseCallback when the consumer releases the buffer.
        slotBusy[freeOutputSlot].set(true);
        // Keeps the input's size, I420 conversion handler and YUV converter, while pointing at the
        // slot texture with an identity matrix.
        VideoFrame.TextureBuffer processed = new TextureBufferImpl(
                inputTexture.getWidth(), inputTexture.getHeight(),
                VideoFrame.TextureBuffer.Type.RGB, finalTarget.texture, textureMatrix,
                inputTexture.getToI420Handler(), inputTexture.getYuvConverter(),
                new FrameReleaseCallback(this, freeOutputSlot));

        long cpuNs = System.nanoTime() - startTime;
        totalCpuNs += cpuNs;
        maxFrameNs = Math.max(maxFrameNs, cpuNs);
        // Statistics cover a window of 60 frames; every accumulator read below is zeroed after it
        // is written to the log.
        if (++frameCount % 60 == 0) {
            StringBuilder stageLog = new StringBuilder("GPU kare başına ort. CPU süresi ");
            // Dividing by 6E07 gives milliseconds averaged over 60 frames, e.g. 300,000,000 ns
            // becomes 5.0 ms.
            FormatUtils.appendFormat(new Object[]{totalCpuNs / 6E07}, 1, "%.1f", stageLog, " ms (en uzun ");
            // The longest single frame is converted straight to milliseconds.
            FormatUtils.appendFormat(new Object[]{maxFrameNs / 1E06}, 1, "%.1f", stageLog, " ms); aşamalar:");
            for (BeautyEffect stage : activeStages) {
                stageLog.append(' ');
                stageLog.append(stage.getName());
                if (stage == sourceStage) {
                    stageLog.append('=');
                    stageLog.append((String) sourceStage.fadeState.source);
                }
                stageLog.append(' ');
                // Stage time is also divided over all 60 frames, even if the stage ran on only
                // some of them.
                FormatUtils.appendFormat(new Object[]{stageTimesNs[stages.indexOf(stage)] / 6E07}, 1, "%.1f",
                        stageLog, " ms");
            }
            if (faceServiceNs > 0) {
                stageLog.append("; yüz hizmeti (okuma + izleme) ");
                FormatUtils.appendFormat(new Object[]{faceServiceNs / 6E07}, 1, "%.1f", stageLog, " ms");
            }
            faceServiceNs = 0;
            Arrays.fill(stageTimesNs, 0L);
            if (activeStages.contains(maskStage)) {
                stageLog.append("; ");
                // A zero segmentCount yields 0 instead of dividing by zero.
                long averageSegmentMs = maskStage.segmentCount > 0
                        ? maskStage.segmentMillis / maskStage.segmentCount : 0L;
                // The motion-reset part is added only when rvm exists, otherwise it
                // is an empty string.
                String motionResetText = maskStage.rvm != null
                        ? ConcatUtils.concat(maskStage.rvm.motionResets, ", RVM hafıza sıfırlama ") : "";
                String maskText = ConcatUtils.finish(" yeni maske)", motionResetText,
                        new StringBuilder("bölütleme (").append(maskStage.label).append(") ort. ")
                                .append(averageSegmentMs).append(" ms (").append(maskStage.segmentCount)
                                .append(" kez, ").append(maskStage.uploadCount));
                // Clears the mask stage's window counters once they are in the text.
                maskStage.segmentMillis = 0;
                maskStage.segmentCount = 0;
                maskStage.uploadCount = 0;
                stageLog.append(maskText);
            }
            if (activeStages.contains(beautyStage)) {
                stageLog.append("; ");
                String beautyText = FormatUtils.buildString(FormatUtils.newBuilder("güzel: ",
                        beautyStage.renderedFrames, " kare işlendi, ", beautyStage.skippedFrames,
                        " kare yüzsüz geçti (pencere "), (int) beautyStage.faceWidth, " px)");
                beautyStage.renderedFrames = 0;
                beautyStage.skippedFrames = 0;
                stageLog.append(beautyText);
            }
            if (activeStages.contains(makeupStage)) {
                stageLog.append("; ");
                // Guarded against an empty window; sumDelta over sampleCount gives the average,
                // e.g. 12.0 over 4 samples is 3.0.
                float averageAnchorDelta = makeupStage.sampleCount > 0
                        ? makeupStage.sumDelta / makeupStage.sampleCount : 0f;
                StringBuilder makeupLog = FormatUtils.newBuilder("makyaj: ", makeupStage.renderedCount,
                        " kare işlendi, ", makeupStage.skippedCount,
                        " kare yüzsüz geçti, bayat maske kayması ort. ");
                ConcatUtils.appendAll(makeupLog, String.format("%.1f", averageAnchorDelta), " px / en çok ",
                        String.format("%.1f", makeupStage.maxDelta), " px (");
                String makeupText = FormatUtils.buildString(makeupLog, makeupStage.sampleCount,
                        " karede önceki maske kullanıldı)");
                // All makeup window counters are zeroed after they are formatted.
                makeupStage.renderedCount = 0;
                makeupStage.skippedCount = 0;
                makeupStage.sampleCount = 0;
                makeupStage.sumDelta = 0f;
                makeupStage.maxDelta = 0f;
                stageLog.append(makeupText);
            }
            if (activeStages.contains(beautyStage) || activeStages.contains(makeupStage)) {
                StringBuilder faceLog = new StringBuilder("yüz ");
                String faceText;
                // After release() only a short line is logged, and the tracker counters are left
                // untouched.
                if (faceTracker.released) {
                    faceText = faceLog.append("hizmeti kapalı").toString();
                } else {
                    // Any loaderState other than 2 adds a loading note ahead of the figures.
                    if (faceTracker.loaderState != 2) {
                        faceLog.append("(model yükleniyor) ");
                    }
                    if (faceTracker.resultCount > 0) {
                        faceLog.append("model ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.inferenceSum / faceTracker.resultCount}, 1,
                                "%.1f", faceLog, " ms (en uzun ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.inferenceMax}, 1, "%.0f", faceLog, "), ");
                        faceLog.append(faceTracker.resultCount);
                        faceLog.append(" sonuç, yüzlü ");
                        faceLog.append(faceTracker.faceResultCount);
                    }
                    if (faceTracker.latencyCount > 0) {
                        faceLog.append(", model sonucu yaşı ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.latencySum / faceTracker.latencyCount}, 1,
                                "%.0f", faceLog, " ms (kare izleme ile kapatılır)");
                    }
                    if (faceTracker.readAttempts > 0) {
                        faceLog.append(", okuma [");
                        faceLog.append(faceTracker.asyncActive ? "EŞZAMANSIZ" : "eşzamanlı");
                        faceLog.append("] ");
                        FormatUtils.appendFormat(
                                new Object[]{faceTracker.readTimeSum / 1E06 / faceTracker.readAttempts}, 1,
                                "%.2f", faceLog, " ms (en uzun ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.readTimeMax / 1E06}, 1, "%.1f",
                                faceLog, ") x");
                        faceLog.append(faceTracker.readAttempts);
                        if (faceTracker.highResCount > 0) {
                            faceLog.append(", bunun ");
                            faceLog.append(faceTracker.highResCount);
                            faceLog.append(" karesinde modele büyük kopya da okundu");
                        }
                        faceTracker.highResCount = 0;
                        int readCount = faceTracker.readSuccessCount;
                        if (readCount > 0) {
                            // A readDelay below 1 is reported as about zero frames of delay,
                            // otherwise as about one.
                            float readDelay = faceTracker.readLatencySum / readCount;
                            faceLog.append(", okuma gecikmesi ");
                            FormatUtils.appendFormat(new Object[]{readDelay}, 1, "%.0f", faceLog, " ms (");
                            faceLog.append(readDelay < 1.0F ? "0" : "~1");
                            faceLog.append(" kare)");
                        }
                    }
                    if (faceTracker.frameCount > 0) {
                        faceLog.append(", kare izleme ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.flowTimeSum / 1E06 / faceTracker.frameCount},
                                1, "%.2f", faceLog, " ms, nokta ");
                        faceLog.append(faceTracker.trackedPointSum / faceTracker.frameCount);
                        faceLog.append(" (en az ");
                        int bestPoints = faceTracker.minTrackedPoints;
                        // 999 is the starting value of minTrackedPoints and is restored at the end
                        // of each window; it is printed as 0 when no lower count was recorded.
                        faceLog.append(bestPoints == 999 ? 0 : bestPoints);
                        faceLog.append("), yedek dönüşüm ");
                        faceLog.append(faceTracker.similarityFallbackCount);
                        faceLog.append(", ilerlenemeyen ");
                        faceLog.append(faceTracker.trackFailCount);
                        faceLog.append('/');
                        faceLog.append(faceTracker.frameCount);
                        faceLog.append(", atılan çevre noktası ");
                        FormatUtils.appendFormat(
                                new Object[]{(float) faceTracker.extraRejectCount / faceTracker.frameCount}, 1, "%.1f",
                                faceLog, " / kare, büyük hareket kipi ");
                        faceLog.append(faceTracker.retrackCount);
                        faceLog.append(" kare, güven düşük (efekt sönük) ");
                        faceLog.append(faceTracker.unstableCount);
                        faceLog.append(" kare");
                        // weakFlags is a bitmask; each of bits 1, 2, 4 and 8 that is set adds its
                        // own reason word.
                        if (faceTracker.unstableCount > 0) {
                            faceLog.append(" [neden:");
                            if ((faceTracker.weakFlags & 1) != 0) {
                                faceLog.append(" oturtma");
                            }
                            if ((faceTracker.weakFlags & 2) != 0) {
                                faceLog.append(" az-nokta");
                            }
                            if ((faceTracker.weakFlags & 4) != 0) {
                                faceLog.append(" aşırı-hareket");
                            }
                            if ((faceTracker.weakFlags & 8) != 0) {
                                faceLog.append(" model-uyuşmuyor");
                            }
                            faceLog.append("]");
                        }
                        faceLog.append(", ardışık kare sapması ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.motionSum / faceTracker.frameCount}, 1,
                                "%.2f", faceLog, " px, kare hareketi ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.fitErrorSum / faceTracker.frameCount},
                                1, "%.1f", faceLog, " px");
                    }
                    if (faceTracker.jitterCount > 0) {
                        faceLog.append(", çıpa farkı ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.correctionSum / faceTracker.jitterCount}, 1,
                                "%.1f", faceLog, " px (en çok ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.correctionMax}, 1, "%.0f", faceLog,
                                "), duruş güveni ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.blendSum / faceTracker.jitterCount},
                                1, "%.2f", faceLog, ", merkez farkı yatay ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.offsetSumX / faceTracker.jitterCount}, 1,
                                "%.0f", faceLog, " / dikey ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.offsetSumY / faceTracker.jitterCount}, 1,
                                "%.0f", faceLog, " px (en kötü yatay ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.maxOffsetX}, 1, "%.0f", faceLog,
                                " / dikey ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.maxOffsetY}, 1, "%.0f", faceLog,
                                "), reddedilen şüpheli sonuç ");
                        faceLog.append(faceTracker.jumpRejectCount);
                    }
                    faceLog.append(", izleme kazancı ");
                    faceLog.append(String.format("%.2f", faceTracker.scaleGain));
                    if (faceTracker.scaleFixCount > 0) {
                        faceLog.append(" (gerçek / ölçülen yol ort. ");
                        FormatUtils.appendFormat(new Object[]{faceTracker.scaleFixSum / faceTracker.scaleFixCount}, 1,
                                "%.2f", faceLog, ", ");
                        faceLog.append(faceTracker.scaleFixCount);
                        faceLog.append(" ölçüm)");
                    }
                    faceLog.append(", sıçrama ");
                    faceLog.append(faceTracker.centerJumpCount);
                    faceLog.append(", kayıp ");
                    faceLog.append(faceTracker.lossCount);
                    faceLog.append(", yeniden tohumlama ");
                    faceLog.append(faceTracker.reseedCount);
                    faceLog.append(", sınırlanan çıpa ");
                    faceLog.append(faceTracker.clampCount);
                    faceLog.append(", yüz genişliği ");
                    faceLog.append((int) faceTracker.faceWidth);
                    faceLog.append(" px, sönüm ");
                    faceLog.append(String.format("%.2f", faceTracker.stability));
                    if (faceTracker.debugDrawing) {
                        faceLog.append(", HATA AYIKLAMA ÇİZİMİ AÇIK");
                    }
                    // Zeroes every tracker window counter read above, so the next log reflects
                    // only the next 60 frames.
                    faceTracker.resultCount = 0;
                    faceTracker.inferenceSum = 0.0F;
                    faceTracker.inferenceMax = 0.0F;
                    faceTracker.faceResultCount = 0;
                    faceTracker.readAttempts = 0;
                    faceTracker.readTimeSum = 0L;
                    faceTracker.readTimeMax = 0L;
                    faceTracker.readSuccessCount = 0;
                    faceTracker.readLatencySum = 0.0F;
                    faceTracker.frameCount = 0;
                    faceTracker.flowTimeSum = 0L;
                    faceTracker.trackedPointSum = 0;
                    faceTracker.trackFailCount = 0;
                    faceTracker.motionSum = 0.0F;
                    faceTracker.fitErrorSum = 0.0F;
                    faceTracker.latencyCount = 0;
                    faceTracker.latencySum = 0.0F;
                    faceTracker.jitterCount = 0;
                    faceTracker.correctionSum = 0.0F;
                    faceTracker.correctionMax = 0.0F;
                    faceTracker.blendSum = 0.0F;
                    faceTracker.scaleFixCount = 0;
                    faceTracker.scaleFixSum = 0.0F;
                    faceTracker.jumpRejectCount = 0;
                    faceTracker.offsetSumX = 0.0F;
                    faceTracker.offsetSumY = 0.0F;
                    faceTracker.maxOffsetX = 0.0F;
                    faceTracker.maxOffsetY = 0.0F;
                    faceTracker.centerJumpCount = 0;
                    faceTracker.lossCount = 0;
                    faceTracker.reseedCount = 0;
                    faceTracker.clampCount = 0;
                    faceTracker.similarityFallbackCount = 0;
                    // Restored to 999 so the next window's minimum can be taken from scratch.
                    faceTracker.minTrackedPoints = 999;
                    faceTracker.extraRejectCount = 0;
                    faceTracker.retrackCount = 0;
                    faceTracker.unstableCount = 0;
                    faceTracker.weakFlags = 0;
                    faceText = faceLog.toString();
                }
                Log.i(TAG, faceText);
            }
            Log.i(TAG, stageLog.toString());
            // The CPU totals are cleared after every log line, whichever stages were active.
            totalCpuNs = 0;
            maxFrameNs = 0;
        }
        // Passes on the input's rotation and timestamp, because the stages draw at input
        // orientation and do not rotate the image.
        return new VideoFrame(processed, frame.getRotation(), frame.getTimestampNs());
    }
}
