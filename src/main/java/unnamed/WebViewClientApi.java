/*
 * The web view plugin's WebViewClient API, through which client callbacks reach Dart.
 */
package unnamed;

public final class WebViewClientApi {
    public final ApiRegistrar registrar;

    public WebViewClientApi(ApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
