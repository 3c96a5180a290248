/*
 * Stand-in for Play services (not rebuilt): the status result of an API call; isSuccess() tells
 * whether it is a success (a code of 0 or less).
 */
package com.google.android.gms.common.api;

public final class Status implements Result {
    public final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
