/*
 * Stand-in for Play services (not rebuilt): the status result of an API call; b() tells whether
 * it is a success (a code of 0 or less).
 */
package com.google.android.gms.common.api;

import unnamed.sp2;

public final class Status implements sp2 {
    public final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean b() {
        return statusCode <= 0;
    }
}
