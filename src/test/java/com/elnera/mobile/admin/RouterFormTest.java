/*
 * Tests the router add and edit form. Adding saves one JSON record and returns to the launcher.
 * Opening with RECORD_ID loads that record and saves it back under the same key. Delete removes
 * the record only after the confirm button. A missing field blocks saving and takes focus. Saved
 * records are read straight from DevicePreferences' SharedPreferences.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import model.MikrotikDevice;
import prefs.DevicePreferences;

@RunWith(RobolectricTestRunner.class)
public class RouterFormTest {

    /**
     * Each test begins with an empty store, which the counts of 1 and the isEmpty check rely on.
     */
    final DevicePreferences store = new DevicePreferences(RuntimeEnvironment.getApplication());

    ManageMikrotikConnectionActivity open(String recordId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageMikrotikConnectionActivity.class);
        // Without RECORD_ID the form opens for a new router; with it, the form opens for editing
        // that record.
        if (recordId != null) intent.putExtra("RECORD_ID", recordId);
        return Robolectric.buildActivity(ManageMikrotikConnectionActivity.class, intent).setup().get();
    }

    String savedRouter() {
        MikrotikDevice saved = LauncherTest.device("office");
        store.save(saved);
        // The returned id is the key the record is stored under, and editing and delete use it.
        return saved.id;
    }

    @Test
    public void addSavesTheRouterAndReturnsToTheLauncher() {
        ManageMikrotikConnectionActivity form = open(null);
        // A new router has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, form.deleteButton.getVisibility());
        form.deviceNameField.setText("home");
        form.addressField.setText("127.0.0.1:8728");
        form.usernameField.setText("admin");
        form.passwordField.setText("pw");
        form.saveButton.performClick();

        assertEquals(1, store.getPreferences().getAll().size());
        // There is exactly one entry, so its value is the saved record's JSON.
        String json = (String) store.getPreferences().getAll().values().iterator().next();
        MikrotikDevice saved = store.fromJson(json);
        assertEquals("home", saved.name);
        assertEquals("127.0.0.1:8728", saved.address);
        assertTrue(form.isFinishing());
        assertEquals(ElneRaMainLauncher.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editLoadsTheRouterAndKeepsItsId() {
        String id = savedRouter();
        ManageMikrotikConnectionActivity form = open(id);
        assertEquals("office", form.deviceNameField.getText().toString());
        form.deviceNameField.setText("branch");
        form.saveButton.performClick();

        assertEquals(1, store.getPreferences().getAll().size());
        // Still one entry, under the original id, so the edit overwrote the record instead of
        // adding one.
        assertEquals("branch", store.fromJson(store.getPreferences().getString(id, null)).name);
    }

    @Test
    public void deleteRemovesTheRouterAfterTheConfirm() {
        String id = savedRouter();
        ManageMikrotikConnectionActivity form = open(id);
        form.deleteButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirm click before the store is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(store.getPreferences().getString(id, null));
        assertTrue(form.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefusedAndFocused() {
        ManageMikrotikConnectionActivity form = open(null);
        form.deviceNameField.setText("home");
        // Every field but the password is filled, so the form has to refuse the save and focus the
        // password field.
        form.addressField.setText("127.0.0.1");
        form.usernameField.setText("admin");
        form.saveButton.performClick();

        assertTrue(store.getPreferences().getAll().isEmpty());
        assertTrue(form.passwordField.hasFocus());
        assertFalse(form.isFinishing());
    }
}
