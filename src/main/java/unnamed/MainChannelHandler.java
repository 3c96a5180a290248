/*
 * Routes Flutter method-channel calls to one of four behaviours, chosen by the handlerId fixed at
 * construction. Id 0 opens http or https links in an external viewer. Id 1 hands the call to
 * MainActivity. Id 2 drives the voice room service and the notification permission request. Any
 * other id controls the activity's music mixer. State is shared through MainActivity fields
 * (musicMixer, webRtcPlugin, notificationPermissionAsked) and VoiceRoomService statics. The
 * branches handled here each answer through the result sink cast to MethodReply.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;
import com.helalchat.helalchat.MainActivity;
import com.helalchat.helalchat.VoiceRoomService;

public final class MainChannelHandler implements MethodHandler {
    /**
     * Set once in the constructor, so an instance always serves the same channel; any value other
     * than 0, 1 or 2 falls through to the music mixer branch.
     */
    public final int handlerId;
    public final MainActivity activity;

    public MainChannelHandler(MainActivity activity, int handlerId) {
        this.handlerId = handlerId;
        this.activity = activity;
    }

    @Override // unnamed.MethodHandler
    public final void onMethodCall(MethodCallData call, MethodResultSink result) {
        MainActivity activity = this.activity;
        switch (this.handlerId) {
            case 0: {
                if (call.method.equals("open")) {
                    // A missing url, or one whose scheme is neither https nor http (for example
                    // "mailto:x"), replies false without launching anything.
                    String url = (String) call.argument("url");
                    boolean opened = true;
                    if (url != null) {
                        Uri uri = Uri.parse(url);
                        if (ValueChecks.areEqual(uri.getScheme(), "https") || ValueChecks.areEqual(uri.getScheme(), "http")) {
                            try {
                                // Any exception from startActivity, such as when no app can handle
                                // the link, is logged and turned into a false reply instead of
                                // failing the call.
                                activity.startActivity(new Intent("android.intent.action.VIEW", uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } catch (Exception e) {
                                Log.w("MainActivity", "ba\u011flant\u0131 a\u00e7\u0131lamad\u0131: " + e);
                                opened = false;
                            }
                        } else {
                            opened = false;
                        }
                    } else {
                        opened = false;
                    }
                    ((MethodReply) result).success(Boolean.valueOf(opened));
                } else {
                    ((MethodReply) result).notImplemented();
                }
                return;
            }
            case 1:
                // This class adds no handling for id 1; the call and its reply go to
                // MainActivity.handleMethodCall as they are.
                MainActivity.handleMethodCall(activity, call, (MethodReply) result);
                return;
            case 2: {
                String method = call.method;
                if (method.equals("update")) {
                    // Every update republishes the activity's plugin as the shared singleton, so
                    // readers of FlutterWebRTCPlugin.sharedSingleton see this activity's instance;
                    // a null plugin leaves the earlier value in place.
                    FlutterWebRTCPlugin webRtcPlugin = activity.webRtcPlugin;
                    if (webRtcPlugin != null) {
                        FlutterWebRTCPlugin.sharedSingleton = webRtcPlugin;
                    }
                    // notification permission is asked at most once
                    if ((!ValueChecks.areEqual(call.argument("seated"), Boolean.TRUE)
                            || activity.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED)
                            && !activity.notificationPermissionAsked
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The flag is set before the grant check, so no further request is tried
                        // even when the permission is already held. A seated user without
                        // RECORD_AUDIO skips this block and leaves the flag false, so a later
                        // update can still ask. The API 33 gate matches the Android release where
                        // POST_NOTIFICATIONS became a runtime permission.
                        activity.notificationPermissionAsked = true;
                        if (activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            // The request is asynchronous and its outcome is handled elsewhere;
                            // the reply below does not wait for it.
                            activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 4802);
                        }
                    }
                    Context applicationContext = activity.getApplicationContext();
                    // Unlike the music branch, this branch has no try block, so an argument of the
                    // wrong type throws a ClassCastException out of onMethodCall instead of
                    // producing an error reply.
                    String title = (String) call.argument("title");
                    // Missing arguments take defaults: title "Roomtalk", empty text, and false for
                    // seated, micOpen and wantMic. For example {seated: true} alone gives
                    // ("Roomtalk", "", true, false, false).
                    String titleText = title == null ? "Roomtalk" : title;
                    String text = (String) call.argument("text");
                    String bodyText = text == null ? "" : text;
                    Boolean seatedArg = (Boolean) call.argument("seated");
                    boolean seated = seatedArg != null ? seatedArg.booleanValue() : false;
                    Boolean micOpenArg = (Boolean) call.argument("micOpen");
                    boolean micOpen = micOpenArg != null ? micOpenArg.booleanValue() : false;
                    Boolean wantMicArg = (Boolean) call.argument("wantMic");
                    boolean wantMic = wantMicArg != null ? wantMicArg.booleanValue() : false;
                    // The Boolean returned by VoiceRoomStarter.start is sent back unchanged as the
                    // reply.
                    Boolean started = VoiceRoomStarter.start(applicationContext,
                            new VoiceRoomState(titleText, bodyText, seated, micOpen, wantMic));
                    ((MethodReply) result).success(started);
                } else if (method.equals("stop")) {
                    // pendingState is cleared even when no service instance exists, so a stop with
                    // nothing running still discards any stored state.
                    VoiceRoomService.pendingState = null;
                    VoiceRoomService service = VoiceRoomService.instance;
                    if (service != null) {
                        service.stopRoom();
                    }
                    ((MethodReply) result).success(null);
                } else {
                    ((MethodReply) result).notImplemented();
                }
                return;
            }
            default: {
                // Every music command runs inside this try. Any exception, including a
                // ClassCastException from a wrongly typed argument, becomes an error reply with
                // code "music_mix" and the exception text.
                try {
                    String method = call.method;
                    switch (method) {
                        case "detach": {
                            // Removing the mixer from the audio processing adapter is best effort.
                            // playing is set false afterwards whether removal succeeded, failed or
                            // found no adapter, and the mixer stays in activity.musicMixer.
                            ExternalAudioMixer mixer = activity.musicMixer;
                            if (mixer != null) {
                                try {
                                    AudioProcessingAdapter adapter = MainActivity.getAudioProcessingAdapter();
                                    if (adapter != null) {
                                        adapter.removeProcessor(mixer);
                                    }
                                } catch (Exception e) {
                                    // removal failures are ignored
                                }
                                mixer.playing = false;
                            }
                            ((MethodReply) result).success(null);
                            return;
                        }
                        case "setMicGain": {
                            ExternalAudioMixer mixer = activity.musicMixer;
                            if (mixer != null) {
                                Double gain = (Double) call.argument("gain");
                                // A missing gain counts as 0.0, and values are clamped to 0..1, so
                                // 1.5 becomes 1.0 and -0.2 becomes 0.0. With no mixer, the call
                                // still replies success.
                                mixer.micGain = RangeUtils.clamp((float) (gain != null ? gain.doubleValue() : 0.0), 0.0F, 1.0F);
                            }
                            ((MethodReply) result).success(null);
                            return;
                        }
                        case "diag": {
                            ((MethodReply) result).success(activity.diagnostics());
                            return;
                        }
                        case "play": {
                            ExternalAudioMixer mixer = activity.musicMixer;
                            if (mixer != null) {
                                // play and pause only flip the mixer's playing flag. Like the
                                // other mixer commands, they reply success even when no mixer
                                // exists.
                                mixer.playing = true;
                            }
                            ((MethodReply) result).success(null);
                            return;
                        }
                        case "seek": {
                            ExternalAudioMixer mixer = activity.musicMixer;
                            if (mixer != null) {
                                Double seconds = (Double) call.argument("sec");
                                // A missing sec seeks to 0.0; the value goes to mixer.seekTo with no
                                // range check here.
                                mixer.seekTo(seconds != null ? seconds.doubleValue() : 0.0);
                            }
                            ((MethodReply) result).success(null);
                            return;
                        }
                        case "stop":
                            // Unlike pause, stop is delegated to the activity instead of acting on
                            // musicMixer directly.
                            activity.stopMusic();
                            ((MethodReply) result).success(null);
                            return;
                        case "pause": {
                            ExternalAudioMixer mixer = activity.musicMixer;
                            if (mixer != null) {
                                mixer.playing = false;
                            }
                            ((MethodReply) result).success(null);
                            return;
                        }
                        case "start": {
                            // path is null when the argument is absent; startMusic receives it as
                            // is, and its Boolean result is the reply.
                            Boolean started = activity.startMusic((String) call.argument("path"));
                            ((MethodReply) result).success(started);
                            return;
                        }
                        case "stats": {
                            ExternalAudioMixer mixer = activity.musicMixer;
                            // With no mixer, the reply is a null map rather than an error, so
                            // callers must handle null stats.
                            ((MethodReply) result).success(mixer != null ? mixer.getStats() : null);
                            return;
                        }
                        case "audioState": {
                            ((MethodReply) result).success(activity.audioState());
                            return;
                        }
                        case "setMusicGain": {
                            ExternalAudioMixer mixer = activity.musicMixer;
                            if (mixer != null) {
                                Double gain = (Double) call.argument("gain");
                                // Unlike mic gain, a missing music gain defaults to 0.8 before
                                // being clamped to 0..1.
                                mixer.musicGain = RangeUtils.clamp((float) (gain != null ? gain.doubleValue() : 0.8), 0.0F, 1.0F);
                            }
                            ((MethodReply) result).success(null);
                            return;
                        }
                        // Unknown method names leave the switch and get notImplemented below,
                        // still inside the try.
                        default:
                            break;
                    }
                    ((MethodReply) result).notImplemented();
                } catch (Exception e) {
                    Log.w("MainActivity", "m\u00fczik kanal\u0131 " + call.method + ": " + e);
                    ((MethodReply) result).error("music_mix", e.toString(), null);
                }
                return;
            }
        }
    }
}
