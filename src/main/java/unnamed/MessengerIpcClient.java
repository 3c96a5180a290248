/*
 * One client per app that binds to the Play services messenger service and sends requests to it as
 * Messages. Requests wait in a queue until the service is connected; each request's task succeeds
 * once its message is sent, and fails with IOException when binding or sending fails.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.IOException;
import java.util.ArrayDeque;

/**
 * Callers get the one client from getInstance and pass requests to sendOneWay. That call queues
 * each request and either flushes it at once through the stored messenger or starts a bind;
 * onServiceConnected then stores the messenger and flushes whatever waited. Every method that
 * touches the queue, the messenger or the binding flag is synchronized on the instance, the
 * connection callbacks included.
 */
public final class MessengerIpcClient implements ServiceConnection {
    private static MessengerIpcClient instance;
    public final Context context;
    public int nextId = 1;
    private final ArrayDeque<IpcRequest> queue = new ArrayDeque<>();
    private Messenger messenger;
    private boolean binding;

    private MessengerIpcClient(Context context) {
        this.context = context;
    }

    public static synchronized MessengerIpcClient getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, since the instance lives
            // as long as the class.
            instance = new MessengerIpcClient(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized PendingTask sendOneWay(IpcRequest request) {
        queue.add(request);
        if (messenger != null) {
            flush();
        } else if (!binding) {
            Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
            // binding stays true while a bind is pending, so requests that arrive meanwhile only
            // join the queue.
            binding = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!binding) {
                // A refused bind fails every queued request, this one included, and leaves binding
                // false so the next request tries again.
                failAll("SERVICE_NOT_AVAILABLE");
            }
        }
        return request.task;
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        binding = false;
        messenger = new Messenger(service);
        flush();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        messenger = null;
        // After a disconnect, the next sendOneWay finds no messenger and binds again.
        failAll("SERVICE_NOT_AVAILABLE");
    }

    private void flush() {
        while (!queue.isEmpty()) {
            IpcRequest request = queue.poll();
            Message message = Message.obtain();
            message.what = request.what;
            message.arg1 = request.id;
            message.arg2 = request.kind;
            message.setData(request.data);
            try {
                messenger.send(message);
                // Success means only that the message was handed over. A failed send fails that
                // one request, and the loop goes on with the rest.
                request.task.setResult(null);
            } catch (RemoteException e) {
                request.task.setException(new IOException("SERVICE_NOT_AVAILABLE", e));
            }
        }
    }

    private void failAll(String reason) {
        while (!queue.isEmpty()) {
            queue.poll().task.setException(new IOException(reason));
        }
    }
}
