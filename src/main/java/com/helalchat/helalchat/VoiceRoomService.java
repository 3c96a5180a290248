/*
 * Foreground service that keeps a voice room alive while the app is in the background. It takes
 * the state left in pendingState when it starts and shows it as an ongoing notification; the
 * microphone service type is added while the user is seated with the microphone open or wanted.
 * instance is the running service, or null.
 */
package com.helalchat.helalchat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import unnamed.VoiceRoomState;

public class VoiceRoomService extends Service {
    public static final String CHANNEL_ID = "voice_room";
    public static final int NOTIFICATION_ID = 4801;

    public static VoiceRoomService instance;
    public static VoiceRoomState pendingState;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "Voice room", NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VoiceRoomState state = pendingState;
        pendingState = null;
        if (state == null) {
            // Stopped before it started: nothing to show.
            stopRoom();
            return START_NOT_STICKY;
        }
        show(state);
        return START_NOT_STICKY;
    }

    /** Shows state in the foreground notification. */
    public void show(VoiceRoomState state) {
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(state.title)
                .setContentText(state.text)
                .setOngoing(true)
                .build();
        int type = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
        if (state.seated && (state.micOpen || state.wantMic)) {
            type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
        }
        startForeground(NOTIFICATION_ID, notification, type);
    }

    public void stopRoom() {
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
