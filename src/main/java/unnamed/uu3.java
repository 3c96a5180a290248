/*
 * ParcelCodec with the short names its callers use: a is the write flags, b writes an optional
 * Parcelable.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class uu3 extends ParcelCodec {
    public static final int a = FLAGS;

    public static void b(Parcel parcel, Parcelable value) {
        writeParcelable(parcel, value);
    }
}
