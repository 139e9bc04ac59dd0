// Stand-in for a WebViewClient that sees request bodies: WebResourceRequest has none, so the page reports them through a JavaScript interface.
package h6;

import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A page sends a body by calling RequestBody.send(absoluteUrl, body) just before the request
 * (e.g. RequestBody.send(new URL(url, location.href).href, body); then fetch(url, {method: "POST", body})).
 * The next intercepted request to that exact url carries it as b_2.c.
 */
public abstract class c_2 extends WebViewClient {
    public final Map<String, String> bodies = new ConcurrentHashMap<>();

    public c_2(WebView webView) {
        webView.addJavascriptInterface(this, "RequestBody");
    }

    @JavascriptInterface
    public void send(String url, String body) {
        bodies.put(url, body);
    }

    public abstract WebResourceResponse a(WebView view, b_2 request);

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return a(view, new b_2(request.getUrl(), request.getMethod(), bodies.remove(request.getUrl().toString())));
    }
}
