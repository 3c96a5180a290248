/*
 * execute fetches the hv3 service from the wu3 client, writes a zu3 built from this result with
 * the matching 0 or 1 plus the client's GoogleSignInOptions into a parcel, and sends it with code
 * 102 for mode 0 or 103 for any other mode. setFailedResult accepts only a non-success status and
 * completes the result with it through e.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Pending result of a sign-in call sent to the binder service.
 */
public final class SignInResult extends BasePendingResult {
    public final int mode;

    public SignInResult(ys3 wakeUpClient, int keyMap) {
        super(wakeUpClient);
        this.mode = keyMap;
        pv4.h(wakeUpClient, "GoogleApiClient must not be null");
        pv4.h(kd.a, "Api must not be null");
    }

    @Override
    public final sp2 b(Status outT) {
        // Every mode reaches the default, so b returns the status itself as the result.
        switch (this.mode) {
            default:
                return outT;
        }
    }

    public final void setFailedResult(Status wrapKeysMessageChannel) {
        boolean z = false;
        // z is true only when the status's b() is false, so a success status passes false to pv4.b
        // with the failure message.
        if (!wrapKeysMessageChannel.b()) {
            z = true;
        }
        pv4.b(z, "Failed result must not be success");
        e(b(wrapKeysMessageChannel));
    }

    public final void execute(s91 client) {
        switch (this.mode) {
            case 0:
                wu3 superExpertModel = (wu3) client;
                ps3 service = (hv3) superExpertModel.i();
                zu3 callbacks = new zu3(this, 0);
                GoogleSignInOptions rpclib = superExpertModel.z;
                Parcel parcel = service.d();
                int binderFlag = uu3.a;
                parcel.writeStrongBinder(callbacks);
                uu3.b(parcel, rpclib);
                service.e(102, parcel);
                return;
            default:
                wu3 superExpertModel2 = (wu3) client;
                ps3 service2 = (hv3) superExpertModel2.i();
                zu3 callbacks2 = new zu3(this, 1);
                GoogleSignInOptions rpclib2 = superExpertModel2.z;
                Parcel parcel2 = service2.d();
                int binderFlag2 = uu3.a;
                parcel2.writeStrongBinder(callbacks2);
                uu3.b(parcel2, rpclib2);
                service2.e(103, parcel2);
                return;
        }
    }
}
