/*
 * One adapter class serving several callback roles, chosen by type, with target holding
 * role-specific state. The int constructor creates a fresh container in target for the roles that
 * need one. The two-argument constructor takes target from the caller, and the ChannelHost
 * constructor registers a handler on a platform channel. accept builds binder transactions to
 * remote services, onSuccess finishes a pending logging operation, and addContribution collects
 * non-null values. Each method casts target to what its role expects, so calling a method outside
 * the instance's role fails with a cast or null error.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseArray;

import java.util.ArrayList;

public final class CallbackAdapter implements ValueSink, com.google.common.util.concurrent.FutureCallback, CompletionListener, RemoteCall {
    public final int type;
    public Object target;

    public CallbackAdapter(int type) {
        this.type = type;
        // Types 2, 4 and 5 get a Registry, a bridge wrapper and a SparseArray. Type 13 leaves
        // target null, and every other type gets an ArrayList for addContribution.
        switch (type) {
            case 2:
                this.target = new Registry(0);
                return;
            case 4:
                // The bridge receives this adapter after type has already been set.
                AdapterBridge bridge = new AdapterBridge(this);
                this.target = new BridgeWrapper(bridge);
                return;
            case 5:
                this.target = new SparseArray();
                return;
            case 13:
                return;
            default:
                this.target = new ArrayList(9);
                return;
        }
    }

    @Override
    public final void onComplete(Object obj) {
        ((PendingRunnable) this.target).run();
    }

    @Override
    public final void accept(Object clientArg, Object completionArg) {
        TaskCompletion completion = (TaskCompletion) completionArg;
        // Type 10 sends a RequestPayload. Every other type treats target as a CredentialRequest
        // and clientArg as an identity client.
        switch (this.type) {
            case 10:
                GmsClient client = (RemoteClient) clientArg;
                RequestPayload payload = (RequestPayload) this.target;
                RemoteProxyBase remoteProxyBase = (RemoteService) client.getService();
                // completion arrives as completionArg and is handed to the binder; this method never
                // completes it itself.
                ResultBinder resultBinder = new ResultBinder(0, completion);
                Parcel data = remoteProxyBase.obtainData();
                ParcelCodec.writeParcelable(data, payload);
                data.writeStrongBinder(resultBinder);
                data.writeString(null);
                remoteProxyBase.transact(63, data);
                break;
            default:
                CredentialRequest request = (CredentialRequest) this.target;
                GmsClient identityClient = (IdentityClient) clientArg;
                IdentityResultBinder identityBinder = new IdentityResultBinder(0, completion);
                IdentityService service = (IdentityService) identityClient.getService();
                CallOptions callOptions = new CallOptions(-1, -1, 0, true);
                RequestOptions requestOptions = new RequestOptions(callOptions, false);
                requestOptions.enabled = false;
                IdentityServiceProxy serviceProxy = (IdentityServiceProxy) service;
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService");
                parcel.writeStrongBinder(identityBinder);
                ParcelCodec.writeParcelable(parcel, request);
                ParcelCodec.writeParcelable(parcel, requestOptions);
                serviceProxy.transact(9, parcel);
                break;
        }
    }

    public final void addContribution(Object value) {
        ArrayList arrayList = (ArrayList) this.target;
        // A null contribution is refused through Checks.throwNull instead of being stored.
        if (value != null) {
            arrayList.add(value);
        } else {
            Checks.throwNull("Set contributions cannot be null");
        }
    }

    @Override
    public final void onFailure(Throwable th) {
    }

    @Override
    public final void onSuccess(Object obj) {
        OperationState state = ((PendingOperation) this.target).state;
        LogEvent event;
        // active is cleared and the pending event is read under the state's lock. Logging happens
        // after the lock is released, so the logger never runs while the lock is held.
        synchronized (state) {
            state.active = false;
            event = ((ValueHolder) state.holder).value;
        }
        // A null event means nothing was waiting to be logged.
        if (event != null) {
            ((EventLogger) state.logger).log(event, 2441);
        }
    }

    public CallbackAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public CallbackAdapter(ChannelHost host) {
        // This constructor leaves target null and registers the handler immediately;
        // ChannelHandler gets this adapter and index 6.
        this.type = 1;
        ChannelHandler handler = new ChannelHandler(this, 6);
        new PlatformChannel(host, "flutter/spellcheck", MethodCodecs.STANDARD).setHandler(handler);
    }
}
