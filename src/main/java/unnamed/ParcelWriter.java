/*
 * Sends a binder call for a RequestClient: a RequestCallbackBinder wrapping callback and the
 * TaskCompletion argument is written as a strong binder, then payload through
 * ParcelCodec.writeParcelable, into a Parcel from the client's service proxy. Mode 0 sends code 2
 * and builds the binder with 1; any other mode sends code 1 and builds it with 0.
 */
package unnamed;

import android.os.Parcel;

public final class ParcelWriter implements RemoteCall {
    public final int mode;
    public final RequestCallback callback;
    public final RequestPayload payload;

    public ParcelWriter(RequestCallback callback, RequestPayload payload, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void accept(Object clientArg, Object completionArg) {
        switch (this.mode) {
            case 0:
                RequestClient client = (RequestClient) clientArg;
                TaskCompletion completion = (TaskCompletion) completionArg;
                RequestCallbackBinder callback = new RequestCallbackBinder(this.callback, completion, 1);
                RemoteProxyBase service = (RequestServiceProxy) client.getService();
                Parcel data = service.obtainData();
                data.writeStrongBinder(callback);
                ParcelCodec.writeParcelable(data, this.payload);
                // Only mode 0 appends this trailing null binder, so the two codes get different
                // parcel layouts.
                data.writeStrongBinder(null);
                service.transact(2, data);
                return;
            default:
                RequestClient client2 = (RequestClient) clientArg;
                TaskCompletion completion2 = (TaskCompletion) completionArg;
                RequestCallbackBinder callback2 = new RequestCallbackBinder(this.callback, completion2, 0);
                RemoteProxyBase service2 = (RequestServiceProxy) client2.getService();
                Parcel data2 = service2.obtainData();
                data2.writeStrongBinder(callback2);
                ParcelCodec.writeParcelable(data2, this.payload);
                service2.transact(1, data2);
                return;
        }
    }

    /** Opens an object header (id, size to come) and returns where the object's data starts. */
    public static int beginObjectHeader(int id, Parcel parcel) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Writes the size of the data from start to here before it. */
    public static void finishObjectHeader(int start, Parcel parcel) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Writes field as its number, its size and the intent; a null intent leaves the field out. */
    public static void writeParcelable(Parcel parcel, int field, android.app.PendingIntent value, int flags) {
        if (value != null) {
            int start = beginObjectHeader(field, parcel);
            value.writeToParcel(parcel, flags);
            finishObjectHeader(start, parcel);
        }
    }
}
