/*
 * Brings the voice room service up to date with a new state: a running service shows it at once;
 * otherwise the state waits in VoiceRoomService.pendingState and the service is started in the
 * foreground. Answers false when Android refuses to start the service.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.helalchat.helalchat.VoiceRoomService;

public final class VoiceRoomStarter {
    public static Boolean start(Context context, VoiceRoomState state) {
        VoiceRoomService service = VoiceRoomService.instance;
        if (service != null) {
            service.show(state);
            return true;
        }
        VoiceRoomService.pendingState = state;
        try {
            context.startForegroundService(new Intent(context, VoiceRoomService.class));
            return true;
        } catch (RuntimeException e) {
            Log.w("VoiceRoomStarter", "voice room service not started: " + e);
            return false;
        }
    }
}
