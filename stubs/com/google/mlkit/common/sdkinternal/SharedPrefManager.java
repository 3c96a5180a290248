/*
 * Stand-in for ML Kit (Google services, not rebuilt): the SDK's stored values, kept in the
 * "com.google.mlkit.internal" preferences: the instance id (made on first use) and, per model
 * backend name, the download begin time ("downloading_begin_time_<name>") and first-use time
 * ("model_first_use_time_<name>").
 */
package com.google.mlkit.common.sdkinternal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.mlkit.common.model.RemoteModel;

import java.util.UUID;

public class SharedPrefManager {
    private final SharedPreferences prefs;

    public SharedPrefManager(Context context) {
        this.prefs = context.getSharedPreferences("com.google.mlkit.internal", Context.MODE_PRIVATE);
    }

    public synchronized String getMlSdkInstanceId() {
        String id = prefs.getString("ml_sdk_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("ml_sdk_instance_id", id).apply();
        }
        return id;
    }

    public synchronized long getModelDownloadBeginTimeMs(RemoteModel model) {
        return prefs.getLong("downloading_begin_time_" + model.getModelNameForBackend(), 0L);
    }

    public synchronized long getModelFirstUseTimeMs(RemoteModel model) {
        return prefs.getLong("model_first_use_time_" + model.getModelNameForBackend(), 0L);
    }

    public synchronized void setModelFirstUseTimeMs(RemoteModel model, long timeMs) {
        prefs.edit().putLong("model_first_use_time_" + model.getModelNameForBackend(), timeMs).apply();
    }
}
