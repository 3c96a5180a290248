/*
 * Stand-in for Play services sign-in (not rebuilt): the options a sign-in client was made with,
 * here only the requested scopes, written to a parcel as a string list.
 */
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoogleSignInOptions implements Parcelable {
    public final List<String> scopes;

    public GoogleSignInOptions(List<String> scopes) {
        this.scopes = scopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(scopes);
    }
}
