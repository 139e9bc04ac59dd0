// Stand-in for AndroidX WebKit's asset loader: answers WebView requests from the app's assets and resources by route.
package n1;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.List;

public class a_2 {
    public final List<c_2> routes;

    public a_2(List<c_2> routes) {
        this.routes = routes;
    }

    /**
     * The first route that matches the uri and whose handler finds the file answers; else null.
     */
    public WebResourceResponse a(Uri uri) {
        for (c_2 route : routes) {
            String path = uri.getPath();
            boolean scheme = "https".equals(uri.getScheme()) || (route.httpEnabled && "http".equals(uri.getScheme()));
            if (scheme && route.authority.equals(uri.getAuthority()) && path != null && path.startsWith(route.pathPrefix)) {
                WebResourceResponse response = route.handler.a(path.substring(route.pathPrefix.length()));
                if (response != null) {
                    return response;
                }
            }
        }
        return null;
    }

    /** Answers the path left after a route's prefix, or null when it has no such file. */
    public interface b_2 {
        WebResourceResponse a(String path);
    }

    public static class c_2 {
        public final String authority;
        public final String pathPrefix;
        public final boolean httpEnabled;
        public final b_2 handler;

        public c_2(String authority, String pathPrefix, boolean httpEnabled, b_2 handler) {
            this.authority = authority;
            this.pathPrefix = pathPrefix;
            this.httpEnabled = httpEnabled;
            this.handler = handler;
        }
    }

    /** Serves files under src/main/assets: "html-versions/v1/x.html" is that asset. */
    public static class a_3 implements b_2 {
        public final Context context;

        public a_3(Context context) {
            this.context = context;
        }

        @Override
        public WebResourceResponse a(String path) {
            try {
                return response(path, context.getAssets().open(path));
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** Serves app resources: "drawable/logo.png" is R.drawable.logo. */
    public static class d_2 implements b_2 {
        public final Context context;

        public d_2(Context context) {
            this.context = context;
        }

        @Override
        public WebResourceResponse a(String path) {
            String[] parts = path.split("/");
            if (parts.length != 2) {
                return null;
            }
            int id = context.getResources().getIdentifier(parts[1].split("\\.")[0], parts[0], context.getPackageName());
            return id == 0 ? null : response(path, context.getResources().openRawResource(id));
        }
    }

    static WebResourceResponse response(String path, InputStream data) {
        return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), null, data);
    }
}
