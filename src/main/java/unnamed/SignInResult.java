/*
 * execute fetches the SignInServiceProxy from the SignInClient, writes a SignInCallbackBinder built
 * from this result with the matching 0 or 1 plus the client's GoogleSignInOptions into a parcel,
 * and sends it with code 102 for mode 0 or 103 for any other mode. setFailedResult accepts only a
 * non-success status and completes the result with it through setResult.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.common.base.Preconditions;

/**
 * Pending result of a sign-in call sent to the binder service.
 */
public final class SignInResult extends BasePendingResult {
    public final int mode;

    public SignInResult(GoogleApiClient apiClient, int mode) {
        super(apiClient);
        this.mode = mode;
        Preconditions.checkNotNull(apiClient, "GoogleApiClient must not be null");
        Preconditions.checkNotNull(SignInApi.API, "Api must not be null");
    }

    @Override
    public final Result createFailedResult(Status status) {
        // Every mode reaches the default, so the status itself is the result.
        switch (this.mode) {
            default:
                return status;
        }
    }

    public final void setFailedResult(Status status) {
        boolean failure = false;
        if (!status.isSuccess()) {
            failure = true;
        }
        Preconditions.checkArgument(failure, "Failed result must not be success");
        setResult(createFailedResult(status));
    }

    public final void execute(ApiClient client) {
        switch (this.mode) {
            case 0:
                SignInClient signInClient = (SignInClient) client;
                RemoteProxyBase service = (SignInServiceProxy) signInClient.getService();
                SignInCallbackBinder callbacks = new SignInCallbackBinder(this, 0);
                GoogleSignInOptions options = signInClient.signInOptions;
                Parcel parcel = service.obtainData();
                parcel.writeStrongBinder(callbacks);
                ParcelCodec.writeParcelable(parcel, options);
                service.transact(102, parcel);
                return;
            default:
                SignInClient signInClient2 = (SignInClient) client;
                RemoteProxyBase service2 = (SignInServiceProxy) signInClient2.getService();
                SignInCallbackBinder callbacks2 = new SignInCallbackBinder(this, 1);
                GoogleSignInOptions options2 = signInClient2.signInOptions;
                Parcel parcel2 = service2.obtainData();
                parcel2.writeStrongBinder(callbacks2);
                ParcelCodec.writeParcelable(parcel2, options2);
                service2.transact(103, parcel2);
                return;
        }
    }
}
