/*
 * Stores messaging settings in one SharedPreferences file and sends a proxy retention flag to a
 * separate service over IPC. setProxyRetention does nothing below API level 29 or when the stored
 * flag already equals the requested value. Otherwise it sends the flag in a one-way IPC request,
 * or builds a failed task when the service version is below the threshold. In both cases it
 * attaches a ProxyRetentionListener for success.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.io.IOException;

public abstract class MessagingPrefs {
    public static SharedPreferences getPreferences(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        Context applicationContext = context.getApplicationContext();
        return (applicationContext != null ? applicationContext : context).getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    public static void setProxyRetention(Context context, CodecRequest request, boolean retain) {
        if (Build.VERSION.SDK_INT >= 29) {
            SharedPreferences sharedPreferences = getPreferences(context);
            if (sharedPreferences.contains("proxy_retention") && sharedPreferences.getBoolean("proxy_retention", false) == retain) {
                return;
            }
            MessagingRpc rpc = (MessagingRpc) request.rpc;
            PendingTask task;
            if (rpc.metadata.getGmsVersionCode() >= 241100000) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("proxy_retention", retain);
                MessengerIpcClient manager = MessengerIpcClient.getInstance(rpc.context);
                int id;
                // Ids are read and bumped under the manager's lock, so concurrent calls never send
                // two requests with the same id.
                synchronized (manager) {
                    id = manager.nextId;
                    manager.nextId = id + 1;
                }
                task = manager.sendOneWay(new IpcRequest(id, 4, bundle, 0));
            } else {
                // Only a success listener is attached below, so no failure listener handles this
                // exception here.
                task = TaskUtils.forException(new IOException("SERVICE_NOT_AVAILABLE"));
            }
            task.addOnSuccessListener(new InlineExecutor(1), new ProxyRetentionListener(context, retain));
        }
    }
}
