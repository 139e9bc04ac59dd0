/*
 * Tests the buyer-QR scan flow. A voucher page's scanBuyersQr call starts ScanQRActivity, and a
 * camera frame drawn in code carries a QR code. The activity then logs the buyer in on the
 * router's hotspot or refuses the code with a toast. Results are checked in the router's
 * /ip/hotspot/active rows and in the latest toast. The PASSWORD_IS_USER flag in r1-settings
 * decides whether login succeeds.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.samples.vision.barcodereader.CustomBarcodeCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScanQRTest extends OnRouterAndVendo {

    /** The page's "scan buyer QR" for a voucher, then a camera frame holding text as a QR code. */
    ScanQRActivity scan(String code, String text) throws Exception {
        // The page's API call returns its message and also starts the scan activity, whose intent
        // is read next.
        VoucherListActivity vouchers = VoucherListTest.open(code).get();
        assertEquals("Successfully scan", VoucherListTest.get(vouchers, "/admin/api/scanBuyersQr", code));
        Intent intent = shadowOf(vouchers).getNextStartedActivity();
        // Building from the captured intent hands the activity the voucher code the page passed.
        ScanQRActivity activity = Robolectric.buildActivity(ScanQRActivity.class, intent).setup().get();
        show(activity, text);
        return activity;
    }

    /** A camera frame holding text as a QR code, then the toast it gives. */
    static void show(ScanQRActivity activity, String text) throws Exception {
        CustomBarcodeCapture capture = (CustomBarcodeCapture) activity.getSupportFragmentManager().findFragmentById(R.id.barcode);

        // NV21: the luminance plane holds the code, black on white; the chroma plane is neutral
        int width = capture.frameWidth, height = capture.frameHeight;
        // The code is a square with sides of height, drawn in the leftmost height columns of a
        // wider frame; the columns beyond it stay white.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // NV21 stores a full-size luminance plane and then a quarter-size chroma plane, so 1.5
        // bytes a pixel: 640x480 gives 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 makes the chroma neutral; the luminance bytes are overwritten just below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) frame[y * width + x] = (byte) (x < height && qr.get(x, y) ? 0 : 255);
        }
        // The toast count taken here lets the loop wait, up to 20 settles, for the toast the frame
        // produces.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(capture.camera).invokePreviewCallback(frame);
        for (int i = 0; i < 20 && ShadowToast.shownToastCount() == toasts; i++) TestSupport.settle();
    }

    @Test
    public void aBuyersQrLogsTheBuyerInWithTheVoucher() throws Exception {
        // VoucherListTest.open makes r1 the connected router
        app.getSharedPreferences("r1-settings", 0).edit().putBoolean("PASSWORD_IS_USER", true).commit();
        // a refused code first: the reader goes on to the buyer's code
        ScanQRActivity activity = scan("alice", "https://example.com/");
        assertEquals("QR Code not recognized.", ShadowToast.getTextOfLatestToast());
        // After a refused code the reader keeps scanning, so a second frame on the same activity
        // can still succeed.
        show(activity, "elnera://purchasevoucher?mac=AA%3ABB%3ACC%3A00%3A00%3A99&ip=10.5.50.99");

        List<Map<String, String>> active = router.rows("/ip/hotspot/active");
        // The newest active row is the login just made.
        Map<String, String> session = active.get(active.size() - 1);
        assertEquals("alice", session.get("user"));
        assertEquals("AA:BB:CC:00:00:99", session.get("mac-address"));
        assertEquals("10.5.50.99", session.get("address"));
        assertTrue(activity.isFinishing());
        assertEquals("Scan complete, customer login successfully using alice", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeWithOnlyTheMacLogsInWithoutAnAddress() throws Exception {
        // PASSWORD_IS_USER on, so the voucher code itself serves as the login password.
        app.getSharedPreferences("r1-settings", 0).edit().putBoolean("PASSWORD_IS_USER", true).commit();
        scan("alice", "elnera://purchasevoucher?mac=AA:BB:CC:00:00:98");

        List<Map<String, String>> active = router.rows("/ip/hotspot/active");
        assertEquals("AA:BB:CC:00:00:98", active.get(active.size() - 1).get("mac-address"));
        // The code has no ip parameter, so no address is sent and the row has none.
        assertNull(active.get(active.size() - 1).get("address"));
    }

    @Test
    public void aWrongPasswordRuleToastsTheRoutersError() throws Exception {
        scan("alice", "elnera://purchasevoucher?mac=AA:BB:CC:00:00:99&ip=10.5.50.99");

        // Without PASSWORD_IS_USER the login fails, and the seed's two active sessions stay the
        // only ones.
        assertEquals(2, router.rows("/ip/hotspot/active").size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error performing customer login: "));
    }

    @Test
    public void otherCodesAreRefused() throws Exception {
        scan("alice", "https://example.com/?mac=AA&ip=1.2.3.4");
        assertEquals("QR Code not recognized.", ShadowToast.getTextOfLatestToast());
        scan("alice", "elnera://topup?mac=AA&ip=1.2.3.4");
        // A known scheme with an unknown path gets its own message, different from a foreign URL.
        assertEquals("QR Code not yet supported.", ShadowToast.getTextOfLatestToast());
        ScanQRActivity activity = scan("alice", "elnera://purchasevoucher?mac=&ip=");
        // Empty mac and ip values are refused with a message that has no final full stop, and the
        // activity stays open.
        assertEquals("QR Code not recognized", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        // None of the three codes added a session.
        assertEquals(2, router.rows("/ip/hotspot/active").size());
    }
}
