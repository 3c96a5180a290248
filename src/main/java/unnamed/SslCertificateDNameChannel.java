/*
 * Binds four Pigeon channels, for getCName, getDName, getOName and getUName, to one shared codec:
 * the one from the HostApiRegistrar in api.registrar when present, else a new StandardCodec(0). A
 * non-null api gets an SslCertificateDNameMessageHandler with index 0 to 3 in that order on each
 * channel; a null api clears every handler.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

/** Sets up the message channels of the SslCertificateDName API. */
public abstract class SslCertificateDNameChannel {
    public static void setUp(BinaryMessenger binaryMessenger, SslCertificateDNameHostApi api) {
        MessageCodec messageCodec;
        HostApiRegistrar registrar;
        // The condition assigns api.registrar once; a non-null api whose registrar is null
        // still falls back to StandardCodec(0) yet gets handlers.
        if (!(api == null || (registrar = api.registrar) == null)) {
            messageCodec = registrar.getCodec();
        } else {
            messageCodec = new StandardCodec(0);
        }
        PigeonMessage cNameChannel = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getCName", messageCodec, null);
        if (api != null) {
            cNameChannel.setHandler(new SslCertificateDNameMessageHandler(api, 0));
        } else {
            cNameChannel.setHandler(null);
        }
        PigeonMessage dNameChannel = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getDName", messageCodec, null);
        if (api != null) {
            dNameChannel.setHandler(new SslCertificateDNameMessageHandler(api, 1));
        } else {
            dNameChannel.setHandler(null);
        }
        PigeonMessage oNameChannel = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getOName", messageCodec, null);
        if (api != null) {
            oNameChannel.setHandler(new SslCertificateDNameMessageHandler(api, 2));
        } else {
            oNameChannel.setHandler(null);
        }
        PigeonMessage uNameChannel = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getUName", messageCodec, null);
        if (api != null) {
            uNameChannel.setHandler(new SslCertificateDNameMessageHandler(api, 3));
        } else {
            uNameChannel.setHandler(null);
        }
    }
}
