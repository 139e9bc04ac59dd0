// Stand-in for an intercepted WebView request together with the body the page sent (see h6.c_2).
package h6;

import android.net.Uri;

public class b_2 {
    public final Uri a;
    public final String method;
    /** The body the page sent, or null (GET, or a page that did not report it). */
    public final String c;

    public b_2(Uri a, String method, String c) {
        this.a = a;
        this.method = method;
        this.c = c;
    }

    public String getMethod() {
        return method;
    }
}
