/*
 * Tests connecting to a RouterStandIn seeded from a file. A launcher tile with the right password
 * connects, finishes the launcher and opens MainActivity, leaving a working client in AppConfig. A
 * wrong password shows the router's own error and opens nothing. The router form's Test button
 * reports success and then the error, and closes its connection both times.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TableRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import config.AppConfig;
import model.MikrotikDevice;
import prefs.DevicePreferences;
import routeros.RouterStandIn;
import ui.connection.MikrotikConnectionView;

/** The router form's Test button and connecting from a launcher tile. */
@RunWith(RobolectricTestRunner.class)
public class RouterConnectTest {

    RouterStandIn router;

    @Before
    public void startRouter() throws Exception {
        // The router accepts admin/secret; each test starts a fresh one.
        router = RouterStandIn.start(0, "admin", "secret", Paths.get("stubs/routeros/seed.txt"));
    }

    @After
    public void stopRouter() {
        router.close();
    }

    /**
     * Saves one router whose address is the running router's port and whose password is the one
     * given, then opens the launcher that lists it.
     */
    ElneRaMainLauncher launcherWith(String password) {
        MikrotikDevice device = LauncherTest.device("office");
        device.address = "127.0.0.1:" + router.port();
        device.password = password;
        new DevicePreferences(RuntimeEnvironment.getApplication()).save(device);
        return Robolectric.setupActivity(ElneRaMainLauncher.class);
    }

    static void clickTile(ElneRaMainLauncher launcher) throws InterruptedException {
        // The only saved router fills the first place of the first row.
        TableRow row = (TableRow) launcher.connectionTable.getChildAt(0);
        ((MikrotikConnectionView) row.getChildAt(0)).connectButton.performClick();
        TestSupport.settle();
    }

    @Test
    public void tileConnectsAndOpensMainScreen() throws Exception {
        // Clearing the static client first shows that the tile's connect is what sets it, and not
        // an earlier test.
        AppConfig.apiClient = null;
        ElneRaMainLauncher launcher = launcherWith("secret");
        clickTile(launcher);

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertNotNull(AppConfig.apiClient);
        // Runs a real command over the new client; the seed holds two active PPP sessions.
        assertEquals(2, AppConfig.apiClient.execute("/ppp/active/print").size());
    }

    @Test
    public void wrongPasswordToastsTheRoutersError() throws Exception {
        ElneRaMainLauncher launcher = launcherWith("wrong");
        clickTile(launcher);

        // The toast passes on the router's own message together with its code.
        assertEquals("Error: invalid user name or password (6)", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the user stays on the launcher.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void testButtonToastsSuccessThenTheError() throws Exception {
        ManageMikrotikConnectionActivity form = Robolectric.setupActivity(ManageMikrotikConnectionActivity.class);
        form.deviceNameField.setText("office");
        form.addressField.setText("127.0.0.1:" + router.port());
        form.usernameField.setText("admin");
        form.passwordField.setText("secret");
        // Test only connects and reports the result; it neither saves nor leaves the form.
        form.testButton.performClick();
        TestSupport.settle();
        assertEquals(form.getString(R.string.notification_test_success), ShadowToast.getTextOfLatestToast());

        form.passwordField.setText("wrong");
        form.testButton.performClick();
        TestSupport.settle();
        assertEquals("Error: invalid user name or password (6)", ShadowToast.getTextOfLatestToast());
        // neither test leaves its connection open
        assertEquals(0, router.connections());
    }
}
