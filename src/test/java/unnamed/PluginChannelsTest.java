/*
 * Exercises the pigeon message channels of the camera and web view plug-ins through a real
 * DartExecutor, playing the Dart side by encoding argument lists with StandardCodec and decoding
 * the replies. Each group's setUp binds one handler per method name under a fixed prefix. The test
 * gives each group an anonymous api that logs its call and returns a tag, then checks every reply
 * and the full call order. It then calls each setUp with null and checks that every channel stops
 * answering. A second test pins the codec's byte layout and its round trip.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginChannelsTest {
    private static final String CAMERA = "dev.flutter.pigeon.camera_android_camerax.";
    private final DartExecutor messenger = new DartExecutor();
    private final StandardCodec codec = new StandardCodec(1);
    /**
     * A shared log of api calls across all groups, checked once and in order at the end.
     */
    private final List<String> calls = new ArrayList<>();

    /** Plays Dart: sends args on a channel and decodes the reply (null when none answers). */
    private Object send(String channel, Object... args) {
        // The reply arrives through a lambda, so a one-slot array carries it out. Reading it right
        // after dispatchFromDart means the handler must reply synchronously, and an unanswered
        // channel leaves it null.
        Object[] answer = new Object[1];
        messenger.dispatchFromDart(channel, codec.encodeMessage(Arrays.asList(args)), (ByteBuffer reply) -> answer[0] = reply == null ? null : codec.decodeMessage(reply));
        return answer[0];
    }

    private Object call(String what) {
        calls.add(what);
        return what;
    }

    private void assertAnswers(String prefix, String... methods) {
        for (String method : methods) {
            // Two arguments are sent but only the first reaches the api, and the reply wraps the
            // api's return in a one-element list, so getAspectRatio answers ["getAspectRatio:x"].
            assertEquals(Collections.singletonList(method + ":x"), send(prefix + method, "x", "y"));
        }
    }

    private void assertCleared(String prefix, String... methods) {
        for (String method : methods) {
            // A null decoded reply means no handler took the message.
            assertNull(send(prefix + method, "x"));
        }
    }

    @Test
    public void channelsReachTheApiAndReplyAndANullApiClearsThem() {
        // One registrar is shared by the camera groups, while the web view group is given null and
        // still answers.
        HostApiRegistrar registrar = new HostApiRegistrar(codec);
        RecorderChannels.setUp(messenger, new RecorderHostApi(registrar) {
            public Object pigeonDefaultConstructor(Object aspectRatio, Object bitRate, Object selector) {
                return call("pigeon_defaultConstructor:" + aspectRatio);
            }
            public Object getAspectRatio(Object recorder) {
                return call("getAspectRatio:" + recorder);
            }
            public Object getTargetVideoEncodingBitRate(Object recorder) {
                return call("getTargetVideoEncodingBitRate:" + recorder);
            }
            public Object getQualitySelector(Object recorder) {
                return call("getQualitySelector:" + recorder);
            }
            public Object prepareRecording(Object recorder, Object path) {
                return call("prepareRecording:" + recorder);
            }
        });
        assertAnswers(CAMERA + "Recorder.", "pigeon_defaultConstructor", "getAspectRatio", "getTargetVideoEncodingBitRate", "getQualitySelector", "prepareRecording");

        RecordingMessages.setUp(messenger, new RecordingApi(registrar) {
            public void close(Object recording) {
                call("close:" + recording);
            }
            public void pause(Object recording) {
                call("pause:" + recording);
            }
            public void resume(Object recording) {
                call("resume:" + recording);
            }
            public void stop(Object recording) {
                throw new IllegalStateException("not recording");
            }
        });
        for (String method : Arrays.asList("close", "pause", "resume")) {
            // Void methods still answer, with a one-element list holding null, which lets Dart
            // tell success apart from a missing handler.
            assertEquals(Collections.singletonList(null), send(CAMERA + "Recording." + method, "r"));
        }
        // An api that throws answers with the error's class name and text.
        assertEquals(Arrays.asList("IllegalStateException", "java.lang.IllegalStateException: not recording"), send(CAMERA + "Recording.stop", "r"));

        PendingRecordingSetup.setUp(messenger, new PigeonProxy(registrar) {
            public Object withAudioEnabled(Object pending, Object muted) {
                return call("withAudioEnabled:" + pending);
            }
            public Object asPersistentRecording(Object pending) {
                return call("asPersistentRecording:" + pending);
            }
            public Object start(Object pending, Object listener) {
                return call("start:" + pending);
            }
        });
        assertAnswers(CAMERA + "PendingRecording.", "withAudioEnabled", "asPersistentRecording", "start");

        CameraCharacteristicsChannel.setUp(messenger, new CameraCharacteristicsHostApi(registrar) {
            // These methods take no message arguments, so each tag spells out ":x" itself to match
            // what assertAnswers expects.
            public Object infoSupportedHardwareLevel() {
                return call("infoSupportedHardwareLevel:x");
            }
            public Object sensorOrientation() {
                return call("sensorOrientation:x");
            }
            public Object controlAvailableVideoStabilizationModes() {
                return call("controlAvailableVideoStabilizationModes:x");
            }
        });
        assertAnswers(CAMERA + "CameraCharacteristics.", "infoSupportedHardwareLevel", "sensorOrientation", "controlAvailableVideoStabilizationModes");

        String webView = "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.";
        SslCertificateDNameChannel.setUp(messenger, new SslCertificateDNameHostApi(null) {
            public Object getCName(Object dName) {
                return call("getCName:" + dName);
            }
            public Object getDName(Object dName) {
                return call("getDName:" + dName);
            }
            public Object getOName(Object dName) {
                return call("getOName:" + dName);
            }
            public Object getUName(Object dName) {
                return call("getUName:" + dName);
            }
        });
        assertAnswers(webView, "getCName", "getDName", "getOName", "getUName");
        // The exact order also proves that each channel called its own method once and that the
        // throwing stop logged nothing.
        assertEquals(Arrays.asList("pigeon_defaultConstructor:x", "getAspectRatio:x", "getTargetVideoEncodingBitRate:x", "getQualitySelector:x", "prepareRecording:x", "close:r", "pause:r", "resume:r", "withAudioEnabled:x", "asPersistentRecording:x", "start:x", "infoSupportedHardwareLevel:x", "sensorOrientation:x", "controlAvailableVideoStabilizationModes:x", "getCName:x", "getDName:x", "getOName:x", "getUName:x"), calls);

        // Passing null to each setUp removes the handlers that group registered.
        RecorderChannels.setUp(messenger, null);
        RecordingMessages.setUp(messenger, null);
        PendingRecordingSetup.setUp(messenger, null);
        CameraCharacteristicsChannel.setUp(messenger, null);
        SslCertificateDNameChannel.setUp(messenger, null);
        assertCleared(CAMERA + "Recorder.", "pigeon_defaultConstructor", "getAspectRatio", "getTargetVideoEncodingBitRate", "getQualitySelector", "prepareRecording");
        assertCleared(CAMERA + "Recording.", "close", "pause", "resume", "stop");
        assertCleared(CAMERA + "PendingRecording.", "withAudioEnabled", "asPersistentRecording", "start");
        assertCleared(CAMERA + "CameraCharacteristics.", "infoSupportedHardwareLevel", "sensorOrientation", "controlAvailableVideoStabilizationModes");
        assertCleared(webView, "getCName", "getDName", "getOName", "getUName");
    }

    @Test
    public void standardCodecWritesTheEnginesFormat() {
        // method "m" then {"k": 1.5}: the float64 is aligned to 8 bytes from the message start
        ByteBuffer call = StandardCodec.encodeMethodCall("m", Map.of("k", 1.5));
        // Only the bytes between the buffer's position and limit are copied, so any stray prefix
        // or trailing bytes would fail the exact comparison below.
        byte[] bytes = new byte[call.remaining()];
        call.get(bytes);
        // The whole encoding is compared byte for byte, so a change to any type tag, any size byte
        // or the padding before the float64 fails here.
        assertArrayEquals(new byte[]{7, 1, 'm', 13, 1, 7, 1, 'k', 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xF8, 0x3F}, bytes);
        // Integer and Long keep their widths; a 300-byte string's size is 254 and two bytes
        List<Object> values = Arrays.asList(null, true, false, 7, 1L << 40, "x".repeat(300), List.of(2.5));
        // The values are encoded as one list, so every value type shares one buffer and fixed
        // offsets.
        ByteBuffer message = codec.encodeMessage(values);
        // Only selected bytes are checked: the tags 3 and 4 that keep Integer apart from Long,
        // then the string's size marker 254 followed by 44 and 1, read as 44 + 1 × 256 = 300.
        assertEquals(List.of(3, 4, 254, 44, 1), List.of((int) message.get(5), (int) message.get(10), message.get(20) & 255, (int) message.get(21), (int) message.get(22)));
        // Decoding must return the same boxed types, because Integer 7 and Long 7 are not equal,
        // so the widths must survive the round trip.
        assertEquals(values, codec.decodeMessage(message));
    }
}
