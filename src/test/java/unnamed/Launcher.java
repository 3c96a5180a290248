/*
 * Starts the app the way Android and Flutter would, with Robolectric as the Android host and the
 * engine stand-in as Flutter: MainActivity is created, then each line of the file named by
 * -Dinput is one command. `CHANNEL METHOD JSON` sends a method call in the standard message
 * codec and prints the reply; `mic IN.wav OUT.wav` pushes a 16-bit PCM WAV through the
 * microphone's audio processing adapter in 10 ms buffers and writes the result; `camera IN WIDTH
 * HEIGHT OUT` captures a raw I420 frame (or a binary PPM) on the WebRTC plugin's camera track,
 * opened at start, and writes the frame the track sends (raw I420, or PPM). After each command the
 * launcher does the host's part (starts and stops the services the app asks for) and prints what
 * the app did and sent. A `start` call whose path is a WAV file gets that file as its media.
 * `wait MS` runs the main looper's clock MS milliseconds forward (its queued and delayed work runs).
 * Run: mvn -B -q test -Dtest=Launcher -Dinput=examples/start.txt
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import com.cloudwebrtc.webrtc.video.LocalVideoTrack;
import com.helalchat.helalchat.MainActivity;
import com.helalchat.helalchat.VoiceRoomService;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlHost.class)
public class Launcher {
    /** A decoded reply: ok with its value, an error with code and message, or not implemented. */
    public record Reply(boolean implemented, boolean ok, Object value, String code, String message) {
        @Override
        public String toString() {
            return !implemented ? "notImplemented" : ok ? "ok " + value : "error " + code + ": " + message;
        }
    }

    public MainActivity activity;
    public DartExecutor dart;
    public LocalVideoTrack camera;
    public ServiceController<VoiceRoomService> service;
    public final List<Intent> startedActivities = new ArrayList<>();
    public final List<String[]> permissionRequests = new ArrayList<>();
    private ShadowActivity.PermissionsRequest lastRequest;
    private Notification shown;

    public MainActivity start() {
        GlHost.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        camera = activity.webRtcPlugin.methodCallHandler.createLocalVideoTrack("camera");
        dart = (DartExecutor) activity.getFlutterEngine().getDartExecutor();
        dart.setDartMessageHandler((message, reply) -> {
            ByteBuffer in = StandardCodec.reader(message);
            List<Object> values = new ArrayList<>();
            while (in.hasRemaining()) {
                values.add(StandardCodec.readValue(in));
            }
            say("app sent: " + values);
        });
        return activity;
    }

    /** Plays Dart: sends one method call, then does the host's part. */
    public Reply call(String channel, String method, Object arguments) {
        Object path = arguments instanceof Map ? ((Map<?, ?>) arguments).get("path") : null;
        if (method.equals("start") && path instanceof String && ((String) path).endsWith(".wav")) {
            feedMusic((String) path);
        }
        Reply[] answer = new Reply[1];
        dart.dispatchFromDart(channel, StandardCodec.encodeMethodCall(method, arguments), message -> {
            ByteBuffer in = StandardCodec.reader(message);
            if (!in.hasRemaining()) {
                answer[0] = new Reply(false, false, null, null, null);
            } else if (in.get() == 0) {
                answer[0] = new Reply(true, true, StandardCodec.readValue(in), null, null);
            } else {
                answer[0] = new Reply(true, false, null, (String) StandardCodec.readValue(in), (String) StandardCodec.readValue(in));
            }
        });
        host();
        if (path instanceof String && activity.musicMixer != null && Boolean.TRUE.equals(answer[0].value())) {
            awaitDecoder(activity.musicMixer);
        }
        return answer[0];
    }

    /** The device's decoder runs ahead of the microphone: waits until music is queued or ended. */
    public static void awaitDecoder(ExternalAudioMixer mixer) {
        for (int i = 0; i < 300 && mixer.queuedFrames == 0 && !mixer.eos; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The camera runs while the effects' models load on their threads: waits until none is loading. */
    public static void awaitModels(ColorFilter effects) throws InterruptedException {
        for (int i = 0; i < 300 && (effects.faceTracker.status.equals("loading")
                || effects.backgroundEffect.loadState.equals("loading")); i++) {
            Thread.sleep(10);
        }
    }

    /** The host's part: services the app starts or stops, activities and permissions it asks for. */
    public void host() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                continue;
            }
            startedActivities.add(intent);
            say("app started activity: " + intent.getAction() + " " + intent.getData());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            lastRequest = request;
            permissionRequests.add(request.requestedPermissions);
            say("app asked for permissions: " + String.join(", ", request.requestedPermissions));
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service = Robolectric.buildService(VoiceRoomService.class, intent).create().startCommand(0, 1);
        }
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
            say("voice room service stopped");
        } else if (service != null && shadowOf(service.get()).getLastForegroundNotification() != shown) {
            shown = shadowOf(service.get()).getLastForegroundNotification();
            say("voice room notification: \"" + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                    + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + "\" type=" + service.get().getForegroundServiceType());
        }
    }

    /** The device's part for music: the WAV's PCM is the file's audio track, decoded as is. */
    public static void feedMusic(String path) {
        try {
            Wav wav = readWav(new File(path));
            ByteBuffer pcm = ByteBuffer.allocate(wav.samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            pcm.asShortBuffer().put(wav.samples);
            MediaFormat format = MediaFormat.createAudioFormat("audio/raw", wav.rate, wav.channels);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, pcm.array());
            ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        } catch (Exception e) {
            // A file the device can't read as a 16-bit PCM WAV gets no track, as on a phone.
        }
    }

    /** A 16-bit PCM WAV: its rate, channel count and interleaved samples. */
    public record Wav(int rate, int channels, short[] samples) {
    }

    public static Wav readWav(File file) throws Exception {
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int[] format = null;
        data.position(12);
        while (data.remaining() >= 8) {
            int id = data.getInt();
            int size = data.getInt();
            if (id == 0x20746d66) {
                if (data.getShort(data.position()) != 1 || data.getShort(data.position() + 14) != 16) {
                    throw new IllegalArgumentException("not 16-bit PCM");
                }
                format = new int[]{data.getInt(data.position() + 4), data.getShort(data.position() + 2)};
            } else if (id == 0x61746164 && format != null) {
                short[] samples = new short[Math.min(size, data.remaining()) / 2];
                data.asShortBuffer().get(samples);
                return new Wav(format[0], format[1], samples);
            }
            data.position(data.position() + size + (size & 1));
        }
        throw new IllegalArgumentException("no fmt and data chunks");
    }

    public static void writeWav(File file, int rate, int channels, short[] samples) throws Exception {
        ByteBuffer out = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(0x46464952).putInt(36 + samples.length * 2).putInt(0x45564157);
        out.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        out.putInt(0x61746164).putInt(samples.length * 2);
        out.asShortBuffer().put(samples);
        Files.write(file.toPath(), out.array());
    }

    /**
     * The microphone's part: samples run through the audio processing adapter in 10 ms buffers,
     * each channel as one block of floats in the 16-bit range as the capture side hands them over;
     * a last partial buffer is passed through as is. Answers the processed samples.
     */
    public static short[] pushMic(int rate, int channels, short[] samples) {
        com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter adapter = MainActivity.getAudioProcessingAdapter();
        adapter.initialize(rate, channels);
        int frames = rate / 100;
        short[] out = samples.clone();
        ByteBuffer buffer = ByteBuffer.allocateDirect(frames * channels * 4).order(ByteOrder.nativeOrder());
        for (int start = 0; start + frames * channels <= samples.length; start += frames * channels) {
            for (int i = 0; i < frames * channels; i++) {
                buffer.putFloat(((i % channels) * frames + i / channels) * 4, samples[start + i]);
            }
            adapter.process(1, frames, buffer);
            for (int i = 0; i < frames * channels; i++) {
                out[start + i] = (short) Math.round(buffer.getFloat(((i % channels) * frames + i / channels) * 4));
            }
        }
        return out;
    }

    /**
     * The camera's part: IN (raw I420 of WIDTH x HEIGHT, or a binary PPM, which gives its own
     * size) is captured on the camera track, and the frame the track sends is written to OUT
     * (raw I420, or PPM). Colours convert with the full-range BT.601 matrix.
     */
    public void pushCamera(String in, int width, int height, String out) throws Exception {
        awaitModels(activity.cameraEffects.state);
        byte[] data = Files.readAllBytes(new File(in).toPath());
        if (in.endsWith(".ppm")) {
            String[] header = new String(data, 0, Math.min(data.length, 40), StandardCharsets.ISO_8859_1).split("\\s+");
            width = Integer.parseInt(header[1]);
            height = Integer.parseInt(header[2]);
            data = convert(Arrays.copyOfRange(data, data.length - width * height * 3, data.length), width, height, false);
        }
        JavaI420Buffer frame = JavaI420Buffer.allocate(width, height);
        int sizeY = width * height, sizeC = (width + 1) / 2 * ((height + 1) / 2);
        frame.getDataY().put(data, 0, sizeY);
        frame.getDataU().put(data, sizeY, sizeC);
        frame.getDataV().put(data, sizeY + sizeC, sizeC);
        VideoFrame.I420Buffer sent = camera.onFrameCaptured(new VideoFrame(frame, 0, 0)).getBuffer().toI420();
        ByteArrayOutputStream planes = new ByteArrayOutputStream();
        ByteBuffer[] plane = {sent.getDataY(), sent.getDataU(), sent.getDataV()};
        int[] stride = {sent.getStrideY(), sent.getStrideU(), sent.getStrideV()};
        for (int p = 0; p < 3; p++) {
            int shift = p == 0 ? 0 : 1;
            for (int row = 0; row < (height + shift) >> shift; row++) {
                for (int x = 0; x < (width + shift) >> shift; x++) {
                    planes.write(plane[p].get(row * stride[p] + x));
                }
            }
        }
        data = planes.toByteArray();
        if (out.endsWith(".ppm")) {
            planes.reset();
            planes.write(("P6\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.ISO_8859_1));
            planes.write(convert(data, width, height, true));
            data = planes.toByteArray();
        }
        Files.write(new File(out).toPath(), data);
    }

    /** RGB to tightly packed I420 (chroma of each 2x2 block from its last pixel), or back. */
    private static byte[] convert(byte[] from, int width, int height, boolean toRgb) {
        int chromaWidth = (width + 1) / 2, sizeY = width * height, sizeC = chromaWidth * ((height + 1) / 2);
        byte[] to = new byte[toRgb ? sizeY * 3 : sizeY + 2 * sizeC];
        for (int p = 0; p < sizeY; p++) {
            int c = sizeY + p / width / 2 * chromaWidth + p % width / 2;
            if (toRgb) {
                float y = from[p] & 255, u = (from[c] & 255) - 128, v = (from[c + sizeC] & 255) - 128;
                to[3 * p] = clamp(y + 1.402f * v);
                to[3 * p + 1] = clamp(y - 0.344f * u - 0.714f * v);
                to[3 * p + 2] = clamp(y + 1.772f * u);
            } else {
                float r = from[3 * p] & 255, g = from[3 * p + 1] & 255, b = from[3 * p + 2] & 255;
                float y = 0.299f * r + 0.587f * g + 0.114f * b;
                to[p] = clamp(y);
                to[c] = clamp(128 + 0.564f * (b - y));
                to[c + sizeC] = clamp(128 + 0.713f * (r - y));
            }
        }
        return to;
    }

    private static byte clamp(float value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            for (String key : (Iterable<String>) object::keys) {
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static void say(String text) {
        System.out.println("   " + text);
    }

    @Test
    public void run() throws Exception {
        String input = System.getProperty("input");
        if (input == null) {
            System.out.println("Launcher: name the input file with -Dinput=FILE");
            return;
        }
        start();
        say("MainActivity started");
        for (String line : Files.readAllLines(new File(input).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 3);
            try {
                if (parts[0].equals("mic") && parts.length == 3) {
                    Wav wav = readWav(new File(parts[1]));
                    writeWav(new File(parts[2]), wav.rate, wav.channels, pushMic(wav.rate, wav.channels, wav.samples));
                    say("wrote " + parts[2]);
                } else if (parts[0].equals("camera")) {
                    String[] args = line.split("\\s+");
                    pushCamera(args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]), args[4]);
                    say("wrote " + args[4]);
                } else if (parts[0].equals("wait") && parts.length == 2) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
                    host();
                    say("waited " + parts[1] + " ms");
                } else if (parts.length >= 2) {
                    Object arguments = parts.length == 3 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
                    say("reply: " + call(parts[0], parts[1], arguments));
                } else {
                    say("expected CHANNEL METHOD [JSON], mic IN.wav OUT.wav, camera IN WIDTH HEIGHT OUT or wait MS");
                }
            } catch (Exception e) {
                say("failed: " + e);
            }
        }
    }
}
