/*
 * Answers one SslCertificateDName channel: method 0 to 3 (getCName, getDName, getOName, getUName)
 * replies with that part of the distinguished name the message names, or with the error.
 */
package unnamed;

public final class SslCertificateDNameMessageHandler implements MessageChannel.MessageHandler {
    public final SslCertificateDNameHostApi api;
    public final int method;

    public SslCertificateDNameMessageHandler(SslCertificateDNameHostApi api, int method) {
        this.api = api;
        this.method = method;
    }

    @Override
    public void onMessage(Object message, MessageChannel.Reply reply) {
        Object dName = HostApiRegistrar.arg(message, 0);
        HostApiRegistrar.answer(reply, () -> method == 0 ? api.getCName(dName)
                : method == 1 ? api.getDName(dName)
                : method == 2 ? api.getOName(dName)
                : api.getUName(dName));
    }
}
