/*
 * The WebViewClient the web view plugin gives a web view: a client certificate request and a URL
 * to load are relayed to Dart on the main thread (CallbackRunnable ids 10 and 11); the web view
 * goes on loading the URL itself.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewClientImpl extends WebViewClient {
    public final WebViewClientApi api;

    public WebViewClientImpl(WebViewClientApi api) {
        this.api = api;
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, view, request, 10));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, view, request, 11));
        return false;
    }
}
