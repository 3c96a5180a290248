/*
 * Starts the app the way Android and Flutter would, with Robolectric as the Android host and the
 * engine stand-in as Flutter: MainActivity is created, then each line of the file named by
 * -Dinput is one command. `CHANNEL METHOD JSON` sends a method call in the standard message
 * encoding and prints the reply; `mic IN.wav OUT.wav` pushes a 16-bit PCM WAV through the
 * microphone's audio processing adapter in 10 ms buffers and writes the result. After each
 * command the launcher does the host's part (starts and stops the services the app asks for) and
 * prints what the app did. A `start` call whose path is a WAV file gets that file as its media.
 * Run: mvn -B -q test -Dtest=Launcher -Dinput=examples/start.txt
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import com.helalchat.helalchat.MainActivity;
import com.helalchat.helalchat.VoiceRoomService;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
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
    public ServiceController<VoiceRoomService> service;
    public final List<Intent> startedActivities = new ArrayList<>();
    public final List<String[]> permissionRequests = new ArrayList<>();
    private ShadowActivity.PermissionsRequest lastRequest;
    private Notification shown;

    public MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = (DartExecutor) activity.getFlutterEngine().getDartExecutor();
        dart.setDartMessageHandler((message, reply) -> say("app sent: " + MessageCodec2.decodeValue(message)));
        return activity;
    }

    /** Plays Dart: sends one method call, then does the host's part. */
    public Reply call(String channel, String method, Object arguments) {
        Object path = arguments instanceof Map ? ((Map<?, ?>) arguments).get("path") : null;
        if (method.equals("start") && path instanceof String && ((String) path).endsWith(".wav")) {
            feedMusic((String) path);
        }
        Reply[] answer = new Reply[1];
        ByteArrayOutputStream call = new ByteArrayOutputStream();
        MessageCodec2.writeValue(call, method);
        MessageCodec2.writeValue(call, arguments);
        dart.dispatchFromDart(channel, ByteBuffer.wrap(call.toByteArray()), message -> {
            ByteBufferReader reader = MessageCodec2.reader(message);
            if (reader.bytesLeft() == 0) {
                answer[0] = new Reply(false, false, null, null, null);
            } else if (reader.readUnsignedByte() == 0) {
                answer[0] = new Reply(true, true, next(reader), null, null);
            } else {
                answer[0] = new Reply(true, false, null, (String) next(reader), (String) next(reader));
            }
        });
        host();
        if (path instanceof String && activity.musicMixer != null) {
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

    private static Object next(ByteBufferReader reader) {
        return StandardMessageReader.readValue(reader.readUnsignedByte(), reader);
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
            throw new IllegalArgumentException("not a 16-bit PCM WAV: " + path, e);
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
        say("MainActivity started; channels: " + String.join(", ", MainActivity.CHANNELS));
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
                } else if (parts.length >= 2) {
                    Object arguments = parts.length == 3 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
                    say("reply: " + call(parts[0], parts[1], arguments));
                } else {
                    say("expected CHANNEL METHOD [JSON] or mic IN.wav OUT.wav");
                }
            } catch (Exception e) {
                say("failed: " + e);
            }
        }
    }
}
