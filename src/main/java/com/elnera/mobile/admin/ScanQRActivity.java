/*
 * Reads QR codes through the CustomBarcodeCapture fragment and logs a hotspot customer in with a
 * voucher code. onCreate registers this activity as the fragment's listener and keeps the
 * voucherCode extra. onQrCodeScanned accepts only codes with the app's custom scheme and passes
 * purchase-voucher codes to handlePurchaseVoucher. That method parses mac and ip from the query
 * and sends a login command through AppConfig.apiClient with the voucher code as user name. Every
 * message is a toast posted with runOnUiThread, so the callbacks work from any thread.
 */
package com.elnera.mobile.admin;

import config.AppConfig;
import me.legrange.mikrotik.MikrotikApiException;
import barcode.BarcodeListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.samples.vision.barcodereader.CustomBarcodeCapture;
import com.google.android.gms.vision.barcode.Barcode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity for scanning QR codes, used for voucher login.
 */
public class ScanQRActivity extends AppCompatActivity implements BarcodeListener {

    public String voucherCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scan_qractivity);

        CustomBarcodeCapture capture = (CustomBarcodeCapture)getSupportFragmentManager().findFragmentById(R.id.barcode);
        capture.barcodeListener = this;
        capture.animateChanges = true;

        this.voucherCode = getIntent().getStringExtra("voucherCode");

    }

    public final void handlePurchaseVoucher(String[] items) {

        // Settings are kept per device, in preferences named after the current device id followed
        // by -settings.
        SharedPreferences settings = this.getApplicationContext().getSharedPreferences(AppConfig.currentDevice.id + "-settings", Context.MODE_PRIVATE);
        try {

            Log.i("URL_DATA", items[0]);
            Log.i("URL_DATA", items[1]);
            Map<String, String> paramMap = new LinkedHashMap<>();
            String query = items[1];
            // Splits the query on & and decodes both sides of the first =, so mac=m1&ip= gives mac
            // m1 and an empty ip. A part without = makes substring throw, and onQrCodeScanned
            // catches that.
            for (String param : query.split("&")) {

                int idx = param.indexOf("=");
                String key = URLDecoder.decode(param.substring(0, idx), "UTF-8");
                String value = URLDecoder.decode(param.substring(idx + 1), "UTF-8");

                paramMap.put(key, value);
            }

            String macAddress = paramMap.get("mac");
            String ipAddress = paramMap.get("ip");

            // Login goes ahead only when at least one of mac and ip is non-empty and neither holds
            // a quote, backslash or control character, since the values are placed inside quoted
            // command arguments.
            if ((macAddress != null && !macAddress.isEmpty() || ipAddress != null && !ipAddress.isEmpty())
                    && isPlainArgument(macAddress) && isPlainArgument(ipAddress)) {

                String password = "";
                // When PASSWORD_IS_USER is set, the voucher code is also sent as the password;
                // otherwise the password is empty.
                if (settings.getBoolean("PASSWORD_IS_USER", false)) {
                    password = this.voucherCode;
                }

                // A code may carry only one of mac and ip: the missing one is left out.
                String loginCommand = String.format(
                        "/ip/hotspot/active/login user=\"%s\"%s%s password=\"%s\"",
                        this.voucherCode,
                        loginArgument("mac-address", macAddress),
                        loginArgument("ip", ipAddress),
                        password
                );
                // The password is masked so it does not end up in the log.
                Log.i("LOGIN_COMMAND", String.format(
                        "/ip/hotspot/active/login user=\"%s\"%s%s password=\"***\"",
                        this.voucherCode,
                        loginArgument("mac-address", macAddress),
                        loginArgument("ip", ipAddress)
                ));

                AppConfig.apiClient.execute(loginCommand);

                // The activity closes only after the login command returns without error; an API
                // error skips this and shows the error instead.
                ScanQRActivity.this.finish();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(ScanQRActivity.this, "Scan complete, customer login successfully using " + ScanQRActivity.this.voucherCode, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(ScanQRActivity.this, "QR Code not recognized", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (MikrotikApiException | UnsupportedEncodingException e) {
            Log.i("AUTOLOGIN_ERROR", e.getMessage());
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(ScanQRActivity.this, "Error performing customer login: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returns the argument with a leading space, or nothing for a null or empty value:
     * loginArgument("ip", "") is empty, while a value v gives ip="v" after a space.
     */
    private static String loginArgument(String name, String value) {
        return value == null || value.isEmpty() ? "" : String.format(" %s=\"%s\"", name, value);
    }

    /**
     * Null counts as plain because loginArgument drops a missing value; only values that are
     * present are checked character by character.
     */
    private static boolean isPlainArgument(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\' || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Callback to handle QR reactions.
     *
     * @param barcode barcode scanned.
     */
    public void onQrCodeScanned(Barcode barcode) {

        // Double quotes are removed before the prefix check, so a code wrapped in quotes is still
        // recognized.
        String cleanedUpCode = barcode.rawValue.replaceAll("\"", "");
        if (!cleanedUpCode.startsWith("elnera://")) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(ScanQRActivity.this, "QR Code not recognized.", Toast.LENGTH_LONG).show();
                }
            });
        }
        else {

            Log.i("URL", cleanedUpCode);
            try {
                // Splits at question marks; items[1] is the query text that handlePurchaseVoucher
                // parses.
                String[] items = cleanedUpCode.split("\\?");
                if (cleanedUpCode.startsWith("elnera://purchasevoucher?")) {
                    this.handlePurchaseVoucher(items);
                }
                else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(ScanQRActivity.this, "QR Code not yet supported.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            catch (Exception e) {
                // Catches failures that handlePurchaseVoucher lets through, such as a code with
                // nothing after the question mark or a parameter without =, and reports them as a
                // login error.
                Log.i("AUTOLOGIN_ERROR", e.getMessage());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(ScanQRActivity.this, "Error performing customer login: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

    }
}
