// Stand-in for a WebViewClient that sees request bodies: WebResourceRequest has none, so the page reports them through a JavaScript interface.
package webview;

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
 * The next intercepted request to that exact url carries it as WebViewRequest.body.
 */
public abstract class BodyCapturingWebViewClient extends WebViewClient {
    public final Map<String, String> bodies = new ConcurrentHashMap<>();

    public BodyCapturingWebViewClient(WebView webView) {
        // Android makes the RequestBody object visible to page JavaScript only after the next page
        // load, so pages already loaded cannot call send.
        webView.addJavascriptInterface(this, "RequestBody");
    }

    @JavascriptInterface
    public void send(String url, String body) {
        bodies.put(url, body);
    }

    public abstract WebResourceResponse interceptRequest(WebView view, WebViewRequest request);

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return interceptRequest(view, new WebViewRequest(request.getUrl(), request.getMethod(), bodies.remove(request.getUrl().toString())));
    }
}
