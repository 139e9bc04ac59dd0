// Stand-in for AndroidX WebKit's asset loader: answers WebView requests from the app's assets and resources by route.
package androidx.webkit;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.List;

public class WebViewAssetLoader {
    public final List<PathMatcher> routes;

    public WebViewAssetLoader(List<PathMatcher> routes) {
        this.routes = routes;
    }

    /**
     * The first route that matches the uri and whose handler finds the file answers; else null.
     */
    public WebResourceResponse shouldInterceptRequest(Uri uri) {
        for (PathMatcher route : routes) {
            String path = uri.getPath();
            boolean scheme = "https".equals(uri.getScheme()) || (route.httpEnabled && "http".equals(uri.getScheme()));
            if (scheme && route.authority.equals(uri.getAuthority()) && path != null && path.startsWith(route.pathPrefix)) {
                WebResourceResponse response = route.handler.handle(path.substring(route.pathPrefix.length()));
                if (response != null) {
                    return response;
                }
            }
        }
        return null;
    }

    /** Answers the path left after a route's prefix, or null when it has no such file. */
    public interface PathHandler {
        WebResourceResponse handle(String path);
    }

    public static class PathMatcher {
        public final String authority;
        public final String pathPrefix;
        public final boolean httpEnabled;
        public final PathHandler handler;

        public PathMatcher(String authority, String pathPrefix, boolean httpEnabled, PathHandler handler) {
            this.authority = authority;
            this.pathPrefix = pathPrefix;
            this.httpEnabled = httpEnabled;
            this.handler = handler;
        }
    }

    /** Serves files under src/main/assets: "html-versions/v1/x.html" is that asset. */
    public static class AssetsPathHandler implements PathHandler {
        public final Context context;

        public AssetsPathHandler(Context context) {
            this.context = context;
        }

        @Override
        public WebResourceResponse handle(String path) {
            try {
                return response(path, context.getAssets().open(path));
            } catch (IOException e) {
                // Null lets a later route answer; AndroidX returns an empty response here, which
                // ends the search.
                return null;
            }
        }
    }

    /** Serves app resources: "drawable/logo.png" is R.drawable.logo. */
    public static class ResourcesPathHandler implements PathHandler {
        public final Context context;

        public ResourcesPathHandler(Context context) {
            this.context = context;
        }

        @Override
        public WebResourceResponse handle(String path) {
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
