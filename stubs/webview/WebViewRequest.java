// Stand-in for an intercepted WebView request together with the body the page sent (see BodyCapturingWebViewClient).
package webview;

import android.net.Uri;

/**
 * Unlike WebResourceRequest, no request headers or frame flags are carried.
 */
public class WebViewRequest {
    public final Uri url;
    public final String method;
    /** The body the page sent, or null (GET, or a page that did not report it). */
    public final String body;

    public WebViewRequest(Uri url, String method, String body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    public String getMethod() {
        return method;
    }
}
