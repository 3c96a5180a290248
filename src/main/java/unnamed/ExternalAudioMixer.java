/*
 * Mixes queued, decoded PCM into each audio buffer that the WebRTC processing adapter passes to
 * process, changing the buffer in place. mixBuffer works out the buffer's sample width and channel
 * count from its capacity. It then resamples queued source frames to the buffer's rate by linear
 * interpolation and adds them to the microphone samples, with ramped gains and clipping. Queue and
 * resampling state are guarded by lock, which seekTo also takes when it empties the queue. The
 * volatile counters and peaks are read back through getStats.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ExternalAudioMixer implements AudioProcessingAdapter.ExternalAudioFrameProcessing {

    /**
     * Guards pendingSegments, queuedFrames, currentSegment, segmentIndex and the ramp fields,
     * which both the audio callback and seekTo change.
     */
    public final Object lock = new Object();
    public final ArrayDeque<PcmChunk> pendingSegments = new ArrayDeque<>();
    /**
     * Frames in chunks still waiting in pendingSegments; a chunk's whole count is removed when
     * advanceSample takes it, not as its frames play.
     */
    public int queuedFrames = 0;
    public PcmChunk currentSegment = null;
    public int segmentIndex = 0;
    public volatile long seekMicros = 0;

    /**
     * Interpolation state: output lies between source frames rampStart and rampEnd at fraction
     * rampPosition, while nextL and nextR hold the frame advanceSample last read.
     */
    public boolean rampActive = false;
    public float rampPosition = 0f;
    public float rampStartL, rampStartR;
    public float rampEndL, rampEndR;
    public float nextL, nextR;

    /**
     * Scratch for resampled left (A) and right (B) source values; these grow to the largest buffer
     * seen and never shrink.
     */
    public float[] valuesA = new float[0];
    public float[] valuesB = new float[0];

    public volatile int srcRate = 44100;
    public volatile int srcChannels = 2;

    private static final float PCM_MAX = 32768.0f;
    private static final float CLIP_MIN = -PCM_MAX;
    private static final float CLIP_MAX = PCM_MAX - 1f;

    public MediaExtractor extractor;
    public MediaCodec codec;
    public Thread worker;

    /**
     * micGain scales the microphone and musicGain the queued source; micGain starts at 0, so mic
     * input is multiplied by zero until it is set.
     */
    public volatile float micGain;
    public volatile float musicGain = 0.8f;
    /**
     * Gains reached at the end of the last buffer, used as the start point of the next ramp.
     */
    public float prevMicGain, prevMusicGain = 0.8f;

    public volatile int resetCount = 0;
    public volatile long processCalls = 0;
    public volatile long mixedFrames = 0;
    public volatile long underruns = 0;
    public volatile long errors = 0;
    public volatile String lastError = "";
    public volatile String decodeError = "";
    public volatile String openError = "";
    public volatile float micPeak = 0f;
    public volatile float peakOut = 0f;
    public volatile long lastProcessTime = 0;

    public volatile boolean playing = false;
    public volatile boolean eos = false;
    public volatile boolean stopped = false;

    public volatile int initialRate;
    public volatile int initialChannels;
    public volatile String layout = "?";

    /**
     * Frames per 10 ms buffer; multiplied by 100 these give 8000, 16000, 32000, 44100 and 48000
     * Hz, the only rates mixBuffer can derive.
     */
    public static final Set<Integer> VALID_FRAME_SIZES;
    static {
        Set<Integer> s = new HashSet<>();
        s.add(80); s.add(160); s.add(320); s.add(441); s.add(480);
        VALID_FRAME_SIZES = Collections.unmodifiableSet(s);
    }

    @Override
    public final void initialize(int sampleRate, int channels) {
        // Only records the values; in this class they appear in the layout string and nowhere
        // else.
        initialRate = sampleRate;
        initialChannels = channels;
    }

    @Override
    public final void reset(int newRate) {
        initialRate = newRate;
    }

    @Override
    public final void process(int bands, int frames, ByteBuffer audioBuffer) {
        // Catches any failure so the audio callback keeps running, counting it in errors and
        // keeping its text in lastError.
        try {
            mixBuffer(bands, frames, audioBuffer);
        } catch (Throwable t) {
            errors++;
            lastError = t.toString();
        }
    }

    public final void mixBuffer(int bands, int frames, ByteBuffer buffer) {
        processCalls++;
        lastProcessTime = System.currentTimeMillis();

        if (frames <= 0) return;

        int cap = buffer.capacity();
        int elemSize = 0;
        int channels = 0;
        int effectiveFrames = 0;

        // Guess sample width (float or 16-bit) and channel count from the buffer size.
        outer:
        for (int bytes : new int[]{4, 2}) {
            // Float is tried before 16-bit and mono before stereo, so the first fit wins: capacity
            // 1920 with 480 frames gives 4-byte mono, although 2-byte stereo would also fit;
            // capacity 960 gives 240 and 120 for floats, neither valid, then 2-byte mono.
            for (int ch = 1; ch <= 2; ch++) {
                int div = bytes * ch;
                if (cap % div != 0) continue;
                int fr = cap / div;
                if (!VALID_FRAME_SIZES.contains(fr)) continue;
                // The count may equal frames alone or frames times bands, with a band count
                // below 1 treated as 1.
                if (fr == frames || fr == frames * Math.max(1, bands)) {
                    elemSize = bytes;
                    channels = ch;
                    effectiveFrames = fr;
                    break outer;
                }
            }
        }

        int initP = initialRate, initS = initialChannels;
        // When no layout fits, the reason is stored in layout and the buffer is left untouched.
        if (effectiveFrames == 0) {
            layout = "TANINMADI bands=" + bands + " frames=" + frames + " cap=" + cap
                    + " init=" + initP + "/" + initS;
            return;
        }
        layout = "bands=" + bands + " frames=" + frames + " cap=" + cap
                + " elem=" + elemSize + " ch=" + channels + " init=" + initP + "/" + initS;

        // Buffers hold 10 ms of audio.
        int sr = effectiveFrames * 100;

        // Sets the buffer object's own byte order to the device's, which all reads and writes
        // below rely on.
        buffer.order(ByteOrder.nativeOrder());

        if (valuesA.length < effectiveFrames) {
            valuesA = new float[effectiveFrames];
            valuesB = new float[effectiveFrames];
        }

        boolean hasData = false;
        if (playing) {
            // Source frames consumed per output frame: a 44100 Hz source into a 48000 Hz buffer
            // gives 0.91875.
            float step = (float) srcRate / (float) sr;

            synchronized (lock) {
                // Resample the queued source audio to the output rate by linear interpolation.
                for (int i = 0; i < effectiveFrames; i++) {
                    // A ramp needs two source frames; if only one remains it is consumed and this
                    // output frame stays silent.
                    if (!rampActive) {
                        if (advanceSample()) {
                            rampStartL = nextL; rampStartR = nextR;
                            if (advanceSample()) {
                                rampEndL = nextL; rampEndR = nextR;
                                rampActive = true; rampPosition = 0f;
                            }
                        }
                    }
                    if (rampActive) {
                        valuesA[i] = rampStartL + (rampEndL - rampStartL) * rampPosition;
                        valuesB[i] = rampStartR + (rampEndR - rampStartR) * rampPosition;
                        rampPosition += step;
                        // A step above 1 can pass several source frames in one output frame;
                        // running out ends the ramp, so a later frame starts a new one.
                        while (rampPosition >= 1f) {
                            rampPosition -= 1f;
                            rampStartL = rampEndL; rampStartR = rampEndR;
                            if (advanceSample()) {
                                rampEndL = nextL; rampEndR = nextR;
                            } else {
                                rampActive = false;
                                break;
                            }
                        }
                        hasData = true;
                    } else {
                        valuesA[i] = 0f;
                        valuesB[i] = 0f;
                        // Counted per silent output frame; silence after end of stream is not
                        // counted.
                        if (!eos) underruns++;
                    }
                }
            }
            if (hasData) {
                mixedFrames += effectiveFrames;
            }
        }

        if (!hasData) {
            // Also covers the not-playing case, where the arrays would otherwise still hold the
            // last buffer's values.
            java.util.Arrays.fill(valuesA, 0, effectiveFrames, 0f);
            java.util.Arrays.fill(valuesB, 0, effectiveFrames, 0f);
        }

        float prevMic = prevMicGain;
        float targetMic = micGain;
        float prevMusic = prevMusicGain;
        float targetMusic = musicGain;

        float localMicPeak = micPeak;
        float localPeakOut = 0f;

        for (int ch = 0; ch < channels; ch++) {
            boolean isMonoWrite = (channels == 1);
            for (int i = 0; i < effectiveFrames; i++) {
                // Gains ramp across the buffer from their previous to their current value.
                float t = (float) i / (float) effectiveFrames;
                // t runs from 0 to (n-1)/n, so the target gain is fully reached only at the start
                // of the next buffer.
                float ga = prevMic + (targetMic - prevMic) * t;
                float gb = prevMusic + (targetMusic - prevMusic) * t;

                float a = valuesA[i];
                float b = valuesB[i];
                // A mono buffer gets the average of left and right; a stereo buffer takes left for
                // channel 0 and right for channel 1.
                float source = isMonoWrite ? (a + b) * 0.5f : (ch == 0 ? a : b);

                // Channels are stored as whole blocks one after another, not interleaved: with 480
                // float frames, channel 1 sample 0 is at byte 1920.
                int index = (ch * effectiveFrames + i) * elemSize;

                if (elemSize == 4) {
                    float mic = buffer.getFloat(index);
                    localMicPeak = Math.max(localMicPeak, Math.abs(mic) / PCM_MAX);
                    // Source values are multiplied by 32768 before mixing, and the sum is clipped
                    // to -32768..32767 even for float buffers.
                    float out = mic * ga + source * gb * PCM_MAX;
                    out = Math.min(CLIP_MAX, Math.max(CLIP_MIN, out));
                    buffer.putFloat(index, out);
                    localPeakOut = Math.max(localPeakOut, Math.abs(out) / PCM_MAX);
                } else {
                    float mic = buffer.getShort(index);
                    // The 16-bit mic peak is divided by 32768, as in the float branch.
                    localMicPeak = Math.max(localMicPeak, Math.abs(mic) / PCM_MAX);
                    float out = mic * ga + gb * source * PCM_MAX;
                    int outInt = Math.round(Math.min(CLIP_MAX, Math.max(CLIP_MIN, out)));
                    buffer.putShort(index, (short) outInt);
                    localPeakOut = Math.max(localPeakOut, Math.abs((float) outInt) / PCM_MAX);
                }
            }
        }

        // localMicPeak started from the stored micPeak, so micPeak keeps the highest level seen;
        // peakOut likewise only rises here.
        micPeak = localMicPeak;
        if (localPeakOut > peakOut) peakOut = localPeakOut;
        prevMicGain = targetMic;
        prevMusicGain = targetMusic;
    }

    // Loads the next source frame into nextL/nextR, moving on to the next queued chunk when needed.
    public final boolean advanceSample() {
        // Must run under lock, as mixBuffer does. The loop skips chunks with zero frames, and an
        // empty queue clears currentSegment and returns false.
        PcmChunk chunk = currentSegment;
        while (chunk == null || segmentIndex >= chunk.frames) {
            PcmChunk next = pendingSegments.pollFirst();
            if (next == null) {
                currentSegment = null;
                return false;
            }
            queuedFrames -= next.frames;
            chunk = next;
            currentSegment = chunk;
            segmentIndex = 0;
        }
        // Samples are interleaved per frame; a mono chunk copies its value to the right channel.
        int base = segmentIndex * chunk.channels;
        nextL = chunk.samples[base];
        nextR = chunk.channels > 1 ? chunk.samples[base + 1] : nextL;
        segmentIndex++;
        return true;
    }

    public final void seekTo(double seconds) {
        // Clearing under lock keeps mixBuffer from reading a half-reset queue; dropping the ramp
        // makes the next output start from fresh frames.
        synchronized (lock) {
            pendingSegments.clear();
            queuedFrames = 0;
            currentSegment = null;
            segmentIndex = 0;
            rampActive = false;
        }
        // Negative input becomes 0; 1.5 seconds gives 1,500,000.
        seekMicros = (long) (Math.max(0, seconds) * 1_000_000L);
        resetCount++;
    }

    public final Map<String, Object> getStats() {
        // LinkedHashMap keeps the keys in insertion order.
        Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("processCalls", processCalls);
        stats.put("micPeak", (double) micPeak);
        stats.put("layout", layout);
        stats.put("srcRate", srcRate);
        stats.put("srcChannels", srcChannels);
        stats.put("eos", eos);
        stats.put("playing", playing);
        stats.put("queuedFrames", queuedFrames);
        stats.put("peakOut", (double) peakOut);
        // -1 means process has never run.
        stats.put("msSinceProcess", lastProcessTime == 0 ? -1L : System.currentTimeMillis() - lastProcessTime);
        stats.put("mixedFrames", mixedFrames);
        stats.put("underruns", underruns);
        stats.put("errors", errors);
        stats.put("lastError", lastError);
        stats.put("decodeError", decodeError);
        stats.put("openError", openError);
        return stats;
    }
}
