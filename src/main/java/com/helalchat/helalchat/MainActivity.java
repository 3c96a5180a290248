/*
 * The app's Flutter activity. When the engine is configured it joins the WebRTC plugin, creates
 * the camera effects controller with its ColorFilter on the engine's messenger, registers the
 * video player plug-in with the engine as a plug-in host would, and puts a MainChannelHandler on
 * each of its channels: links (0), audio processing (1), voice room (2) and music mix (3). It owns
 * the music mixer: startMusic opens a file's audio track, hands its decoder to the mixer and adds
 * the mixer to the microphone's audio processing adapter; stopMusic ends it.
 */
package com.helalchat.helalchat;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import org.webrtc.audio.AudioProcessingMode;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AudioProcessingSwitchMaps;
import unnamed.CallbackRunnable;
import unnamed.CameraEffectsController;
import unnamed.ColorFilter;
import unnamed.EngineBinding;
import unnamed.ExternalAudioMixer;
import unnamed.MainChannelHandler;
import unnamed.MethodCallData;
import unnamed.MethodReply;
import unnamed.PluginChannel;
import unnamed.VideoPlayerPlugin;

public class MainActivity extends FlutterActivity {
    /** Channel names, indexed by MainChannelHandler's handler id. */
    public static final String[] CHANNELS = {"helalchat/links", "helalchat/audio", "helalchat/voice_room", "helalchat/music_mix"};

    public FlutterWebRTCPlugin webRtcPlugin;
    public boolean notificationPermissionAsked;
    public ExternalAudioMixer musicMixer;
    public CameraEffectsController cameraEffects;
    public VideoPlayerPlugin videoPlayerPlugin;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        webRtcPlugin = new FlutterWebRTCPlugin();
        cameraEffects = new CameraEffectsController(flutterEngine.getDartExecutor(), new ColorFilter(this));
        videoPlayerPlugin = new VideoPlayerPlugin();
        videoPlayerPlugin.onAttachedToEngine(new EngineBinding(getApplicationContext(), flutterEngine));
        for (int id = 0; id < CHANNELS.length; id++) {
            new PluginChannel(flutterEngine.getDartExecutor(), CHANNELS[id]).setHandler(new MainChannelHandler(this, id));
        }
    }

    public static AudioProcessingAdapter getAudioProcessingAdapter() {
        FlutterWebRTCPlugin plugin = FlutterWebRTCPlugin.sharedSingleton;
        return plugin != null ? plugin.audioProcessingAdapter : null;
    }

    /** Audio processing channel: setMode {mode: platform, software or automatic} answers the outcome. */
    public static void handleMethodCall(MainActivity activity, MethodCallData call, MethodReply result) {
        AudioProcessingAdapter adapter = getAudioProcessingAdapter();
        if (!call.method.equals("setMode") || adapter == null) {
            result.notImplemented();
            return;
        }
        String mode = (String) call.argument("mode");
        AudioProcessingMode requested;
        try {
            requested = AudioProcessingMode.valueOf(String.valueOf(mode).toUpperCase());
        } catch (IllegalArgumentException e) {
            result.error("audio_mode", "unknown mode: " + mode, null);
            return;
        }
        switch (AudioProcessingSwitchMaps.$SwitchMap$org$webrtc$audio$AudioProcessingOptionsResult$Code[adapter.setMode(requested).code.ordinal()]) {
            case 1: result.success("applied"); return;
            case 2: result.success("stored"); return;
            case 5: result.error("audio_mode", "platform processing unavailable", null); return;
            default: result.error("audio_mode", "rejected", null);
        }
    }

    /** The audio processing in use and whether the music mixer is attached to it. */
    public Map<String, Object> audioState() {
        Map<String, Object> state = new LinkedHashMap<>();
        AudioProcessingAdapter adapter = getAudioProcessingAdapter();
        if (adapter == null) {
            return state;
        }
        String[] modes = {"unknown", "platform", "software", "automatic"};
        String[] implementations = {"unknown", "unknown", "disabled", "software", "platform", "software+platform"};
        state.put("mode", modes[AudioProcessingSwitchMaps.$SwitchMap$org$webrtc$audio$AudioProcessingMode[adapter.mode.ordinal()]]);
        state.put("implementation", implementations[AudioProcessingSwitchMaps.$SwitchMap$org$webrtc$audio$AudioProcessingImplementation[adapter.implementation.ordinal()]]);
        state.put("capturing", adapter.capturing);
        state.put("processors", adapter.processors.size());
        state.put("mixerAttached", musicMixer != null && adapter.processors.contains(musicMixer));
        return state;
    }

    public Map<String, Object> diagnostics() {
        Map<String, Object> diag = new LinkedHashMap<>();
        diag.put("webRtcPlugin", webRtcPlugin != null);
        diag.put("voiceRoom", VoiceRoomService.instance != null);
        diag.put("notificationPermissionAsked", notificationPermissionAsked);
        diag.put("audio", audioState());
        diag.put("mixer", musicMixer != null ? musicMixer.getStats() : null);
        return diag;
    }

    /**
     * Opens path's first audio track and its decoder for a fresh mixer, which starts playing and
     * is added to the audio processing adapter. Answers false, keeping the reason in the mixer's
     * openError, when the file has no audio track or cannot be opened.
     */
    public Boolean startMusic(String path) {
        stopMusic();
        ExternalAudioMixer mixer = new ExternalAudioMixer();
        musicMixer = mixer;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int track = 0; track < extractor.getTrackCount(); track++) {
                MediaFormat format = extractor.getTrackFormat(track);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("audio/")) {
                    continue;
                }
                extractor.selectTrack(track);
                MediaCodec codec = MediaCodec.createDecoderByType(mime);
                codec.configure(format, null, null, 0);
                codec.start();
                mixer.extractor = extractor;
                mixer.codec = codec;
                // CallbackRunnable's decode branch (id 2) loops while the flag is set.
                mixer.stopped = true;
                mixer.worker = new Thread(new CallbackRunnable(mixer, extractor, codec, 2));
                mixer.worker.start();
                AudioProcessingAdapter adapter = getAudioProcessingAdapter();
                if (adapter != null) {
                    adapter.addProcessor(mixer);
                }
                mixer.playing = true;
                return true;
            }
            mixer.openError = "no audio track: " + path;
        } catch (Exception e) {
            Log.w("MainActivity", "music not opened: " + e);
            mixer.openError = e.toString();
        }
        extractor.release();
        return false;
    }

    /** Ends the decoder, removes the mixer from the adapter and drops it. */
    public void stopMusic() {
        ExternalAudioMixer mixer = musicMixer;
        if (mixer == null) {
            return;
        }
        musicMixer = null;
        mixer.playing = false;
        mixer.stopped = false;
        Thread worker = mixer.worker;
        if (worker != null) {
            worker.interrupt();
        }
        AudioProcessingAdapter adapter = getAudioProcessingAdapter();
        if (adapter != null) {
            adapter.removeProcessor(mixer);
        }
    }
}
