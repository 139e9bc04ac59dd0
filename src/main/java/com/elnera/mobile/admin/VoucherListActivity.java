/*
 * Shows a batch of vouchers in a WebView and prints them either through the system print service
 * or to a Bluetooth thermal printer reached through a bound PosprinterService. onCreate binds that
 * service, reads the VoucherData intent extra and loads either a bundled HTML page or a stored
 * custom template. VoucherWebViewClient then answers the page's /admin/api/ requests with voucher
 * text or by opening the QR scanner, and sends other paths to an asset loader. onClick opens a
 * dialog of paired and discovered Bluetooth devices and keeps a DiscoveryReceiver registered for
 * discovery broadcasts. onDestroy dismisses that dialog, unregisters the receiver, disconnects the
 * printer and unbinds the service.
 */
package com.elnera.mobile.admin;

import model.VoucherData;
import model.Voucher;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.posprinter.service.PosprinterService;
import net.posprinter.service.PrinterBinder;

import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewAssetLoader.AssetsPathHandler;
import androidx.webkit.WebViewAssetLoader.PathMatcher;
import androidx.webkit.WebViewAssetLoader.ResourcesPathHandler;
import app.admin.listener.AdActivity;
import app.admin.listener.DeviceItemClickListener;
import app.admin.listener.PrinterItemClickListener;
import app.admin.listener.ShowViewListener;

import config.AppConfig;
import webview.BodyCapturingWebViewClient;
import webview.WebViewRequest;
import receiver.DiscoveryReceiver;

public class VoucherListActivity extends AdActivity implements View.OnClickListener {

    /**
     * Deserialized from the VOUCHER_DATA intent extra in onCreate, and its vouchers list is handed
     * straight to the WebView client, so onCreate needs that extra to be present.
     */
    public VoucherData voucherData;

    public WebView voucherWebView;
    public Button xprinterButton;
    public Button printButton;
    public com.elnera.mobile.admin.model.PrinterBrand printerBrand;
    public com.elnera.mobile.admin.model.ThermalPrintQROption qrOption;
    /**
     * Static, so it is shared by every instance of this activity. It stays null until
     * onServiceConnected runs, which happens asynchronously after bindService, so any code using
     * it must check for null first.
     */
    public static PrinterBinder printerBinder;
    /**
     * onDestroy asks printerBinder to disconnect only when this is true.
     */
    public boolean printerConnected = false;

    /**
     * Holds "name\naddress" strings, or a single placeholder line when nothing is bonded. The list
     * backs pairedDeviceAdapter, so each change must be followed by notifyDataSetChanged.
     */
    public ArrayList<String> pairedDevices = new ArrayList<>();
    /**
     * Backs foundDeviceAdapter and is also handed to DiscoveryReceiver, which fills it from
     * discovery broadcasts.
     */
    public ArrayList<String> foundDevices = new ArrayList<>();
    public BluetoothAdapter bluetoothAdapter;
    public ArrayAdapter<String> foundDeviceAdapter;
    public ArrayAdapter<String> pairedDeviceAdapter;
    public ListView foundDeviceListView;
    public ListView pairedDeviceListView;
    public DiscoveryReceiver discoveryReceiver;
    public AlertDialog printerDialog;
    public LinearLayout printerLayout;
    public RadioGroup qrOptionGroup;
    public RadioGroup printerBrandGroup;
    public Button scanButton;
    public View printerDialogView;

    /**
     * Receives the PosprinterService binder once the bind from onCreate completes. A disconnect
     * only logs and leaves the static printerBinder in place.
     */
    public ServiceConnection printerConnection =new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("disbinder","disconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return a PrinterBinder from its onBind.
            printerBinder = (PrinterBinder) service;
            Log.e("binder","connected");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_list);
        voucherWebView = findViewById(R.id.elneraVoucherView);

        xprinterButton = findViewById(R.id.printXprinterBtn);
        printButton = findViewById(R.id.printBtn);
        initBannerAd();
        // BIND_AUTO_CREATE starts the service if it is not running. The connection arrives later
        // through printerConnection, and onDestroy unbinds it.
        bindService(new Intent(this, PosprinterService.class), printerConnection, Context.BIND_AUTO_CREATE);

        xprinterButton.setOnClickListener(this);
        printButton.setOnClickListener(this);

        this.voucherData = (VoucherData) getIntent().getSerializableExtra("VOUCHER_DATA");
        // Routes for the webview.example host, where the true flag lets plain http URLs match, as
        // the loads below use. Paths under /assets/ are served from the APK assets, and
        // /admin/image/ and /admin/api/ from app resources.
        final ArrayList<PathMatcher> routes = new ArrayList<>();
        routes.add(new PathMatcher("webview.example", "/assets/", true, new AssetsPathHandler(getApplicationContext())));
        routes.add(new PathMatcher("webview.example", "/admin/image/", true, new ResourcesPathHandler(getApplicationContext())));
        routes.add(new PathMatcher("webview.example", "/admin/api/", true, new ResourcesPathHandler(getApplicationContext())));
        final WebViewAssetLoader assetResolver = new WebViewAssetLoader(routes);
        // Set before any load, so the very first request already goes through the voucher client.
        voucherWebView.setWebViewClient(new VoucherWebViewClient(this, assetResolver, voucherWebView, this.voucherData.vouchers));

        // Fetch html content from shared preference.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(AppConfig.currentDevice.id + "-settings", Context.MODE_PRIVATE);
        // Templates are stored per device, in a preferences file named after the current device id
        // plus -settings. An absent key yields the empty default.
        String htmlContent = preferences.getString("htmlTemplate", "");

        // An empty template loads the bundled page. Otherwise the stored HTML is rendered with a
        // base URL on the same host, so its relative requests to /admin/api/ still reach
        // VoucherWebViewClient.
        if (htmlContent.isEmpty()) {
            voucherWebView.loadUrl("http://webview.example/assets/voucher-generate.html");
        } else {
            voucherWebView.loadDataWithBaseURL("http://webview.example/assets/voucher-generate-custom.html", htmlContent, "text/html", "utf-8", null);
        }
        voucherWebView.clearHistory();
        voucherWebView.getSettings().setDatabaseEnabled(true);
        voucherWebView.getSettings().setDomStorageEnabled(true);
        voucherWebView.getSettings().setJavaScriptEnabled(true);
        voucherWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page alert() calls become long Toasts. Confirming the result and returning true lets the
        // script continue without a native dialog.
        voucherWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
                result.confirm();
                return true;
            }
        });
        this.showInterstitialAd();
    }

    /**
     * The Bluetooth button builds the printer picker dialog, and the print button hands the
     * WebView's rendered page to the system print framework.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.printXprinterBtn) {
            try {
            // If this throws, the error toast is shown and the click stops. A null adapter means
            // the device has no Bluetooth.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } catch (Exception e) {
                Log.e("BLUETOOTH_ERROR", "Bluetooth error", e);
                Toast.makeText(getApplicationContext(), R.string.notification_bluetooth_error, Toast.LENGTH_LONG).show();
                return;
            }

            if (bluetoothAdapter != null) {
                // When Bluetooth is off, the user is asked to enable it (request code 1) and the
                // click ends here. The dialog appears only on a later click, once Bluetooth is on.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableAdapter, 1);
                    return;
                }else{
                    // Discovery runs asynchronously, and its results arrive as ACTION_FOUND
                    // broadcasts handled by the receiver registered below.
                    if (!bluetoothAdapter.isDiscovering()) {
                        bluetoothAdapter.startDiscovery();
                    }

                    printerDialogView = LayoutInflater.from(VoucherListActivity.this).inflate(R.layout.list_printer, null);
                    pairedDeviceAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, this.pairedDevices);
                    pairedDeviceListView = printerDialogView.findViewById(R.id.listView1);
                    scanButton = printerDialogView.findViewById(R.id.btn_scan);
                    printerLayout = printerDialogView.findViewById(R.id.ll1);
                    printerBrandGroup = printerDialogView.findViewById(R.id.thermalPrinterBrand);
                    qrOptionGroup = printerDialogView.findViewById(R.id.printQrOption);
                    this.foundDeviceListView = printerDialogView.findViewById(R.id.listView2);
                    this.foundDeviceAdapter = new ArrayAdapter(VoucherListActivity.this, R.layout.list_item_printer, foundDevices);
                    pairedDeviceListView.setAdapter(pairedDeviceAdapter);
                    foundDeviceListView.setAdapter(foundDeviceAdapter);

                    this.printerDialog = new AlertDialog.Builder(VoucherListActivity.this)
                            .setTitle(getString(R.string.title_bluetooth_printers))
                            .setView(printerDialogView)
                            .create();

                    printerDialog.show();
                    // The receiver of an earlier dialog is replaced, not left registered.
                    if (discoveryReceiver != null) {
                        unregisterReceiver(discoveryReceiver);
                    }
                    discoveryReceiver = new DiscoveryReceiver(foundDevices, foundDeviceAdapter, foundDeviceListView);
                    IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                    IntentFilter foundFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    // One receiver with two filters gets both found-device and discovery-finished
                    // broadcasts. A single unregisterReceiver call, as in onDestroy, removes both.
                    registerReceiver(discoveryReceiver, discoveryFilter);
                    registerReceiver(discoveryReceiver, foundFilter);

                    // These listeners are given this activity itself rather than individual views.
                    scanButton.setOnClickListener(new ShowViewListener(VoucherListActivity.this));
                    pairedDeviceListView.setOnItemClickListener(new PrinterItemClickListener(VoucherListActivity.this));
                    foundDeviceListView.setOnItemClickListener(new DeviceItemClickListener(VoucherListActivity.this));

                    Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();

                    // Cleared first so repeated clicks do not duplicate entries, because the
                    // bonded set is re-read on every click.
                    pairedDevices.clear();

                    if (bluetoothAdapter != null) {
                        if (bluetoothAdapter.isDiscovering()) {
                            pairedDeviceAdapter.notifyDataSetChanged();
                        }
                    }

                    // Example: two bonded devices give two rows, each a name, a newline and an
                    // address. No bonded devices give the single placeholder row.
                    if (bondedDevices.size() > 0) {
                        for (BluetoothDevice device : bondedDevices) {
                            pairedDevices.add(device.getName() + "\n" + device.getAddress());
                            pairedDeviceAdapter.notifyDataSetChanged();
                        }
                    } else {
                        pairedDevices.add("No can be matched to use bluetooth");
                        pairedDeviceAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
            else {
                Log.e("BLUETOOTH_ERROR", "Bluetooth error: bluetoothAdapter is null");
            }
            // Reached only when the adapter is null, because every other branch above returns.
            Toast.makeText(getApplicationContext(), R.string.notification_bluetooth_error, Toast.LENGTH_LONG).show();

        } else if (v.getId() == R.id.printBtn) {
            WebView webView = voucherWebView;
            PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
            // The adapter prints whatever the WebView currently renders. Default PrintAttributes
            // leave paper size and other choices to the print dialog.
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
            String jobName = getString(R.string.app_name) + " Print Test";
            printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
        }
    }

    // Formatted duration.
    public static String formatDuration(VoucherListActivity context, Integer duration) {
        // duration is in seconds and must not be null, since it is unboxed. Example: 90061 gives 1
        // day (90061 / 86400), 1 hour (3661 / 3600) and 1 minute (61 / 60), returned as "1 Day 1
        // Hour 1 Min " with a trailing space. Seconds never appear in the text, so 0 or anything
        // under 60 gives an empty string.
        String days = String.valueOf((int) Math.floor(duration / 86400));
        String hours = String.valueOf((int) Math.floor((duration % 86400) / 3600));
        int minutes = (int) Math.floor((duration % 3600) / 60);
        double seconds = Math.floor(duration % 60);
        String formatted = "";

        if (Integer.parseInt(days) > 0) {
            formatted += Integer.parseInt(days) == 1 ? days + " Day " : days + " Days ";
        }

        if (Integer.parseInt(hours) > 0) {
            formatted += Integer.parseInt(hours) == 1 ? hours + " Hour " : hours + " Hours ";
        }

        if (minutes > 0) {
            formatted += minutes == 1 ? minutes + " Min " : minutes + " Mins ";
        }

        return formatted;
    }

    /**
     * Html Voucher WebView Client
     */
    public static class VoucherWebViewClient extends BodyCapturingWebViewClient {

        /**
         * Serves every request that the /admin/api/ endpoints below do not answer.
         */
        public final WebViewAssetLoader assetResolver;
        public List<Voucher> vouchers;
        /**
         * Used to start ScanQRActivity from the scan endpoint.
         */
        public androidx.appcompat.app.AppCompatActivity activity = null;

        public VoucherWebViewClient(androidx.appcompat.app.AppCompatActivity activity, WebViewAssetLoader assetResolver, WebView webView, List<Voucher> vouchers) {
            super(webView);
            this.activity = activity;
            this.assetResolver = assetResolver;
            this.vouchers = vouchers;
        }

        @Override
        public WebResourceResponse interceptRequest(final WebView view, WebViewRequest request) {
            final String path = request.url.getPath();
            if (path == null)
                return null;

            // Matched by substring anywhere in the path, and checked before the generic asset
            // routes, so these endpoints never reach the /admin/api/ resources handler.
            if (path.contains("/admin/api/vouchers")) {

                StringBuilder vouchersData = new StringBuilder();
                // All Vouchers code append

                if (vouchers.size() > 0) {

                    // The body format is title|subtitle|note|code1#code2#..., with the header
                    // taken from the first voucher only. Example: codes A and B under header T, S
                    // and N give "T|S|N|A#B". An empty list gives an empty body, and a null field
                    // is appended as the text null.
                    vouchersData.append(vouchers.get(0).headerTitle).append("|");
                    vouchersData.append(vouchers.get(0).headerSubtitle).append("|");
                    vouchersData.append(vouchers.get(0).headerNote).append("|");

                    int i = 0;
                    for (Voucher voucher : vouchers) {
                        // The # goes before every code except the first, so there is no trailing
                        // separator.
                        if (i > 0) {
                            vouchersData.append("#");
                        }
                        vouchersData.append(voucher.code);
                        i++;
                    }

                }


                String content = vouchersData.toString();
                // getBytes uses the platform default charset, which on Android is UTF-8, matching
                // the declared encoding.
                ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes());

                return new WebResourceResponse("text/html", "utf-8", stream);
            } else if (path.contains("/admin/api/scanBuyersQr")) {
                // The captured request body is passed on as the voucherCode extra. The page gets
                // its fixed confirmation text immediately, before any scan has happened.
                Intent qrScanIntent = new Intent(activity, ScanQRActivity.class);
                qrScanIntent.putExtra("voucherCode", request.body);
                activity.startActivity(qrScanIntent);

                String content = "Successfully scan";
                ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes());

                return new WebResourceResponse("text/html", "utf-8", stream);
            } else {
                Log.i("Loading assets", path);
                // WebViewAssetLoader returns null for URLs that no route matches, so those fall
                // back to a normal load.
                return this.assetResolver.shouldInterceptRequest(request.url);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (printerDialog != null) {
            printerDialog.dismiss();
        }
        if (discoveryReceiver != null) {
            unregisterReceiver(discoveryReceiver);
        }

        if (this.printerConnected) {
            try {
                if (printerBinder != null ) {
                    // Both callbacks are empty, so the outcome of the disconnect is not observed.
                    printerBinder.disconnect(new printer.TaskCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            } catch (Exception e) {
            }
        }

        if (printerConnection != null) {
            try {
            unbindService(printerConnection);
            } catch (Exception e) {
            }
        }
    }
}
