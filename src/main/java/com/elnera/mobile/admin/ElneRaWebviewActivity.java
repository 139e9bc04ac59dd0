/*
 * Shows the admin web UI in a WebView, and ApiInterceptingClient decides per request whether to
 * relay it to the router or answer it from the asset loader built in onCreate. A relayed call
 * becomes a RouterOS /tool/fetch command run through AppConfig.apiClient, and each finished
 * reply's body and path are stored in static fields. The download listener uses the stored path to
 * name a backup file, and onActivityResult writes the stored body into the document the user
 * creates. File inputs in the page open a system chooser, whose result comes back through
 * onActivityResult and the saved fileChooserCallback. The session IP, token and firmware are read
 * from AppConfig.session in onCreate and on each API request.
 */
package com.elnera.mobile.admin;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewAssetLoader.AssetsPathHandler;
import androidx.webkit.WebViewAssetLoader.PathMatcher;
import androidx.webkit.WebViewAssetLoader.ResourcesPathHandler;
import app.admin.listener.AdActivity;
import config.AppConfig;
import webview.BodyCapturingWebViewClient;
import webview.WebViewRequest;
import me.legrange.mikrotik.MikrotikApiException;
import org.json.JSONObject;
import versions.VersionMap;

/**
 * Hosts the admin web UI. Pages are served from packaged assets, and every request whose path
 * contains /admin/api/ is relayed to the router through AppConfig.apiClient instead.
 */
public class ElneRaWebviewActivity extends AdActivity {
    /**
     * Body of the most recent finished API reply. Being static, it outlives this activity
     * instance, and onActivityResult writes it as the backup content.
     */
    public static String lastResponseBody = "";
    /**
     * Path and query of the most recent finished API reply, with the version prefix removed; the
     * download listener matches it to choose the backup file name.
     */
    public static String lastApiPath = "";
    /**
     * Pending page callback for a file input, held between onShowFileChooser and onActivityResult.
     */
    public static ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Request codes that let onActivityResult tell the save-backup result (1) from the
     * file-chooser result (2), so the two must differ.
     */
    public int backupRequestCode = 1;
    public int fileChooserRequestCode = 2;
    /**
     * Name of the html-versions asset folder for the session firmware; it is part of the start URL
     * and is stripped from API paths.
     */
    public String htmlVersion;//client version
    /**
     * Routes each WebView request by its path, and finishes the host activity when the page calls
     * logout.
     */
    public static class ApiInterceptingClient extends BodyCapturingWebViewClient {

        public String htmlVersion; //client version
        public androidx.appcompat.app.AppCompatActivity hostActivity;
        public final WebViewAssetLoader assetInterceptor;


        public ApiInterceptingClient(WebViewAssetLoader assetInterceptor, WebView webview, androidx.appcompat.app.AppCompatActivity hostActivity, String htmlVersion) {
            super(webview);
            this.assetInterceptor = assetInterceptor;
            this.hostActivity = hostActivity;
            this.htmlVersion = htmlVersion;
        }

        /**
         * Returning null leaves the request to the WebView's own handling, which happens on
         * logout, when no reply entry is finished, and on a MikrotikApiException.
         */
        @Override
        public WebResourceResponse interceptRequest(WebView view, WebViewRequest request) {
            String requestPath = request.url.getPath();
            if(requestPath.contains("/admin/api/")){
                // Pages load from /assets/html-versions/<version>/, so relative API calls carry
                // that prefix; for example /assets/html-versions/v1/admin/api/getRates becomes
                // /admin/api/getRates. replaceAll reads the prefix as a regular expression.
                requestPath = requestPath.replaceAll("/assets/html-versions/"+htmlVersion, "");

                // Logout closes this screen without reaching the router.
                if(requestPath.equals("/admin/api/logout")){
                    hostActivity.finish();
                    return null;
                }
                Log.i("Connecting to API", requestPath);
                String queryString = request.url.getQuery();
                if(queryString!=null)
                {
                    // The query is re-attached so that the fetched URL matches the page request,
                    // and lastApiPath keeps this form, for example /admin/api/getRates?x=1.
                    requestPath += "?"+queryString;
                }

                try{
                    String response;
                    String command;
                    // Plain HTTP to the session IP; the router itself performs the fetch and
                    // returns the body with output=user.
                    String url = String.format("http://%s%s", AppConfig.session.ip, requestPath);
                    // API calls are relayed through the router, which fetches them from itself
                    if(request.getMethod().equalsIgnoreCase("post")){
                        // POST forwards the captured request body as http-data. quoteValue keeps
                        // quotes and backslashes in the URL and body inside their quoted command
                        // values.
                        command = String.format("/tool/fetch url=\"%s\" output=user " +
                                "http-header-field=X-TOKEN:%s http-data=\"%s\" http-method=post",
                                quoteValue(url), AppConfig.session.token, quoteValue(String.valueOf(request.body)));
                    } else{
                        command = String.format("/tool/fetch url=\"%s\" output=user " +
                                "http-header-field=X-TOKEN:%s", quoteValue(url), AppConfig.session.token);
                    }

                    // Each map is one reply entry, and only an entry whose status is finished
                    // carries the body in its data field; the first such entry wins.
                    List<Map<String, String>> list = AppConfig.apiClient.execute(command);
                    for (Map<String, String> stringStringMap : list) {
                        String status = stringStringMap.get("status");
                        if (status != null && "finished".equalsIgnoreCase(status)) {
                            response = stringStringMap.get("data");
                            checkFirmwareVersion(requestPath, response);
                            // The body is always served as text/html in UTF-8; getBytes uses the
                            // platform default charset, which is UTF-8 on Android.
                            ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes());
                            // Stored only for finished replies, so a failed call leaves the
                            // previous backup content and name in place.
                            lastResponseBody = response;
                            lastApiPath = requestPath;
                            return new WebResourceResponse("text/html", "utf-8", stream);

                        }
                    }
                    return null;

                }catch (MikrotikApiException e){
                    return null;
                }

            }
            Log.i("Loading assets", requestPath);
            // Non-API paths go to the asset loader, which returns null when no route matches.
            return assetInterceptor.shouldInterceptRequest(request.url);
        }

        /**
         * Backslashes are escaped before quotes, so the backslashes added for quotes are not
         * doubled: a"b becomes a\"b and a\b becomes a\\b.
         */
        private static String quoteValue(String value) {
            return value.replace("\\", "\\\\").replace("\"", "\\\"");
        }

        /**
         * Only dashboard replies are checked. The reply is split on '|' and its tenth field is
         * read as the router version, and a mismatch with htmlVersion is only logged.
         */
        public final void checkFirmwareVersion(String requestPath, String response) {
            if(requestPath.contains("/admin/api/dashboard")) {
                if (response != null) {
                    String[] data = response.split("\\|");
                    // A reply with fewer fields, such as an error text, has no version.
                    String systemVersion = data.length > 9 ? data[9] : null;
                    // When the field is missing the text compared is "vnull", so short replies
                    // also log a warning.
                    if(!htmlVersion.equals("v"+systemVersion)){
                        Log.w("FIRMWARE_ERROR", systemVersion+" vs "+htmlVersion);
                    }
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juan_fi_webview);
        // Get a handle to the WebView object.
        WebView webView = findViewById(R.id.juanfiview);



        // Read first because the client and the start URL are both built from it.
        htmlVersion = VersionMap.htmlVersions.get(AppConfig.session.firmware);
        initBannerAd();

        // All routes sit on one host. Any path containing /admin/api/ is handled by
        // interceptRequest before the loader is consulted, so the two /admin/api/ routes below are
        // never reached for those paths.
        ArrayList<PathMatcher> routes = new ArrayList<>();
        AssetsPathHandler packagedAssetHandler = new AssetsPathHandler(getApplicationContext());
        routes.add(new PathMatcher("webui.example", "/assets/", true, packagedAssetHandler));

        ResourcesPathHandler localImageHandler = new ResourcesPathHandler(getApplicationContext());
        routes.add(new PathMatcher("webui.example", "/admin/image/", true, localImageHandler));

        ResourcesPathHandler usersImageHandler = new ResourcesPathHandler(getApplicationContext());
        routes.add(new PathMatcher("webui.example", "/admin/api/", true, usersImageHandler));

        ResourcesPathHandler getRatesHandler = new ResourcesPathHandler(getApplicationContext());
        routes.add(new PathMatcher("webui.example", "/admin/api/", true, getRatesHandler));

        WebViewAssetLoader assetInterceptor = new WebViewAssetLoader(routes);
        ApiInterceptingClient client = new ApiInterceptingClient(assetInterceptor, webView, this, htmlVersion);
        webView.setWebViewClient(client);
        // The start page's folder matches the prefix that interceptRequest strips from API paths.
        String url = "http://webui.example/assets/html-versions/"+ htmlVersion+"/system-config.html";
        webView.loadUrl(url);
        webView.clearHistory();
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript and DOM storage are needed for the page scripts and for the localStorage
        // token set below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // JSONObject.quote turns the token into a quoted JavaScript string literal, so quotes or
        // backslashes in it stay inside the literal.
        webView.evaluateJavascript("localStorage.setItem(\"token\", "+JSONObject.quote(AppConfig.session.token)+");", null);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {


                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                // Returning true obliges the app to answer this callback, which onActivityResult
                // does with the chosen URIs or null.
                fileChooserCallback = filePathCallback;
                startActivityForResult(
                        Intent.createChooser(intent, "Select a file to restore..."),
                        fileChooserRequestCode
                );
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // Page alerts become long toasts, and confirm() is called at once so the script
                // does not wait.
                Toast.makeText(view.getContext(), message,
                        Toast.LENGTH_LONG).show();
                result.confirm();
                return true;
            }
        });

        // The download URL is never fetched; the saved file is the last API reply body, written in
        // onActivityResult once the user picks a location.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                String filename = "hotspot_bk_";
                Date todaysDate = new Date();
                // The date is formatted as MM-dd-yyyy. A last path containing getRates? gives
                // hotspot_rates_bk_<date>.data, and getSystemConfig? gives
                // hotspot_sysconfig_bk_<date>.data. Any other path gives hotspot_bk_<date>.data.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
                filename += dateFormat.format(todaysDate);
                // Because of the '?', a getRates call without a query string keeps the generic
                // name.
                if(lastApiPath.contains("/admin/api/getRates?")){
                    filename = "hotspot_rates_bk_"+dateFormat.format(todaysDate);
                }else if(lastApiPath.contains("/admin/api/getSystemConfig?")){
                    filename = "hotspot_sysconfig_bk_"+dateFormat.format(todaysDate);
                }
                filename+= ".data";
                intent.putExtra(Intent.EXTRA_TITLE, filename);

                startActivityForResult(intent, backupRequestCode);
            }
        });
    }

    /**
     * The backup request writes lastResponseBody into the created document, and the chooser
     * request answers fileChooserCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent requestedActivity) {
        super.onActivityResult(requestCode, resultCode, requestedActivity);
        // The file chooser callback must be answered even when it was cancelled without data
        if(requestedActivity == null && requestCode != fileChooserRequestCode) return;
        Uri uri = requestedActivity != null ? requestedActivity.getData() : null;
        if (requestCode == backupRequestCode && resultCode == RESULT_OK) {
            try {
                ContentResolver contentResolver = getApplicationContext().getContentResolver();
                OutputStream outputStream = contentResolver.openOutputStream(uri);
                outputStream.write(lastResponseBody.getBytes());
                outputStream.flush();
                outputStream.close();
                Toast.makeText(getApplicationContext(), "Backup successful.",
                        Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "Error",
                        Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == fileChooserRequestCode && resultCode == RESULT_OK) {
            if (fileChooserCallback == null) return;
            // parseResult reads the chosen URI or URIs from the intent, and passing them completes
            // the page's file input.
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, requestedActivity);
            fileChooserCallback.onReceiveValue(results);
        } else if(requestCode == fileChooserRequestCode && resultCode == RESULT_CANCELED){
            if (fileChooserCallback == null) return;
            // Answering null on cancel leaves the page's file input free to open the chooser
            // again.
            fileChooserCallback.onReceiveValue(null);
        }
    }
}
