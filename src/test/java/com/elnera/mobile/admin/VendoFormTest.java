/*
 * Exercises ManageVendoConnectionActivity in add and edit mode against the vendo server from
 * OnRouterAndVendo, checking what it stores through VendoStorage. open builds the activity with
 * PARENT_ID router-1 and, for edit mode, a RECORD_ID naming a saved vendo; without RECORD_ID the
 * form adds. The tests read storage's preferences directly: an add leaves exactly one entry, and
 * an edit keeps the entry under its original key even when the name changes. The test button runs
 * in the background, so its toasts are read only after settle.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import model.Vendo;
import storage.VendoStorage;
import vendo.VendoStandIn;

@RunWith(RobolectricTestRunner.class)
public class VendoFormTest extends OnRouterAndVendo {

    /**
     * Built on the same application as the form, so it reads the preferences the form writes.
     */
    final VendoStorage storage = new VendoStorage(app);

    ManageVendoConnectionActivity open(String recordId) {
        Intent intent = new Intent(app, ManageVendoConnectionActivity.class).putExtra("PARENT_ID", "router-1");
        if (recordId != null) intent.putExtra("RECORD_ID", recordId);
        return Robolectric.buildActivity(ManageVendoConnectionActivity.class, intent).setup().get();
    }

    @Test
    public void addRefusesEmptyFieldsThenSavesTheVendoUnderTheConnectedRouter() {
        ManageVendoConnectionActivity form = open(null);
        // In add mode there is nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, form.deleteButton.getVisibility());
        // Saving with an empty name only moves focus to the name field; with just the name filled
        // it moves to the IP field, and nothing is stored while fields are missing.
        form.saveButton.performClick();
        assertTrue(form.nameField.hasFocus());
        form.nameField.setText("lobby");
        form.saveButton.performClick();
        assertTrue(form.ipField.hasFocus());
        assertTrue(storage.preferences().getAll().isEmpty());

        // The IP field takes host:port, here the vendo server's loopback port.
        form.ipField.setText("127.0.0.1:" + vendo.port());
        form.tokenField.setText("tok");
        form.saveButton.performClick();

        // The single stored value is parsed back; firmware v1 was never chosen, so it is the
        // form's default selection, and parentId comes from PARENT_ID.
        Vendo saved = storage.parse((String) storage.preferences().getAll().values().iterator().next());
        assertEquals("lobby", saved.name);
        assertEquals("router-1", saved.parentId);
        assertEquals("v1", saved.firmware);
        assertEquals(app.getString(R.string.notification_add_success), ShadowToast.getTextOfLatestToast());
        // After a save the form finishes and starts MainActivity.
        assertTrue(form.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editLoadsAndSavesTheVendoAndDeleteRemovesItAfterTheConfirm() {
        // Stores a vendo that the form then opens by its record id lobby.
        save("lobby", "router-1", "tok", "v1");
        ManageVendoConnectionActivity form = open("lobby");
        assertEquals("tok", form.tokenField.getText().toString());
        assertEquals("v1", form.firmwareSpinner.getSelectedItem());
        form.nameField.setText("hall");
        form.saveButton.performClick();
        // Renaming to hall keeps the record under the key lobby, so the id stays fixed while the
        // name changes.
        assertEquals("hall", storage.parse(storage.preferences().getString("lobby", null)).name);
        assertEquals(app.getString(R.string.notification_update_success), ShadowToast.getTextOfLatestToast());

        form = open("lobby");
        form.deleteButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storage.preferences().getAll().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testToastsSuccessTheFirmwareMismatchOrTheError() throws Exception {
        ManageVendoConnectionActivity form = open(null);
        form.nameField.setText("lobby");
        form.ipField.setText("127.0.0.1:" + vendo.port());
        form.tokenField.setText("tok");
        form.testButton.performClick();
        TestSupport.settle();
        assertEquals(app.getString(R.string.notification_test_success), ShadowToast.getTextOfLatestToast());

        form.tokenField.setText("wrong");
        form.testButton.performClick();
        TestSupport.settle();
        String error = ShadowToast.getTextOfLatestToast();
        // A wrong token gets a 401 from the vendo, and the toast puts it after the error header.
        assertTrue(error, error.startsWith(app.getString(R.string.title_error_header)) && error.contains("401"));

        // a vendo started with another firmware than the one picked
        VendoStandIn other = VendoStandIn.start(0, "tok", "2");
        form.ipField.setText("127.0.0.1:" + other.port());
        form.tokenField.setText("tok");
        form.testButton.performClick();
        TestSupport.settle();
        other.close();
        assertEquals(app.getString(R.string.notification_vendo_version_incorrect, "v1", "2"), ShadowToast.getTextOfLatestToast());
    }
}
