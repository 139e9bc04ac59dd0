/*
 * Checks VoucherListActivity's page: the vouchers it is opened with are served to its WebView
 * through the activity's VoucherWebViewClient, a saved custom template replaces the bundled page,
 * and the print button hands a job to the print service. open builds the VoucherData extra from
 * codes with fixed header values and sets AppConfig.currentDevice to r1, so the r1-settings
 * template is the one read. get calls the client's interceptRequest as the WebView would, GET
 * without a body or POST with one, and returns the response body as UTF-8 text.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import model.MikrotikDevice;
import model.Voucher;
import model.VoucherData;

@RunWith(RobolectricTestRunner.class)
public class VoucherListTest {

    static ActivityController<VoucherListActivity> open(String... codes) {
        AppConfig.currentDevice = new MikrotikDevice();
        AppConfig.currentDevice.id = "r1";
        List<Voucher> vouchers = new ArrayList<>();
        for (String code : codes) {
            Voucher voucher = new Voucher();
            voucher.code = code;
            voucher.headerTitle = "Shop";
            voucher.headerSubtitle = "5";
            voucher.headerNote = "1 Hour";
            voucher.amount = new BigDecimal("5");
            voucher.minutes = 60;
            vouchers.add(voucher);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoucherListActivity.class)
                .putExtra("VOUCHER_DATA", new VoucherData(vouchers));
        // setup runs the activity through create, start and resume, so the page has already been
        // loaded when the controller is returned.
        return Robolectric.buildActivity(VoucherListActivity.class, intent).setup();
    }

    static String get(VoucherListActivity activity, String path, String body) throws IOException {
        VoucherListActivity.VoucherWebViewClient client =
                (VoucherListActivity.VoucherWebViewClient) shadowOf(activity.voucherWebView).getWebViewClient();
        WebResourceResponse response = client.interceptRequest(activity.voucherWebView,
                new webview.WebViewRequest(Uri.parse("http://webview.example" + path), body == null ? "GET" : "POST", body));
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void bundledPageGetsTheVouchersAndPrintGoesToThePrintService() throws Exception {
        VoucherListActivity activity = open("AB12", "CD34").get();

        assertEquals("http://webview.example/assets/voucher-generate.html",
                shadowOf(activity.voucherWebView).getLastLoadedUrl());
        assertTrue(get(activity, "/assets/voucher-generate.html", null).contains("/admin/api/vouchers"));
        // The vouchers endpoint answers title, subtitle and note separated by pipes, then the
        // codes joined by #, here Shop|5|1 Hour|AB12#CD34.
        assertEquals("Shop|5|1 Hour|AB12#CD34", get(activity, "/admin/api/vouchers", null));

        // Robolectric's web engine has no print adapter and there is no print service: give the
        // page one and let a stand-in service record the job it is handed
        PrintDocumentAdapter pageAdapter = new PrintDocumentAdapter() {
            public void onLayout(PrintAttributes o, PrintAttributes n, CancellationSignal c, LayoutResultCallback r, Bundle b) {}
            public void onWrite(PageRange[] p, ParcelFileDescriptor d, CancellationSignal c, WriteResultCallback r) {}
        };
        // mProvider holds the WebView's engine; a proxy over the engine's interfaces returns
        // pageAdapter for createPrintDocumentAdapter and forwards every other call to the engine.
        Object engine = ReflectionHelpers.getField(activity.voucherWebView, "mProvider");
        ReflectionHelpers.setField(activity.voucherWebView, "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(),
                engine.getClass().getInterfaces(), (proxy, method, args) ->
                        method.getName().equals("createPrintDocumentAdapter") ? pageAdapter : method.invoke(engine, args)));
        List<Object[]> jobs = new ArrayList<>();
        // IPrintManager is hidden, so it is loaded by name and implemented by a proxy that records
        // the arguments of each print call and returns null for every call.
        Class<?> api = Class.forName("android.print.IPrintManager");
        Object service = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getName().equals("print")) jobs.add(args);
            return null;
        });
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext())).setSystemService(Context.PRINT_SERVICE,
                PrintManager.class.getConstructor(Context.class, api, int.class, int.class).newInstance(activity, service, 0, 0));
        // The PrintManager built reflectively around the recording service is installed as the
        // activity's PRINT_SERVICE before the click, so the click's print request reaches it.
        activity.printButton.performClick();

        assertEquals(1, jobs.size());
        // The first print argument is the job name, the app name followed by Print Test; the
        // second must be non-null.
        assertEquals(activity.getString(R.string.app_name) + " Print Test", jobs.get(0)[0]);
        assertTrue(jobs.get(0)[1] != null);
    }

    @Test
    public void aSavedCustomTemplateReplacesTheBundledPage() {
        // Stored under r1-settings, matching the r1 device that open sets, before the activity is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("r1-settings", Context.MODE_PRIVATE)
                .edit().putString("htmlTemplate", "<p>mine</p>").commit();
        VoucherListActivity activity = open("AB12").get();

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.voucherWebView).getLastLoadDataWithBaseURL();
        // A custom template is loaded as data with a base URL on the same host naming
        // voucher-generate-custom.html, rather than loaded by URL like the bundled page.
        assertEquals("<p>mine</p>", page.data);
        assertEquals("http://webview.example/assets/voucher-generate-custom.html", page.baseUrl);
    }
}
