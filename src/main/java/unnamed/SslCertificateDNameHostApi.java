/*
 * The web view plugin's SslCertificateDName host API, which SslCertificateDNameChannel connects
 * to its channels; the plugin's host implements it. Each method gives one part of the
 * distinguished name the message names.
 */
package unnamed;

public abstract class SslCertificateDNameHostApi {
    public final HostApiRegistrar registrar;

    public SslCertificateDNameHostApi(HostApiRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract Object getCName(Object dName);

    public abstract Object getDName(Object dName);

    public abstract Object getOName(Object dName);

    public abstract Object getUName(Object dName);
}
