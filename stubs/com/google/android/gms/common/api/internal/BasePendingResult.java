/*
 * Stand-in for Play services (not rebuilt): a result that an API call made through a client
 * completes later. createFailedResult turns a failure status into the result; setResult completes
 * it, once.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class BasePendingResult {
    public Result result;

    protected BasePendingResult(GoogleApiClient client) {
    }

    public abstract Result createFailedResult(Status status);

    public final synchronized void setResult(Result value) {
        if (result != null) {
            throw new IllegalStateException("Result has already been set");
        }
        result = value;
    }
}
