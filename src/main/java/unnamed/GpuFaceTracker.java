/*
 * Tracks one face across camera frames by combining sparse optical flow with periodic landmark
 * results from the MediaPipe FaceLandmarker. readFrame draws the camera texture into a small RGBA
 * render target and reads it back, either at once or one frame late through two alternating
 * targets. onFrame must then run for the same frame: it builds a four-level green pyramid, tracks
 * up to 40 landmarks, fits a 3x4 pose that moves all 478 points, merges the newest model result
 * and launches the next detection. Loading, detection and release run as tasks on one worker
 * thread. Results come back through pendingResult and detectBusy, and publish turns the points
 * into the display and screen overlay.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Only lock, detectBusy, pendingResult and the volatile fields are guarded or atomic. The rest is
 * plain mutable state, which readFrame, onFrame, publish and applyDetection update in sequence on
 * the calling thread.
 */
public final class GpuFaceTracker {
    // Landmarks that are always tracked between model results.
    public static final int[] TRACK_LANDMARKS = {33, 133, 362, 263, 159, 145, 386, 374, 70, 107, 336, 300, 1, 4, 6,
            168, 61, 291, 0, 17, 152, 9, 205, 425};
    public static final int[][] CONTOUR_GROUPS = {
            FaceIndices.OUTLINE,
            FaceIndices.RIGHT_EYE,
            FaceIndices.LEFT_EYE,
            FaceIndices.RIGHT_BROW,
            FaceIndices.LEFT_BROW,
            FaceIndices.LIPS,
            FaceIndices.INNER_MOUTH};

    public final Context appContext;
    /**
     * Guards lazy creation of the executor, the loaderState move from 0 to 1 in ensureLoader and
     * the posting of the release task.
     */
    public final Object lock;
    public volatile boolean released;
    /**
     * ensureLoader only moves 0 to 1, and resets it to 0 when the task cannot be submitted.
     * readFrame reads pixels and onFrame launches detections only while the value is 2.
     */
    public volatile int loaderState;
    public ExecutorService executor;
    /**
     * Set with compareAndSet in onFrame before a FaceLandmarkRunnable is submitted, and cleared there
     * again if submission throws. While it is true, no new detection launches and no
     * high-resolution read is made.
     */
    public final AtomicBoolean detectBusy;
    /**
     * Hand-off slot for the latest model result. onFrame takes it with getAndSet(null), so each
     * result is merged at most once, and resetTracking empties it so that results from an
     * abandoned session are never merged.
     */
    public final AtomicReference<DetectionResult> pendingResult;
    public FaceLandmarker landmarker;
    public Bitmap bitmap;
    public long lastTimestampMs;
    public boolean markerPending;
    public int cleanInferences;
    public boolean crashMarkerAttempted;
    public int consecutiveFailures;
    public float lastFaceX;
    public float lastFaceY;
    public int[] detectorPixels;

    public final RenderTarget target;
    public ByteBuffer readBuffer;
    public byte[] pixels;
    /**
     * The buffer handed to a FaceLandmarkRunnable, kept apart from pixels so the next readFrame can
     * overwrite pixels while detection runs. It is only rewritten after detectBusy was won.
     */
    public byte[] detectPixels;
    public int frameWidth;
    public int frameHeight;
    public boolean hasPixels;
    public int sourceWidth;
    public int sourceHeight;
    public int viewWidth;
    public int viewHeight;
    public int rotation;
    /**
     * Incremented each time the source size, rotation or timing breaks continuity. Detections and
     * async pending reads carry the value they were started with and are ignored when it no longer
     * matches.
     */
    public int sessionGeneration;
    public long lastFrameTime;
    public final ImagePyramid pyramid;

    // Current landmarks in small-frame pixels (x, y pairs) and their depths.
    public final float[] points;
    /**
     * Depth per landmark in the same small-frame pixel units as points, scaled from the model's z
     * by depthScale in applyDetection.
     */
    public final float[] depths;
    /**
     * Model landmarks of the latest result, converted to small-frame pixels and then moved forward
     * through the recorded poses. modelNormalized keeps the same points in 0..1 frame coordinates.
     */
    public final float[] modelPoints;
    public final float[] modelNormalized;
    public boolean hasModelResult;
    public boolean tracking;
    public long lastModelTimestamp;
    public float visibility;
    public float shiftX;
    public float shiftY;

    // Ring buffer of the last 32 frame-to-frame poses (3x4 row-major each).
    public final long[] poseTimes;
    /**
     * Slot s holds its pose at offset s * 12 and its read timestamp in poseTimes[s].
     * poseHistoryCount counts all entries ever written, so slot = count % 32.
     */
    public final float[] poseHistory;
    /**
     * Largest anchor displacement of the pose in that slot. Zero means the pose was identity or
     * was not applied, and both replays in applyDetection skip such slots.
     */
    public final float[] poseMotions;
    public long poseHistoryCount;
    public float poseMotion;
    /**
     * The frame side used to turn model z into pixels: frameWidth, or frameHeight when rotation is
     * 90 or 270. publish divides depths by it to give normalized overlay depths.
     */
    public float depthScale;
    public final float[] modelDepths;

    /**
     * The first 24 entries are always TRACK_LANDMARKS and the rest are outline points from
     * seedTrackPoints. onFrame relies on this order when it fits the fixed points first.
     */
    public final int[] trackIndices;
    public int trackPointCount;
    public int framesSinceSeed;
    public final float[] trackZ;
    /**
     * Earliest read timestamp at which a new detection may start, set from the last inference time
     * in applyDetection and reset to 0 by resetTracking.
     */
    public long nextDetectTime;
    public final float[] trackX;
    public final float[] trackY;
    public final float[] trackedX;
    public final float[] trackedY;
    public final boolean[] trackOk;
    /**
     * Shared scratch buffer of 40 floats, used for residuals in fitPoseRobust and for median
     * offsets in the similarity fallback. Its contents never outlive one call.
     */
    public final float[] scratch;
    /**
     * Frame-to-frame pose of the current frame, 3x4 row-major with rows for x, y and depth,
     * mapping previous small-frame positions to current ones.
     */
    public final float[] pose;
    public final FaceOverlay result;
    /**
     * Either null or the reused result overlay. It is null whenever the face is not tracked or has
     * faded out.
     */
    public FaceOverlay currentResult;

    public int resultCount;
    public float inferenceSum;
    public float inferenceMax;
    public int faceResultCount;
    public int readAttempts;
    public long readTimeSum;
    public long readTimeMax;
    public int frameCount;
    public long flowTimeSum;
    public int trackedPointSum;
    public int trackFailCount;
    public float fitErrorSum;
    public float motionSum;
    public int latencyCount;
    public float latencySum;
    public int jitterCount;
    public float correctionSum;
    public float correctionMax;
    public float blendSum;
    /**
     * Timestamp and sample centre of the previous accepted model result. A zero timestamp disables
     * the motion comparison on the next result.
     */
    public long prevModelTimestamp;
    public float prevModelX;
    public float prevModelY;
    public float prevModelZ;
    /**
     * Multiplies the non-identity part of each flow pose in onFrame. A value of 1 leaves poses
     * untouched.
     */
    public float scaleGain;
    /**
     * Number of consecutive model results rejected as sudden jumps. Reset to 0 by any result that
     * does not look like a jump.
     */
    public int jumpStreak;
    public int jumpRejectCount;
    public float offsetSumX;
    public float offsetSumY;
    public float maxOffsetX;
    public float maxOffsetY;
    public int scaleFixCount;
    public float scaleFixSum;
    public int lossCount;
    /**
     * Distance in view pixels between the landmark pair at points[468] and points[908], as
     * published last frame. applyDetection and publish convert it back to small-frame pixels for
     * motion thresholds.
     */
    public float faceWidth;

    public boolean highResEnabled;
    public final RenderTarget highResTarget;
    public ByteBuffer highResBuffer;
    public byte[] highResPixels;
    public int highResWidth;
    public int highResHeight;
    public boolean highResReady;
    public int highResCount;

    public boolean asyncRequested;
    public boolean asyncAllowed;
    public boolean asyncActive;
    public File asyncFlagFile;
    public final RenderTarget altTarget;
    public boolean useAltBuffer;
    /**
     * Render target drawn on the previous async frame, waiting to be read on the next one,
     * together with its size, timestamp and session and GL context generations.
     */
    public RenderTarget pendingTarget;
    public int pendingWidth;
    public int pendingHeight;
    public long pendingTimestamp;
    public int pendingGeneration;
    /**
     * Compared with GlState.contextGeneration so that a target drawn under an earlier GL context
     * is never read.
     */
    public int pendingGlGeneration;
    /**
     * Time of the last model face found on the async path. onFrame measures the gap from it to
     * decide whether to probe the synchronous path.
     */
    public long lastAsyncFaceTime;
    public int facesSinceSwitch;
    public int resultsSinceSwitch;
    public long syncProbeDeadline;
    public boolean syncProbe;
    public long asyncCheckAfter;
    public int asyncFailCount;
    public boolean compareEnabled;
    public File compareFlagFile;
    /**
     * Synchronous snapshot of one async frame, read right after drawing, and the timestamp of that
     * frame. The next async read of the same frame is compared against it.
     */
    public byte[] compareBytes;
    public long compareTimestamp;
    public int compareCounter;
    public ByteBuffer compareBuffer;
    public long readTimestamp;
    /**
     * Read timestamp of the previous flow frame. It is 0 right after a reset, which keeps
     * poseValid false for the first pose.
     */
    public long prevFlowTimestamp;
    /**
     * Pose of the latest flow frame and the one before. publish uses both to extrapolate the
     * one-frame-old async image forward.
     */
    public final float[] lastPose;
    public boolean poseValid;
    /**
     * Copies of points and depths with carry offsets or extrapolation applied, so publish can
     * change what is drawn without touching the tracked state.
     */
    public final float[] carriedPoints;
    public final float[] carriedDepths;
    public int readSuccessCount;
    public float readLatencySum;
    /**
     * Time between the last two flow reads, in nanoseconds. It is the unit publish divides the
     * elapsed time by when extrapolating.
     */
    public long poseInterval;
    public final float[] extrapolatedPose;
    /**
     * Per-coordinate offset from the new model position back to the old tracked position after a
     * reseed. publish adds it and decays it to 60% each frame while carryWeight is positive.
     */
    public final float[] carryOffsets;
    public float carryWeight;
    public final float[] prevPose;
    public boolean prevPoseValid;
    public final boolean[] trackOkBackup;
    public final float[] poseBackup;
    public int extraRejectCount;
    public int retrackCount;
    /**
     * Published confidence from 0 to 1. It is multiplied into overlay alpha and falls quickly
     * whenever publish finds an unstable reason.
     */
    public float stability;
    public float modelDrift;
    public int unstableCount;
    public int weakFlags;
    public float frameMotion;
    /**
     * Consecutive flow frames without a full 3D pose fit. failedStreak counts consecutive frames
     * with no fit at all.
     */
    public int weakFrames;
    public int failedStreak;
    public int trackedPoints;
    public long weakSinceFrame;
    public int weakMinPoints;
    public int weakFallbackCount;
    public int weakFailCount;
    public float fitError;
    public int missCount;
    public boolean lost;
    public long lostSince;
    public float prevCenterX;
    public float prevCenterY;
    public int centerJumpCount;
    public int reseedCount;
    public int clampCount;
    public int similarityFallbackCount;
    /**
     * Starts at 999 so that the first tracked count always becomes the minimum.
     */
    public int minTrackedPoints;
    public int tickCount;
    public boolean debugDrawing;
    public File debugFile;
    public int debugColorUniform;
    public int debugProgram;
    public int debugPositionAttr;
    public int debugSizeUniform;
    /**
     * 3824 bytes hold 956 floats, one x and y pair for each of the 478 landmarks.
     */
    public final FloatBuffer vertexBuffer;

    /**
     * Allocates every per-landmark array once: 956 floats for x, y pairs and 478 for depths. The
     * per-frame methods then only write into them. rotation -1 and lastFrameTime 0 make the first
     * readFrame start a new session.
     */
    public GpuFaceTracker(Context context) {
        appContext = context.getApplicationContext();
        lock = new Object();
        detectBusy = new AtomicBoolean(false);
        pendingResult = new AtomicReference<>(null);
        lastFaceX = -1.0F;
        lastFaceY = -1.0F;
        detectorPixels = new int[0];
        target = new RenderTarget();
        pixels = new byte[0];
        detectPixels = new byte[0];
        rotation = -1;
        pyramid = new ImagePyramid();
        points = new float[956];
        depths = new float[478];
        modelPoints = new float[956];
        modelNormalized = new float[956];
        poseTimes = new long[32];
        poseHistory = new float[384];
        poseMotions = new float[32];
        depthScale = 1.0F;
        modelDepths = new float[478];
        trackIndices = new int[40];
        trackZ = new float[40];
        trackX = new float[40];
        trackY = new float[40];
        trackedX = new float[40];
        trackedY = new float[40];
        trackOk = new boolean[40];
        scratch = new float[40];
        pose = new float[12];
        result = new FaceOverlay(new float[956]);
        scaleGain = 1.0F;
        highResTarget = new RenderTarget();
        highResPixels = new byte[0];
        asyncAllowed = true;
        altTarget = new RenderTarget();
        pendingGlGeneration = -1;
        lastPose = new float[12];
        carriedPoints = new float[956];
        carriedDepths = new float[478];
        extrapolatedPose = new float[12];
        carryOffsets = new float[956];
        prevPose = new float[12];
        trackOkBackup = new boolean[40];
        poseBackup = new float[12];
        stability = 1.0F;
        prevCenterX = -1.0F;
        minTrackedPoints = 999;
        debugProgram = -1;
        debugPositionAttr = -1;
        debugSizeUniform = -1;
        vertexBuffer = ByteBuffer.allocateDirect(3824).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    // Applies a 3x4 pose starting at offset to all 478 points (x, y) and depths.
    public static void applyPose(float[] pose, int offset, float[] xy, float[] z) {
        // Pose coefficients are loaded first so the loop reads them from locals. offset lets the
        // same routine apply any slot of poseHistory directly.
        float m00 = pose[offset];
        float m01 = pose[offset + 1];
        float m02 = pose[offset + 2];
        float m03 = pose[offset + 3];
        float m10 = pose[offset + 4];
        float m11 = pose[offset + 5];
        float m12 = pose[offset + 6];
        float m13 = pose[offset + 7];
        float m20 = pose[offset + 8];
        float m21 = pose[offset + 9];
        float m22 = pose[offset + 10];
        float m23 = pose[offset + 11];
        // Each point is computed from its old x, y and depth before any of them is overwritten.
        // For example, an identity pose with m03 = 2 moves every x right by 2 pixels and leaves y
        // and depth as they were.
        for (int n = 0; n < 478; n++) {
            int xi = n * 2;
            float x = xy[xi];
            int yi = xi + 1;
            float y = xy[yi];
            float depth = z[n];
            xy[xi] = m02 * depth + (m01 * y + m00 * x) + m03;
            xy[yi] = m12 * depth + (m11 * y + m10 * x) + m13;
            z[n] = depth * m22 + (y * m21 + x * m20) + m23;
        }
    }

    /**
     * Builds a program that draws points given in 0..1 coordinates: aPos * 2 - 1 maps them to clip
     * space, uSize sets the point size and uColor the colour. Shaders are deleted after linking
     * because the linked program keeps its own reference. A failed link is reported and returns 0.
     */
    public static int createDebugProgram() {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER,
                "\n            attribute vec2 aPos;\n            uniform float uSize;\n            void main() { gl_Position = vec4(aPos * 2.0 - 1.0, 0.0, 1.0); gl_PointSize = uSize; }\n        ");
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER,
                "\n            precision mediump float;\n            uniform vec4 uColor;\n            void main() { gl_FragColor = uColor; }\n        ");
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != 0) {
            return program;
        }
        GLES20.glDeleteProgram(program);
        GlErrors.report("program ba\u011flanamad\u0131");
        return 0;
    }

    /**
     * TextUtil.trimIndent strips the shared leading indentation from the embedded source before
     * compiling. A compile failure reports the info log and returns 0 instead of a shader name.
     */
    public static final int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, TextUtil.trimIndent(source));
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != 0) {
            return shader;
        }
        String log = GLES20.glGetShaderInfoLog(shader);
        GLES20.glDeleteShader(shader);
        GlErrors.report("g\u00f6lgelendirici derlenemedi: " + log);
        return 0;
    }

    /**
     * Clearing hasPixels and highResReady first means a released tracker, or one whose model is
     * not loaded, leaves no stale pixels for onFrame. ensureLoader starts the model load on the
     * first frame.
     */
    public final void readFrame(FrameInput frame, int texture, boolean flip, float[] matrix) {
        hasPixels = false;
        highResReady = false;
        if (!this.released) {
            ensureLoader();
            long timestamp = frame.timestampNs;
            int width = frame.width;
            // The frame continues the session only with the same size and rotation and a timestamp
            // later than the last by at most one second. A gap of 1.5 s, a rotation change or a
            // resize starts a new session and resets tracking. This relies on onFrame setting
            // lastFrameTime after each readFrame.
            sameSource: {
                if (width == sourceWidth && frame.height == sourceHeight && frame.rotation == rotation) {
                    long last = lastFrameTime;
                    if (timestamp > last && timestamp - last <= 1000000000L) {
                        break sameSource;
                    }
                }
                sourceWidth = width;
                sourceHeight = frame.height;
                viewWidth = frame.displayWidth;
                viewHeight = frame.displayHeight;
                rotation = frame.rotation;
                sessionGeneration++;
                resetTracking();
            }
            if (this.loaderState == 2) {
                // Scales the source so its longer side is at most 192 pixels, never enlarging and
                // keeping at least 32 per side. For example, 1920x1080 gives a scale of 0.1 and a
                // 192x108 frame, which is 82944 bytes of RGBA.
                float scale = Math.min(1.0F, 192.0F / Math.max(sourceWidth, sourceHeight));
                this.frameWidth = Math.max(32, Math.round(sourceWidth * scale));
                int height = this.frameHeight = Math.max(32, Math.round(sourceHeight * scale));
                int size = this.frameWidth * height * 4;
                // Changing between the sync and async paths resets tracking and the pending
                // target, because an image one frame old does not match the pose history built on
                // the other path. The face counters restart so that the health check in onFrame
                // measures only the new path. A new session drops a detection still running on the
                // old path.
                boolean async = asyncRequested && this.asyncAllowed;
                if (async != asyncActive) {
                    asyncActive = async;
                    sessionGeneration++;
                    pendingTarget = null;
                    resetTracking();
                    lastAsyncFaceTime = timestamp;
                    facesSinceSwitch = 0;
                    resultsSinceSwitch = 0;
                    Log.i("GpuFace",
                            "y\u00fcz: okuma yolu "
                            .concat(asyncActive
                            ? "E\u015eZAMANSIZ (\u00e7ift tampon, g\u00f6r\u00fcnt\u00fc 1 kare ge\u00e7 gelir, son kare hareketiyle ileri ta\u015f\u0131n\u0131r)"
                            : "e\u015fzamanl\u0131"));
                }
                long start = System.nanoTime();
                if (pixels.length != size) {
                    pixels = new byte[size];
                }
                // Any throw from the async path disables async reading. Only a toggle of the
                // face_async file in onFrame allows it again. This frame then has no pixels.
                if (asyncActive) {
                    try {
                        readFrameAsync(frame, texture, flip, matrix, size);
                    } catch (Throwable e) {
                        Log.w("GpuFace",
                                "y\u00fcz: e\u015fzamans\u0131z okuma \u00e7al\u0131\u015fmad\u0131, e\u015fzamanl\u0131 okumaya d\u00f6n\u00fcl\u00fcyor: "
                                + e);
                        this.asyncAllowed = false;
                        pendingTarget = null;
                        hasPixels = false;
                    }
                } else {
                    // Synchronous path: the frame is drawn into target and read back at once, so
                    // the pixels belong to this frame and readTimestamp equals its timestamp.
                    RenderTarget target = this.target;
                    if (target.width != this.frameWidth || target.height != this.frameHeight) {
                        target.resize(this.frameWidth, this.frameHeight);
                    }
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.target.framebuffer());
                    GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
                    frame.shaders.render(matrix, texture, flip);
                    ByteBuffer buffer = this.readBuffer;
                    if (buffer == null || buffer.capacity() != size) {
                        buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
                        this.readBuffer = buffer;
                    }
                    buffer.clear();
                    // RGBA rows are always a multiple of 4 bytes, so an alignment of 4 packs rows
                    // with no padding and the buffer holds exactly size bytes.
                    GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
                    GLES20.glReadPixels(0, 0, this.frameWidth, this.frameHeight, GLES20.GL_RGBA,
                            GLES20.GL_UNSIGNED_BYTE, buffer);
                    buffer.rewind();
                    buffer.get(pixels, 0, size);
                    readTimestamp = timestamp;
                    hasPixels = true;
                    // Larger extra read for the detector when it is about to run.
                    if (highResEnabled && timestamp >= nextDetectTime && !this.detectBusy.get()) {
                        // Uses the same conditions as the detection launch in onFrame, so the
                        // larger image is read only on frames where a detection is about to start.
                        // The longer side is at most 320: 1920x1080 gives 320x180. Sources whose
                        // longer side is 192 or less give the same size as the small frame and are
                        // skipped.
                        float highScale = Math.min(1.0F, 320.0F / Math.max(sourceWidth, sourceHeight));
                        int highWidth = Math.max(32, Math.round(sourceWidth * highScale));
                        int highHeight = Math.max(32, Math.round(sourceHeight * highScale));
                        if (highWidth > this.frameWidth) {
                            int highSize = highWidth * highHeight * 4;
                            RenderTarget high = highResTarget;
                            if (high.width != highWidth || high.height != highHeight) {
                                high.resize(highWidth, highHeight);
                            }
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, highResTarget.framebuffer());
                            GLES20.glViewport(0, 0, highWidth, highHeight);
                            frame.shaders.render(matrix, texture, flip);
                            ByteBuffer highBuffer = highResBuffer;
                            if (highBuffer == null || highBuffer.capacity() != highSize) {
                                highBuffer = ByteBuffer.allocateDirect(highSize).order(ByteOrder.nativeOrder());
                                highResBuffer = highBuffer;
                            }
                            highBuffer.clear();
                            GLES20.glReadPixels(0, 0, highWidth, highHeight, GLES20.GL_RGBA,
                                    GLES20.GL_UNSIGNED_BYTE, highBuffer);
                            if (highResPixels.length != highSize) {
                                highResPixels = new byte[highSize];
                            }
                            highBuffer.rewind();
                            highBuffer.get(highResPixels, 0, highSize);
                            highResWidth = highWidth;
                            highResHeight = highHeight;
                            highResReady = true;
                            highResCount++;
                        }
                    }
                }
                // Read time is accumulated for both paths, and on the async path it includes the
                // previous target's read and this frame's draw.
                long elapsed = System.nanoTime() - start;
                readTimeSum += elapsed;
                if (elapsed > readTimeMax) {
                    readTimeMax = elapsed;
                }
                readAttempts++;
                // Adds the age of the pixels in milliseconds. This is 0 on the synchronous path
                // and one frame interval on the async path, where readTimestamp is the previous
                // frame's.
                if (hasPixels) {
                    readSuccessCount++;
                    readLatencySum += (timestamp - readTimestamp) / 1E06F;
                }
            }
        }
    }

    // Double-buffered read: the pixels of the previous frame's target are read while this frame is drawn.
    public final void readFrameAsync(FrameInput frame, int texture, boolean flip, float[] matrix, int size) {
        // Reuses one direct buffer for readbacks and reallocates it only when the small-frame size
        // changes.
        ByteBuffer buffer = this.readBuffer;
        if (buffer == null || buffer.capacity() != size) {
            buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
            this.readBuffer = buffer;
        }
        // The pending target is taken and cleared first, so it is read at most once even when the
        // checks below reject it.
        RenderTarget previous = this.pendingTarget;
        this.pendingTarget = null;
        // The previous target is read only if it comes from the same GL context and session and
        // has the current size. Otherwise hasPixels stays false this frame and only the new draw
        // is kept for the next call.
        if (previous != null && pendingGlGeneration == GlState.contextGeneration
                && this.pendingGeneration == sessionGeneration) {
            int width = this.frameWidth;
            if (this.pendingWidth == width) {
                int height = this.frameHeight;
                if (this.pendingHeight == height && previous.width == width && previous.height == height) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous.framebuffer());
                    buffer.clear();
                    GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
                    GLES20.glReadPixels(0, 0, this.frameWidth, this.frameHeight, GLES20.GL_RGBA,
                            GLES20.GL_UNSIGNED_BYTE, buffer);
                    buffer.rewind();
                    buffer.get(this.pixels, 0, size);
                    // Pixels are stamped with the timestamp of the frame they were drawn from, so
                    // all later flow and detection timing uses the older frame time.
                    long readAt = readTimestamp = pendingTimestamp;
                    hasPixels = true;
                    byte[] snapshot = this.compareBytes;
                    // Runs only when the snapshot was taken from the very frame just read. It
                    // averages the absolute difference of the green bytes, every fourth byte from
                    // offset 1, so 0 means identical images. It then logs the difference and both
                    // mean brightness values and clears compareTimestamp so the comparison runs
                    // once.
                    if (snapshot != null && compareTimestamp == readAt && snapshot.length == size) {
                        long diffSum = 0L;
                        long asyncSum = 0L;
                        long syncSum = 0L;
                        for (int n = 0; n < size; n += 4) {
                            byte[] current = this.pixels;
                            int green = n + 1;
                            int asyncValue = current[green] & 0xff;
                            int syncValue = snapshot[green] & 0xff;
                            diffSum += Math.abs(asyncValue - syncValue);
                            asyncSum += asyncValue;
                            syncSum += syncValue;
                        }
                        int pixelCount = size / 4;
                        String average = String.format("%.2f", (float) diffSum / pixelCount);
                        long count = pixelCount;
                        Log.i("GpuFace",
                                "y\u00fcz: okuma kar\u015f\u0131la\u015ft\u0131rmas\u0131: e\u015fzamans\u0131z ile e\u015fzamanl\u0131 g\u00f6r\u00fcnt\u00fc fark\u0131 ort. "
                                + average + " / 255 (parlakl\u0131k e\u015fzamans\u0131z " + asyncSum / count
                                + ", e\u015fzamanl\u0131 " + syncSum / count + "; 0 fark = ayn\u0131 g\u00f6r\u00fcnt\u00fc)");
                        compareTimestamp = 0L;
                    }
                }
            }
        }
        // Alternates between target and altTarget, starting with target, so the target drawn now
        // is never the one read on the next call.
        boolean alternate = this.useAltBuffer;
        this.useAltBuffer = !alternate;
        RenderTarget next;
        if (!alternate) {
            next = this.target;
        } else {
            next = altTarget;
        }
        if (next.width != this.frameWidth || next.height != this.frameHeight) {
            next.resize(this.frameWidth, this.frameHeight);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, next.framebuffer());
        GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
        frame.shaders.render(matrix, texture, flip);
        // Every 120th call, the frame just drawn is read synchronously into compareBytes, giving
        // the next call a reference for the same frame.
        if (compareEnabled && ++compareCounter % 120 == 0) {
            ByteBuffer checkBuffer = this.compareBuffer;
            if (checkBuffer == null || checkBuffer.capacity() != size) {
                checkBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
                this.compareBuffer = checkBuffer;
            }
            checkBuffer.clear();
            GLES20.glReadPixels(0, 0, this.frameWidth, this.frameHeight, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, checkBuffer);
            byte[] snapshot = this.compareBytes;
            if (snapshot == null || snapshot.length != size) {
                snapshot = new byte[size];
                this.compareBytes = snapshot;
            }
            checkBuffer.rewind();
            checkBuffer.get(snapshot, 0, size);
            compareTimestamp = frame.timestampNs;
        }
        // Flushing submits the draw now, so the GPU can finish it before the next frame's
        // glReadPixels needs the result.
        GLES20.glFlush();
        // Records what was drawn for the next call. The session and GL generations let that call
        // reject the target after a reset or a context loss.
        this.pendingTarget = next;
        this.pendingWidth = this.frameWidth;
        this.pendingHeight = this.frameHeight;
        pendingTimestamp = frame.timestampNs;
        this.pendingGeneration = sessionGeneration;
        pendingGlGeneration = GlState.contextGeneration;
    }

    /**
     * Runs only once per pending marker, because markerPending is cleared before writing. It
     * writes synchronously with commit, clears face_trying_v1 and on success also sets face_ok_v1
     * and resets face_strikes_v1. A failed write is only logged and not retried.
     */
    public final void persistStatus(boolean succeeded) {
        if (!markerPending) {
            return;
        }
        markerPending = false;
        try {
            SharedPreferences.Editor editor = appContext.getSharedPreferences("gpu_pipeline", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("face_trying_v1", false);
            if (succeeded) {
                editor.putBoolean("face_ok_v1", true).putInt("face_strikes_v1", 0);
            }
            editor.commit();
        } catch (Throwable e) {
            Log.w("GpuFace", "y\u00fcz: i\u015faret silinemedi: " + e);
        }
    }

    /**
     * Builds the log text shared by the lost and weak messages. The span between points[468] and
     * points[908] is clamped to at least 1 pixel so the yaw division cannot blow up. Yaw relates
     * point 1's position to the span's midpoint and is divided by the squared span, so it does not
     * grow with face size.
     */
    public final String describeFace() {
        float[] pts = points;
        float dx = pts[908] - pts[468];
        float dy = pts[909] - pts[469];
        float faceSpan = (float) Math.hypot(dx, dy);
        if (faceSpan < 1.0F) {
            faceSpan = 1.0F;
        }
        float midX = (pts[908] + pts[468]) * 0.5F;
        float midY = (pts[909] + pts[469]) * 0.5F;
        float partial = (pts[2] - midX) * dx;
        float yaw = Arith.subMulAdd(pts[3], midY, dy, partial) / (faceSpan * faceSpan);
        // Converts small-frame pixels to source pixels. A 1920-wide source with a 192-wide frame
        // gives a factor of 10, so a 30-pixel span is reported as 300 px. The angle is turned from
        // radians to degrees by multiplying by 57.3.
        float toSource = (float) sourceWidth / Math.max(1, frameWidth);
        float centerX = midX / Math.max(1, frameWidth);
        float centerY = midY / Math.max(1, frameHeight);
        String tilt = String.format("%.0f", result.angle * 57.3F);
        String yawText = String.format("%.2f", yaw);
        String centerXText = String.format("%.2f", centerX);
        String centerYText = String.format("%.2f", centerY);
        String motionText = String.format("%.1f", frameMotion * toSource);
        StringBuilder builder = new StringBuilder("y\u00fcz geni\u015fli\u011fi ");
        builder.append((int) (faceSpan * toSource));
        builder.append(" px, e\u011fim ");
        builder.append(tilt);
        builder.append(" derece, yana d\u00f6n\u00fc\u015f ");
        builder.append(yawText).append(", merkez (").append(centerXText).append(", ");
        return builder.append(centerYText).append("), kare hareketi ").append(motionText).append(" px").toString();
    }

    /**
     * Creates the single worker lazily under lock. A single-thread executor runs tasks one at a
     * time in submission order, so detection tasks start only after the load task and the release
     * task runs after any queued work.
     */
    public final ExecutorService getExecutor() {
        ExecutorService service;
        synchronized (lock) {
            service = this.executor;
            if (service == null) {
                service = Executors.newSingleThreadExecutor(new WorkerThreadFactory(2));
                this.executor = service;
            }
        }
        return service;
    }

    // Builds the overlay for this frame from the tracked points.
    public final void publish(FrameInput frame, long now, float dt) {
        // Nothing is drawn while tracking is off. The centre sentinel is reset so that the next
        // appearance is not counted as a centre jump.
        if (!tracking) {
            visibility = 0.0F;
            currentResult = null;
            this.prevCenterX = -1.0F;
            return;
        }
        // Seconds since the last model result that applyDetection accepted, including results held
        // back as jumps.
        float modelAge = (now - lastModelTimestamp) / 1E09F;
        float sumX = 0.0F;
        float sumY = 0.0F;
        float[] pts = points;
        // Centre of the six anchor landmarks, normalized to 0..1 of the small frame. The face
        // counts as out of frame only when the centre is more than 8% past an edge.
        for (int n = 0; n < 6; n++) {
            int idx = FaceIndices.ANCHORS[n] * 2;
            sumX += pts[idx];
            sumY += pts[idx + 1];
        }
        float centerX = sumX / (frameWidth * 6.0F);
        float centerY = sumY / (6.0F * frameHeight);
        boolean outOfFrame = centerX < -0.08F || centerY < -0.08F || centerX > 1.08F || centerY > 1.08F;
        // While flow still holds (fewer than 4 weak frames and pixels read this frame), a model
        // result may be up to 1.2 s old instead of 0.3 s. For example, with a model age of 0.5 s
        // the face stays visible at 2 weak frames but is lost at 4.
        boolean graceful = weakFrames < 4 && hasPixels;
        int misses = this.missCount;
        boolean modelMissing = misses >= 2;
        boolean visible = !outOfFrame && !modelMissing && (modelAge < 0.3F || graceful && modelAge < 1.2F);
        // The lost and recovered messages are logged only on a change of state. The loss message
        // names the first matching cause: out of frame, two or more misses, some misses, or no
        // recent result.
        if (!visible && !lost) {
            lost = true;
            this.lostSince = now;
            lossCount++;
            Log.i("GpuFace",
                    "y\u00fcz: kay\u0131p (kare " + frame.frameNumber + "): neden: " + (outOfFrame
                    ? "y\u00fcz merkezi kadraj d\u0131\u015f\u0131nda"
                    : modelMissing
                    ? "model art arda y\u00fcz bulam\u0131yor (" + misses
                    + " sonu\u00e7; el / engel / kadraj d\u0131\u015f\u0131)"
                    : misses > 0
                    ? "model y\u00fcz\u00fc bulam\u0131yor (" + misses + " sonu\u00e7)"
                    + (graceful ? " ve bekleme s\u00fcresi doldu" : " ve kare izleme zay\u0131f")
                    : "model sonucu gelmiyor") + ", son y\u00fczl\u00fc model sonucu "
                    + String.format("%.0f", modelAge * 1000.0F)
                    + " ms \u00f6nce, izlenen nokta " + trackedPoints + "/" + trackPointCount + ", zay\u0131f kare "
                    + weakFrames + ", " + describeFace());
        } else if (visible && lost) {
            lost = false;
            Log.i("GpuFace",
                    "y\u00fcz: s\u00f6nmeden geri geldi (kare " + frame.frameNumber + "): "
                    + String.format("%.0f", (now - this.lostSince) / 1E06F)
                    + " ms");
            this.lostSince = 0L;
        }
        float prevVisibility = visibility;
        // Visibility rises to full in 0.12 s and falls to zero in 0.3 s. At dt = 0.033 it climbs
        // by 0.275 per frame.
        visibility = visible ? Math.min(1.0F, dt / 0.12F + prevVisibility) : Math.max(0.0F, prevVisibility - dt / 0.3F);
        // The face span is converted from view pixels to small-frame pixels, with a floor of 8.
        // Frame motion above 22% of it is treated as large motion.
        float motionLimit = Math.max(8.0F, faceWidth * frameWidth / Math.max(1, sourceWidth));
        // Bits: 1 weak tracking, 2 few tracked points, 4 large frame motion, 8 model jump.
        int reasons;
        // Any unstable reason drains stability to zero in 0.1 s, and a clean frame restores it
        // over 0.25 s. Frames below 0.5 are counted and their reasons collected in
        // weakFlags.
        if (weakFrames > 0) {
            reasons = 1;
        } else {
            reasons = 0;
        }
        int expected = trackPointCount;
        if (expected > 0 && trackedPoints < expected * 0.4F) {
            reasons |= 2;
        }
        if (frameMotion > motionLimit * 0.22F) {
            reasons |= 4;
        }
        if (modelDrift > 0.14F || jumpStreak > 0) {
            reasons |= 8;
        }
        float prevStability = stability;
        float newStability;
        if (reasons != 0) {
            newStability = Math.max(0.0F, prevStability - dt / 0.1F);
        } else {
            newStability = Math.min(1.0F, dt / 0.25F + prevStability);
        }
        stability = newStability;
        if (newStability < 0.5F) {
            unstableCount++;
            weakFlags |= reasons;
        }
        // Tracking stops only after visibility has faded to zero. During the 0.3 s fade the last
        // points are still published with falling alpha.
        if (!visible && visibility <= 0.0F) {
            tracking = false;
            lost = false;
            currentResult = null;
            this.prevCenterX = -1.0F;
            return;
        }
        float[] trackedDepths = depths;
        float[] carriedZ = carriedDepths;
        float[] carriedXY = carriedPoints;
        float[] sourceZ;
        float[] sourceXY;
        // After a reseed, the old-minus-new offsets are added to a copy of the points and decayed
        // to 60% per frame, so the overlay glides to the new model position. Carrying ends when
        // the largest absolute offset is below 0.03 px: an offset of 10 px lasts 12 frames (10 ×
        // 0.6^12 ≈ 0.022).
        if (carryWeight > 0.0F) {
            System.arraycopy(pts, 0, carriedXY, 0, pts.length);
            System.arraycopy(trackedDepths, 0, carriedZ, 0, trackedDepths.length);
            int length = pts.length;
            float maxOffset = 0.0F;
            for (int n = 0; n < length; n++) {
                float[] offsets = carryOffsets;
                float offset = offsets[n];
                carriedXY[n] += offset;
                float decayed = offset * 0.6F;
                offsets[n] = decayed;
                if (decayed > maxOffset) {
                    maxOffset = decayed;
                } else {
                    float negated = -decayed;
                    if (negated > maxOffset) {
                        maxOffset = negated;
                    }
                }
            }
            if (maxOffset < 0.03F) {
                carryWeight = 0.0F;
            }
            sourceZ = carriedZ;
            sourceXY = carriedXY;
        } else {
            sourceXY = pts;
            sourceZ = trackedDepths;
        }
        float[] outXY;
        float[] outZ;
        // Applies only to the async path with a valid pose. The copies are made first if the carry
        // step did not already make them, so the tracked points themselves are never extrapolated.
        if (this.asyncActive && poseValid) {
            long readAt = readTimestamp;
            long interval;
            // The async path shows a frame that is one frame old: extrapolate it with the last motion.
            if (now > readAt && (interval = poseInterval) > 0L) {
                // amount is the elapsed time since the pixels were read, measured in pose
                // intervals and capped at 1.5. The pose applied is amount times the last pose
                // extended by its change from the previous pose, plus (1 - amount) on the
                // diagonal. With amount 1 and no previous pose, the last pose is applied once
                // more.
                float amount = MathUtil.clamp((float) (now - readAt) / interval, 0.0F, 1.5F);
                if (sourceXY != carriedXY) {
                    System.arraycopy(pts, 0, carriedXY, 0, pts.length);
                    System.arraycopy(trackedDepths, 0, carriedZ, 0, trackedDepths.length);
                }
                float prevWeight = prevPoseValid ? 1.0F : 0.0F;
                float[] extrapolated = extrapolatedPose;
                for (int n = 0; n < 12; n++) {
                    float value = lastPose[n];
                    extrapolated[n] = ((value - prevPose[n]) * prevWeight + value) * amount;
                }
                float rest = 1.0F - amount;
                extrapolated[0] += rest;
                extrapolated[5] += rest;
                extrapolated[10] += rest;
                applyPose(extrapolated, 0, carriedXY, carriedZ);
                outXY = carriedXY;
                outZ = carriedZ;
            } else {
                outXY = sourceXY;
                outZ = sourceZ;
            }
        } else {
            outXY = sourceXY;
            outZ = sourceZ;
        }
        // Points are normalized to the small frame, y is flipped so up is positive, and the first
        // two rows of displayTransform map them into display coordinates. Depths are divided by
        // depthScale, floored at 1.
        FaceOverlay overlay = this.result;
        float[] mapped = overlay.points;
        float[] display = frame.displayTransform;
        float invWidth = 1.0F / frameWidth;
        float invHeight = 1.0F / frameHeight;
        float depthNorm = 1.0F / Math.max(1.0F, depthScale);
        for (int n = 0; n < 478; n++) {
            int xi = n * 2;
            float x = outXY[xi] * invWidth;
            int yi = xi + 1;
            float y = 1.0F - outXY[yi] * invHeight;
            float partX = display[0] * x;
            mapped[xi] = display[1] * y + partX + display[2];
            float partY = display[3] * x;
            mapped[yi] = display[4] * y + partY + display[5];
            overlay.depths[n] = outZ[n] * depthNorm;
        }
        // Overlay alpha combines the fade-in or fade-out with stability, so an unstable face is
        // drawn fainter even when visible.
        overlay.alpha = visibility * stability;
        // The second transform maps display coordinates to screen coordinates, and y is flipped
        // back at the end.
        float[] screen = frame.screenTransform;
        int screenWidth = viewWidth;
        int screenHeight = viewHeight;
        float[] screenPoints = overlay.screenPoints;
        for (int n = 0; n < 478; n++) {
            int xi = n * 2;
            float x = mapped[xi];
            int yi = xi + 1;
            float y = mapped[yi];
            float partX = screen[0] * x;
            screenPoints[xi] = screen[1] * y + partX + screen[2];
            float partY = screen[3] * x;
            screenPoints[yi] = 1.0F - (screen[4] * y + partY + screen[5]);
        }
        // Centre is the middle of the bounding box of the 36 OUTLINE points in display
        // coordinates. The starting values 2 and -1 are replaced by the first point in practice.
        float minX = 2.0F;
        float minY = 2.0F;
        float maxY = -1.0F;
        float maxX = -1.0F;
        for (int n = 0; n < 36; n++) {
            int idx = FaceIndices.OUTLINE[n] * 2;
            float x = mapped[idx];
            float y = mapped[idx + 1];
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
        overlay.centerX = (minX + maxX) * 0.5F;
        overlay.centerY = (minY + maxY) * 0.5F;
        // The width pair is scaled to view pixels, so angle and width do not depend on the aspect
        // ratio. The width is also stored in faceWidth for the motion thresholds of the next
        // frame.
        float spanDx = (mapped[908] - mapped[468]) * screenWidth;
        double spanDy = (mapped[909] - mapped[469]) * screenHeight;
        overlay.angle = (float) Math.atan2(spanDy, spanDx);
        faceWidth = overlay.width = (float) Math.hypot(spanDx, spanDy);
        currentResult = overlay;
        float centerPxX = overlay.centerX * viewWidth;
        float centerPxY = overlay.centerY * viewHeight;
        float prevX = this.prevCenterX;
        // A published centre that moves more than a quarter of the face width between frames
        // counts as a centre jump. The -1 sentinel skips the first frame after a reset.
        if (prevX >= 0.0F && Math.hypot(centerPxX - prevX, centerPxY - prevCenterY) > overlay.width * 0.25F) {
            centerJumpCount++;
        }
        this.prevCenterX = centerPxX;
        prevCenterY = centerPxY;
    }

    // Least-squares fit of a 3x4 pose mapping (x, y, z) of the valid track points to their tracked (x, y).
    public final boolean fitPose(int count) {
        // Only points with trackOk set take part. With fewer than 10, or a spread (trace) under 1
        // pixel squared, no pose is fitted and false is returned.
        float sumX = 0.0F;
        int valid = 0;
        float sumY = 0.0F;
        float sumZ = 0.0F;
        float sumDstX = 0.0F;
        float sumDstY = 0.0F;
        float[] dstY = this.trackedY;
        float[] dstX = this.trackedX;
        float[] srcZ = this.trackZ;
        float[] srcY = this.trackY;
        float[] srcX = this.trackX;
        boolean[] ok = this.trackOk;
        for (int n = 0; n < count; n++) {
            if (ok[n]) {
                sumX += srcX[n];
                sumY += srcY[n];
                sumZ += srcZ[n];
                sumDstX += dstX[n];
                sumDstY += dstY[n];
                valid++;
            }
        }
        if (valid < 10) {
            return false;
        }
        float validCount = valid;
        float meanX = sumX / validCount;
        float meanY = sumY / validCount;
        float meanZ = sumZ / validCount;
        float meanDstX = sumDstX / validCount;
        float meanDstY = sumDstY / validCount;
        double sxx = 0.0;
        double syy = 0.0;
        double szz = 0.0;
        double syz = 0.0;
        double sxz = 0.0;
        double sxy = 0.0;
        double sxTx = 0.0;
        double syTx = 0.0;
        double szTx = 0.0;
        double sxTy = 0.0;
        double syTy = 0.0;
        double szTy = 0.0;
        for (int n = 0; n < count; n++) {
            if (ok[n]) {
                double sx = srcX[n] - meanX;
                double sy = srcY[n] - meanY;
                float z = srcZ[n];
                float tx = dstX[n];
                double sz = z - meanZ;
                float ty = dstY[n];
                double dx = tx - meanDstX;
                double dy = ty - meanDstY;
                szTy = dy * sz + szTy;
                sxTy = sx * dy + sxTy;
                syTy = sy * dy + syTy;
                szTx = sz * dx + szTx;
                syTx = sy * dx + syTx;
                sxTx = sx * dx + sxTx;
                szz = sz * sz + szz;
                syz = sy * sz + syz;
                syy = sy * sy + syy;
                sxz = sx * sz + sxz;
                sxy = sx * sy + sxy;
                sxx = sx * sx + sxx;
            }
        }
        // Accumulating centred sums in double keeps precision on the small differences between
        // nearly equal coordinates.
        double trace = sxx + syy;
        if (trace < 1.0) {
            return false;
        }
        // Depth spread is regularized so that flat point sets stay solvable.
        double szzReg = 0.02 * trace * 0.5 + szz;
        // The c terms are the cofactors of the 3x3 source covariance, with the depth variance
        // increased by 1% of the trace. With a trace of 400 the depth term grows by 4, so points
        // lying almost in one depth plane still give an invertible matrix.
        double c00 = syy * szzReg - syz * syz;
        double c01 = sxz * syz - sxy * szzReg;
        double c02 = sxy * syz - sxz * syy;
        double c11 = sxx * szzReg - sxz * sxz;
        double c12 = sxy * sxz - syz * sxx;
        double c22 = syy * sxx - sxy * sxy;
        double det = sxz * c02 + (sxy * c01 + sxx * c00);
        double half = trace * 0.5;
        // The determinant must be large compared with the spread, not just non-zero, or the
        // inverse would amplify noise into wild coefficients. NaN is rejected explicitly because
        // comparisons with NaN are false.
        if (det > 1e-06 * half * half * szzReg && !Double.isNaN(det)) {
            double inv = 1.0 / det;
            float a00 = (float) ((c02 * szTx + (c01 * syTx + c00 * sxTx)) * inv);
            float a01 = (float) ((c12 * szTx + (c11 * syTx + c01 * sxTx)) * inv);
            float a02 = (float) ((szTx * c22 + (syTx * c12 + sxTx * c02)) * inv);
            float a10 = (float) ((c02 * szTy + (c01 * syTy + c00 * sxTy)) * inv);
            float a11 = (float) ((c12 * szTy + (c11 * syTy + c01 * sxTy)) * inv);
            float a12 = (float) (inv * (c22 * szTy + (c12 * syTy + c02 * sxTy)));
            // scale is the geometric mean of the lengths of the x and y rows. Rows of length 1.1
            // and 1.2 give about 1.149 and pass, while poses that halve or more than double the
            // face are rejected.
            float scale = (float) Math.sqrt((float) Math.sqrt(a02 * a02 + (a01 * a01 + a00 * a00))
                    * (float) Math.sqrt(a12 * a12 + (a11 * a11 + a10 * a10)));
            if (!(scale < 0.5F) && !(scale > 2.0F)) {
                // The depth row is the cross product of the x and y rows divided by scale. For a
                // rotation scaled by s this produces a row of length s, matching the other two.
                float a20 = (a01 * a12 - a02 * a11) / scale;
                float a21 = (a02 * a10 - a00 * a12) / scale;
                float a22 = (a00 * a11 - a01 * a10) / scale;
                float[] pose = this.pose;
                pose[0] = a00;
                pose[1] = a01;
                pose[2] = a02;
                pose[3] = meanDstX - a00 * meanX - a01 * meanY - a02 * meanZ;
                pose[4] = a10;
                pose[5] = a11;
                pose[6] = a12;
                pose[7] = meanDstY - a10 * meanX - a11 * meanY - a12 * meanZ;
                pose[8] = a20;
                pose[9] = a21;
                pose[10] = a22;
                // Each translation makes the source means map exactly onto the target means. For
                // depth the target is the source mean depth, because flow gives no depth
                // measurement.
                pose[11] = meanZ - a20 * meanX - a21 * meanY - a22 * meanZ;
                return true;
            }
        }
        return false;
    }

    // Fits the pose three times, dropping points far above the median residual in between.
    public final boolean fitPoseRobust(int count) {
        // fitPoseRobust changes trackOk, so callers keep a copy when they need the original flags
        // back. It fails whenever a pass cannot fit or fewer than 10 points survive pruning.
        int sumIndex = 0;
        for (int pass = 0; pass < 3; pass++) {
            if (!fitPose(count)) {
                return false;
            }
            float[] dstY = this.trackedY;
            float[] dstX = this.trackedX;
            float[] srcZ = this.trackZ;
            float[] srcY = this.trackY;
            float[] srcX = this.trackX;
            float[] pose = this.pose;
            boolean[] ok = this.trackOk;
            float[] residuals = this.scratch;
            int inliers = 0;
            for (int n = 0; n < count; n++) {
                if (ok[n]) {
                    float x = srcX[n];
                    float y = srcY[n];
                    float z = srcZ[n];
                    float errorX = pose[2] * z + (pose[1] * y + pose[0] * x) + pose[3] - dstX[n];
                    float partY = pose[4] * x;
                    float rowY = pose[5] * y + partY;
                    float errorY = pose[6] * z + rowY + pose[7] - dstY[n];
                    residuals[inliers] = (float) Math.sqrt(errorY * errorY + errorX * errorX);
                    inliers++;
                }
            }
            // The third pass only measures error: fitError is the mean residual of the points left
            // after two rounds of pruning.
            if (pass == 2) {
                float sum = 0.0F;
                for (; sumIndex < inliers; sumIndex++) {
                    sum += residuals[sumIndex];
                }
                fitError = sum / inliers;
                return true;
            }
            // The limit is 2.5 times the median residual, with a floor of 0.25 px. A median of 0.4
            // px drops points farther than 1.0 px, and a median of 0.05 px gives the 0.25 px
            // floor.
            Arrays.sort(residuals, 0, inliers);
            float limit = Math.max(residuals[inliers / 2] * 2.5F, 0.25F);
            int kept = 0;
            for (int n = 0; n < count; n++) {
                if (ok[n]) {
                    float x = srcX[n];
                    float y = srcY[n];
                    float z = srcZ[n];
                    float errorX = pose[2] * z + (pose[1] * y + pose[0] * x) + pose[3] - dstX[n];
                    float partY = pose[4] * x;
                    float rowY = pose[5] * y + partY;
                    float errorY = pose[6] * z + rowY + pose[7] - dstY[n];
                    if (errorY * errorY + errorX * errorX > limit * limit) {
                        ok[n] = false;
                    } else {
                        kept++;
                    }
                }
            }
            if (kept < 10) {
                return false;
            }
        }
        return true;
    }

    /**
     * Besides the identity pose, this sets poseMotion to 0, so the frame's history entry is marked
     * as no motion and is skipped when older results are moved forward.
     */
    public final void resetPose(float[] pose) {
        Arrays.fill(pose, 0.0F);
        pose[0] = 1.0F;
        pose[5] = 1.0F;
        pose[10] = 1.0F;
        poseMotion = 0.0F;
    }

    // Merges a landmark result from the model into the tracked points.
    public final void applyDetection(DetectionResult detection, long frameTime, long frameNumber) {
        // A result from an earlier session is dropped without touching any state, including
        // counters and timing.
        if (detection != null) {
            float inference = detection.inferenceMs;
            long modelTime = detection.timestampNs;
            if (detection.generation == sessionGeneration) {
                resultCount++;
                inferenceSum += inference;
                if (inference > inferenceMax) {
                    inferenceMax = inference;
                }
                // If the last flow motion exceeds 3% of the motion limit (0.24 px at the 8-pixel
                // floor), the next detection may start at once. Otherwise it waits half the
                // inference time: 40 ms of inference on a still face schedules the next run 20 ms
                // after this frame.
                nextDetectTime = (long) (inference * (frameMotion > Math.max(8.0F,
                        faceWidth * frameWidth / Math.max(1, sourceWidth)) * 0.03F ? 0.0F : 0.5F) * 1E06F) + frameTime;
                float[] landmarks = detection.landmarks;
                resultsSinceSwitch++;
                // A result without landmarks means no face. The consecutive misses are counted,
                // and publish hides the face from two on.
                if (landmarks == null) {
                    this.missCount++;
                    return;
                }
                this.missCount = 0;
                facesSinceSwitch++;
                if (this.asyncActive) {
                    this.lastAsyncFaceTime = frameTime;
                    asyncFailCount = 0;
                }
                faceResultCount++;
                latencyCount++;
                // Age of the result in milliseconds, from the model's input frame to the current
                // read.
                float age = (frameTime - modelTime) / 1E06F;
                this.latencySum += age;
                // The rotation matrix maps model coordinates into the small frame's orientation,
                // with y flipped. Normalized points are kept, pixel points are scaled by the frame
                // size, and z is scaled by depthScale.
                float[] matrix = Rotations.landmarkMatrix(rotation);
                depthScale = rotation % 180 != 0 ? frameHeight : frameWidth;
                float[] newDepths = modelDepths;
                float[] newPoints = modelPoints;
                for (int n = 0; n < 478; n++) {
                    int li = n * 3;
                    float lx = landmarks[li];
                    float ly = landmarks[li + 1];
                    float partX = matrix[0] * lx;
                    float x = matrix[1] * ly + partX + matrix[2];
                    float partY = matrix[3] * lx;
                    float y = 1.0F - (matrix[4] * ly + partY + matrix[5]);
                    int xi = n * 2;
                    float[] normalized = modelNormalized;
                    normalized[xi] = x;
                    int yi = xi + 1;
                    normalized[yi] = y;
                    newPoints[xi] = x * frameWidth;
                    newPoints[yi] = y * frameHeight;
                    newDepths[n] = landmarks[li + 2] * depthScale;
                }
                hasModelResult = true;
                float sumX = 0.0F;
                float sumY = 0.0F;
                float sumZ = 0.0F;
                int samples = 0;
                // Every sixth of the first 468 landmarks, 78 samples in all, gives the model
                // centre used for the motion comparison.
                for (int n = 0; n < 468; n += 6) {
                    int xi = n * 2;
                    sumX += newPoints[xi];
                    sumY += newPoints[xi + 1];
                    sumZ += newDepths[n];
                    samples++;
                }
                float sampleCount = samples;
                float modelCenterX = sumX / sampleCount;
                float modelCenterY = sumY / sampleCount;
                float modelCenterZ = sumZ / sampleCount;
                boolean wasTracking = tracking;
                float faceSpan = 4.0F;
                float[] history = poseHistory;
                long[] times = poseTimes;
                float[] motions = poseMotions;
                // Compare the model's motion since its last result with the motion the tracker saw.
                if (wasTracking) {
                    // Only results less than 0.6 s after the previous one are compared. The
                    // recorded poses between the two model times move the previous centre forward
                    // to a predicted centre. When that predicted move is over 6% of the span, the
                    // ratio of the actual to the predicted move, clamped to 0.7..1.6, is added to
                    // scaleFixCount and scaleFixSum.
                    long prevTime = prevModelTimestamp;
                    if (prevTime != 0L && modelTime > prevTime && modelTime - prevTime < 600000000L) {
                        float px = prevModelX;
                        float py = prevModelY;
                        float pz = prevModelZ;
                        // Index of the oldest entry still in the ring. With 40 entries written,
                        // entries 8 to 39 are visited, slots 8..31 and then 0..7, from oldest to
                        // newest.
                        long first = poseHistoryCount - Math.min(poseHistoryCount, 32L);
                        int applied = 0;
                        for (long entry = first; entry < poseHistoryCount; entry += 1L) {
                            int slot = (int) (entry % 32L);
                            long time = times[slot];
                            if (time > prevModelTimestamp && time <= modelTime && motions[slot] > 0.0F) {
                                int base = slot * 12;
                                float nextX = history[base + 2] * pz + (history[base + 1] * py + history[base] * px)
                                        + history[base + 3];
                                float nextY = history[base + 6] * pz + (history[base + 5] * py + history[base + 4] * px)
                                        + history[base + 7];
                                pz = history[base + 10] * pz + (history[base + 9] * py + history[base + 8] * px)
                                        + history[base + 11];
                                applied++;
                                px = nextX;
                                py = nextY;
                            }
                        }
                        float prevX = prevModelX;
                        float predictedDx = px - prevX;
                        float prevY = prevModelY;
                        float predictedDy = py - prevY;
                        double spanDx = newPoints[908] - newPoints[468];
                        float rightY = newPoints[909];
                        float leftY = newPoints[469];
                        float actualDx = modelCenterX - prevX;
                        float actualDy = modelCenterY - prevY;
                        float modelSpan = (float) Math.hypot(spanDx, rightY - leftY);
                        if (modelSpan < 4.0F) {
                            modelSpan = 4.0F;
                        }
                        float predicted = predictedDy * predictedDy + predictedDx * predictedDx;
                        if (applied > 0) {
                            float threshold = modelSpan * 0.06F;
                            if (predicted > threshold * threshold) {
                                float ratio = MathUtil.clamp((actualDy * predictedDy + actualDx * predictedDx) / predicted,
                                        0.7F, 1.6F);
                                scaleGain = MathUtil.clamp(((ratio - 1.0F) * 0.25F + 1.0F) * scaleGain, 1.0F, 1.0F);
                                scaleFixCount++;
                                scaleFixSum += ratio;
                            }
                        }
                    }
                }
                prevModelTimestamp = modelTime;
                prevModelX = modelCenterX;
                prevModelY = modelCenterY;
                prevModelZ = modelCenterZ;
                // Bring the model result forward to the current frame with the poses seen since it was taken.
                float flowMotion;
                // Each pose recorded after the model's input frame is applied in order, so
                // landmarks from an older frame land where the face is now. flowMotion sums the
                // motion applied on the way.
                if (tracking) {
                    long first = poseHistoryCount - Math.min(poseHistoryCount, 32L);
                    flowMotion = 0.0F;
                    for (long entry = first; entry < poseHistoryCount; entry += 1L) {
                        int slot = (int) (entry % 32L);
                        if (times[slot] > modelTime && motions[slot] > 0.0F) {
                            applyPose(history, slot * 12, newPoints, newDepths);
                            flowMotion += motions[slot];
                        }
                    }
                } else {
                    flowMotion = 0.0F;
                }
                // The span of the forwarded model points, floored at 4 pixels, is the unit for
                // drift, jump and step thresholds below.
                float forwardedSpan = (float) Math.hypot(newPoints[908] - newPoints[468], newPoints[909] - newPoints[469]);
                if (!(forwardedSpan < 4.0F)) {
                    faceSpan = forwardedSpan;
                }
                // A result is stale if more than 0.5 s passed since the last accepted one while
                // tracking was off or weak. Tracking is broken after 3 failed fits or 10 weak
                // frames in a row. Either case reseeds from the model instead of blending.
                boolean stale = (modelTime - lastModelTimestamp) / 1E09F > 0.5F && (!tracking || weakFrames >= 4);
                boolean trackingNow = tracking;
                boolean broken = trackingNow && !stale && (failedStreak >= 3 || weakFrames >= 10);
                float[] trackedDepths = depths;
                int[] anchors = FaceIndices.ANCHORS;
                float[] pts = points;
                // Blend path: tracking is healthy, so the model result corrects the tracked points
                // gradually instead of replacing them.
                if (trackingNow && !stale && !broken) {
                    float offsetSum = 0.0F;
                    for (int n = 0; n < 6; n++) {
                        int idx = anchors[n] * 2;
                        double dx = newPoints[idx] - pts[idx];
                        int idy = idx + 1;
                        offsetSum += (float) Math.hypot(dx, newPoints[idy] - pts[idy]);
                    }
                    // Mean anchor offset between model and tracked points, in source pixels, kept
                    // only for the correction statistics.
                    float correction = offsetSum / 6.0F * sourceWidth / frameWidth;
                    jitterCount++;
                    correctionSum += correction;
                    if (correction > correctionMax) {
                        correctionMax = correction;
                    }
                    // Every third of the first 468 landmarks, 156 samples in all, gives the means
                    // and the rotation that best turns the model shape onto the tracked shape. Too
                    // little spread (norm at most 1) falls back to no rotation.
                    float sumNewX = 0.0F;
                    float sumNewY = 0.0F;
                    float sumCurX = 0.0F;
                    float sumCurY = 0.0F;
                    int blendSamples = 0;
                    for (int n = 0; n < 468; n += 3) {
                        int xi = n * 2;
                        sumNewX += newPoints[xi];
                        int yi = xi + 1;
                        sumNewY += newPoints[yi];
                        sumCurX += pts[xi];
                        sumCurY += pts[yi];
                        blendSamples++;
                    }
                    float blendCount = blendSamples;
                    float newMeanX = sumNewX / blendCount;
                    float newMeanY = sumNewY / blendCount;
                    float curMeanX = sumCurX / blendCount;
                    float curMeanY = sumCurY / blendCount;
                    float norm = 0.0F;
                    float dot = 0.0F;
                    float cross = 0.0F;
                    for (int n = 0; n < 468; n += 3) {
                        int xi = n * 2;
                        float nx = newPoints[xi] - newMeanX;
                        int yi = xi + 1;
                        float ny = newPoints[yi] - newMeanY;
                        float cx = pts[xi] - curMeanX;
                        float cy = pts[yi] - curMeanY;
                        dot = ny * cy + nx * cx + dot;
                        cross = cy * nx - cx * ny + cross;
                        norm = ny * ny + nx * nx + norm;
                    }
                    float sin;
                    float cos;
                    if (norm > 1.0F) {
                        cos = dot / norm;
                        sin = cross / norm;
                    } else {
                        sin = 0.0F;
                        cos = 1.0F;
                    }
                    // The centre shift is converted to source pixels with y flipped and into
                    // display orientation, and only for the offset statistics. maxOffsetX and
                    // maxOffsetY keep the pair with the largest sum.
                    float shiftXLocal = newMeanX - curMeanX;
                    float shiftSourceX = sourceWidth * shiftXLocal / frameWidth;
                    float shiftYLocal = newMeanY - curMeanY;
                    float shiftSourceY = this.sourceHeight * -shiftYLocal / frameHeight;
                    float[] displayMatrix = Rotations.displayMatrix(rotation);
                    float partX = displayMatrix[0] * shiftSourceX;
                    float offsetX = Math.abs(displayMatrix[1] * shiftSourceY + partX);
                    float partY = displayMatrix[3] * shiftSourceX;
                    float offsetY = Math.abs(displayMatrix[4] * shiftSourceY + partY);
                    offsetSumX += offsetX;
                    offsetSumY += offsetY;
                    if (offsetX + offsetY > maxOffsetX + maxOffsetY) {
                        maxOffsetX = offsetX;
                        maxOffsetY = offsetY;
                    }
                    double shiftXWide = shiftXLocal;
                    double shiftYWide = shiftYLocal;
                    // drift and flowRatio are the centre shift and the forwarded flow motion, each
                    // divided by the span, so the thresholds below are relative to face size.
                    float drift = (float) Math.hypot(shiftXWide, shiftYWide) / faceSpan;
                    modelDrift = drift;
                    float flowRatio = flowMotion / faceSpan;
                    // A sudden jump while the face moves is ignored for up to two results.
                    if (drift > 0.1F && (flowRatio > 0.1F || drift > 0.3F) && weakFrames < 4) {
                        // A drift over 10% of the span during motion, or over 30% at any time,
                        // while flow is still good, is rejected for up to two results. The third
                        // such result in a row is merged. For example, with a 40-pixel span, a
                        // 5-pixel shift during 6 pixels of flow is rejected twice.
                        // lastModelTimestamp still advances, so publish treats the model as alive.
                        if (++jumpStreak < 3) {
                            jumpRejectCount++;
                            lastModelTimestamp = modelTime;
                            return;
                        }
                    } else {
                        jumpStreak = 0;
                    }
                    // The blend weight falls along a smoothstep from 1 at flowRatio 0.03 or less
                    // to a floor of 0.15 at 0.25 or more. It is 0.5 halfway, at 0.14.
                    float motionFactor = MathUtil.clamp((flowRatio - 0.03F) / 0.22F, 0.0F, 1.0F);
                    float blend = Math.max(0.15F, 1.0F - (3.0F - motionFactor * 2.0F) * (motionFactor * motionFactor));
                    float shiftLength = (float) Math.hypot(shiftXWide, shiftYWide);
                    float maxShift = faceSpan * 0.1F;
                    // The blended centre shift is limited to 10% of the span. With a 40-pixel span
                    // and an 8-pixel shift, blend 1 becomes 0.5 so the shift is 4 pixels.
                    if (shiftLength * blend > maxShift) {
                        blend = maxShift / shiftLength;
                        clampCount++;
                    }
                    blendSum += blend;
                    float maxStep = 0.12F * faceSpan;
                    float low = 0.004F * faceSpan;
                    float high = faceSpan * 0.03F;
                    // Each point moves toward its target with a gain that rises from 0.25 to 0.85
                    // as its distance grows from 0.4% to 3% of the span. The step is capped at
                    // 12%. With a 40-pixel span, a point 2 pixels off moves 1.7 pixels and no
                    // point moves more than 4.8. Small noise is damped while large errors are
                    // corrected quickly.
                    for (int n = 0; n < 478; n++) {
                        int xi = n * 2;
                        float newX = newPoints[xi];
                        float relX = newX - newMeanX;
                        int yi = xi + 1;
                        float newY = newPoints[yi];
                        float relY = newY - newMeanY;
                        float alignedX = cos * relX + curMeanX - sin * relY;
                        float alignedY = relY * cos + (relX * sin + curMeanY);
                        float targetX = Arith.subMulAdd(newX, alignedX, blend, alignedX);
                        float targetY = Arith.subMulAdd(newY, alignedY, blend, alignedY);
                        float dx = targetX - pts[xi];
                        float dy = targetY - pts[yi];
                        float distance = (float) Math.sqrt(dy * dy + dx * dx);
                        float step = MathUtil.clamp((distance - low) / (high - low), 0.0F, 1.0F);
                        float gain = (3.0F - step * 2.0F) * (step * step) * 0.6F + 0.25F;
                        if (gain * distance > maxStep) {
                            gain = maxStep / distance;
                        }
                        pts[xi] = dx * gain + pts[xi];
                        pts[yi] = gain * dy + pts[yi];
                        float depth = trackedDepths[n];
                        trackedDepths[n] = Arith.subMulAdd(newDepths[n], depth, 0.5F, depth);
                    }
                    // After 20 blended results the track points are chosen again from the
                    // corrected landmarks.
                    if (++framesSinceSeed >= 20) {
                        seedTrackPoints();
                    }
                } else {
                    // Reseeding while tracking: if the anchors jumped more than 35% of the span,
                    // visibility restarts from zero so the face pops in at the new place.
                    // Otherwise the old-minus-new offsets are added to carryOffsets so that
                    // publish glides from the old position.
                    if (trackingNow) {
                        float jumpX = 0.0F;
                        float jumpY = 0.0F;
                        for (int n = 0; n < 6; n++) {
                            int idx = anchors[n] * 2;
                            jumpX = newPoints[idx] - pts[idx] + jumpX;
                            int idy = idx + 1;
                            jumpY = newPoints[idy] - pts[idy] + jumpY;
                        }
                        float jump = (float) Math.hypot(jumpX, jumpY) / 6.0F;
                        if (jump > faceSpan * 0.35F) {
                            visibility = 0.0F;
                            carryWeight = 0.0F;
                            prevModelTimestamp = 0L;
                            jumpStreak = 0;
                            modelDrift = 0.0F;
                        } else {
                            float weight = carryWeight;
                            float[] offsets = carryOffsets;
                            if (weight <= 0.0F) {
                                Arrays.fill(offsets, 0.0F);
                            }
                            for (int n = 0; n < 956; n++) {
                                offsets[n] += pts[n] - newPoints[n];
                            }
                            carryWeight = 1.0F;
                        }
                        // The log gives either the gap since the previous accepted result or the
                        // failed and weak counts, plus the jump in source pixels and the model
                        // age.
                        this.reseedCount++;
                        String reason = stale
                                ? "neden: model sonucu "
                                + String.format("%.0f", (modelTime - lastModelTimestamp) / 1E06F)
                                + " ms aradan sonra geldi"
                                : "neden: kare izleme koptu (ilerlenemeyen " + failedStreak + ", zay\u0131f "
                                + weakFrames + " kare)";
                        String jumpText = String.format("%.0f", jump * sourceWidth / frameWidth);
                        String ageText = String.format("%.0f", age);
                        StringBuilder builder = new StringBuilder("y\u00fcz: yeniden tohumland\u0131 (kare ");
                        builder.append(frameNumber);
                        builder.append("): ");
                        builder.append(reason);
                        builder.append(", s\u0131\u00e7rama ").append(jumpText).append(" px, model ya\u015f\u0131 ")
                                .append(ageText);
                        Log.i("GpuFace", builder.append(" ms").toString());
                    } else {
                        long since = this.lostSince;
                        if (since != 0L) {
                            Log.i("GpuFace",
                                    "y\u00fcz: geri kazan\u0131ld\u0131 (kare " + frameNumber + "): "
                                    + String.format("%.0f", (frameTime - since) / 1E06F)
                                    + " ms y\u00fczs\u00fcz kald\u0131");
                            this.lostSince = 0L;
                        }
                    }
                    // The tracked points and depths are replaced outright by the forwarded model
                    // result.
                    System.arraycopy(newPoints, 0, pts, 0, 956);
                    System.arraycopy(newDepths, 0, trackedDepths, 0, 478);
                    // The pose history is kept when reseeding during tracking, so later results
                    // can still be moved forward through it. It is cleared only when tracking
                    // starts from nothing.
                    if (!tracking) {
                        poseHistoryCount = 0L;
                    }
                    tracking = true;
                    lost = false;
                    weakFrames = 0;
                    failedStreak = 0;
                    // frameMotion 1 makes the next flow step use two pyramid levels, because 1 is
                    // not below 1 but is below 5.
                    frameMotion = 1.0F;
                    seedTrackPoints();
                }
                // Every merged result, blended or reseeded, refreshes the model age that publish
                // and the stale check use.
                lastModelTimestamp = modelTime;
            }
        }
    }

    // Picks the fixed landmarks plus points on a slightly shrunken face outline.
    public final void seedTrackPoints() {
        // The 24 fixed landmarks always fill slots 0 to 23. onFrame relies on this by fitting
        // those slots first.
        int count = 0;
        int[] indices = trackIndices;
        for (int n = 0; n < 24; n++) {
            indices[count] = TRACK_LANDMARKS[n];
            count++;
        }
        float sumX = 0.0F;
        float sumY = 0.0F;
        int[] outline = FaceIndices.OUTLINE;
        float[] pts = points;
        for (int n = 0; n < 36; n++) {
            int idx = outline[n] * 2;
            sumX += pts[idx];
            sumY += pts[idx + 1];
        }
        float centerX = sumX / 36.0F;
        float centerY = sumY / 36.0F;
        // Every third of the 36 outline points, 12 candidates in all, is pulled toward the outline
        // centroid. The nearest of the first 468 landmarks is taken unless it is already listed,
        // so at most 36 of the 40 slots are used.
        for (int n = 0; n < 36 && count < 40; n += 3) {
            int idx = outline[n] * 2;
            float targetX = Arith.subMulAdd(pts[idx], centerX, 0.76F, centerX);
            float targetY = Arith.subMulAdd(pts[idx + 1], centerY, 0.76F, centerY);
            int nearest = -1;
            float best = Float.MAX_VALUE;
            for (int m = 0; m < 468; m++) {
                int mi = m * 2;
                float dx = pts[mi] - targetX;
                float dy = pts[mi + 1] - targetY;
                float distance = dy * dy + dx * dx;
                if (distance < best) {
                    best = distance;
                    nearest = m;
                }
            }
            boolean duplicate = false;
            for (int m = 0; m < count; m++) {
                if (indices[m] == nearest) {
                    duplicate = true;
                }
            }
            if (!duplicate && nearest >= 0) {
                indices[count] = nearest;
                count++;
            }
        }
        // Reseeding restarts the 20-result count in applyDetection.
        trackPointCount = count;
        framesSinceSeed = 0;
    }

    /**
     * Clears everything tied to the current image stream. lastFrameTime 0 makes the next onFrame
     * use dt 0 and lets the next readFrame start a session. pyramid.ready false means the first
     * frame after a reset only builds a pyramid. Emptying pendingResult drops a result computed
     * for the old stream.
     */
    public final void resetTracking() {
        tracking = false;
        hasModelResult = false;
        visibility = 0.0F;
        currentResult = null;
        poseHistoryCount = 0L;
        nextDetectTime = 0L;
        trackPointCount = 0;
        weakFrames = 0;
        failedStreak = 0;
        frameMotion = 1.0F;
        missCount = 0;
        lost = false;
        prevCenterX = -1.0F;
        poseValid = false;
        prevPoseValid = false;
        prevFlowTimestamp = 0L;
        pendingTarget = null;
        compareTimestamp = 0L;
        carryWeight = 0.0F;
        prevModelTimestamp = 0L;
        jumpStreak = 0;
        modelDrift = 0.0F;
        shiftX = 0.0F;
        shiftY = 0.0F;
        pyramid.ready = false;
        pendingResult.set(null);
        lastFrameTime = 0L;
    }

    /**
     * Checks the pose against the tracked anchor centre before it is applied to all landmarks.
     */
    public final boolean poseIsPlausible() {
        float sumX = 0.0F;
        float sumY = 0.0F;
        float sumZ = 0.0F;
        for (int n = 0; n < 6; n++) {
            int idx = FaceIndices.ANCHORS[n];
            int xi = idx * 2;
            float[] pts = points;
            sumX += pts[xi];
            sumY += pts[xi + 1];
            sumZ += depths[idx];
        }
        float centerX = sumX / 6.0F;
        float centerY = sumY / 6.0F;
        float centerZ = sumZ / 6.0F;
        float[] pose = this.pose;
        float m00 = pose[0];
        float m11 = pose[5];
        float m01 = pose[1];
        float m10 = pose[4];
        float det = m00 * m11 - m01 * m10;
        float moveX = pose[2] * centerZ + (m01 * centerY + m00 * centerX) + pose[3] - centerX;
        float moveY = pose[6] * centerZ + (m11 * centerY + m10 * centerX) + pose[7] - centerY;
        // Accepts the pose only if the 2x2 area factor is within 0.6..1.6, the anchor centre moves
        // at most 40 pixels on each axis, and depth feeds less than 0.6 into x and y. A uniform 2D
        // scale of 1.3 gives a factor of 1.69 and is rejected.
        return !(det < 0.6F) && !(det > 1.6F) && !(Math.abs(moveX) > 40.0F) && !(Math.abs(moveY) > 40.0F)
                && !(Math.abs(pose[2]) > 0.6F) && !(Math.abs(pose[6]) > 0.6F) && !Float.isNaN(det);
    }

    /**
     * Double-checked under lock, so only one load task is ever submitted. If submission throws,
     * the state returns to 0 and the next frame tries again.
     */
    public final void ensureLoader() {
        if (loaderState == 0 && !released) {
            synchronized (lock) {
                if (loaderState != 0 || released) {
                    return;
                }
                loaderState = 1;
                try {
                    getExecutor().execute(new FaceLandmarkerLoader(this, 0));
                } catch (Throwable e) {
                    loaderState = 0;
                }
            }
        }
    }

    /**
     * Frees the render targets and buffers and resets tracking. If a load was ever started, a
     * release task is queued on the same worker, so it runs after any load or detection already
     * queued.
     */
    public final void release() {
        target.release();
        readBuffer = null;
        altTarget.release();
        highResTarget.release();
        highResBuffer = null;
        pendingTarget = null;
        compareBytes = null;
        compareBuffer = null;
        resetTracking();
        synchronized (lock) {
            if (loaderState != 0) {
                try {
                    Executor service = this.executor;
                    if (service != null) {
                        service.execute(new FaceLandmarkerLoader(this, 1));
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    // Per-frame update: optical flow on the read pixels, model merge, detector launch and path switching.
    public final void onFrame(FrameInput frame) {
        // When released, only the published result is cleared, so callers see no face.
        if (this.released) {
            currentResult = null;
            return;
        }
        long timestamp = frame.timestampNs;
        long last = lastFrameTime;
        float dt;
        // dt is 0 on the first frame after a reset and capped at 0.1 s, so a stall cannot make
        // fades or stability jump by more than 0.1 s.
        if (last == 0L) {
            dt = 0.0F;
        } else {
            dt = MathUtil.clamp((timestamp - last) / 1E09F, 0.0F, 0.1F);
        }
        lastFrameTime = timestamp;
        // Time of the pixels being processed. On the async path it is one frame before timestamp,
        // and all pose history and detection timing use it.
        long readAt = readTimestamp;
        if (hasPixels) {
            long start = System.nanoTime();
            ImagePyramid flow = pyramid;
            byte[] rgba = this.pixels;
            int width = this.frameWidth;
            int height = this.frameHeight;
            int[] levelWidths = flow.levelWidths;
            int[] levelHeights = flow.levelHeights;
            // A size change reallocates all four levels, each half the one above, and marks the
            // pyramid not ready. For example, 192x108 gives 96x54, 48x27 and 24x13.
            if (width != flow.width || height != flow.height) {
                flow.width = width;
                flow.height = height;
                int levelWidth = width;
                int levelHeight = height;
                for (int level = 0; level < 4; level++) {
                    levelWidths[level] = levelWidth;
                    levelHeights[level] = levelHeight;
                    byte[][] current = flow.current;
                    int levelSize = levelWidth * levelHeight;
                    current[level] = new byte[levelSize];
                    flow.previous[level] = new byte[levelSize];
                    levelWidth = Math.max(1, levelWidth / 2);
                    levelHeight = Math.max(1, levelHeight / 2);
                }
                flow.ready = false;
            }
            // Level 0 is the green channel; each further level halves the previous one.
            byte[] base = flow.current[0];
            // Byte 1 of every RGBA pixel is copied, so level 0 is the green channel at full size.
            int pixelCount = width * height;
            int source = 1;
            for (int n = 0; n < pixelCount; n++) {
                base[n] = rgba[source];
                source += 4;
            }
            for (int level = 1; level < 4; level++) {
                byte[][] current = flow.current;
                int parent = level - 1;
                byte[] upper = current[parent];
                byte[] lower = current[level];
                int upperWidth = levelWidths[parent];
                int lowerWidth = levelWidths[level];
                int lowerHeight = levelHeights[level];
                // Each lower pixel is the rounded average of a 2x2 block: adding 2 before the
                // shift by 2 rounds to nearest. The row and column indices are clamped, so an odd
                // or 1-pixel-wide parent repeats its last row or column.
                for (int row = 0; row < lowerHeight; row++) {
                    int upperRow = row * 2;
                    int rowA = upperRow * upperWidth;
                    int rowB = Math.min(upperRow + 1, levelHeights[parent] - 1) * upperWidth;
                    int out = row * lowerWidth;
                    for (int col = 0; col < lowerWidth; col++) {
                        int colA = col * 2;
                        int colB = Math.min(colA + 1, upperWidth - 1);
                        lower[out + col] = (byte) ((upper[rowA + colA] & 0xff) + (upper[rowA + colB] & 0xff)
                                + (upper[rowB + colA] & 0xff) + (upper[rowB + colB] & 0xff) + 2 >> 2);
                    }
                }
            }
            // Flow needs the previous frame's pyramid. On the first frame after a reset only an
            // identity pose is recorded.
            if (tracking) {
                if (pyramid.ready) {
                    long frameNumber = frame.frameNumber;
                    float[] dstY = this.trackedY;
                    float[] dstX = this.trackedX;
                    float[] srcZ = this.trackZ;
                    float[] zs = depths;
                    float[] srcY = this.trackY;
                    float[] pts = points;
                    float[] srcX = this.trackX;
                    boolean[] backup = trackOkBackup;
                    boolean[] ok = this.trackOk;
                    float[] pose = this.pose;
                    // The pose starts as identity each frame, so every failure path below leaves
                    // the landmarks where they are.
                    resetPose(pose);
                    if (trackPointCount == 0) {
                        seedTrackPoints();
                    }
                    int count = trackPointCount;
                    for (int n = 0; n < count; n++) {
                        int idx = trackIndices[n];
                        int xi = idx * 2;
                        srcX[n] = pts[xi];
                        srcY[n] = pts[xi + 1];
                        srcZ[n] = zs[idx];
                    }
                    // Pyramid depth follows the last frame's motion: under 1 pixel uses one level,
                    // under 5 pixels two, otherwise three. Weak tracking always uses three to
                    // catch larger moves.
                    int levels;
                    if (weakFrames <= 0) {
                        float motion = frameMotion;
                        if (motion < 1.0F) {
                            levels = 1;
                        } else if (motion < 5.0F) {
                            levels = 2;
                        } else {
                            levels = 3;
                        }
                    } else {
                        levels = 3;
                    }
                    int found = pyramid.track(this.trackX, this.trackY, count, shiftX, shiftY, this.trackedX,
                            this.trackedY, this.trackOk, levels, false);
                    // If fewer than 60% of the points were found, tracking is retried with all
                    // three levels and the last flag set. With 36 points, 21 found triggers a
                    // retry and 22 does not.
                    if (found < count * 0.6F) {
                        found = pyramid.track(this.trackX, this.trackY, count, shiftX, shiftY, this.trackedX,
                                this.trackedY, this.trackOk, 3, true);
                        retrackCount++;
                    }
                    trackedPoints = found;
                    trackedPointSum += found;
                    if (found < minTrackedPoints) {
                        minTrackedPoints = found;
                    }
                    // Keeps the flow result, because the pose fits below turn flags off as they
                    // prune outliers.
                    System.arraycopy(ok, 0, backup, 0, count);
                    int fixedCount = Math.min(24, count);
                    int fixedOk = 0;
                    for (int n = 0; n < fixedCount; n++) {
                        if (ok[n]) {
                            fixedOk++;
                        }
                    }
                    // 0: no motion, 1: 2D similarity fallback, 2: full 3D pose.
                    int fit;
                    // With at least 10 fixed landmarks found, the pose is fitted on those alone.
                    // Outline points are then added back only if the pose predicts them within 3
                    // times the fit error, or 0.8 px. A final plain fit with all of them is kept
                    // only if it is plausible.
                    if (fixedOk >= 10) {
                        for (int n = fixedCount; n < count; n++) {
                            ok[n] = false;
                        }
                        if (fitPoseRobust(count) && poseIsPlausible()) {
                            float limit = Math.max(fitError * 3.0F, 0.8F);
                            int added = 0;
                            for (int n = fixedCount; n < count; n++) {
                                if (backup[n]) {
                                    float x = srcX[n];
                                    float y = srcY[n];
                                    float z = srcZ[n];
                                    float errorX = pose[2] * z + (pose[1] * y + pose[0] * x) + pose[3] - dstX[n];
                                    float partY = pose[4] * x;
                                    float rowY = pose[5] * y + partY;
                                    float errorY = pose[6] * z + rowY + pose[7] - dstY[n];
                                    if (errorY * errorY + errorX * errorX <= limit * limit) {
                                        ok[n] = true;
                                        added++;
                                    } else {
                                        extraRejectCount++;
                                    }
                                }
                            }
                            if (added > 0) {
                                System.arraycopy(pose, 0, poseBackup, 0, 12);
                                if (!fitPose(count) || !poseIsPlausible()) {
                                    System.arraycopy(poseBackup, 0, pose, 0, 12);
                                }
                            }
                            fit = 2;
                        } else {
                            System.arraycopy(backup, 0, ok, 0, count);
                            fit = 0;
                        }
                    } else {
                        fit = 0;
                    }
                    // If the fixed-first fit failed, all found points are tried together before
                    // the 2D fallback.
                    if (fit != 2) {
                        if (found >= 10 && fitPoseRobust(count) && poseIsPlausible()) {
                            fit = 2;
                        } else {
                            System.arraycopy(backup, 0, ok, 0, count);
                            // The 2D fallback: median x and y offsets give a shift, which is
                            // rejected above 40 px. Points within 1.5 px of it (2.25 is 1.5
                            // squared) are kept, and a rotation is estimated from them.
                            if (found >= 1) {
                                float[] offsets = this.scratch;
                                int offsetCount = 0;
                                for (int n = 0; n < count; n++) {
                                    if (ok[n]) {
                                        offsets[offsetCount] = dstX[n] - srcX[n];
                                        offsetCount++;
                                    }
                                }
                                if (offsetCount != 0) {
                                    Arrays.sort(offsets, 0, offsetCount);
                                    float medianX = offsets[offsetCount / 2];
                                    int offsetCountY = 0;
                                    for (int n = 0; n < count; n++) {
                                        if (ok[n]) {
                                            offsets[offsetCountY] = dstY[n] - srcY[n];
                                            offsetCountY++;
                                        }
                                    }
                                    Arrays.sort(offsets, 0, offsetCountY);
                                    float medianY = offsets[offsetCountY / 2];
                                    // Both medians are taken from the same ordered list of flagged
                                    // points, so the x and y medians can come from different
                                    // points.
                                    if (!(Math.abs(medianX) > 40.0F) && !(Math.abs(medianY) > 40.0F)) {
                                        int inliers = 0;
                                        float sumSrcX = 0.0F;
                                        float sumSrcY = 0.0F;
                                        float sumDstX = 0.0F;
                                        float sumDstY = 0.0F;
                                        for (int n = 0; n < count; n++) {
                                            if (ok[n]) {
                                                float tx = dstX[n];
                                                float sx = srcX[n];
                                                float errorX = tx - sx - medianX;
                                                float ty = dstY[n];
                                                float sy = srcY[n];
                                                float errorY = ty - sy - medianY;
                                                if (errorY * errorY + errorX * errorX > 2.25F) {
                                                    ok[n] = false;
                                                } else {
                                                    sumSrcX += sx;
                                                    sumSrcY += sy;
                                                    sumDstX += tx;
                                                    sumDstY += ty;
                                                    inliers++;
                                                }
                                            }
                                        }
                                        if (inliers != 0) {
                                            float inlierCount = inliers;
                                            float meanSrcX = sumSrcX / inlierCount;
                                            float meanSrcY = sumSrcY / inlierCount;
                                            float meanDstX = sumDstX / inlierCount;
                                            float meanDstY = sumDstY / inlierCount;
                                            float cos;
                                            float sin;
                                            if (inliers >= 3) {
                                                float norm = 0.0F;
                                                float dot = 0.0F;
                                                float cross = 0.0F;
                                                for (int n = 0; n < count; n++) {
                                                    if (ok[n]) {
                                                        float sx = srcX[n] - meanSrcX;
                                                        float sy = srcY[n] - meanSrcY;
                                                        float dx = dstX[n] - meanDstX;
                                                        float dy = dstY[n] - meanDstY;
                                                        norm = sy * sy + sx * sx + norm;
                                                        cross = dy * sx - dx * sy + cross;
                                                        dot = sy * dy + sx * dx + dot;
                                                    }
                                                }
                                                if (norm > 4.0F) {
                                                    cos = dot / norm;
                                                    sin = cross / norm;
                                                    float scale = (float) Math.sqrt(sin * sin + cos * cos);
                                                    // The rotation is accepted only for a scale between
                                                    // 0.85 and 1.18 and an angle below about 11.5
                                                    // degrees (sin < 0.2). Otherwise only the shift is
                                                    // used.
                                                    if (!(scale > 0.85F) || !(scale < 1.18F) || !(Math.abs(sin) < 0.2F)) {
                                                        cos = 1.0F;
                                                        sin = 0.0F;
                                                    }
                                                } else {
                                                    cos = 1.0F;
                                                    sin = 0.0F;
                                                }
                                            } else {
                                                cos = 1.0F;
                                                sin = 0.0F;
                                            }
                                            // Writes the 2D similarity as a pose with depth
                                            // unchanged. fitError 0 marks it as not coming from a
                                            // 3D fit.
                                            Arrays.fill(pose, 0.0F);
                                            pose[0] = cos;
                                            pose[1] = -sin;
                                            pose[3] = sin * meanSrcY + (meanDstX - cos * meanSrcX);
                                            pose[4] = sin;
                                            pose[5] = cos;
                                            pose[7] = meanDstY - sin * meanSrcX - cos * meanSrcY;
                                            pose[10] = 1.0F;
                                            fitError = 0.0F;
                                            fit = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // No usable motion: the pose stays identity, the flow shift hint is cleared
                    // and the failed streak grows, which can lead applyDetection to reseed after 3
                    // frames.
                    if (fit == 0) {
                        resetPose(pose);
                        shiftX = 0.0F;
                        shiftY = 0.0F;
                        trackFailCount++;
                        failedStreak++;
                    } else {
                        failedStreak = 0;
                        if (fit == 1) {
                            similarityFallbackCount++;
                        }
                    }
                    // Only a full 3D fit ends a weak period. A recovery after 3 or more weak
                    // frames is logged with the fallback and failure counts and the lowest point
                    // count.
                    int weak = weakFrames;
                    if (fit == 2) {
                        if (weak >= 3) {
                            long weakSince = this.weakSinceFrame;
                            int fallbacks = this.weakFallbackCount;
                            int failures = this.weakFailCount;
                            int minPoints = this.weakMinPoints;
                            StringBuilder builder = new StringBuilder("y\u00fcz: izleme toparland\u0131 (kare ");
                            builder.append(frameNumber);
                            builder.append("): ");
                            builder.append(weak);
                            builder.append(" kare zay\u0131ft\u0131 (kare ");
                            builder.append(weakSince);
                            builder.append("'den beri); yedek d\u00f6n\u00fc\u015f\u00fcm ");
                            builder.append(fallbacks).append(", ilerlenemeyen ").append(failures)
                                    .append(", en az nokta ");
                            Log.i("GpuFace", builder.append(minPoints).toString());
                        }
                        weakFrames = 0;
                    } else {
                        if (weak == 0) {
                            this.weakSinceFrame = frameNumber;
                            this.weakMinPoints = found;
                            this.weakFallbackCount = 0;
                            this.weakFailCount = 0;
                        }
                        int weakNow = weakFrames = weak + 1;
                        if (found < this.weakMinPoints) {
                            this.weakMinPoints = found;
                        }
                        if (fit == 1) {
                            this.weakFallbackCount++;
                        } else {
                            this.weakFailCount++;
                        }
                        // At the third weak frame the cause is logged and the track points are
                        // reseeded from the current landmarks, giving flow a fresh set.
                        if (weakNow == 3) {
                            Log.i("GpuFace",
                                    "y\u00fcz: izleme zay\u0131flad\u0131 (kare " + frameNumber + "): nokta " + found
                                    + "/" + count + ", "
                                    + (found < 10 ? "neden: nokta < 10" : "neden: 3B oturtma reddedildi") + ", "
                                    + describeFace());
                        }
                        if (weakFrames == 3) {
                            seedTrackPoints();
                        }
                    }
                    // Frame motion is the largest displacement the pose gives any of the six
                    // anchors. It is 0 on failure and selects the pyramid depth of the next frame.
                    if (fit == 0) {
                        frameMotion = 0.0F;
                    } else {
                        int[] anchors = FaceIndices.ANCHORS;
                        float sumX = 0.0F;
                        float sumY = 0.0F;
                        float sumZ = 0.0F;
                        float maxSquared = 0.0F;
                        for (int n = 0; n < 6; n++) {
                            int idx = anchors[n];
                            int xi = idx * 2;
                            float x = pts[xi];
                            float y = pts[xi + 1];
                            float z = zs[idx];
                            sumX += x;
                            sumY += y;
                            sumZ += z;
                            float partX = pose[0] * x;
                            float rowX = pose[1] * y + partX;
                            float moveX = pose[2] * z + rowX + pose[3] - x;
                            float partY = pose[4] * x;
                            float rowY = pose[5] * y + partY;
                            float moveY = pose[6] * z + rowY + pose[7] - y;
                            float squared = moveY * moveY + moveX * moveX;
                            if (squared > maxSquared) {
                                maxSquared = squared;
                            }
                        }
                        float centerX = sumX / 6.0F;
                        float centerY = sumY / 6.0F;
                        float centerZ = sumZ / 6.0F;
                        float motion = (float) Math.sqrt(maxSquared);
                        frameMotion = motion;
                        // Motion under 0.06 px is treated as none: the pose is reset to identity
                        // so that sub-pixel noise does not creep into the landmarks or the
                        // history.
                        if (motion < 0.06F) {
                            resetPose(pose);
                            shiftX = 0.0F;
                            shiftY = 0.0F;
                        } else {
                            // With a scaleGain other than 1, the pose is mixed with identity by
                            // that gain, adding (1 - gain) back on the diagonal, and the recorded
                            // motion is scaled with it.
                            if (scaleGain != 1.0F) {
                                for (int n = 0; n < 12; n++) {
                                    pose[n] *= scaleGain;
                                }
                                float first = pose[0];
                                float gain = scaleGain;
                                float rest = 1.0F - gain;
                                pose[0] = first + rest;
                                pose[5] += rest;
                                pose[10] = rest + pose[10];
                                motion *= gain;
                            }
                            // The anchor centre's movement becomes the initial shift that the next
                            // frame's flow search starts from.
                            float partX = pose[0] * centerX;
                            float rowX = pose[1] * centerY + partX;
                            shiftX = pose[2] * centerZ + rowX + pose[3] - centerX;
                            float partY = pose[4] * centerX;
                            float rowY = pose[5] * centerY + partY;
                            shiftY = pose[6] * centerZ + rowY + pose[7] - centerY;
                            // All 478 points and depths move with the pose, so untracked landmarks
                            // follow the tracked ones.
                            applyPose(pose, 0, pts, zs);
                            poseMotion = motion;
                        }
                        // Errors and motion are summed in source pixels for the statistics.
                        float toSource = (float) sourceWidth / this.frameWidth;
                        this.fitErrorSum += fitError * toSource;
                        motionSum = motion * toSource + motionSum;
                    }
                } else {
                    resetPose(this.pose);
                }
                // A history entry is written on every tracking frame, identity ones included,
                // stamped with the read time so that applyDetection can select entries by model
                // time. With count 37 the entry goes to slot 5.
                float[] currentPose = this.pose;
                int slot = (int) (poseHistoryCount % 32L);
                poseTimes[slot] = readAt;
                System.arraycopy(currentPose, 0, poseHistory, slot * 12, 12);
                poseMotions[slot] = poseMotion;
                poseHistoryCount += 1L;
                System.arraycopy(lastPose, 0, prevPose, 0, 12);
                prevPoseValid = poseValid;
                System.arraycopy(this.pose, 0, lastPose, 0, 12);
                // Extrapolation in publish needs real motion and a previous read. The interval is
                // the time between the last two reads, which is 0 or garbage without one and is
                // therefore gated.
                poseValid = poseMotion > 0.0F && prevFlowTimestamp != 0L;
                poseInterval = readAt - prevFlowTimestamp;
            }
            this.flowTimeSum += System.nanoTime() - start;
            frameCount++;
            // The pending result is merged after this frame's pose is recorded, so moving it
            // forward includes this frame's motion.
            applyDetection(this.pendingResult.getAndSet(null), readAt, frame.frameNumber);
            // The detection gets its own copy of the pixels and of the screen transform, and the
            // upright size swaps width and height for 90 and 270 degree rotations. If submission
            // throws, the busy flag is cleared so a later frame can try again.
            if (this.loaderState == 2 && readAt >= nextDetectTime && !this.detectBusy.get()) {
                AtomicBoolean busy = this.detectBusy;
                if (busy.compareAndSet(false, true)) {
                    boolean useHighRes = highResReady;
                    int detectWidth;
                    if (useHighRes) {
                        detectWidth = highResWidth;
                    } else {
                        detectWidth = this.frameWidth;
                    }
                    int detectHeight;
                    if (useHighRes) {
                        detectHeight = highResHeight;
                    } else {
                        detectHeight = this.frameHeight;
                    }
                    int size = detectWidth * detectHeight * 4;
                    if (this.detectPixels.length != size) {
                        this.detectPixels = new byte[size];
                    }
                    System.arraycopy(useHighRes ? highResPixels : this.pixels, 0, this.detectPixels, 0, size);
                    byte[] copy = this.detectPixels;
                    float[] screen = frame.screenTransform;
                    float[] screenCopy = Arrays.copyOf(screen, screen.length);
                    boolean rotated = rotation % 180 != 0;
                    int uprightWidth = rotated ? detectHeight : detectWidth;
                    int uprightHeight = rotated ? detectWidth : detectHeight;
                    int generation = sessionGeneration;
                    try {
                        getExecutor().execute(new FaceLandmarkRunnable(this, copy, detectWidth, detectHeight, screenCopy,
                                uprightWidth, uprightHeight, readAt, generation));
                    } catch (Throwable e) {
                        busy.set(false);
                    }
                }
            }
            // Swapping the level arrays makes this frame the previous one for the next flow step
            // without copying. The pyramid becomes ready once it has a size.
            ImagePyramid swapped = pyramid;
            byte[][] previous = swapped.previous;
            swapped.previous = swapped.current;
            swapped.current = previous;
            swapped.ready = swapped.width > 0;
            prevFlowTimestamp = readAt;
        }
        // After a sync probe, a face found on the sync path counts as an async failure, and a
        // second failure turns async off until face_async is toggled. If no face is found on
        // either path within 3 s, async is allowed again and not checked for 15 s.
        if (asyncRequested) {
            if (syncProbe) {
                if (facesSinceSwitch > 0) {
                    syncProbe = false;
                    if (++asyncFailCount >= 2) {
                        this.asyncAllowed = false;
                        Log.w("GpuFace",
                                "y\u00fcz: e\u015fzamans\u0131z okuma yolu KAPATILDI: o yolda iki kez y\u00fcz bulunamad\u0131, e\u015fzamanl\u0131 yolda bulundu (face_async dosyas\u0131 silinip yeniden konursa yeniden denenir)");
                    } else {
                        this.asyncAllowed = true;
                        Log.w("GpuFace",
                                "y\u00fcz: e\u015fzamanl\u0131 yol y\u00fcz buldu; e\u015fzamans\u0131z yol bir kez daha denenecek");
                    }
                } else if (timestamp > syncProbeDeadline) {
                    syncProbe = false;
                    this.asyncAllowed = true;
                    asyncCheckAfter = timestamp + 15000000000L;
                    Log.i("GpuFace",
                            "y\u00fcz: e\u015fzamanl\u0131 yolda da y\u00fcz yok; e\u015fzamans\u0131z okumaya d\u00f6n\u00fcl\u00fcyor");
                }
            } else if (asyncActive && timestamp >= asyncCheckAfter && facesSinceSwitch == 0 && resultsSinceSwitch >= 8) {
                // The sync probe starts only when the async path has given at least 8 model
                // results but no face since the last switch, and the last async face is over 3 s
                // old. Setting asyncAllowed false makes the next readFrame switch paths.
                long gap = timestamp - lastAsyncFaceTime;
                if (gap > 3000000000L) {
                    syncProbe = true;
                    syncProbeDeadline = timestamp + 3000000000L;
                    this.asyncAllowed = false;
                    Log.w("GpuFace",
                            "y\u00fcz: e\u015fzamans\u0131z yolda "
                            + String.format("%.0f", gap / 1E09F)
                            + " sn'dir y\u00fcz yok (" + resultsSinceSwitch + " model sonucu); e\u015fzamanl\u0131 yol deneniyor");
                }
            }
        }
        // Publishing comes after flow, model merge and path checks, so the overlay reflects this
        // frame's final state.
        publish(frame, timestamp, dt);
        // Every 60 frames the marker files next to face_debug switch the debug options.
        if (++tickCount % 60 == 1) {
            // tickCount starts at 0, so the files are checked on frames 1, 61, 121 and so on.
            // Without an external files directory the check stops here, after publishing. Any
            // exception turns debug drawing off.
            try {
                File debug = this.debugFile;
                if (debug == null) {
                    File externalFilesDir = appContext.getExternalFilesDir(null);
                    if (externalFilesDir == null) {
                        return;
                    }
                    debug = this.debugFile = new File(externalFilesDir, "face_debug");
                }
                boolean exists = debug.exists();
                boolean drawing = this.debugDrawing;
                String off = "kapal\u0131";
                if (exists != drawing) {
                    this.debugDrawing = exists;
                    Log.i("GpuFace",
                            "y\u00fcz: hata ay\u0131klama \u00e7izimi " + (exists ? "A\u00c7IK" : "kapal\u0131") + " ("
                            + debug.getPath() + ")");
                }
                File asyncFile = this.asyncFlagFile;
                if (asyncFile == null) {
                    asyncFile = new File(debug.getParentFile(), "face_async");
                    this.asyncFlagFile = asyncFile;
                }
                boolean asyncExists = asyncFile.exists();
                // Toggling face_async resets every async health decision, so a path that was
                // turned off after failures is tried again.
                if (asyncExists != asyncRequested) {
                    asyncRequested = asyncExists;
                    this.asyncAllowed = true;
                    syncProbe = false;
                    asyncCheckAfter = 0L;
                    asyncFailCount = 0;
                    Log.i("GpuFace",
                            asyncExists
                            ? "y\u00fcz: face_async dosyas\u0131 bulundu, e\u015fzamans\u0131z okumaya ge\u00e7iliyor"
                            : "y\u00fcz: face_async dosyas\u0131 yok, e\u015fzamanl\u0131 okumaya ge\u00e7iliyor");
                }
                File checkFile = this.compareFlagFile;
                if (checkFile == null) {
                    checkFile = new File(debug.getParentFile(), "face_async_check");
                    this.compareFlagFile = checkFile;
                }
                boolean checkExists = checkFile.exists();
                // Clearing compareTimestamp on a toggle makes sure no half-made snapshot is
                // compared.
                if (checkExists != compareEnabled) {
                    compareEnabled = checkExists;
                    compareTimestamp = 0L;
                    Log.i("GpuFace",
                            "y\u00fcz: okuma kar\u015f\u0131la\u015ft\u0131rmas\u0131 "
                            .concat(checkExists ? "A\u00c7IK (e\u015fzamans\u0131z yolda her 120 karede bir)" : off));
                }
            } catch (Throwable e) {
                this.debugDrawing = false;
            }
        }
    }
}
