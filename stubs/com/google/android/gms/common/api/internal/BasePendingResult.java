/*
 * Stand-in for Play services (not rebuilt): a result that an API call made through a client
 * completes later. b turns a failure status into the result; e completes it, once.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import unnamed.sp2;
import unnamed.ys3;

public abstract class BasePendingResult {
    public sp2 result;

    protected BasePendingResult(ys3 client) {
    }

    public abstract sp2 b(Status status);

    public final synchronized void e(sp2 value) {
        if (result != null) {
            throw new IllegalStateException("Result has already been set");
        }
        result = value;
    }
}
