/*
 * Each test calls open to store a session for a token and start ElneRaWebviewActivity, then acts
 * as the page would. request passes a made-up WebResourceRequest to the activity's WebViewClient
 * and reads any response as text, and post hands the body to the client first. The tests cover the
 * page coming from assets, API calls answered through the base class's router and vendo, the token
 * check, saving a download into a picked document, and answering the file chooser.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import config.AppConfig;
import vendo.VendoStandIn;

/** Robolectric's WebView runs no script: the tests make the page's requests on the activity's client. */
@RunWith(RobolectricTestRunner.class)
public class WebAdminTest extends OnRouterAndVendo {

    /**
     * Set by open, which every test must call before request or post.
     */
    ElneRaWebviewActivity activity;
    WebView webView;

    void open(String token) {
        // Assigned before setupActivity, so the session is already in place when the activity is
        // created.
        AppConfig.session = save("lobby", "router-1", token, "v1");
        activity = Robolectric.setupActivity(ElneRaWebviewActivity.class);
        webView = activity.findViewById(R.id.juanfiview);
    }

    /** What the page gets for a request, or null. */
    String request(String method, String path) throws Exception {
        Uri url = Uri.parse("http://webui.example" + path);
        // Only the URL and method carry test data; the request is never for the main frame, a
        // redirect or a gesture, and it has no headers.
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        // A null response means the client did not answer, which the tests read as no reply;
        // otherwise the whole body is decoded with the platform charset.
        return response == null ? null : new String(response.getData().readAllBytes());
    }

    /** As the page posts: the body goes to RequestBody.send, then the request is made. */
    String post(String path, String body) throws Exception {
        ((ElneRaWebviewActivity.ApiInterceptingClient) shadowOf(webView).getWebViewClient())
                .send("http://webui.example" + path, body);
        // WebResourceRequest has no way to carry a body, which is why send gets it before the
        // request is made.
        return request("POST", path);
    }

    @Test
    public void thePageComesFromAssetsAndItsApiCallsGoThroughTheRouterToTheVendo() throws Exception {
        open("tok");
        String page = "/assets/html-versions/v1/system-config.html";
        assertEquals("http://webui.example" + page, shadowOf(webView).getLastLoadedUrl());
        assertTrue(request("GET", page).contains("/admin/api/dashboard"));
        // With the base class's vendo the dashboard reply ends in 1 after the last bar; the second
        // test shows that field empty.
        assertTrue(request("GET", "/admin/api/dashboard").endsWith("|1"));

        assertEquals("coins=5&rate=1 peso", post("/admin/api/getRates", "coins=5&rate=1 peso"));
        // download=1 gets back the last getRates reply, here the posted body echoed.
        assertEquals("coins=5&rate=1 peso", request("GET", "/admin/api/getRates?download=1"));
        // a query whose decoded text holds a percent sign
        assertEquals("coins=5&rate=1 peso", request("GET", "/admin/api/getRates?name=rate%2520one"));

        assertNull(request("GET", "/admin/api/logout"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDashboardReplyWithoutTheVersionFieldIsStillPassedOn() throws Exception {
        vendo.close();
        // Replaces the base class's vendo with one started with an empty last argument.
        vendo = VendoStandIn.start(0, "tok", "");
        open("tok");
        assertTrue(request("GET", "/admin/api/dashboard").endsWith("|"));
    }

    @Test
    public void aWrongTokenGetsNoReply() throws Exception {
        open("wrong");
        assertNull(request("GET", "/admin/api/dashboard"));
    }

    @Test
    public void aDownloadSavesTheLastReplyIntoThePickedDocument() throws Exception {
        open("tok");
        post("/admin/api/getSystemConfig", "sysconfig");
        request("GET", "/admin/api/getSystemConfig?download=1");
        // Closed before the download starts, so the saved text can only be the reply already held,
        // not a new call.
        vendo.close();
        // Only the MIME type is given; the user agent and content disposition are empty and the
        // length is zero.
        shadowOf(webView).getDownloadListener().onDownloadStart("blob:x", "", "", "application/octet-stream", 0);

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());
        assertTrue(pick.intent.getStringExtra(Intent.EXTRA_TITLE).startsWith("hotspot_sysconfig_bk_"));
        Uri document = Uri.parse("content://docs/backup.data");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Captures whatever is written to the picked URI through the content resolver.
        shadowOf(activity.getContentResolver()).registerOutputStream(document, saved);
        // The OK result with the document URI makes the activity write the held reply and show the
        // toast.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals("sysconfig", saved.toString());
        assertEquals("Backup successful.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFileChooserIsAnsweredAlsoWhenCancelled() throws Exception {
        // Robolectric has no WebView provider, which FileChooserParams.parseResult needs.
        WebViewProviderStandIn.install();
        open("tok");
        // A one-slot array lets the lambda keep the latest answer.
        Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> answer[0] = uris;
        Uri file = Uri.parse("content://docs/rates.data");

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, answer[0]);

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        // answer[0] still holds the file from the first pick, so null here proves the cancel was
        // answered, not skipped.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
    }
}
