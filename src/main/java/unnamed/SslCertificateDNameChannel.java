/*
 * Binds four Pigeon channels, for getCName, getDName, getOName and getUName, to one shared codec:
 * the one from the InstanceRef in api.a when present, else a new StandardCodec(0). A non-null api
 * gets an oc2 with index 0 to 3 in that order on each channel; a null api clears every handler.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

/** Sets up the message channels of the SslCertificateDName API. */
public abstract class SslCertificateDNameChannel {
    public static void setUp(BinaryMessenger binaryMessenger, c80 api) {
        MessageCodec messageCodec;
        InstanceRef instanceRef;
        // The condition assigns api.a once; a non-null api whose a is null still falls back to
        // StandardCodec(0) yet gets handlers.
        if (!(api == null || (instanceRef = api.a) == null)) {
            messageCodec = instanceRef.getCodec();
        } else {
            messageCodec = new StandardCodec(0);
        }
        PigeonMessage cQueue0 = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getCName", messageCodec, null);
        if (api != null) {
            cQueue0.setHandler(new oc2(api, 0));
        } else {
            cQueue0.setHandler(null);
        }
        PigeonMessage cQueue1 = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getDName", messageCodec, null);
        if (api != null) {
            cQueue1.setHandler(new oc2(api, 1));
        } else {
            cQueue1.setHandler(null);
        }
        PigeonMessage cQueue2 = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getOName", messageCodec, null);
        if (api != null) {
            cQueue2.setHandler(new oc2(api, 2));
        } else {
            cQueue2.setHandler(null);
        }
        PigeonMessage cQueue3 = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getUName", messageCodec, null);
        if (api != null) {
            cQueue3.setHandler(new oc2(api, 3));
        } else {
            cQueue3.setHandler(null);
        }
    }
}
