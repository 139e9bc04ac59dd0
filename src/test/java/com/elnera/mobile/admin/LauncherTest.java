/*
 * Checks the launcher's table of saved routers. Tiles fill rows of two with the last saved first,
 * and an add tile takes the next free place. Creating the launcher also registers notification
 * channel 10001. device() builds the router record that other tests reuse and then adjust.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.widget.TableRow;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.MikrotikDevice;
import prefs.DevicePreferences;
import ui.connection.AddConnectionView;
import ui.connection.MikrotikConnectionView;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * The name doubles as the id. Tests that really connect replace the fixed address with their
     * router's port.
     */
    static MikrotikDevice device(String name) {
        MikrotikDevice device = new MikrotikDevice();
        device.id = name;
        device.name = name;
        device.address = "127.0.0.1:8728";
        device.username = "admin";
        device.password = "secret";
        return device;
    }

    @Test
    public void showsRoutersTwoARowLastSavedFirstThenTheAddTile() {
        DevicePreferences store = new DevicePreferences(RuntimeEnvironment.getApplication());
        store.save(device("first"));
        store.save(device("second"));
        store.save(device("third"));

        ElneRaMainLauncher launcher = Robolectric.setupActivity(ElneRaMainLauncher.class);

        // Three routers plus the add tile fill four places, which makes two full rows of two.
        assertEquals(2, launcher.connectionTable.getChildCount());
        TableRow top = (TableRow) launcher.connectionTable.getChildAt(0);
        TableRow bottom = (TableRow) launcher.connectionTable.getChildAt(1);
        // Saved first, second, third, they come back third, second, first.
        assertEquals("third", ((MikrotikConnectionView) top.getChildAt(0)).device.name);
        assertEquals("second", ((MikrotikConnectionView) top.getChildAt(1)).device.name);
        assertEquals("first", ((MikrotikConnectionView) bottom.getChildAt(0)).device.name);
        assertTrue(bottom.getChildAt(1) instanceof AddConnectionView);
        assertNotNull(launcher.getSystemService(NotificationManager.class).getNotificationChannel("10001"));
    }

    @Test
    public void withoutRoutersOnlyTheAddTileShows() {
        ElneRaMainLauncher launcher = Robolectric.setupActivity(ElneRaMainLauncher.class);

        // With an empty store the table holds one row, and that row holds only the add tile.
        assertEquals(1, launcher.connectionTable.getChildCount());
        TableRow row = (TableRow) launcher.connectionTable.getChildAt(0);
        assertEquals(1, row.getChildCount());
        assertTrue(row.getChildAt(0) instanceof AddConnectionView);
    }
}
