/*
 * Robolectric tests that start the app through Launcher and drive it over its method channels:
 * opening links, the voice room foreground service, the music mixer and the audio mode, plus one
 * direct read through ScriptTagPayloadReader. A fresh Launcher is started before every test.
 * call() packs alternating keys and values into an argument map and sends it through
 * Launcher.call. The tests then check the reply's value or code and the state left on the
 * activity, the service or the mixer. TemporaryFolder supplies the WAV files that the music
 * channel loads.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;
import com.helalchat.helalchat.MainActivity;
import com.helalchat.helalchat.VoiceRoomService;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static final String LINKS = "helalchat/links", AUDIO = "helalchat/audio";
    static final String ROOM = "helalchat/voice_room", MUSIC = "helalchat/music_mix";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Launcher app = new Launcher();

    @Before
    public void start() {
        // Runs before each test, so every channel call below reaches an activity that has already
        // started.
        app.start();
    }

    /**
     * keyValues must have an even length: call(MUSIC, "seek", "sec", 1.5) sends the map {sec=1.5},
     * and with no pairs the map is empty.
     */
    Launcher.Reply call(String channel, String method, Object... keyValues) {
        Map<String, Object> args = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return app.call(channel, method, args);
    }

    /**
     * Writes four stereo frames at 8 kHz and starts the mixer on them. The test fails unless start
     * answers true. Returns the mixer the activity holds afterwards.
     */
    ExternalAudioMixer startMusic() throws Exception {
        File wav = folder.newFile("music.wav");
        Launcher.writeWav(wav, 8000, 2, new short[]{0, 0, 100, 100, 200, 200, 300, 300});
        assertEquals(true, call(MUSIC, "start", "path", wav.getPath()).value());
        return app.activity.musicMixer;
    }

    /**
     * Joins the title and text of the service's last foreground notification with one space, so
     * "Room" and "2 here" read "Room 2 here".
     */
    static String shown(VoiceRoomService service) {
        Bundle extras = shadowOf(service).getLastForegroundNotification().extras;
        return extras.getCharSequence(Notification.EXTRA_TITLE) + " " + extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void openStartsViewIntentForHttpsOnly() {
        assertEquals(true, call(LINKS, "open", "url", "https://example.com/r/7").value());
        assertEquals("https://example.com/r/7", app.startedActivities.get(0).getDataString());
        // A mailto URL and a missing url both answer false and start nothing, so the started list
        // keeps only the https entry.
        assertEquals(false, call(LINKS, "open", "url", "mailto:x@example.com").value());
        assertEquals(false, call(LINKS, "open").value());
        assertEquals(1, app.startedActivities.size());
    }

    @Test
    public void voiceRoomUpdateStartsServiceAsksNotificationsOnceAndStops() {
        new FlutterWebRTCPlugin();  // another plugin instance published itself; update republishes the activity's
        // seated without the microphone permission: no notification permission asked yet
        assertEquals(true, call(ROOM, "update", "title", "Room", "text", "2 here", "seated", true).value());
        VoiceRoomService service = app.service.get();
        assertEquals("Room 2 here", shown(service));
        // The microphone bit of the foreground service type stays clear while the record-audio
        // permission is not granted.
        assertEquals(0, service.getForegroundServiceType() & ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        assertSame(app.activity.webRtcPlugin, FlutterWebRTCPlugin.sharedSingleton);
        assertEquals(0, app.permissionRequests.size());

        // Once record-audio is granted, the next update with micOpen adds the microphone type and
        // asks for the notification permission.
        shadowOf(app.activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        assertEquals(true, call(ROOM, "update", "seated", true, "micOpen", true).value());
        assertEquals("Roomtalk ", shown(service));
        assertTrue((service.getForegroundServiceType() & ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE) != 0);
        assertEquals(1, app.permissionRequests.size());
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, app.permissionRequests.get(0));
        // A further update asks nothing more, so the notification permission is requested once.
        call(ROOM, "update");
        assertEquals(1, app.permissionRequests.size());

        assertEquals("error", call(ROOM, "update", "title", 5).code());  // a thrown cast answers "error"
        // An unknown method answers not implemented rather than an error code.
        assertFalse(call(ROOM, "bogus").implemented());
        // Stop clears the launcher's service and both static fields of VoiceRoomService. A later
        // update therefore takes the pending-state path and starts a new service.
        assertTrue(call(ROOM, "stop").ok());
        assertNull(app.service);
        assertNull(VoiceRoomService.instance);
        assertNull(VoiceRoomService.pendingState);
    }

    @Test
    public void musicChannelControlsMixer() throws Exception {
        ExternalAudioMixer mixer = startMusic();
        AudioProcessingAdapter adapter = MainActivity.getAudioProcessingAdapter();
        // The started mixer is registered as a processor on the WebRTC audio processing adapter
        // and keeps the file's 8000 Hz rate.
        assertTrue(adapter.processors.contains(mixer));
        assertEquals(8000, mixer.srcRate);
        call(MUSIC, "pause");
        assertFalse(mixer.playing);
        call(MUSIC, "play");
        assertTrue(mixer.playing);
        // Seconds become microseconds: 1.5 gives 1 500 000.
        call(MUSIC, "seek", "sec", 1.5);
        assertEquals(1_500_000L, mixer.seekMicros);
        // Gains are clamped to 0..1: 1.5 becomes 1 and -0.2 becomes 0.
        call(MUSIC, "setMicGain", "gain", 1.5);
        assertEquals(1f, mixer.micGain, 0f);
        call(MUSIC, "setMusicGain", "gain", -0.2);
        assertEquals(0f, mixer.musicGain, 0f);
        // With no gain argument, the music gain returns to 0.8.
        call(MUSIC, "setMusicGain");
        assertEquals(0.8f, mixer.musicGain, 1e-6f);
        assertEquals(true, ((Map) call(MUSIC, "stats").value()).get("playing"));
        assertEquals(true, ((Map) call(MUSIC, "audioState").value()).get("mixerAttached"));
        assertEquals(true, ((Map) call(MUSIC, "diag").value()).get("webRtcPlugin"));
        assertFalse(call(MUSIC, "shuffle").implemented());
        // A non-numeric gain answers this channel's own error code, music_mix.
        assertEquals("music_mix", call(MUSIC, "setMicGain", "gain", "loud").code());

        // Detach takes the mixer off the adapter and stops playback but leaves it on the activity.
        // Only stop clears it, after which stats answers null.
        call(MUSIC, "detach");
        assertFalse(adapter.processors.contains(mixer) || mixer.playing);
        assertSame(mixer, app.activity.musicMixer);
        call(MUSIC, "stop");
        assertNull(app.activity.musicMixer);
        assertNull(call(MUSIC, "stats").value());
        // A file with no audio cannot be started, so start answers false.
        assertEquals(false, call(MUSIC, "start", "path", folder.newFile("empty").getPath()).value());
    }

    @Test
    public void mixerAddsResampledMusicToMicWithGainsAndClipping() throws Exception {
        ExternalAudioMixer mixer = startMusic();
        call(MUSIC, "setMicGain", "gain", 0.5);
        // Music gain 1.5 is clamped to 1, the value the expected samples below use.
        call(MUSIC, "setMusicGain", "gain", 1.5);
        call(MUSIC, "pause");
        Launcher.pushMic(16000, 1, new short[160]);  // gains ramp to their targets
        float[] ramp = new float[400];
        for (int i = 0; i < ramp.length; i++) {
            ramp[i] = (i / 2) * 0.01f;  // stereo frames 0, 0.01, 0.02, ... at 8 kHz
        }
        mixer.seekTo(0);  // drops the decoded file; Robolectric's extractor can't seek back
        // A hand-built 200-frame stereo chunk stands in for the file, so each output sample's
        // music part is known exactly.
        mixer.pendingSegments.add(new PcmChunk(ramp, 200, 2));
        call(MUSIC, "play");
        short[] mic = new short[160];
        java.util.Arrays.fill(mic, (short) 20000);
        short[] out = Launcher.pushMic(16000, 1, mic);
        // 20000 * 0.5 + frame i / 2 * 0.01 * 32768 (music gain clamped to 1), clipped to 32767
        assertEquals(10000, out[0]);
        // At twice the music rate, output sample 1 falls halfway between frames 0 and 1: 0.005 ×
        // 32768 ≈ 164, added to 10000.
        assertEquals(10164, out[1]);
        assertEquals(10328, out[2]);
        // Sample 159 sits at music frame 79.5: 0.795 × 32768 ≈ 26051, plus 10000 gives 36051,
        // which is clipped to 32767.
        assertEquals(32767, out[159]);
        // All 160 output frames were mixed without running out of music; at half the rate they use
        // about 80 of the 200 queued frames.
        assertEquals(160L, mixer.mixedFrames);
        assertEquals(0L, mixer.underruns);
    }

    @Test
    public void audioModeIsStoredThenAppliedAndPlatformRejected() {
        // The first mode answers "stored". After one mic push it shows as the implementation, and
        // the next mode answers "applied".
        assertEquals("stored", call(AUDIO, "setMode", "mode", "software").value());
        Launcher.pushMic(16000, 1, new short[0]);
        assertEquals("software", ((Map) call(MUSIC, "audioState").value()).get("implementation"));
        assertEquals("applied", call(AUDIO, "setMode", "mode", "automatic").value());
        assertEquals("automatic", ((Map) call(MUSIC, "audioState").value()).get("mode"));
        // Platform mode is refused with a message, and an unknown mode with the code audio_mode.
        assertEquals("platform processing unavailable", call(AUDIO, "setMode", "mode", "platform").message());
        assertEquals("audio_mode", call(AUDIO, "setMode", "mode", "loud").code());
        assertFalse(call(AUDIO, "other").implemented());
    }

    @Test
    public void scriptTagPayloadReaderReadsEndMarkedMapsDatesAndDropsNulls() {
        byte[] bytes = {3, 0, 1, 'a', 1, 1, 0, 1, 'n', 5, 0, 0, 9,
                10, 0, 0, 0, 2, 5, 11, 0x40, 0x59, 0, 0, 0, 0, 0, 0, 0, 0};
        ByteBufferReader reader = new ByteBufferReader(bytes);
        // Reads two values from the byte array in turn: a map holding only "a" -> true, then a
        // list holding one date 100 ms after the epoch.
        assertEquals(Map.of("a", true), ScriptTagPayloadReader.readValue(reader.readUnsignedByte(), reader));
        assertEquals(List.of(new Date(100)), ScriptTagPayloadReader.readValue(reader.readUnsignedByte(), reader));
        // The reader must finish on the last byte, so neither value leaves bytes unread.
        assertEquals(bytes.length, reader.position);
    }
}
