/*
 * Drives the Play services glue against fake binders and Robolectric shadows rather than a live
 * services process. A local Binder subclass stands in for each remote service: it records every
 * transaction code and passes the request parcel to a per-test check. Each test therefore pins the
 * code a call uses and reads the parcel back field by field, in the order the proxy wrote it.
 * Other tests cover parcelable round trips, constructor argument checks, value equality of
 * options, and the proxy-retention setting, which depends on the SDK level, the installed services
 * version and the last stored value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;


import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The remote service: each call's code and what the check read from its data. */
    static final class Service extends Binder {
        final List<Integer> codes = new ArrayList<>();
        final Consumer<Parcel> check;

        Service(Consumer<Parcel> check) {
            this.check = check;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Codes are kept in arrival order, so a test can assert both which codes were used and
            // how many transactions were made.
            codes.add(code);
            check.accept(data);
            // The reply holds only a no-exception header, which proxy code reads before any
            // result, so callers get success with no result values.
            reply.writeNoException();
            return true;
        }
    }

    @Test
    public void signInBinderCallsWriteTheirParcelWithTheRightCode() {
        SignInResult result = new SignInResult(new GoogleApiClient(), 1);
        // The sign-in parcel is read in write order: interface token, then a callback binder that
        // must wrap this same result, then the int 1 and the scopes taken from the options.
        Service signIn = new Service(data -> {
            data.enforceInterface(SignInServiceProxy.class.getName());
            SignInCallbackBinder callback = (SignInCallbackBinder) data.readStrongBinder();
            assertSame(result, callback.result);
            assertEquals(1, data.readInt());
            assertEquals(Collections.singletonList("email"), data.createStringArrayList());
        });
        result.execute(new SignInClient(signIn, new GoogleSignInOptions(Collections.singletonList("email"))));
        assertEquals(List.of(103), signIn.codes);

        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        Service other = new Service(data -> {
            data.enforceInterface(RequestServiceProxy.class.getName());
            RequestCallbackBinder callback = (RequestCallbackBinder) data.readStrongBinder();
            assertEquals(1, data.readInt());
            assertEquals("v", data.readBundle().getString("k"));
            assertEquals(callback.kind == 1, data.dataAvail() > 0); // only mode 0 appends a null binder
        });
        // The same payload goes out with mode 0 and then mode 1, and the recorded codes 2 then 1
        // show that the mode selects the transaction code.
        new ParcelWriter(null, new RequestPayload(bundle), 0).accept(new RequestClient(other), new TaskCompletion());
        new ParcelWriter(null, new RequestPayload(bundle), 1).accept(new RequestClient(other), new TaskCompletion());
        assertEquals(List.of(2, 1), other.codes);

        TaskCompletion completion = new TaskCompletion();
        Service remote = new Service(data -> {
            data.enforceInterface(RemoteService.class.getName());
            assertEquals(1, data.readInt());
            assertEquals("v", data.readBundle().getString("k"));
            assertSame(completion, ((ResultBinder) data.readStrongBinder()).completion);
            assertNull(data.readString());
        });
        // The plain remote service gets code 63, and its parcel carries the payload, a result
        // binder wrapping this completion, and a trailing null string.
        new CallbackAdapter(new RequestPayload(bundle), 10).accept(new RemoteClient(remote), completion);
        assertEquals(List.of(63), remote.codes);

        Service identity = new Service(data -> {
            data.enforceInterface("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService");
            assertSame(completion, ((IdentityResultBinder) data.readStrongBinder()).completion);
            assertEquals(1, data.readInt());
            assertEquals("v", data.readBundle().getString("k"));
            int[] options = new int[7];
            for (int i = 0; i < options.length; i++) {
                options[i] = data.readInt();
            }
            // present, limits -1 and -1, flags 0, silent, flag false, enabled cleared
            assertEquals("[1, -1, -1, 0, 1, 0, 0]", java.util.Arrays.toString(options));
        });
        // The credential request reuses the same completion, but its parcel puts the result binder
        // first and ends with seven option ints, compared as one string so a shift in field order
        // shows in the failure.
        new CallbackAdapter(new CredentialRequest(bundle), 3).accept(new IdentityClient(identity), completion);
        assertEquals(List.of(9), identity.codes);
    }

    @Test
    public void pendingIntentParcelableReadsBackAndSkipsToTheNextValue() {
        PendingIntent intent = PendingIntent.getActivity(context, 7, new Intent("open"), PendingIntent.FLAG_IMMUTABLE);
        Parcel parcel = Parcel.obtain();
        new PendingIntentParcelable(intent).writeToParcel(parcel, 0);
        // A sentinel is written after the parcelable; reading 99 next proves the creator consumes
        // exactly the bytes writeToParcel wrote, no more and no fewer.
        parcel.writeInt(99);
        // Rewinding is needed because writing leaves the position at the end of the data.
        parcel.setDataPosition(0);
        assertEquals(intent, PendingIntentParcelable.CREATOR.createFromParcel(parcel).pendingIntent);
        assertEquals(99, parcel.readInt());
        parcel.recycle();
    }

    @Test
    public void resolvableConnectionExceptionNeedsAFailureWithAResolution() {
        PendingIntent intent = PendingIntent.getActivity(context, 1, new Intent("fix"), PendingIntent.FLAG_IMMUTABLE);
        // Status 0 is refused even with a resolution, and status 6 is refused without one; only a
        // non-zero status that carries a PendingIntent is accepted, and it is kept as the same
        // instance.
        assertThrows(IllegalArgumentException.class, () -> new ResolvableConnectionException(new ConnectionResult(0, intent)));
        assertThrows(IllegalArgumentException.class, () -> new ResolvableConnectionException(new ConnectionResult(6, null)));
        ConnectionResult result = new ConnectionResult(6, intent);
        assertSame(result, new ResolvableConnectionException(result).connectionResult);
    }

    @Test
    public void defaultOptionsComeFromTheirBuilder() {
        VideoEncoderSession builder = new VideoEncoderSession(19);
        builder.enabled = Boolean.TRUE;
        builder.name = "n";
        // Two options built from one builder are equal and hash alike, and they differ from
        // DEFAULT, whose enabled flag is false while this builder sets it to true.
        DefaultOptions options = new DefaultOptions(builder);
        assertEquals(options, new DefaultOptions(builder));
        assertEquals(options.hashCode(), new DefaultOptions(builder).hashCode());
        assertNotEquals(DefaultOptions.DEFAULT, options);
        assertFalse(DefaultOptions.DEFAULT.enabled);
        // A builder whose enabled and name fields were never set makes the constructor throw
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> new DefaultOptions(new VideoEncoderSession(19)));
    }

    /**
     * Registers a package under the services package name with the given version code; calling it
     * again replaces the version, which the last test uses to simulate an older service.
     */
    private void installGms(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.versionCode = versionCode;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void proxyRetentionIsSentOnlyWhenNeededAndStoredOnceSent() {
        List<Message> received = new ArrayList<>();
        // Each message is copied with Message.obtain because the looper recycles the original
        // after dispatch.
        Messenger gms = new Messenger(new Handler(Looper.getMainLooper(), m -> received.add(Message.obtain(m))));
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
        // Binding with the REGISTER intent now connects to this messenger, so anything the code
        // sends to the service arrives in received.
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.google.android.gms", "Messenger"), gms.getBinder());
        SharedPreferences prefs = MessagingPrefs.getPreferences(context);
        CodecRequest request = new CodecRequest();
        request.rpc = new MessagingRpc(context);
        installGms(241100000);

        // SDK_INT is lowered to 28 for one call and restored in finally, so a throwing call cannot
        // leave later calls on the lowered level; at 28 nothing is sent.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            MessagingPrefs.setProxyRetention(context, request, true);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // Idling the main looper delivers any queued messages before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());

        // At SDK 35 with version 241100000, the change is sent as message what 4 carrying the flag
        // in its data, and the preference then holds true.
        MessagingPrefs.setProxyRetention(context, request, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(4, received.get(0).what);
        assertTrue(received.get(0).getData().getBoolean("proxy_retention"));
        assertTrue(prefs.getBoolean("proxy_retention", false));

        // unchanged: nothing is sent
        MessagingPrefs.setProxyRetention(context, request, true);
        // a service older than 241100000: the task fails and the flag stays as it was
        installGms(241099999);
        // No idle ran after the unchanged call, so this idle also delivers anything that call
        // queued; the count staying at 1 covers both the unchanged call and the failed one.
        MessagingPrefs.setProxyRetention(context, request, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertTrue(prefs.getBoolean("proxy_retention", false));
    }
}
