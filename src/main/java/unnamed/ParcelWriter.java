/*
 * Sends a binder call for a gu3 client: a vt3 wrapping callback and the m93 argument is written as
 * a strong binder, then payload through ct3.b, into a Parcel from the client's ps3 service. Mode 0
 * sends code 2 and builds the vt3 with 1; any other mode sends code 1 and builds it with 0.
 */
package unnamed;

import android.os.Parcel;

public final class ParcelWriter implements mn2 {
    public final int mode;
    public final cl1 callback;
    public final y6 payload;

    public ParcelWriter(cl1 callback, y6 payload, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void accept(Object agreementOpenSlot, Object toShowMessage) {
        switch (this.mode) {
            case 0:
                gu3 agreementOpen = (gu3) agreementOpenSlot;
                m93 toShow = (m93) toShowMessage;
                vt3 callback = new vt3(this.callback, toShow, 1);
                ps3 grantPadding = (lt3) ((vj) agreementOpen).i();
                Parcel rspCaptcha = grantPadding.a();
                int signerId = ct3.a;
                rspCaptcha.writeStrongBinder(callback);
                ct3.b(rspCaptcha, this.payload);
                // Only mode 0 appends this trailing null binder, so the two codes get different
                // parcel layouts.
                rspCaptcha.writeStrongBinder(null);
                grantPadding.c(2, rspCaptcha);
                return;
            default:
                gu3 confirmOpen = (gu3) agreementOpenSlot;
                m93 loadingData = (m93) toShowMessage;
                vt3 callback2 = new vt3(this.callback, loadingData, 0);
                ps3 idCaptcha = (lt3) ((vj) confirmOpen).i();
                Parcel readParcel = idCaptcha.a();
                int packageDigest = ct3.a;
                readParcel.writeStrongBinder(callback2);
                ct3.b(readParcel, this.payload);
                idCaptcha.c(1, readParcel);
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
