/*
 * Drives MainActivity's settings and about screens under Robolectric for a device with id r1 and
 * name Office. It checks what the settings screen reads from and writes to SharedPreferences, the
 * template download and upload through the document picker, the device switch and the about link.
 * open sets AppConfig.currentDevice before the activity is created, clicks a bottom navigation
 * item and returns the fragment the nav host shows. pick answers the picker's request and written
 * captures what the app writes to a document. AppConfig.apiClient is static, so stopRouter clears
 * it and closes any router after each test.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.navigation.fragment.NavHostFragment;

import com.elnera.mobile.admin.ui.settings.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import javax.net.SocketFactory;

import config.AppConfig;
import me.legrange.mikrotik.ApiConnection;
import model.MikrotikDevice;
import routeros.RouterStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    /**
     * Robolectric's application, the one the activity runs in, so preferences seeded or read here
     * are the ones the screens use.
     */
    final Context app = RuntimeEnvironment.getApplication();
    MainActivity activity;
    RouterStandIn router;

    /** MainActivity connected to router "r1", with the given bottom item clicked. */
    Object open(int item) throws Exception {
        // Set before the activity is created; the settings test expects the name Office in the
        // form and the id r1 in the r1-settings file and in DefaultConnection.
        AppConfig.currentDevice = new MikrotikDevice();
        AppConfig.currentDevice.id = "r1";
        AppConfig.currentDevice.name = "Office";
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(item).performClick();
        // The click only starts navigation; settle runs the main looper so the destination
        // fragment is attached before it is looked up.
        TestSupport.settle();
        // The current destination sits in the nav host's child fragment manager under the host's
        // own container id; callers cast the returned Object to the screen they opened.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        return host.getChildFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Clicks the button and answers the document pick it starts with doc, or cancels it. */
    void pick(int button, Uri doc) {
        activity.findViewById(button).performClick();
        // The click must have started an activity for result; receiveResult matches the answer to
        // that pending request by its intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null doc answers RESULT_CANCELED with no data, as when the picker is backed out of;
        // otherwise RESULT_OK carries doc as the intent data.
        shadowOf(activity).receiveResult(request, doc == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                doc == null ? null : new Intent().setData(doc));
    }

    /** What the app writes into the picked document doc. */
    ByteArrayOutputStream written(Uri doc) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Registered before the pick so the stream the app opens for doc writes into out; calling
        // this again gives a fresh buffer, so a second download is not appended to the first.
        shadowOf(app.getContentResolver()).registerOutputStream(doc, out);
        return out;
    }

    @After
    public void stopRouter() {
        // Cleared so one test's connection does not leak into the next; router is set only by the
        // switch test.
        AppConfig.apiClient = null;
        if (router != null) router.close();
    }

    @Test
    public void loadsAndSavesThisRoutersSettingsAndTheDefaultConnection() throws Exception {
        // Seeded before the screen opens: VENDO_NAME must appear in the form, and htmlTemplate
        // must survive a save that never touches it.
        prefs("r1-settings").edit().putString("VENDO_NAME", "Shop").putString("htmlTemplate", "<p>t</p>").commit();
        SettingsFragment settings = (SettingsFragment) open(R.id.navigation_settings);
        assertEquals("Office", settings.deviceNameView.getText().toString());
        assertEquals("Shop", settings.vendoNameSetting.getText().toString());
        // todayincome was not seeded, so it is the screen's own default for the daily sales script
        // name.
        assertEquals("todayincome", settings.dailySalesScriptName.getText().toString());
        assertFalse(settings.binding.generateVoucherFromSMS.isChecked());

        settings.vendoNameSetting.setText("Kiosk");
        settings.hotspotServer.setText("hs1");
        settings.passwordIsUser.setChecked(true);
        // Turning on SMS vouchers makes the screen request RECEIVE_SMS; the request is only
        // recorded, never granted here.
        settings.binding.generateVoucherFromSMS.performClick();
        assertEquals(Manifest.permission.RECEIVE_SMS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.findViewById(R.id.saveSettingsBtn).performClick();

        assertEquals("Kiosk", prefs("r1-settings").getString("VENDO_NAME", null));
        assertEquals("hs1", prefs("r1-settings").getString("HOTSPOT_SERVER", null));
        assertTrue(prefs("r1-settings").getBoolean("PASSWORD_IS_USER", false));
        assertEquals("<p>t</p>", prefs("r1-settings").getString("htmlTemplate", null));
        // While SMS vouchers are on, saving also records r1 as DefaultConnection in the shared
        // global-settings file rather than the per-router one.
        assertEquals("r1", prefs("global-settings").getString("DefaultConnection", null));
        assertEquals(app.getString(R.string.notification_update_success), ShadowToast.getTextOfLatestToast());

        // Turning the SMS option back off and saving removes DefaultConnection, so that key
        // follows the option rather than every save.
        settings.binding.generateVoucherFromSMS.performClick();
        activity.findViewById(R.id.saveSettingsBtn).performClick();
        assertNull(prefs("global-settings").getString("DefaultConnection", null));
    }

    @Test
    public void downloadsTheBundledPageThenUploadsAndSavesATemplate() throws Exception {
        open(R.id.navigation_settings);
        Uri doc = Uri.parse("content://docs/voucher-generate.html");
        ByteArrayOutputStream out = written(doc);
        // With no template saved yet, download writes the bundled voucher-generate.html asset byte
        // for byte.
        pick(R.id.downloadBtn, doc);
        try (InputStream bundled = app.getAssets().open("voucher-generate.html")) {
            assertArrayEquals(bundled.readAllBytes(), out.toByteArray());
        }

        // The uploaded file has a UTF-8 é, a CRLF line end and a trailing newline; after saving,
        // the template keeps the é, has LF line ends and no trailing newline.
        shadowOf(app.getContentResolver()).registerInputStream(doc,
                new ByteArrayInputStream("<p>\u00e9</p>\r\n<b>x</b>\n".getBytes(StandardCharsets.UTF_8)));
        pick(R.id.uploadBtn, doc);
        // Uploading only fills the form; nothing reaches r1-settings until save is clicked.
        activity.findViewById(R.id.saveSettingsBtn).performClick();
        assertEquals("<p>\u00e9</p>\n<b>x</b>", prefs("r1-settings").getString("htmlTemplate", null));

        // Once a template is saved, download writes it instead of the asset, in UTF-8.
        out = written(doc);
        pick(R.id.downloadBtn, doc);
        assertEquals("<p>\u00e9</p>\n<b>x</b>", out.toString("UTF-8"));

        pick(R.id.uploadBtn, null);
        assertEquals("File selection cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchClosesTheRouterConnectionAndOpensTheLauncher() throws Exception {
        // Port 0 lets the router take a free loopback port, read back through port(); seed.txt
        // supplies its starting rows.
        router = RouterStandIn.start(0, "admin", "secret", Paths.get("stubs/routeros/seed.txt"));
        // A real logged-in connection exists before the screen opens so the switch can be seen
        // closing it; 15000 is the connect timeout in milliseconds.
        AppConfig.apiClient = ApiConnection.connect(SocketFactory.getDefault(), "127.0.0.1", router.port(), 15000);
        AppConfig.apiClient.login("admin", "secret");
        open(R.id.navigation_settings);
        activity.findViewById(R.id.switchDeviceBtn).performClick();

        // Switching closes the connection, finishes MainActivity and starts ElneRaMainLauncher.
        assertFalse(AppConfig.apiClient.isConnected());
        assertTrue(activity.isFinishing());
        assertEquals(ElneRaMainLauncher.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutOpensThePageAddress() throws Exception {
        open(R.id.navigation_about);
        activity.findViewById(R.id.aboutFb).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.elnera_page_url), view.getDataString());
    }
}
